package com.galvovex.product.digital.callback;

/**
 * The name the live screens use for a ResultCallback: onStart when the request is sent, then
 * onSuccess with the reply body or onFail with the reason, on the main thread.
 */
public interface CallBackListener<T> extends ResultCallback<T> {
}
