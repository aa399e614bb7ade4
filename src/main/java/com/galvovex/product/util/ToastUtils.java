package com.galvovex.product.util;

/**
 * The second name under which some screens call {@link ToastUtil} (ToastUtils.showMessage);
 * every member lives in ToastUtil.
 */
public class ToastUtils extends ToastUtil {
}
