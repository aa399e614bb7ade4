package com.galvovex.product.home.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.view.SpecialDataListener;
import com.galvovex.product.http.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a special topic from the news server: the topic's column, its sub-columns, and each
 * column's news. Requests run off the main thread; results reach the listener on the main thread.
 */
public class SpecialDataLoader {

    private final ReaderApplication app;
    private final Gson gson = new Gson();
    private SpecialDataListener listener;

    public SpecialDataLoader(Context context, ReaderApplication app) {
        this.app = app;
    }

    public void setListener(SpecialDataListener listener) {
        this.listener = listener;
    }

    /** The column nodeId itself -> onColumnLoaded (null when it can't be had). */
    public void loadSpecialColumn(final int nodeId) {
        HttpUtil.getAsync(app.apiUrl + "getColumn?siteId=" + ReaderApplication.siteId + "&columnId=" + nodeId,
                new HttpUtil.Reply<Column>() {
            @Override
            public Column parse(String body) {
                JsonElement data = NewsServerClient.data(body);
                return data != null && data.isJsonObject() ? gson.fromJson(data, Column.class) : null;
            }

            @Override
            public void onReply(Column column) {
                if (listener != null) {
                    listener.onColumnLoaded(column);
                }
            }
        });
    }

    /** The columns whose parent is nodeId -> onColumnListLoaded (null when they can't be had). */
    public void loadSubColumns(final int nodeId) {
        HttpUtil.getAsync(app.apiUrl + "getColumns?siteId=" + ReaderApplication.siteId + "&parentColumnId=" + nodeId,
                new HttpUtil.Reply<ArrayList<Column>>() {
            @Override
            public ArrayList<Column> parse(String body) {
                JsonElement data = NewsServerClient.data(body);
                return data != null && data.isJsonArray() ? NewsServerClient.toColumns(data) : null;
            }

            @Override
            public void onReply(ArrayList<Column> result) {
                if (listener != null) {
                    listener.onColumnListLoaded(result);
                }
            }
        });
    }

    /**
     * Up to count articles of column columnId after the article lastFileId (0: from the newest),
     * starting at row rowNumber, and one more when the column has more (the caller cuts the list to
     * count and shows "more" when it is longer) -> onNewsLoaded(list, requestCode); null when they
     * can't be had. Each article is a map of its fields as text.
     */
    public void loadColumnNews(final int columnId, final int lastFileId, final int count, final int rowNumber,
                               final int requestCode) {
        HttpUtil.getAsync(app.apiUrl + "getArticles?siteId=" + ReaderApplication.siteId + "&columnId=" + columnId
                + "&lastFileId=" + lastFileId + "&count=" + (count + 1) + "&rowNumber=" + rowNumber,
                new HttpUtil.Reply<ArrayList<HashMap<String, String>>>() {
            @Override
            public ArrayList<HashMap<String, String>> parse(String body) {
                JsonElement data = NewsServerClient.data(body);
                ArrayList<HashMap<String, String>> list = null;
                // data: {list, webList, modules, hasMore, total}
                if (data != null && data.isJsonObject() && data.getAsJsonObject().has("list")) {
                    list = new ArrayList<>();
                    for (JsonElement e : data.getAsJsonObject().getAsJsonArray("list")) {
                        HashMap<String, String> row = new HashMap<>();
                        for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                            JsonElement v = field.getValue();
                            row.put(field.getKey(), v.isJsonNull() ? null
                                    : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                        }
                        list.add(row);
                    }
                }
                return list;
            }

            @Override
            public void onReply(ArrayList<HashMap<String, String>> result) {
                if (listener != null) {
                    listener.onNewsLoaded(result, requestCode);
                }
            }
        });
    }
}
