/*
 * Shows the user's subscribed columns. The main list uses SubscribeAdapter with exactly two rows:
 * an add row that opens AddSubscribeColumnActivity, and a container row whose views hold the
 * subscribed columns, an empty message and a progress bar. Building the container row asks the
 * SubscribeColumnPresenter for the subscribed columns, and the presenter answers through
 * updateUserColumns, setSubscribedColumns, showColumnArticles and showInsertModules. The last two
 * each store their part and rebuild a SubscribeColumnAdapter from both the current articles and
 * the insert modules, so whichever arrives later shows the full set. The member id given to the
 * presenter is read again from the account before each reload.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.presenter.SubscribeColumnPresenter;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.SubscribeView;
import com.galvovex.product.home.ui.AddSubscribeColumnActivity;
import com.galvovex.product.home.ui.adapter.SubscribeColumnAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.FragmentCallback;
import com.galvovex.product.view.NfProgressBar;
import com.galvovex.product.widget.LinearLayoutForListView;
import com.galvovex.product.widget.ListViewOfNews;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * 订阅页面
 */
public class NewsSubscribeFragment extends NewsListBaseFragment implements
        NewsListBaseFragment.NewsListCallback, SubscribeView, FragmentCallback {

    private Column column;
    /**
     * Parent column id from the "thisAttID" argument; it is passed to each SubscribeColumnAdapter
     * and, under "theParentColumnId", to the add screen.
     */
    private int attId;

    /**
     * Latest insert modules. This stays null until showInsertModules runs, and showColumnArticles
     * treats null as no modules.
     */
    private ArrayList<InsertModuleBean> insertModules;
    /**
     * These three views belong to row 1 of SubscribeAdapter and are null until that row is first
     * built.
     */
    private LinearLayoutForListView columnListView;
    private TextView emptyView;
    private NfProgressBar progressBar;
    private SubscribeColumnPresenter subscribePresenter;
    @Bind(R.id.subscribe_main_newslist)
    ListViewOfNews subscribeListView;
    private SubscribeAdapter adapter;
    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;

    private String tag = "NewsSubscribeFragment";
    private HashMap<Integer, Object> pendingObjects = new HashMap<>();
    /**
     * Articles keyed by integer, as last delivered by the presenter; it starts empty, so the show
     * checks work before any data arrives.
     */
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles = new HashMap<>();
    /**
     * Stays "0" while no logged-in member has been found; otherwise holds the member's uid.
     */
    private String memberUid = "0";//已注册会员编号
    public CacheManager cacheManager = CacheManager.getInstance(ReaderApplication.instance);
    private String deviceId;
    /**
     * Replaced by setSubscribedColumns and cleared on refresh.
     */
    private ArrayList<Column> subscribedColumns = new ArrayList<>();

    @Override
    public void showProgress() {
        proNewslist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        proNewslist.setVisibility(View.GONE);
    }


    @Override
    protected void onUserVisible() {
        Log.i(tag, "onUserVisible: ");
        // The flag is cleared before reloading, so one change leads to one reload; the reload
        // itself needs the presenter that onFirstUserVisible creates.
        if (config.subscribeChanged) {
            config.subscribeChanged = false;
            if (subscribePresenter != null) {
                // With no account or no member, memberUid keeps its previous value, which is "0"
                // unless a member was found earlier.
                Account account = getAccountInfo();
                if (account != null) {
                    Account.MemberEntity user = account.getMember();
                    if (user != null) {
                        memberUid = user.getUid();
                    }
                }
                subscribePresenter.memberUid = memberUid;
                subscribePresenter.loadSubscribeColumns();
            }
        }
    }

    @Override
    protected void onUserInvisible() {
        Log.i(tag, "onUserInvisible: ");
    }

    @Override
    protected int getContentLayoutId() {
        Log.i(tag, "getContentViewLayoutID: ");
        return R.layout.newssubscribcolumn;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        Log.i(tag, "initViewsAndEvents: ");
        initNewsListView(subscribeListView,this);
        subscribeListView.setHeaderDividersEnabled(false);
        Account account = getAccountInfo();
        if (account != null) {
            Account.MemberEntity user = account.getMember();
            if (user != null) {
                memberUid = user.getUid();
            }
        }
        // Read once here and handed to the presenter when it is created in onFirstUserVisible.
        deviceId = DensityUtil.getDeviceId(context);
    }

    @Override
    protected void readArguments(Bundle args) {
        Log.i(tag, "getBundleExtras: ");
        // With no arguments, attId stays 0 and column stays null.
        if (args != null) {
            attId = args.getInt("thisAttID");
            column = (Column) args.getSerializable("column");
        }
    }

    @Override
    protected void onFirstUserVisible() {
        Log.i(tag, "onFirstUserVisible: ");
        // Row 1 of this adapter calls subscribePresenter, so the presenter has to be set before
        // the list builds that row.
        adapter = new SubscribeAdapter();
        if (adapter != null) {
            subscribeListView.setAdapter(adapter);
        }
        subscribePresenter = new SubscribeColumnPresenter(context, this,
                column.getColumnId(), deviceId, memberUid, config);
    }

    @Override
    public void onRefresh() {
        // Both cached column lists are emptied first, so the refresh starts from nothing; the
        // presenter then reloads with the current member id.
        config.userColumns.clear();
        subscribedColumns.clear();
        Account account = getAccountInfo();
        if (account != null) {
            Account.MemberEntity user = account.getMember();
            if (user != null) {
                memberUid = user.getUid();
            }
        }
        subscribePresenter.memberUid = memberUid;
        subscribePresenter.refresh(subscribeListView);
    }

    @Override
    public void updateUserColumns(ArrayList<Column> columns) {
        // The shared config list is replaced rather than filled, so the old list object is left as
        // it was.
        config.userColumns = columns;
    }

    @Override
    public void setSubscribedColumns(ArrayList<Column> subColumns) {
        subscribedColumns = subColumns;
    }


    @Override
    public void showColumnArticles(HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles) {
        Log.i(tag, "getSubscribeColumnArticalsList: " + "columnArticles:" + columnArticles);
        this.columnArticles = columnArticles;
        // Content shows when at least one article entry exists (with a non-null subscribed list)
        // or at least one insert module exists. For example, no articles but 2 modules still shows
        // the list, while both empty shows emptyView.
        if ((subscribedColumns != null && columnArticles != null
                && columnArticles.size() > 0) || (insertModules != null
                && insertModules.size() > 0)) {
            // A new adapter is built on each call from the given articles and the stored modules.
            SubscribeColumnAdapter mAdapter = new SubscribeColumnAdapter(context, config, attId, column, this);
            mAdapter.setColumnArticles(columnArticles);
            mAdapter.setInsertModules(insertModules);
            // If row 1 has not been built yet, nothing is attached and the data waits in the
            // fields for the next show call.
            if (columnListView != null) {
                columnListView.setAdapter(mAdapter);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                columnListView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            columnListView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showInsertModules(ArrayList<InsertModuleBean> insertModules) {
        // Unlike showColumnArticles, this also hides the main progress bar.
        hideProgress();
        this.insertModules = insertModules;
        // Same rule as showColumnArticles, using the stored articles and the new modules.
        if ((subscribedColumns != null && columnArticles != null
                && columnArticles.size() > 0) || (insertModules != null
                && insertModules.size() > 0)) {
            SubscribeColumnAdapter mAdapter = new SubscribeColumnAdapter(context, config, attId, column, this);
            mAdapter.setColumnArticles(columnArticles);
            mAdapter.setInsertModules(insertModules);
            if (columnListView != null) {
                columnListView.setAdapter(mAdapter);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                columnListView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            columnListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {

    }


    @Override
    public void onItemClick(int position, int columnId, View view) {

    }

    @Override
    public void onEmpty() {

    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        // Load-more is off; this page only refreshes.
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    private class SubscribeAdapter extends BaseAdapter {

        /**
         * Always two rows: 0 is the add button and 1 is the column container.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call inflates a fresh layout.
            if (position == 0) {
                convertView = View.inflate(context, R.layout.subscribe_top_add, null);
                LinearLayout addButton = (LinearLayout) convertView.findViewById(R.id.subscribe_add);
                addButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent theIntent = new Intent(context, AddSubscribeColumnActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("theParentColumnId", attId);
                        theIntent.putExtras(bundle);
                        startActivity(theIntent);
                    }
                });
                ImageView add_iv = (ImageView) convertView.findViewById(R.id.sub_add_icon);
                // In night mode the add icon is tinted with the shared filter color.
                if (nightMode) {
                    add_iv.setColorFilter(DrawableUtils.getFilterColor());
                }
            } else {
                convertView = View.inflate(context, R.layout.subscribe_listview, null);
                // Each build of row 1 rebinds the three fields to the new views and starts another
                // load, so the presenter's results land in the latest views.
                columnListView = (LinearLayoutForListView) convertView.findViewById(R.id.subscribe_columnitem_LV);
                emptyView = (TextView) convertView.findViewById(R.id.subscribe_no);
                progressBar = (NfProgressBar) convertView.findViewById(R.id.subscribe_list_progressbar);
                subscribePresenter.loadSubscribeColumns();
            }
            return convertView;
        }
    }
}
