/*
 * Hosts a TabLayout over a ViewPager with one fragment per column. Columns from the "columns"
 * argument fill the pager when the views are set up. The first time the page is visible, the
 * server's sub-columns for the "thisAttID" parent replace them, if any exist. setupViewPager reads
 * titles from the columns field, so that field must already match the fragment list it is given. A
 * back button finishes the host activity.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.LogUtil;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class TabViewPagerFargment extends BaseFragment {
    @Bind(R.id.tablayout)
    TabLayout mTabLayout;

    @Bind(R.id.viewpager)
    ViewPager mViewpager;

    List<Column> columns = null;
    private List<Fragment> fragments;
    private NewsFragmentPagerAdapter pagerAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.tab_viewpager_fragment;
    }

    @Override
    protected void initViewsAndEvents() {
        // Without argument columns, the pager is not set up here and waits for the server result.
        if(null!=columns){
            fragments = createFragments(columns);
            setupViewPager(fragments);
        }

    }

    @Override
    protected void readArguments(Bundle args) {
        // Unchecked cast: the argument must hold a List of Column, and a missing key yields null.
        columns = (List<Column>) args.getSerializable("columns");
    }

    /** The column's sub-columns from the server, in its order, become the tabs; with none the default stays. */
    @Override
    protected void onFirstUserVisible() {
        new NewsServerClient(readerApp.apiUrl, this).get("getColumns", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                ArrayList<Column> subColumns = data == null ? new ArrayList<Column>() : NewsServerClient.toColumns(data);
                if (subColumns.size() > 0) {
                    // The field is replaced before setupViewPager because titles are read from it.
                    // For example, 4 sub-columns give 4 fragments and 4 tab titles in server
                    // order.
                    columns = subColumns;
                    setupViewPager(createFragments(columns));
                }
            }
        }, "siteId", ReaderApplication.siteId, "parentColumnId", getArguments().getInt("thisAttID"));
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onEmpty() {

    }

    @OnClick(R.id.back_bt)
    public void onClick(View view)
    {
        switch (view.getId()){
            case R.id.back_bt:
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }

    private List<Fragment> createFragments(List<Column> columns){
        List<Fragment> fragments =  new ArrayList<>();
        // One fragment per column in list order, made by ColumnFragmentFactory with null as its
        // second argument, so pager page i shows columns.get(i).
        for(int i=0;i<columns.size();i++) {
            Column mColumn = columns.get(i);
            LogUtil.d(logTag, logTag + "-getNewsViewPagerFragments-" + mColumn.getColumnStyle());
            Fragment fragment = ColumnFragmentFactory
                    .createFragment(mColumn, null);
            fragments.add(fragment);
        }
        return fragments;
    }

    private void setupViewPager(List<Fragment> fragments) {
        List<String> titles = new ArrayList<>();
        // Titles come from the columns field, not from the fragments argument, so both must hold
        // the same columns in the same order.
        for (Column column : columns) {
            titles.add(column.getColumnName());
        }
        // An existing adapter is updated in place instead of being replaced. A view made again
        // while the fragment was kept gets it on its new pager first, which shows the kept pages.
        if (pagerAdapter == null) {
            pagerAdapter = new NewsFragmentPagerAdapter(getPagerFragmentManager(), fragments, titles);
            mViewpager.setAdapter(pagerAdapter);
        } else {
            if (mViewpager.getAdapter() == null) {
                mViewpager.setAdapter(pagerAdapter);
            }
            pagerAdapter.updateData(fragments, titles);
        }
        LogUtil.d(logTag, logTag + "--titles--" + titles.toString());

        //下划线
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(themeColor));
        //未选中 选中
        mTabLayout.setTabTextColors(getResources().getColor(R.color.text_color_333), Color.parseColor(themeColor));
        // Runs after the adapter is set or updated, so the tabs are rebuilt from the pager's
        // current pages and titles. The indicator and selected text use themeColor, and unselected
        // text uses a fixed color resource.
        mTabLayout.setupWithViewPager(mViewpager);
    }
}
