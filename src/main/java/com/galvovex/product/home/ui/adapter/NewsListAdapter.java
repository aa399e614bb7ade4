/*
 * Combines several header sources and the article rows into one ListView adapter by stacking them:
 * at most one sub-column row, then live notices, then web links, then dataList. getItemViewType
 * and getView subtract each block's count in turn to find which list a position belongs to. Each
 * header kind has its own view type, so rows are only recycled into rows of the same kind. Article
 * and module rows are drawn by an inner NewsAdapter that shares dataList, and article taps also
 * report to the FragmentCallback when one is set. The setters only replace lists or the column;
 * none of them notifies the list view.
 */
package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.home.bean.LiveNotivceModel;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.galvovex.product.util.DataClickListener;
import com.galvovex.product.util.FragmentCallback;
import com.galvovex.product.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A column's whole list: on top the sub columns (one row of names), the live notices and the web
 * links; below them the articles, drawn by the inner NewsAdapter, and the self-media rows (a row
 * carrying "xyList"), whose accounts are handed to the DataClickListener.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * TYPE_NEWS must stay last, because NewsAdapter's own types (0 article, 1 module) are added to
     * it, giving 4 and 5.
     */
    private static final int TYPE_SUB_COLUMNS = 0;
    private static final int TYPE_LIVE_NOTICE = 1;
    private static final int TYPE_WEB = 2;
    private static final int TYPE_SELF_MEDIA = 3;
    private static final int TYPE_NEWS = 4;

    private final Activity activity;
    private final NewsAdapter newsAdapter;
    /**
     * The same list object is handed to newsAdapter, so both index the same rows. setDataList and
     * updateData swap it in both.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private Column column;
    private ArrayList<HashMap<String, String>> webDataList;
    private final DataClickListener dataClickListener;
    private final FragmentCallback fragmentCallback;
    private ArrayList<LiveNotivceModel> liveNotices = new ArrayList<>();
    private ArrayList<Column> subColumns = new ArrayList<>();

    /** The column list page's adapter (fragment: its host, not kept). */
    public NewsListAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column,
                           Fragment fragment, ArrayList<HashMap<String, String>> webDataList,
                           DataClickListener dataClickListener) {
        this(activity, column, dataList, webDataList, dataClickListener, null);
    }

    /** A column's list as a plain page (offset: rows already shown above it, always 0 so far). */
    public NewsListAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
                           String columnName, int columnTopNum, int offset, int columnStyle, Column column,
                           FragmentCallback fragmentCallback) {
        // topCount is columnTopNum minus offset; for example, 3 pinned with offset 0 marks the
        // first 3 article rows 置顶. NewsAdapter counts those rows from the first data row, not from
        // the headers.
        this(activity, column, dataList, null, null, fragmentCallback);
        newsAdapter.setTopCount(columnTopNum - offset);
    }

    /** One column's articles inside a special (specialNodeId is the special's node). */
    public NewsListAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int specialNodeId,
                           String columnName, int columnId, Column column, FragmentCallback fragmentCallback) {
        // Keeps only the activity, column, rows and callback. With no web links or data listener,
        // such a list has no web rows, and its self-media taps do nothing.
        this(activity, column, dataList, null, null, fragmentCallback);
    }

    private NewsListAdapter(Activity activity, Column column, ArrayList<HashMap<String, String>> dataList,
                            ArrayList<HashMap<String, String>> webDataList, DataClickListener dataClickListener,
                            FragmentCallback fragmentCallback) {
        this.activity = activity;
        this.column = column;
        this.dataClickListener = dataClickListener;
        this.fragmentCallback = fragmentCallback;
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        // Built on this.dataList after the null check, so the inner adapter never gets null.
        this.newsAdapter = new NewsAdapter(activity, this.dataList, column);
        setWebDataList(webDataList);
    }

    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        // Passes the current column along so the inner adapter's column stays in step.
        newsAdapter.setData(this.dataList, column);
    }

    public void updateData(ArrayList<HashMap<String, String>> dataList, Column column) {
        // A null column keeps the current one; the rows are replaced either way.
        if (column != null) {
            this.column = column;
        }
        setDataList(dataList);
    }

    public void setWebDataList(ArrayList<HashMap<String, String>> webDataList) {
        this.webDataList = webDataList != null ? webDataList : new ArrayList<HashMap<String, String>>();
    }

    /** The modules are already rows of the data ("module"): nothing to keep. */
    public void setInsertModules(List<InsertModuleBean> insertModules) {
    }

    public BaseAdapter getNewsAdapter() {
        return newsAdapter;
    }

    public void setLiveNotices(ArrayList<LiveNotivceModel> liveNotices) {
        // Null becomes empty so headerCount can always read its size.
        this.liveNotices = liveNotices != null ? liveNotices : new ArrayList<LiveNotivceModel>();
    }

    public void setColumn(Column column) {
        if (column != null) {
            this.column = column;
            // Pushes the new column into the inner adapter too; a null column changes nothing.
            newsAdapter.setData(dataList, column);
        }
    }

    public void setSubColumns(ArrayList<Column> subColumns) {
        this.subColumns = subColumns != null ? subColumns : new ArrayList<Column>();
    }

    private int subColumnRows() {
        // All sub columns share one row, so this is 0 or 1 whatever their number.
        return subColumns.isEmpty() ? 0 : 1;
    }

    private int headerCount() {
        // Example: 3 sub columns, 2 live notices and 1 web link give 1 + 2 + 1 = 4 header rows, so
        // the first data row is at position 4.
        return subColumnRows() + liveNotices.size() + webDataList.size();
    }

    @Override
    public int getCount() {
        return headerCount() + dataList.size();
    }

    @Override
    public Object getItem(int position) {
        int header = headerCount();
        // Header rows have no item and return null.
        return position < header ? null : dataList.get(position - header);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Types 0 to 5: this adapter's four own kinds plus NewsAdapter's two.
        return TYPE_NEWS + newsAdapter.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Each block's size is subtracted in turn. With the example above, position 5 becomes 4,
        // then 2, then 1, which is dataList index 1.
        if (position < subColumnRows()) {
            return TYPE_SUB_COLUMNS;
        }
        position -= subColumnRows();
        if (position < liveNotices.size()) {
            return TYPE_LIVE_NOTICE;
        }
        position -= liveNotices.size();
        if (position < webDataList.size()) {
            return TYPE_WEB;
        }
        position -= webDataList.size();
        // A row carrying a non-empty xyList is a self-media row, and this is checked before
        // NewsAdapter sees the row.
        String xy = dataList.get(position).get("xyList");
        if (xy != null && xy.length() > 0) {
            return TYPE_SELF_MEDIA;
        }
        return TYPE_NEWS + newsAdapter.getItemViewType(position);
    }

    /** Rows are recycled by view type: each kind of row above is its own type. */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // index skips the sub-column row. Live notices use it directly and web links use it after
        // subtracting the notices, while data rows subtract all headers.
        int index = position - subColumnRows();
        switch (type) {
            case TYPE_SUB_COLUMNS:
                return subColumnsView(convertView, parent);
            case TYPE_LIVE_NOTICE:
                return liveNoticeView(convertView, parent, liveNotices.get(index));
            case TYPE_WEB:
                return webView(convertView, parent, webDataList.get(index - liveNotices.size()));
            case TYPE_SELF_MEDIA:
                return selfMediaView(convertView, parent, dataList.get(position - headerCount()));
            default:
                final int row = position - headerCount();
                View view = newsAdapter.getView(row, convertView, parent);
                // Only plain article rows (type 4) get this listener, which replaces NewsAdapter's
                // own. A tap opens the article, then reports its data index and the column id (0
                // without a column) to the callback. Module rows keep their per-article listeners.
                if (fragmentCallback != null && type == TYPE_NEWS) {
                    final View.OnClickListener open = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArticleOpener.open(activity, dataList.get(row));
                            fragmentCallback.onItemClick(row, column != null ? column.getColumnId() : 0, v);
                        }
                    };
                    view.setOnClickListener(open);
                }
                return view;
        }
    }

    private View subColumnsView(View convertView, ViewGroup parent) {
        View view = newsAdapter.rowView(convertView, R.layout.news_sub_columns_row, parent);
        view.scrollTo(0, 0); // a recycled row starts at its left end, as a new one does
        LinearLayout container = (LinearLayout) view.findViewById(R.id.sub_columns_container);
        // A recycled row still holds the previous names, so they are cleared before the current
        // ones are added.
        container.removeAllViews();
        for (final Column sub : subColumns) {
            TextView name = (TextView) View.inflate(activity, R.layout.news_sub_column_name, null);
            name.setText(sub.getColumnName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ColumnFragmentActivity.class);
                    Bundle bundle = new Bundle();
                    // Each name opens its own sub column in ColumnFragmentActivity, passing its
                    // id, its name and the Column itself.
                    bundle.putInt("thisAttID", sub.getColumnId());
                    bundle.putString("columnName", sub.getColumnName());
                    bundle.putSerializable("column", sub);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            container.addView(name);
        }
        return view;
    }

    private View liveNoticeView(View convertView, ViewGroup parent, final LiveNotivceModel notice) {
        View view = newsAdapter.rowView(convertView, R.layout.live_notice_item, parent);
        TextView status = (TextView) view.findViewById(R.id.live_notice_status);
        // Status 1 shows live, 2 ended, and any other value, including 0, upcoming.
        status.setText(notice.status == 1 ? "直播中" : notice.status == 2 ? "已结束" : "预告");
        ((TextView) view.findViewById(R.id.live_notice_title)).setText(notice.title);
        ((TextView) view.findViewById(R.id.live_notice_time)).setText(notice.startTime);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A minimal row typed 6 sends the notice through ArticleOpener to the live page.
                // There, linkID becomes the live item's id, and this small row is also what the
                // reading history saves.
                HashMap<String, String> row = new HashMap<>();
                row.put("articleType", "6");
                row.put("fileId", "" + notice.fileId);
                row.put("linkID", "" + notice.linkID);
                row.put("title", notice.title);
                ArticleOpener.open(activity, row);
            }
        });
        return view;
    }

    private View webView(View convertView, ViewGroup parent, final HashMap<String, String> row) {
        View view = newsAdapter.rowView(convertView, R.layout.news_column_item, parent);
        NewsAdapter.bindArticle(activity, view, row, false);
        // bindArticle never touches the last-read mark, so it is hidden here explicitly.
        view.findViewById(R.id.last_read_hint).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a copy so the web row itself is not changed. A row without articleType
                // opens as a link (4).
                HashMap<String, String> link = new HashMap<>(row);
                if (!link.containsKey("articleType")) {
                    link.put("articleType", "4");
                }
                ArticleOpener.open(activity, link);
            }
        });
        return view;
    }

    private View selfMediaView(View convertView, ViewGroup parent, HashMap<String, String> row) {
        View view = newsAdapter.rowView(convertView, R.layout.self_media_row, parent);
        view.scrollTo(0, 0); // a recycled row starts at its left end, as a new one does
        LinearLayout container = (LinearLayout) view.findViewById(R.id.self_media_container);
        container.removeAllViews();
        // xyList holds a JSON array, and wrapping it as the value of "list" lets it parse into
        // XYSelfMediaBean.
        XYSelfMediaBean bean = JsonUtils.fromJson("{\"list\":" + row.get("xyList") + "}", XYSelfMediaBean.class);
        if (bean != null && bean.list != null) {
            for (XYSelfMediaBean.XYEntity entity : bean.list) {
                TextView name = (TextView) View.inflate(activity, R.layout.news_sub_column_name, null);
                name.setText(entity.getName());
                // The entity rides on the view's tag, since the listener call below passes only
                // the view.
                name.setTag(entity);
                name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dataClickListener != null) {
                            // Passes the fixed arguments 1 and 0 with the tapped view; the account
                            // can be read from the view's tag.
                            dataClickListener.onDataClick(1, 0, v);
                        }
                    }
                });
                container.addView(name);
            }
        }
        return view;
    }
}
