package com.galvovex.product.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date display helpers.
 */
public class DateUtils {

    private static final String[] INPUT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * Shows a server time ("yyyy-MM-dd HH:mm:ss", or milliseconds) as "yyyy-MM-dd HH:mm". A blank
     * input gives "", and an unreadable one is returned as it is.
     */
    public static String formatTime(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        String value = time.trim();
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        if (value.matches("\\d{10,13}")) {
            long millis = Long.parseLong(value);
            if (value.length() == 10) {
                millis *= 1000;
            }
            return out.format(new Date(millis));
        }
        for (String pattern : INPUT_PATTERNS) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.CHINA);
                in.setLenient(false);
                return out.format(in.parse(value));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return value;
    }
}
