/*
 * Binds a list of Column objects to list or grid rows. getView reuses or inflates the row from
 * getItemLayout, sets the name, picks an icon address and sets the red dot from RedDotChecker on
 * every call. Subclasses change only the layout through getItemLayout, and both shown subclasses
 * pass showIcon true.
 */
package com.galvovex.product.memberCenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.multiplechoicealbun.RedDotChecker;

import java.util.List;

/**
 * Rows of member-centre columns: the column's name and its red dot, and with showIcon its icon.
 * The list is held, not copied, so the owner refills it and calls notifyDataSetChanged.
 */
public class ColumnAdapterBase extends BaseAdapter {

    protected final Context context;
    protected final List<Column> columns;
    protected final boolean showIcon;

    public ColumnAdapterBase(Context context, List<Column> columns, boolean showIcon) {
        this.context = context;
        this.columns = columns;
        this.showIcon = showIcon;
    }

    /** The row layout; it holds column_item_icon, column_item_name and column_item_reddot. */
    protected int getItemLayout() {
        return R.layout.member_column_item;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getItem or getView for a
        // row.
        return columns != null ? columns.size() : 0;
    }

    @Override
    public Column getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when the owner
        // refills the list differently.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every view below is set again on each call and
        // no state from the previous column survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        }
        Column column = columns.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.column_item_icon);
        TextView name = (TextView) convertView.findViewById(R.id.column_item_name);
        View redDot = convertView.findViewById(R.id.column_item_reddot);
        name.setText(column.getColumnName());
        // The phone icon wins and the top icon is the fallback; for example phone "" and top "x"
        // gives "x". When both are empty, the placeholder drawable is shown instead.
        String iconUrl = !TextUtils.isEmpty(column.getPhoneIcon()) ? column.getPhoneIcon() : column.getTopIcon();
        if (showIcon) {
            icon.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(iconUrl)) {
                // Glide shows member_column_icon while the image loads and replaces it when the
                // load finishes.
                Glide.with(context).load(iconUrl).placeholder(R.drawable.member_column_icon).into(icon);
            } else {
                icon.setImageResource(R.drawable.member_column_icon);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
        ReaderApplication app = ReaderApplication.getInstance();
        // The dot is recomputed only on bind, so a change in red-dot state shows only after the
        // owner calls notifyDataSetChanged.
        redDot.setVisibility(RedDotChecker.hasRedDot(column, app) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
