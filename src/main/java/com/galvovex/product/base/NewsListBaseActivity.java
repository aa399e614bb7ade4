package com.galvovex.product.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.widget.ListViewOfNews;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the screens that are one news list: BaseActivity's content view, binding and hooks,
 * plus the list's refresh and load-more wiring (initListView), the page name reported to
 * analytics, and the names these screens use for the application (app) and context (context).
 * Order: onPreCreate, then (BaseActivity) the content view getLayoutId(), ButterKnife, initView.
 */
public abstract class NewsListBaseActivity extends BaseActivity {

    /** Hears the list that initListView wired up. */
    public interface NewsListCallback {
        /** The list was scrolled to its last row (only when isLoadMoreEnabled). */
        void onLoadMore();

        /** The list's content is to be loaded again from the start. */
        void reload();
    }

    protected Context context;
    protected ReaderApplication app;
    protected NewsListCallback newsListCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        app = (ReaderApplication) getApplication();
        onPreCreate(savedInstanceState);
        if (!isShowTitleBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getPageName() != null) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getPageName() != null) {
            MobclickAgent.onPageEnd(getPageName());
        }
    }

    /**
     * Wires the screen's list to the callback: pull-to-refresh (when isRefreshEnabled) reloads,
     * reaching the last row (when isLoadMoreEnabled) asks for the next page. The bottom bar (a
     * view tagged "bottomBar" in the layout, when there is one) shows only when isShowBottomBar.
     */
    protected void initListView(ListViewOfNews listView, NewsListCallback callback) {
        newsListCallback = callback;
        View bottomBar = getWindow().getDecorView().findViewWithTag("bottomBar");
        if (bottomBar != null) {
            bottomBar.setVisibility(isShowBottomBar() ? View.VISIBLE : View.GONE);
        }
        if (listView == null || callback == null) {
            return;
        }
        listView.setPullRefreshEnable(isRefreshEnabled());
        listView.setLoadMoreEnable(isLoadMoreEnabled());
        listView.setOnRefreshListener(new ListViewOfNews.OnRefreshListener() {
            @Override
            public void onRefresh() {
                newsListCallback.reload();
            }
        });
        listView.setOnLoadMoreListener(new ListViewOfNews.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                newsListCallback.onLoadMore();
            }
        });
    }

    /** The logged-in account, or null. */
    protected Account getAccountInfo() {
        return app == null ? null : app.getAccountInfo();
    }

    /** These screens read the launch intent themselves, in initView. */
    @Override
    protected void initData(Bundle extras) {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** Runs before the content view is set. */
    protected abstract void onPreCreate(Bundle savedInstanceState);

    protected abstract boolean isRefreshEnabled();

    /** The page name for analytics; null for none. */
    protected abstract String getPageName();

    protected abstract boolean isLoadMoreEnabled();

    protected abstract boolean isShowTitleBar();

    protected abstract boolean isShowBottomBar();
}
