/*
 * Shows a pull-to-refresh list whose subclass supplies the presenter, the adapter, the empty text
 * and the empty icon. initViewsAndEvents builds the shared items list and the adapter, binds the
 * list view to this fragment's refresh callbacks and starts the presenter. The presenter then
 * hands back pages through setItems, which replaces the list, or appendItems, which adds to it.
 * Both update the load-more state and redraw the adapter. An empty result hides the list and shows
 * the empty text with its icon above it. Loading waits for the first visibility, and loadMore and
 * refreshData forward to the stored presenter.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.product.R;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.memberCenter.view.MemberListView;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public abstract class BaseListFragment extends NewsListBaseFragment implements  NewsListBaseFragment.NewsListCallback,MemberListView {

    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    @Bind(R.id.newslist_fragment)
    ListViewOfNews newsListView;
    /**
     * Created in initViewsAndEvents, so setItems or appendItems called before view setup would
     * find it null.
     */
    public List items;
    @Bind(R.id.myquiz_prepare_ll)
    TextView emptyTextView;
    /**
     * Stays null when createAdapter returns null; in that case the list is not bound and no
     * presenter is started.
     */
    private BaseAdapter adapter;

    @Bind(R.id.title_bar_layout)
    View title_bar_layout;
    public Column column;
    /**
     * Assigned only when an adapter exists; loadMore and refreshData call it without a null check.
     */
    private ListPresenter presenter;

    public abstract String getEmptyText();

    protected abstract ListPresenter createPresenter();

    protected abstract BaseAdapter createAdapter();

    protected abstract int getEmptyIconRes();

    @Override
    protected void onFirstUserVisible() {
        // Calls createPresenter again instead of using the stored field, so this first load goes
        // through whatever instance that factory returns.
        createPresenter().loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.news_column_list_fragment;
    }

    @Override
    protected void readArguments(Bundle bundle) {
        // Expects a Column stored as Serializable under the key "column"; the cast throws if
        // another type is stored there.
        column=(Column) bundle.getSerializable("column");
    }

    /*
    初始化数据
     */

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        title_bar_layout.setVisibility(View.GONE);
        initProgressBar();

        // Created before the adapter and before the presenter starts, so callbacks that arrive
        // early already have a list to fill.
        items = new ArrayList();
        adapter = createAdapter();
        if (adapter != null) {

            newsListView.setAdapter(adapter);
            // Assigns the base-class listView field before bindListView, which wires this fragment
            // as the refresh and load-more callback.
            listView = newsListView;
            bindListView(listView, this);
            presenter = createPresenter();
            if (presenter != null)
                presenter.start();
        }

    }

    private void initProgressBar() {
        // themeColor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise it
        // throws IllegalArgumentException.
        proNewslist.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(String msg) {

    }

    /**
     * 添加内容
     * @param items
     */
    @Override
    public void appendItems(List items) {
        // A null or empty page ends paging: load more is switched off and the existing items and
        // adapter are left untouched.
        if (items == null || items.size() <= 0) {
            setLoadMoreState(false, 0);
        }else {
            this.items.addAll(items);
            // Only a full page keeps load more on. If PAGE_SIZE were 20, a page of 20 after 20
            // items enables it at 40, while a page of 13 disables it at 33.
            if (items.size() == ListPresenter.PAGE_SIZE) {
                setLoadMoreState(true, this.items.size());
            } else {
                setLoadMoreState(false, this.items.size());
            }
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * 展示空内容
     */
    @Override
    public void showEmpty() {
        // Passes the count already held, so load more turns off without changing how many items
        // are kept.
        setLoadMoreState(false, items.size());
        // isAdded prevents view and resource access once the fragment is detached, because
        // getResources throws when no host is attached.
        if (isAdded())
        newsListView.setVisibility(View.GONE);
        if (emptyTextView != null && isAdded()) {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getEmptyText());
            Drawable drawable = getResources().getDrawable(getEmptyIconRes());
            // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
            // minimum width and height and placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            emptyTextView.setCompoundDrawables(null, drawable, null, null);
        }

    }

    @Override
    public void showLoading() {

        if (proNewslist != null)
        proNewslist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        // The null checks let this run even after the bound views are gone.
        if (newsListView!=null)
        newsListView.onRefreshComplete();
        if (proNewslist != null)
        proNewslist.setVisibility(View.GONE);
    }

    @Override
    public void onRetry() {

    }

    /**
     * 设置内容
     * @param items
     */
    @Override
    public void setItems(List items) {
        // Replaces the list instead of merging into it; a null argument throws at addAll before
        // any view changes.
        this.items.clear();
        this.items.addAll(items);
        if (items.size() > 0) {
            if (items.size() == ListPresenter.PAGE_SIZE) {
                setLoadMoreState(true, this.items.size());
            } else {
                setLoadMoreState(false, this.items.size());
            }
            if (emptyTextView != null && emptyTextView.getVisibility() == View.VISIBLE)
                emptyTextView.setVisibility(View.GONE);
            newsListView.setVisibility(View.VISIBLE);
        } else {
            // An empty result goes to showEmpty, which also turns load more off.
            showEmpty();
        }

        // Runs in both branches, so a list cleared to empty is redrawn as well.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void loadMore() {
        presenter.loadData();
    }

    @Override
    public void refreshData() {
        // Without a network connection the refresh spinner is stopped at once instead of asking
        // the presenter to refresh.
        if (InfoHelper.checkNetWork(context)) {
            presenter.refresh();
        } else {
            newsListView.onRefreshComplete();
        }
    }
}
