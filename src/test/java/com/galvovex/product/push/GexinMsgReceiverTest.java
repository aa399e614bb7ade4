/*
 * Calls GexinMsgReceiver.onReceive directly with intents that carry an integer "action" extra:
 * 10001 with a JSON "payload" as bytes, or 10002 with a "clientid". The payload tests read the
 * posted notification from Robolectric's NotificationManager shadow and inflate its RemoteViews to
 * read the texts. One of them then follows the content intent to the ReceiveGeTuiData service and
 * on to the article activity. The client-id test reads the "devices" table of the server inherited
 * from StubServerTest and checks that a second delivery adds no row.
 */
package com.galvovex.product.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.newsdetail.NewsDetailService;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GexinMsgReceiverTest extends StubServerTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sends action 10001 with the payload encoded in the platform default charset, calling
     * onReceive synchronously on the test thread.
     */
    private void push(String payload) {
        Intent intent = new Intent(app, GexinMsgReceiver.class).putExtra("action", 10001)
                .putExtra("payload", payload.getBytes());
        new GexinMsgReceiver().onReceive(app, intent);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void payloadPostsNotificationThatOpensTheArticle() throws Exception {
        push("{\"getui_title\":\"县城新建图书馆开放\",\"content\":\"今日开放\",\"theNewsID\":101,\"picUlr\":\"\"}");
        // The notification is looked up by the payload's theNewsID, here 101.
        Notification n = shadowOf(nm).getNotification(101);
        // Applying the RemoteViews to a throwaway parent gives real views whose TextViews can be
        // read.
        View views = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("县城新建图书馆开放", text(views, R.id.content_title));
        assertEquals("今日开放", text(views, R.id.content_tv));
        // Only the shape of the time text is checked (yyyy-MM-dd HH:mm:ss), not its value.
        assertTrue(text(views, R.id.right_top_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Sending the PendingIntent must start ReceiveGeTuiData. Running that service's start
        // command must then start the detail activity with news_id 101.
        n.contentIntent.send();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        assertEquals(ReceiveGeTuiData.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(ReceiveGeTuiData.class, serviceIntent).create().startCommand(0, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(101, detail.getIntExtra("news_id", 0));
        final NewsDetailService.NewsDetailActivity activity =
                Robolectric.buildActivity(NewsDetailService.NewsDetailActivity.class, detail).setup().get();
        // The body text is not in the payload, so it has to come from the server; the test waits
        // for the title before reading the content.
        await(() -> text(activity.getWindow().getDecorView(), R.id.news_detail_title).equals("县城新建图书馆开放"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.news_detail_content).contains("藏书五万册"));
    }

    @Test
    public void blankTitleFallsBackAndPushStateOffPostsNothing() {
        // A title of only a space gives the app_name_plus string as the notification title.
        push("{\"getui_title\":\" \",\"content\":\"正文\",\"theNewsID\":5}");
        View views = shadowOf(nm).getNotification(5).contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.app_name_plus), text(views, R.id.content_title));

        // commit writes pushState=false synchronously, so the very next payload already posts no
        // notification.
        app.getSharedPreferences("checkStateMsg", 0).edit().putBoolean("pushState", false).commit();
        push("{\"getui_title\":\"标题\",\"theNewsID\":6}");
        assertNull(shadowOf(nm).getNotification(6));
    }

    @Test
    public void aSilentImageServerHoldsThePushOnlyBriefly() throws Exception {
        // Nothing ever accepts on this socket. The connection sits in the backlog with no reply,
        // so an image download from picUlr gets no data. The push must still return within ten
        // seconds and post its notification.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Closes the socket after 20 seconds so that a download still waiting then fails. As a
            // daemon, the thread cannot keep the JVM running.
            Thread closer = new Thread(() -> {
                try {
                    Thread.sleep(20000);
                    silent.close();
                } catch (Exception e) {
                }
            });
            closer.setDaemon(true);
            closer.start();
            long start = System.currentTimeMillis();
            push("{\"getui_title\":\"图\",\"theNewsID\":9,\"picUlr\":\"http://127.0.0.1:" + silent.getLocalPort() + "/logo.png\"}");
            assertTrue(System.currentTimeMillis() - start < 10000);
            assertNotNull(shadowOf(nm).getNotification(9));
        }
    }

    @Test
    public void clientIdRegistersTheDeviceOnceADay() throws Exception {
        // The test waits for a nonzero sendtime in save_device_send_time before reading the
        // devices table.
        Intent intent = new Intent().putExtra("action", 10002).putExtra("clientid", "cid-1");
        new GexinMsgReceiver().onReceive(app, intent);
        await(() -> app.getSharedPreferences("save_device_send_time", 0).getLong("sendtime", 0) != 0);
        assertEquals(1, server.table("devices").size());
        assertEquals("cid-1", server.table("devices").get(0).getAsJsonObject().get("geTuiClientId").getAsString());
        assertEquals(app.getString(R.string.app_Id), server.table("devices").get(0).getAsJsonObject().get("appID").getAsString());
        assertNotEquals("null", server.table("devices").get(0).getAsJsonObject().get("GeTuiAppId").getAsString());

        // A second client-id delivery adds no row. The 300 ms sleep gives any background request
        // time to reach the server before the count is read.
        new GexinMsgReceiver().onReceive(app, intent);
        Thread.sleep(300);
        assertEquals(1, server.table("devices").size());
    }
}
