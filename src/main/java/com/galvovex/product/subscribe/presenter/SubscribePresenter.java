package com.galvovex.product.subscribe.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.subscribe.view.SubscribeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Subscribes the user to a column, or cancels that, on the news server. The request's fields are
 * the JSONObject's (siteID, id, userID, type); the view hears onSubscribeResult("Add" or "Cancle",
 * whether the server accepted it) on the main thread.
 */
public class SubscribePresenter {

    private final ReaderApplication app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SubscribeView view;

    public SubscribePresenter(Context context, ReaderApplication app) {
        this.app = app;
    }

    public void attachView(SubscribeView view) {
        this.view = view;
    }

    public void addSubscribe(JSONObject params) {
        request("subscribe", params, "Add");
    }

    public void cancelSubscribe(JSONObject params) {
        request("cancelSubscribe", params, "Cancle");
    }

    private void request(final String path, final JSONObject params, final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    StringBuilder url = new StringBuilder(app.apiUrl).append(path);
                    char sep = '?';
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        url.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
                        sep = '&';
                    }
                    String reply = HttpUtil.doGet(url.toString());
                    if (reply != null) {
                        JsonObject result = JsonParser.parseString(reply).getAsJsonObject();
                        ok = result.has("success") && result.get("success").getAsBoolean();
                    }
                } catch (Exception e) {
                    ok = false;
                }
                final boolean status = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.onSubscribeResult(type, status);
                        }
                    }
                });
            }
        }).start();
    }
}
