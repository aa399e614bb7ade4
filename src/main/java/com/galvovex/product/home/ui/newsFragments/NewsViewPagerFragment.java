/*
 * Shows a strip of column tabs above a ViewPager that holds one fragment per column, plus a popup
 * grid for reordering, adding and removing columns. When the fragment first becomes visible it
 * reads saved city positions, registers with EventBus, styles the top bar and starts a
 * NewsPresenter, which reports back through onColumnsLoaded, onUnselectedColumnsLoaded,
 * onChosenColumnsLoaded and addDefaultColumn. Each of these, as well as selectedColumnComplete and
 * the popup's dismiss listener, rebuilds the pages the same way: collectTitles, then
 * createFragments, then refreshPager, which feeds the pager adapter and builds or refreshes the
 * indicator. One column of style "205" holds a slot that is filled with a city column, chosen from
 * the location, a saved position or a SelectedColumnEvent. The popup grid is given the same
 * columns and unselectedColumns lists, and its callbacks save them to the cache under keys built
 * from attId and the site id.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.NewsPresenter;
import com.galvovex.product.home.presenter.ToolbarPresenter;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.view.ColumnDragCallback;
import com.galvovex.product.home.view.ColumnThirdTabListener;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.adapter.ColumnGridAdapter;
import com.galvovex.product.home.ui.adapter.NewsFragmentPagerAdapter;
import com.galvovex.product.home.ui.adapter.ColumnCallbacks;
import com.galvovex.product.memberCenter.event.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.ThemeHelper;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.RedDotChecker;
import com.galvovex.product.view.ColumnTitleView;
import com.galvovex.product.view.DragGridView;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.galvovex.product.widget.TypefaceTextView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsViewPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ColumnThirdTabListener, ColumnCallbacks.ColumnSelectListener, DragGridView.DragListener {
    /**
     * Read from the "thisAttID" argument. It is passed to NewsPresenter, forms part of the cache
     * keys, is compared with the id of the first top column in refreshPager, and is matched
     * against RedDot message ids.
     */
    public int attId = 0;
    @Bind(R.id.home_top_left) ImageView homeTopLeftBtn;
    @Bind(R.id.home_top_left_reddoc) ImageView homeTopLeftReddoc;
    @Bind(R.id.top_right_search_icon_layout) FrameLayout top_right_search_icon_layout;
    @Bind(R.id.home_top_left_layout) View homeTopLeftLayout;
    @Bind(R.id.tv_home_title) TextView tv_home_title;
    @Bind(R.id.img_home_title) ImageView img_home_title;
    @Bind(R.id.logo_left_search_lay) LinearLayout logo_left_search_lay;


    @Bind(R.id.popwindow_anchor) View popwindow_anchor;
    @Bind(R.id.iv_news_subcribe) ImageView newsSubcribe;
    @Bind(R.id.rl_news_subcribe) RelativeLayout rl_news_subcribe;
    @Bind(R.id.vp_news) ViewPager vpNews;
    @Bind(R.id.one_column_top_layout) RelativeLayout one_column_top_layout;
    @Bind(R.id.one_column_top_title) TypefaceTextView one_column_top_title;
    @Bind(R.id.home_toolbar_all_layout) LinearLayout home_toolbar_all_layout;
    @Bind(R.id.main_column_indicator) MagicIndicator mIndicator;
    @Bind(R.id.column_bar_layout)  LinearLayout column_bar_layout;
    @Bind(R.id.home_toolbar_layout) LinearLayout home_toolbar_layout;
    @Bind(R.id.frame_news_sub) FrameLayout frame_news_sub;
    @Bind(R.id.home_column_left)  ImageView columnBarLeftBtn;
    @Bind(R.id.home_column_left_layout)  View columnBarLeftLayout;
    @Bind(R.id.home_column_left_reddoc) View homeColumnLeftReddoc;
    @Bind(R.id.home_column_right) ImageView columnBarRightBtn;
    @Bind(R.id.column_red_dot) ImageView columnRedDot;
    @Bind(R.id.home_top_right) ImageView homeTopRightBtn;
    @Bind(R.id.home_top_right_reddoc) ImageView home_top_right_reddoc;
    @Bind(R.id.home_mainview_split) View home_mainview_split;
    /**
     * Non-null only while the column popup is showing. showColumnPopup returns early while it is
     * set, and every dismiss path sets it back to null so that the next tap builds a fresh window.
     */
    public PopupWindow popupWindow;
    private NewsFragmentPagerAdapter pagerAdapter;
    private String parentColumnName = "";
    /**
     * The page most recently selected through onPageSelected, kept so that video playback can be
     * stopped when the user leaves it.
     */
    private Fragment currentFragment;
    private String logTag = "NewsViewPagerFragment";
    /**
     * The position last reported by onPageSelected. It is copied into the static page fields of
     * ColumnCallbacks and ColumnGridAdapter when the popup opens.
     */
    private int pageIndex = 0;
    /**
     * Holds one title per column, in the same order as columns and fragments, so index i names
     * page i.
     */
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * The columns currently shown, in page order. onColumnsLoaded replaces the list;
     * addDefaultColumn, the city swaps and the popup callbacks then work on that same instance.
     */
    private ArrayList<Column> columns = new ArrayList<>();
    private ArrayList<Column> unselectedColumns = new ArrayList<>();
    private ArrayList<Column> chosenColumns = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set by the popup callbacks or by setColumnChanged. The popup's dismiss listener checks it
     * and clears it, so a rebuild of the pages happens once per editing session.
     */
    public boolean columnChanged = false;
    private Column defaultColumn;
    /**
     * Index of the first column whose style is "205", or -1. While it is not -1, onColumnsLoaded
     * does not build the pages and leaves that to onChosenColumnsLoaded, after the city slot has
     * been filled.
     */
    private int specialColumnIndex = -1;
    /**
     * Saved in the "readerMsg" preferences. -1 means that no position was saved.
     */
    private int citySelectedPos = -1;
    private int rightCitySelectedPos = -1;
    private Column rightCitySelectedColumn;
    /**
     * Receives one entry per title each time buildColorItems runs.
     */
    private List<ColumnTitleItem> colorItems = new ArrayList<>();
    public View popupView;
    private Column specialColumn;
    private GridLayoutManager gridLayoutManager;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView popupRecycler;

    private BasePresenter columnPresenter = null;
    private ToolbarPresenter toolbarPresenter = null;

    private Column rightColumn;
    private int currentIndex;

    public Column pinnedColumn;

    /**
     * Created once, by the first call to setupIndicator. Later calls only call
     * notifyDataSetChanged on it, so the background, adjust mode and visibility chosen on the
     * first build stay as they are.
     */
    private CommonNavigator commonNavigator = null;
    private SharedPreferences prefs;

    @Override
    public void showMessage(String message) {
        ToastUtil.show(context, message);
    }

    @Override
    protected void onFirstUserVisible() {
        // The preferences are read before the presenter starts, so selectCityColumn already sees
        // the saved positions when the chosen columns arrive.
        prefs = context.getSharedPreferences("readerMsg", Context.MODE_PRIVATE);
        citySelectedPos = prefs.getInt("citySelectedPos", -1);
        rightCitySelectedPos = prefs.getInt("rightCitySelectedPos", -1);
        LogUtil.d(fragmentTag, fragmentTag + "-onFirstUserVisible-");
        // Registering delivers any pending sticky SelectedColumnEvent or SaveNightModeState at
        // once. If that happens before the columns load, selectedColumnComplete leaves the event
        // sticky, and onChosenColumnsLoaded hands it back once the columns are in.
        EventBus.getDefault().register(this);
        // Every top-bar element starts hidden, and setupIndicator then shows the ones that the
        // configured top style uses.
        this.hideTopViews();
        // In night mode the remote logo is drawn in grayscale. In both modes title_logo is the
        // placeholder shown while the logo loads.
        if (readerApp.appConfig.getLogo() != null) {
            if (nightMode) {
                Glide.with(this).load(readerApp.appConfig.getLogo()).fitCenter().crossFade()
                    .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.GrayscaleTransformation(context)}).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.title_logo).into(img_home_title);
            } else {
                Glide.with(this).load(readerApp.appConfig.getLogo()).fitCenter().crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.title_logo).into(img_home_title);
            }
        }
        // themeColor has to be a string that Color.parseColor accepts, or it throws
        // IllegalArgumentException. The same holds everywhere it is parsed below.
        home_toolbar_all_layout.setBackgroundColor(Color.parseColor(themeColor));
        toolbarPresenter = new ToolbarPresenter(context, readerApp);
        // The presenter is given this fragment as its view, and the column callbacks below receive
        // its results.
        columnPresenter = new NewsPresenter(context, this, attId, readerApp);
        columnPresenter.start();
    }

    private void hideTopViews() {
        homeTopLeftLayout.setVisibility(View.GONE);
        tv_home_title.setVisibility(View.GONE);
        img_home_title.setVisibility(View.GONE);
        logo_left_search_lay.setVisibility(View.GONE);
    }

    @Override
    protected void readArguments(Bundle arguments) {
        // Bundle.getInt returns 0 when "thisAttID" is absent. A missing "column" leaves
        // defaultColumn null, in which case addDefaultColumn does nothing.
        attId = getArguments().getInt("thisAttID");
        parentColumnName = getArguments().getString("theParentColumnName");
        defaultColumn = (Column) getArguments().getSerializable("column");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_view_pager;
    }

    @Override
    protected void initViewsAndEvents() {
        LogUtil.d(fragmentTag, fragmentTag + "-initViewsAndEvents-");
        vpNews.addOnPageChangeListener(this);
        // The popup content is inflated once and reused for every popup. Passing column_bar_layout
        // with attachToRoot false supplies layout params without adding the view to that parent.
        popupView = LayoutInflater.from(context).inflate(R.layout.activity_column_pop, column_bar_layout, false);
        popupRecycler = (RecyclerView) popupView.findViewById(R.id.recy);
        // Four spans per row, which matches the 1-or-4 span sizes returned by the lookup in
        // showColumnPopup.
        gridLayoutManager = new GridLayoutManager(context, 4);
        popupRecycler.setLayoutManager(gridLayoutManager);
        // The same ItemTouchHelper is also handed to each new ColumnGridAdapter in
        // showColumnPopup.
        itemTouchHelper = new ItemTouchHelper(new ColumnDragCallback());
        itemTouchHelper.attachToRecyclerView(popupRecycler);
        applyTheme();
    }

    private void applyTheme() {
        if (nightMode) {
            // In night mode both red-dot badges are tinted white and the split line turns gray.
            Drawable drawable = DrawableUtils.tint(getResources().getDrawable(R.drawable.red_doc), Color.WHITE);
            columnRedDot.setImageDrawable(drawable);
            home_top_right_reddoc.setImageDrawable(drawable);
            home_mainview_split.setBackgroundColor(Color.parseColor("#999999"));
        }
        // The single-column title bar is themed in every mode, but it is only made visible by
        // showSingleColumnTitle.
        one_column_top_title.setTextColor(Color.WHITE);
        one_column_top_layout.setBackgroundColor(Color.parseColor(themeColor));
    }

    @Override
    public void onPositionSelected(int position) {
        // The page is switched first and the popup is closed afterwards. Dismissing runs the
        // popup's dismiss listener, which rebuilds the pages when columnChanged is set.
        setCurrentPage(position);
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
                popupWindow = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void reloadData() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void onColumnsLoaded(ArrayList<Column> columns,int currentIndex,Column pinnedColumn,Column rightColumn) {
        // A ColumnsChangedEvent(false) is posted only when a non-null list arrives.
        if(columns != null){
            this.currentIndex = currentIndex;
            this.rightColumn = rightColumn;
            this.pinnedColumn = pinnedColumn;

            MemberEvents.ColumnsChangedEvent columnsChangedEvent = new MemberEvents.ColumnsChangedEvent(false);
            EventBus.getDefault().post(columnsChangedEvent);
        }

        // The list is kept as it is and also published on readerApp.homeColumns, so later in-place
        // changes such as city swaps and popup edits are shared with it.
        this.columns = columns;
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // Only the first "205" column is recorded, because the loop breaks once it finds one.
            if (column != null && column.getColumnStyle().equalsIgnoreCase("205")) {
                specialColumnIndex = i;
                specialColumn = column;
                break;
            }
        }
        //如果现实的栏目个数大于3则是可编辑的，需要显示编辑按钮
        if (columns.size() <= 3) {
            frame_news_sub.setVisibility(View.GONE);
        } else {
            frame_news_sub.setVisibility(View.VISIBLE);
        }
        LogUtil.d(logTag, "locationIndex:" + specialColumnIndex);
        // Without a "205" column the pages are built here. With one, building waits for
        // onChosenColumnsLoaded, so that the city slot is filled before any fragments are made.
        if (specialColumnIndex == -1) {
            collectTitles(columns);
            this.fragments = createFragments(columns);
            refreshPager();
        }
        this.readerApp.homeColumns = columns;
    }

    @Override
    public void onUnselectedColumnsLoaded(ArrayList<Column> unselectedColumns) {
        // This list is handed to the popup grid and saved to the cache by onColumnsChanged.
        this.unselectedColumns = unselectedColumns;
    }

    @Override
    public void addDefaultColumn() {
        // The default column is appended, so it becomes the last tab. Each call appends it again.
        if (defaultColumn != null) {
            columns.add(defaultColumn);
            collectTitles(columns);
            fragments = createFragments(columns);
            refreshPager();
        }
    }

    @Override
    public void onChosenColumnsLoaded(ArrayList<Column> chosenColumns) {
        // The chosen columns are the candidates for the city slot. After the slot is filled the
        // pages are rebuilt, and any pending sticky SelectedColumnEvent is then applied, which
        // overrides the chosen city, rebuilds again and removes the event.
        this.chosenColumns = chosenColumns;
        //获取定位的市名
        selectCityColumn(chosenColumns);
        LogUtil.d(logTag, "chosenColumn:" + columns);
        collectTitles(columns);
        fragments = createFragments(columns);
        refreshPager();
        MemberEvents.SelectedColumnEvent selected = EventBus.getDefault().getStickyEvent(MemberEvents.SelectedColumnEvent.class);
        if (selected != null) {
            selectedColumnComplete(selected);
        }
    }

    /**
     * Fills the "205" slot using this precedence. A right-side city column restored from the cache
     * wins. Otherwise the first chosen column whose name is contained in cityName is used, where
     * cityName comes from the saved citySelectedPos when that position is in range, else from the
     * location, else "北京".
     */
    private void selectCityColumn(ArrayList<Column> chosenColumns) {
        String cityName = readerApp.locationManager.getCityName();
        if (StringUtils.isBlank(cityName)) {
            cityName = "北京";
        }

        // this.chosenColumns was assigned the same list just before this call, so checking the
        // bound on the parameter and reading from the field refer to the same list.
        if (citySelectedPos != -1 && citySelectedPos < chosenColumns.size()) {
            cityName = this.chosenColumns.get(citySelectedPos).getColumnName();
        }

        if (rightCitySelectedPos != -1) {
            // The cache key contains the site id. The cached object is cast to Column.
            rightCitySelectedColumn = (Column) cacheManager.getColumn("right_column_siteID_" + readerApp.siteId);
        }

        LogUtil.d(fragmentTag, "cityName:" + cityName);
        // Both branches swap a column in only when specialColumnIndex is not -1, so without a
        // "205" slot the columns stay unchanged.
        if (rightCitySelectedPos != -1 && rightCitySelectedColumn != null && specialColumnIndex != -1) {
            columns.set(specialColumnIndex, rightCitySelectedColumn);
        } else {
            int size = chosenColumns.size();
            for (int i = 0; i < size; ++i) {
                Column chosenColumn = chosenColumns.get(i);
                if (chosenColumn != null) {
                    // 若已选中城市有匹配项，则汇总的时候替换选中的城市栏目。
                    if (!StringUtils.isBlank(cityName) && cityName.contains(chosenColumn.getColumnName()) && specialColumnIndex != -1) {
                        columns.set(specialColumnIndex, chosenColumn);
                        break;
                    }
                }
            }
        }

    }

    private void collectTitles(ArrayList<Column> columns) {
        // Cleared and refilled, so titles always matches the current columns one to one.
        titles.clear();
        for (Column column : columns) {
            titles.add(column.getColumnName());
        }

        if (titles != null && titles.size() > 0) {
            buildColorItems(titles.size());
            // The first column's name is published as readerApp.firstTitle.
            readerApp.firstTitle = titles.get(0);
        }
    }

    private void refreshPager() {
        if (pagerAdapter == null) {
            // The first call creates the adapter with the host's fragment manager, which requires
            // hostActivity to be a HomeActivity or the cast throws ClassCastException. Later calls
            // hand the new lists to update.
            pagerAdapter = new NewsFragmentPagerAdapter(((HomeActivity) hostActivity).getSupportFragmentManager(), fragments, titles);
            vpNews.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.update(fragments, titles);
        }
        LogUtil.d(fragmentTag, fragmentTag + "--titles--" + titles.toString());
        setupIndicator();

        // When this fragment's attId differs from the id of the first top column, the logo, search
        // and toolbar row are hidden.
        if (readerApp != null && readerApp.topColumns != null && readerApp.topColumns.size() > 0) {
            Column column = readerApp.topColumns.get(0);
            if (column != null) {
                if (column.getColumnId() != attId){
                    hideTopViews();
                    home_toolbar_layout.setVisibility(View.GONE);
                }
            }
        }

        // This runs last, after the indicator has been set up, so the pager reflects the lists
        // built just before.
        pagerAdapter.notifyDataSetChanged();
    }

    private void setupIndicator() {
        if (commonNavigator == null) {
            // Top styles 0 and 1 use a white strip. Every other style uses the theme color, or
            // gray in night mode, on the strip, the edit button area and the column bar.
            if (readerApp.appConfig.getTopSyle() == 0 || readerApp.appConfig.getTopSyle() == 1) {
                mIndicator.setBackgroundColor(Color.WHITE);
                rl_news_subcribe.setBackgroundColor(Color.WHITE);
            } else {
                if (nightMode){
                    mIndicator.setBackgroundColor(Color.parseColor("#999999"));
                    rl_news_subcribe.setBackgroundColor(Color.parseColor("#999999"));
                    column_bar_layout.setBackgroundColor(Color.parseColor("#999999"));
                }else {
                    mIndicator.setBackgroundColor(Color.parseColor(themeColor));
                    rl_news_subcribe.setBackgroundColor(Color.parseColor(themeColor));
                    column_bar_layout.setBackgroundColor(Color.parseColor(themeColor));
                }
            }

            commonNavigator = new CommonNavigator(getContext());
            new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    return null;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    return null;
                }
            };
            // getCount reads fragments on every call, so commonNavigator.notifyDataSetChanged
            // picks up the rebuilt list. Titles are taken from pagerAdapter.getPageTitle.
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return fragments.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int i) {
                    ColumnTitleView simplePagerTitleView = new ColumnTitleView(context);
                    simplePagerTitleView.setText(pagerAdapter.getPageTitle(i));
                    simplePagerTitleView.setTextSize(16);
                    // Styles 0 and 1 use black normal text on the white strip, and the other
                    // styles use white normal text. The selected color is the theme color, which
                    // night mode then replaces with gray.
                    if (readerApp.appConfig.getTopSyle() == 0 || readerApp.appConfig.getTopSyle() == 1) {
                        simplePagerTitleView.setNormalColor(getResources().getColor(R.color.black));
                        simplePagerTitleView.setSelectedColor(Color.parseColor(themeColor));
                    } else {
                        simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                        simplePagerTitleView.setSelectedColor(Color.parseColor(themeColor));

                    }
                    if (nightMode){
                        simplePagerTitleView.setSelectedColor(Color.parseColor("#999999"));
                    }
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The captured index i makes a tap on a tab jump to that tab's page.
                            vpNews.setCurrentItem(i);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // Styles 0 and 1 draw a theme-colored underline as wide as the title. Every
                    // other style draws a white WrapPagerIndicator block behind the selected
                    // title.
                    if (readerApp.appConfig.getTopSyle() == 0 || readerApp.appConfig.getTopSyle() == 1) {
                        LinePagerIndicator indicator = new LinePagerIndicator(context);
                        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                        indicator.setColors(Color.parseColor(themeColor));
                        return indicator;
                    } else {
                        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                        indicator.setVerticalPadding(0);
                        indicator.setFillColor(getResources().getColor(R.color.white));

                        return indicator;
                    }
                }
            });

            // Adjust mode spreads three or fewer tabs evenly across the width, while four or more
            // lay out at their own widths and can scroll.
            if (fragments.size() <= 3) {
                commonNavigator.setAdjustMode(true);
            } else {
                commonNavigator.setAdjustMode(false);
            }

            mIndicator.setNavigator(commonNavigator);
            // This binding forwards the pager's scroll and selection events to the tab strip.
            ViewPagerHelper.bind(mIndicator, vpNews);

            // With one page or none the strip is hidden. Style 2 then shows the title bar with
            // that page's title, or, when there are no pages, with the name of the top column at
            // HomeActivity.currentTabIndex. On the first top tab the other styles hide the title
            // bar.
            if (fragments.size() <= 1) {
                mIndicator.setVisibility(View.GONE);
                if (readerApp.appConfig.getTopSyle() == 2) {
                    if (fragments.size() >= 1 && pagerAdapter != null) {
                        showSingleColumnTitle(pagerAdapter.getPageTitle(0).toString(), true);
                    } else {
                        showSingleColumnTitle(readerApp.topColumns.get(((HomeActivity) hostActivity).currentTabIndex).getColumnName(), true);
                    }
                } else {
                    if (((HomeActivity) hostActivity).currentTabIndex == 0) {
                        showSingleColumnTitle("", false);
                    }
                }
            } else {
                mIndicator.setVisibility(View.VISIBLE);
                if (((HomeActivity) hostActivity).currentTabIndex == 0) {
                    showSingleColumnTitle("", false);
                }
            }
        } else {
            commonNavigator.notifyDataSetChanged();
        }
        // This part runs on every call, not only on the first build. Style 0 shows the logo and
        // search, style 1 shows the logo plus the left and right top column icons, style 2 hides
        // the toolbar and uses the white edit icon, and any other style matches style 0.
        if (readerApp.appConfig.getTopSyle() == 0) {
            img_home_title.setVisibility(View.VISIBLE);
            logo_left_search_lay.setVisibility(View.VISIBLE);
            newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
        } else if (readerApp.appConfig.getTopSyle() == 1) {
            img_home_title.setVisibility(View.VISIBLE);
            newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));

            if (readerApp.leftTopColumn != null) {
                // Loaded with IMMEDIATE priority, and tinted with the theme color in night mode.
                Glide.with(context).load(readerApp.leftTopColumn.phoneIcon).crossFade().fitCenter().bitmapTransform(ColumnFragmentFactory.getIconOptions(context,readerApp.leftTopColumn,false,nightMode,true)).priority(Priority.IMMEDIATE).into(homeTopLeftBtn);
                if (nightMode){
                    homeTopLeftBtn.setColorFilter(DrawableUtils.getThemeColor());
                }
                if (readerApp.appConfig.getTopSyle() == 1) {
                  homeTopLeftLayout.setVisibility(View.VISIBLE);
                  homeTopLeftBtn.setVisibility(View.VISIBLE);
                }
            }
            if (readerApp.rightTopColumn != null) {
                Glide.with(context).load(readerApp.rightTopColumn.phoneIcon).crossFade().fitCenter().bitmapTransform(ColumnFragmentFactory.getIconOptions(context,readerApp.rightTopColumn,false,nightMode,true)).priority(Priority.IMMEDIATE).into(homeTopRightBtn);
                if (nightMode){
                    homeTopRightBtn.setColorFilter(DrawableUtils.getThemeColor());
                }
                if (readerApp.appConfig.getTopSyle() == 1) {
                    homeTopRightBtn.setVisibility(View.VISIBLE);
                    top_right_search_icon_layout.setVisibility(View.VISIBLE);
                }
            }
        } else if (readerApp.appConfig.getTopSyle() == 2) {
            home_toolbar_layout.setVisibility(View.GONE);
            newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column_white));
            rl_news_subcribe.setBackgroundColor(Color.parseColor(themeColor));
            column_bar_layout.setBackgroundColor(Color.parseColor(themeColor));
        } else {
            img_home_title.setVisibility(View.VISIBLE);
            logo_left_search_lay.setVisibility(View.VISIBLE);

            newsSubcribe.setImageDrawable(getResources().getDrawable(R.drawable.custom_column));
        }
    }

    public void showSingleColumnTitle(String title, boolean isShow) {
        one_column_top_layout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // A blank title is replaced by "区县融媒体". The text is set even when the bar is hidden.
        title = StringUtils.isBlank(title) ? "区县融媒体" : title;
        one_column_top_title.setText(title);
    }

    public void setCurrentPage(int position) {
        // Does nothing while the pager view is not bound.
        if (vpNews != null) {
            vpNews.setCurrentItem(position);
        }
    }

    //选中新的城市频道后重新加载列表
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void selectedColumnComplete(MemberEvents.SelectedColumnEvent event) {
        LogUtil.d(logTag, "selectedColumnComplete");
        Column selectedColumn = event.column;
        // When no columns have loaded yet, it returns before removeStickyEvent, so the event stays
        // sticky until onChosenColumnsLoaded replays it.
        if (columns == null || columns.isEmpty()) {
            return;
        }
        if (columns != null && columns.size() > 0 && selectedColumn != null) {
            // The slot is searched for again with a local variable, so the specialColumnIndex
            // field is left unchanged.
            int specialColumnIndex = -1;
            int size = columns.size();
            for (int i = 0; i < size; ++i) {
                Column column = columns.get(i);
                if (column != null && column.getColumnStyle().equalsIgnoreCase("205")) {
                    specialColumnIndex = i;
                    break;
                }
            }

            if (specialColumnIndex != -1) {
                columns.set(specialColumnIndex, selectedColumn);
            }
        }
        // The rebuild and the removal of the sticky event happen even when the event carries no
        // column or no "205" slot exists.
        fragments.clear();
        collectTitles(columns);
        fragments = createFragments(columns);
        refreshPager();
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onFirstUserVisible. clearAnimation drops the rotation
        // that setFillAfter left on the edit icon.
        EventBus.getDefault().unregister(this);
        if (newsSubcribe != null) {
            newsSubcribe.clearAnimation();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The page being left, if it is a video list, gets stopVideoPlayback before currentFragment
        // moves on.
        if (currentFragment != null && currentFragment instanceof NewsVideoColumnListFragment) {
            ((NewsVideoColumnListFragment) currentFragment).stopVideoPlayback();
        }
        // fragments and columns are parallel lists, so position picks the matching column. Its cas
        // names are stored and a record with action code 5 is logged for its column id.
        currentFragment = fragments.get(position);
        pageIndex = position;
        //保存当前casName
        ColumnCacheManager.getInstance(readerApp).setCasNames(columns.get(position).getCasNames());
        ActionRecorder.getInstance(ReaderApplication.getInstance()).record(""+columns.get(position).getColumnId(),5,0,null);

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void onTitleReceived(String title) {

    }

    /**
     * Makes new fragment instances on every rebuild, one per column and in the same order, so
     * index i in fragments, titles and columns always refers to the same column.
     */
    private ArrayList<Fragment> createFragments(ArrayList<Column> columns) {
        ArrayList<Fragment> columnFragments = new ArrayList<>();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            LogUtil.d(fragmentTag, fragmentTag + "-getNewsViewPagerFragments-" + column.getColumnStyle());
            Fragment fragment = ColumnFragmentFactory.createFragment(column, null);
            columnFragments.add(fragment);
        }
        return columnFragments;
    }

    public void showColumnPopup() {
        // The rotation runs on every tap, including when a popup is already open and the method
        // returns straight after.
        Animation myRotateAnim = AnimationUtils.loadAnimation(context, R.anim.homecolumnset_clockwiserotate);
        myRotateAnim.setFillAfter(true);
        newsSubcribe.startAnimation(myRotateAnim);

        if (popupWindow != null) {
            return;
        }

        // A focusable, full-screen window shown below the anchor view, and it also closes on
        // outside touches.
        popupWindow = new PopupWindow(popupView, LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(popwindow_anchor);

        // These are static fields, seeded with the current page each time the popup opens.
        ColumnCallbacks.pageIndex = getPageIndex();
        ColumnGridAdapter.currentPage = getPageIndex();

        // A new adapter is created for each opening, but it works on the same columns and
        // unselectedColumns lists that this fragment holds.
        final ColumnGridAdapter gridAdapter = new ColumnGridAdapter(context, this.itemTouchHelper, this.columns, this.unselectedColumns);

        //设置网格列宽
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A column takes one of the four cells, so four columns sit per row. A header
                // spans the whole row.
                int viewType = gridAdapter.getSpanType(i);
                return viewType == ColumnGridAdapter.TYPE_SELECTED
                        || viewType == ColumnGridAdapter.TYPE_UNSELECTED ? 1 : 4;
            }
        });

        popupRecycler.setAdapter(gridAdapter);

        gridAdapter.setOnColumnActionListener(new ColumnGridAdapter.OnColumnActionListener() {
            @Override
            public void onColumnMoved(int i, int j) {
                columnChanged = true;
                // Re-selects the page held in ColumnGridAdapter.currentPage, then saves a copy of
                // the selected columns under "cache_selected_columns_", followed by attId and the
                // site id.
                setCurrentPage(ColumnGridAdapter.currentPage);
                ColumnsResponse columnsResponse = new ColumnsResponse();
                columnsResponse.columns = new ArrayList<Column>();
                columnsResponse.columns.addAll(columns);
                cacheManager.save("cache_selected_columns_" + attId + "_siteID_" + readerApp.siteId, columnsResponse);
            }

            @Override
            public void onColumnsChanged() {
                // Saves both the selected and the unselected lists, under keys that differ only in
                // their prefix.
                columnChanged = true;
                ColumnsResponse columnsResponse = new ColumnsResponse();
                columnsResponse.columns = new ArrayList<Column>();
                columnsResponse.columns.addAll(columns);
                cacheManager.save("cache_selected_columns_" + attId + "_siteID_" + readerApp.siteId, columnsResponse);

                ColumnsResponse response = new ColumnsResponse();
                response.columns = new ArrayList<Column>();
                response.columns.addAll(unselectedColumns);
                cacheManager.save("cache_unselected_columns_" + attId + "_siteID_" + readerApp.siteId, response);
            }

            @Override
            public void onPopupDismiss() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        gridAdapter.setOnColumnClickListener(new ColumnGridAdapter.OnColumnClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // It only switches to the tapped position while the popup is open, and it closes
                // the popup first.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    setCurrentPage(position);
                }

            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Rebuilds the pages only when an edit was flagged, and clears the flag so the
                // next session starts clean.
                if (columnChanged) {
                    columnChanged = false;
                    fragments.clear();
                    collectTitles(columns);
                    fragments = createFragments(columns);
                    collectTitles(columns);
                    refreshPager();
                }
                // Resets the shared popup flag, plays the reverse rotation and drops the window so
                // that the next tap builds a new one.
                ColumnCallbacks.popupShowing = false;
                Animation myRotateAnim = AnimationUtils.loadAnimation(context, R.anim.homecolumnset_anticlockwiserotate);
                myRotateAnim.setFillAfter(true);
                newsSubcribe.startAnimation(myRotateAnim);

                popupWindow = null;
            }
        });
    }

    @OnClick({R.id.home_column_left, R.id.rl_news_subcribe, R.id.home_column_right, R.id.logo_left_search_lay, R.id.home_top_right, R.id.home_top_left})
    public void onClick(View view) {
        switch (view.getId()) {
            // The left column-bar button and the top-left button share one action. Style index 218
            // opens MemberCenterFragmentActivity, any other index opens the column through
            // ColumnFragmentFactory, and the left red dot is hidden afterwards.
            case R.id.home_column_left:
            case R.id.home_top_left:
                if (readerApp.leftTopColumn != null) {

                    if (readerApp.leftTopColumn.getColumnStyleIndex() == 218) {
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, MemberCenterFragmentActivity.class);
                        startActivity(intent);
                    } else {
                        ColumnFragmentFactory.openColumn(context, readerApp.leftTopColumn);
                    }
                    homeTopLeftReddoc.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_news_subcribe:
                try {
                    // context is cast to Activity, and the popup is not shown while that activity
                    // is finishing. Any exception from the cast or from showing the popup is
                    // caught and printed.
                    if (context != null && !((Activity)context).isFinishing() ) {
                        showColumnPopup();
                        columnRedDot.setVisibility(View.GONE);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case R.id.home_column_right:
                // Opens the rightColumn delivered by onColumnsLoaded, when there is one.
                if (rightColumn != null){
                    ColumnFragmentFactory.openColumn(context, rightColumn);
                }
                break;
            case R.id.logo_left_search_lay:
                Intent searchIntent = new Intent();
                searchIntent.setClass(context, SearchNewsActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.home_top_right:
                //右上角按钮
                if (readerApp.rightTopColumn != null) {
                    // Same rule as on the left: style index 218 opens the member center, anything
                    // else opens the column, and the right red dot is then hidden.
                    if (readerApp.rightTopColumn.getColumnStyleIndex() == 218) {
                        Intent intent = new Intent();
                        intent.setClass(hostActivity, MemberCenterFragmentActivity.class);
                        startActivity(intent);
                    } else {
                        ColumnFragmentFactory.openColumn(context, readerApp.rightTopColumn);
                    }
                    home_top_right_reddoc.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void setColumnChanged(boolean changed) {
        columnChanged = changed;
    }

    /**
     * Pairs a tab title with its normal and selected colors.
     */
    private class ColumnTitleItem {
        private final int selectedColor;
        private final int normalColor;
        private final CharSequence title;

        ColumnTitleItem(CharSequence title, int normal, int selected) {
            this.title = title;
            this.normalColor = normal;
            this.selectedColor = selected;
        }
    }

    private void buildColorItems(int size) {
        // Cycles five colors by position. For size 7, mod is 1, so i=5 gives itemMod 0
        // (columncolor0) and i=6 gives 1 (columncolor1). The same color is used for both normal
        // and selected.
        int mod = size / 5;
        int colorId = R.color.white;
        for (int i = 0; i < size; ++i) {

            int itemMod = i;
            if (i >= 5) {
                itemMod = i - mod * 5;
            }

            switch (itemMod) {
                case 0:
                    colorId = R.color.columncolor0;
                    break;
                case 1:
                    colorId = R.color.columncolor1;
                    break;
                case 2:
                    colorId = R.color.columncolor2;
                    break;
                case 3:
                    colorId = R.color.columncolor3;
                    break;
                case 4:
                    colorId = R.color.columncolor4;
                    break;
            }

            colorItems.add(new ColumnTitleItem(titles.get(i), getResources().getColor(colorId), getResources().getColor(colorId)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(AdapterRefreshEvent event) {
        // Only type 2 events re-apply the theme config, to the column bar and to the popup
        // content.
        if (event.type == 2) {
            if (column_bar_layout != null) {
                ThemeHelper.applyTheme(context, column_bar_layout, readerApp.getThemeConfig());
            }
            if (popupView != null) {
                ThemeHelper.applyTheme(context, popupView, readerApp.getThemeConfig());
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void newColumnRedDotNotifaction(EventMessage.RedDot message){
        // The column red dot is shown only for messages whose id equals this fragment's attId.
        if (this.attId == message.id){
            columnRedDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without a threadMode this runs on the posting thread, and it changes view visibility. The
     * top-left dot is always hidden, and only the column-bar dot follows the left column's state.
     */
    @Subscribe
    public void refreshRedDoc(MemberEvents.RedDocEvent event) {
        boolean leftIsShowRedDot = RedDotChecker.hasRedDot(readerApp.leftTopColumn, (ReaderApplication) context.getApplicationContext());
        boolean rightIsShowRedDot = RedDotChecker.hasRedDot(readerApp.rightTopColumn, (ReaderApplication) context.getApplicationContext());

        if (leftIsShowRedDot){
            homeColumnLeftReddoc.setVisibility(View.VISIBLE);
            homeTopLeftReddoc.setVisibility(View.GONE);
        }else {
            homeColumnLeftReddoc.setVisibility(View.GONE);
            homeTopLeftReddoc.setVisibility(View.GONE);
        }
        if (rightIsShowRedDot){
            home_top_right_reddoc.setVisibility(View.VISIBLE);
        }else {
            home_top_right_reddoc.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void changePage(EventMessage.ChangePageEvent event) {
        // Events flagged isMain are ignored. Any other event switches pages without a smooth
        // scroll.
        if (event.isMain) return;
        vpNews.setCurrentItem(event.position,false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshNavbar(EventMessage.SaveNightModeState event) {
        if (commonNavigator != null) {
            commonNavigator.notifyDataSetChanged();
        }
    }
}
