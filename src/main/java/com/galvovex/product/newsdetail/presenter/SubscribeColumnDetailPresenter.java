package com.galvovex.product.newsdetail.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.galvovex.product.newsdetail.view.SubscribeColumnDetailView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Loads a subscribable column with its sub-columns and the user's subscribe state from the news
 * server, and hands them to the attached view on the main thread.
 */
public class SubscribeColumnDetailPresenter {

    private final ReaderApplication app;
    private final Gson gson = new Gson();
    private SubscribeColumnDetailView view;

    public SubscribeColumnDetailPresenter(Context context, ReaderApplication app) {
        this.app = app;
    }

    public void attachView(SubscribeColumnDetailView view) {
        this.view = view;
    }

    /**
     * The reply's data is {"column": {...}, "columns": [...]}: the column (its isSubscribe for
     * userId) and its sub-columns. A failed request reports a null column.
     */
    public void loadColumnDetail(String userId, int columnId) {
        new NewsServerClient(app.apiUrl).get("getSubscribeColumn", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                Column column = null;
                ArrayList<Column> subColumns = new ArrayList<>();
                if (data != null && data.isJsonObject()) {
                    JsonObject o = data.getAsJsonObject();
                    try {
                        if (o.has("column") && o.get("column").isJsonObject()) {
                            column = gson.fromJson(o.get("column"), Column.class);
                        }
                        subColumns = NewsServerClient.toColumns(NewsServerClient.array(data, "columns"));
                    } catch (RuntimeException e) {
                        column = null;
                    }
                }
                if (view != null) {
                    view.showColumnInfo(column, subColumns);
                }
            }
        }, "siteId", ReaderApplication.siteId, "columnId", columnId, "userId", userId == null ? "" : userId);
    }
}
