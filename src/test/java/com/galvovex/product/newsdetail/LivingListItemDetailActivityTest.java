/*
 * Robolectric tests of the live article screen, opened as a list row of type 6 does, with a
 * SeeLiving carrying the live id, a title and a summary. open records each controller, and the
 * after method pauses, stops and destroys every activity a test created. open also points the
 * field a at the newest activity, and all view helpers read from it. Tests check replay, preview
 * and live states, player controls, praise, collect, comment, share, fold and back against stub
 * server rows.
 */
package com.galvovex.product.newsdetail;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.config.CommentConfig;
import com.galvovex.product.home.bean.LiveDetailMessage;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.codec.ParamEncoder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pili.pldroid.player.widget.PLVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LivingListItemDetailActivityTest extends StubServerTest {

    /**
     * Reopening an article replaces a but does not destroy the earlier activity; this list keeps
     * every controller so close can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * The activity most recently opened; v, text, post and icon all look views up in it.
     */
    private LivingListItemDetailActivity a;

    /** Opens the live article as a list row of type 6 does, and waits for the live's detail. */
    private void open(int newsId, Object liveId) throws Exception {
        SeeLiving seeLiving = new SeeLiving();
        // liveId is an Object so a test can pass a number or a blank string, as the blank file id
        // test does.
        seeLiving.fileId = String.valueOf(liveId);
        seeLiving.title = "直播";
        seeLiving.content = "摘要";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingListItemDetailActivity.class)
                .putExtra("seeLiving", seeLiving).putExtra("newsid", newsId).putExtra("column_id", 0);
        ActivityController<LivingListItemDetailActivity> c = Robolectric.buildActivity(LivingListItemDetailActivity.class, intent);
        opened.add(c);
        a = c.setup().get();
        // The title starts as the placeholder from the extra; it changing is the sign that the
        // server's detail has been applied.
        await(() -> !"直播".equals(text(R.id.live_title)));
    }

    @After
    public void close() {
        // Running posted work before teardown keeps queued callbacks from running against
        // destroyed activities.
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** A tap as a user makes it, a second after the last one (taps closer than that are dropped). */
    private void tap(int id) {
        // Idling the looper for one second both runs due tasks and moves the clock, which keeps
        // this tap apart from the previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        v(id).performClick();
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private String post(int i) {
        // Posts are compared through their adapter item's toString, and tests match on its ending.
        return ((ListView) v(R.id.living_list)).getAdapter().getItem(i).toString();
    }

    private int icon(int id) {
        // Reports the resource the drawable was created from, so play and pause states can be
        // compared by drawable id.
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void replayShowsItsStatusAndPostsInTheChosenOrder() throws Exception {
        // Live 8602 is a replay: its status text reads replay and a replay-address error toast
        // appears.
        open(8502, 8602);
        assertEquals("非遗文化节", text(R.id.live_title));
        assertEquals("直播回看", text(R.id.livestatus));
        assertEquals("直播回看地址异常", ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, v(R.id.playback_tag).getVisibility());
        assertTrue(post(0).endsWith("剪纸技艺展示"));
        assertEquals(VISIBLE, v(R.id.btn_order).getVisibility());
        // Before the tap, the first post is the paper-cut item. After it, the first post is the
        // opening item and the button reads 正序, so the tap reverses the post order.
        tap(R.id.btn_order);
        await(() -> post(0).endsWith("文化节开幕"));
        assertEquals("正序", text(R.id.btn_order));
    }

    @Test
    public void previewShowsTheBannerAndStartTimeAndClosedChat() throws Exception {
        // Live 8601 is a preview: the header banner replaces the player, and the order and comment
        // buttons are invisible.
        open(8501, 8601);
        assertEquals("预告", text(R.id.livestatus));
        assertEquals("开始直播时间:2027-01-01 08:00", text(R.id.living_start_time));
        assertEquals(VISIBLE, v(R.id.header_image).getVisibility());
        assertEquals(GONE, v(R.id.PLVideoView).getVisibility());
        assertEquals(INVISIBLE, v(R.id.btn_order).getVisibility());
        assertEquals(INVISIBLE, v(R.id.see_list_item_detail_comment).getVisibility());
        assertEquals("评论已关闭", text(R.id.live_comment_empty));
        // The preview must not leave the screen's wake lock held.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aLiveWithBlankFileIdOpensByItsArticleAndAnUpdateWithoutMainIsDropped() throws Exception {
        open(8600, "");
        assertEquals("直播中", text(R.id.livestatus));
        // An update whose LivingResponse is empty is posted to the screen; the player taps that
        // follow still work and the video stays visible.
        EventBus.getDefault().post(new LiveDetailMessage(new LivingResponse()));
        tap(R.id.player_button_play);
        tap(R.id.btn_is_play);
        assertEquals(VISIBLE, v(R.id.PLVideoView).getVisibility());
    }

    @Test
    public void playerControls() throws Exception {
        open(8500, 8600);
        PLVideoView video = (PLVideoView) v(R.id.PLVideoView);
        assertEquals("直播中", text(R.id.livestatus));
        // The live stream starts playing on open from its rtmp path, without a tap.
        assertTrue(video.isPlaying());
        assertEquals("rtmp://live.stub/zb/8600", video.getVideoPath());
        // Tapping the video area shows the bottom bar; play and pause then toggle both playback
        // and the button icon.
        tap(R.id.video_layout);
        assertEquals(VISIBLE, v(R.id.player_bottombar).getVisibility());
        tap(R.id.player_button_play);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.ic_media_play, icon(R.id.player_button_play));
        tap(R.id.player_button_play);
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.ic_media_pause, icon(R.id.player_button_play));
        tap(R.id.player_button_fullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Back in full screen only returns to portrait; it does not finish the activity.
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertFalse(a.isFinishing());
        // Closing from the bottom bar hides the video and shows a switch-mode button; tapping that
        // button brings the video back playing.
        tap(R.id.player_icon_close_bottom);
        assertEquals(GONE, video.getVisibility());
        assertEquals(VISIBLE, v(R.id.palyer_switchmode_button).getVisibility());
        tap(R.id.palyer_switchmode_button);
        assertTrue(video.isPlaying());
        assertEquals(VISIBLE, video.getVisibility());
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }


    @Test
    public void praiseIsSentStoredAndShownOnReopen() throws Exception {
        open(8500, 8600);
        tap(R.id.img_detail_praise);
        await(() -> v(R.id.img_detail_praise_cancle).getVisibility() == VISIBLE);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(VISIBLE, v(R.id.praise_animation).getVisibility());
        // The server row for article 8500 holds a praise count of 1 after the one tap.
        assertEquals(1, server.row("articles", "fileId", 8500).get("countPraise").getAsInt());
        // A new activity for the same article starts with the cancel icon shown and the praise
        // icon gone.
        open(8500, 8600);
        assertEquals(VISIBLE, v(R.id.img_detail_praise_cancle).getVisibility());
        assertEquals(GONE, v(R.id.img_detail_praise).getVisibility());
    }

    @Test
    public void collectNeedsSignInThenTogglesOnTheServer() throws Exception {
        open(8500, 8600);
        // Signed out, collect only starts the login screen.
        tap(R.id.see_list_item_detail_collect);
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        signIn();
        open(8500, 8600);
        tap(R.id.see_list_item_detail_collect);
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.row("collections", "articleID", 8500) != null);
        assertEquals(VISIBLE, v(R.id.isee_list_item_detail_collect_cancle).getVisibility());
        // After reopening, the cancel button appears once the favourite is found. Tapping it
        // deletes the server row and brings back the collect button.
        open(8500, 8600);
        await(() -> v(R.id.isee_list_item_detail_collect_cancle).getVisibility() == VISIBLE);
        tap(R.id.isee_list_item_detail_collect_cancle);
        await(() -> "已从我的收藏中移除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, server.row("collections", "articleID", 8500));
        assertEquals(VISIBLE, v(R.id.see_list_item_detail_collect).getVisibility());
    }

    @Test
    public void commentNeedsSignInThenPostsToTheChatAndShareFoldBackWork() throws Exception {
        ReaderApplication.getInstance().commentConfig = new CommentConfig(0, false, true);
        open(8500, 8600);
        tap(R.id.see_list_item_detail_comment);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewLoginActivity.class.getName(), next().getComponent().getClassName());
        signIn();
        // No reopen after signIn: the same activity now opens the comment dialog, so the account
        // is checked when the button is tapped.
        tap(R.id.see_list_item_detail_comment);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.comment_input_text)).setText("开幕式很隆重");
        input.findViewById(R.id.comment_input_send).performClick();
        // The sent comment is checked in a newly opened activity, whose chat list holds one
        // message labelled with the author and the text.
        open(8500, 8600);
        final ListView chat = (ListView) v(R.id.live_comment_list);
        await(() -> chat.getAdapter().getCount() == 1);
        assertEquals("13800000001: 开幕式很隆重", chat.getAdapter().getItem(0));

        tap(R.id.see_list_item_detail_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String link = server.url() + "share/article?data=";
        // The share text is the summary, a newline, then the share link; the first argument puts
        // the full text in the failure message.
        assertTrue(text, text.startsWith("摘要\n" + link));
        // The encoded part after the link prefix decodes to JSON with articleId 8500, linkId as
        // the string "8600" and articleType 6.
        JsonObject data = JsonParser.parseString(new String(ParamEncoder.decode(text.substring(text.indexOf(link) + link.length())))).getAsJsonObject();
        assertEquals(8500, data.get("articleId").getAsInt());
        assertEquals("8600", data.get("linkId").getAsString());
        assertEquals(6, data.get("articleType").getAsInt());

        // The unfold icon toggles the unfold layout between visible and gone; the left bottom
        // button finishes the activity.
        tap(R.id.unfold_icon);
        assertEquals(VISIBLE, v(R.id.unfold_layout).getVisibility());
        tap(R.id.unfold_icon);
        assertEquals(GONE, v(R.id.unfold_layout).getVisibility());
        tap(R.id.left_bottom);
        assertTrue(a.isFinishing());
    }
}
