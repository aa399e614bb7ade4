package com.galvovex.product.digital.callback;

/**
 * Callback of an asynchronous request: onStart when it is sent, then onSuccess with the reply
 * body or onFail with the reason. Both answers arrive on the main thread.
 */
public interface ResultCallback<T> {

    void onStart();

    void onSuccess(T t);

    void onFail(String message);
}
