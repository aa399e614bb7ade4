package com.galvovex.product.util;

import android.content.Context;
import android.provider.Settings;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;

import java.util.regex.Pattern;

/**
 * Screen sizes and small device facts: dp/px, the device id, phone numbers, user names and the
 * weather icon's address.
 */
public class DensityUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The device's id (Android id), "" when there is none. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** True for an 11-digit mainland mobile number. */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /** A user name as shown to others: a phone number keeps only its first 3 and last 4 digits. */
    public static String formatUserName(String userName) {
        if (StringUtils.isBlank(userName)) {
            return "";
        }
        if (isMobileNumber(userName)) {
            String phone = userName.trim();
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return userName;
    }

    /**
     * The weather icon's address on the news server for the icon code, day or night;
     * "" when there is no icon.
     */
    public static String getWeatherIconUrl(Context context, boolean isDay, String icon) {
        if (StringUtils.isBlank(icon)) {
            return "";
        }
        ReaderApplication app = ReaderApplication.getInstance();
        String server = app != null && app.serverUrl != null ? app.serverUrl : "/";
        return server + "weather/" + (isDay ? "day" : "night") + "/" + icon + ".png";
    }
}
