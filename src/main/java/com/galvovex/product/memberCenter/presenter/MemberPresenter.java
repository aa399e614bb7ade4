package com.galvovex.product.memberCenter.presenter;

import android.content.Context;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.config.MemberConfig;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.MemberView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Feeds a member page (member centre, navigation drawer): the columns under the page's column
 * (the site's top columns when it has none) and the signed-in member's profile and points.
 */
public class MemberPresenter {

    /** Head-image settings of the member pages: the app's. */
    public final MemberConfig config;

    private final Context context;
    private final MemberView view;
    private final ReaderApplication readerApp;
    private final Column column;

    public MemberPresenter(Context context, MemberView view, ReaderApplication readerApp, Column column) {
        this.context = context;
        this.view = view;
        this.readerApp = readerApp != null ? readerApp : ReaderApplication.getInstance();
        this.column = column;
        this.config = this.readerApp.config;
    }

    public void start() {
        view.showLoading();
        loadColumns();
    }

    public void refresh() {
        loadColumns();
    }

    private void loadColumns() {
        final String url = readerApp.apiUrl + "getColumns?siteId=" + ReaderApplication.siteId
                + "&parentColumnId=" + (column != null ? column.getColumnId() : 0);
        HttpUtil.getAsync(url, view, new HttpUtil.Reply<ArrayList<Column>>() {
            @Override
            public ArrayList<Column> parse(String body) {
                return parseColumns(body);
            }

            @Override
            public void onReply(ArrayList<Column> columns) {
                view.hideLoading();
                if (columns == null) {
                    view.onError("栏目加载失败");
                } else {
                    view.setColumns(columns);
                }
            }
        });
    }

    private static ArrayList<Column> parseColumns(String reply) {
        JsonObject data = dataObjectOrArray(reply);
        if (data == null) {
            return null;
        }
        JsonElement list = data.get("list");
        if (list == null || !list.isJsonArray()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(list, new TypeToken<ArrayList<Column>>() {
        }.getType());
    }

    /**
     * The reply's "data" as an object; an array (or an object's "columns" array) comes back under
     * "list". Null when the request failed.
     */
    private static JsonObject dataObjectOrArray(String reply) {
        if (reply == null) {
            return null;
        }
        try {
            JsonObject root = JsonParser.parseString(reply).getAsJsonObject();
            if (root.has("success") && !root.get("success").getAsBoolean()) {
                return null;
            }
            JsonElement data = root.get("data");
            JsonObject result = new JsonObject();
            if (data != null && data.isJsonArray()) {
                result.add("list", data);
            } else if (data != null && data.isJsonObject()) {
                result = data.getAsJsonObject();
                if (!result.has("list") && result.has("columns")) {
                    result.add("list", result.get("columns"));
                }
            }
            return result;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Fetches the member's profile (url already names the member, params are added to it) and
     * shows the account and its points.
     */
    public void requestAccountInfo(String url, LinkedHashMap<String, String> params) {
        StringBuilder full = new StringBuilder(url);
        for (Map.Entry<String, String> e : params.entrySet()) {
            full.append(full.indexOf("?") < 0 ? '?' : '&')
                    .append(e.getKey()).append('=').append(Uri.encode(e.getValue()));
        }
        final String address = full.toString();
        HttpUtil.getAsync(address, view, new HttpUtil.Reply<JsonObject>() {
            @Override
            public JsonObject parse(String body) {
                return dataObjectOrArray(body);
            }

            @Override
            public void onReply(JsonObject data) {
                // a profile that arrives after the member signed out would show and cache them again
                if (!ReaderApplication.isLogin) {
                    return;
                }
                if (data == null || data.entrySet().isEmpty()) {
                    view.onError("用户信息加载失败");
                    return;
                }
                Account account = new Gson().fromJson(data, Account.class);
                if (account == null || account.getMember() == null) {
                    return;
                }
                // The profile reply may leave out the session part: the saved one is kept.
                Account saved = readerApp.getAccountInfo();
                if (account.getData() == null && saved != null) {
                    account.setData(saved.getData());
                }
                readerApp.saveAccount(account);
                view.showAccount(account);
                JsonElement score = data.get("score");
                view.showIntegral(score == null || score.isJsonNull() ? null : score.getAsString());
            }
        });
    }

    /** The account saved at the last sign-in (null when nobody is signed in). */
    public Account getSavedAccount() {
        return readerApp.getAccountInfo();
    }

    public String getThemeColor() {
        return readerApp.themeConfig.getThemeColor();
    }
}
