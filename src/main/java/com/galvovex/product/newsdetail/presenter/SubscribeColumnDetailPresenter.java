package com.galvovex.product.newsdetail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.newsdetail.view.SubscribeColumnDetailView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Loads a subscribable column with its sub-columns and the user's subscribe state from the news
 * server, and hands them to the attached view on the main thread.
 */
public class SubscribeColumnDetailPresenter {

    private final ReaderApplication app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
    public void loadColumnDetail(final String userId, final int columnId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Column column = null;
                ArrayList<Column> subColumns = new ArrayList<>();
                try {
                    String reply = HttpUtil.doGet(app.apiUrl + "getSubscribeColumn?siteId=" + ReaderApplication.siteId
                            + "&columnId=" + columnId + "&userId=" + URLEncoder.encode(userId == null ? "" : userId, "UTF-8"));
                    if (reply != null) {
                        JsonObject result = JsonParser.parseString(reply).getAsJsonObject();
                        if (result.has("success") && result.get("success").getAsBoolean()
                                && result.has("data") && result.get("data").isJsonObject()) {
                            JsonObject data = result.getAsJsonObject("data");
                            if (data.has("column") && data.get("column").isJsonObject()) {
                                column = gson.fromJson(data.get("column"), Column.class);
                            }
                            if (data.has("columns") && data.get("columns").isJsonArray()) {
                                for (JsonElement e : data.getAsJsonArray("columns")) {
                                    subColumns.add(gson.fromJson(e, Column.class));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    column = null;
                }
                final Column hColumn = column;
                final ArrayList<Column> subs = subColumns;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showColumnInfo(hColumn, subs);
                        }
                    }
                });
            }
        }).start();
    }
}
