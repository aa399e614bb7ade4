package com.galvovex.product.base;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A fragment around a WebView. initViewsAndEvents creates webView (JavaScript and DOM storage
 * on, not yet attached to a parent); the subclass sets its clients and places it in its layout.
 * The WebView is destroyed with the fragment's view.
 */
public abstract class WebViewBaseFragment extends BaseFragment {

    protected WebView webView;

    @Override
    protected void initViewsAndEvents() {
        webView = new WebView(context);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
