/*
 * Starts HomeActivity under Robolectric with native graphics against the base class's server data.
 * It checks the column tabs, pager pages, top buttons, column-edit popup, side drawer and a screen
 * dump. `start` sets up an activity, keeps its controller so `close` can destroy it after the
 * test, points `home` and `pager` at the newest one, and waits for the pager to have pages. The
 * view helpers share one walk: `texts` collects TextViews depth first, `tabs` keeps the
 * ColumnTitleView labels under the indicator, and `text` returns the first exact match. `next`
 * reads the class of the next recorded activity start.
 */
package com.galvovex.product.home.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.config.AppConfig;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.PersonalInfoActivity;
import com.galvovex.product.search.ui.SearchNewsActivity;
import com.galvovex.product.view.ColumnTitleView;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.widget.listvideo.VideoMediaController.PlayState;
import com.galvovex.product.widget.listvideo.VideoSuperPlayer;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen as the app starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest extends StubServerTest {
    /**
     * Every started controller stays here until `close`. A test that calls `start` twice keeps the
     * earlier activity alive alongside the new one.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();
    private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
    /**
     * `home` and `pager` always refer to the most recently started activity.
     */
    private HomeActivity home;
    private ViewPager pager;

    private void start(Intent intent) throws Exception {
        started.add(Robolectric.buildActivity(HomeActivity.class, intent).setup());
        home = started.get(started.size() - 1).get();
        pager = (ViewPager) home.findViewById(R.id.vp_news);
        // Columns arrive asynchronously, so the wait needs both an adapter and at least one page.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    @After
    public void close() {
        started.forEach(ActivityController::destroy);
        // Sticky events posted in a test, such as a chosen city or login info, would otherwise
        // reach the next test's activity when it registers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private List<String> tabs() {
        return texts(home.findViewById(R.id.main_column_indicator), new ArrayList<>()).stream()
                .filter(t -> t instanceof ColumnTitleView).map(t -> t.getText().toString()).collect(Collectors.toList());
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        // The loop checks `instanceof ViewGroup` before each cast, so a leaf view only adds
        // itself. The walk is pre-order, so results follow the tree's child order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static TextView text(View root, String s) {
        // Returns null when nothing matches. Callers that click or read the result then fail with
        // a NullPointerException.
        return texts(root, new ArrayList<>()).stream().filter(t -> t.getText().toString().equals(s)).findFirst().orElse(null);
    }

    private String next() {
        // Each call pops one recorded start, so two consecutive calls return two different starts.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(View v) {
        v.performClick();
        // Idles the main looper so work posted by the click runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Also the README's start: writes what the screen shows to target/home-screen.txt and .png. */
    @Test
    public void startShowsTheSiteColumnsAsTabs() throws Exception {
        start(null);
        // The first page's list is ready once this headline is in the pager.
        await(() -> text(pager, "县城新建图书馆开放") != null);
        assertEquals(Arrays.asList("推荐", "卓尼", "视频", "订阅", "问政", "爆料", "图集"), tabs());
        assertTrue(home.findViewById(R.id.rl_news_subcribe).isShown());

        View screen = home.getWindow().getDecorView();
        StringBuilder shown = new StringBuilder();
        for (TextView t : texts(screen, new ArrayList<>())) {
            // Keeps only text that is shown, non-empty and has a visible rect on screen, so pages
            // and views off screen are left out of the dump.
            if (t.isShown() && t.length() > 0 && t.getGlobalVisibleRect(new Rect())) {
                shown.append(t.getText()).append('\n');
            }
        }
        System.out.print(shown);
        // `Files.write` does not create directories, so `target` must already exist in the working
        // directory.
        Files.write(Paths.get("target/home-screen.txt"), shown.toString().getBytes(StandardCharsets.UTF_8));
        // Drawing the decor view into a real bitmap depends on the NATIVE graphics mode declared
        // on the class. The quality value 100 has no effect for lossless PNG.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream png = new FileOutputStream("target/home-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }

        click(home.findViewById(R.id.logo_left_search_lay));
        assertEquals(SearchNewsActivity.class.getName(), next());
    }

    @Test
    public void tabsSwitchPagesStopLeftVideoAndAreRecorded() throws Exception {
        start(null);
        // The "视频" tab is the third, so clicking it moves the pager to item 2.
        click(text(home.findViewById(R.id.main_column_indicator), "视频"));
        assertEquals(2, pager.getCurrentItem());
        final Fragment video = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(2);
        await(() -> video.getView() != null && video.getView().findViewById(R.id.video_news_player) != null);
        VideoSuperPlayer player = (VideoSuperPlayer) video.getView().findViewById(R.id.video_news_player);
        // Clicking the media controller starts playback. Leaving the page for item 3 must pause
        // it.
        click(player.mediaController);
        assertEquals(PlayState.PLAY, player.mediaController.getPlayState());

        pager.setCurrentItem(3);
        assertEquals(PlayState.PAUSE, player.mediaController.getPlayState());
        // The switch is reported to the server's `actions` table, and the test polls the table's
        // JSON text for an entry with id 50.
        await(() -> server.table("actions").toString().contains("\"id\":\"50\""));
    }

    @Test
    public void aDroppedPageShowsItsListAgainAndAnUnshownNeighbourSurvivesItsReturn() throws Exception {
        start(null);
        await(() -> text(pager, "县城新建图书馆开放") != null);
        // Steps out to page 3 so the pager can drop page 0 under its offscreen limit. Returning to
        // page 0 must rebuild its list.
        for (int page = 1; page <= 3; page++) {
            pager.setCurrentItem(page);
        }
        pager.setCurrentItem(0);
        await(() -> text(pager, "县城新建图书馆开放") != null);
        pager.setCurrentItem(3);
        // Takes the first activity through stop and restart while it is on page 3. The pager must
        // still be on page 3 afterwards.
        started.get(0).pause().stop().restart().start().resume();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void editPopupChangesTheColumnsSavesThemAndPicksAPage() throws Exception {
        start(null);
        NewsViewPagerFragment tab = home.getNewsViewPagerFragment();
        // Opens the column popup. "编辑" turns on edit mode, clicking the "视频" entry removes that
        // column, and "关闭" closes the popup.
        click(home.findViewById(R.id.rl_news_subcribe));
        assertTrue(tab.popupWindow.isShowing());
        click(text(tab.popupView, "编辑"));
        click((View) text(tab.popupView, "视频").getParent());
        click(text(tab.popupView, "关闭"));
        assertEquals(Arrays.asList("推荐", "卓尼", "订阅", "问政", "爆料", "图集"), tabs());
        // Removed columns are saved under this cache key for site 1, and "视频" must be the first
        // entry.
        ColumnsResponse unselected = (ColumnsResponse) CacheManager.getInstance(app).read("cache_unselected_columns_0_siteID_1");
        assertEquals("视频", unselected.columns.get(0).getColumnName());

        click(home.findViewById(R.id.rl_news_subcribe));
        // The "+ 视频" entry adds the column back at the end of the list. Clicking "问政" then closes
        // the popup and selects its page, which is index 3 in the new order.
        click((View) text(tab.popupView, "+ 视频").getParent());
        click((View) text(tab.popupView, "问政").getParent());
        assertNull(tab.popupWindow);
        assertEquals(3, pager.getCurrentItem());
        List<String> order = Arrays.asList("推荐", "卓尼", "订阅", "问政", "爆料", "图集", "视频");
        assertEquals(order, tabs());

        // A second start must read the saved order rather than the server's.
        start(null);
        assertEquals(order, tabs());
    }

    @Test
    public void topButtonsOpenTheirColumnsShowDotsAndTheCitySlotFollowsTheChoice() throws Exception {
        // Replaces `appConfig` before start so the home screen builds from this config.
        // `citySelectedPos` 2 in `readerMsg` chooses the city shown in tab slot 1.
        app.appConfig = new AppConfig("", 1, 0, "#C62828", null, null, true);
        app.getSharedPreferences("readerMsg", 0).edit().putInt("citySelectedPos", 2).commit();
        start(null);
        assertEquals("临潭", tabs().get(1));
        View left = home.findViewById(R.id.home_top_left);
        View right = home.findViewById(R.id.home_top_right);
        View rightDot = home.findViewById(R.id.home_top_right_reddoc);
        assertTrue(left.isShown() && right.isShown());
        click(left);
        assertEquals(MemberCenterFragmentActivity.class.getName(), next());

        // A RedDocEvent shows the dot on the right button. Clicking the button hides the dot and
        // starts a screen for attachment 62.
        EventBus.getDefault().post(new MemberEvents.RedDocEvent());
        assertTrue(rightDot.isShown());
        click(right);
        assertEquals(View.GONE, rightDot.getVisibility());
        Intent service = shadowOf(app).getNextStartedActivity();
        assertEquals(62, service.getIntExtra("thisAttID", 0));

        // Started with that intent, home shows only the one column "办事指南" and hides the tab
        // indicator.
        start(service);
        assertEquals(Arrays.asList("办事指南"), tabs());
        assertEquals(View.GONE, home.findViewById(R.id.main_column_indicator).getVisibility());
    }

    @Test
    public void aCityChosenBeforeTheColumnsLoadFillsTheCitySlot() throws Exception {
        // Posted sticky before `start`, so the activity receives the column 56 row from the
        // `columns` table when it registers, before its columns load. Slot 1 must show that city.
        EventBus.getDefault().postSticky(new MemberEvents.SelectedColumnEvent(new Gson().fromJson(server.row("columns", "columnId", 56), Column.class)));
        start(null);
        assertEquals("合作", tabs().get(1));
        assertTrue(home.findViewById(R.id.main_column_indicator).isShown());
    }

    @Test
    public void drawerShowsWeatherAndAccountAndOpensColumns() throws Exception {
        // Writes weather preferences before start so the drawer header reads them when it is
        // built.
        app.getSharedPreferences("weatherSp", 0).edit().putString("city", "合作")
                .putString("temperature", "25").putString("weather", "多云").commit();
        start(null);
        ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).openDrawer(GravityCompat.START, false);
        View drawer = home.findViewById(R.id.home_navigation_drawer);
        assertTrue(text(drawer, "合作").isShown());
        assertTrue(text(drawer, "25℃ 多云").isShown());
        TextView name = (TextView) drawer.findViewById(R.id.title_nickname_left);
        assertEquals("立即登录", name.getText().toString());
        click(name);
        assertEquals(NewLoginActivity.class.getName(), next());

        // Posts the sticky login with the account `signIn` returns, then idles so the subscriber
        // updates the nickname.
        EventBus.getDefault().postSticky(new MemberEvents.LoginInfoEvent(signIn()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("读者小王", name.getText().toString());
        click(drawer.findViewById(R.id.login_head_left));
        assertEquals(PersonalInfoActivity.class.getName(), next());

        final ListView list = (ListView) drawer.findViewById(R.id.list_left_drawer);
        // Waits until the drawer list is shown with 7 entries. The click at position 4 passes a
        // freshly built row view and must open ColumnFragmentActivity for attachment 51.
        await(() -> list.isShown() && list.getAdapter().getCount() == 7);
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(51, opened.getIntExtra("thisAttID", 0));
        assertEquals(ColumnFragmentActivity.class.getName(), opened.getComponent().getClassName());
    }
}
