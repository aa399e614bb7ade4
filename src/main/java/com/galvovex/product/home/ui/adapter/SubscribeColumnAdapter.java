package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.ui.HomeColumnNewsListActivity;
import com.galvovex.product.util.FragmentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The subscribed columns on the subscription page: for each, its name (a tap opens the column's
 * list) and its latest articles (a tap opens the article). The names come from app.userColumns.
 * Modules (a title over another column's articles) go in at their rows (position).
 */
public class SubscribeColumnAdapter extends BaseAdapter {

    private final Context context;
    private final ReaderApplication app;
    private final int attId;
    private final Column column;
    private final FragmentCallback callback;
    private final ArrayList<Integer> columnIds = new ArrayList<>();
    private HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles = new HashMap<>();
    private List<InsertModuleBean> modules = new ArrayList<>();
    /** What the rows show: column ids, and modules put in at their positions. */
    private final ArrayList<Object> items = new ArrayList<>();

    public SubscribeColumnAdapter(Context context, ReaderApplication app, int attId, Column column,
                                  FragmentCallback callback) {
        this.context = context;
        this.app = app;
        this.attId = attId;
        this.column = column;
        this.callback = callback;
    }

    /** The latest articles by column id; the columns show in the order of app.userColumns. */
    public void setColumnArticles(HashMap<Integer, ArrayList<HashMap<String, String>>> columnArticles) {
        this.columnArticles = columnArticles != null ? columnArticles
                : new HashMap<Integer, ArrayList<HashMap<String, String>>>();
        columnIds.clear();
        if (app.userColumns != null) {
            for (Column c : app.userColumns) {
                if (this.columnArticles.containsKey(c.getColumnId())) {
                    columnIds.add(c.getColumnId());
                }
            }
        }
        for (Integer id : this.columnArticles.keySet()) {
            if (!columnIds.contains(id)) {
                columnIds.add(id);
            }
        }
        setInsertModules(modules);
    }

    public void setInsertModules(List<InsertModuleBean> modules) {
        this.modules = modules != null ? modules : new ArrayList<InsertModuleBean>();
        items.clear();
        items.addAll(columnIds);
        for (InsertModuleBean module : this.modules) {
            items.add(Math.max(0, Math.min(module.position, items.size())), module);
        }
        notifyDataSetChanged();
    }

    private Column findColumn(int id) {
        if (app.userColumns != null) {
            for (Column c : app.userColumns) {
                if (c.getColumnId() == id) {
                    return c;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = items.get(position);
        return item instanceof InsertModuleBean ? ((InsertModuleBean) item).list : columnArticles.get(item);
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        return item instanceof InsertModuleBean ? ((InsertModuleBean) item).columnId : (Integer) item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.subscribe_column_item, null);
        final InsertModuleBean module = items.get(position) instanceof InsertModuleBean ? (InsertModuleBean) items.get(position) : null;
        final int id = (int) getItemId(position);
        final Column subscribed = module != null ? null : findColumn(id);
        TextView name = (TextView) view.findViewById(R.id.subscribe_column_name);
        name.setText(module != null ? module.title : subscribed != null ? subscribed.getColumnName() : "");
        view.findViewById(R.id.subscribe_column_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribed == null) {
                    return;
                }
                Intent intent = new Intent(context, HomeColumnNewsListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("thisAttID", "" + id);
                bundle.putSerializable("column", subscribed);
                bundle.putInt("theParentColumnID", attId);
                bundle.putString("columnName", subscribed.getColumnName());
                bundle.putBoolean("isFromSubscribe", true);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.subscribe_column_articles);
        ArrayList<HashMap<String, String>> articles = (ArrayList<HashMap<String, String>>) getItem(position);
        if (articles != null) {
            for (final HashMap<String, String> article : articles) {
                TextView title = (TextView) View.inflate(context, R.layout.news_module_row, null);
                title.setText(ArticleOpener.text(article.get("title")));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleOpener.open(context, article);
                        if (callback != null) {
                            callback.onItemClick(position, id, v);
                        }
                    }
                });
                rows.addView(title);
            }
        }
        return view;
    }
}
