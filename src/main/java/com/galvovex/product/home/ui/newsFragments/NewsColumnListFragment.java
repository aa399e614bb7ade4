/*
 * Shows one news column as a pull-to-refresh, load-more list, choosing the row adapter from the
 * column's style string. Bundle extras from getBundleExtras set currentColumn before the view is
 * built. The presenter is created only when the fragment is first shown, so onRefresh, onLoadMore
 * and the refresh button depend on that having run. The presenter then calls back getNewData,
 * getNextData, getLiveNoticeData, setColumnConfig and getSubColumnsSuccess. Each callback refills
 * the shared dataList, splices module rows in with insertModuleData and pushes everything through
 * updateAdapter. EventBus events from elsewhere in the app trigger redraws or praise-count
 * updates.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.NewsListBaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.common.MapUtils;
import com.galvovex.product.home.bean.ColumBean;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.presenter.NewsColumnPresenter;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.home.ui.adapter.NewsAdapter;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.home.ui.adapter.PictorialAdapter;
import com.galvovex.product.home.ui.adapter.VideoAdapter;
import com.galvovex.product.home.view.ColumnConfigView;
import com.galvovex.product.home.view.LiveNoticeView;
import com.galvovex.product.home.view.NewsListView;
import com.galvovex.product.home.view.SubColumnView;
import com.galvovex.product.memberCenter.event.RefreshEvent;
import com.galvovex.product.memberCenter.event.message.ListViewToTopEvent;
import com.galvovex.product.memberCenter.event.message.PraiseEvent;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.util.AnalyticsHelper;
import com.galvovex.product.util.DataClickListener;
import com.galvovex.product.util.JsonUtils;
import com.galvovex.product.util.LogUtils;
import com.galvovex.product.util.NightModeUtils;
import com.galvovex.product.util.ToastUtils;
import com.galvovex.product.view.ThirdTabBarView;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.SearchHeaderView;
import com.galvovex.product.widget.TypefaceTextViewInCircle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's list, sub-column, live-notice and column-config view, and as the base
 * class's list listener, so most public methods here are callbacks rather than entry points.
 */
public class NewsColumnListFragment extends NewsListBaseFragment implements NewsListBaseFragment.ListViewListener,
    SubColumnView, NewsListView, LiveNoticeView, ColumnConfigView, DataClickListener {
  @Bind(R.id.newslist_fragment)
  ListViewOfNews newsListView;
  @Bind(R.id.third_column_bg)
  LinearLayout thirdColumnBg;
  @Bind(R.id.news_third_column)
  ThirdTabBarView thirdColumnView;
  @Bind(R.id.pro_newslist)
  MaterialProgressBar proNewslist;
  @Bind(R.id.main_news)
  LinearLayout layout;
  @Bind(R.id.add_btn)
  FloatingActionButton addBtn;
  @Bind(R.id.layout_error)
  LinearLayout layout_error;
  @Bind(R.id.btn_refresh)
  Button btn_refresh;
  @Bind(R.id.title_bar_layout)
  View titleBar;
  @Bind(R.id.tv_living_title)
  TypefaceTextViewInCircle titleName;
  @Bind(R.id.home_toolbar_layout)
  LinearLayout home_toolbar_layout;

  /**
   * Stays null until createAdapter's runnable runs; updateAdapter uses that null to choose between
   * building an adapter and pushing data into the existing one.
   */
  BaseAdapter listAdapter = null;
  SearchHeaderView searchHeaderView;
  Column currentColumn = null;
  private NewsColumnPresenter presenter;
  /**
   * Numeric form of the column style string, 0 when the string is empty; the value 3000002
   * switches the news adapter to interview style.
   */
  private int columnStyle;
  private String columnName = "";

  protected int parentColumnId = 0; // 父栏目id，如果有的话
  /**
   * Compared in onColumnsLoaded; when a reloaded copy of this column reports a different top
   * count, the adapter is rebuilt.
   */
  private int originalTopCount; //原始topCount （初始栏目页面配置的展示文章条数）

  private int scrollPosition = 0;//滚动位置
  /**
   * Filled by the presenter through setLastDocId and handed back to loadNextData to request the
   * following page.
   */
  private int lastDocId = 0; //上部的docid
  /**
   * The same list object is handed to every adapter and to setData, and it is cleared and refilled
   * in place rather than replaced.
   */
  protected ArrayList<HashMap<String, String>> dataList =
      new ArrayList<>();//添加一个数据列表变量，保存最新的docid，以免框架初始化内部的数据过来时引用错误

  /**
   * getNewData points this and lastInsertModules at the same list, so sorting lastInsertModules in
   * insertModuleData also reorders this one.
   */
  protected List<InsertModuleBean> insertModules = new ArrayList<>(); //当前新数据插入的模板数据
  protected List<InsertModuleBean> lastInsertModules = new ArrayList<>(); //上次的插入模板数据
  private ArrayList<LiveNotivceModel> liveNotices = new ArrayList<>();// 直播回插数据源
  /**
   * Set when live notices arrive; buildAdapter clears it once it has handed the notices to a new
   * NewsListAdapter.
   */
  private boolean insertLiveNotices = false;// 回插实时直播数据标记
  /**
   * Set by setColumnConfig and cleared the first time a NewsListAdapter receives currentColumn, in
   * either buildAdapter or updateAdapter.
   */
  private boolean insertColumnConfig = false;// 回插活动样式配置
  /**
   * Set by onRefresh and the refresh button; only getNewData clears it, and only for style "214"
   * after showing the toast.
   */
  private boolean isPullRefresh = false;// 下拉刷新标记
  private int thirdColumnIndex = 0; //显示三级栏目需要
  /**
   * fileId of the first row before a refresh; getNewData keeps it only if it reappears below the
   * top of the new page, and it is passed to NewsAdapter.setLastFileId.
   */
  private Integer lastTopFileId = 0; //刷新前首条数据的fileId

  private boolean showTitleBar = false;//首页标题
  private String columnType = ""; //栏目类型
  /**
   * Replaced on every getNewData call and given to NewsListAdapter alongside the article rows.
   */
  private ArrayList<HashMap<String, String>> webDataList; //网页数据

  @Override
  protected int getContentViewLayoutID() {
    return R.layout.news_column_list_fragment;
  }

  @Override
  protected void getBundleExtras(Bundle args) {
    // The args must carry a Column under "column"; the next line dereferences it with no null
    // check.
    currentColumn = (Column) args.getSerializable("column");
    originalTopCount = currentColumn.getTopCount();

    parentColumnId = args.containsKey("theParentColumnID") ? args.getInt("theParentColumnID") : 0;

    columnName = currentColumn.getColumnName();
    // An empty style maps to 0 and leaves columnType as "". Any other style must be a decimal
    // string, because parseInt throws NumberFormatException otherwise; for example "214" becomes
    // 214.
    if (currentColumn.getColumnStyle().equalsIgnoreCase("")) {
      columnStyle = 0;
    } else {
      columnStyle = Integer.parseInt(currentColumn.getColumnStyle());
      columnType = currentColumn.getColumnType();
    }
    showTitleBar = args.getBoolean("showTitleBar", false);
    LogUtils.d(TAG, TAG + "--columnStyle:" + columnStyle);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getContentViewLayoutID(), container, false);
    ButterKnife.bind(this, view);
    // The title bar appears only when the caller asked for it and the column type is "4003". The
    // theme colour string goes through Color.parseColor, which throws IllegalArgumentException on
    // text it cannot parse.
    if (showTitleBar && !StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
      titleBar.setVisibility(View.VISIBLE);
      titleName.setText(columnName);
      titleName.setTextColor(getResources().getColor(R.color.white));
      if (readApp.configBean != null && !StringUtils.isBlank(readApp.configBean.getThemeColor())) {
        titleBar.setBackgroundColor(Color.parseColor(readApp.configBean.getThemeColor()));
      }
    } else {
      titleBar.setVisibility(View.GONE);
    }
    // The home toolbar depends on homeConfig.toolbarStyle being 0 and the type being "4003", and
    // does not depend on showTitleBar.
    if (readApp.homeConfig.toolbarStyle == 0&&!StringUtils.isBlank(columnType)&&"4003".equals(columnType)) {
      home_toolbar_layout.setVisibility(View.VISIBLE);
      if (readApp.configBean!=null&&!StringUtils.isBlank(readApp.configBean.getThemeColor()))
        home_toolbar_layout.setBackgroundColor(Color.parseColor(readApp.configBean.getThemeColor()));
    }else{
      home_toolbar_layout.setVisibility(View.GONE);
    }
    return view;
  }

  @Override
  protected void onFirstUserVisible() {
    // The presenter only exists from this point on; refresh, load-more and the refresh button call
    // it with no null check.
    presenter = new NewsColumnPresenter(mContext, this, currentColumn, parentColumnId, readApp);
    // Seeds the previous top fileId before the first load so getNewData has something to search
    // for.
    lastTopFileId = presenter.getLastFileId();
    presenter.setNewsListView(this);

    if (currentColumn != null) {
      // Style index 225 also requests live notices, which come back through getLiveNoticeData.
      if (currentColumn.getColumnStyleIndex() == 225) {
        presenter.loadLiveNotices(readApp.serverUrl, "" + ReaderApplication.siteId);
      }
    }
    presenter.loadNewsList();

    presenter.setLiveNoticeView(this);
    // Sub-columns are requested for every column except style index 3000002, and also when there
    // is no column at all.
    if ((currentColumn == null) || (currentColumn.getColumnStyleIndex() != 3000002)) {
      presenter.loadSubColumns();
    }
  }

  @Override
  public void hideLoading() {
    // Both views are null-checked because this can be called while the views are not bound.
    if (newsListView != null) {
      newsListView.onRefreshComplete();
    }

    if (proNewslist != null) {
      proNewslist.setVisibility(View.GONE);
    }
  }

  @Override
  public void showLoading() {

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void changeNightMode(NightMessage message) {
    // Only redraws rows, so each adapter reads the current night-mode setting while binding.
    if (listAdapter != null) listAdapter.notifyDataSetChanged();
  }

  @Override
  protected void onUserVisible() {
    LogUtils.d(TAG, TAG + "-onUserVisible-");
  }

  @Override
  protected void onUserInvisible() {
    LogUtils.d(TAG, TAG + "-onUserInvisible-");
  }

  @Override
  protected boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  protected boolean isRefreshEnabled() {
    return true;
  }

  @Override
  protected void initViewsAndEvents() {
    super.initViewsAndEvents();
    // Registered here (once: a view made again keeps the fragment) and unregistered in onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    // Registers this fragment with the base class as the listener whose onRefresh and onLoadMore
    // the list calls.
    setListView(newsListView, this);

    initSearchBar();

    newsListView.setHeaderDividersEnabled(false);//防止有head的情况下，第一行出现一条线
    newsListView.setDividerHeight(0);

    // The floating button opens InteractionSubmitActivity with an empty extras bundle.
    addBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, InteractionSubmitActivity.class);
        intent.putExtras(new Bundle());
        startActivity(intent);
      }
    });
    // The search header is considered only for the column whose name matches
    // ReaderApplication.homeColumnName, and readApp.configBean must be non-null on this path.
    if (!TextUtils.isEmpty(columnName) && columnName.equals(ReaderApplication.homeColumnName)) {
      if (readApp.configBean.getTopSyle() != 0) {//搜索的顶部样式 默认是0  ； 1=全部显示搜索框，2=自定义显示搜索框
        if (readApp.configBean.getTopSyle() == 1) {
          if ((readApp.firstTopColumn != null && readApp.firstTopColumn.getColumnStyle().equals(313))
              || (readApp.secondTopColumn != null && readApp.secondTopColumn.getColumnStyle().equals(313))) {

            //do nothing
          } else {
            addSearchHeader();
          }
        } else if (readApp.configBean.getTopSyle() == 2) {
          addSearchHeader();
        }
      }
    }
    // A view made again while the fragment was kept shows the kept list.
    if (listAdapter != null) newsListView.setAdapter(listAdapter);
  }

  @Override
  public void setLoadingState(boolean isLoadingMore, boolean hasMore) {
    // Shows the load-more footer only when entering the loading state; leaving it does not hide
    // the footer here.
    this.isLoadingMore = isLoadingMore;
    if (isLoadingMore) {
      newsListView.showLoadingMore();
    }

    this.hasMore = hasMore;
  }

  @Override
  public void getNewData(ArrayList<HashMap<String, String>> arrDatas,
                ArrayList<HashMap<String, String>> arrWebData) {
    getNewData(arrDatas, arrWebData, null);
  }

  @Override
  public void getNewData(ArrayList<HashMap<String, String>> arrDatas,
                ArrayList<HashMap<String, String>> arrWebData, List<InsertModuleBean> result) {
    // A null result clears both module lists, so any previously inserted module rows are dropped
    // by insertModuleData.
    insertModules = result;
    lastInsertModules = result;
    webDataList = arrWebData;

    // A null data list keeps the current rows; only the module rows are recomputed and the adapter
    // is refreshed.
    if (arrDatas != null) {
      // 清除回插原数据源
      dataList.clear();

      if (arrDatas.size() > 0) {
        LogUtils.d(TAG, TAG + "-getNewData-" + arrDatas.size());
        //第一次进来第一页已经有指定fileId，有可能已发布文章有新数据已排在最上面读不到fileId标记,会重复显示新发布成绩。

        //判断是下拉刷新还是获取新数据
        boolean hasNewArticles = false;
        // Looks for the previous top row in the new page. For example, with lastTopFileId 50 and
        // fileIds [52, 51, 50, …], 50 is found at index 2, so it is kept as the boundary. Finding
        // it at index 0, or not at all, resets it to 0. Every row must carry a numeric "fileId",
        // or Integer.valueOf throws.
        for (int i = 0, n = arrDatas.size(); i < n; i++) {
          int fileId = Integer.valueOf(arrDatas.get(i).get("fileId"));
          if (lastTopFileId.intValue() == fileId) {
            hasNewArticles = i != 0;
            break;
          }
        }
        if (!hasNewArticles) { //第一页没fileId,需要重置从头开始
          lastTopFileId = 0;
        }

        dataList.addAll(arrDatas);

        if (layout_error != null) {
          layout_error.setVisibility(View.GONE);
        }
      } else {
        // 如果网络没有请求到数据，那么继续插入
        if (result != null && result.size() > 0) {
          if (layout_error != null) {
            layout_error.setVisibility(View.GONE);
          }
        } else {
          // Nothing to show, so the error view appears, unless live notices or modules are
          // present, which hide it again.
          LogUtils.e(TAG, "没数据===");
          mListView.onRefreshComplete();

          if (layout_error != null) {
            layout_error.setVisibility(View.VISIBLE);
          }

          if (liveNotices != null && liveNotices.size() > 0) {
            if (layout_error != null) {
              layout_error.setVisibility(View.GONE);
            }
          }

          if (insertModules != null && insertModules.size() > 0) {
            Log.i(TAG, "getNewData: 没走到这吗？");
            if (layout_error != null) {
              layout_error.setVisibility(View.GONE);
            }
          }
        }
      }
    } else {
      if (insertModules != null && insertModules.size() > 0) {
        Log.i(TAG, "getNewData: 没走到这吗？");
        if (layout_error != null) {
          layout_error.setVisibility(View.GONE);
        }
      }
    }

    // Runs on every call, including a null page, so module rows are always removed and re-spliced
    // before the adapter sees the list.
    insertModuleData();
    updateAdapter();

    isLoadingMore = false;
    if (newsListView != null) {
      newsListView.onRefreshComplete();
    }

    // The "latest data loaded" toast is shown only for the pictorial style "214"; for other styles
    // the flag stays set.
    if (isPullRefresh && currentColumn.getColumnStyle().equalsIgnoreCase("214")) {
      isPullRefresh = false;
      ToastUtils.showMessage(this.mContext, null, "已为您加载了最新数据");
    }
  }

  private void insertModuleData() {
    // 清除原数据源
    Iterator<HashMap<String, String>> iterator = dataList.iterator();
    while (iterator.hasNext()) {
      HashMap<String, String> item = iterator.next();
      if (!StringUtils.isBlank(item.get("module"))) {
        iterator.remove();
      }
    }

    // 比较新数据源
    // position 大 -> 小
    if (null != lastInsertModules && lastInsertModules.size() > 1) {
      Collections.sort(lastInsertModules, new Comparator<InsertModuleBean>() {

        @Override
        public int compare(InsertModuleBean lhs, InsertModuleBean rhs) {
          return compareByPosition(lhs, rhs);
        }

        public int compareByPosition(InsertModuleBean x, InsertModuleBean y) {
          return y.position - x.position;
        }
      });
    }

    // 数据源更新
    if (dataList != null && lastInsertModules != null && lastInsertModules.size() > 0) {
      // Inserts each module as a JSON row. With six articles and positions 5 then 2, 5 goes in at
      // index 5, then 2 goes in at index 2, which pushes the first module to index 6.
      for (InsertModuleBean bean : lastInsertModules) {
        int topCount = dataList.size(); // 拿到置顶数据长度
        HashMap<String, String> item = new HashMap<String, String>();
        item.put("module", JsonUtils.toJson(bean));

        // The module's position is used as an index into the current list, which already contains
        // any modules inserted earlier in this loop.
        int index = findInsertIndex(dataList, bean.position);
        dataList.add(index, item);
      }
    }
  }

  private int findInsertIndex(ArrayList<HashMap<String, String>> arrayList, int position) {
    // Starts at the end of the list, or at position if that is smaller. For example, position 7 in
    // a three-row list, with no later match, inserts at index 3.
    int index = arrayList.size(); //默认尾部
    if (index > position) {
      index = position;
    }
    // The first match wins: a module row with a larger position than the new one inserts before
    // that row, and an article row whose index equals position inserts at that index.
    for (int i = 0; i < arrayList.size(); i++) {
      HashMap<String, String> map = arrayList.get(i);
      InsertModuleBean bean = null;
      if (map.containsKey("module")) {
        if (StringUtils.isBlank(map.get("module"))) {
          continue; //判断空字段
        }
        // Rows with a blank module value were skipped above, so only real JSON reaches fromJson
        // here; a null result is simply not matched.
        bean = JsonUtils.fromJson(map.get("module"), InsertModuleBean.class);
        if (bean != null && position < bean.position) {
          index = i;
          break;
        }
      } else {
        if (position == i) {
          index = i;
          break;
        }
      }
    }
    return index;
  }

  @Override
  public void setLastDocId(int docId) {
    lastDocId = docId;
  }

  @Override
  public void setHasMoreData(boolean bHadNext) {
    // The footer is updated with the full row count, module rows included.
    hasMore = bHadNext;
    updateFooterView(hasMore, dataList.size());
  }


  @Override
  public void setColumnConfig(Column column) {
    // The flag is set before the adapter pass so the next NewsListAdapter update applies the
    // column; a null column keeps the current one.
    insertColumnConfig = true;
    if (column != null) {
      currentColumn = column;
    }
    if (listAdapter != null) {
      updateAdapter();
    } else {
      createAdapter();
    }
  }

  @Override
  public void getNextData(ArrayList<HashMap<String, String>> arrDatas) {
    // An empty page changes nothing. A page that arrives during a refresh replaces the list
    // instead of extending it.
    if (arrDatas.size() > 0) {
      LogUtils.d(TAG, TAG + "-getNextData-" + arrDatas.size());
      if (isRefreshing) {
        dataList.clear();
      }
      // Next-page rows are appended after the existing rows without re-running insertModuleData.
      dataList.addAll(arrDatas);
      updateAdapter();
    }
  }

  @Override
  public void onRefresh() {
    isPullRefresh = true;
    // Jumps to the first row below the headers, then scrolls to the top.
    mListView.setSelectionAfterHeaderView();
    mListView.smoothScrollToPosition(0);

    // Remembers the current top fileId so getNewData can tell whether new rows arrived above it; a
    // non-numeric or null value lands in the catch and resets it to 0.
    if (dataList.size() > 0) {
      try {
        if (dataList.get(0).containsKey("fileId")) {
          if (dataList.get(0).get("fileId") != null) {
            StringUtils.isBlank(dataList.get(0).get("fileId"));
          }
          lastTopFileId = Integer.valueOf(dataList.get(0).get("fileId"));
        }
      } catch (Exception e) {
        e.printStackTrace();
        lastTopFileId = 0;
      }
    } else {
      lastTopFileId = 0;
    }
    if (currentColumn != null) {
      // Sub-columns are refreshed only for a positive column id and a column type other than
      // "-111111".
      if ((currentColumn.getColumnId() > 0) && (StringUtils.isBlank(columnType) || !columnType.equals(
          "-111111"))) {
        presenter.refreshSubColumns(currentColumn.getColumnId());
      }
    }


    presenter.refreshNewsList();
    if (currentColumn != null && currentColumn.getColumnStyleIndex() == 225) {
      presenter.loadLiveNotices(readApp.serverUrl, "" + ReaderApplication.siteId);
    }
  }

  @Override
  public void onLoadMore() {
    // Without a network connection the load is skipped and the list's loading state is ended.
    if (InfoHelper.checkNetWork(mContext)) {
      loadNextPage();
    } else {
      newsListView.onRefreshComplete();
    }
  }

  @Override
  public void showNetError() {
  }

  @Override
  public void refreshView() {

  }

  void createAdapter() {
    // runOnUiThread runs the block at once on the main thread and posts it from any other thread,
    // so listAdapter can still be null right after a background call returns.
    mActivity.runOnUiThread(new Runnable() {
      public void run() {
        listAdapter = buildAdapter();
        if (listAdapter != null)
          newsListView.setAdapter(listAdapter);
        newsListView.setDateByColumnId(currentColumn.getColumnId());
      }
    });
  }

  public void updateAdapter() {
    if (listAdapter == null) {
      createAdapter();
      return;
    }
    // Style "214" expects a PictorialAdapter. A VideoAdapter, built for "220", receives no data
    // push and is only notified.
    if (currentColumn.getColumnStyle().equalsIgnoreCase("214")) {
      if (listAdapter instanceof PictorialAdapter) {
        ((PictorialAdapter) listAdapter).setData(dataList, currentColumn);
      }
    } else {
      if (listAdapter instanceof NewsAdapter) {
        ((NewsAdapter) listAdapter).setData(dataList, currentColumn);
        ((NewsAdapter) listAdapter).setLastFileId(lastTopFileId.intValue());
        if (3000002 == columnStyle) { //云采访显示类型样式
          ((NewsAdapter) listAdapter).setInterviewStyle(true);
        }
      } else if (listAdapter instanceof NewsListAdapter) {
        ((NewsListAdapter) listAdapter).setWebDataList(webDataList);
        ((NewsListAdapter) listAdapter).setInsertModules(insertModules);
        //与其他adapter的原同步数据方式统一
        BaseAdapter adapter = ((NewsListAdapter) listAdapter).getNewsAdapter();
        if (adapter instanceof NewsAdapter) {
          ((NewsAdapter) adapter).setLastFileId(lastTopFileId.intValue());
        }
        // For style index 225, live notices are re-sent on every update, not just once.
        if (liveNotices != null && currentColumn != null) {
          if (currentColumn.getColumnStyleIndex() == 225) {
            ((NewsListAdapter) listAdapter).setLiveNotices(liveNotices);
          }
        }
        if (insertColumnConfig) {
          insertColumnConfig = false;
          ((NewsListAdapter) listAdapter).setColumn(currentColumn);
        }
      }
    }
    listAdapter.notifyDataSetChanged();
  }

  BaseAdapter buildAdapter() {
    LogUtils.d(TAG, TAG + "-currentColumn-" + currentColumn.toString());
    BaseAdapter adapter = null;

    // The style string chooses the adapter: "214" gives a pictorial adapter, "220" gives a video
    // adapter, and anything else gives a news list adapter.
    if (currentColumn.getColumnStyle().equalsIgnoreCase("214")) { // 画报Adapter
      adapter =
          new PictorialAdapter(mActivity, dataList, parentColumnId, columnName, currentColumn.getColumnTopNum(),
              scrollPosition, columnStyle, currentColumn, this, this);
    } else if (currentColumn.getColumnStyle().equalsIgnoreCase("220")) { // 问视频Adapter
      adapter = new VideoAdapter(mActivity, dataList, currentColumn);
    } else { // 新闻Adapter
      adapter = new NewsListAdapter(mActivity, dataList, currentColumn, this, webDataList, this);
      // Live notices that arrived before the adapter existed are handed over here, once.
      if (insertLiveNotices) {
        if (liveNotices != null) {
          insertLiveNotices = false;
          ((NewsListAdapter) adapter).setLiveNotices(liveNotices);
        }
      }
      if (insertColumnConfig) {
        insertColumnConfig = false;
        ((NewsListAdapter) adapter).setColumn(currentColumn);
      }
      // The cast assumes the news list adapter's inner adapter is a NewsAdapter and throws
      // ClassCastException otherwise.
      NewsAdapter newsAdapter =
          (NewsAdapter) ((NewsListAdapter) adapter).getNewsAdapter();
      newsAdapter.setLastFileId(lastTopFileId.intValue());
      if (3000002 == columnStyle) { // 云采访显示样式
        newsAdapter.setInterviewStyle(true);
      }
    }

    return adapter;
  }

  private void loadNextPage() {
    LogUtils.d(TAG, TAG + "-getNextData-thisLastdocID:" + lastDocId);
    presenter.loadNextData(lastDocId);
  }

  @Override
  public void showError(String message) {
  }

  @Override
  public void showException(String keyWord) {

  }

  @Subscribe
  public void onPraise(
      PraiseEvent praiseEvent) {
    // 栏目样式为220时，记录点赞并更新赞数
    if (220 == currentColumn.getColumnStyleIndex()) {

      int fileid = praiseEvent.fileId;

      // Adds the liked fileId to the app-wide praisedIds collection.
      readApp.praisedIds.add(fileid);

      // 赞数目发生改变
      for (HashMap<String, String> item : dataList) {
        // Only the first row with a matching fileId is changed. Its praise count goes up by one
        // and is stored back as a string, for example 12 becomes "13".
        int localfileid = MapUtils.getInt(item, "fileId");

        if (fileid == localfileid) {
          //更新页面
          String countPraise = MapUtils.getInt(item, "countPraise") + 1 + "";
          item.put("countPraise", countPraise);
          break;
        }
      }

      if (listAdapter != null) listAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Balances the registration done in initViewsAndEvents.
    EventBus.getDefault().unregister(this);
  }

  /**
   * 回顶部事件：记录日志并移除粘性事件
   */
  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onListViewToTop(
      ListViewToTopEvent listViewToTop) {
    // Sticky events are delivered on registration too, so removing it stops the same event from
    // reaching later subscribers.
    LogUtils.d(TAG, TAG + "-ListViewToTop-" + listViewToTop.columnId);
    EventBus.getDefault().removeStickyEvent(listViewToTop);
  }

  @Override
  public void getSubColumnsSuccess(ArrayList<Column> arrColumnList) {
    // Styles 227 and 205 show sub-columns inside the list adapter, and only when a NewsListAdapter
    // already exists; otherwise the result is dropped. Style 205 leaves out children that also
    // have style 205.
    if (currentColumn.getColumnStyleIndex() == 227 || currentColumn.getColumnStyleIndex() == 205) {
      if (listAdapter != null && listAdapter instanceof NewsListAdapter) {
        // 为栏目在头部添加三级栏目
        if (arrColumnList != null && arrColumnList.size() > 0) {
          ArrayList<Column> list = new ArrayList<>();
          if (currentColumn.getColumnStyleIndex() == 205) {
            // 排除样式为205的子栏目
            for (int i = 0; i < arrColumnList.size(); i++) {
              if (arrColumnList.get(i).getColumnStyleIndex() != 205) {
                list.add(arrColumnList.get(i));
              }
            }
          } else {
            list.addAll(arrColumnList);
          }

          ((NewsListAdapter) listAdapter).setSubColumns(list);
          listAdapter.notifyDataSetChanged();
        }
      }
    } else {
      if (arrColumnList != null && arrColumnList.size() > 0) {
        // Any other style shows the sub-columns as a tab bar above the list, clearing earlier tabs
        // first.
        thirdColumnView.removeAllTabs();
        thirdColumnBg.setVisibility(View.VISIBLE);
        thirdColumnView.setTabs(mContext, arrColumnList, thirdColumnIndex,
            new BaseActivity.TabCallBack() {
              @Override
              public void callBack(int id) {

                // The tab callback's id is used as an index into arrColumnList.
                Column column = arrColumnList.get(id);
                if (column != null) {
                  Log.i("",
                      "callBack: 点击了栏目：" + column.getColumnName() + "," + "栏目id：" + column.getColumnId());

                  // The click is recorded with AnalyticsHelper before opening
                  // ColumnFragmentActivity with the id, name and Column as extras.
                  AnalyticsHelper.getInstance(ReaderApplication.getInstance())
                      .recordColumnClick(column.getColumnId() + "", 5, 0, null);
                  Intent intent = new Intent();
                  intent.setClass(mActivity, ColumnFragmentActivity.class);
                  Bundle extras = new Bundle();
                  extras.putInt("thisAttID", column.getColumnId());
                  extras.putString("columnName", column.getColumnName() + "");
                  extras.putSerializable("column", column);
                  intent.putExtras(extras);
                  mActivity.startActivity(intent);
                }
              }
            });
      } else {
        if (thirdColumnBg != null) {
          thirdColumnBg.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * 获取子栏目失败->不显示三级栏目容器
   */
  @Override
  public void getSubColumnsFail(String msg) {
    thirdColumnBg.setVisibility(View.GONE);
  }

  //搜索栏
  private void initSearchBar() {
  }

  private void addSearchHeader() {
    // Top style 1 adds the header only when neither top column has style index 313; any other
    // style adds it unconditionally.
    if (readApp.configBean.getTopSyle() == 1) {
      if ((readApp.firstTopColumn == null || (readApp.firstTopColumn != null && readApp.firstTopColumn.getColumnStyleIndex() != 313))
          && (readApp.secondTopColumn == null || (readApp.secondTopColumn != null && readApp.secondTopColumn.getColumnStyleIndex() != 313)))
      {
        searchHeaderView = new SearchHeaderView(mContext);
        // The header is clickable as a whole and opens SearchNewsActivity.
        newsListView.addHeaderView(searchHeaderView);
        searchHeaderView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, SearchNewsActivity.class);
            startActivity(intent);
          }
        });
      }
    } else {
      searchHeaderView = new SearchHeaderView(mContext);
      newsListView.addHeaderView(searchHeaderView);
      searchHeaderView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent();
          intent.setClass(mContext, SearchNewsActivity.class);
          startActivity(intent);
        }
      });
    }

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshAdapter(
      RefreshEvent refreshEvent) {

    // Only type 2 is handled: data is pushed again and night mode is reapplied to the root layout.
    if (refreshEvent.type == 2) {
      updateAdapter();
      if (layout != null) {
        NightModeUtils.applyNightMode(mContext, layout,
            readApp.isNightMode());//修改日夜间模式
      }
    }
  }

  @Override
  public void getLiveNoticeData(ArrayList<LiveNotivceModel> data) {
    // The list is replaced even when null; the error view is hidden only when notices exist.
    insertLiveNotices = true;
    liveNotices = data;
    if (liveNotices != null && liveNotices.size() > 0) {
      if (layout_error != null) {
        layout_error.setVisibility(View.GONE);
      }
    }
    updateAdapter();
  }

  @Override
  public void onDataClick(final int dataType, final int requestType, View v) {
    // Only data type 1 is handled, and it expects the clicked view's tag to be an XYEntity; the
    // entity's xyID and the entity itself become the detail screen's extras.
    if (dataType == 1) {
      XYSelfMediaBean.XYEntity entity = (XYSelfMediaBean.XYEntity) (v.getTag());
      Intent intent = new Intent(mContext, SelfMediaSubscribeDetailActivity.class);
      Bundle extras = new Bundle();
      extras.putString("xyID", entity.getXyID());
      extras.putSerializable("entity", entity);
      intent.putExtras(extras);
      mContext.startActivity(intent);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSelfMediaData(ColumBean bean) {
    // A column-bean event only triggers a redraw; the event's contents are not read.
    if (listAdapter != null) listAdapter.notifyDataSetChanged();
  }

  @OnClick(R.id.btn_refresh)
  public void onViewClicked(View view) {
    // Mirrors onRefresh but does not refresh sub-columns, and a blank top fileId leaves the stored
    // value unchanged instead of resetting it.
    if (view.getId() == R.id.btn_refresh) {
      Log.i(TAG, "onViewClicked: 点击刷新");
      isPullRefresh = true;
      mListView.setSelectionAfterHeaderView();
      mListView.smoothScrollToPosition(0);

      if (dataList.size() > 0) {
        try {
          if (!StringUtils.isBlank(dataList.get(0).get("fileId"))) {
            lastTopFileId = Integer.valueOf(dataList.get(0).get("fileId"));
          }
        } catch (Exception e) {
          e.printStackTrace();
          lastTopFileId = 0;
        }
      } else {
        lastTopFileId = 0;
      }
      presenter.refreshNewsList();
      if (currentColumn != null && currentColumn.getColumnStyleIndex() == 225) {
        presenter.loadLiveNotices(readApp.serverUrl, "" + ReaderApplication.siteId);
      }
    }
  }

  @Override
  public void onColumnsLoaded(ArrayList<Column> columnList, int toplen, Column column, Column parentColumn) {
    // 当前栏目的置顶条数变化时重新创建adapter
    for (int i = 0; i < columnList.size(); i++) {
      if (columnList.get(i).getColumnId() == currentColumn.getColumnId()) {
        if (columnList.get(i).getTopCount() != originalTopCount) {
          currentColumn = columnList.get(i);
          originalTopCount = currentColumn.getTopCount();
          createAdapter();
        }
        break;
      }
    }
  }

  @Override
  public void onColumnsCached(ArrayList<Column> columnList) {
  }

  @Override
  public void onColumnsUpdated(ArrayList<Column> columnList) {
  }

  @Override
  public void onResume() {
    super.onResume();
    // Fetches the cache info lazily; the adapter is refreshed only when both the cache info and an
    // adapter exist.
    if (cacheInfo == null) {
      cacheInfo = getCacheInfo();
    }
    if (cacheInfo != null) {
      if (listAdapter != null) {
        updateAdapter();
      }
    }
  }
}
