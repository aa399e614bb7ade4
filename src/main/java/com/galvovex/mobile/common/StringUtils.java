package com.galvovex.mobile.common;

/**
 * String checks used across the screens.
 */
public class StringUtils {

    /** True when the text is null, empty or only white space. */
    public static boolean isBlank(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
