package com.galvovex.product.welcome.presenter;

/**
 * A screen's presenter: start() begins its work (loads what the screen shows first).
 */
public interface BasePresenter {

    void start();
}
