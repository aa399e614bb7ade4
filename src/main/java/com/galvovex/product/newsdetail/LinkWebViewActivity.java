package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

import butterknife.Bind;

/**
 * Shows a web page: loads the extra "URL" in a WebView, with the extra "title" (when given) in the
 * title bar.
 */
public class LinkWebViewActivity extends BaseActivity {

    @Bind(R.id.link_webview_back)
    ImageView backView;
    @Bind(R.id.link_webview_title)
    TextView titleView;
    @Bind(R.id.link_webview)
    WebView webView;

    private String url;
    private String title;

    @Override
    protected void initData(Bundle extras) {
        url = extras.getString("URL");
        title = extras.getString("title");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.link_webview_activity;
    }

    @Override
    protected void initView() {
        titleView.setText(title == null ? "" : title);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** Back goes back in the page's history first. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
