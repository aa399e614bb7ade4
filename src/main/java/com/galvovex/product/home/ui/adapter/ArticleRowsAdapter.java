package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the article list adapters of a column share: the rows (a null list counts as empty), the
 * column, the row count/item plumbing and the binding of a row's title, praise count and picture.
 */
abstract class ArticleRowsAdapter extends BaseAdapter {

    protected final Activity activity;
    protected ArrayList<HashMap<String, String>> dataList;
    protected Column column;

    ArticleRowsAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column) {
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

    /** The recycled row, or a new one inflated from layout with the list as parent (it keeps its height). */
    View rowView(View convertView, int layout, ViewGroup parent) {
        return convertView != null ? convertView : LayoutInflater.from(activity).inflate(layout, parent, false);
    }

    /** Opens the row's article when clicked; asVideo opens it as a video (articleType 2). */
    View.OnClickListener opener(final HashMap<String, String> row, final boolean asVideo) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> article = row;
                if (asVideo) {
                    article = new HashMap<>(row);
                    article.put("articleType", "2");
                }
                ArticleOpener.open(activity, article);
            }
        };
    }

    /** Sets the text view's text to value ("" for null) and returns the view. */
    static TextView setText(View view, int id, String value) {
        TextView text = (TextView) view.findViewById(id);
        text.setText(ArticleOpener.text(value));
        return text;
    }

    /** Shows the row's praise count as "N赞". */
    static void setPraise(View view, int id, HashMap<String, String> row) {
        ((TextView) view.findViewById(id)).setText(ArticleOpener.toInt(row.get("countPraise")) + "赞");
    }

    /** Loads pic into image over the placeholder; false (nothing loaded) when pic is empty. */
    static boolean loadPicture(Activity activity, ImageView image, String pic) {
        if (pic.length() == 0) {
            return false;
        }
        Glide.with(activity).load(pic).placeholder(R.drawable.news_image_placeholder).into(image);
        return true;
    }

    /** Loads pic into image, or shows the placeholder alone when pic is empty. */
    static void showPicture(Activity activity, ImageView image, String pic) {
        if (!loadPicture(activity, image, pic)) {
            image.setImageResource(R.drawable.news_image_placeholder);
        }
    }
}
