package com.galvovex.product.memberCenter.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a member list page by page (PAGE_SIZE rows) and reports to the list fragment. The page to
 * fetch follows from the rows the fragment already shows: none shown (or refresh) fetches the
 * first page and replaces the rows; otherwise the page after the last row is appended. So any
 * presenter instance of one list continues where the list stands.
 */
public abstract class ListPresenter {

    public static final int PAGE_SIZE = 20;

    protected final Context context;
    protected final BaseListFragment view;
    protected final ReaderApplication app;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loading;

    protected ListPresenter(Context context, BaseListFragment view, ReaderApplication app) {
        this.context = context;
        this.view = view;
        this.app = app != null ? app : ReaderApplication.getInstance();
    }

    /** Shows the progress until the first page arrives. */
    public void start() {
        view.showLoading();
    }

    /** Loads the next page (the first one when the list is still empty). */
    public void loadData() {
        List shown = view.items;
        load(shown == null || shown.isEmpty() ? null : shown);
    }

    /** Loads the first page again and replaces the rows. */
    public void refresh() {
        load(null);
    }

    private void load(final List shown) {
        if (loading) {
            return;
        }
        loading = true;
        new Thread() {
            @Override
            public void run() {
                List page;
                try {
                    page = fetchPage(shown);
                } catch (RuntimeException e) {
                    page = null;
                }
                final List result = page;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        deliver(shown == null, result);
                    }
                });
            }
        }.start();
    }

    private void deliver(boolean first, List page) {
        if (!view.isAdded()) {
            return;
        }
        view.hideLoading();
        if (page == null) {
            view.onError("加载失败");
            if (first) {
                view.setItems(new ArrayList());
            } else {
                view.appendItems(null);
            }
        } else if (first) {
            view.setItems(page);
        } else {
            view.appendItems(page);
        }
    }

    /**
     * Fetches one page (runs off the main thread). shown is null for the first page, else the
     * rows shown so far. Returns null when the request fails.
     */
    protected abstract List fetchPage(List shown);

    /** The "data" array of a server reply {"success", "msg", "data"}; null when it failed. */
    protected static JsonArray dataArray(String reply) {
        if (reply == null) {
            return null;
        }
        try {
            JsonElement root = JsonParser.parseString(reply);
            if (!root.isJsonObject()) {
                return null;
            }
            JsonObject obj = root.getAsJsonObject();
            if (obj.has("success") && !obj.get("success").getAsBoolean()) {
                return null;
            }
            JsonElement data = obj.get("data");
            if (data == null || data.isJsonNull()) {
                return new JsonArray();
            }
            if (data.isJsonArray()) {
                return data.getAsJsonArray();
            }
            if (data.isJsonObject() && data.getAsJsonObject().has("list")) {
                return data.getAsJsonObject().getAsJsonArray("list");
            }
            return new JsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The signed-in member's uid, or "" when nobody is signed in. */
    protected String uid() {
        if (!ReaderApplication.isLogin || app == null || app.getAccountInfo() == null
                || app.getAccountInfo().getData() == null) {
            return "";
        }
        return app.getAccountInfo().getData().getUid();
    }
}
