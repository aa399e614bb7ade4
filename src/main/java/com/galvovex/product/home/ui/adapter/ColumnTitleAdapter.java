/*
 * Shows a list of strings as grid cells, one text view per string, reusing the cells the grid
 * hands back.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;

import java.util.ArrayList;

/**
 * Column names as labels of a grid (the column index at the top of a special topic).
 */
public class ColumnTitleAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty so getCount is 0 before any data arrives. setDataList keeps the passed list
     * itself, and a null list becomes an empty one.
     */
    private ArrayList<String> dataList = new ArrayList<>();

    public ColumnTitleAdapter(Context context) {
        this.context = context;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList == null ? new ArrayList<String>() : dataList;
        // Redraws the grid with the new strings at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new cell is inflated; a recycled one just gets its text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.column_title_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.column_title_item_text);
        textView.setText(dataList.get(position));
        return convertView;
    }
}
