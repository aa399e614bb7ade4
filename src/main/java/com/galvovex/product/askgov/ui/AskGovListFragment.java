/*
 * Shows a paged list of question items for one group and lets the user open a screen to submit a
 * new question. initData builds an AskGovPresenter, which reports back through the AskGovView
 * callbacks: setAskGovList replaces the items, addAskGovList appends a page, and setPage and
 * setListEnd feed the next load-more request and the list footer. Pull-to-refresh, the retry
 * buttons and every resume after the first ask the presenter to refresh. When the title bar is
 * shown, ConfigLoadTask fetches and caches the configuration and turns its groups into tabs that
 * each open AskGovActivity.
 */
package com.galvovex.product.askgov.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.adapter.AskGovItemAdapter;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.askgov.presenter.AskGovPresenter;
import com.galvovex.product.askgov.view.AskGovView;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.event.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.view.RoundBackChange;
import com.galvovex.product.view.ThirdTabBarView;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AskGovListFragment extends NewsListBaseFragment implements AskGovView, NewsListBaseFragment.NewsListCallback {


    @Bind(R.id.newslist_fragment)
    ListViewOfNews listView;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar progressinner;
    @Bind(R.id.layout_error)
    View layout_error;
    @Bind(R.id.btn_refresh)
    Button btn_refresh;
    @Bind(R.id.error_text)
    TextView error_text;

    @Bind(R.id.layout_error2)
    View layout_error2;
    @Bind(R.id.btn_refresh2)
    Button btn_refresh2;
    @Bind(R.id.error_text2)
    TextView error_text2;

    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;

    @Bind(R.id.news_third_column)
    ThirdTabBarView thirdColumnBar;
    @Bind(R.id.third_column_bg)
    View thirdColumnLayout;

    @Bind(R.id.add_btn)
    FrameLayout askBtn;
    @Bind(R.id.ask_btn_back)
    RoundBackChange askBtnBackView;
    private Activity activity;
    private CacheManager dataCache;

    /**
     * Tabs built from the loaded configuration; null until ConfigLoadTask parses a "qa" object.
     */
    private ArrayList<Column> columns;

    private AskGovItemAdapter adapter;
    private BasePresenter presenter;
    private int groupId;
    private String columnName;
    private String columnType;
    /**
     * Last page number given by the presenter through setPage, sent back with the next load-more
     * request.
     */
    private int page;
    private boolean pendingLoad = true;
    private boolean showTitleBar;
    private Column column;

    /**
     * The only list of loaded items; it is cleared and refilled in place, so the adapter keeps the
     * same instance.
     */
    private ArrayList<AskGovBean> items = new ArrayList<>();
    private boolean loadingMore = false;
    private QaConfBean qaConfig;
    /**
     * Read from the "add_btn" argument; the ask button is shown only when this is empty.
     */
    private String askButtonText = "";

    @Override
    protected void initData() {
        activity = getActivity();

        dataCache = CacheManager.getInstance(context);

        // The presenter receives groupId as a value, so it uses whatever getBundleExtras stored
        // beforehand.
        presenter = new AskGovPresenter(context, this, readerApp, groupId);
        presenter.start();
    }

    @Override
    protected void getBundleExtras(Bundle args) {
        groupId = args.getInt("groupId");
        askButtonText = args.getString("add_btn");
        showTitleBar = args.getBoolean("isShowTitleBar");
        column = (Column) args.getSerializable("column");
        if (column != null) {
            columnType = column.getColumnType();
            columnName = column.getColumnName();
        }
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setListView(listView, this);

        // The in-page title bar appears only for column type "4003" when the arguments ask for a
        // title bar. Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType) && showTitleBar) {
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarTV.setText(columnName);
            toolbarTV.setTextColor(getResources().getColor(R.color.white));
            if (readerApp.themeConfig != null && !StringUtils.isBlank(readerApp.themeConfig.getThemeColor())) {
                toolbarLayout.setBackgroundColor(Color.parseColor(readerApp.themeConfig.getThemeColor()));
            }
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }

        // Both retry buttons refresh the current group from the start.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AskGovPresenter)presenter).refreshData(groupId);
            }
        });

        btn_refresh2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AskGovPresenter)presenter).refreshData(groupId);
            }
        });


        updateAskButtonColor();

        // Without a title bar, the button's layout params from the layout file are replaced: it is
        // pinned bottom-left, 108dp above the bottom edge.
        if (!showTitleBar) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT | Gravity.BOTTOM;
            params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 108));
            askBtn.setLayoutParams(params);
        }
        if(TextUtils.isEmpty(askButtonText)){
            askBtn.setVisibility(View.VISIBLE);
        }else {
            askBtn.setVisibility(View.GONE);
        }

        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes to the submit screen with the loaded configuration and
                // column. The configuration stays null unless ConfigLoadTask has finished, and
                // that task runs only with the title bar. Other users are sent to the login
                // screen.
                if (ReaderApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(activity,AskGovSubmitActivity.class);
                    Bundle extras =new Bundle();
                    extras.putSerializable("configSerializable",qaConfig);
                    extras.putSerializable("column", column);
                    intent.putExtras(extras);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, NewLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        if (showTitleBar) {
            // From Honeycomb on, execute() runs tasks one at a time on a shared serial executor,
            // so later releases use the thread pool to avoid waiting behind other tasks.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
                new ConfigLoadTask().execute();
            } else {
                new ConfigLoadTask().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Makes the first onResume skip its refresh, because the presenter's start already loads the
     * first data.
     */
    private boolean firstResume = true;

    private void updateAskButtonColor() {
        // Gray is applied first and a theme color then overwrites it, so a configured theme color
        // wins even in gray mode.
        if (isGrayMode) {
            askBtnBackView.setBackColor(DrawableUtils.GRAY_COLOR);
        }
        if (readerApp != null && readerApp.themeConfig != null && !DateFormatter.isEmpty(readerApp.themeConfig.getThemeColor())) {
            askBtnBackView.setBackColor(Color.parseColor(readerApp.themeConfig.getThemeColor()));
        }
    }

    private void createAdapter() {
        // The adapter is created on the first data delivery and gets the shared items list.
        adapter = new AskGovItemAdapter(context, getActivity(), items, column, false);
        listView.setAdapter(adapter);
    }

    private void refreshList() {
        if (adapter != null) {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        } else {
            createAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; every later one, such as when another activity
        // closes over this one, reloads the group.
        if (firstResume || presenter == null) {
            firstResume = false;
        } else {
            ((AskGovPresenter) presenter).refreshData(groupId);
        }
    }

    @Override
    public void showLoading() {
        if (progressinner != null) {
            progressinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progressinner != null) {
            progressinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String text) {

    }

    @Override
    public void showException(String text) {

    }

    @Override
    public void onRefresh() {
        loadingMore = true;
        ((AskGovPresenter) presenter).refreshData(groupId);
    }

    @Override
    public void onLoadMore() {
        // Offline, no request is made and the footer is released at once, so it does not stay in
        // its loading state.
        if (InfoHelper.checkNetWork(context)) {
            ((AskGovPresenter) presenter).loadMoreData(items.size(), groupId,page);
        } else {
            listView.onLoadComplete();
        }
    }

    @Override
    public void setAskGovList(ArrayList<AskGovBean> entities) {
        // Clearing and refilling in place keeps the list the adapter already holds in step with
        // it.
        items.clear();
        items.addAll(entities);
        refreshList();
        isFirstLoad = false;
        progressinner.setVisibility(View.GONE);
        listView.onLoadComplete();
    }

    @Override
    public void addAskGovList(ArrayList<AskGovBean> entities) {
        // A null or empty page leaves the list unchanged, but the footer is still released.
        if (entities != null && entities.size() > 0) {
            items.addAll(entities);
            refreshList();
        }
        listView.onLoadComplete();
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void setListEnd(boolean isListEnd) {
        // The footer takes "more pages can be loaded" and the current item count.
        updateFooterView(!isListEnd, items.size());
    }

    @Override
    public void showEmptyView(boolean show) {
        if (show) {
            layout_error.setVisibility(View.VISIBLE);
            error_text.setText("抱歉,暂无问政内容可显示...");
        } else {
            layout_error.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSecondEmptyView(boolean show) {
        if (show) {
            layout_error2.setVisibility(View.VISIBLE);
            error_text2.setText("抱歉,暂无问政内容可显示...");
        } else {
            layout_error2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(boolean first, boolean second) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ask_gov_list_fragment;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Loads the Q&A configuration, caches it and builds the group tabs from it.
    private class ConfigLoadTask extends AsyncTask<Void, Integer, String> {

        /**
         * Runs off the main thread; the URL is the app's API base with the app id as a query
         * parameter.
         */
        @Override
        protected String doInBackground(Void... voids) {
            String url = readerApp.apiUrl + "getConfig?appID=" + ReaderApplication.appId;
            return HttpUtil.doGet(url);
        }

        @Override
        protected void onPostExecute(String data) {
            // An empty response leaves the cache, configuration and tabs unchanged.
            if (!DateFormatter.isEmpty(data)) {
                // The raw response is cached under a key with the site id before it is parsed, so
                // it is stored even if parsing fails later.
                cache.put("getCats_QA_siteID_" + ReaderApplication.siteId, data);
                ResultBean resultBean = ResultBean.objectFromData(data);
                if (resultBean != null && resultBean.getData() != null) {
                    // Reset first, so a response without a "qa" object leaves no older
                    // configuration behind; columns then keeps its earlier value.
                    qaConfig = null;
                    try {
                        JSONObject root = new JSONObject(resultBean.getData().toString());
                        JSONObject jo = root.optJSONObject("qa");
                        if (jo != null) {
                            qaConfig = JsonUtils.parseQaConfig(jo.toString());

                            columns = new ArrayList<Column>();
                            if (qaConfig != null) {
                                // One Column per configured group, in order. With three groups
                                // there are three tabs, and tab i maps to group i.
                                for (int i = 0; i < qaConfig.getGroups().size(); i++) {
                                    Column qaWeb = new Column();
                                    qaWeb.setColumnId(qaConfig.getGroups().get(i).getGroupId());
                                    qaWeb.setColumnName(qaConfig.getGroups().get(i).getGroupName());
                                    columns.add(qaWeb);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (showTitleBar) {
                    setupThirdColumnBar();
                }
            }
        }
    }

    private void setupThirdColumnBar() {
        // With no groups the tab bar stays hidden, since nothing in this class makes it visible
        // otherwise.
        if (columns != null && columns.size() > 0) {
            thirdColumnLayout.setVisibility(View.VISIBLE);
            thirdColumnBar.setData(context, columns, true, 0, new BaseActivity.OnTabClickListener() {

                @Override
                public void onTabClick(final int index) {
                    // A tap opens AskGovActivity for that group's id and name, with this
                    // fragment's column. A group whose name is null is ignored.
                    final int groupId = columns.get(index).getColumnId();
                    String groupName = columns.get(index).getColumnName();

                    if (groupName != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, AskGovActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("groupId", groupId);
                        extras.putString("groupName", groupName);
                        extras.putSerializable("column", column);
                        intent.putExtras(extras);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void showNetError() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(AdapterRefreshEvent event) {
        // Only events of type 2 redraw the rows, and only once an adapter exists, that is, after
        // the first data arrived.
        if(event.type == 2) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
