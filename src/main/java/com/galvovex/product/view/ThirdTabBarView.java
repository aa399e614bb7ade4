package com.galvovex.product.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtils;

import java.util.ArrayList;

/**
 * The third-level column bar: one tab per column name in a row that scrolls sideways. A tap
 * reports the tab's index (its position in the column list).
 */
public class ThirdTabBarView extends HorizontalScrollView {

    private final LinearLayout tabsLayout;
    private boolean markSelected;

    public ThirdTabBarView(Context context) {
        this(context, null);
    }

    public ThirdTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows one tab per column; markSelected shows the tab at selectedIndex in the theme colour;
     * a tap calls listener.onTabClick(index).
     */
    public void setData(Context context, ArrayList<Column> columns, boolean markSelected, int selectedIndex,
                        final BaseActivity.OnTabClickListener listener) {
        this.markSelected = markSelected;
        buildTabs(context, columns, selectedIndex, new TabTap() {
            @Override
            public void onTap(int index) {
                if (listener != null) {
                    listener.onTabClick(index);
                }
            }
        });
    }

    /** Shows one tab per column, the one at selectedIndex marked; a tap calls callBack.callBack(index). */
    public void setTabs(Context context, ArrayList<Column> columns, int selectedIndex,
                        final BaseActivity.TabCallBack callBack) {
        this.markSelected = true;
        buildTabs(context, columns, selectedIndex, new TabTap() {
            @Override
            public void onTap(int index) {
                setSelectedIndex(index);
                if (callBack != null) {
                    callBack.callBack(index);
                }
            }
        });
    }

    public void removeAllTabs() {
        tabsLayout.removeAllViews();
    }

    public int getTabCount() {
        return tabsLayout.getChildCount();
    }

    public View getTabAt(int index) {
        return tabsLayout.getChildAt(index);
    }

    public void setSelectedIndex(int index) {
        int themeColor = DrawableUtils.getThemeColor();
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabsLayout.getChildAt(i);
            boolean selected = markSelected && i == index;
            tab.setTextColor(selected ? themeColor : Color.parseColor("#333333"));
            tab.setSelected(selected);
        }
    }

    private interface TabTap {
        void onTap(int index);
    }

    private void buildTabs(Context context, ArrayList<Column> columns, int selected, final TabTap tap) {
        removeAllTabs();
        if (columns == null) {
            return;
        }
        int padding = DensityUtil.dip2px(context, 12);
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            TextView tab = new TextView(context);
            tab.setText(column == null || column.getColumnName() == null ? "" : column.getColumnName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap.onTap(index);
                }
            });
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setSelectedIndex(selected);
    }
}
