/*
 * Shows the user's activities in a list, built on BaseListFragment, which supplies items,
 * newsListView and hostActivity. ActivityPresenter supplies the data. Each row shows the title,
 * the formatted end date and a status tag coloured by its text. Tapping a row opens
 * NewsActivityDetailActivity with a fixed set of extras plus values taken from that row's bean.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.campaign.ui.NewsActivityDetailActivity;
import com.galvovex.product.memberCenter.presenter.ActivityPresenter;
import com.galvovex.product.memberCenter.presenter.ListPresenter;
import com.galvovex.product.util.DateFormatter;

import java.util.List;

/**
 * 我的活动显示列表
 */

public class MyActivityFragment extends BaseListFragment {

    @Override
    protected ListPresenter createPresenter() {
        return new ActivityPresenter(hostActivity, this, app);
    }


    @Override
    protected BaseAdapter createAdapter() {
        // The divider is removed here because this is where the list view is configured before its
        // adapter is attached.
        newsListView.setDivider(null);
        // The adapter wraps the fragment's items list itself, so changes to that list show up
        // after a data-set refresh.
        return new ActivityAdapter(hostActivity, items);
    }


    @Override
    protected int getEmptyIconRes() {
        return R.drawable.empty_activity;
    }

    @Override
    public String getEmptyText() {
        return "暂时无活动内容";
    }



    /**
     * Not static, so it can use the fragment's hostActivity and activity fields when inflating
     * rows and starting screens.
     */
    public class ActivityAdapter extends BaseAdapter {
        protected Context context;
        protected List<ActivityBean> activities;

        public ActivityAdapter(Context context,
                              List<ActivityBean> activities) {
            this.context = context;
            this.activities = activities;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than throwing.
            return activities != null ? activities.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;

            // New rows store their views in a ViewHolder tag; recycled rows read them back instead
            // of calling findViewById again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(hostActivity).inflate(R.layout.adapter_my_activity_item, parent, false);
                viewHolder.titleView = (TextView) view.findViewById(R.id.collect_adapter_item_title);
                viewHolder.timeView = (TextView) view.findViewById(R.id.collect_adapter_time);
                viewHolder.flagView = (TextView) view.findViewById(R.id.collect_adapter_flag);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // set title
            final ActivityBean bean = activities.get(position);
            viewHolder.titleView.setText(bean.getTitle());
            viewHolder.timeView.setText(DateFormatter.formatDate((bean.getEndTime())));
            viewHolder.flagView.setText(bean.getActivityStatus());
            // An empty status, or one that matches no case, sets no colours, so a recycled row
            // keeps the tag colours it had before.
            if(!TextUtils.isEmpty(bean.getActivityStatus())) {
                switch (bean.getActivityStatus()) {
                    // Only an activity in progress uses the theme colour; not started and ended
                    // share the same grey text and background.
                    case "活动进行中":
                        viewHolder.flagView.setTextColor(hostActivity.getResources().getColor(R.color.theme_color));
                        viewHolder.flagView.setBackgroundResource(R.drawable.item_tag_bg);
                        break;
                    case "活动未开始":
                        viewHolder.flagView.setTextColor(hostActivity.getResources().getColor(R.color.newslist_abstract));
                        viewHolder.flagView.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag);
                        break;
                    case "活动已结束":
                        viewHolder.flagView.setTextColor(hostActivity.getResources().getColor(R.color.newslist_abstract));
                        viewHolder.flagView.setBackgroundResource(R.drawable.bg_corner_inner_transparent_grag);
                        break;
                }
            }

            // A new listener is set on every bind, so it always captures this position's bean.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    Bundle extras = new Bundle();
                    // Column and parent values are fixed placeholders ("0", 0, empty names), and
                    // totalCounter is the size of the whole list.
                    extras.putString("columnId", "0");//ColumnId
                    extras.putBoolean("isScore", false);//是否是评分
                    extras.putBoolean("isMyFocus", false);//是否是我关注的
                    extras.putBoolean("isSearchResult", false);//是否是新闻《搜索出来的》
                    extras.putInt("totalCounter", activities.size());
                    extras.putInt("theNewsID", bean.getFileId());
                    extras.putInt("thisParentColumnId", 0);
                    extras.putString("thisParentColumnName", "");
                    extras.putString("fullNodeName", "");
                    extras.putInt("thecommentCount", bean.getCountDiscuss());
                    // The same bean is passed under both "thisMap" and "data".
                    extras.putSerializable("thisMap", bean);
                    extras.putSerializable("data", bean);
                    extras.putInt("entryType", bean.getEntryType());
                    intent.putExtras(extras);
                    intent.setClass(hostActivity, NewsActivityDetailActivity.class);
                    activity.startActivity(intent);
                }
            });

            return view;
        }

        private class ViewHolder {
            TextView titleView;
            TextView timeView;
            TextView flagView;
        }

    }
}
