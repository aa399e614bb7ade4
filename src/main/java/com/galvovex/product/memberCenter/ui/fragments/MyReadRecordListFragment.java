/*
 * Shows the reading history list, lets the user pick records to delete or clear them all, and
 * opens a tapped record's detail page. The fragment supplies a ReadRecordPresenter and a
 * ReadRecordAdapter over the base class's items list. The host passes in toolbar and bottom-bar
 * views through bindViews, and initViewsAndEvents then wires them. The edit button turns on
 * editMode; row icons add records to or remove them from selectedRecords, which the delete label
 * counts, and showClearDialog confirms and then deletes everything or the selection. The adapter
 * reads editMode, clearAll and the selection each time it draws a row.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.common.MapUtils;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.presenter.ReadRecordPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.TaskSubmitUtil;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.CacheCleaner;
import com.galvovex.product.view.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyReadRecordListFragment extends BaseListFragment {
    
    private String logTag = "MyReadRecordListFragment";

    /**
     * Records ticked for deletion in edit mode. Row icons add and remove entries, and the delete
     * label shows their count. It is emptied when edit mode is entered and after a confirmed
     * deletion, but not by cancel.
     */
    private ArrayList<ReadRecord> selectedRecords = new ArrayList<ReadRecord>();

    private ReadRecordAdapter readRecordAdapter;

    /**
     * True while the bottom delete bar is shown. The adapter reads it to decide whether rows show
     * selection icons.
     */
    private boolean editMode;

    /**
     * Set by the clear-all button so every row is drawn as selected. The dialog's "暂不" button sets
     * it back to false, and the delete button sets it to false before asking about the selection
     * only.
     */
    private boolean clearAll = false;

    private TextView clearAllButton;
    private TextView deleteButton;

    private ImageView editButton;

    private TextView cancelButton;

    private View bottomDivider;

    private LinearLayout bottomBar;

    private AlertDialogBuilder.Builder dialogBuilder;

    @Override protected ListPresenter createPresenter() {
        return new ReadRecordPresenter(activity, this, app);
    }

    @Override protected BaseAdapter createAdapter() {
        // The adapter gets the same items list the base class fills, so removing entries from
        // items in showClearDialog changes what the adapter shows after notifyDataSetChanged.
        readRecordAdapter = new ReadRecordAdapter(activity, items);
        return readRecordAdapter;
    }

    /**
     * These views must be bound before initViewsAndEvents runs, because it sets click listeners on
     * editButton, cancelButton, clearAllButton and deleteButton directly.
     */
    public void bindViews(ImageView editButton, TextView cancelButton, View bottomDivider, LinearLayout bottomBar,
            TextView clearAllButton, TextView deleteButton) {
        this.editButton = editButton;
        this.cancelButton = cancelButton;
        this.bottomDivider = bottomDivider;
        this.bottomBar = bottomBar;
        this.clearAllButton = clearAllButton;
        this.deleteButton = deleteButton;
    }
    
    private void tintCancelButton(){
        // themeColor must be a color string that Color.parseColor accepts, such as "#RRGGBB", or
        // parseColor throws IllegalArgumentException.
        cancelButton.setTextColor(Color.parseColor(themeColor));
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                // Each new edit session starts with no selection, so the label is reset to plain "
                // 删除 " with no count.
                selectedRecords.clear();
                deleteButton.setText(" 删除 ");
                tintCancelButton();
                editButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                editMode = true;
                // Redrawing makes every visible row show its selection icon now that editMode is
                // true.
                readRecordAdapter.notifyDataSetChanged();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                editButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                // The selection is kept here; the next tap on the edit button clears it.
                editMode = false;
                readRecordAdapter.notifyDataSetChanged();
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(logTag, "onClick: 点击了一键清除");
                clearAll = true;
                // Rows are redrawn before the dialog opens, so all of them show as selected while
                // the user confirms.
                readRecordAdapter.notifyDataSetChanged();
                showClearDialog(activity, dialogBuilder, clearAll);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.i(logTag, "onClick: 点击了删除按钮");
                // With nothing ticked, only a toast is shown and no dialog opens.
                if (selectedRecords == null || selectedRecords.size() <= 0) {
                    ToastUtil.show(activity, "请选择要删除的内容");
                } else {
                    clearAll = false;
                    showClearDialog(activity, dialogBuilder, clearAll);
                }
            }
        });
    }

    @Override protected int getEmptyIconRes() {
        return R.drawable.empty_readhistory;
    }

    @Override public String getEmptyText() {
        return "暂时无阅读历史";
    }

    /**
     * Marks the article read in the column cache, records the read, submits a browse-news task,
     * then opens the news detail page. The file id is sent under both "theNewsID" and "news_id",
     * and the column id under several keys as int and as string, for example colID 12 gives "12"
     * and 12.
     */
    private void openNewsDetail(HashMap<String, String> hashMap, String imgUrl) {
        int colid = MapUtils.getInt(hashMap, "colID");
        ColumnCacheManager.getInstance(app).markRead(MapUtils.getString(hashMap, "fileId"), "", false);
        ActionRecorder.getInstance(app).recordRead(MapUtils.getString(hashMap, "fileId"), "");
        app.taskSubmitUtil.submit(activity, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("imageUrl", imgUrl);
        b.putString("columnId", "" + colid);
        MapUtils.getString(hashMap, "extproperty");
        b.putBoolean("isScore", false);
        b.putInt("totalCounter", 0);
        b.putInt("theNewsID", MapUtils.getInt(hashMap, "fileId"));
        b.putInt("thisParentColumnId", colid);
        b.putInt("countPraise", MapUtils.getInt(hashMap, "countPraise"));
        b.putString("thisParentColumnName", "" + colid);
        b.putString("fullNodeName", "");
        b.putInt("news_id", MapUtils.getInt(hashMap, "fileId"));
        b.putInt("column_id", colid);
        b.putString("leftImageUrl", imgUrl);
        b.putString("theTitle", MapUtils.getString(hashMap, "title"));
        intent.putExtras(b);
        // The class is set from hostActivity and the page is started from it, not from activity.
        intent.setClass(hostActivity, NewsDetailService.NewsDetailActivity.class);
        hostActivity.startActivity(intent);
    }

    /**
     * Records the read and submits the browse task but does not mark the column cache. The
     * SeeLiving object takes its fileId from "linkID", while the bundle's "newsid" comes from
     * "fileId".
     */
    private void openLivingDetail(HashMap<String, String> hashMap) {
        ActionRecorder.getInstance(app).recordRead(MapUtils.getString(hashMap, "fileId"), "");
        app.taskSubmitUtil.submit(activity, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);
        SeeLiving seeLiving = new SeeLiving();
        seeLiving.countPraise = MapUtils.getInt(hashMap, "countPraise");
        seeLiving.fileId = MapUtils.getString(hashMap, "linkID");
        seeLiving.title = MapUtils.getString(hashMap, "title");
        seeLiving.publishtime = MapUtils.getString(hashMap, "publishtime");
        seeLiving.content = MapUtils.getString(hashMap, "attAbstract");
        seeLiving.url = MapUtils.getString(hashMap, "url");
        seeLiving.multimediaLink = MapUtils.getString(hashMap, "multimediaLink");


        Intent intent = new Intent(hostActivity, LivingListItemDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving", seeLiving);
        bundle.putString("sourceType", "1");
        // fileId must be decimal integer text; Integer.valueOf throws NumberFormatException
        // otherwise.
        bundle.putInt("newsid", Integer.valueOf(MapUtils.getString(hashMap, "fileId")));
        bundle.putString("fullNodeName", "");
        intent.putExtras(bundle);
        hostActivity.startActivity(intent);
    }

    /**
     * Opens contentUrl in the in-app web view. A vote page with vType 0 needs a logged-in user:
     * without login it shows a toast, opens the login page and returns without opening the link.
     */
    private void openLinkPage(HashMap<String, String> hashMap) {
        String url = MapUtils.getString(hashMap, "contentUrl");
        if (url.startsWith("HTTP://")){
            url = "http" + url.substring(4);
        }else if (url.startsWith("HTTPS://")){
            url = "https" + url.substring(5);
        }
        Intent it = new Intent(hostActivity, LinkWebViewActivity.class);
        it.putExtra("URL", url);
        Bundle bd = new Bundle();
        if (url.contains("vote.html?")){
            // Takes the text between the last "vType=" and the last "&uid", for example
            // "vote.html?id=5&vType=0&uid=7" gives "0". The URL must contain "&uid" after "vType="
            // for these indexes to form a range.
            String voteType = url.substring(url.lastIndexOf("vType=") + "vType=".length(),
                    url.lastIndexOf("&uid"));
            if (voteType != null && voteType.equals("0")){
                if (!ReaderApplication.isLogin){//判断用户是否登陆
                    Toast.makeText(activity, "请登录后再进行投票", Toast.LENGTH_SHORT).show();
                    hostActivity.startActivity(new Intent(hostActivity, NewLoginActivity.class));
                    return;
                }
                Account account = ReaderApplication.getInstance().getAccount();
                // The user id goes into the bundle only when the account and its member are both
                // present.
                if (account != null && account.getMember() != null){
                    bd.putString("uid", account.getMember().getUserid());
                }
            }
        }
        // shareUrl is the contentUrl as stored, before the scheme was lowered.
        bd.putString("shareUrl",MapUtils.getString(hashMap, "contentUrl"));
        bd.putInt("theNewsID", MapUtils.getInt(hashMap, "fileId"));
        bd.putString("title", MapUtils.getString(hashMap, "title"));
        bd.putString("imageUrl", MapUtils.getString(hashMap, "picSmall"));
        bd.putString("title", MapUtils.getString(hashMap, "title"));
        bd.putString("fullNodeName", "");
        bd.putString("isHasShare", "true");
        it.putExtras(bd);
        // If no activity can handle the intent, ActivityNotFoundException is caught and nothing
        // opens.
        try {
            hostActivity.startActivity(it);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Same read tracking as openNewsDetail, then opens the image viewer with both string and int
     * forms of the file and column ids.
     */
    private void openImagePage(HashMap<String, String> hashMap) {
        int colid = MapUtils.getInt(hashMap, "colID");
        ColumnCacheManager.getInstance(app).markRead(MapUtils.getString(hashMap, "fileId"), "", false);
        ActionRecorder.getInstance(app).recordRead(MapUtils.getString(hashMap, "fileId"), "");
        app.taskSubmitUtil.submit(activity, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);

        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("shareUrl", MapUtils.getString(hashMap, "shareUrl"));
        b.putString("theContentUrl", MapUtils.getString(hashMap, "contentUrl"));
        b.putBoolean("isCollect", false);
        b.putString("fileId", MapUtils.getString(hashMap, "fileId"));
        b.putString("columnId", "" + colid);
        b.putInt("theParentColumnId", colid);
        b.putInt("countPraise", MapUtils.getInt(hashMap, "countPraise"));
        b.putString("version", MapUtils.getString(hashMap, "version"));
        b.putString("title", MapUtils.getString(hashMap, "title"));
        b.putString("articleType", MapUtils.getString(hashMap, "articleType"));
        b.putInt("news_id", MapUtils.getInt(hashMap, "fileId"));
        b.putInt("column_id", colid);

        intent.putExtras(b);
        intent.setClass(activity, ImageViewActivity.class);
        hostActivity.startActivity(intent);
    }

    /**
     * Opens the special-topic page for the node in "linkID". No read or task tracking is done
     * here.
     */
    private void openSpecialPage(HashMap<String, String> hashMap) {
        String specialnodeid = MapUtils.getString(hashMap, "linkID");
        Intent intent = new Intent(activity, XHSpecialActivity.class);
        Bundle b = new Bundle();
        b.putString("specialnodeid", specialnodeid);
        b.putString("title", MapUtils.getString(hashMap, "title"));
        b.putInt("newsid", MapUtils.getInt(hashMap, "fileId"));
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other openers, this one uses ReaderApplication.getInstance() instead of app and
     * passes the column's full node name when it marks and records the read. It needs the base
     * class's column to be set.
     */
    protected void openVideoDetail(HashMap<String, String> hashMap){
        int colid = MapUtils.getInt(hashMap, "colID");
        ColumnCacheManager.getInstance(ReaderApplication.getInstance()).markRead(MapUtils.getString(hashMap, "fileId"),
                column.getFullNodeName(), false);
        ActionRecorder.getInstance(ReaderApplication.getInstance()).recordRead(MapUtils.getString(hashMap, "fileId"),
                column.getFullNodeName());
        ReaderApplication.getInstance().taskSubmitUtil.submit(activity, TaskSubmitUtil.TaskType.BROWSE_NEWS_CONTENT);

        Intent intent = new Intent(activity, DetailVideoActivity.class);
        Bundle b = new Bundle();
        b.putString("imageUrl", MapUtils.getString(hashMap, "picSmall"));
        b.putString("columnId", "" + colid);
        MapUtils.getString(hashMap, "extproperty");
        b.putInt("theNewsID", MapUtils.getInt(hashMap, "fileId"));
        b.putInt("thisParentColumnId", colid);
        b.putInt("countPraise", MapUtils.getInt(hashMap, "countPraise"));
        b.putString("fullNodeName", column.getFullNodeName());
        b.putInt("news_id", MapUtils.getInt(hashMap, "fileId"));
        b.putInt("column_id", colid);
        b.putString("leftImageUrl", MapUtils.getString(hashMap, "picSmall"));
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * The clearAll parameter shadows the field: the positive button decides on the value passed
     * in, and the negative button reaches the field through MyReadRecordListFragment.this. If the
     * builder passed in is null, a new builder is made for this call only.
     */
    public void showClearDialog(Context context, AlertDialogBuilder.Builder dialogBuilder,
            final boolean clearAll) {
        if (dialogBuilder == null) {
            dialogBuilder = new AlertDialogBuilder.Builder(context);
        }

        // The message uses the current selection size, for example three ticked records give
        // "确认删除3条历史记录".
        dialogBuilder.setMessage(clearAll ? "确认删除全部历史记录" : "确认删除" + selectedRecords.size() + "条历史记录")
                .setNegativeButton("暂不", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        MyReadRecordListFragment.this.clearAll = false;
                        readRecordAdapter.notifyDataSetChanged();
                    }
                }).setPositiveButton("清空", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (clearAll) {
                    // Clear-all empties stored history through CacheCleaner and the shown list at
                    // once, instead of deleting record by record.
                    CacheCleaner.clear();
                    items.clear();
                } else {
                    // Each selected record is deleted from storage and then removed from items by
                    // equality. The selection and the delete label are emptied below.
                    int size = selectedRecords.size();
                    for (int i = 0; i < size; i++) {
                        ReadRecord.delete(selectedRecords.get(i));
                        items.remove(selectedRecords.get(i));
                    }
                }
                // After either kind of delete, the selection and the count on the delete label are
                // reset, and the list is redrawn.
                selectedRecords.clear();
                deleteButton.setText(" 删除 ");
                readRecordAdapter.notifyDataSetChanged();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * An inner class, so it reads the fragment's editMode, clearAll, selectedRecords and
     * deleteButton directly when binding rows.
     */
    public class ReadRecordAdapter extends BaseAdapter {
        protected Context context;
        protected List<ReadRecord> records;

        public ReadRecordAdapter(Context context, List<ReadRecord> records){
            this.context = context;
            this.records = records;
        }

        @Override public int getCount() {
            // A null list counts as empty, so no rows are drawn.
            return records!=null?records.size():0;
        }

        @Override public Object getItem(int position) {
            // Rows look up records by position through records.get, not through getItem.
            return null;
        }

        @Override public long getItemId(int position) {
            // The row id is the position itself.
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            final ReadRecord record = records.get(position);
            final ViewHolder boundHolder;
            // Recycled rows reuse the ViewHolder kept in the view's tag, so a row is inflated and
            // bound only once.
            if (convertView==null){
                convertView = View.inflate(context, R.layout.read_record_item, null);
                boundHolder = new ViewHolder(convertView);
                convertView.setTag(boundHolder);
            }else{
                boundHolder = (ViewHolder) convertView.getTag();
            }

            boundHolder.titleView.setText(record.title);
            boundHolder.timeView.setText(DateFormatter.format(record.publishtime));
            if (!StringUtils.isBlank(record.tag)) {
                boundHolder.tagView.setVisibility(View.VISIBLE);
                boundHolder.tagView.setText(record.tag);
            }else{
                boundHolder.tagView.setVisibility(View.GONE);
            }

            boundHolder.readCountView.setText(record.readCount);

            // With an image URL both the image and its spacer show; without one both are hidden so
            // the title takes the space.
            if (!StringUtils.isBlank(record.imageurl)) {
                boundHolder.image.setVisibility(View.VISIBLE);
                boundHolder.news_item_image_title_space.setVisibility(View.VISIBLE);
                // When noImageMode is set, pictures load only if loadImages is also set; otherwise
                // the placeholder logo is shown. When noImageMode is off the picture always loads.
                if (ReaderApplication.getInstance().settings.noImageMode) {
                    if (ReaderApplication.getInstance().settings.loadImages) {
                        // roundedImages chooses a circle crop; both paths cache every size on disk
                        // and show the logo while loading.
                        if(roundedImages){
                            Glide.with(context)
                                    .load(record.imageurl)
                                    .centerCrop().crossFade()
                                    .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(activity)})
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(boundHolder.image);
                        }else {
                            Glide.with(context)
                                    .load(record.imageurl).centerCrop().crossFade()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.nflogo)
                                    .into(boundHolder.image);
                        }
                    } else {
                        boundHolder.image.setImageResource(R.drawable.nflogo);
                    }
                } else {
                    if(roundedImages){
                        Glide.with(context)
                                .load(record.imageurl)
                                .centerCrop().crossFade()
                                .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(activity)})
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.nflogo)
                                .into(boundHolder.image);
                    }else {
                        Glide.with(context)
                                .load(record.imageurl).centerCrop().crossFade()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.nflogo)
                                .into(boundHolder.image);
                    }
                }
            } else {
                boundHolder.image.setVisibility(View.GONE);
                boundHolder.news_item_image_title_space.setVisibility(View.GONE);
            }

            if (!StringUtils.isBlank(record.source)){
                boundHolder.source.setText(record.source);
            }else{
                // The source is set to empty text so a recycled row doesn't keep an older record's
                // source.
                boundHolder.source.setText("");
            }
            // Rows are recycled, so the icon area is hidden first and shown again only in edit
            // mode.
            boundHolder.deleteIconLayout.setVisibility(View.GONE);
            if (editMode) {
                boundHolder.deleteDefalutView.setVisibility(View.VISIBLE);
                boundHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                // In clear-all mode every row shows the selected icon. Otherwise each redrawn row
                // shows whether its record is selected.
                if (clearAll) {
                    boundHolder.deleteDefalutView.setVisibility(View.GONE);
                    boundHolder.deleteView.setVisibility(View.VISIBLE);
                    boundHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                } else {
                    boundHolder.deleteIconLayout.setVisibility(View.VISIBLE);
                    boundHolder.deleteDefalutView.setVisibility(selectedRecords.contains(record) ? View.GONE : View.VISIBLE);
                    boundHolder.deleteView.setVisibility(selectedRecords.contains(record) ? View.VISIBLE : View.GONE);
                }
            }else {
                boundHolder.deleteDefalutView.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so they act on this position's record and
            // holder, not the one the recycled row showed before.
            boundHolder.deleteDefalutView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    boundHolder.deleteDefalutView.setVisibility(View.GONE);
                    boundHolder.deleteView.setVisibility(View.VISIBLE);
                    // Ticking a row adds its record and shows the count, for example two ticked
                    // rows give " 删除 (2)".
                    selectedRecords.add(record);
                    deleteButton.setText(" 删除 (" + selectedRecords.size() + ")");
                }
            });

            boundHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    boundHolder.deleteDefalutView.setVisibility(View.VISIBLE);
                    boundHolder.deleteView.setVisibility(View.GONE);
                    // Removes by equality; with none left the label drops the count.
                    selectedRecords.remove(record);
                    if (selectedRecords.size() == 0) {
                        deleteButton.setText(" 删除 ");
                    } else {
                        deleteButton.setText(" 删除 (" + selectedRecords.size() + ")");
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // position is captured when the row is bound, so a tap opens the record shown
                    // at that position then.
                    openRecord(position);
                }
            });

            return convertView;
        }

        private void openRecord(int position) {
            ReadRecord record = records.get(position);
            // Only records with datatype 100 open anything; a tap on any other record does
            // nothing.
            if (record.datatype == 100) {
                // The stored JSON is turned into a string map that every open method reads its
                // fields from.
                HashMap<String, String> hashMap = MapUtils.parseAppConfigJson(record.json);
                // the article type decides which detail page opens
                switch (record.articletype) {
                case 1:
                    openImagePage(hashMap);
                    break;
                case 2:
                    openVideoDetail(hashMap);
                    break;
                case 3:
                    openSpecialPage(hashMap);
                    break;
                // Article types 4, 8 and 12 are all opened as web links.
                case 4:
                case 8:
                case 12:
                    openLinkPage(hashMap);
                    break;
                case 6:
                    openLivingDetail(hashMap);
                    break;
                // Any article type not listed, including 0, opens the plain news detail page.
                default:
                    openNewsDetail(hashMap, record.imageurl);
                    break;
                }
            }
        }

        /**
         * ButterKnife fills each annotated field from the row's root view when the holder is made.
         */
        public class ViewHolder {
            @Bind(R.id.news_item_title) TextView titleView;
            @Bind(R.id.publish_time) TextView timeView;
            @Bind(R.id.tag) TextView tagView;
            @Bind(R.id.detail1) TextView readCountView;
            @Bind(R.id.source) TextView source;
            @Bind(R.id.my_collect_item_delete) ImageView deleteView;
            @Bind(R.id.my_collect_item_default) ImageView deleteDefalutView;
            @Bind(R.id.my_collect_item_iconlayout) FrameLayout deleteIconLayout;
            @Bind(R.id.news_item_image_title_space) View news_item_image_title_space;
            @Bind(R.id.news_item_image) ImageView image;

            ViewHolder(View root) {
                ButterKnife.bind(this, root);
            }

        }
    }
}
