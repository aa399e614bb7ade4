package com.galvovex.product;

import android.app.Application;

import com.galvovex.product.push.GexinMsgReceiver;

/**
 * The application: holds the site's settings (res/values/config.xml) and the login state that the
 * screens read. The news server's address comes from the setting "server_url"; the system property
 * "news.server" overrides it (the stub server's port in tests and in the start command).
 */
public class ReaderApplication extends Application {

    private static ReaderApplication instance;

    public static boolean isLogin = false;
    public static String appId;
    public static int siteId;

    public String serverUrl;
    public String apiUrl;
    public String baseUrl;
    public String rootUrl;

    public static ReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appId = getString(R.string.app_Id);
        siteId = getResources().getInteger(R.integer.site_id);
        serverUrl = System.getProperty("news.server", getString(R.string.server_url));
        apiUrl = serverUrl;
        baseUrl = serverUrl;
        rootUrl = serverUrl;
        GexinMsgReceiver.baseUrl = serverUrl;
    }
}
