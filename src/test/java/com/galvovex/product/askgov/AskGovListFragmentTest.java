/*
 * Drives the ask-gov column page under Robolectric against the base class's `askGov` server table.
 * `ask` seeds rows, `open` shows the column in ColumnFragmentActivity and waits for its first
 * load, and `list`, `rows` and `first` read the list's data rows without its header and footer
 * views. The tests cover the first page of 20 and load-more, pull refresh, no network, the empty
 * state with retry, the ask button's sign-in gate and submission, the cached category config with
 * its group tab, and gray question pictures. Every check that follows a background load goes
 * through `await` from the base class.
 */
package com.galvovex.product.askgov;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.askgov.ui.AskGovActivity;
import com.galvovex.product.askgov.ui.AskGovSubmitActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.view.ThirdTabBarView;
import com.galvovex.product.welcome.beans.QaConfBean;
import com.galvovex.product.widget.ListViewOfNews;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AskGovListFragmentTest extends StubServerTest {

    /** The ask-gov column's page, as ColumnFragmentActivity shows a column of style 222. */
    static ActivityController<ColumnFragmentActivity> open(int groupId, String type) throws Exception {
        // The column is built by hand with the caller's id and type. The tests pass "4003" where
        // they expect the config tabs and title bar, and "0" where the title bar stays hidden.
        Column column = new Column();
        column.setColumnId(groupId);
        column.setColumnName("问政");
        column.setColumnStyle(222);
        column.setColumnType(type);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ColumnFragmentActivity.class).putExtra("column", column);
        ActivityController<ColumnFragmentActivity> c = Robolectric.buildActivity(ColumnFragmentActivity.class, intent).setup();
        // Waits until the progress view `pro_newslist` is GONE, so callers get a page that has
        // either loaded rows or shown its empty state.
        await(() -> c.get().findViewById(R.id.pro_newslist).getVisibility() == View.GONE);
        return c;
    }

    static ListViewOfNews list(ActivityController<?> c) {
        return (ListViewOfNews) c.get().findViewById(R.id.newslist_fragment);
    }

    static int rows(ActivityController<?> c) {
        ListView lv = list(c);
        // A null adapter counts as 0, so this can be polled before the list is bound. Header and
        // footer views are subtracted, so a load-more footer is never counted as a row.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String first(ActivityController<?> c) {
        ListView lv = list(c);
        // Headers come first in the adapter, so the first data row sits at index
        // `getHeaderViewsCount()`. Polling this title shows when a refresh has put a new row on
        // top.
        return ((AskGovBean) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getTitle();
    }

    static void ask(int groupId, String title) {
        JsonObject q = new JsonObject();
        // Derives the fileId from the table size, so ids stay distinct while rows are only
        // appended. For example, an empty table gives 6100 and the third row gets 6102.
        q.addProperty("fileId", 6100 + server.table("askGov").size());
        q.addProperty("groupId", groupId);
        q.addProperty("title", title);
        server.table("askGov").add(q);
    }

    static void scrollToEnd(ListViewOfNews lv) {
        // Jumps two positions before the adapter's end and idles the main looper for one simulated
        // second so layout settles. It then reports SCROLL_STATE_IDLE by hand, because
        // `setSelection` does not drive the scroll listener that load-more waits on.
        lv.setSelection(lv.getAdapter().getCount() - 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void listPagesRefreshesEndsAndShowsEmpty() throws Exception {
        // Seeds 21 rows, one more than the first page shows, so a single load-more fetches exactly
        // one row.
        for (int i = 0; i < 21; i++) {
            ask(6010, "q" + i);
        }
        ActivityController<ColumnFragmentActivity> c = open(6010, "0");
        ListViewOfNews lv = list(c);
        assertEquals(20, rows(c));
        assertEquals(View.GONE, c.get().findViewById(R.id.title_bar_layout).getVisibility());
        // `findViewById` returns the first `ask_item_title` in the tree, and it reads q20, the
        // last seeded row. The list is therefore ordered newest first.
        assertEquals("q20", ((TextView) c.get().findViewById(R.id.ask_item_title)).getText().toString());
        assertTrue(lv.isLoadMoreEnable());
        scrollToEnd(lv);
        await(() -> rows(c) == 21);
        // Once all 21 rows are shown, load-more is expected to switch off.
        assertFalse(lv.isLoadMoreEnable());

        ask(6010, "q21");
        // A refresh reloads page one. The new q21 goes to the top, the count drops back to 20, and
        // load-more is enabled again.
        lv.startRefresh();
        await(() -> "q21".equals(first(c)));
        assertEquals(20, rows(c));
        assertTrue(lv.isLoadMoreEnable());

        // A null active network info means no connection. A scroll to the end must then start no
        // load and leave the count at 20.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        scrollToEnd(lv);
        assertFalse(lv.isLoading());
        assertEquals(20, rows(c));

        // Group 6011 has no rows, so the error layout shows the empty message. A row added
        // afterwards appears after tapping `btn_refresh`, and a further row appears after a pause
        // and resume.
        ActivityController<ColumnFragmentActivity> empty = open(6011, "0");
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.layout_error).getVisibility());
        assertEquals("抱歉,暂无问政内容可显示...", ((TextView) empty.get().findViewById(R.id.error_text)).getText().toString());
        ask(6011, "first");
        empty.get().findViewById(R.id.btn_refresh).performClick();
        await(() -> rows(empty) == 1);
        assertEquals(View.GONE, empty.get().findViewById(R.id.layout_error).getVisibility());
        ask(6011, "second");
        empty.pause().resume();
        await(() -> rows(empty) == 2);
    }

    @Test
    public void askButtonSignsInThenSubmitsToTheConfigsGroup() throws Exception {
        // With no account, the first tap on the ask button has to go to login.
        ReaderApplication.getInstance().clearAccount();
        ActivityController<ColumnFragmentActivity> c = open(6000, "4003");
        // Waits for `third_column_bg`, shown for this column type, before checking the add button.
        await(() -> c.get().findViewById(R.id.third_column_bg).getVisibility() == View.VISIBLE);
        View askBtn = c.get().findViewById(R.id.add_btn);
        assertEquals(View.VISIBLE, askBtn.getVisibility());
        askBtn.performClick();
        assertEquals(NewLoginActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());

        // `signIn` from the base class signs in, so the same button now opens the submit screen.
        signIn();
        askBtn.performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AskGovSubmitActivity.class.getName(), next.getComponent().getClassName());
        // The submit intent carries the loaded config (2 groups) and the column, and the new
        // question is filed under the column's id.
        assertEquals(2, ((QaConfBean) next.getSerializableExtra("configSerializable")).getGroups().size());
        assertEquals(6000, ((Column) next.getSerializableExtra("column")).getColumnId());
        AskGovSubmitActivity submit = Robolectric.buildActivity(AskGovSubmitActivity.class, next).setup().get();
        ((EditText) submit.findViewById(R.id.ask_submit_title)).setText("桥面破损");
        ((EditText) submit.findViewById(R.id.ask_submit_content)).setText("西桥桥面有坑。");
        submit.findViewById(R.id.ask_submit_btn).performClick();
        // The submit screen finishes after a successful post. The host's pause and resume then
        // reloads the list so the new question comes first.
        await(submit::isFinishing);
        c.pause().resume();
        await(() -> "桥面破损".equals(first(c)));
        // The last row appended to `askGov` must carry groupId 6000, the id of the column the
        // button was pressed on.
        assertEquals(6000, server.table("askGov").get(server.table("askGov").size() - 1).getAsJsonObject().get("groupId").getAsInt());
    }

    @Test
    public void configIsCachedAndGroupTabOpensTheGroupsPage() throws Exception {
        ActivityController<ColumnFragmentActivity> c = open(6000, "4003");
        ThirdTabBarView tabs = (ThirdTabBarView) c.get().findViewById(R.id.news_third_column);
        await(() -> tabs.getTabCount() == 2);
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.title_bar_layout).getVisibility());
        // The config is cached under "getCats_QA_siteID_" plus the site id. The cached text must
        // contain the group name shown on tab 1.
        assertTrue(CacheManager.getInstance(c.get()).get("getCats_QA_siteID_" + ReaderApplication.siteId).contains("交通"));
        // Tapping tab 1 opens AskGovActivity with that group's id and name and the original
        // column.
        tabs.getTabAt(1).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AskGovActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6001, next.getIntExtra("groupId", 0));
        assertEquals("交通", next.getStringExtra("groupName"));
        assertEquals(6000, ((Column) next.getSerializableExtra("column")).getColumnId());
        ActivityController<AskGovActivity> group = Robolectric.buildActivity(AskGovActivity.class, next).setup();
        // The group page lists only its group's single row and hides both the title bar and the
        // third-column bar.
        await(() -> rows(group) == 1);
        assertEquals("公交线路加密", ((TextView) group.get().findViewById(R.id.ask_item_title)).getText().toString());
        assertEquals(View.GONE, group.get().findViewById(R.id.title_bar_layout).getVisibility());
        assertEquals(View.GONE, group.get().findViewById(R.id.third_column_bg).getVisibility());
    }

    @Test
    public void questionPicturesShowGrayAndTapOpensTheQuestion() throws Exception {
        // Sets `appConfig.turnGray` to 1 through reflection before the page opens, so the setting
        // is in force when the rows are bound.
        ReflectionHelpers.setField(ReaderApplication.getInstance().appConfig, "turnGray", 1);
        ActivityController<ColumnFragmentActivity> c = open(6000, "0");
        GridView grid = null;
        // Walks the list's children until one shows a visible `ask_item_pics` grid. If no row has
        // pictures, `getChildAt` returns null and the loop fails with a NullPointerException.
        for (int i = 0; grid == null || grid.getVisibility() != View.VISIBLE; i++) {
            grid = (GridView) list(c).getChildAt(i).findViewById(R.id.ask_item_pics);
        }
        assertEquals(2, grid.getChildCount());
        // A non-null color filter on the second picture is what the gray setting leaves behind.
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.item_img)).getColorFilter());
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewsDetailService.NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // Tapping a picture opens the detail screen for its question (fileId 6002), not an image
        // viewer.
        assertEquals(6002, next.getIntExtra("news_id", 0));
    }
}
