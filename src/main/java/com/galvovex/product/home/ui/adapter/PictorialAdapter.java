package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DataClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pictorial column (画报, style 214): one big picture per article with its title over it. A tap
 * opens the article.
 */
public class PictorialAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<HashMap<String, String>> dataList;
    private Column column;
    private final int parentColumnId;
    private final String columnName;
    private final DataClickListener dataClickListener;
    private final Fragment fragment;

    public PictorialAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
                            String columnName, int columnTopNum, int scrollPosition, int columnStyle, Column column,
                            DataClickListener dataClickListener, Fragment fragment) {
        this.activity = activity;
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        this.parentColumnId = parentColumnId;
        this.columnName = columnName;
        this.column = column;
        this.dataClickListener = dataClickListener;
        this.fragment = fragment;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.pictorial_item, null);
        }
        final HashMap<String, String> row = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.pictorial_title)).setText(ArticleOpener.text(row.get("title")));
        ImageView image = (ImageView) convertView.findViewById(R.id.pictorial_image);
        String pic = ArticleOpener.text(row.get("picBig"));
        if (pic.length() == 0) {
            pic = ArticleOpener.text(row.get("picSmall"));
        }
        if (pic.length() > 0) {
            Glide.with(activity).load(pic).placeholder(R.drawable.news_image_placeholder).into(image);
        } else {
            image.setImageResource(R.drawable.news_image_placeholder);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleOpener.open(activity, row);
            }
        });
        return convertView;
    }
}
