package com.galvovex.product.newsdetail.view;

/**
 * Receives the results of delete requests: a comment deleted from a detail screen
 * (onDeleteResult) and collections cleared or deleted in "my favourites" (onClearResult), plus the
 * loading state around those requests. Every method has an empty default so that each screen
 * overrides only the results it shows.
 */
public interface DeleteResultListener {

    /** The reply of a comment delete; empty or null when the delete failed. */
    default void onDeleteResult(String result) {
    }

    /** The reply of a collection delete or clear-all; empty or null when it failed. */
    default void onClearResult(String result) {
    }

    /** True while a delete request is running, false when it has answered. */
    default void onLoadStateChanged(boolean isShow) {
    }

    /** Called after the reply of a delete request has been handed over. */
    default void onRefreshFinished() {
    }
}
