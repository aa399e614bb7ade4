/*
 * Shows one news column as a list with pull-to-refresh and load-more, driven by a
 * NewsColumnPresenter. The column and parent column id come from the arguments, and the presenter
 * is created and started only the first time the page becomes visible. The presenter calls back
 * with a first page (through the two onNew... methods into showNewData), later pages
 * (appendNextData), the id to page from (setLastDocId) and whether more rows exist
 * (updateHasMore). All loaded rows are kept in newsData, which feeds a NewsListAdapter that is
 * built on the first delivery and updated after that.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.NewsColumnPresenter;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.ColumnDataListener;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.util.FragmentCallback;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsLocColumnListFragment extends NewsListBaseFragment
        implements NewsListBaseFragment.NewsListCallback, ColumnDataListener,
        FragmentCallback {

    private BasePresenter presenter;

    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListView;

    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    private String tag = "NewsLocColumnListFragment";
    private NewsListAdapter adapter = null;
    private Column column = null;
    private String columnName = "";//栏目名称
    protected int parentColumnId = 0;
    private int columnStyle;
    /**
     * Never reassigned in this class, so the adapter always receives 0.
     */
    private int offset = 0;

    /**
     * Paging cursor set by the presenter through setLastDocId and sent back by requestNextPage; it
     * is 0 until the first callback.
     */
    private int lastDocId = 0;
    /**
     * Every loaded row for this column; the adapter is built from this list and refreshed with it.
     */
    private ArrayList<HashMap<String, String>> newsData = new ArrayList<>();

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
        proNewslist.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(int position, int columnId, View view) {

    }

    @Override
    protected void readArguments(Bundle args) {
        column = (Column) args.getSerializable("column");
        parentColumnId = args.containsKey("theParentColumnID") ?
                args.getInt("theParentColumnID") : 0;
        LogUtil.d(tag, "theParentColumnId:" + parentColumnId);
        columnName = column.getColumnName();
        // An empty style string maps to 0. Otherwise the string must be a whole number, for
        // example "3" gives style 3, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        if (column.getColumnStyle().equalsIgnoreCase("")) {
            columnStyle = 0;
        } else {
            columnStyle = Integer.parseInt(column.getColumnStyle());
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // The presenter is built here rather than in readArguments, so no request goes out until
        // the user first sees this page; later visits only log.
        presenter = new NewsColumnPresenter(context, this, column, parentColumnId, config);
        presenter.start();
    }

    @Override
    protected void onUserVisible() {
        LogUtil.d(logTag, logTag + "-onUserVisible-");
    }

    @Override
    protected void onUserInvisible() {
        LogUtil.d(logTag, logTag + "-onUserInvisible-");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.news_column_list_fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initNewsListView(newsListView, this);
        newsListView.setHeaderDividersEnabled(false);
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void updateLoadState(boolean isRefresh, boolean hasMore) {
        // The header spinner is started only for a refresh, while hasMore is stored in either
        // case.
        this.refreshing = isRefresh;
        if (isRefresh) {
            newsListView.startRefresh();
        }
        this.hasMore = hasMore;
    }

    public void showNewData(ArrayList<HashMap<String, String>> list) {
        LogUtil.d(logTag, logTag + "-getNewData-" + list.size());
        // A first page replaces everything loaded before, and then the refresh that
        // updateLoadState started is stopped.
        newsData.clear();
        newsData.addAll(list);
        refreshAdapter();
        refreshing = false;
        newsListView.stopRefresh();
    }

    @Override
    public void onNewDataLoaded(ArrayList<HashMap<String, String>> list,
                                ArrayList<HashMap<String, String>> ads) {
        showNewData(list);
    }

    @Override
    public void onNewDataWithModules(ArrayList<HashMap<String, String>> list,
                                     ArrayList<HashMap<String, String>> ads,
                                     List<InsertModuleBean> modules) {
        showNewData(list);
    }

    @Override
    public void setLastDocId(int lastDocId) {
        this.lastDocId = lastDocId;
    }

    @Override
    public void updateHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        // The current row count goes along with the flag, for example 20 after one page of 20
        // rows.
        setLoadMoreState(hasMore, newsData.size());
    }

    @Override
    public void appendNextData(ArrayList<HashMap<String, String>> list) {
        // An empty page changes nothing. Otherwise the rows are added to the end, or replace the
        // whole list when isRefresh is set.
        if (list.size() > 0) {
            LogUtil.d(logTag, logTag + "-getNextData-" + list.size());
            if (isRefresh) {
                newsData.clear();
            }
            newsData.addAll(list);
            refreshAdapter();
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onRefresh() {
        ((NewsColumnPresenter) presenter).refresh();
    }


    @Override
    public void onLoadMore() {
        // Without a network no request is sent; only stopRefresh is called.
        if (InfoHelper.checkNetWork(context)) {
            requestNextPage();
        } else {
            newsListView.stopRefresh();
        }
    }

    private void setupAdapter() {
        // Runs on the first delivered page: the adapter is created over newsData and attached, and
        // the list is given the column id.
        adapter = createAdapter();
        if (adapter != null) {
            newsListView.setAdapter(adapter);
        }
        newsListView.setDateByColumnId(column.getColumnId());
    }

    private void refreshAdapter() {
        // Before the first page there is no adapter, so the first call builds one from the current
        // rows instead of updating it.
        if (adapter != null) {
            adapter.updateData(newsData, column);
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }
    }

    private NewsListAdapter createAdapter() {
        LogUtil.d(logTag, logTag + "-currentColumn-" + column.toString());
        // Besides the rows, the adapter gets the column's top count, the parsed style and this
        // fragment as its callback.
        return new NewsListAdapter(activity, newsData,
                parentColumnId, columnName,
                column.getColumnTopNum(), offset, columnStyle,
                column, this);
    }

    private void requestNextPage() {
        LogUtil.d(logTag, logTag + "-getNextData-thisLastdocID:" + lastDocId);
        ((NewsColumnPresenter) presenter).loadNextData(lastDocId);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onColumnSelected(Column column) {
    }

}
