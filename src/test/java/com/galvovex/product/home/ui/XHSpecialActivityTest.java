/*
 * Robolectric tests open the special-topic screen against the stub server and check its header,
 * its numbered section list, the category grid, the more link, row taps, sharing and the back
 * button. The static helpers are shared by every test. open builds and sets up the activity, then
 * optionally waits for some text to appear. find searches the view tree for that text. sections
 * unwraps the list's header adapter so sections can be counted and fetched by index. scroll moves
 * the list and advances the main looper so the rows at the new position get laid out.
 */
package com.galvovex.product.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.MyGridView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XHSpecialActivityTest extends StubServerTest {

    /** Opens the special as an article row of type 3 does, and waits for text to show. */
    static XHSpecialActivity open(String nodeId, String text) throws Exception {
        // specialnodeid selects the special to load. newsid 5000 is the value the share test later
        // expects back as articleId in the encoded link.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XHSpecialActivity.class)
                .putExtra("specialnodeid", nodeId).putExtra("title", "专题").putExtra("newsid", 5000);
        final XHSpecialActivity a = Robolectric.buildActivity(XHSpecialActivity.class, intent).setup().get();
        // A null text skips the wait, so the caller gets the activity straight after setup, before
        // any load has finished; the blank-id case depends on this.
        if (text != null) {
            await(() -> find(a.getWindow().getDecorView(), text) != null);
        }
        return a;
    }

    /** The view showing the text, searched depth first. */
    static TextView find(View v, String text) {
        // The whole text must match, so "/6" matches only a view whose entire text is "/6". The
        // current view is tested before its children, so the first match in depth-first child
        // order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations and
        // the method falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    static ListAdapter sections(Activity a) {
        // The cast shows the list carries header views; unwrapping removes them, so getCount and
        // getItem work by section index rather than by list position.
        return ((HeaderViewListAdapter) ((ListViewOfNews) a.findViewById(R.id.special_activity_lv)).getAdapter()).getWrappedAdapter();
    }

    static void scroll(Activity a, int position) {
        ((ListViewOfNews) a.findViewById(R.id.special_activity_lv)).setSelection(position);
        // setSelection only requests a new position; idling the main looper for a second lets the
        // layout run, so the rows at that position exist before the test searches them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void loadsHeaderAndNumberedSectionsCutToListCount() throws Exception {
        // This activity gets an empty node id and no wait. Its section count is only checked at
        // the end of the test, after the later opens and their waits.
        XHSpecialActivity blank = open("", null);
        XHSpecialActivity a = open("100", "茶园扩种三千亩");
        View d = a.getWindow().getDecorView();
        assertEquals("乡村振兴", ((TextView) a.findViewById(R.id.special_title)).getText().toString());
        View image = a.findViewById(R.id.special_topItem_Image);
        // The top image's height must equal its width divided by 1.7778, within one pixel. For
        // example, a width of 1080 gives 607.49, so a height of 607 or 608 passes.
        assertEquals(image.getWidth() / 1.7778f, image.getHeight(), 1);
        assertTrue(find(d, "走进乡村新变化").isShown());
        assertTrue(find(d, "/6").isShown());
        assertTrue(find(d, "合作社分红").isShown());
        // This article belongs to the first section's column, yet it must not be drawn here. The
        // more test finds it in the column's full list, so the section shows only part of its
        // column.
        assertNull(find(d, "电商进村"));
        scroll(a, 3);
        assertTrue(find(d, "河道清淤完工").isShown());
        assertTrue(find(d, "2").isShown());

        XHSpecialActivity single = open("107", "汛期值守");
        // A special with a single section hides the first-number view. Its sections adapter
        // reports 2, against 1 for the blank id.
        assertEquals(View.GONE, single.findViewById(R.id.specialitem_chose_firstnum).getVisibility());
        assertEquals(2, sections(single).getCount());
        assertEquals(1, sections(blank).getCount());
    }

    @Test
    public void gridExpandsAndTapScrollsToSection() throws Exception {
        XHSpecialActivity a = open("100", "展开更多");
        View d = a.getWindow().getDecorView();
        MyGridView grid = (MyGridView) a.findViewById(R.id.special_topItem_gv);
        // Only six cells are drawn while the grid is collapsed, and the seventh category is absent
        // until the cell at index 5 is tapped.
        assertEquals(6, grid.getChildCount());
        assertNull(find(d, "民生"));
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        await(() -> find(d, "收起") != null);
        // The grid is looked up again after expanding, so the count is read from the view now in
        // the layout.
        grid = (MyGridView) a.findViewById(R.id.special_topItem_gv);
        assertEquals(7, grid.getAdapter().getCount());
        assertTrue(find(d, "民生").isShown());
        ListViewOfNews lv = (ListViewOfNews) a.findViewById(R.id.special_activity_lv);
        // Tapping cell 0 moves the list's first visible position from 1 to 2, and that row shows
        // the first category's column name. A cell tap therefore scrolls to its section.
        assertEquals(1, lv.getFirstVisiblePosition());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, lv.getFirstVisiblePosition());
        assertEquals("产业", ((TextView) lv.getChildAt(0).findViewById(R.id.special_columnitem_TV)).getText().toString());
    }

    @Test
    public void moreOpensTheColumnsListWhenTotalPassesListCount() throws Exception {
        XHSpecialActivity a = open("100", "查看更多");
        // This more view is captured before scrolling, so it is the first section's more link; the
        // second section's link is then checked to be hidden.
        View more = a.findViewById(R.id.special_more);
        scroll(a, 3);
        // Two getParent steps climb from the section title text to its row, so the following
        // findViewById searches only that row.
        View second = (View) find(a.getWindow().getDecorView(), "生态").getParent().getParent();
        assertEquals(View.GONE, second.findViewById(R.id.special_more).getVisibility());
        more.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeColumnNewsListActivity.class.getName(), next.getComponent().getClassName());
        // The column is passed twice, as the string id "101" and as a Column object, with the
        // special's node 100 as parent id and subscribe off.
        assertEquals("101", next.getStringExtra("thisAttID"));
        assertEquals(101, ((Column) next.getSerializableExtra("column")).getColumnId());
        assertEquals(100, next.getIntExtra("theParentColumnID", 0));
        assertEquals("产业", next.getStringExtra("columnName"));
        assertFalse(next.getBooleanExtra("isFromSubscribe", true));
        // Building the started list activity from the captured intent checks that its extras are
        // enough to load the article the special left out.
        Activity list = Robolectric.buildActivity(HomeColumnNewsListActivity.class, next).setup().get();
        await(() -> find(list.getWindow().getDecorView(), "电商进村") != null);
    }

    @Test
    public void rowOpensArticleShareBuildsLinkBackCloses() throws Exception {
        XHSpecialActivity a = open("100", "茶园扩种三千亩");
        assertEquals(106, ((Column) sections(a).getItem(6)).getColumnId());
        ((ViewGroup) a.findViewById(R.id.special_columnitem_LV)).getChildAt(0).performClick();
        // The first row of the first section opens news detail with that article's own id, 5001,
        // not the special's 5000.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailService.NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5001, next.getIntExtra("news_id", 0));

        a.findViewById(R.id.special_share).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser, so the text sits in EXTRA_TEXT of the wrapped intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String prefix = ReaderApplication.getInstance().shareConfig.getShareTemplate().getUrl2() + "?data=";
        assertTrue(text, text.contains(prefix));
        // Everything after the prefix is decoded with ParamEncoder and parsed as JSON. It must
        // name the special's article 5000, node 100 as both link and column, and article type 3.
        JsonObject data = JsonParser.parseString(new String(ParamEncoder.decode(text.substring(text.indexOf(prefix) + prefix.length())))).getAsJsonObject();
        assertEquals(5000, data.get("articleId").getAsInt());
        assertEquals(100, data.get("linkId").getAsInt());
        assertEquals(3, data.get("articleType").getAsInt());
        assertEquals(100, data.get("colId").getAsInt());

        a.findViewById(R.id.special_back).performClick();
        assertTrue(a.isFinishing());
    }
}
