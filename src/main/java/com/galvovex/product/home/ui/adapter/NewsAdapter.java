package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class NewsAdapter extends ArticleRowsAdapter {

    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_MODULE = 1;

    private int lastFileId;
    private boolean interviewStyle;
    private int topCount;

    public NewsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column) {
        super(activity, dataList, column);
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
            convertView = rowView(convertView, R.layout.news_module_item, parent);
            bindModule(convertView, JsonUtils.fromJson(row.get("module"), InsertModuleBean.class));
            return convertView;
        }
        convertView = rowView(convertView, R.layout.news_column_item, parent);
        bindArticle(activity, convertView, row, interviewStyle);
        if (position < topCount) {
            TextView tag = (TextView) convertView.findViewById(R.id.news_item_tag);
            tag.setText("置顶");
            tag.setVisibility(View.VISIBLE);
        }
        int fileId = ArticleOpener.toInt(row.get("fileId"));
        convertView.findViewById(R.id.last_read_hint).setVisibility(
                lastFileId != 0 && position > 0 && fileId == lastFileId ? View.VISIBLE : View.GONE);
        convertView.setOnClickListener(opener(row, false));
        return convertView;
    }

    /** Fills a news_column_item view from an article row. */
    static void bindArticle(Activity activity, View view, HashMap<String, String> row, boolean interviewStyle) {
        setText(view, R.id.news_item_title, row.get("title"));
        setText(view, R.id.news_item_time, row.get("publishtime"));
        TextView tag = (TextView) view.findViewById(R.id.news_item_tag);
        String tagText = interviewStyle ? "云采访" : ArticleOpener.text(row.get("tag"));
        tag.setText(tagText);
        tag.setVisibility(tagText.length() > 0 ? View.VISIBLE : View.GONE);
        setPraise(view, R.id.news_item_praise, row);
        ImageView image = (ImageView) view.findViewById(R.id.news_item_image);
        String pic = ArticleOpener.text(row.get("picSmall"));
        image.setVisibility(pic.length() > 0 ? View.VISIBLE : View.GONE);
        loadPicture(activity, image, pic);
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
            title.setOnClickListener(opener(article, false));
            rows.addView(title);
        }
    }
}
