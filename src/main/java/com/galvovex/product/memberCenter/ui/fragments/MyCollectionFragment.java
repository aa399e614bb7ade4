/*
 * Shows the user's saved items as a list and lets them delete chosen rows or the whole list, then
 * opens a detail screen chosen by each item's type. The base list fragment calls createPresenter
 * and createAdapter and owns the shared items list that the adapter draws. bindViews has to run
 * before initViewsAndEvents, because the click listeners are set on the views it stores. The
 * edit-mode flag, the clear-all flag and selectedItems are shared by the toolbar buttons, the
 * confirmation dialog and each row's icons, and every change to them ends with
 * notifyDataSetChanged so getView redraws the rows. Deletions go through a CollectionOperator
 * whose outcome arrives in onClearResult, which clears isProcessing.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.bean.Column;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.campaign.ui.NewsActivityDetailActivity;
import com.galvovex.product.memberCenter.presenter.CollectionPresenter;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.beans.MyCollection;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.api.NewsDetailApi;
import com.galvovex.product.newsdetail.presenter.CollectionOperator;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.view.DeleteResultListener;
import com.galvovex.product.util.DateUtils;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.view.AlertDialogBuilder;
import com.galvovex.product.view.SelfadaptionImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心，我的收藏列表页面
 */
public class MyCollectionFragment extends BaseListFragment implements DeleteResultListener {

    /**
     * Kept so the click handlers can redraw the rows; it draws the same items list that the base
     * class loads and that the dialog removes entries from.
     */
    private CollectionAdapter collectionAdapter;
    private View bottomDivider;
    private LinearLayout   bottomLayout;
    private TextView clearAllButton;
    private TextView deleteButton;
    private ImageView editButton;
    private TextView cancelButton;

    private String logTag = "MyCollectionFragment";
    /**
     * Read by getView on every bind, so changing it shows or hides the selection icons only after
     * notifyDataSetChanged.
     */
    private boolean isEditMode;//是否编辑模式
    /**
     * Passed to showClearDialog, which builds a new builder whenever this is null.
     */
    private AlertDialogBuilder.Builder dialogBuilder;
    /**
     * Set to true by the clear-all button before the dialog opens, so every row shows the delete
     * mark; either dialog button sets it back to false.
     */
    private boolean isClearAll = false;//是否清空全部收藏
    /**
     * Items ticked in edit mode, in tap order. The row handler caps it at 30, and the delete
     * button's label shows its size.
     */
    private ArrayList<MyCollection> selectedItems=new ArrayList<>();

    /**
     * Set when a request is sent and cleared in onClearResult; while it is true, the dialog
     * refuses new requests with a toast.
     */
    private boolean isProcessing = false;//是否删除中
    /**
     * Refreshed from the account info before each request; if that info or its data is null, the
     * value from the previous request is kept.
     */
    private String userId;
    /**
     * Built in initViewsAndEvents with this fragment as its listener, so its results come back
     * through onClearResult.
     */
    CollectionOperator operator;//收藏夹删除逻辑

    /**
     * @param editButton   整个收藏编辑按钮
     * @param cancelButton 取消
     * @param bottomDivider 底部分隔线
     * @param bottomLayout  底部勾选布局
     * @param clearAllButton 一键清空
     * @param deleteButton       删除
     */
    public void bindViews(ImageView editButton, TextView cancelButton, View bottomDivider, LinearLayout bottomLayout, TextView clearAllButton, TextView deleteButton) {
        // The views belong to the host's layout; this fragment only stores them so
        // initViewsAndEvents can attach listeners and toggle their visibility.
        this.editButton=editButton;
        this.cancelButton = cancelButton;
        this.bottomDivider = bottomDivider;
        this.bottomLayout = bottomLayout;
        this.clearAllButton = clearAllButton;
        this.deleteButton = deleteButton;
    }

    @Override
    protected ListPresenter createPresenter() {
        // Called by the base class to get the presenter that loads the collection list.
        return new CollectionPresenter(activity, this, application);
    }

    @Override
    protected BaseAdapter createAdapter() {
        // The adapter is kept in a field as well as returned, because the edit, cancel and dialog
        // handlers call notifyDataSetChanged on it.
        collectionAdapter = new CollectionAdapter(activity, items);
        return collectionAdapter;
    }

    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_collect;
    }



    @Override
    public String getEmptyText() {
        return "暂时无收藏内容";
    }

    @Override
    protected void initViewsAndEvents() {
        // The base setup runs first; the listeners below use the views from bindViews and the
        // adapter.
        super.initViewsAndEvents();
        // This fragment is registered as the listener right after creation, so the outcome of each
        // clear or delete call is passed to onClearResult.
        operator = new CollectionOperator(-1, -1, false,false,false);
        operator.setListener(this);

        //编辑按钮
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering edit mode swaps the edit button for cancel and shows the bottom bar
                // that holds the clear-all and delete buttons.
                editButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);

                bottomDivider.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);

                // The flag must be set before the redraw, because getView reads it to show the
                // selection icons.
                isEditMode = true;
                //刷新数据
                collectionAdapter.notifyDataSetChanged();
            }
        });
        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode reverses every visibility change made by the edit button.
                editButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);

                bottomDivider.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                isEditMode = false;
                //删除数据和按钮数据还原
                selectedItems.clear();
                deleteButton.setText(" 删除 ");
                //刷新数据
                collectionAdapter.notifyDataSetChanged();
            }
        });
        //一键清空点击
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(logTag, "onClick: 点击了一键清除");
                // Both actions need a signed-in user; otherwise the login screen opens and nothing
                // is marked. The flag is set and the rows redrawn before the dialog opens, so
                // every row shows the delete mark while the user decides.
                if (ReaderApplication.isLogin){
                    isClearAll = true;
                    collectionAdapter.notifyDataSetChanged();
                    showClearDialog(activity,dialogBuilder, isClearAll);
                }else {
                    Intent intent = new Intent(activity, NewLoginActivity.class);
                    startActivity(intent);
                }


            }
        });
        //删除点击
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(logTag, "onClick: 点击了删除按钮");
                // A delete needs at least one ticked item; with none, only a toast is shown and no
                // dialog opens.
                if (ReaderApplication.isLogin){
                    if (selectedItems != null && selectedItems.size() > 0) {
                        isClearAll = false;
                        showClearDialog(activity, dialogBuilder, isClearAll);
                    } else {
                        ToastUtil.show(activity, "请选择要删除的内容");
                    }
                }else {
                    Intent intent = new Intent(activity, NewLoginActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 删除接口返回
     */
    @Override
    public void onClearResult(String result) {
        // Only the exact string "true" counts as success. For example, "false", "1" or a blank
        // result all show the failure toast.
        if (!StringUtils.isBlank(result)) {
            if ("true".equals(result)) {
                ToastUtil.show(activity, "清除成功");
                // The rows were already removed from the list when the request was sent, so on
                // success only the selection and the button label are reset.
                selectedItems.clear();
                deleteButton.setText(" 删除 ");
            } else {
                ToastUtil.show(activity, "清除失败");
            }
        } else {
            ToastUtil.show(activity, "清除失败");
        }
        // The flag is cleared on every outcome, including a blank result, so a failed request
        // still lets later deletions go through. A failure reloads the list from the server.
        isProcessing = false;
        if (!"true".equals(result)) refreshData();

    }

    /**
     * Builds and shows the confirmation dialog. The message depends on the isClearAll parameter:
     * with 3 items ticked and the parameter false, it reads "确认删除3条历史记录". The parameter has the
     * same name as the field, so the handlers below use MyCollectionFragment.this.isClearAll to
     * reach the field and the plain name to reach the value captured when the dialog was built.
     */
    public  void showClearDialog(Context context,final AlertDialogBuilder.Builder dialogBuilder,final boolean isClearAll) {
        AlertDialogBuilder.Builder mDialogBuilder = dialogBuilder;
        // A new builder is made whenever none is passed in, and it uses the given context.
        if (mDialogBuilder == null) {
           mDialogBuilder = new AlertDialogBuilder.Builder(context);
        }
        mDialogBuilder
              .setMessage((isClearAll ? "确认删除全部历史记录" : "确认删除" + selectedItems.size() + "条历史记录"))
                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Cancelling only clears the clear-all mark and redraws; the ticked items
                        // stay selected.
                        dialog.cancel();
                        MyCollectionFragment.this.isClearAll = false;
                        collectionAdapter.notifyDataSetChanged();
                    }
                })
                .setPositiveButton("清空", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The field is cleared before the branch, so the rows lose the clear-all
                        // mark after the redraw whichever branch runs.
                        MyCollectionFragment.this.isClearAll = false;

                        // Tests the captured parameter, not the field that was just cleared.
                        if (isClearAll) {
                            if(!isProcessing) {
                                // The user id is read again just before the request, so a change
                                // of account since the last request is picked up.
                                userInfo = application.getAccountInfo();
                                if (userInfo != null && userInfo.getData() != null)
                                    userId = userInfo.getData().getUid();
                                isProcessing = true;
                                operator.clearCollections(application.serverUrl, userId,
                                        ReaderApplication.siteId);
                                // The shown list is emptied as soon as the request is sent, without
                                // waiting for the server result in onClearResult.
                                items.clear();
                            } else {
                                ToastUtil.show(activity,"正在处理请稍后");
                            }
                        } else {
                            // Sends one delete request for each ticked item and removes that item
                            // from the shown list. If a previous request is still pending, each
                            // item shows the busy toast instead of sending a request, but it is
                            // still removed from the list.
                            int selectedSize = selectedItems.size();
                            MyCollection myCollection;
                            for (int i = 0; i < selectedSize; i++) {
                                myCollection = selectedItems.get(i);
                                if(!isProcessing) {
                                    userInfo = application.getAccountInfo();
                                    if (userInfo != null && userInfo.getData() != null) {
                                        userId = userInfo.getData().getUid();
                                    }

                                    // Each request carries the item's image URL, the user id, the
                                    // site id, the item type as a string and the article id.
                                    operator.deleteCollection(application.serverUrl, myCollection.getImgUrl(),
                                            userId,  ReaderApplication.siteId,String.valueOf(myCollection.getType()), myCollection.getArticleID(), 1);
                                } else {
                                    ToastUtil.show(activity,"正在处理请稍后");
                                }
                                // Removal uses the list's equality check. selectedItems is left as
                                // it is here and is cleared only when onClearResult reports
                                // success.
                                items.remove(myCollection);
                            }
                            // Set after the loop, so every selected item's request is sent.
                            isProcessing = true;
                        }
                        // Redraws after either branch, so the removed rows disappear and the
                        // clear-all mark goes away.
                        collectionAdapter.notifyDataSetChanged();
                    }
                });
        // The dialog is shown at once; both buttons close it by calling cancel.
        mDialogBuilder.create().show();
    }

    /**
     * The base class calls this hook; this screen has nothing to do when the loading state
     * changes.
     */
    @Override
    public void onLoadStateChanged(boolean isShow) {
    }

    /**
     * Likewise empty: a finished refresh needs no extra step here.
     */
    @Override
    public void onRefreshFinished() {
    }

    /**
     * Binds each MyCollection to a row. As an inner class it reads the fragment's state directly
     * (edit mode, clear-all flag, selectedItems, night mode, settings), so a redraw always
     * reflects the current values of those fields.
     */
    public class CollectionAdapter extends BaseAdapter {

        /**
         * Caches the row's child views. It is stored as the row's tag, so a recycled row skips the
         * findViewById lookups.
         */
        private class ViewHolder {
            TextView title;
            TextView time;
            TextView readCount;
            TextView tagView;
            TextView from;
            SelfadaptionImageView iconImage;

            FrameLayout iconLayout;
            ImageView   defaultIcon;
            ImageView   deleteIcon;
        }

        protected List<MyCollection> items;
        protected Context            context;
        public CollectionAdapter(Context context, List<MyCollection> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Nothing in this class calls this method; getView reads rows directly from items by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // A row's position is used as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            // A layout is inflated only when there is no row to recycle; otherwise the holder is
            // read back from the tag. Because rows are reused, the code below sets the text and
            // visibility in both branches of most checks, so a reused row does not keep the
            // previous item's values.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_collection_item, parent, false);
                holder.title = (TextView) view.findViewById(R.id.my_collect_item_title);
                holder.time = (TextView) view.findViewById(R.id.my_collect_item_time);
                holder.readCount = (TextView) view.findViewById(R.id.read_count);
                holder.tagView = (TextView) view.findViewById(R.id.tv_newsitem_tag);
                holder.from = (TextView) view.findViewById(R.id.my_collect_item_from);
                holder.iconImage = (SelfadaptionImageView) view.findViewById(R.id.my_collect_item_icon);
                holder.iconLayout  = (FrameLayout) view.findViewById(R.id.my_collect_item_iconlayout);
                holder.defaultIcon = (ImageView)view.findViewById(R.id.my_collect_item_default);
                holder.deleteIcon  = (ImageView)view.findViewById(R.id.my_collect_item_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final MyCollection item = items.get(position);
            holder.title.setText(item.getTitle());
            // The time is formatted only when it is not blank; a blank one leaves the field empty.
            if (!StringUtils.isBlank(item.getTime())) {
                holder.time.setText(DateUtils.formatTime(item.getTime()));
            } else {
                holder.time.setText("");
            }
            // Only the part before the first ';' is shown. For example, "A;B" shows "A", and a tag
            // with no ';' is shown whole.
            String tag = item.getTag();
            if (!StringUtils.isBlank(item.getTag())&&item.getTag().contains(";")){
                String[] tagArray = item.getTag().split(";");
                if (tagArray!=null&&tagArray.length>0){
                    tag = tagArray[0];
                }
            }
            //tag标签
            if (!StringUtils.isBlank(tag)) {
                holder.tagView.setText(tag);
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            // The tag's background uses the theme color, the default color when the theme color is
            // blank, or grey in night mode. The value goes through Color.parseColor, so it has to
            // be a color string such as "#999999".
            String tagTextColor;
            if (StringUtils.isBlank(application.themeConfig.getThemeColor())) {
                tagTextColor = DrawableUtils.DEFAULT_THEME_COLOR;
            } else {
                tagTextColor = application.themeConfig.getThemeColor();
            }
            if (nightMode) {
                tagTextColor ="#999999";
            }
            //设置文字背景为圆角（根据当前主题色）
            Drawable drawable = DrawableUtils.createRoundDrawable(Color.parseColor(tagTextColor),
                    Color.parseColor(tagTextColor), 3, 0.0F, 0.0F, 4.0F);
            // The rounded background is filled and edged with the same color, and the text is set
            // to white on top of it.
            holder.tagView.setBackgroundDrawable(drawable);
            //标签文字颜色为白色
            int color = activity.getResources().getColor(R.color.white);
            holder.tagView.setTextColor(color);

            // Shows the last segment of a '~'-separated column path: "News~Local" becomes "Local".
            // When there is no '~', lastIndexOf returns -1, the start index becomes 0 and the
            // whole string is shown.
            String fullColumn = item.getColumn();
            if (!StringUtils.isBlank(fullColumn)) {
                String lastColumnName = fullColumn.substring(fullColumn.lastIndexOf("~") + 1, fullColumn.length());
                holder.from.setText(lastColumnName);
            } else {
                holder.from.setText("");
            }
            final String imgUrl = item.getImgUrl();
            Log.i("ActivityAdapter", "imageUrl====" + imgUrl);

            //图片链接非空的时候才去展示图片
            if (!StringUtils.isBlank(imgUrl)) {
                holder.iconImage.setVisibility(View.VISIBLE);
                //根据设置决定是否加载图片
                if (application.settings.saveDataMode) {
                    if (application.settings.loadImagesAllowed) {
                        Glide.with(activity).load(imgUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(holder.iconImage);
                    } else {
                        holder.iconImage.setImageResource(R.drawable.list_image_default_big);
                    }
                } else {
                    Glide.with(activity).load(imgUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.list_image_default_big).into(holder.iconImage);
                }
            } else {
                holder.iconImage.setVisibility(View.GONE);
            }
            //夜间模式下的图片处理
            if(nightMode) {
                holder.deleteIcon.setColorFilter(DrawableUtils.getNightColorFilter());
                holder.iconImage.setColorFilter(DrawableUtils.getNightColorFilter());
            }

            // The selection area starts hidden on every bind and is shown only in edit mode.
            holder.iconLayout.setVisibility(View.GONE);
            if(isEditMode) {
                holder.defaultIcon.setVisibility(View.VISIBLE);
                holder.iconLayout.setVisibility(View.VISIBLE);
                // In clear-all mode every row shows the delete mark, whatever is in selectedItems;
                // otherwise a row shows whether its item is selected.
                if(isClearAll) {
                    holder.defaultIcon.setVisibility(View.GONE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.iconLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.iconLayout.setVisibility(View.VISIBLE);
                    holder.defaultIcon.setVisibility(selectedItems.contains(item) ? View.GONE : View.VISIBLE);
                    holder.deleteIcon.setVisibility(selectedItems.contains(item) ? View.VISIBLE : View.GONE);
                }
            } else {
                holder.defaultIcon.setVisibility(View.GONE);
            }
            // The listeners are attached again on every bind, so they refer to this position's
            // item and holder even on a reused row. Ticking is refused once 30 items are chosen;
            // for example, with 2 ticked the label becomes " 删除 (2)".
            holder.defaultIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItems.size() >= 30) {
                        ToastUtil.show(activity, "最多只能选择30个");
                    } else {
                        holder.defaultIcon.setVisibility(View.GONE);
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        selectedItems.add(item);
                        deleteButton.setText(" 删除 (" + selectedItems.size() + ")");
                    }
                }
            });
            // Unticking removes the item by equality. When the count reaches 0, the label goes
            // back to the plain text with no count.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.defaultIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setVisibility(View.GONE);
                    selectedItems.remove(item);
                    if (selectedItems.size() == 0) {
                        deleteButton.setText(" 删除 ");
                    } else {
                        deleteButton.setText(" 删除 (" + selectedItems.size() + ")");
                    }

                }
            });

            // A tap opens a screen chosen first by type (0 article, 1 live, 3 PDF news, 5
            // government, 6 activity) and, for type 0, by article type. The bundle and intent are
            // built fresh for each tap.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int type = item.getType();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The column field comes from the base class. It is created once when null and
                    // then reused, because several routes below put it in the bundle.
                    if (column == null) {
                        column = new Column();
                    }
                    switch (type) {
                        case 0:
                            //文章类型：0=图文，1=图集，2=视频，4=外链
                            if (item.getArticleType() == 0) {
                                bundle.putString("fullNodeName", item.getColumn());
                                bundle.putInt("column_id", -1);
                                bundle.putInt("news_id", item.getArticleID());
                                bundle.putString("leftImageUrl", item.getUrl());
                                bundle.putString("theTitle", item.getTitle());
                                bundle.putBoolean("isPdf", false);
                                bundle.putSerializable("column", column);
                                intent.putExtras(bundle);
                                intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
                                context.startActivity(intent);
                            } else if (item.getArticleType() == 1) {
                                //图集
                                bundle.putInt("column_id", -1);
                                bundle.putInt("theParentColumnId", -1);
                                bundle.putInt("news_id", item.getArticleID());
                                bundle.putString("fullNodeName", item.getColumn());
                                intent.putExtras(bundle);
                                intent.setClass(context, ImageViewActivity.class);
                                context.startActivity(intent);
                            } else if (item.getArticleType() == 2) {
                                //请求视频详情后打开视频页面
                                NewsDetailApi.getInstance().getNewsDetail(item.getContentUrl()).enqueue(new Callback() {
                                    // Opens the video screen once the detail request returns. A
                                    // successful response body is parsed as JSON and its id is
                                    // used; any other response falls back to the item's own
                                    // article id. A network failure only shows a toast and opens
                                    // nothing.
                                    @Override
                                    public void onResponse(Call call, Response response) {
                                        if (response != null && response.isSuccessful()) {
                                            // The body is turned into a string before parsing, so
                                            // the parse depends on that string being the JSON
                                            // text.
                                            NewsDetailResponse newsDetailResponse = JsonUtils.fromJson(response.body().toString(),
                                                    NewsDetailResponse.class);
                                            bundle.putString("imageUrl", imgUrl);
                                            bundle.putInt("totalCounter", items.size());
                                            bundle.putInt("theNewsID",newsDetailResponse.getFiledId());
                                            bundle.putInt("news_id", newsDetailResponse.getFiledId());
                                            bundle.putString("leftImageUrl", imgUrl);
                                            intent.putExtras(bundle);
                                            intent.setClass(context, DetailVideoActivity.class);
                                            context.startActivity(intent);


                                        } else {
                                            // Same extras as the success branch, but the ids come
                                            // from the collection item because no parsed response
                                            // is available.
                                            bundle.putString("imageUrl", imgUrl);
                                            bundle.putInt("totalCounter", items.size());
                                            bundle.putInt("theNewsID", item.getArticleID());
                                            bundle.putInt("news_id", item.getArticleID());
                                            bundle.putString("leftImageUrl", imgUrl);
                                            intent.putExtras(bundle);
                                            intent.setClass(context, DetailVideoActivity.class);
                                            context.startActivity(intent);

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call call, Throwable t) {
                                        ToastUtil.show(activity, "加载失败");

                                    }
                                });


                            } else if (item.getArticleType() == 4) {
                                // An external link passes its URL on the intent itself and its
                                // other details in the bundle. "fullNodeName" is put twice, so the
                                // column's name replaces the item's column path.
                                intent.putExtra("URL", item.getUrl());
                                bundle.putString("fullNodeName", item.getColumn());
                                bundle.putInt("columnId", column.getColumnId());
                                bundle.putString("shareUrl", item.getContentUrl());
                                bundle.putInt("theNewsID",item.getArticleID());
                                bundle.putString("title", item.getTitle());
                                bundle.putString("imageUrl", item.getImgUrl());
                                bundle.putString("fullNodeName", column.getColumnName());
                                bundle.putString("isHasShare", "true");
                                intent.putExtras(bundle);
                                // This route alone starts through hostActivity and catches
                                // ActivityNotFoundException, which it only logs.
                                try {
                                    intent.setClass(context, LinkWebViewActivity.class);
                                    hostActivity.startActivity(intent);
                                } catch (ActivityNotFoundException activityNotFound) {
                                    Log.w(logTag, "Nothing available to handle " + intent);
                                }
                            }

                            break;

                        case 1:
                            //直播
                            SeeLiving seeLiving = new SeeLiving();
                            // A live item is passed as a SeeLiving built from the collection item:
                            // its link id becomes the file id, and its title is used for both the
                            // title and the content.
                            seeLiving.fileId = String.valueOf(item.getLinkID());
                            seeLiving.title = item.getTitle();
                            seeLiving.publishtime = item.getTime();
                            seeLiving.content = item.getTitle();
                            seeLiving.url = item.getUrl();

                            bundle.putSerializable("seeLiving", seeLiving);
                            bundle.putString("sourceType", "1");
                            bundle.putInt("newsid", item.getArticleID());
                            bundle.putString("titleImageUrl", item.getImgUrl());
                            intent.putExtras(bundle);
                            intent.setClass(context, LivingListItemDetailActivity.class);
                            context.startActivity(intent);

                            break;

                        // Uses the same extras as the plain article route, except that isPdf is
                        // true.
                        case 3:
                            //新闻（pdf）
                            bundle.putString("fullNodeName", item.getColumn());
                            bundle.putInt("column_id", -1);
                            bundle.putInt("news_id", item.getArticleID());
                            bundle.putString("leftImageUrl", item.getUrl());
                            bundle.putString("theTitle", item.getTitle());
                            bundle.putBoolean("isPdf", true);
                            bundle.putSerializable("column", column);
                            intent.putExtras(bundle);
                            intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
                            context.startActivity(intent);

                            break;
                        // The style is set on the shared column field, so it stays on that object
                        // for later taps that reuse it.
                        case 5:
                            //政务
                           column.setColumnStyle(222);

                            AskGovBean askGov = new AskGovBean();
                            askGov.setFileId(item.getArticleID());
                            askGov.setGroupId(-1);
                            askGov.setTitle(item.getTitle());
                            askGov.setImageUrl(item.getUrl());

                            bundle.putSerializable("askGovBean", askGov);
                            bundle.putSerializable("column", column);
                            bundle.putString("articleType", "101");

                            intent.putExtras(bundle);
                            intent.setClass(context, NewsDetailService.NewsDetailActivity.class);
                            context.startActivity(intent);
                            break;
                        // An activity item opens its detail screen with an ActivityBean that holds
                        // only the title and file id.
                        case 6:
                            //活动
                            ActivityBean activityBean = new ActivityBean();
                            activityBean.setTitle(item.getTitle());
                            activityBean.setFileId(item.getArticleID());
                            bundle.putSerializable("data", activityBean);
                            bundle.putInt("theNewsID", item.getArticleID());
                            bundle.putSerializable("fullNodeName",item.getColumn());
                            intent.putExtras(bundle);
                            intent.setClass(context, NewsActivityDetailActivity.class);
                            context.startActivity(intent);

                            break;
                        // Any other type, such as 2 or 4, is ignored, so tapping that row does
                        // nothing.
                        default:
                            break;
                    }
                }
            });

            // The same view is returned whether it was newly inflated or reused.
            return view;
        }
    }


}
