package com.galvovex.product;

import android.os.Looper;

import com.galvovex.product.digital.helper.ClickGuard;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.stub.NewsServer;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs a test against the stub news server on a free port, which the app's setting then names. */
public abstract class StubServerTest {
    protected static NewsServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = NewsServer.start(0);
        System.setProperty("news.server", server.url());
    }

    /**
     * ButterKnife's click debounce is static and re-opens by a post: a test that ended right after a
     * tap leaves it off. ClickGuard's last tap time is static too, and each test's clock starts anew.
     */
    @Before
    public void enableTaps() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        Field lastTap = ClickGuard.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(null, 0L);
    }

    /**
     * Lets the requests still running reach their screens, and runs what the last tap posted
     * (ButterKnife turns taps back on that way), so that nothing of this test lands in the next.
     */
    @After
    public void idleAfterTest() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        do {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        } while (server.inFlight() > 0 && System.currentTimeMillis() < end);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("news.server");
    }

    /** Signs the stub's member in as the app does after its sign-in screen: the account is cached. */
    protected static Account signIn() {
        String reply = HttpUtil.doGet(server.url() + "login?phone=13800000001&password=123456");
        Account account = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject().get("data"), Account.class);
        ReaderApplication.getInstance().saveAccount(account);
        return account;
    }

    /** Idles the main looper until the condition holds (background work done), at most 10 s. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
