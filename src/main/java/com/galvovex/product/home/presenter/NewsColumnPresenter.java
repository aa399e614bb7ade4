/*
 * Loads one column's articles from the news server's getArticles, page by page: the first page
 * asks with lastFileId 0 and each next page with the last article id of the rows already shown, so
 * the views must pass back the id they got from setLastDocId. Each reply is handed to every view
 * that is present: the interfaces the constructor finds on the view object, plus the NewsListView
 * and LiveNoticeView given through the setters, which must be set before start for the first page
 * to reach them. The client runs its calls one at a time off the main thread and answers on the
 * main thread. After each first page, the top article id is stored per column in shared
 * preferences. Sub columns and the parent's column list come from getColumns.
 */
package com.galvovex.product.home.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.view.ColumnConfigView;
import com.galvovex.product.home.view.ColumnDataListener;
import com.galvovex.product.home.view.LiveNoticeView;
import com.galvovex.product.home.view.NewsListView;
import com.galvovex.product.home.view.SubColumnView;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads one column's article list from the news server, page by page (the next page starts after
 * the last article id of the previous one), plus its sub columns, its parent's column list and
 * the live notices. Reports to the views the list fragment implements: NewsListView,
 * SubColumnView, ColumnConfigView and LiveNoticeView (the older list), or ColumnDataListener.
 */
public class NewsColumnPresenter implements BasePresenter {

    /**
     * Preferences file holding one key per column, "lastFileId_" plus the column id.
     */
    private static final String PREFS = "newsColumnList";
    /**
     * Sent as "count" with every page request, first or next.
     */
    private static final int PAGE_SIZE = 20;

    private final Context context;
    private final Column column;
    private final int parentColumnId;
    private final NewsServerClient client;

    private NewsListView newsListView;
    private LiveNoticeView liveNoticeView;
    private SubColumnView subColumnView;
    private ColumnConfigView columnConfigView;
    private ColumnDataListener dataListener;

    /**
     * @param view the list fragment; whichever of the view interfaces it implements get the results
     */
    public NewsColumnPresenter(Context context, Object view, Column column, int parentColumnId,
                               ReaderApplication app) {
        this.context = context;
        this.column = column;
        this.parentColumnId = parentColumnId;
        // The view object is also the client's owner, which the client checks before each callback
        // runs.
        this.client = new NewsServerClient(app.apiUrl, view);
        // The view may implement any number of these interfaces; each one it lacks stays null, and
        // every report to it is skipped.
        if (view instanceof SubColumnView) {
            subColumnView = (SubColumnView) view;
        }
        if (view instanceof ColumnConfigView) {
            columnConfigView = (ColumnConfigView) view;
        }
        if (view instanceof ColumnDataListener) {
            dataListener = (ColumnDataListener) view;
        }
    }

    public void setNewsListView(NewsListView newsListView) {
        this.newsListView = newsListView;
    }

    public void setLiveNoticeView(LiveNoticeView liveNoticeView) {
        this.liveNoticeView = liveNoticeView;
    }

    @Override
    public void start() {
        loadNewsList();
    }

    /** The top article id of this column when its list was last loaded (0 if never). */
    public int getLastFileId() {
        // Example: after a first page of column 7 whose first row has fileId "1234", the key
        // "lastFileId_7" holds 1234.
        return prefs().getInt("lastFileId_" + column.getColumnId(), 0);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Loads the first page. */
    public void loadNewsList() {
        if (newsListView != null) {
            newsListView.showLoading();
        }
        if (dataListener != null) {
            dataListener.showProgress();
        }
        client.get("getArticles", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                onFirstPage(data, msg);
            }
        }, "siteId", ReaderApplication.siteId, "columnId", column.getColumnId(), "lastFileId", 0, "count", PAGE_SIZE);
    }

    /** Reloads the first page (pull refresh), and the parent's column list to see setting changes. */
    public void refreshNewsList() {
        if (dataListener != null) {
            // Marks a refresh as running before the first page is asked for again.
            dataListener.updateLoadState(true, true);
        }
        loadNewsList();
        // Returns at once unless there is a ColumnConfigView and a parent column id above 0.
        loadColumnConfig();
    }

    /** The same as refreshNewsList, under the name the newer list calls. */
    public void refresh() {
        refreshNewsList();
    }

    /** Loads the page after the article lastDocId. */
    public void loadNextData(int lastDocId) {
        if (newsListView != null) {
            newsListView.setLoadingState(true, true);
        }
        if (dataListener != null) {
            dataListener.updateLoadState(false, true);
        }
        // lastDocId is the value the view last got from setLastDocId, which comes from lastFileId.
        client.get("getArticles", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                onNextPage(data, msg);
            }
        }, "siteId", ReaderApplication.siteId, "columnId", column.getColumnId(), "lastFileId", lastDocId, "count", PAGE_SIZE);
    }

    private void onFirstPage(JsonElement data, String msg) {
        // A null data means the request, its parsing or the server's success flag failed, and msg
        // says which.
        if (data == null) {
            if (newsListView != null) {
                newsListView.hideLoading();
                newsListView.showError(msg);
            }
            if (dataListener != null) {
                dataListener.hideProgress();
                dataListener.showError(msg);
            }
            return;
        }
        // array() gives an empty array when a field is missing or not an array, so these lists are
        // never null.
        ArrayList<HashMap<String, String>> list = NewsServerClient.toRows(NewsServerClient.array(data, "list"));
        ArrayList<HashMap<String, String>> webList = NewsServerClient.toRows(NewsServerClient.array(data, "webList"));
        ArrayList<InsertModuleBean> modules = NewsServerClient.toModules(NewsServerClient.array(data, "modules"));
        boolean hasMore = hasMore(data);
        int lastId = lastFileId(list);
        if (!list.isEmpty()) {
            try {
                // A first row without a numeric fileId makes parseInt throw, even with a null
                // value, so the stored id is left as it was.
                prefs().edit().putInt("lastFileId_" + column.getColumnId(),
                        Integer.parseInt(list.get(0).get("fileId"))).apply();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (newsListView != null) {
            newsListView.hideLoading();
            newsListView.setLastDocId(lastId);
            newsListView.getNewData(list, webList, modules);
            newsListView.setHasMoreData(hasMore);
        }
        if (dataListener != null) {
            dataListener.hideProgress();
            dataListener.setLastDocId(lastId);
            // Lists with inserted modules go through their own method, so the listener gets
            // exactly one of the two calls.
            if (modules.isEmpty()) {
                dataListener.onNewDataLoaded(list, webList);
            } else {
                dataListener.onNewDataWithModules(list, webList, modules);
            }
            // Ends the loading state with the server's hasMore.
            dataListener.updateLoadState(false, hasMore);
            dataListener.updateHasMore(hasMore);
        }
    }

    private void onNextPage(JsonElement data, String msg) {
        if (data == null) {
            if (newsListView != null) {
                newsListView.setLoadingState(false, true);
                newsListView.showError(msg);
            }
            if (dataListener != null) {
                dataListener.showError(msg);
            }
            return;
        }
        ArrayList<HashMap<String, String>> list = NewsServerClient.toRows(NewsServerClient.array(data, "list"));
        boolean hasMore = hasMore(data);
        if (newsListView != null) {
            newsListView.setLoadingState(false, hasMore);
            // On an empty page the view keeps its previous last id.
            if (!list.isEmpty()) {
                newsListView.setLastDocId(lastFileId(list));
            }
            newsListView.getNextData(list);
            newsListView.setHasMoreData(hasMore);
        }
        if (dataListener != null) {
            if (!list.isEmpty()) {
                dataListener.setLastDocId(lastFileId(list));
            }
            dataListener.appendNextData(list);
            dataListener.updateHasMore(hasMore);
        }
    }

    private static boolean hasMore(JsonElement data) {
        JsonObject o = data.isJsonObject() ? data.getAsJsonObject() : null;
        // False when data is no object or has no "hasMore".
        return o != null && o.has("hasMore") && o.get("hasMore").getAsBoolean();
    }

    private static int lastFileId(ArrayList<HashMap<String, String>> list) {
        // Walks up from the last row and returns the first id that parses. Example: rows with
        // fileId "10", "11", then one without fileId give 11; an empty list or no numeric id gives
        // 0.
        for (int i = list.size() - 1; i >= 0; i--) {
            try {
                return Integer.parseInt(list.get(i).get("fileId"));
            } catch (NumberFormatException e) {
                // a row without an article id (e.g. an ad): look further up
            }
        }
        return 0;
    }

    /** Loads this column's sub columns. */
    public void loadSubColumns() {
        refreshSubColumns(column.getColumnId());
    }

    /** Loads the sub columns of columnId. */
    public void refreshSubColumns(int columnId) {
        client.get("getColumns", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                // Without a SubColumnView the reply is dropped, failure included.
                if (subColumnView == null) {
                    return;
                }
                if (data == null) {
                    subColumnView.getSubColumnsFail(msg);
                } else {
                    // toColumns returns an empty list when data is no array.
                    subColumnView.getSubColumnsSuccess(NewsServerClient.toColumns(data));
                }
            }
        }, "siteId", ReaderApplication.siteId, "parentColumnId", columnId);
    }

    /** Loads the column list of the parent column, where this column's settings are. */
    private void loadColumnConfig() {
        // A parent id of 0 or less means there is no parent list to read.
        if (columnConfigView == null || parentColumnId <= 0) {
            return;
        }
        client.get("getColumns", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                // A failed load of the parent's list is not reported to the view.
                if (data == null) {
                    return;
                }
                ArrayList<Column> columns = NewsServerClient.toColumns(data);
                // The list's size goes as the second argument, with this column and null as the
                // last two.
                columnConfigView.onColumnsLoaded(columns, columns.size(), column, null);
            }
        }, "siteId", ReaderApplication.siteId, "parentColumnId", parentColumnId);
    }

    /** Loads the site's live notices (lives about to start or running). */
    public void loadLiveNotices(String serverUrl, String siteId) {
        // A separate client with its own server address; liveNoticeView is its owner and may still
        // be null here, which is why the reply checks it again.
        new NewsServerClient(serverUrl, liveNoticeView).get("getLiveNotices", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                if (liveNoticeView != null && data != null) {
                    liveNoticeView.getLiveNoticeData(NewsServerClient.toLiveNotices(NewsServerClient.array(data, "list")));
                }
            }
        }, "siteId", siteId);
    }
}
