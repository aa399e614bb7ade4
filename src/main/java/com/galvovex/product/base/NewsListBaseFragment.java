package com.galvovex.product.base;

import com.galvovex.product.config.Settings;
import com.galvovex.product.widget.ListViewOfNews;

/**
 * Base of the fragments built around one news list (ListViewOfNews): it wires the list's pull-down
 * refresh and load-more to the page's callback and keeps the list's paging state.
 *
 * One thing under several names, joined as in BaseFragment: the list is attached with
 * setListView, bindListView or initNewsListView (all the same) and is then in both listView and
 * mListView; the end of a page is reported with setLoadMoreState or updateFooterView (both take
 * "more pages can be loaded" and the number of rows); the refresh flags isRefreshing, isRefresh and
 * refreshing are set together; isPullRefreshEnabled() calls isRefreshEnabled(); the callbacks
 * onRefresh -> refreshData and onLoadMore -> loadMore.
 */
public abstract class NewsListBaseFragment extends BaseFragment {

    /** The list's callbacks: a pull-down refresh and a request for the next page. */
    public interface NewsListCallback {
        void onRefresh();

        void onLoadMore();
    }

    /** The older name of NewsListCallback. */
    public interface ListViewListener extends NewsListCallback {
    }

    protected ListViewOfNews listView;
    protected ListViewOfNews mListView;

    protected boolean isRefreshing;
    protected boolean isRefresh;
    protected boolean refreshing;
    protected boolean isLoadingMore;
    protected boolean hasMore = true;

    /** The reader's list settings (image mode), read again by lists when they resume. */
    protected Settings cacheInfo;

    /** Attaches the page's news list: pull-down calls callback.onRefresh, the last row onLoadMore. */
    protected void setListView(ListViewOfNews list, final NewsListCallback callback) {
        listView = list;
        mListView = list;
        if (list == null) {
            return;
        }
        list.setPullRefreshEnable(isPullRefreshEnabled());
        list.setLoadMoreEnable(isLoadMoreEnabled());
        list.setOnRefreshListener(new ListViewOfNews.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setRefreshing(true);
                if (callback != null) {
                    callback.onRefresh();
                }
            }
        });
        list.setOnLoadMoreListener(new ListViewOfNews.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                if (callback != null) {
                    callback.onLoadMore();
                }
            }
        });
    }

    protected void bindListView(ListViewOfNews list, NewsListCallback callback) {
        setListView(list, callback);
    }

    protected void initNewsListView(ListViewOfNews list, NewsListCallback callback) {
        setListView(list, callback);
    }

    /**
     * A page arrived: hasMore tells whether another page can be loaded, count is the number of rows
     * now in the list. Ends the refresh and the page load shown by the list.
     */
    protected void setLoadMoreState(boolean hasMore, int count) {
        this.hasMore = hasMore;
        isLoadingMore = false;
        setRefreshing(false);
        if (listView != null) {
            listView.onRefreshComplete();
            listView.onLoadComplete();
            listView.setLoadMoreEnable(isLoadMoreEnabled() && hasMore && count > 0);
        }
    }

    protected void updateFooterView(boolean hasMore, int count) {
        setLoadMoreState(hasMore, count);
    }

    private void setRefreshing(boolean value) {
        isRefreshing = value;
        isRefresh = value;
        refreshing = value;
    }

    protected boolean isPullRefreshEnabled() {
        return isRefreshEnabled();
    }

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /** The reader's list settings, or null before the application is known. */
    protected Settings getCacheInfo() {
        return readerApp != null ? readerApp.settings : null;
    }

    // ---- the list callbacks under their other names ----

    public void onRefresh() {
        refreshData();
    }

    public void refreshData() {
    }

    public void onLoadMore() {
        loadMore();
    }

    public void loadMore() {
    }
}
