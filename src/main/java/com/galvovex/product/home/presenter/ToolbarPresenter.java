package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;

/**
 * Holds what the home toolbar is built from: the screen's context and the application's
 * settings.
 */
public class ToolbarPresenter {
    private final Context context;
    private final ReaderApplication readerApp;

    public ToolbarPresenter(Context context, ReaderApplication readerApp) {
        this.context = context;
        this.readerApp = readerApp;
    }
}
