package com.galvovex.product.home.presenter;

import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.bean.Column;
import com.galvovex.product.common.MapUtils;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.http.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls to the news server for the column pages: each GETs one path off the background thread
 * and hands the reply's "data" (the envelope success/msg/data) to a callback on the main thread.
 */
public class NewsServerClient {

    public interface Callback {
        /** data is the envelope's "data"; null with msg when the call failed. */
        void onResult(JsonElement data, String msg);
    }

    static final Gson GSON = new Gson();
    // one thread: replies come back in the order the calls were made
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String baseUrl;

    private final Object owner;

    public NewsServerClient(String baseUrl) {
        this(baseUrl, null);
    }

    /** owner: when it is a fragment whose views are gone (the pager dropped it), replies are dropped. */
    public NewsServerClient(String baseUrl, Object owner) {
        this.baseUrl = baseUrl == null ? "" : (baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
        this.owner = owner;
    }

    /** GETs baseUrl + path with the given query pairs (name, value, name, value ...). */
    public void get(String path, final Callback callback, Object... query) {
        final String url = baseUrl + path + buildQuery(query);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String[] failure = new String[1];
                final JsonElement result = data(HttpUtil.doGet(url), failure);
                final String message = failure[0];
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (HttpUtil.viewGone(owner)) {
                            return;
                        }
                        callback.onResult(result, message);
                    }
                });
            }
        });
    }

    /**
     * The "data" of a successful reply of the news server (the envelope success/msg/data; JsonNull
     * when the reply has none), or null when body is null, no envelope, or a failed reply.
     */
    public static JsonElement data(String body) {
        return data(body, null);
    }

    /** As data(body); on a null result failure[0] (when failure is given) tells why. */
    static JsonElement data(String body, String[] failure) {
        String msg;
        if (body == null) {
            msg = "网络请求失败";
        } else {
            try {
                JsonObject reply = JsonParser.parseString(body).getAsJsonObject();
                if (reply.has("success") && reply.get("success").getAsBoolean()) {
                    return reply.has("data") ? reply.get("data") : JsonNull.INSTANCE;
                }
                msg = reply.has("msg") && !reply.get("msg").isJsonNull() ? reply.get("msg").getAsString() : "请求失败";
            } catch (RuntimeException e) {
                msg = "数据解析失败";
            }
        }
        if (failure != null) {
            failure[0] = msg;
        }
        return null;
    }

    static String buildQuery(Object... query) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            sb.append(i == 0 ? '?' : '&').append(query[i]).append('=');
            try {
                sb.append(URLEncoder.encode(String.valueOf(query[i + 1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    /** A JSON array of objects as the lists' rows: every value as its text. */
    public static ArrayList<HashMap<String, String>> toRows(JsonElement array) {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        if (array == null || !array.isJsonArray()) {
            return rows;
        }
        for (JsonElement e : array.getAsJsonArray()) {
            rows.add(MapUtils.toStringMap(e.getAsJsonObject()));
        }
        return rows;
    }

    public static ArrayList<Column> toColumns(JsonElement array) {
        ArrayList<Column> columns = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                columns.add(GSON.fromJson(e, Column.class));
            }
        }
        return columns;
    }

    static ArrayList<InsertModuleBean> toModules(JsonElement array) {
        ArrayList<InsertModuleBean> modules = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                modules.add(GSON.fromJson(e, InsertModuleBean.class));
            }
        }
        return modules;
    }

    static ArrayList<LiveNotivceModel> toLiveNotices(JsonElement array) {
        ArrayList<LiveNotivceModel> notices = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                notices.add(GSON.fromJson(e, LiveNotivceModel.class));
            }
        }
        return notices;
    }

    public static JsonArray array(JsonElement data, String name) {
        if (data != null && data.isJsonObject() && data.getAsJsonObject().has(name)
                && data.getAsJsonObject().get(name).isJsonArray()) {
            return data.getAsJsonObject().getAsJsonArray(name);
        }
        return new JsonArray();
    }
}
