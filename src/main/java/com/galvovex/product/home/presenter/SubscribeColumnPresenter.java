package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.SubscribeView;
import com.galvovex.product.widget.ListViewOfNews;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The subscription page's data: the columns under the subscription column, the ones this reader
 * (member uid, or the device when not logged in) subscribed to, and their latest articles.
 * Also subscribes and unsubscribes a column.
 */
public class SubscribeColumnPresenter {

    /** The result of a subscribe or unsubscribe. */
    public interface SubscribeListener {
        void onSubscribeResult(Column column, boolean subscribed, boolean success, String msg);
    }

    private final SubscribeView view;
    private final int columnId;
    private final String deviceId;
    /** The member's uid ("0": none); the page sets it again when the account changes. */
    public String memberUid;
    private final ReaderApplication app;
    /** Replies are dropped when view is a fragment whose views are gone. */
    private final NewsServerClient client;

    public SubscribeColumnPresenter(Context context, SubscribeView view, int columnId, String deviceId,
                                    String memberUid, ReaderApplication app) {
        this.view = view;
        this.columnId = columnId;
        this.deviceId = deviceId;
        this.memberUid = memberUid;
        this.app = app;
        this.client = new NewsServerClient(app.apiUrl, view);
    }

    /**
     * Loads the subscribable columns, the subscribed ones (kept in app.subscribedColumns too)
     * and their latest articles.
     */
    public void loadSubscribeColumns() {
        load(null);
    }

    /** Reloads (pull refresh) and then ends the list's refresh. */
    public void refresh(final ListViewOfNews listView) {
        load(listView);
    }

    private void load(final ListViewOfNews listView) {
        if (view != null) {
            view.showProgress();
        }
        client.get("getSubscribeColumns", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                if (listView != null) {
                    listView.onRefreshComplete();
                }
                if (view == null) {
                    return;
                }
                if (data == null) {
                    view.hideProgress();
                    view.showError(msg);
                    view.showColumnArticles(new HashMap<Integer, ArrayList<HashMap<String, String>>>());
                    return;
                }
                ArrayList<Column> subscribed = NewsServerClient.toColumns(NewsServerClient.array(data, "subscribed"));
                app.subscribedColumns = new ArrayList<>(subscribed);
                app.saveSubscribedColumns();
                view.updateUserColumns(NewsServerClient.toColumns(NewsServerClient.array(data, "columns")));
                view.setSubscribedColumns(subscribed);
                HashMap<Integer, ArrayList<HashMap<String, String>>> articles = new HashMap<>();
                JsonObject o = data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                if (o.has("articles") && o.get("articles").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("articles").entrySet()) {
                        articles.put(Integer.valueOf(e.getKey()), NewsServerClient.toRows(e.getValue()));
                    }
                }
                view.showColumnArticles(articles);
                ArrayList<InsertModuleBean> modules = NewsServerClient.toModules(NewsServerClient.array(data, "modules"));
                view.showInsertModules(modules);
            }
        }, "siteId", ReaderApplication.siteId, "columnId", columnId, "deviceId", deviceId, "uid", memberUid);
    }

    /**
     * Subscribes (subscribe true) or unsubscribes column; a change updates app.subscribedColumns
     * and sets app.subscribeChanged.
     */
    public void subscribe(final Column column, final boolean subscribe, final SubscribeListener listener) {
        client.get(subscribe ? "subscribe" : "cancelSubscribe", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                if (data != null) {
                    app.subscribeChanged = true;
                    for (int i = app.subscribedColumns.size() - 1; i >= 0; i--) {
                        if (app.subscribedColumns.get(i).getColumnId() == column.getColumnId()) {
                            app.subscribedColumns.remove(i);
                        }
                    }
                    if (subscribe) {
                        app.subscribedColumns.add(column);
                    }
                    app.saveSubscribedColumns();
                }
                if (listener != null) {
                    listener.onSubscribeResult(column, subscribe, data != null, msg);
                }
            }
        }, "siteID", ReaderApplication.siteId, "id", column.getColumnId(), "userID", memberUid, "type", 1);
    }
}
