/*
 * Robolectric tests open the member lists for activities, reading history and favourites in their
 * host activities. They check paging, refresh, the empty state, row content, taps and deletion in
 * edit mode. open builds a host for a child column of 61, records its controller so close can
 * destroy it, and waits for the fragment's items to reach the expected size. items reads the
 * BaseListFragment's data directly, so counts do not depend on which rows are drawn. row, click
 * and confirm drain the main looper so that taps and dialog actions take effect before the
 * asserts. record writes ReadRecord rows to the local store the reading history loads from.
 */
package com.galvovex.product.memberCenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.campaign.ui.NewsActivityDetailActivity;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.ui.MyActivityListActivity;
import com.galvovex.product.memberCenter.ui.MyCollectionActivity;
import com.galvovex.product.memberCenter.ui.MyReadRecordActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.widget.ListViewOfNews;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest extends StubServerTest {

    /**
     * Holds every controller a test opened, including detail screens built from captured intents,
     * so close destroys all of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private FragmentActivity a;
    private ListViewOfNews list;

    /** Opens a member list as openColumn does for its member-centre entry. */
    private void open(Class<? extends FragmentActivity> host, int columnId, int rows) throws Exception {
        Column column = new Gson().fromJson("{columnId:" + columnId + ",parentColumnId:61}", Column.class);
        ActivityController<? extends FragmentActivity> c = Robolectric.buildActivity(host,
                new Intent().putExtra("column", column)).setup();
        opened.add(c);
        a = c.get();
        list = (ListViewOfNews) a.findViewById(R.id.newslist_fragment);
        // For an expected size of 0 the item check holds at once, so the wait also requires the
        // progress view to be gone, meaning the load has ended.
        await(() -> items().size() == rows && a.findViewById(R.id.pro_newslist).getVisibility() == View.GONE);
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private List<?> items() {
        // The fragment sits in member_list_container, and its items field is read as it stands.
        return ((BaseListFragment) a.getSupportFragmentManager().findFragmentById(R.id.member_list_container)).items;
    }

    private View row(int i) {
        shadowOf(a.getMainLooper()).idle();
        // Row i maps to child index i plus the header count minus the first visible position. A
        // row out of sight gives null.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Intent click(View v) {
        v.performClick();
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String opens(View v) {
        Intent next = click(v);
        return next == null ? null : next.getComponent().getClassName();
    }

    private void confirm(int button) {
        a.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    private static ReadRecord record(String title, int type, String json) {
        ReadRecord r = new ReadRecord();
        r.title = title;
        // Records are saved at once with datatype 100. Later saves come first in the history: of
        // 25 records, the one titled 记录25 heads the list.
        r.datatype = 100;
        r.articletype = type;
        r.json = json;
        r.save();
        return r;
    }

    private boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps clear-all, then declines the dialog. */
    private void declineClearAll() {
        a.findViewById(R.id.member_list_clear_all).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void listPagesByTwentyRefreshesAndShowsEmpty() throws Exception {
        open(MyActivityListActivity.class, 302, 0);
        // An empty activities list hides the list and shows the empty text, with empty_activity as
        // its top drawable (index 1).
        assertEquals(View.GONE, list.getVisibility());
        TextView empty = (TextView) a.findViewById(R.id.myquiz_prepare_ll);
        assertEquals("暂时无活动内容", empty.getText().toString());
        assertEquals(R.drawable.empty_activity, shadowOf(empty.getCompoundDrawables()[1]).getCreatedFromResId());
        for (int i = 1; i <= 25; i++) {
            record("记录" + i, 0, "{\"fileId\":\"" + i + "\"}");
        }
        // Twenty-five records load as a first page of 20, newest first, with load-more on.
        open(MyReadRecordActivity.class, 301, 20);
        assertEquals("记录25", ((ReadRecord) items().get(0)).title);
        assertTrue(list.isLoadMoreEnable());
        list.setSelection(list.getCount() - 2);
        // row(0) is called only to drain the looper after the selection. The idle scroll state
        // then loads the remaining 5.
        row(0);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> items().size() == 25);
        // With all 25 loaded, load-more is off. A refresh goes back to the first 20 and turns it
        // on again.
        assertFalse(list.isLoadMoreEnable());
        list.startRefresh();
        await(() -> items().size() == 20 && !list.isRefreshing());
        assertTrue(list.isLoadMoreEnable());
        // Without a network, startRefresh must leave the list not refreshing.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.startRefresh();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void aRefreshAfterAnEmptyLoadShowsTheList() throws Exception {
        open(MyReadRecordActivity.class, 301, 0);
        // The list hidden by an empty load must become visible once a refresh finds a record.
        assertEquals(View.GONE, list.getVisibility());
        record("新闻", 0, "{}");
        list.startRefresh();
        await(() -> items().size() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void myActivitiesShowStatusAndOpenTheirPage() throws Exception {
        // Signing in first lets the activities list load for the account.
        signIn();
        open(MyActivityListActivity.class, 302, 3);
        View first = row(0);
        assertEquals("全民阅读打卡", text(first, R.id.collect_adapter_item_title));
        assertEquals("2099-12-31", text(first, R.id.collect_adapter_time));
        TextView flag = (TextView) first.findViewById(R.id.collect_adapter_flag);
        assertEquals("活动进行中", flag.getText().toString());
        // A running activity's flag uses theme_color, and an ended one uses newslist_abstract.
        assertEquals(a.getResources().getColor(R.color.theme_color), flag.getCurrentTextColor());
        TextView ended = (TextView) row(2).findViewById(R.id.collect_adapter_flag);
        assertEquals("活动已结束", ended.getText().toString());
        assertEquals(a.getResources().getColor(R.color.newslist_abstract), ended.getCurrentTextColor());
        assertEquals("活动未开始", text(row(1), R.id.collect_adapter_flag));
        Intent next = click(first);
        assertEquals(NewsActivityDetailActivity.class.getName(), next.getComponent().getClassName());
        // The first row passes its id 3100 and the total 3. The detail page is then built from
        // that intent to check its title.
        assertEquals(3100, next.getIntExtra("theNewsID", 0));
        assertEquals(3, next.getIntExtra("totalCounter", 0));
        Activity page = Robolectric.buildActivity(NewsActivityDetailActivity.class, next).setup().get();
        assertEquals("全民阅读打卡", text(page.getWindow().getDecorView(), R.id.activity_detail_title));
    }

    private int favourites() {
        // Counts the favourites the stub server stores, so deletions can be checked on the server
        // side.
        return server.table("collections").size();
    }

    @Test
    public void favouritesListEditDeleteClearAndOpen() throws Exception {
        signIn();
        for (int id = 3000; id <= 3002; id++) {
            // Each collect request must answer "true"; the three ids make the list.
            assertEquals("true", HttpUtil.doGet(server.url() + "collect?userId=1&sourceType=0&newsId=" + id).trim());
        }
        open(MyCollectionActivity.class, 300, 3);
        // Favourite 3000, the oldest, is the last row and shows its time, tag and source.
        View oldest = row(2);
        assertEquals("会员日活动开启", text(oldest, R.id.my_collect_item_title));
        assertEquals("2026-12-10 08:00", text(oldest, R.id.my_collect_item_time));
        assertEquals("热门", text(oldest, R.id.tv_newsitem_tag));
        assertEquals("会员专享", text(oldest, R.id.my_collect_item_from));
        row(0).performClick();
        // The video detail starts only after some asynchronous step. peek waits without consuming
        // the intent, which the next line then takes.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3002, started.getIntExtra("news_id", 0));
        Intent news = click(oldest);
        assertEquals(NewsDetailService.NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(3000, news.getIntExtra("news_id", 0));

        a.findViewById(R.id.member_list_edit).performClick();
        row(0).findViewById(R.id.my_collect_item_default).performClick();
        row(1).findViewById(R.id.my_collect_item_default).performClick();
        // Each tapped default marker selects its row, and the delete label shows the count inside
        // spaces, for example " 删除 (2)" after two.
        assertEquals(" 删除 (2)", text(a.getWindow().getDecorView(), R.id.member_list_delete));
        confirm(R.id.member_list_delete);
        // A confirmed delete removes the rows from the local list at once, while the server count
        // drops to one later.
        assertEquals(1, items().size());
        await(() -> favourites() == 1);
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        confirm(R.id.member_list_clear_all);
        assertEquals(0, items().size());
        await(() -> favourites() == 0);

        ReaderApplication.getInstance().clearAccount();
        // With the account cleared, both delete and clear-all open sign-in.
        assertEquals(NewLoginActivity.class.getName(), opens(a.findViewById(R.id.member_list_delete)));
        assertEquals(NewLoginActivity.class.getName(), opens(a.findViewById(R.id.member_list_clear_all)));
    }

    @Test
    public void favouritesKeepTheirSelectionThroughARedraw() throws Exception {
        signIn();
        for (int id = 3000; id <= 3002; id++) {
            HttpUtil.doGet(server.url() + "collect?userId=1&sourceType=0&newsId=" + id);
        }
        open(MyCollectionActivity.class, 300, 3);
        a.findViewById(R.id.member_list_edit).performClick();
        row(0).findViewById(R.id.my_collect_item_default).performClick();
        // Declining the dialog redraws the list. The selected row must still show its delete
        // marker instead of the default one.
        declineClearAll();
        assertTrue(shown(row(0), R.id.my_collect_item_delete));
        assertFalse(shown(row(0), R.id.my_collect_item_default));
        confirm(R.id.member_list_delete);
        await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete the label goes back to " 删除 " with no count.
        assertEquals(" 删除 ", text(a.getWindow().getDecorView(), R.id.member_list_delete));
        await(() -> favourites() == 2);
        confirm(R.id.member_list_clear_all);
        await(() -> favourites() == 0);
    }

    @Test
    public void aFavouriteQuestionOpensThatQuestion() throws Exception {
        signIn();
        server.table("askGov").add(new Gson().fromJson("{fileId:6100,groupId:6000,title:'桥何时通车',content:'北桥封了一月。',answer:'下周通车。'}", JsonObject.class));
        // This type 5 favourite points at question 6100, which opens news detail showing the
        // question and the answer joined by a blank line.
        server.table("collections").add(new Gson().fromJson("{uid:'1',title:'桥何时通车',type:5,articleID:6100}", JsonObject.class));
        open(MyCollectionActivity.class, 300, 1);
        ActivityController<?> detail = Robolectric.buildActivity(NewsDetailService.NewsDetailActivity.class, click(row(0))).setup();
        opened.add(detail);
        Activity shown = (Activity) detail.get();
        await(() -> text(shown.getWindow().getDecorView(), R.id.news_detail_title).equals("桥何时通车"));
        assertEquals("北桥封了一月。\n\n回复：下周通车。", text(shown.getWindow().getDecorView(), R.id.news_detail_content));
        // The added favourite is removed so the collections table returns to its earlier size.
        server.table("collections").remove(server.table("collections").size() - 1);
    }

    @Test
    public void readingHistoryReopensEditsAndClears() throws Exception {
        record("新闻", 0, "{\"fileId\":\"101\",\"colID\":\"1\",\"title\":\"新闻\"}");
        record("视频", 2, "{\"fileId\":\"3002\",\"colID\":\"307\"}");
        record("投票", 4, "{\"fileId\":\"3003\",\"contentUrl\":\"" + server.url() + "vote.html?vType=0&uid=\"}");
        open(MyReadRecordActivity.class, 301, 3);
        // The vote record is the newest, so it heads the list. Without sign-in, tapping it opens
        // login and shows the vote prompt toast.
        assertEquals("投票", text(row(0), R.id.news_item_title));
        assertEquals(NewLoginActivity.class.getName(), opens(row(0)));
        assertEquals("请登录后再进行投票", ShadowToast.getTextOfLatestToast());
        assertEquals(DetailVideoActivity.class.getName(), opens(row(1)));
        Intent news = click(row(2));
        assertEquals(NewsDetailService.NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The news record opens its detail with fileId 101, parsed from the record's JSON string.
        assertEquals(101, news.getIntExtra("news_id", 0));

        a.findViewById(R.id.member_list_edit).performClick();
        row(0).findViewById(R.id.my_collect_item_default).performClick();
        confirm(R.id.member_list_delete);
        assertEquals(2, items().size());
        // Delete and clear-all also remove the matching rows from the local ReadRecord table.
        assertEquals(2, ReadRecord.count(ReadRecord.class));
        confirm(R.id.member_list_clear_all);
        assertEquals(0, items().size());
        assertEquals(0, ReadRecord.count(ReadRecord.class));
    }

    @Test
    public void readingHistorySelectionSurvivesARedrawAndGoesWithItsDelete() throws Exception {
        record("旧", 0, "{}");
        record("无图", 0, "{}");
        ReadRecord pictured = record("有图", 0, "{}");
        // The image URL is set after the first save, and the record is saved again with it.
        pictured.imageurl = server.url() + "a.jpg";
        pictured.save();
        open(MyReadRecordActivity.class, 301, 3);
        a.findViewById(R.id.member_list_edit).performClick();
        row(0).findViewById(R.id.my_collect_item_default).performClick();
        declineClearAll();
        assertTrue(shown(row(0), R.id.my_collect_item_delete));
        assertFalse(shown(row(0), R.id.my_collect_item_default));
        assertFalse(shown(row(1), R.id.my_collect_item_delete));
        // The newest record is the only one with an image, so row 0 shows it.
        assertTrue(shown(row(0), R.id.news_item_image));
        confirm(R.id.member_list_delete);
        assertEquals("无图", text(row(0), R.id.news_item_title));
        // After the delete, the former second row is at index 0 and must not keep the deleted
        // row's image.
        assertFalse(shown(row(0), R.id.news_item_image));
        assertEquals(" 删除 ", text(a.getWindow().getDecorView(), R.id.member_list_delete));
        a.findViewById(R.id.member_list_delete).performClick();
        // Deleting with nothing selected shows the prompt toast.
        assertEquals("请选择要删除的内容", ShadowToast.getTextOfLatestToast());
    }
}
