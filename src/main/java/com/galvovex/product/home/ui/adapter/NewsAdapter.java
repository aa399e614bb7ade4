package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.InsertModuleBean;
import com.galvovex.product.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The article rows of a column: title, tag, time, praise count and the small picture; a row
 * carrying "module" is an inserted module (its title and its articles). The row of the article
 * that was on top before a refresh is marked "上次看到这里". A tap opens the article.
 */
public class NewsAdapter extends BaseAdapter {

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_MODULE = 1;

    private final Activity activity;
    private ArrayList<HashMap<String, String>> dataList;
    private Column column;
    private int lastFileId;
    private boolean interviewStyle;
    private int topCount;

    public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column) {
        this.activity = activity;
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        this.column = column;
    }

    public void setData(ArrayList<HashMap<String, String>> dataList, Column column) {
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        if (column != null) {
            this.column = column;
        }
    }

    /** The article that was on top before the refresh; its row gets the "last read" mark. */
    public void setLastFileId(int lastFileId) {
        this.lastFileId = lastFileId;
    }

    /** Interview columns (云采访) mark every row with the interview tag. */
    public void setInterviewStyle(boolean interviewStyle) {
        this.interviewStyle = interviewStyle;
    }

    /** The first topCount rows are the column's pinned articles (置顶). */
    public void setTopCount(int topCount) {
        this.topCount = topCount;
    }

    public ArrayList<HashMap<String, String>> getData() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        String module = dataList.get(position).get("module");
        return module != null && module.length() > 0 ? TYPE_MODULE : TYPE_ARTICLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, String> row = dataList.get(position);
        if (getItemViewType(position) == TYPE_MODULE) {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.news_module_item, null);
            }
            bindModule(convertView, JsonUtils.fromJson(row.get("module"), InsertModuleBean.class));
            return convertView;
        }
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.news_column_item, null);
        }
        bindArticle(activity, convertView, row, interviewStyle);
        if (position < topCount) {
            TextView tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tag.setText("置顶");
            tag.setVisibility(View.VISIBLE);
        }
        int fileId = ArticleOpener.toInt(row.get("fileId"));
        convertView.findViewById(R.id.last_read_hint).setVisibility(
                lastFileId != 0 && position > 0 && fileId == lastFileId ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleOpener.open(activity, row);
            }
        });
        return convertView;
    }

    /** Fills a news_column_item view from an article row. */
    static void bindArticle(Activity activity, View view, HashMap<String, String> row, boolean interviewStyle) {
        ((TextView) view.findViewById(R.id.news_item_title)).setText(ArticleOpener.text(row.get("title")));
        ((TextView) view.findViewById(R.id.news_item_time)).setText(ArticleOpener.text(row.get("publishtime")));
        TextView tag = (TextView) view.findViewById(R.id.news_item_tag);
        String tagText = interviewStyle ? "云采访" : ArticleOpener.text(row.get("tag"));
        tag.setText(tagText);
        tag.setVisibility(tagText.length() > 0 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.news_item_praise)).setText(
                ArticleOpener.toInt(row.get("countPraise")) + "赞");
        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        String pic = ArticleOpener.text(row.get("picSmall"));
        if (pic.length() > 0) {
            image.setVisibility(View.VISIBLE);
            Glide.with(activity).load(pic).placeholder(R.drawable.news_image_placeholder).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private void bindModule(View view, InsertModuleBean module) {
        ((TextView) view.findViewById(R.id.module_title)).setText(module != null && module.title != null ? module.title : "");
        LinearLayout rows = (LinearLayout) view.findViewById(R.id.module_rows);
        rows.removeAllViews();
        if (module == null || module.list == null) {
            return;
        }
        for (final HashMap<String, String> article : module.list) {
            TextView title = (TextView) View.inflate(activity, R.layout.news_module_row, null);
            title.setText(ArticleOpener.text(article.get("title")));
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArticleOpener.open(activity, article);
                }
            });
            rows.addView(title);
        }
    }
}
