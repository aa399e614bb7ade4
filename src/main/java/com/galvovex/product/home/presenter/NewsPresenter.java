package com.galvovex.product.home.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.home.view.ColumnThirdTabListener;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.welcome.beans.ColumnsResponse;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.JsonElement;

import java.util.ArrayList;

/**
 * Loads the columns of one home tab (the children of attId) from the news server and hands them
 * to the view: the chosen columns in the user's order (as the edit popup saved them in the cache),
 * the ones the user removed, and, when a city column (style 205) is among them, the city columns
 * under it. Without the server, the cached lists are used.
 */
public class NewsPresenter implements BasePresenter {
    private final Context context;
    private final ColumnThirdTabListener view;
    private final int attId;
    private final ReaderApplication readerApp;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NewsPresenter(Context context, ColumnThirdTabListener view, int attId, ReaderApplication readerApp) {
        this.context = context;
        this.view = view;
        this.attId = attId;
        this.readerApp = readerApp;
    }

    @Override
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }).start();
    }

    private void load() {
        CacheManager cacheManager = CacheManager.getInstance(context);
        ArrayList<Column> serverColumns = fetchColumns(attId);
        ArrayList<Column> cachedSelected = cachedColumns(cacheManager, "cache_selected_columns_" + attId + "_siteID_" + ReaderApplication.siteId);
        ArrayList<Column> cachedUnselected = cachedColumns(cacheManager, "cache_unselected_columns_" + attId + "_siteID_" + ReaderApplication.siteId);

        final ArrayList<Column> selected = new ArrayList<>();
        final ArrayList<Column> unselected = new ArrayList<>();
        if (serverColumns == null) {
            if (cachedSelected == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.showMessage("栏目加载失败");
                    }
                });
                return;
            }
            selected.addAll(cachedSelected);
            if (cachedUnselected != null) {
                unselected.addAll(cachedUnselected);
            }
        } else if (cachedSelected == null) {
            selected.addAll(serverColumns);
        } else {
            // The user's order first, then what the server added since; removed ones stay out.
            for (Column cached : cachedSelected) {
                Column current = byId(serverColumns, cached.getColumnId());
                if (current == null) {
                    // a city column saved in its parent's slot (style 205) holds that slot
                    current = byId(serverColumns, cached.getParentColumnId());
                }
                if (current != null) {
                    selected.add(current);
                }
            }
            for (Column current : serverColumns) {
                if (byId(selected, current.getColumnId()) != null) {
                    continue;
                }
                if (cachedUnselected != null && byId(cachedUnselected, current.getColumnId()) != null) {
                    unselected.add(current);
                } else {
                    selected.add(current);
                }
            }
        }

        Column cityColumn = null;
        for (Column column : selected) {
            if ("205".equalsIgnoreCase(column.getColumnStyle())) {
                cityColumn = column;
                break;
            }
        }
        ArrayList<Column> cityColumns = null;
        if (cityColumn != null) {
            cityColumns = fetchColumns(cityColumn.getColumnId());
            if (cityColumns == null) {
                cityColumns = new ArrayList<>();
            }
        }
        // The top bar's buttons: the first two columns under the setting's column, left then right.
        ArrayList<Column> buttons = fetchColumns(context.getResources().getInteger(R.integer.cfg_top_buttons_column));
        if (buttons != null) {
            readerApp.setTopColumns(buttons.size() > 0 ? buttons.get(0) : null, buttons.size() > 1 ? buttons.get(1) : null);
        }
        final ArrayList<Column> chosenColumns = cityColumns;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.onColumnsLoaded(selected, 0, null, readerApp.rightTopColumn);
                view.onUnselectedColumnsLoaded(unselected);
                if (chosenColumns != null) {
                    view.onChosenColumnsLoaded(chosenColumns);
                }
                view.addDefaultColumn();
            }
        });
    }

    /**
     * The columns under parentColumnId (empty when the reply has no data), or null when the server
     * can't be read or its data is no list of columns.
     */
    private ArrayList<Column> fetchColumns(int parentColumnId) {
        JsonElement data = NewsServerClient.data(HttpUtil.doGet(readerApp.apiUrl + "getColumns?siteId="
                + ReaderApplication.siteId + "&parentColumnId=" + parentColumnId));
        if (data == null || !(data.isJsonArray() || data.isJsonNull())) {
            return null;
        }
        try {
            return NewsServerClient.toColumns(data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static ArrayList<Column> cachedColumns(CacheManager cacheManager, String key) {
        Object cached = cacheManager.read(key);
        if (cached instanceof ColumnsResponse && ((ColumnsResponse) cached).columns != null) {
            return ((ColumnsResponse) cached).columns;
        }
        return null;
    }

    private static Column byId(ArrayList<Column> columns, int columnId) {
        for (Column column : columns) {
            if (column != null && column.getColumnId() == columnId) {
                return column;
            }
        }
        return null;
    }
}
