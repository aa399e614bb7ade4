package com.galvovex.product.util;

/**
 * The second name under which some screens call {@link LogUtil} (LogUtils.d / LogUtils.e);
 * every member lives in LogUtil.
 */
public class LogUtils extends LogUtil {
}
