/*
 * Shows a column as a web page: the URL comes from the "URL" argument and is loaded only when the
 * page first becomes visible. The WebView supplied by WebViewBaseFragment is placed into a frame
 * in this layout and given two clients. PageWebViewClient keeps link navigation inside this view,
 * and ProgressChromeClient shows the progress bar while a page loads and hides it at 100 percent.
 */
package com.galvovex.product.home.ui.newsFragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.galvovex.product.R;
import com.galvovex.product.base.WebViewBaseFragment;
import com.galvovex.product.bean.Column;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsWebViewFragment extends WebViewBaseFragment {

    @Bind(R.id.pro_newslist)
    MaterialProgressBar proNewslist;
    @Bind(R.id.fl_news_webview)
    FrameLayout flNewsWebview;

    private Column column = null;
    private String columnName = "";//栏目名称
    protected int parentColumnId = 0;
    private String url;

    @Override
    protected void readArguments(Bundle args) {
        column = (Column) args.getSerializable("column");
        // If "theParentColumnID" is absent, the id is 0.
        parentColumnId = args.containsKey("theParentColumnID") ?
                args.getInt("theParentColumnID") : 0;
        url = args.getString("URL");
        columnName = column.getColumnName();
    }

    @Override
    public void showProgress() {
        proNewslist.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        proNewslist.setVisibility(View.GONE);
    }

    @Override
    protected void onFirstUserVisible() {
        // Loading waits for the first visibility, so building the page sends no request.
        webView.loadUrl(url);
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        // The base class creates webView; it is added to the frame here, after its clients are
        // set.
        flNewsWebview.addView(webView);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.news_webview_fragment;
    }

    @Override
    public void onEmpty() {

    }

    private class PageWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String new_url) {
            Log.i(logTag, logTag + "-shouldOverrideUrlLoading-url-" + new_url);
            // Every link is loaded into this same WebView and true is returned, so the system does
            // not handle the URL itself.
            webView.loadUrl(new_url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the bar at each page start. Hiding is left to ProgressChromeClient, because
            // onPageFinished does nothing.
            proNewslist.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress_num) {
            // A value of 100 means the load is done and hides the bar, while any lower value shows
            // it again; the null checks skip the update when the bar is not bound.
            if (progress_num == 100) {
                if (proNewslist != null) {
                    proNewslist.setVisibility(View.GONE);
                }
            } else {
                if (proNewslist != null) {
                    proNewslist.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
