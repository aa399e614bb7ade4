package com.galvovex.product.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as the lists and detail screens show them, and the small text helpers that go with
 * them (empty check, unescaping of names the server sends escaped).
 */
public class DateFormatter {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss", "yyyy/MM/dd HH:mm:ss",
            "yyyy-MM-dd", "yyyy/MM/dd"
    };

    /** True when the text is null, empty or only white space. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** The time text as a date: a text of digits is taken as milliseconds; null if unreadable. */
    public static Date parse(String time) {
        if (isEmpty(time)) {
            return null;
        }
        String text = time.trim();
        if (text.matches("\\d{10,13}")) {
            long value = Long.parseLong(text);
            return new Date(text.length() == 10 ? value * 1000L : value);
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * A list row's time: "刚刚" within a minute, "N分钟前" within an hour, "N小时前" within a day,
     * "MM-dd" within the year, else "yyyy-MM-dd". An unreadable text is returned as it is.
     */
    public static String format(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return format(date.getTime());
    }

    public static String format(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        }
        if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());
        Date date = new Date(millis);
        if (year.equals(new SimpleDateFormat("yyyy", Locale.CHINA).format(date))) {
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** The day of a time ("yyyy-MM-dd"); an unreadable text is returned as it is. */
    public static String formatDate(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The time an article's header shows ("yyyy-MM-dd HH:mm"); an unreadable text is returned
     * as it is.
     */
    public static String formatContent(String time) {
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * Undoes the escapes a server puts in names: backslash-u code points (\\u4e2d), \n, \t, \r,
     * \/, \", \\ .
     */
    public static String unescape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next == 'u' && isHex(text, i + 2, i + 6)) {
                    out.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                }
                switch (next) {
                    case 'n':
                        out.append('\n');
                        i += 2;
                        continue;
                    case 't':
                        out.append('\t');
                        i += 2;
                        continue;
                    case 'r':
                        out.append('\r');
                        i += 2;
                        continue;
                    case '/':
                    case '"':
                    case '\'':
                    case '\\':
                        out.append(next);
                        i += 2;
                        continue;
                    default:
                        break;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static boolean isHex(String text, int from, int to) {
        if (to > text.length()) {
            return false;
        }
        for (int i = from; i < to; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
