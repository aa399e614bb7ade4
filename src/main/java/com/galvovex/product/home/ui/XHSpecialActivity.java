/*
 * Shows a special-topic page: a header row built from the topic's own column data, then one block
 * per sub-column holding a short list of its news. initView reads the intent, then asks
 * SpecialDataLoader for the topic column; onColumnLoaded fills the header fields and requests the
 * sub-columns, and onColumnListLoaded asks for news once per sub-column. onNewsLoaded stores each
 * result by column index, and SpecialColumnAdapter reads those maps to rebuild its rows. When no
 * sub-columns come back, the topic node itself is loaded as the single column. Sharing encodes the
 * page's identifiers into a URL parameter.
 */
package com.galvovex.product.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.record.ArticleViewRecorder;
import com.galvovex.product.base.NewsListBaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.home.presenter.SpecialDataLoader;
import com.galvovex.product.home.view.SpecialDataListener;
import com.galvovex.product.home.ui.adapter.ColumnTitleAdapter;
import com.galvovex.product.home.ui.adapter.NewsListAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.FragmentCallback;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.view.SelfadaptionImageView;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.MyListView;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * @类描述:专题页面
 */
public class XHSpecialActivity extends NewsListBaseActivity implements NewsListBaseActivity.NewsListCallback, SpecialDataListener, FragmentCallback {

    @Bind(R.id.special_back)
    ImageView back;
    @Bind(R.id.special_share)
    ImageView share;
    @Bind(R.id.special_title)
    TextView titleView;
    @Bind(R.id.special_activity_lv)
    ListViewOfNews listView;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar progress;

    private String tag = "XHSpecialActivity";
    private Activity activity;
    private SpecialColumnAdapter specialAdapter;
    private int specialNodeId;
    private int newsId;
    private String topIconUrl;
    private String imageUrl;
    private String description;
    private String title;
    private String shareUrl;
    private String columnName;
    private String fullNodeName;
    private String casNames;
    private int listCount;
    /**
     * Chooses the header image ratio in getView: 0 gives ratio 3, 1 gives 1.7778; other values
     * keep the view's own ratio. It is also sent as imageRatio in the share data.
     */
    private int iconScale = 0;//特殊专题头条大图

    private SpecialDataLoader dataLoader;
    /**
     * Sub-columns in display order; adapter row n (n >= 1) shows columns.get(n - 1).
     */
    private ArrayList<Column> columns = new ArrayList<Column>();
    /**
     * News per column, keyed by column index, cut to at most listCount items.
     */
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnDataMap = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
    /**
     * Full size of each column's loaded list, before trimming, keyed by the same index; getView
     * uses it to decide whether to show the "more" link.
     */
    private HashMap<Integer, Integer> columnCountMap = new HashMap<>();
    private Account account;
    private Column currentColumn;
    private ColumnTitleAdapter topGridAdapter;
    int screenWidth = 0;
    int selectedIndex = 0;
    float scrollOffset = 0;
    float touchY = 0;
    Paint paint = new Paint();
    boolean loaded = false;
    /**
     * One news adapter per column ID, reused on every rebuild of the column's row.
     */
    private HashMap<Integer, NewsListAdapter> columnAdapterMap = new HashMap<>();
    private MyListView columnListView;
    private ArrayList<String> columnNames = new ArrayList<>();
    private ArrayList<HashMap<String, String>> pendingNews = new ArrayList<>();
    private List<String> names = null;
    /**
     * Whether the header grid lists every column name (true) or only the first five plus an expand
     * entry (false); toggled from the grid items.
     */
    private boolean showAllColumns;
    public int fontStyle;
    /**
     * Starts at the default and is replaced in initView by a non-blank theme color from settings;
     * later used for the divider line and the column numbers.
     */
    private String themeColor=DrawableUtils.DEFAULT_THEME_COLOR;
    private String userId = "0";
    private String userName = "";
    private  SharedPreferences fontPrefs;
    private ArrayList<String> topColumnNames = new ArrayList<>();

    @Override
    protected void initView() {

        initListView(listView, this);
        activity = this;
        context = this;
        app = (ReaderApplication)this.getApplication();
        // Binding must come before readIntentExtras and applyThemeColor, which write to titleView
        // and progress.
        ButterKnife.bind(this);

        // Width from the deprecated Display.getWidth(), in pixels.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Font choice 0 means the default typeface and 1 the app typeface; the header description
        // uses it in getView.
        fontPrefs=getSharedPreferences("fontSytleMsg", MODE_PRIVATE);
        fontStyle=fontPrefs.getInt("fontSytle", 0);
        readIntentExtras();
        applyThemeColor();

        // The getThemeColor() null test comes before isBlank, so a null or blank setting keeps the
        // default color.
        if (app.settings.getThemeColor() != null&& !StringUtils.isBlank(app.settings.getThemeColor())){
            themeColor=app.settings.getThemeColor();
        }
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareArticle();
            }
        });

        // The listener is set before the first load so every callback below reaches this activity;
        // specialNodeId is already parsed at this point.
        dataLoader = new SpecialDataLoader(context, app);
        dataLoader.setListener(this);
        specialAdapter = new SpecialColumnAdapter();
        listView.setAdapter(specialAdapter);
        dataLoader.loadSpecialColumn(specialNodeId);
    }

    @Override
    protected void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.xh_special_activity;
    }

    @Override
    protected void onResume() {
        // Rows of each column list may show state that changed in another screen, so every cached
        // adapter redraws on return.
        super.onResume();
        if (columnAdapterMap != null && columnAdapterMap.size()>0){
            // 适配器以栏目ID为键保存
            for (NewsListAdapter adapter : columnAdapterMap.values()){
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected boolean isShowTitleBar() {
        return true;
    }

    @Override
    protected boolean isShowBottomBar() {
        return false;
    }

    @Override
    public void onItemAction(int nodeId, int action, View view) {
    }

    /**
     * Fills title, imageUrl, fullNodeName and newsId from the extras and sets the title text right
     * away; getExtras() is used without a null test, so the launching intent needs extras.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        String nodeId = extras.getString("specialnodeid");
        title = extras.getString("title");
        imageUrl = extras.getString("imageUrl", "");
        fullNodeName = extras.getString("fullNodeName", "");
        titleView.setText(title);
        newsId = extras.getInt("newsid");
        // A blank or missing node ID becomes -1, which makes onColumnListLoaded skip the fallback
        // load. A non-numeric value makes parseInt throw.
        if (!StringUtils.isBlank(nodeId)) {
            specialNodeId = Integer.parseInt(nodeId);
        } else {
            specialNodeId = -1;
        }
    }

    private void applyThemeColor() {
        // A local copy of the theme color, read again from settings, used only to tint the
        // progress bar.
        String themeColor = StringUtils.isBlank(app.settings.getThemeColor()) ? DrawableUtils.DEFAULT_THEME_COLOR : app.settings.getThemeColor();
        progress.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with onArticleOpen in onColumnLoaded and uses the same newsId and casNames;
        // casNames stays null if the topic column never loaded.
        ColumnCacheManager.getInstance(app).onArticleClose("" + newsId, casNames);
    }

    @Override
    public void onColumnLoaded(Column column) {
        // A null column leaves the page with no header data and requests no sub-columns.
        if (column != null) {
            // The server column name replaces the intent title in the bar only when it is not
            // empty; the title field itself stays as the intent gave it.
            if (!DateFormatter.isEmpty(column.getColumnName())){
                titleView.setText(column.getColumnName());
            }
            currentColumn = column;
            topIconUrl = column.getTopIcon();
            description = column.getDescription();
            columnName = column.getColumnName();
            // listCount is both the number of news requested per column and the cap used in
            // onNewsLoaded, so it must be set before the sub-column loads start.
            listCount = column.getListCount();
            iconScale = column.getIconScale();
            casNames = column.getCasNames();
            // The second step of the chain; its result arrives in onColumnListLoaded.
            dataLoader.loadSubColumns(specialNodeId);
            if (specialAdapter != null)
                specialAdapter.notifyDataSetChanged();
            ColumnCacheManager.getInstance(app).onArticleOpen("" + newsId, casNames);
        }
    }

    @Override
    public void onColumnListLoaded(ArrayList<Column> newColumns) {
        // The loaded list replaces the old one. Both maps are emptied so that rows from a previous
        // load do not show under new indexes.
        if (newColumns != null && newColumns.size() > 0) {
            columns.clear();
            columns = newColumns;
            columnDataMap.clear();
            columnCountMap.clear();

            // Each non-null column gets one request for up to listCount items, tagged with its
            // index i, which getView later reads back as position - 1. A null column adds no name
            // and no request, but it keeps its slot in columns.
            for (int i = 0; i < newColumns.size(); i++) {
                Column column = newColumns.get(i);
                if (column != null) {
                    columnNames.add(newColumns.get(i).getColumnName());
                    dataLoader.loadColumnNews(column.getColumnId(), 0, listCount, 0, i);
                }
            }
        } else {
            // Hides the spinner here because the fallback may send no request, and then
            // onNewsLoaded never hides it.
            progress.setVisibility(View.GONE);
            //[] 使用文章自带栏目菜单去获取文章
            columns.clear();
            columnDataMap.clear();
            columnCountMap.clear();
            // With no sub-columns, the topic node itself is loaded as one column at index 0. The
            // topic column is shown in its place if it loaded; it stays out of the list when null.
            if (specialNodeId != -1) {
                if (currentColumn != null) {
                    columns.add(currentColumn);
                }
                dataLoader.loadColumnNews(specialNodeId, 0, listCount, 0, 0);
            }
        }
    }

    @Override
    public void onNewsLoaded(ArrayList<HashMap<String, String>> newList, int requestCode) {
        // Every response hides the spinner, even one that is empty or null.
        progress.setVisibility(View.GONE);
        if (newList != null) {
            // The full size is recorded before trimming. With listCount 5, an 8-item response
            // stores the first 5 and records 8, so getView shows "more" (8 > 5). A 5-item response
            // is stored as is and hides it (5 <= 5).
            columnCountMap.put(requestCode, newList.size());
            // An empty list records a count of 0 but stores no data, so that column's row shows no
            // list.
            if (newList.size() > 0) {
                int listSize = newList.size();
                ArrayList<HashMap<String, String>> dataMapDatas = new ArrayList<>();
                if (listSize > listCount) {
                    for (int i = 0; i < listCount; i++) {
                        dataMapDatas.add(newList.get(i));
                    }
                    columnDataMap.put(requestCode, dataMapDatas);
                } else {
                    columnDataMap.put(requestCode, newList);
                }
            }
        }

        if (specialAdapter != null)
            specialAdapter.notifyDataSetChanged();
        // Ends the list's refresh state after each response, whether or not data arrived.
        listView.onRefreshComplete();
    }

    @Override
    public void reload() {
        // Names are cleared before reloading because onColumnListLoaded appends to columnNames and
        // does not clear it.
        columnNames.clear();
        dataLoader.loadSpecialColumn(specialNodeId);
    }

    private NewsListAdapter getColumnAdapter(ArrayList<HashMap<String, String>> dataList, Column column) {
        // Looks up the cache by column ID, not row position, so a column keeps its adapter across
        // row rebuilds. Only the first call builds an adapter; later calls swap in the newest list
        // and redraw.
        NewsListAdapter adapter = columnAdapterMap.get(column.getColumnId());
        if (adapter == null) {
            adapter = new NewsListAdapter(activity, dataList ,specialNodeId, "", column.getColumnId(),column,this);
            columnAdapterMap.put(column.getColumnId(), adapter);
        } else {
            adapter.setDataList(dataList);
            adapter.notifyDataSetChanged();
        }
        return adapter;
    }

    /**
     * Builds a JSON object of article, column, site and user identifiers, encodes its bytes with
     * ParamEncoder, and returns the text. Any exception yields an empty string.
     */
    private String buildShareData(boolean isShare) {
        String data = "";
        try {
            // Without a logged-in account, userId stays "0" and userName stays empty, or keeps
            // values from an earlier call.
            account = getAccountInfo();
            if (account != null && account.getData() != null) {
                userId = account.getData().getUserid();
                userName = account.getData().getUsername();
            }
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("articleId", newsId);
            jsonObject.addProperty("rootUrl", app.baseUrl);
            jsonObject.addProperty("articleType", 3);//特殊专题页面articleType =3
            // -1 marks a topic column that has not loaded.
            jsonObject.addProperty("colId", currentColumn == null ? -1 : currentColumn.getColumnId());
            jsonObject.addProperty("siteId", app.siteId);
            // linkId carries the topic node ID, while articleId carries the news ID from the
            // intent.
            jsonObject.addProperty("linkId", specialNodeId);
            jsonObject.addProperty("isShare", isShare);
            jsonObject.addProperty("userId", userId);
            jsonObject.addProperty("userName", userName);
            jsonObject.addProperty("imageRatio", iconScale);
            jsonObject.addProperty("appId", getString(R.string.app_Id));
            String originalData = jsonObject.toString();
            data = ParamEncoder.encode(originalData.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
            data = "";
        }
        return data;
    }

    public void shareArticle() {
        doShare(null);
    }

    /**
     * Records the share, builds the share URL, and hands off to ShareHelper; targetPackage null
     * comes from the share button.
     */
    public void doShare(String targetPackage) {
        // The share counters use specialNodeId, whereas open and close in ColumnCacheManager use
        // newsId.
        ColumnCacheManager.getInstance(app).onArticleShare("" + specialNodeId, casNames);
        ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + specialNodeId, 0, 2, null);
        if (app != null && app.shareConfig != null) {
            // The share URL is rebuilt only when a share template URL is set. Otherwise shareUrl
            // keeps its last value, which starts as null.
            if (!StringUtils.isBlank(app.shareConfig.getShareTemplate().getUrl2())) {
                String shareDatasStr = buildShareData(true);
                shareUrl = app.shareConfig.getShareTemplate().getUrl2() + "?data=" + shareDatasStr;
            }
        }
        // The title is passed both as the share title and as the share text.
        ShareHelper.getInstance(context).share(title, title, "", imageUrl, shareUrl, targetPackage);
    }

    /**
     * Row 0 is the topic header, and each later row shows one column. Every getView call inflates
     * a fresh view and ignores convertView, so each redraw builds the rows again.
     */
    class SpecialColumnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            //第0项为专题头部，其后每项对应一个栏目
            return columns == null ? 0 : (columns.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // The header row has no backing item, so it returns null; row n returns columns.get(n
            // - 1).
            if (position == 0) {
                return null;
            } else {
                return columns.get(position - 1);
            }
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //首页 item
            if (position == 0) {
                // Runs each time the header row is built, so every redraw of row 0 records a view
                // again.
                ArticleViewRecorder.recordView(activity, specialNodeId);
                View topItemView = View.inflate(context, R.layout.special_columnitem_topitem, null);
                SelfadaptionImageView topImage = (SelfadaptionImageView) topItemView.findViewById(R.id.special_topItem_Image);
                //设置头条大图 高度
                switch (iconScale) {
                    case 0:
                        topImage.setRatio(3);
                        break;
                    case 1:
                        topImage.setRatio(1.7778f);
                        break;
                }
                TextView topTitleView = (TextView) topItemView.findViewById(R.id.special_topItem_title);
                TextView topTextView = (TextView) topItemView.findViewById(R.id.special_topItem_Text);
                LinearLayout topTitleLayout = (LinearLayout) topItemView.findViewById(R.id.special_topTitle_layout);
                MyGridView topGridView = (MyGridView) topItemView.findViewById(R.id.special_topItem_gv);
                View lineView = topItemView.findViewById(R.id.splite_line);
                lineView.setBackgroundColor(Color.parseColor(themeColor));
                // The grid list is rebuilt from columnNames each time, so a change to
                // showAllColumns takes effect after notifyDataSetChanged.
                topColumnNames.clear();

                // Two or more columns are needed for a grid; with one or none it is hidden.
                if (columnNames !=null&&columnNames.size()>1){

                    // Six or more names in collapsed mode show five names plus an expand entry.
                    // For example, 7 names become 5 plus "展开更多", and once expanded they become all
                    // 7 plus "收起".
                    if (columnNames.size()>= 6 && !showAllColumns){
                        for (int i=0;i<5;i++){
                            topColumnNames.add(columnNames.get(i));
                        }
                        topColumnNames.add("展开更多");
                    }else if (columnNames.size() <6){
                        topColumnNames.addAll(columnNames);
                    }else{
                        topColumnNames.addAll(columnNames);
                        topColumnNames.add("收起");
                    }

                    topGridAdapter = new ColumnTitleAdapter(context);
                    topGridAdapter.setDataList(topColumnNames);
                    topGridView.setAdapter(topGridAdapter);
                    topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Log.i(tag,"columnNanes==="+topColumnNames.get(position));
                            // The toggle entries are matched by their text, so they are told apart
                            // from column names only by that label.
                            if ("展开更多".equals(topColumnNames.get(position))){
                                showAllColumns = true;
                                notifyDataSetChanged();
                            }else if ("收起".equals(topColumnNames.get(position))){
                                showAllColumns = false;
                                notifyDataSetChanged();
                            }else{
                                // The grid index here is used directly as an index into columns.
                                ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + columns.get(position).getColumnId(), 5, 0, null);
                                // The grid index is shifted by two before it is used as the outer
                                // list position to scroll to.
                                position = position+2;
                                if (listView != null){
                                    Log.i(tag,"newPosition===" + position);
                                    listView.setSelection(position);
                                }
                            }
                        }
                    });
                }else {
                    topGridView.setVisibility(View.GONE);
                }

                Log.i(tag, tag + "XHSpecialActivity imageUrl == " + topIconUrl);
                if (!StringUtils.isBlank(topIconUrl)) {
                    Log.i(tag, tag + "XHSpecialActivity imageUrl == " + topIconUrl);
                    // In wifi-only mode the image loads only while wifi is connected; otherwise it
                    // stays visible with no image.
                    if (app.imageSettings.wifiOnly) {
                        if (app.imageSettings.wifiConnected)
                            Glide.with(context).load(topIconUrl).crossFade().centerCrop().into(topImage);
                    } else {
                        Glide.with(context).load(topIconUrl).crossFade().centerCrop().into(topImage);
                    }
                } else {
                    topImage.setVisibility(View.GONE);
                }
                // The description and its title layout are shown or hidden together.
                if (!StringUtils.isBlank(description)) {
                    topTextView.setVisibility(View.VISIBLE);
                    topTitleLayout.setVisibility(View.VISIBLE);
                    topTextView.setText(description);
                } else {
                    topTextView.setVisibility(View.GONE);
                    topTitleLayout.setVisibility(View.GONE);
                }
                if (!StringUtils.isBlank(title)) {
                    topTitleView.setText(title);
                } else {
                    topTitleView.setVisibility(View.GONE);
                }

                // Other fontStyle values leave the description's typeface as the layout set it.
                if (fontStyle == 0) {
                    topTextView.setTypeface(Typeface.DEFAULT);
                } else if (fontStyle == 1) {
                    topTextView.setTypeface(app.getTypeface());
                }

                return topItemView;
            }

            //首页的item之后页面使用相同样式的item，仅仅数据源和view不同
            else {
                // Column rows share one layout and differ only in data.
                View itemView = View.inflate(context, R.layout.special_column_item,null);

                TextView columnTitleView = (TextView) itemView.findViewById(R.id.special_columnitem_TV);
                TypefaceTextView firstNumView = (TypefaceTextView) itemView.findViewById(R.id.specialitem_chose_firstnum);
                TypefaceTextView secondNumView = (TypefaceTextView) itemView.findViewById(R.id.specialitem_chose_secondtnum);
                LinearLayout moreLayout = (LinearLayout) itemView.findViewById(R.id.special_more);

                // While no news has arrived, the else branch fills only the title and numbers,
                // with no list and no "more" handler.
                if (columnDataMap != null && columnDataMap.size() > 0) {
                    Log.i(tag, "getView: datas:" + columnDataMap.size());
                    columnTitleView.setText(columns.get(position - 1).getColumnName());
                    // Numbers are one-based, from the row position: the second column of four
                    // reads "2" and "/4".
                    firstNumView.setText(String.valueOf(position));
                    secondNumView.setText("/" + columns.size());
                    firstNumView.setTextColor(Color.parseColor(themeColor));

                    // A single column, as in the fallback case, hides its number and title since
                    // there is nothing to tell apart.
                    if (columns.size() == 1) {
                        firstNumView.setVisibility(View.GONE);
                        secondNumView.setVisibility(View.GONE);
                        columnTitleView.setVisibility(View.GONE);
                    } else {
                        firstNumView.setVisibility(View.VISIBLE);
                        secondNumView.setVisibility(View.VISIBLE);
                        columnTitleView.setVisibility(View.VISIBLE);
                    }

                    columnListView = (MyListView) itemView.findViewById(R.id.special_columnitem_LV);
                    // May be null for a column whose news has not arrived or came back empty; then
                    // no list adapter is set.
                    ArrayList<HashMap<String, String>> dataList = columnDataMap.get(position - 1);


                    // The "more" link is shown only when the recorded full count passes listCount.
                    // Without a recorded count, the link keeps its visibility from the layout.
                    if (columnCountMap != null && columnCountMap.size() > 0 && columnCountMap.containsKey(position - 1)) {
                        Log.i(tag, "getView: showMoreMap:" + String.valueOf(columnCountMap));
                        if (columnCountMap.get(position - 1) != null) {
                            if (columnCountMap.get(position - 1) <= listCount) {
                                moreLayout.setVisibility(View.GONE);
                            } else {
                                moreLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    if (dataList != null) {
                        Log.i(tag, tag + "XHSpecialActivity dataList == " + dataList.size() + ",specailCount:" + listCount);
                        // Uses the cached adapter for this column's ID, so rebuilding a row does
                        // not create a new adapter.
                        NewsListAdapter columnListAdapter = getColumnAdapter(dataList, columns.get(position - 1));
                        columnListView.setAdapter(columnListAdapter);
                        columnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            }
                        });
                    }

                    // Captured as final so the click listener opens the column that belongs to
                    // this row.
                    final Column column = columns.get(position - 1);
                    // Opens the full list of this column in HomeColumnNewsListActivity. The
                    // column's ID is sent as a string, the column object is sent as a serializable
                    // extra, and the topic node is sent as the parent ID.
                    moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + column.getColumnId(), 5, 0, null);
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("thisAttID", "" + column.getColumnId());
                            bundle.putSerializable("column", column);
                            bundle.putInt("theParentColumnID", specialNodeId);
                            bundle.putString("columnName", column.getColumnName());
                            bundle.putBoolean("isFromSubscribe", false);
                            intent.putExtras(bundle);
                            intent.setClass(XHSpecialActivity.this, HomeColumnNewsListActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The same title and numbering as above, kept so a row still has its heading
                    // while its news is loading.
                    if (columns.size() > 0) {
                        columnTitleView.setText(columns.get(position-1).getColumnName());
                        firstNumView.setText(String.valueOf(position));
                        secondNumView.setText("/" + columns.size());
                        firstNumView.setTextColor(Color.parseColor(themeColor));

                        if (columns.size() == 1) {
                            firstNumView.setVisibility(View.GONE);
                            secondNumView.setVisibility(View.GONE);
                            columnTitleView.setVisibility(View.GONE);
                        } else {
                            firstNumView.setVisibility(View.VISIBLE);
                            secondNumView.setVisibility(View.VISIBLE);
                            columnTitleView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                    return itemView;

            }
        }
    }
}
