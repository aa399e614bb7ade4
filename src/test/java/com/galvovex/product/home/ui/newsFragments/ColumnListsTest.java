/*
 * Robolectric tests open each column style in ColumnFragmentActivity, using a Column row read from
 * the stub server. They then drive the list through loading, paging, refresh, row taps, events and
 * the activity lifecycle. open stores the controller, page and list in fields that count, field,
 * row and scrollToEnd read, so it must run first and again whenever a test switches column. The
 * list's wrapped adapter holds string maps. row scrolls a data row into sight and returns its
 * view. publish puts a new article at the head of the server's article table so that a refresh
 * finds something new.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.config.AppConfig;
import com.galvovex.product.home.bean.ColumBean;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.InteractionSubmitActivity;
import com.galvovex.product.memberCenter.event.message.PraiseEvent;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.subscribe.ui.SelfMediaSubscribeDetailActivity;
import com.galvovex.product.view.ThirdTabBarView;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.listvideo.VideoPlayerManager;
import com.galvovex.product.widget.listvideo.VideoSuperPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;


import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The column pages, each opened in ColumnFragmentActivity as the app opens a column. */
@RunWith(RobolectricTestRunner.class)
public class ColumnListsTest extends StubServerTest {

    /**
     * These three fields are replaced by every open call, so a test that opens a second column
     * works on the new page from then on.
     */
    private ActivityController<ColumnFragmentActivity> host;
    private ColumnFragmentActivity page;
    private ListViewOfNews list;

    private void open(int id) throws Exception {
        // The Column extra is parsed from the server's own columns row, so its style and parent
        // match the stub data.
        Column column = new Gson().fromJson(server.row("columns", "columnId", id), Column.class);
        host = Robolectric.buildActivity(ColumnFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ColumnFragmentActivity.class).putExtra("column", column)).setup();
        page = host.get();
        list = find(page, R.id.newslist_fragment);
    }

    private static <T extends View> T find(Activity activity, int id) {
        // The cast is unchecked. A wrong view type therefore fails with a ClassCastException at
        // the caller's assignment, not here.
        return (T) activity.findViewById(id);
    }

    /**
     * Each call consumes one started intent; it returns null when nothing was started.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Checking the component first makes a wrong target fail with a clear message instead of
        // building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private int count() {
        // The method returns -1 while no adapter is set, so waits on a count do not throw before
        // the first load. Unwrapping counts data rows only, without headers.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String field(int row, String key) {
        // Items are maps of string fields such as fileId, articleType or module; a key the row
        // lacks gives null.
        return ((Map<String, String>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(row)).get(key);
    }

    /** The row's view as the list shows it, scrolled into sight. */
    private View row(int row) {
        // List positions include the header views. With one header, for example, row 0 is list
        // position 1.
        int position = row + list.getHeaderViewsCount();
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the children currently drawn, so the first visible
        // position is subtracted.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void scrollToEnd() {
        row(count() - 1);
        // Scroll state 0 is idle; reporting it with the last row in sight is what starts the
        // next-page load in these tests.
        list.onScrollStateChanged(list, 0);
    }

    /** A new article of the column, on top of the site's articles. */
    private static void publish(int fileId, int column) {
        JsonArray t = server.table("articles");
        // The old head is appended to the end and the new article overwrites index 0. The table
        // grows by one, the new fileId comes first, and the previous first article moves to the
        // end rather than down one place.
        t.add(t.get(0));
        // JsonParser parses leniently, so the unquoted keys are accepted.
        t.set(0, JsonParser.parseString("{fileId:" + fileId + ",colID:" + column + "}"));
    }

    @Test
    public void newsListPagesRefreshesAndOpensSubColumns() throws Exception {
        open(10);
        await(() -> count() == 21);
        assertTrue(field(2, "module").contains("县区动态"));
        ThirdTabBarView tabs = find(page, R.id.news_third_column);
        // The third-level tabs fill in asynchronously, so the test waits for two tabs before
        // tapping the second, which starts column 12.
        await(() -> tabs.getTabCount() == 2);
        tabs.getTabAt(1).performClick();
        assertEquals(12, next().getIntExtra("thisAttID", 0));

        scrollToEnd();
        // One load-more takes the count from 21 to 23, after which load-more is turned off.
        await(() -> count() == 23);
        assertFalse(list.isLoadMoreEnable());

        publish(1099, 10);
        list.startRefresh();
        await(() -> "1099".equals(field(0, "fileId")) && !list.isRefreshing());
        // After the refresh the count is 21 again, not 24, so a refresh replaces the paged rows
        // instead of adding to them. Row 1 shows the last-read hint.
        assertEquals(21, count());
        assertEquals(VISIBLE, row(1).findViewById(R.id.last_read_hint).getVisibility());

        // With no active network, reaching the end must not start a load.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        scrollToEnd();
        assertFalse(list.isLoading());
    }

    @Test
    public void rowTapOpensItsScreenAndRecordsTheRead() throws Exception {
        open(10);
        await(() -> count() > 0);
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < 10; i++) {
            View row = row(i);
            // Self-media rows are tapped through the first item in their container, rows without
            // an articleType are skipped, and every other row is tapped as a whole. Self-media
            // intents end up under the null key.
            if (field(i, "xyList") != null) {
                row = ((ViewGroup) row.findViewById(R.id.self_media_container)).getChildAt(0);
            } else if (field(i, "articleType") == null) {
                continue;
            }
            row.performClick();
            // Intents are keyed by articleType, so a later row of the same type replaces an
            // earlier one in the map.
            opened.put(field(i, "articleType"), next());
        }
        String screens = "";
        for (String type : new String[] {"0", "2", "3", "6"}) {
            // The regex drops everything up to the last dot or dollar sign, leaving the simple
            // name even for a nested class such as NewsDetailService$NewsDetailActivity.
            screens += opened.get(type).getComponent().getClassName().replaceAll(".*[.$]", "") + ",";
        }
        assertEquals("NewsDetailActivity,DetailVideoActivity,XHSpecialActivity,LivingListItemDetailActivity,", screens);
        // Type 1, type 4 and the self-media intent are checked by building the started activity
        // and looking at the content it loads.
        ViewGroup images = find(build(ImageViewActivity.class, opened.get("1")), R.id.image_view_images);
        await(() -> images.getChildCount() == 3);
        WebView web = find(build(LinkWebViewActivity.class, opened.get("4")), R.id.link_webview);
        assertEquals("https://example.com/zx/1005.html", shadowOf(web).getLastLoadedUrl());
        ListView xy = find(build(SelfMediaSubscribeDetailActivity.class, opened.get(null)), R.id.self_media_articles);
        await(() -> xy.getAdapter().getCount() == 1);

        // The earlier taps stored a ReadRecord for file 1002. It must have datatype 100 and
        // articletype 1, and keep the article JSON with its title.
        ReadRecord read = ReadRecord.find(ReadRecord.class, "file_id = ?", "1002").get(0);
        assertEquals(100 + ":1", read.datatype + ":" + read.articletype);
        assertTrue(read.json.contains("\"title\":\"图集2\""));
    }

    @Test
    public void homeColumnSearchesShowsTheErrorViewAndSubmits() throws Exception {
        // topSyle is private, so reflection sets it to 2 on the app's config bean before the
        // column opens.
        java.lang.reflect.Field topStyle = AppConfig.class.getDeclaredField("topSyle");
        topStyle.setAccessible(true);
        topStyle.setInt(ReaderApplication.getInstance().configBean, 2);
        open(20);
        View error = find(page, R.id.layout_error);
        // The first load of column 20 ends in the error view. After 1098 is published, the refresh
        // button loads that one row and hides the view.
        await(() -> error.getVisibility() == VISIBLE);
        publish(1098, 20);
        page.findViewById(R.id.btn_refresh).performClick();
        await(() -> count() == 1);
        assertEquals(GONE, error.getVisibility());

        // The adapter builds the view at position 1 directly, and clicking it starts the search
        // screen.
        list.getAdapter().getView(1, null, list).performClick();
        SearchNewsActivity search = build(SearchNewsActivity.class, next());
        ((EditText) search.findViewById(R.id.search_edit)).setText("图集2");
        search.findViewById(R.id.search_btn).performClick();
        ListView found = find(search, R.id.search_result_list);
        await(() -> found.getAdapter().getCount() == 1);

        page.findViewById(R.id.add_btn).performClick();
        InteractionSubmitActivity submit = build(InteractionSubmitActivity.class, next());
        ((EditText) submit.findViewById(R.id.interaction_content)).setText("路灯坏了");
        submit.findViewById(R.id.interaction_submit).performClick();
        await(submit::isFinishing);
        // The stub server stores the submission at the head of the interactions table. toString
        // keeps the JSON quotes, hence the quoted expected value.
        assertEquals("\"路灯坏了\"", server.table("interactions").get(0).getAsJsonObject().get("content").toString());
    }

    @Test
    public void liveNoticesAndSubColumnsGoIntoTheList() throws Exception {
        open(13);
        await(() -> count() > 0);
        assertEquals(GONE, page.findViewById(R.id.layout_error).getVisibility());
        String shown = "";
        for (int i = 0; i < count(); i++) {
            // Each row's live-notice title is joined into one comma-separated string. The row to
            // tap is found by the title's index in that string.
            shown += ((TextView) row(i).findViewById(R.id.live_notice_title)).getText() + ",";
        }
        assertTrue(shown.contains("直播6,"));
        row(Arrays.asList(shown.split(",")).indexOf("县两会开幕式直播")).performClick();
        // The tapped live notice passes a SeeLiving whose fileId is "8600".
        assertEquals("8600", ((SeeLiving) next().getSerializableExtra("seeLiving")).fileId);

        open(14);
        // Column 14 gives two rows; the first holds sub-column entries, and the first entry opens
        // column 15.
        await(() -> count() == 2);
        ((ViewGroup) row(0).findViewById(R.id.sub_columns_container)).getChildAt(0).performClick();
        assertEquals(15, next().getIntExtra("thisAttID", 0));
        assertEquals(GONE, page.findViewById(R.id.third_column_bg).getVisibility());
    }

    @Test
    public void videoListPlaysOneRowAndFollowsThePage() throws Exception {
        // Registering media info lets ShadowMediaPlayer prepare this path, with a 60000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("v/1201.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(17);
        await(() -> count() == 2);
        ((VideoSuperPlayer) row(0).findViewById(R.id.video_news_player)).mediaController.performClick();
        // The player is read from VideoPlayerManager after the tap. Pausing the host must pause it
        // and resuming must start it again.
        MediaPlayer player = VideoPlayerManager.getMediaPlayer();
        await(player::isPlaying);
        host.pause();
        assertFalse(player.isPlaying());
        host.resume();
        assertTrue(player.isPlaying());

        // A PraiseEvent for the row's file 1201 must raise that row's countPraise field to "3".
        EventBus.getDefault().post(new PraiseEvent(1201));
        assertEquals("3", field(0, "countPraise"));
        host.pause().stop().destroy();
        // Destroying the page must release the player and leave it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Night mode, a self-media change and a praise before the first page: EventBus logs no failed handler. */
    @Test
    public void eventsBeforeTheFirstPageLeaveTheListToLoad() throws Exception {
        // The open and the three posts run while the test holds the server object's lock. This is
        // how the events are meant to land before the first page, which must still load two rows
        // once the lock is released.
        synchronized (server) {
            open(17);
            for (Object event : new Object[] {new NightMessage(true), new ColumBean(17), new PraiseEvent(1201)}) {
                EventBus.getDefault().post(event);
            }
        }
        await(() -> count() == 2);
        // EventBus logs a subscriber exception under its tag, so an empty log means every handler
        // ran without failing.
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
    }

    @Test
    public void cityListRefreshesAndPages() throws Exception {
        open(16);
        await(() -> count() == 20);
        publish(1199, 16);
        list.startRefresh();
        // The city column refreshes to put 1199 first, then pages once to 23 rows ending with
        // 1122, after which load-more is off.
        await(() -> "1199".equals(field(0, "fileId")) && !list.isRefreshing());
        scrollToEnd();
        await(() -> count() == 23);
        assertEquals("1122", field(22, "fileId"));
        assertFalse(list.isLoadMoreEnable());
    }

    @Test
    public void webColumnFollowsLinksAndTabColumnShowsItsPages() throws Exception {
        open(18);
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_news_webview)).getChildAt(0);
        assertEquals("https://example.com/zx/", shadowOf(web).getLastLoadedUrl());
        // The web client takes every link itself: it returns true and loads the URL in the same
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/zx/2.html"));
        assertEquals("https://example.com/zx/2.html", shadowOf(web).getLastLoadedUrl());
        View bar = find(page, R.id.pro_newslist);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // Progress below 100 shows the bar and progress of 100 hides it.
        assertEquals(VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(GONE, bar.getVisibility());

        open(19);
        TabLayout tabs = find(page, R.id.tablayout);
        // Before any sub-columns exist, column 19 shows a single tab and one row.
        assertEquals("1:专栏", tabs.getTabCount() + ":" + tabs.getTabAt(0).getText());
        await(() -> count() == 1);
        for (String sub : new String[] {"{columnId:191,parentColumnId:19,columnName:'评论'}", "{columnId:190,parentColumnId:19,columnName:'访谈'}"}) {
            server.table("columns").add(JsonParser.parseString(sub));
        }
        // Reopening after adding two sub-columns gives two tabs in the order the rows were added,
        // 191 then 190, not in ascending columnId order.
        open(19);
        TabLayout subTabs = find(page, R.id.tablayout);
        await(() -> subTabs.getTabCount() == 2);
        assertEquals("评论访谈", "" + subTabs.getTabAt(0).getText() + subTabs.getTabAt(1).getText());
        // The reopen replaced the page, so the list is looked up again.
        list = find(page, R.id.newslist_fragment);
        await(() -> count() == 0);
        // the tabs page's view is made again, the fragment kept (as a back stack does)
        android.support.v4.app.Fragment tabsPage = page.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching destroy and rebuild the fragment's view while keeping the
        // instance, so the two tabs must be rebuilt from the state the fragment kept.
        page.getSupportFragmentManager().beginTransaction().detach(tabsPage).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(tabsPage).commitNow();
        // Both views are fetched anew, because the earlier ones belonged to the destroyed view.
        TabLayout againTabs = find(page, R.id.tablayout);
        list = find(page, R.id.newslist_fragment);
        await(() -> againTabs.getTabCount() == 2 && count() == 0);
        page.findViewById(R.id.back_bt).performClick();
        await(page::isFinishing);
    }
}
