package com.galvovex.product.widget.hipraiseanimationlib;

/**
 * Told when one praise drawn by HiPraiseAnimationView has finished its run.
 */
public interface DrawFinishCallback {

    void onFinish();
}
