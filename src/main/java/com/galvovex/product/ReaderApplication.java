package com.galvovex.product;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import com.galvovex.product.bean.Column;
import com.galvovex.product.config.AppConfig;
import com.galvovex.product.config.BaoliaoConfig;
import com.galvovex.product.config.CommentConfig;
import com.galvovex.product.config.HomeConfig;
import com.galvovex.product.config.LocationManager;
import com.galvovex.product.config.MemberConfig;
import com.galvovex.product.config.Settings;
import com.galvovex.product.config.ThemeConfig;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.push.GexinMsgReceiver;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.TaskSubmitUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application: holds the site's settings (res/values/config.xml and site_config.xml) and the
 * login state that the screens read. The news server's address comes from the setting "server_url";
 * the system property "news.server" overrides it (the stub server's port in tests and in the start
 * command).
 *
 * Login state: the signed-in account is cached as JSON (CacheManager) under the key
 * "login_siteID_" + siteId (saveAccount / clearAccount; the member centre writes the same key);
 * isLogin tells whether one is signed in, getAccountInfo() (also named getAccount()) returns it.
 */
public class ReaderApplication extends Application {

    public static ReaderApplication instance;

    public static boolean isLogin = false;
    public static String appId;
    public static int siteId;
    public static String siteCode;
    public static String deviceId;
    public static String cityName;
    public static String homeColumnName;
    public static String logoutParam;

    // the news server; the other names are the same address as older screens call it
    public String serverUrl;
    public String apiUrl;
    public String baseUrl;
    public String rootUrl;
    public String webBaseUrl;
    public String collectBaseUrl;
    public String commentBaseUrl;
    public String uploadServer;
    public String appKey;
    public String logoUrl;
    public String mainName;

    // settings; configBean and shareConfig are appConfig, imageSettings is settings
    public AppConfig appConfig;
    public AppConfig configBean;
    public AppConfig shareConfig;
    public ThemeConfig themeConfig;
    public Settings settings;
    public Settings imageSettings;
    public CommentConfig commentConfig;
    public BaoliaoConfig baoliaoConfig;
    public HomeConfig homeConfig;
    public MemberConfig config;
    public LocationManager locationManager;
    public boolean showRedStars;
    public boolean roundedImages;
    public TaskSubmitUtil taskSubmitUtil;

    // columns of the home screen, set by the home pager and its presenter
    public ArrayList<Column> homeColumns = new ArrayList<>();
    public List<Column> topColumns = new ArrayList<>();
    public String firstTitle;
    public Column leftTopColumn;
    public Column rightTopColumn;
    public Column firstTopColumn;
    public Column secondTopColumn;

    // subscriptions: userColumns are the columns the user may subscribe to, subscribedColumns the
    // ones subscribed (saved with saveSubscribedColumns); subscribeChanged asks the subscribe page
    // to reload
    public ArrayList<Column> userColumns = new ArrayList<>();
    public ArrayList<Column> subscribedColumns = new ArrayList<>();
    public boolean subscribeChanged = false;

    // ids of the articles praised in this run
    public Set<Integer> praisedIds = new HashSet<>();

    public static ReaderApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Resources res = getResources();
        appId = getString(R.string.app_Id);
        siteId = res.getInteger(R.integer.site_id);
        siteCode = getString(R.string.cfg_site_code);
        cityName = getString(R.string.cfg_city_name);
        homeColumnName = getString(R.string.cfg_home_column_name);
        logoutParam = getString(R.string.cfg_logout_param);
        deviceId = DensityUtil.getDeviceId(this);

        String server = System.getProperty("news.server", getString(R.string.server_url));
        // every address below is the server's with a path appended
        serverUrl = server.endsWith("/") ? server : server + "/";
        apiUrl = serverUrl;
        baseUrl = serverUrl;
        rootUrl = serverUrl;
        collectBaseUrl = serverUrl;
        commentBaseUrl = serverUrl;
        uploadServer = serverUrl + "upload";
        webBaseUrl = serverUrl + "web/";
        appKey = getString(R.string.cfg_app_key);
        logoUrl = getString(R.string.cfg_logo_url);
        mainName = getString(R.string.cfg_main_name);
        GexinMsgReceiver.baseUrl = serverUrl;

        String themeColor = getString(R.string.cfg_theme_color);
        appConfig = new AppConfig(logoUrl, res.getInteger(R.integer.cfg_top_style),
                res.getInteger(R.integer.cfg_turn_gray), themeColor,
                new AppConfig.ServiceTerms(getString(R.string.cfg_service_terms_title),
                        serverUrl + getString(R.string.cfg_service_terms_path)),
                new AppConfig.ShareTemplate(serverUrl + getString(R.string.cfg_share_url2)),
                res.getBoolean(R.bool.cfg_continue_play));
        configBean = appConfig;
        shareConfig = appConfig;
        themeConfig = new ThemeConfig(themeColor);
        settings = new Settings(themeColor, res.getBoolean(R.bool.cfg_wifi_only_images), NetworkUtils.isWifi(this));
        imageSettings = settings;
        commentConfig = new CommentConfig(res.getInteger(R.integer.cfg_comment_audit_type),
                res.getBoolean(R.bool.cfg_comment_show_anonymous), res.getBoolean(R.bool.cfg_comment_show_count));
        baoliaoConfig = new BaoliaoConfig(getString(R.string.cfg_baoliao_scroll_info));
        homeConfig = new HomeConfig(res.getInteger(R.integer.cfg_toolbar_style));
        config = new MemberConfig(res.getBoolean(R.bool.cfg_head_image_switch), res.getBoolean(R.bool.cfg_show_head_image));
        locationManager = new LocationManager(cityName);
        showRedStars = res.getBoolean(R.bool.cfg_show_red_stars);
        roundedImages = res.getBoolean(R.bool.cfg_rounded_images);
        taskSubmitUtil = new TaskSubmitUtil(this);
        // the reading history (bean.sugar.ReadRecord) is a Sugar table
        com.orm.SugarContext.init(this);

        subscribedColumns = loadSubscribedColumns();
        isLogin = getAccountInfo() != null;
    }

    /** The signed-in account (read from the cache, where the member centre also writes it), or null. */
    public Account getAccountInfo() {
        String json = CacheManager.getInstance(this).get(loginKey());
        return json == null ? null : Account.objectFromData(json);
    }

    public Account getAccount() {
        return getAccountInfo();
    }

    /** Signs in: caches the account under "login_siteID_" + siteId and sets isLogin. */
    public void saveAccount(Account account) {
        if (account == null) {
            clearAccount();
            return;
        }
        CacheManager.getInstance(this).put(loginKey(), new Gson().toJson(account));
        isLogin = true;
    }

    /** Signs out: removes the cached account and clears isLogin. */
    public void clearAccount() {
        CacheManager.getInstance(this).remove(loginKey());
        isLogin = false;
    }

    public static String loginKey() {
        return "login_siteID_" + siteId;
    }

    /** Sets the pair of top-bar columns under both of their names. */
    public void setTopColumns(Column left, Column right) {
        leftTopColumn = left;
        firstTopColumn = left;
        rightTopColumn = right;
        secondTopColumn = right;
    }

    /** Stores subscribedColumns, so that they are there at the next start. */
    public void saveSubscribedColumns() {
        getSharedPreferences("reader_settings", Context.MODE_PRIVATE).edit()
                .putString("subscribed_columns_siteID_" + siteId, new Gson().toJson(subscribedColumns))
                .apply();
    }

    private ArrayList<Column> loadSubscribedColumns() {
        String json = getSharedPreferences("reader_settings", Context.MODE_PRIVATE)
                .getString("subscribed_columns_siteID_" + siteId, null);
        if (json != null) {
            try {
                ArrayList<Column> columns = new Gson().fromJson(json, new TypeToken<ArrayList<Column>>() {
                }.getType());
                if (columns != null) {
                    return columns;
                }
            } catch (JsonSyntaxException e) {
                // a damaged entry starts an empty list
            }
        }
        return new ArrayList<>();
    }

    public boolean isNightMode() {
        return getSharedPreferences("reader_settings", Context.MODE_PRIVATE).getBoolean("isNightMode", false);
    }

    public ThemeConfig getThemeConfig() {
        return themeConfig;
    }

    /** The theme colour ("#RRGGBB"). */
    public String getThemeValue() {
        return themeConfig.getThemeColor();
    }

    /** The typeface of titles: the system's. */
    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }
}
