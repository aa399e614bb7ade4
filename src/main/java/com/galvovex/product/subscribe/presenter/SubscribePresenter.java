package com.galvovex.product.subscribe.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.galvovex.product.subscribe.view.SubscribeView;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subscribes the user to a column, or cancels that, on the news server. The request's fields are
 * the JSONObject's (siteID, id, userID, type); the view hears onSubscribeResult("Add" or "Cancle",
 * whether the server accepted it) on the main thread.
 */
public class SubscribePresenter {

    private final ReaderApplication app;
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

    private void request(String path, JSONObject params, final String type) {
        List<Object> query = new ArrayList<>();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            query.add(key);
            query.add(params.opt(key));
        }
        new NewsServerClient(app.apiUrl).get(path, new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                if (view != null) {
                    view.onSubscribeResult(type, data != null);
                }
            }
        }, query.toArray());
    }
}
