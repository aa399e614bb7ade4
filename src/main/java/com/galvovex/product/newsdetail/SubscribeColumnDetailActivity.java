/*
 * Shows the detail page of a subscribable column: a header with image, background, name,
 * description and subscriber count, and a pager of at most five sub-column fragments with a tab
 * strip. initView themes the views, creates and attaches the detail and subscribe presenters, and
 * requests the column detail. The detail presenter answers through showColumnInfo, which fills the
 * header and rebuilds the pages. Subscribe and cancel taps send a JSON request through the
 * subscribe presenter, and isRequesting blocks further taps until onSubscribeResult updates the
 * buttons and the app-wide subscribed list. Sharing builds an encoded data parameter and passes it
 * to ShareHelper.
 */
package com.galvovex.product.newsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.presenter.SubscribeColumnDetailPresenter;
import com.galvovex.product.newsdetail.view.SubscribeColumnDetailView;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.subscribe.presenter.SubscribePresenter;
import com.galvovex.product.subscribe.view.SubscribeView;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.AppBarStateChangeListener;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.view.SubscribePagerTitleView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.json.JSONObject;

/**
 * Both view interfaces are answered here, but only showColumnInfo and onSubscribeResult change the
 * screen; the other callbacks near the end have empty bodies or return false.
 */
public class SubscribeColumnDetailActivity extends BaseActivity implements SubscribeColumnDetailView, SubscribeView {

    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.appbar_layout)
    AppBarLayout mAppBarLayout;

    @Bind(R.id.mydynamic_share)
    ImageView shareView;
    @Bind(R.id.subcribedetail_top)
    RelativeLayout topLayoutView;
    @Bind(R.id.mydynamic_back)
    ImageView backView;
    @Bind(R.id.mydynamic_add)
    ImageView toolAddView;//折叠时显示的订阅按钮

    @Bind(R.id.mydynamic_bg)
    ImageView bgView;//栏目背景
    @Bind(R.id.mydynamic_user_photo)
    ImageView photoView;
    @Bind(R.id.mydynamic_user_name)
    TextView nameView;
    @Bind(R.id.mydynamic_user_abstract)
    TextView infoView;
    @Bind(R.id.mydynamic_focus)
    TextView subscribeNumView;//栏目订阅总数
    @Bind(R.id.addsubscribe_right_add)
    TextView addSubcribeView;//订阅
    @Bind(R.id.addsubscribe_right_cancel)
    TextView cancleSubcribeView;//取消订阅

    @Bind(R.id.mydynamic_viewpager)
    ViewPager mViewPager;
    @Bind(R.id.mydynamic_indicator)
    MagicIndicator magicIndicator;

    private String TAG = "SubscribeColumnDetailActivity";

    /**
     * Sent as the user id when no account data is available; it is refreshed from the account in
     * initView, onResume and before each subscribe or cancel request.
     */
    private String userId = "0";
    /**
     * Read from the "columnId" extra; it stays 0 when the activity starts without extras, because
     * initData skips a null bundle.
     */
    private int columnId;
    private String columnImageUrl = "";
    private String columnName = "";
    private String description = "";
    /**
     * 1 means subscribed. It is set from the server's isSubscribe in showColumnInfo, flipped to 1
     * or 0 after a successful add or cancel, and read by the app bar listener.
     */
    private int subscribeState;
    /**
     * True from the moment a subscribe or cancel request is sent until onSubscribeResult runs;
     * while true, further taps only show a wait toast.
     */
    public boolean isRequesting = false;

    private NewsFragmentPagerAdapter pagerAdapter;
    /**
     * fragments and titles are kept parallel: buildFragments appends one title per fragment, and
     * the tab strip reads titles by fragment index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private SubscribeColumnDetailPresenter detailPresenter;
    private SubscribePresenter subscribePresenter;
    private boolean isLoading = false;
    @OnClick({R.id.mydynamic_back, R.id.addsubscribe_right_add, R.id.addsubscribe_right_cancel,R.id.mydynamic_add, R.id.mydynamic_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mydynamic_back:
                finish();
                break;
            case R.id.addsubscribe_right_add:
            case R.id.mydynamic_add:
                // Without a login the tap only opens the login screen and returns, so no request
                // is sent and isRequesting is left unchanged.
                if (!ReaderApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if(isRequesting){
                    ToastUtil.show(mContext,"正在处理请稍候");
                    return;
                }

                // The account is read again on each tap, so a login made since the page opened is
                // used for this request.
                Account account = readApp.getAccountInfo();//方便取User
                if (account != null && account.getData() != null) {
                    userId = account.getData().getId();
                }

                //调用接口去订阅
                try {
                    // The body carries site id, column id, user id and type 1; the result comes
                    // back asynchronously through onSubscribeResult with strType "Add".
                    JSONObject parm = new JSONObject();
                    parm.putOpt("siteID", readApp.siteId);
                    parm.putOpt("id", columnId);
                    parm.putOpt("userID", userId);
                    parm.putOpt("type",1);
                    subscribePresenter.addSubscribe(parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set after the request is sent, so a second tap before the callback arrives is
                // rejected by the check above.
                isRequesting = true;
                break;
            case R.id.addsubscribe_right_cancel:
                if (!ReaderApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if(isRequesting){
                    ToastUtil.show(mContext,"正在处理请稍候");
                    return;
                }
                Account account1 = readApp.getAccountInfo();//方便取User
                if (account1 != null && account1.getData() != null) {
                    userId = account1.getData().getId();
                }

                //调用接口取消订阅
                try {
                    // Same body as the subscribe request; the callback reports strType "Cancle".
                    JSONObject parm = new JSONObject();
                    parm.putOpt("siteID", readApp.siteId);
                    parm.putOpt("id", columnId);
                    parm.putOpt("userID", userId);
                    parm.putOpt("type", 1);
                    subscribePresenter.cancelSubscribe(parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isRequesting = true;
                break;
            case R.id.mydynamic_share:
                onShareClick();
                break;
        }
    }

    @Override
    protected void initData(Bundle extras) {
        if (extras != null) {
            columnId = extras.getInt("columnId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.subscribecolumn_detailactivity;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the detail on each resume so the subscribe state and count stay current. The
        // reload happens only when account data exists, and the null check covers the case where
        // initView has not yet created the presenter.
        Account account = getAccount();//方便取User
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            if (detailPresenter != null)
                detailPresenter.loadColumnDetail(userId, columnId);
        }
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void initView() {

        // Color.parseColor throws on a string it cannot parse. The subscribe button's background
        // is cast to GradientDrawable, so the layout must give it a shape drawable for the 1px
        // themed border.
        addSubcribeView.setTextColor(Color.parseColor(readApp.themeConfig.getThemeColor()));
        subscribeNumView.setTextColor(Color.parseColor(readApp.themeConfig.getThemeColor()));
        ((GradientDrawable)addSubcribeView.getBackground()).setStroke(1,Color.parseColor(readApp.themeConfig.getThemeColor()));
        // The translucent status bar flag is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        Account account = getAccount();//方便取User
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
        }

        // Both presenters are attached before the first load so their callbacks have a view to
        // reach.
        detailPresenter = new SubscribeColumnDetailPresenter(mContext, readApp);
        detailPresenter.attachView(this);

        subscribePresenter = new SubscribePresenter(mContext, readApp);
        subscribePresenter.attachView(this);

        detailPresenter.loadColumnDetail(userId, columnId);

        // Expanded hides the title and the collapsed-bar subscribe button. Collapsed shows the
        // title and shows that button only while subscribeState is not 1. In between, only the
        // title is hidden and the button keeps its last visibility.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态
                    title.setVisibility(View.GONE);
                    toolAddView.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    title.setVisibility(View.VISIBLE);
                    if(subscribeState == 1){
                        toolAddView.setVisibility(View.GONE);
                    }else {
                        toolAddView.setVisibility(View.VISIBLE);
                    }
                } else {
                    //中间状态
                    if (title.getVisibility() == View.VISIBLE) {
                        title.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    /**
     * 显示栏目订阅详情页信息
     *
     * @param hColumn    订阅栏目
     * @param subColumns 订阅栏目下的子栏目
     */
    @Override
    public void showColumnInfo(Column hColumn, ArrayList<Column> subColumns) {
        // A null column is ignored, so the header and pages keep their previous content.
        if (hColumn != null) {
            columnName = hColumn.getColumnName();
            description = hColumn.getDescription();
            subscribeState = hColumn.getIsSubscribe();
            int rssCount = hColumn.getRssCount();
            if (subscribeState == 1) {//已订阅
                addSubcribeView.setVisibility(View.GONE);
                cancleSubcribeView.setVisibility(View.VISIBLE);
            } else {
                addSubcribeView.setVisibility(View.VISIBLE);
                cancleSubcribeView.setVisibility(View.GONE);
            }
            nameView.setText(columnName);
            title.setText(columnName);
            infoView.setText(description);
            // For example, an rssCount of 12 displays as "12 订阅".
            subscribeNumView.setText(rssCount + " 订阅");

            // The column image is preferred and the phone icon is the fallback. The chosen URL is
            // also kept for sharing; if both are blank, the default drawable is shown and the
            // share image URL stays blank.
            String columnPic = hColumn.getColumnImage();
            if (StringUtils.isBlank(columnPic)) {
                columnPic = hColumn.getPhoneIcon();
            }
            columnImageUrl = columnPic;
            if (!StringUtils.isBlank(columnPic)) {
                Glide.with(mContext)
                        .load(columnPic)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.default_image)
                        .into(photoView);
            } else {
                photoView.setImageResource(R.drawable.default_image);
            }

            // The background is loaded only when a top icon is given; otherwise bgView keeps what
            // the layout sets.
            String hBg = hColumn.getTopIcon();
            if (!StringUtils.isBlank(hBg)) {
                Glide.with(mContext)
                        .load(hBg)
                        .centerCrop()
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.subscribecolumn_detail_bg)
                        .into(bgView);
            }

            ArrayList<Column> lColumns = new ArrayList<>();
            // Each call starts from an empty page list and replaces it with a freshly built one,
            // so repeated loads on resume do not stack pages.
            fragments.clear();

            if (null != subColumns && subColumns.size() > 0) {
                int size = subColumns.size();
                // Only the first five sub-columns become pages; for example, eight sub-columns
                // yield five tabs.
                if (size > 5) {
                    size = 5;
                }
                for (int i = 0; i < size; i++) {
                    lColumns.add(subColumns.get(i));
                }
                // buildFragments also refills titles, so the adapter below receives matching
                // fragment and title lists.
                fragments = buildFragments(lColumns);

                // A new adapter replaces any earlier one on every load.
                pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
                mViewPager.setAdapter(pagerAdapter);

                // The tab strip appears only when more than one sub-column was taken; a single
                // page shows no tabs.
                if (size > 1) {
                    magicIndicator.setVisibility(View.VISIBLE);
                    initIndicator();
                } else {
                    magicIndicator.setVisibility(View.GONE);
                }
            } else {
                //hColumn作为直接子栏目
                Column o = new Column();

                o.setColumnStyle(201);
                o.setColumnId(hColumn.getColumnId());
                o.setColumnName(hColumn.getColumnName());

                o.setColumnType("-111111");

                lColumns.add(o);

                fragments = buildFragments(lColumns);

                pagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
                mViewPager.setAdapter(pagerAdapter);
                magicIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理栏目订阅接口请求回调
     *
     * @param strType 表明是栏目订阅操作还是取消订阅操作
     * @param status  表明操作的返回结果
     */
    @Override
    public void onSubscribeResult(String strType, boolean status) {
        // strType is "Add" or "Cancle", compared exactly as spelled. A successful result with any
        // other type only clears isRequesting.
        if (status) {
            if ("Add".equals(strType)) {
                ToastUtil.show(mContext, "订阅成功");
                addSubcribeView.setVisibility(View.GONE);
                cancleSubcribeView.setVisibility(View.VISIBLE);
                subscribeState = 1;
                //置空IColumn标识一下已订阅
                Column iColumn = new Column();
                iColumn.setColumnId(columnId);
                readApp.subscribedColumns.add(iColumn);
                readApp.saveSubscribedColumns();
                // The collapsed-bar subscribe button is hidden at once, because the app bar
                // listener only runs again on the next state change.
                if(toolAddView.getVisibility() == View.VISIBLE){
                    toolAddView.setVisibility(View.GONE);
                }
            } else if ("Cancle".equals(strType)) {
                //从IColumn中删除,取消标识
                Column iColumn = new Column();
                iColumn.setColumnId(columnId);

                // removeIf needs API 24. Below that, the loop walks a copy so the shared list can
                // be changed during the loop, skips null entries and removes only the first entry
                // whose id matches. From API 24, removeIf removes every matching entry.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    List<Column> lcolumns = new ArrayList<>();
                    lcolumns.addAll(readApp.subscribedColumns);
                    int size = lcolumns.size();
                    for (int i = 0; i < size; i++) {
                        Column oColumn = lcolumns.get(i);
                        if (oColumn == null)
                            continue;
                        if (oColumn.getColumnId() == columnId) {
                            readApp.subscribedColumns.remove(oColumn);
                            break;
                        }
                    }
                } else {
                    readApp.subscribedColumns.removeIf(new Predicate<Column>() {
                        @Override
                        public boolean test(Column column) {
                            return column.getColumnId() == columnId;
                        }
                    });
                }
                // The list is saved after removal so the change outlasts this screen.
                readApp.saveSubscribedColumns();
                ToastUtil.show(mContext, "取消订阅成功");
                addSubcribeView.setVisibility(View.VISIBLE);
                cancleSubcribeView.setVisibility(View.GONE);
                subscribeState = 0;
            }
        } else {
            if ("Add".equals(strType)) {
                ToastUtil.show(mContext, "订阅失败，请重试");
            } else if ("Cancle".equals(strType)) {
                ToastUtil.show(mContext, "取消订阅失败，请重试");
            }
        }

        // Cleared after success and failure alike, so the user can retry after a failed request.
        isRequesting = false;
        return;
    }

    /**
     * Clears the shared titles field and returns a new fragment list. Null columns are skipped for
     * both lists, so they stay the same length. Non-blank titles longer than four characters are
     * cut, so "Local Sports" becomes "Loca"; blank or null names are added unchanged.
     */
    private ArrayList<Fragment> buildFragments(ArrayList<Column> cols) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        titles.clear();
        if (cols != null && cols.size() > 0) {
            int size = cols.size();
            for (int i = 0; i < size; i++) {
                Column col = cols.get(i);
                if (col != null) {
                    String title = col.getColumnName();
                    if (!StringUtils.isBlank(title) && title.length() > 4) {
                        title = title.substring(0, 4);
                    }
                    titles.add(title);
                    fragments.add(ColumnFragmentFactory.create(col, null));
                }
            }
        }
        return fragments;
    }

    /**
     * Builds a tab strip whose count follows the current fragments list. Each tab shows
     * titles.get(index) at size 16 with normal and selected colours, and a tap moves the pager to
     * that index. ViewPagerHelper.bind keeps the strip and the pager in step.
     */
    private void initIndicator() {
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the fragments field, which showColumnInfo reassigns before calling
                // initIndicator.
                return fragments == null?0:fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SubscribePagerTitleView simplePagerTitleView = new SubscribePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_color_333));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // No indicator view is supplied, so the tabs mark the selection only by colour.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    /**
     * 构造分享链接参数
     */
    private String buildShareParams( boolean isShare) {
        // Any exception while building or encoding is caught, and the empty string is returned.
        String shareParam = "";
        try {
            JsonObject json = new JsonObject();
            json.addProperty("rootUrl", readApp.rootUrl);
            json.addProperty("articleType", 201);
            json.addProperty("colId", columnId);
            // The site id is sent as an integer, and the JSON text is turned into bytes with the
            // platform default charset before it is passed to ParamEncoder.
            json.addProperty("siteId", Integer.valueOf(readApp.siteId));
            json.addProperty("isShare", isShare);
            json.addProperty("imageRatio", Integer.valueOf(1));
            json.addProperty("appId", getString(R.string.app_Id));

            byte[] data = json.toString().getBytes();
            shareParam = ParamEncoder.encode(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareParam;
    }

    public void onShareClick() {
        share(null);
    }

    public void share(String targetPackage) {

        // The column id is cached and a share action is recorded before the share dialog opens.
        ColumnCacheManager.with(readApp).save(columnId+"","");
        ActionRecorder.with(ReaderApplication.getInstance()).record(columnId+"",0,2,null);

        String shareUrl = "";
        // With no share template URL, shareUrl stays empty. Otherwise it is the template URL
        // followed by "?data=" and the encoded parameters, with isShare true.
        if (readApp != null && readApp.appConfig != null && !StringUtils.isBlank(readApp.appConfig.getShareTemplate().getUrl2())) {
            shareUrl = readApp.appConfig.getShareTemplate().getUrl2() + "?data=" + buildShareParams(true);
        }

        // The 99×99 bitmap loads asynchronously, and its callback sets the image on ShareHelper
        // separately from the share call below, which runs right away.
        Glide.with(this).load(columnImageUrl).asBitmap().into(new SimpleTarget<Bitmap>(99, 99) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ShareHelper.with(mContext).setImage(resource);
            }
        });

        // targetPackage is passed through unchanged; onShareClick passes null.
        ShareHelper.with(mContext).share(columnName, description, "", columnImageUrl, shareUrl, targetPackage);
    }

    /**
     * Loading start, finish and error have no effect on this screen.
     */
    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onColumnListLoaded(int i, ArrayList<Column> arrayList) {

    }

    @Override
    public void onColumnsWithMapLoaded(ArrayList<Column> arrayList, HashMap<Integer, ArrayList<HashMap<String, String>>> hashMap) {

    }

    @Override
    public void onColumnsLoaded(ArrayList<Column> arrayList) {

    }

    @Override
    public void onColumnMapLoaded(int i, ArrayList<Column> arrayList, HashMap<Column, ArrayList<Column>> hashMap) {

    }

    @Override
    public boolean canScrollAt(float x, float y) {
        return false;
    }

    @Override
    public void onStringResult(String result) {
    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
