/*
 * Adds pull-to-refresh and load-more to a ListView by driving a built-in header and footer from
 * touch and scroll events. onTouchEvent moves the header by changing its top padding and steps the
 * state through pull and release; startRefresh and onRefreshComplete enter and leave refreshing.
 * onScrollStateChanged starts a page load when the footer row is reached. The hidden position of
 * the header depends on headerHeight, which measureHeader keeps current, and each column's last
 * refresh time is kept in private SharedPreferences under the column id.
 */
package com.galvovex.product.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.product.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The news list view: a ListView with a pull-to-refresh header (its one header view: pull down,
 * release, refreshing, with the time of the column's last refresh) and a load-more footer shown
 * while the next page loads. The lists end a refresh with onRefreshComplete (stopRefresh) and a
 * page load with onLoadComplete.
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

    /** Hears a pull down released past the header's height (or startRefresh). */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Hears the list scrolled to its last row while load-more is on. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * DONE hides the header, PULL and RELEASE follow a finger drag, and REFRESHING keeps the
     * header fully shown until onRefreshComplete.
     */
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    /** The finger moves this many px for the header to move one. */
    private static final float RATIO = 2f;
    private static final String PREFS = "list_refresh_times";

    private LinearLayout headerView;
    private TextView headerTip;
    private TextView headerTime;
    private ProgressBar headerProgress;
    /**
     * Height in px of the header's content row; a top padding of -headerHeight hides the header
     * and a padding of 0 shows it whole.
     */
    private int headerHeight;

    private LinearLayout footerView;
    private TextView footerTip;
    private ProgressBar footerProgress;

    private int state = STATE_DONE;
    /**
     * True from showLoadingMore until onLoadComplete; while it is set, no further page load
     * starts.
     */
    private boolean loading;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    /**
     * True while a drag that began with the header as the first visible row is being read as a
     * pull.
     */
    private boolean tracking;
    /**
     * The finger's y where the pull began; the pull offset is measured from here.
     */
    private float startY;
    /**
     * -1 means no column is set, and then no refresh time is stored.
     */
    private int columnId = -1;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener outerScrollListener;

    public ListViewOfNews(Context context) {
        super(context);
        init(context);
    }

    public ListViewOfNews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewOfNews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int pad = DensityUtil.dip2px(context, 10);

        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER);
        headerRow.setPadding(0, pad, 0, pad);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        headerRow.addView(headerProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding(pad, 0, pad, 0);
        headerTip = text(context, "下拉刷新", 14);
        headerTime = text(context, "", 11);
        headerTime.setVisibility(View.GONE);
        headerTexts.addView(headerTip);
        headerTexts.addView(headerTime);
        headerRow.addView(headerTexts);
        headerView.addView(headerRow);
        // Measured while the state is still DONE, so the header starts collapsed by the padding
        // that measureHeader sets.
        measureHeader();
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, pad, 0, pad);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerView.addView(footerProgress);
        footerTip = text(context, "正在加载...", 14);
        footerTip.setPadding(pad, 0, 0, 0);
        footerView.addView(footerTip);
        // Hiding footerView inside this holder, rather than removing the list footer, lets
        // showLoadingMore bring it back with one visibility change.
        LinearLayout footerHolder = new LinearLayout(context);
        footerHolder.addView(footerView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(View.GONE);
        addFooterView(footerHolder, null, false);

        // The superclass setter is called because this class overrides setOnScrollListener to
        // store an outside listener instead; this list stays the one the ListView reports to.
        super.setOnScrollListener(this);
    }

    private TextView text(Context context, String value, int sp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor("#666666"));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        // Turning pull-to-refresh off during a pull or a refresh resets the header through
        // onRefreshComplete, which also hides the footer and may store a refresh time.
        if (!enable && state != STATE_DONE) {
            onRefreshComplete();
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // Turning load-more off also hides a footer left showing by a load in progress.
        if (!enable) {
            onLoadComplete();
        }
    }

    public boolean isLoadMoreEnable() {
        return loadMoreEnable;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    public boolean isLoading() {
        return loading;
    }

    /** The list's own scroll handling stays; the listener hears every scroll as well. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        outerScrollListener = listener;
    }

    /**
     * The column whose list this is: the header shows that column's last refresh time, and a
     * refresh's end is stored under it.
     */
    public void setDateByColumnId(int columnId) {
        this.columnId = columnId;
        // Times are stored as epoch millis under a key such as column_5 for column 5; 0 means
        // never refreshed, and then the time line is hidden.
        long time = prefs().getLong("column_" + columnId, 0L);
        if (time > 0) {
            headerTime.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
            headerTime.setVisibility(View.VISIBLE);
        } else {
            headerTime.setVisibility(View.GONE);
        }
        // the time line changes the header's height
        measureHeader();
    }

    /** Measures the header's height; while no refresh shows, the header hides whole. */
    private void measureHeader() {
        // The content row is measured rather than headerView, because headerView's own height
        // includes the padding that moves it.
        View headerRow = headerView.getChildAt(0);
        headerRow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerRow.getMeasuredHeight();
        // While a pull or a refresh shows the header, its padding is left alone; the new height
        // takes effect at the next state change.
        if (state == STATE_DONE) {
            headerView.setPadding(0, -headerHeight, 0, 0);
        }
    }

    /** Shows the refreshing header and asks the listener to refresh. */
    public void startRefresh() {
        // A second call during a refresh is ignored, so the listener hears one onRefresh per
        // refresh.
        if (state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        // Scrolls to the top so that the header, now at padding 0, is in view.
        setSelection(0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** Ends a refresh and a page load: the header and footer hide, the column's refresh time is noted. */
    public void onRefreshComplete() {
        // Read before setState overwrites state; only the end of an actual refresh is stored as a
        // refresh time.
        boolean wasRefreshing = state == STATE_REFRESHING;
        setState(STATE_DONE);
        // The end of a refresh also ends any page load, so both the header and the footer hide.
        onLoadComplete();
        if (wasRefreshing && columnId != -1) {
            prefs().edit().putLong("column_" + columnId, System.currentTimeMillis()).apply();
            // Re-reads the time just stored so the header shows it on the next pull.
            setDateByColumnId(columnId);
        }
    }

    /** The same as onRefreshComplete, under the name some lists use. */
    public void stopRefresh() {
        onRefreshComplete();
    }

    /** Shows the load-more footer while the next page loads. */
    public void showLoadingMore() {
        loading = true;
        footerTip.setText("正在加载...");
        footerProgress.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
    }

    /** Ends a page load: the footer hides. */
    public void onLoadComplete() {
        loading = false;
        footerView.setVisibility(View.GONE);
    }

    /**
     * Only REFRESHING and DONE set the padding; during a drag, onTouchEvent sets the padding from
     * the finger's position.
     */
    private void setState(int newState) {
        state = newState;
        switch (newState) {
            case STATE_PULL:
                headerTip.setText("下拉刷新");
                headerProgress.setVisibility(View.GONE);
                break;
            case STATE_RELEASE:
                headerTip.setText("松开刷新");
                headerProgress.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                headerTip.setText("正在刷新...");
                headerProgress.setVisibility(View.VISIBLE);
                headerView.setPadding(0, 0, 0, 0);
                break;
            default:
                headerTip.setText("下拉刷新");
                headerProgress.setVisibility(View.GONE);
                headerView.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Pull handling runs only when it is enabled and no refresh is running; the event still
        // reaches ListView for normal scrolling unless a pull consumes it.
        if (pullRefreshEnable && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only when position 0, the header, is the first visible row.
                    if (getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list starts tracking once the list reaches
                    // the top, and is measured from that point.
                    if (!tracking && getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    if (tracking) {
                        // The header moves half the finger's distance. With a 60 px header, a 150
                        // px drag gives offset 75, which is at least 60, so RELEASE with top
                        // padding 15; an 80 px drag gives 40, so PULL with padding -20 and 40 px
                        // of header shown.
                        int offset = (int) ((ev.getY() - startY) / RATIO);
                        if (offset > 0) {
                            setState(offset >= headerHeight ? STATE_RELEASE : STATE_PULL);
                            headerView.setPadding(0, offset - headerHeight, 0, 0);
                            setSelection(0);
                            // Consuming the event keeps ListView from scrolling the rows while the
                            // header is pulled.
                            return true;
                        } else if (state != STATE_DONE) {
                            setState(STATE_DONE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    // Only a lift past the threshold refreshes; a cancel, or a lift short of the
                    // threshold, collapses the header.
                    if (state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        // Set directly rather than through setState, so the header is not
                        // collapsed just before startRefresh shows it fully.
                        state = STATE_DONE;
                        startRefresh();
                    } else if (state == STATE_PULL || state == STATE_RELEASE) {
                        setState(STATE_DONE);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getAdapter() here is the list's wrapped adapter, which counts the header and footer too.
        // For example, 10 rows give a count of 12: the count test needs at least one real row, and
        // the last visible position must reach 11, the footer.
        if (scrollState == SCROLL_STATE_IDLE && onLoadMoreListener != null && loadMoreEnable && !loading
                && state != STATE_REFRESHING && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            // The footer and loading are set before the listener runs, so another idle scroll
            // during the load starts nothing.
            showLoadingMore();
            onLoadMoreListener.onLoadMore();
        }
        if (outerScrollListener != null) {
            // The outside listener hears every state change, after any page load has been started.
            outerScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
