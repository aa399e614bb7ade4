/*
 * Robolectric tests open the member centre against the stub server and check its grid and lists,
 * the red dot, the sign-in header, how the column is chosen, the home tab, logout and the invite
 * rules. open sets the controller c and the activity a, then waits until the first group shows
 * three entries. Every helper that reads a must run after that, or after a test sets a itself.
 * close destroys the controller and drops sticky EventBus events. click drains the main looper
 * after a tap and returns the next started intent, which tap reduces to its class.
 */
package com.galvovex.product.memberCenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.OutLoginBean;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.event.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.MyCollectionActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.PersonalInfoActivity;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest extends StubServerTest {

    private ActivityController<MemberCenterFragmentActivity> c;
    private Activity a;

    /** Opens the member centre as openColumn does for the top button "我的" (column 61). */
    private void open() throws Exception {
        open(new Intent().putExtra("column", MINE));
    }

    /**
     * The field is static, so it is built when the class loads even though it is declared after
     * the method that uses it. Gson reads the unquoted keys leniently.
     */
    private static final Column MINE = new Gson().fromJson("{columnId:61,parentColumnId:60,columnName:'我的',columnStyle:'218'}", Column.class);

    private void open(Intent intent) throws Exception {
        c = Robolectric.buildActivity(MemberCenterFragmentActivity.class, intent).setup();
        a = c.get();
        // Three entries in the first group mark the load as done, and every test that calls open
        // expects that count.
        await(() -> list(R.id.membercenter_group1).getCount() == 3);
    }

    @After
    public void close() {
        // c stays null in tests that never call open, such as the home-tab test, which destroys
        // its own controller.
        if (c != null) {
            c.pause().stop().destroy();
        }
        // A sticky event is delivered again to every later register, so the LoginInfoEvent posted
        // by the home-tab test is cleared here.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private AdapterView<?> list(int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private Intent click(int id) {
        a.findViewById(id).performClick();
        // Draining the main looper lets any work the click posted run before the started intent is
        // read.
        shadowOf(a.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Class<?> tap(int id) {
        Intent next = click(id);
        // The method returns null when nothing was started, so an assertEquals against a class
        // fails with a message instead of throwing.
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private boolean redDot() {
        // The dot belongs to the first grid cell. Idling first lets a pending refresh redraw it.
        shadowOf(a.getMainLooper()).idle();
        return list(R.id.membercenter_group1).getChildAt(0).findViewById(R.id.column_item_reddot).getVisibility() == View.VISIBLE;
    }

    @Test
    public void entriesFillTheGridAndListsAndOpenTheirColumns() throws Exception {
        // row returns the live object in the server's table, so adding listCount 2 changes what
        // the next load of column 300 receives.
        server.row("columns", "columnId", 300).addProperty("listCount", 2);
        open();
        assertEquals(4, list(R.id.membercenter_group2).getCount());
        assertEquals(5, list(R.id.membercenter_group3).getCount());
        assertEquals(2, list(R.id.membercenter_group4).getCount());
        assertTrue(redDot());
        AdapterView<?> grid = list(R.id.membercenter_group1);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("我的收藏", ((Column) next.getSerializableExtra("column")).getColumnName());
        // Opening the first entry must clear its dot.
        assertFalse(redDot());
        // Clearing the redDot preferences and posting an AdapterRefreshEvent brings the dot back,
        // so the dot follows those preferences once the adapter refreshes.
        RuntimeEnvironment.getApplication().getSharedPreferences("redDot", 0).edit().clear().commit();
        EventBus.getDefault().post(new AdapterRefreshEvent(2));
        assertTrue(redDot());
        AdapterView<?> group2 = list(R.id.membercenter_group2);
        // Tapping index 3 of group 2 with a null view must start nothing.
        group2.performItemClick(null, 3, 3);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void signInFillsTheHeaderWithNameAndPoints() throws Exception {
        open();
        assertTrue(shown(R.id.membercenter_login_but));
        assertEquals("登录赚奖励", text(R.id.memcenter_integral));
        // Before sign-in, both the invite entry and the header open the login screen.
        assertEquals(NewLoginActivity.class, tap(R.id.invite));
        assertEquals(NewLoginActivity.class, tap(R.id.membercenter_login));
        // The centre is paused and stopped so the login screen runs as if it were in front of it.
        c.pause().stop();
        Activity login = Robolectric.setupActivity(NewLoginActivity.class);
        TextView message = (TextView) login.findViewById(R.id.login_message);
        login.findViewById(R.id.login_button).performClick();
        // Submitting empty fields shows the prompt without a request; a wrong password then shows
        // the error text returned from the stub server.
        assertEquals("请输入手机号和密码", message.getText().toString());
        ((TextView) login.findViewById(R.id.login_phone)).setText("13800000001");
        ((TextView) login.findViewById(R.id.login_password)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        await(() -> message.getText().toString().equals("手机号或密码错误"));
        ((TextView) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        await(login::isFinishing);
        // Restarting the centre must refill the header from the new account: name, points and the
        // exit button.
        c.restart().resume();
        await(() -> text(R.id.memcenter_integral).equals("120积分"));
        assertEquals("读者小王", text(R.id.membercenter_name));
        assertFalse(shown(R.id.membercenter_login_but));
        assertTrue(shown(R.id.btn_exit_login));
        assertEquals("1", ReaderApplication.getInstance().getAccountInfo().getMember().getUid());
    }

    @Test
    public void theTopButtonOpensTheEntriesOfItsColumn() throws Exception {
        // With MINE set as a top column and no column extra, the centre must still load column
        // 61's entries.
        ReaderApplication.getInstance().setTopColumns(MINE, null);
        open(new Intent());
        assertEquals("我的收藏", ((Column) list(R.id.membercenter_group1).getItemAtPosition(0)).getColumnName());
    }

    @Test
    public void theHomeTabShowsNameAndPointsBackFromSignIn() throws Exception {
        JsonObject tab = new Gson().fromJson("{columnId:70,parentColumnId:0,columnName:'会员',columnStyle:'218'}", JsonObject.class);
        // Column 70 with parent 0 adds an eighth home page. The finally block removes it so that
        // later tests see the default columns.
        server.table("columns").add(tab);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        try {
            ViewPager pager = (ViewPager) home.get().findViewById(R.id.vp_news);
            await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 8);
            pager.setCurrentItem(7);
            // a is pointed at HomeActivity so the text helper reads the member tab's views at
            // pager index 7.
            a = home.get();
            await(() -> text(R.id.memcenter_integral).equals("登录赚奖励"));
            home.pause().stop();
            // The sign-in arrives as a sticky event while the home screen is stopped; restarting
            // it must deliver the event and update the header.
            EventBus.getDefault().postSticky(new MemberEvents.LoginInfoEvent(signIn()));
            home.restart().start().resume();
            await(() -> text(R.id.memcenter_integral).equals("120积分") && text(R.id.membercenter_name).equals("读者小王"));
        } finally {
            server.table("columns").remove(tab);
            home.pause().stop().destroy();
        }
    }

    @Test
    public void signedInEntriesOpenProfileSettingsAndInvite() throws Exception {
        // Signing in before open makes the centre load already signed in. The invite URL must then
        // carry uid 1 and the app's device id.
        signIn();
        open();
        assertEquals(PersonalInfoActivity.class, tap(R.id.membercenter_login));
        assertEquals(SettingActivity.class, tap(R.id.membercenter_setting));
        Intent next = click(R.id.invite);
        assertEquals(LinkWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server.url() + "web/invite/inviteIndex.html?uid=1&deviceID=" + ReaderApplication.deviceId,
                next.getStringExtra("URL"));
    }

    public static class OutLoginListener {
        OutLoginBean heard;

        @Subscribe
        public void on(OutLoginBean bean) {
            heard = bean;
        }
    }

    @Test
    public void logoutClearsTheAccountAndShowsTheLoggedOutHeader() throws Exception {
        signIn();
        open();
        OutLoginListener listener = new OutLoginListener();
        EventBus.getDefault().register(listener);
        a.findViewById(R.id.btn_exit_login).performClick();
        await(() -> listener.heard != null);
        EventBus.getDefault().unregister(listener);
        // Logout must clear the login flag and the account, and put the header back to its
        // signed-out state.
        assertFalse(ReaderApplication.isLogin);
        assertNull(ReaderApplication.getInstance().getAccountInfo());
        assertEquals("登录", text(R.id.membercenter_name));
        assertEquals("登录赚积分", text(R.id.memcenter_integral));
        assertTrue(shown(R.id.membercenter_login_but));
        assertFalse(shown(R.id.btn_exit_login));
        // After logout the same exit button leads to sign-in.
        assertEquals(NewLoginActivity.class, tap(R.id.btn_exit_login));
    }

    @Test
    public void inviteWithTheLoginFlagButNoAccountOpensSignIn() throws Exception {
        open();
        // The flag alone is not enough: with no cached account, invite still opens sign-in.
        ReaderApplication.isLogin = true;
        assertEquals(NewLoginActivity.class, tap(R.id.invite));
    }

    @Test
    public void resumeWithoutACachedAccountClearsTheLoginFlag() throws Exception {
        open();
        ReaderApplication.isLogin = true;
        // A pause and resume with no cached account must reset the flag set just above and show
        // the signed-out header.
        c.pause().resume();
        assertFalse(ReaderApplication.isLogin);
        assertTrue(shown(R.id.membercenter_login_but));
        assertFalse(shown(R.id.btn_exit_login));
    }
}
