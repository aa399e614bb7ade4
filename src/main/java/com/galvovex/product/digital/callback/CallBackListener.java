package com.galvovex.product.digital.callback;

/**
 * Callback of an asynchronous request (the name the live screens use): onStart when it is sent,
 * then onSuccess with the reply body or onFail with the reason, on the main thread.
 */
public interface CallBackListener<T> {

    void onStart();

    void onSuccess(T t);

    void onFail(String message);
}
