/*
 * Robolectric tests drive the video article detail screen against the stub server that the base
 * class holds. Each test opens the screen with the extras a video row supplies and then checks
 * both what the screen shows and the rows the server stores. Helpers unwrap the list's adapter,
 * space taps a second apart, and read the latest toast and the next started activity. Every test
 * starts signed out, and tests that need an account call signIn and then open a fresh activity.
 */
package com.galvovex.product.newsdetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.config.CommentConfig;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.util.codec.ParamEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest extends StubServerTest {

    /** Signed out. */
    @Before
    public void signedOut() {
        // Clearing the account before each test means collect and comment taps first route to the
        // login screen; a test that needs a member signs in and reopens the article so the new
        // activity sees the account.
        ReaderApplication.getInstance().clearAccount();
    }

    /** The video article opened with the extras a video row puts, once its detail is shown. */
    private DetailVideoActivity open(int newsId) throws Exception {
        // Only news_id varies between tests; column 3, an empty left image URL, a praise count of
        // 4 and isFromList true are the same for every open.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class).putExtra("news_id", newsId)
                .putExtra("column_id", 3).putExtra("leftImageUrl", "").putExtra("countPraise", 4).putExtra("isFromList", true);
        DetailVideoActivity a = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        // Accepting either a set adapter or a visible empty layout lets open return for an article
        // the server cannot supply, such as 8499 in the praise test, instead of waiting on an
        // adapter that never arrives.
        await(() -> list(a) != null || a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    private static ListAdapter list(DetailVideoActivity a) {
        // The ListView has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // gives the positions the tests index, such as item 2 for a related video and items 3 and
        // 4 for comments. It returns null until the detail has set an adapter.
        HeaderViewListAdapter h = (HeaderViewListAdapter) ((ListView) a.findViewById(R.id.video_list)).getAdapter();
        return h == null ? null : h.getWrappedAdapter();
    }

    private static void tap(View v) {
        // Running posted work first, then moving the clock a second, makes each tap land after
        // earlier callbacks and well apart in time from the previous tap.
        ShadowLooper.idleMainLooper();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }


    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailPlaysTheVideoAndListsRelatedVideosAndCommentsHotFirst() throws Exception {
        DetailVideoActivity a = open(8000);
        TextView count = (TextView) a.findViewById(R.id.tv_detailed_comment_num);
        // Waiting for both six rows and a comment count of "2" avoids racing the count text, which
        // can update separately from the list.
        await(() -> list(a).getCount() == 6 && "2".equals(count.getText().toString()));
        JCVideoPlayerStandard player = (JCVideoPlayerStandard) a.findViewById(R.id.video_videoview);
        assertEquals("http://video.stub/v/8000.mp4", player.url);
        // The empty leftImageUrl extra leaves the player thumbnail on the default list image
        // resource.
        assertEquals(R.drawable.list_image_default, shadowOf(player.thumbImageView.getDrawable()).getCreatedFromResId());
        assertEquals("http://video.stub/v/8001.mp4", ((Map<?, ?>) list(a).getItem(2)).get("url"));
        Comment hot = (Comment) list(a).getItem(3);
        Comment latest = (Comment) list(a).getItem(4);
        // Item 3 is the hot comment (id 8000) and item 4 the latest comment (id 8001), so hot
        // comments are listed ahead of latest ones.
        assertTrue(hot.getId() == 8000 && hot.isHotComment() && latest.getId() == 8001 && !latest.isHotComment());
        assertEquals(View.VISIBLE, a.commontBtn.getVisibility());
        // The same extras give an invisible comment button for article 8001, so its visibility
        // depends on the article the server returns, not on the intent.
        assertEquals(View.INVISIBLE, open(8001).commontBtn.getVisibility());
    }

    @Test
    public void praiseCountsOnceIsRememberedAndFailsForAnUnknownArticle() throws Exception {
        DetailVideoActivity a = open(8000);
        // Reading the server's count before tapping lets the later check assert an increase of
        // exactly one rather than a fixed number.
        int before = server.row("articles", "fileId", "8000").get("countPraise").getAsInt();
        tap(a.praiseBtn);
        await(() -> "点赞成功".equals(toast()));
        assertTrue(a.praiseCancleBtn.getVisibility() == View.VISIBLE && a.praiseBtn.getVisibility() == View.GONE);
        // A second praise only shows the already-praised toast, and the server count stays at
        // before + 1.
        tap(a.praiseBtn);
        assertEquals("您已经点过赞了", toast());
        assertEquals(before + 1, server.row("articles", "fileId", "8000").get("countPraise").getAsInt());
        // A new activity for the same article starts in the praised state, so the praise outlives
        // the activity that made it.
        assertEquals(View.VISIBLE, open(8000).praiseCancleBtn.getVisibility());

        tap(open(8499).praiseBtn);
        await(() -> "点赞失败".equals(toast()));
    }

    @Test
    public void collectNeedsSignInThenTogglesTheFavouriteOnTheServer() throws Exception {
        tap(open(8000).collectBtn);
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());

        signIn();
        DetailVideoActivity a = open(8000);
        await(() -> a.collectBtn.isClickable() && a.collectBtn.getVisibility() == View.VISIBLE);
        tap(a.collectBtn);
        // This click skips tap's looper idle, so the first collect request is still in progress
        // and the click gets the please-wait toast instead of a second request.
        enableTaps();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.collectBtn.performClick();
        assertEquals("正在处理请稍后", toast());
        await(() -> "收藏成功".equals(toast()));
        // The stored favourite carries uid "1" for the signed-in stub account.
        assertEquals("1", server.row("collections", "articleID", "8000").get("uid").getAsString());
        assertTrue(a.collectCancleBtn.isClickable());

        DetailVideoActivity again = open(8000);
        await(() -> again.collectCancleBtn.getVisibility() == View.VISIBLE && again.collectCancleBtn.isClickable());
        // Reopening shows the cancel button for the stored favourite; tapping it deletes the
        // server row.
        tap(again.collectCancleBtn);
        await(() -> "已从我的收藏中移除".equals(toast()));
        assertNull(server.row("collections", "articleID", "8000"));
    }

    /**
     * Sends through the most recent dialog and returns its field so a caller can still read the
     * hint after sending.
     */
    private static EditText write(String text) {
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = (EditText) input.findViewById(R.id.comment_input_text);
        field.setText(text);
        input.findViewById(R.id.comment_input_send).performClick();
        return field;
    }

    @Test
    public void commentsAreWrittenRepliedAndListedInFull() throws Exception {
        // The comment configuration is replaced before any activity is created, so each open in
        // this test reads it.
        ReaderApplication.getInstance().commentConfig = new CommentConfig(0, false, true);
        tap(open(8000).speakCommontBtn);
        assertEquals("请先登录", toast());
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());

        signIn();
        DetailVideoActivity a = open(8000);
        await(() -> list(a).getCount() == 6);
        tap(a.speakCommontBtn);
        write("好看");
        // The new comment raises the row count from 6 to 7.
        await(() -> "评论已提交".equals(toast()) && list(a).getCount() == 7);
        assertEquals("1", server.row("comments", "content", "好看").get("userID").getAsString());

        // Row 3 is the hot comment by 山水. Replying to it sets the input hint to that author and
        // stores the reply with parentID 8000, the hot comment's id.
        list(a).getView(3, null, null).findViewById(R.id.comment_reply).performClick();
        assertEquals("回复 山水", write("同感").getHint().toString());
        await(() -> server.row("comments", "content", "同感") != null);
        assertEquals(8000, server.row("comments", "content", "同感").get("parentID").getAsInt());

        tap(a.findViewById(R.id.img_btn_commont_viewer));
        Intent all = next();
        assertEquals(CommentActivity.class.getName(), all.getComponent().getClassName());
        assertTrue(all.getIntExtra("newsid", 0) == 8000 && "古镇夜景航拍".equals(all.getStringExtra("title")));
        // The comment list is built from the very intent the viewer button started, so the news id
        // and title extras are what it loads from.
        ListView rows = (ListView) Robolectric.buildActivity(CommentActivity.class, all).setup().get().findViewById(R.id.comment_list);
        await(() -> rows.getAdapter().getCount() == 5);
        // The full list has five rows with the hot comment first, its row prefixed "[热]".
        assertEquals("[热] 山水: 航拍太美了", rows.getAdapter().getItem(0));
    }

    @Test
    public void shareOpensTheChooserAndBackButtonKeyAndSwipeClose() throws Exception {
        DetailVideoActivity a = open(8000);
        tap(a.shareBtn);
        // The started activity is a chooser, so the share text sits in the send intent under
        // EXTRA_INTENT.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("古镇夜景航拍", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link.startsWith(server.url() + "share/article?data="));
        // Everything after "data=" is decoded with ParamEncoder and must carry articleId 8000.
        assertTrue(new String(ParamEncoder.decode(link.replaceAll(".*data=", ""))).contains("\"articleId\":8000"));
        tap(a.findViewById(R.id.lldetail_back));
        assertTrue(a.isFinishing());

        DetailVideoActivity b = open(8000);
        b.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());

        DetailVideoActivity c = open(8000);
        long t = SystemClock.uptimeMillis();
        // Four events 10 ms apart at y 500: DOWN at x 50, MOVE at 250 and 450, UP at 650. That is
        // a 600-pixel rightward swipe over 30 ms, which must finish the activity.
        for (int i = 0; i < 4; i++) {
            c.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50 + 200 * i, 500, 0));
        }
        assertTrue(c.isFinishing());
    }
}
