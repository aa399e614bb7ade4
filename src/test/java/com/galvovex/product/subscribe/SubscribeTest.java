/*
 * Exercises column subscription against the stub server from StubServerTest. It covers three
 * screens: the subscription page that ColumnFragmentActivity shows for a column of style 203,
 * AddSubscribeColumnActivity, and SubscribeColumnDetailActivity, opened through
 * ColumnFragmentFactory for style 212. Before each test the account is cleared and the server's
 * subscriptions table emptied, so each test decides itself whether the reader is signed in and
 * what is subscribed. The helpers build activities from the Intents the app recorded, read texts
 * out of view trees, and tap views and then idle the main looper so that click work has run before
 * the next check.
 */
package com.galvovex.product.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.AddSubscribeColumnActivity;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.widget.ListViewOfNews;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest extends StubServerTest {
    private ReaderApplication app;

    @Before
    public void setUp() throws Exception {
        app = ReaderApplication.getInstance();
        app.clearAccount();
        JsonArray subscriptions = server.table("subscriptions");
        // Removing index 0 until the array is empty clears the table in place instead of replacing
        // it.
        while (subscriptions.size() > 0) {
            subscriptions.remove(0);
        }
    }

    /**
     * Adds a subscription row for reader "1" straight to the server table, without any request
     * from the app.
     */
    private static void subscribe(int columnId) {
        JsonObject row = new JsonObject();
        row.addProperty("reader", "1");
        row.addProperty("columnId", columnId);
        server.table("subscriptions").add(row);
    }

    /**
     * Builds a Column with only an id and a style. The style chooses the screen: 203 for the
     * subscription page in openPage, 212 for the detail in openDetail.
     */
    private static Column column(int id, int style) {
        Column column = new Column();
        column.setColumnId(id);
        column.setColumnStyle(style);
        return column;
    }

    private ActivityController<ColumnFragmentActivity> openPage() {
        Intent intent = new Intent(app, ColumnFragmentActivity.class).putExtra("column", column(50, 203));
        return Robolectric.buildActivity(ColumnFragmentActivity.class, intent).setup();
    }

    /**
     * Takes the next activity Intent the application recorded and fails unless it targets the
     * given class. Intents are consumed in order, so each call must match the next start.
     */
    private Intent started(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits until the column name text is non-empty, so the header data has arrived before the
     * caller checks anything.
     */
    private SubscribeColumnDetailActivity openDetail(int columnId) throws Exception {
        ColumnFragmentFactory.openColumn(app, column(columnId, 212));
        final SubscribeColumnDetailActivity detail = Robolectric.buildActivity(SubscribeColumnDetailActivity.class,
                started(SubscribeColumnDetailActivity.class)).setup().get();
        await(() -> text(detail, R.id.mydynamic_user_name).length() > 0);
        return detail;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Joins the texts of all TextViews under v depth-first, each followed by "|", so a list reads
     * as "A|B|". A view that is neither a TextView nor a ViewGroup adds nothing. Checks compare
     * these joined strings, so the order of children matters.
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Idling the main looper after the click runs work the handler posted, such as toasts or
     * started activities, before the test looks.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageShowsEmptyTextThenSubscribedColumnsOnPullRefresh() throws Exception {
        signIn();
        ColumnFragmentActivity page = openPage().get();
        await(() -> shown(page, R.id.subscribe_no));
        // The subscription to column 200 is added on the server after the page showed its empty
        // view, so only the refresh started below can bring it in.
        subscribe(200);
        ListViewOfNews list = (ListViewOfNews) page.findViewById(R.id.subscribe_main_newslist);
        list.startRefresh();
        // Expects column 200's name, the "more" label, then two of its articles in this order; an
        // unsubscribed column must not appear.
        await(() -> texts(page.getWindow().getDecorView()).contains("县城快讯|更多|县城主干道改造完工|冬季供暖全面启动|"));
        assertFalse(texts(page.getWindow().getDecorView()).contains("文化旅游"));
        assertFalse(list.isRefreshing());
    }

    @Test
    public void pageShowsTheColumnsModulesWithNothingSubscribed() throws Exception {
        // A module row for column 50, the page's own column, must be listed even with nothing
        // subscribed, and the empty view stays hidden.
        server.table("modules").add(JsonParser.parseString("{colID:50,position:0,columnId:10,title:'推荐阅读',list:[{fileId:'1009',title:'要闻9'}]}"));
        ColumnFragmentActivity page = openPage().get();
        await(() -> texts(page.getWindow().getDecorView()).contains("推荐阅读|更多|要闻9|"));
        assertFalse(shown(page, R.id.subscribe_no));
        // Index 1 is the row added above, given that the table held one row before it.
        server.table("modules").remove(1);
    }

    @Test
    public void addEntrySubscribesAfterSignInAndPageReloadsWhenShownAgain() throws Exception {
        ActivityController<ColumnFragmentActivity> page = openPage();
        await(() -> shown(page.get(), R.id.subscribe_no));
        // Signed out, the add entry still opens AddSubscribeColumnActivity and passes the page's
        // column id 50 as theParentColumnId.
        tap(page.get().findViewById(R.id.subscribe_add));
        Intent intent = started(AddSubscribeColumnActivity.class);
        assertEquals(50, intent.getIntExtra("theParentColumnId", 0));
        // The page is paused and stopped as it would be behind the new activity, so that restart
        // and resume later run its reload path.
        page.pause().stop();
        ActivityController<AddSubscribeColumnActivity> add = Robolectric.buildActivity(AddSubscribeColumnActivity.class, intent).setup();
        ListView list = (ListView) add.get().findViewById(R.id.add_subscribe_list);
        await(() -> texts(list).equals("县城快讯|订阅|文化旅游|订阅|乡村振兴|订阅|"));
        // Tapping subscribe while signed out opens NewLoginActivity instead of subscribing.
        tap(list.getChildAt(0).findViewById(R.id.add_subscribe_button));
        started(NewLoginActivity.class);
        // Pausing, signing in and resuming mirror a return from the login screen, so the activity
        // sees the account when it resumes.
        add.pause();
        signIn();
        add.resume();
        tap(list.getChildAt(0).findViewById(R.id.add_subscribe_button));
        // After the second tap, the first row reads as subscribed, the server holds column 200,
        // and subscribeChanged is set for the page.
        await(() -> texts(list).startsWith("县城快讯|已订阅|文化旅游|订阅|"));
        assertEquals(200, server.table("subscriptions").get(0).getAsJsonObject().get("columnId").getAsInt());
        assertTrue(app.subscribeChanged);
        add.pause().stop().destroy();
        // Restarting the page while subscribeChanged is set reloads it to show column 200, and the
        // reload clears the flag.
        page.restart().resume();
        await(() -> texts(page.get().getWindow().getDecorView()).contains("县城快讯|更多|县城主干道改造完工|"));
        assertFalse(app.subscribeChanged);
    }

    @Test
    public void detailShowsColumnHeaderAndSubColumnTabs() throws Exception {
        SubscribeColumnDetailActivity detail = openDetail(200);
        assertEquals("全县要闻每日速递", text(detail, R.id.mydynamic_user_abstract));
        assertEquals("12 订阅", text(detail, R.id.mydynamic_focus));
        // Column 200 is not yet subscribed, so only the add button shows in the header.
        assertTrue(shown(detail, R.id.addsubscribe_right_add));
        assertFalse(shown(detail, R.id.addsubscribe_right_cancel));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.mydynamic_viewpager)).getAdapter().getCount());
        assertTrue(shown(detail, R.id.mydynamic_indicator));
        ((AppBarLayout) detail.findViewById(R.id.appbar_layout)).setExpanded(false, false);
        await(() -> shown(detail, R.id.title));
        assertEquals("县城快讯", text(detail, R.id.title));
        assertTrue(shown(detail, R.id.mydynamic_add));

        SubscribeColumnDetailActivity single = openDetail(201);
        // Column 201 gives the pager a single page, and then the tab indicator is hidden.
        assertEquals(1, ((ViewPager) single.findViewById(R.id.mydynamic_viewpager)).getAdapter().getCount());
        assertFalse(shown(single, R.id.mydynamic_indicator));
    }

    @Test
    public void detailSubscribesAndUnsubscribesOnTheServer() throws Exception {
        SubscribeColumnDetailActivity detail = openDetail(201);
        tap(detail.findViewById(R.id.addsubscribe_right_add));
        started(NewLoginActivity.class);
        signIn();
        // Both taps happen while the test holds the server object's monitor. The second tap must
        // give the please-wait toast, and only one subscription row may result.
        synchronized (server) {
            tap(detail.findViewById(R.id.addsubscribe_right_add));
            tap(detail.findViewById(R.id.addsubscribe_right_add));
            assertEquals("正在处理请稍候", getTextOfLatestToast());
        }
        await(() -> "订阅成功".equals(getTextOfLatestToast()));
        assertTrue(shown(detail, R.id.addsubscribe_right_cancel));
        assertFalse(shown(detail, R.id.addsubscribe_right_add));
        assertEquals(201, app.subscribedColumns.get(0).getColumnId());
        assertEquals(1, server.table("subscriptions").size());

        // Removing the row on the server makes the unsubscribe fail, so the cancel button stays
        // and the failure toast shows. Restoring the row with subscribe(201) lets the retry
        // succeed.
        server.table("subscriptions").remove(0);
        tap(detail.findViewById(R.id.addsubscribe_right_cancel));
        await(() -> "取消订阅失败，请重试".equals(getTextOfLatestToast()));
        assertTrue(shown(detail, R.id.addsubscribe_right_cancel));
        subscribe(201);
        tap(detail.findViewById(R.id.addsubscribe_right_cancel));
        await(() -> "取消订阅成功".equals(getTextOfLatestToast()));
        assertTrue(shown(detail, R.id.addsubscribe_right_add));
        assertTrue(app.subscribedColumns.isEmpty());
        assertEquals(0, server.table("subscriptions").size());
        // A successful unsubscribe also stores the now empty list as "[]" in reader_settings,
        // under a key that ends with the site id.
        assertEquals("[]", app.getSharedPreferences("reader_settings", 0)
                .getString("subscribed_columns_siteID_" + ReaderApplication.siteId, null));
    }

    @Test
    public void shareOpensChooserWithColumnAndEncodedLink() throws Exception {
        SubscribeColumnDetailActivity detail = openDetail(200);
        // Share must start a chooser that wraps the ACTION_SEND Intent as EXTRA_INTENT.
        tap(detail.findViewById(R.id.mydynamic_share));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("县城快讯", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the column abstract, a newline, then the share URL with its data
        // parameter.
        String[] text = send.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertEquals("全县要闻每日速递", text[0]);
        String prefix = app.appConfig.getShareTemplate().getUrl2() + "?data=";
        assertTrue(text[1].startsWith(prefix));
        // The data parameter decodes through ParamEncoder to JSON that holds the column id 200,
        // articleType 201 and the site id.
        JsonObject data = JsonParser.parseString(new String(ParamEncoder.decode(text[1].substring(prefix.length()))))
                .getAsJsonObject();
        assertEquals(200, data.get("colId").getAsInt());
        assertEquals(201, data.get("articleType").getAsInt());
        assertEquals(ReaderApplication.siteId, data.get("siteId").getAsInt());
    }
}
