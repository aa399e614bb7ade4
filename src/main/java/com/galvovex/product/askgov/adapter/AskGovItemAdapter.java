/*
 * Fills each row of a question list from an AskGovBean, reusing row views through a ViewHolder
 * kept as the view's tag. getView sets the text lines, builds a new picture adapter over at most
 * the first three picture URLs, and hides the picture grid or the answer line when that data is
 * empty. A tap on the row and a tap on any picture both go to openQuestion, which packs the
 * question, the column and the article type into a Bundle and starts the detail activity from the
 * held Activity. setData only swaps the list, so the caller must also ask the list to redraw.
 */
package com.galvovex.product.askgov.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.bean.Column;
import com.galvovex.product.newsdetail.NewsDetailService;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.ButterKnife;

/**
 * Rows of the question list: title, asker and time, the question, its pictures (one row of at
 * most three, through AskPicViewAdapter) and the answer. A tap on a row or on one of its pictures
 * opens the question.
 */
public class AskGovItemAdapter extends BaseAdapter {

    /**
     * Caps the picture grid; for example, a question with five pictures shows only the first
     * three, through subList(0, 3).
     */
    private static final int MAX_PICTURES = 3;

    private final Context context;
    private final Activity activity;
    /**
     * Not final so that setData can replace it; getCount reads its size, so it must never be null.
     */
    private ArrayList<AskGovBean> items;
    private final Column column;
    private final boolean showGroupName;

    public AskGovItemAdapter(Context context, Activity activity, ArrayList<AskGovBean> items, Column column, boolean showGroupName) {
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.column = column;
        this.showGroupName = showGroupName;
    }

    /**
     * Replaces only the reference and does not call notifyDataSetChanged, so the caller has to
     * call it before the list shows the new rows.
     */
    public void setData(ArrayList<AskGovBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AskGovBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is inflated anew rather than cast, so the cast
        // below only ever sees views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.ask_gov_item_layout, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AskGovBean bean = items.get(position);
        holder.title.setText(bean.getTitle());
        // A null user name becomes "" so the line never reads "null"; with group "A" and user "Li"
        // the line reads "A  Li", with two spaces between them.
        String info = bean.getUserName() != null ? bean.getUserName() : "";
        if (showGroupName && !TextUtils.isEmpty(bean.getGroupName())) {
            info = bean.getGroupName() + "  " + info;
        }
        holder.info.setText(info);
        holder.time.setText(bean.getCreateTime());
        holder.content.setText(bean.getContent());

        List<String> pictures = bean.getPictures();
        if (pictures != null && !pictures.isEmpty()) {
            holder.pictures.setVisibility(View.VISIBLE);
            // The picture adapter is rebuilt on every bind because the row may be recycled from
            // another question; subList gives a view of the bean's own list, not a copy.
            AskPicViewAdapter picAdapter = new AskPicViewAdapter(context,
                    pictures.subList(0, Math.min(MAX_PICTURES, pictures.size())));
            picAdapter.setListener(new AskPicViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openQuestion(bean);
                }
            });
            holder.pictures.setAdapter(picAdapter);
        } else {
            holder.pictures.setVisibility(View.GONE);
            // Clearing the adapter keeps a recycled row from holding the previous question's
            // pictures.
            holder.pictures.setAdapter(null);
        }

        if (!TextUtils.isEmpty(bean.getAnswer())) {
            holder.answer.setVisibility(View.VISIBLE);
            holder.answer.setText("回复：" + bean.getAnswer());
        } else {
            // TextUtils.isEmpty is true for both null and "", so an unanswered question shows no
            // answer line in either case.
            holder.answer.setVisibility(View.GONE);
        }

        // The listener is set again on every bind so that a recycled row opens the question it now
        // shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestion(bean);
            }
        });
        return convertView;
    }

    /** Opens the question in the detail screen, as the member centre's favourites do. */
    private void openQuestion(AskGovBean bean) {
        // The detail screen gets the question under "askGovBean", the column, the fixed article
        // type "101", and the question's fileId as "news_id".
        Intent intent = new Intent(activity, NewsDetailService.NewsDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("askGovBean", bean);
        bundle.putSerializable("column", column);
        bundle.putString("articleType", "101");
        bundle.putInt("news_id", bean.getFileId());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Its fields are bound once by ButterKnife when the row is inflated, and are then reused for
     * every question the row shows.
     */
    static class ViewHolder {
        @Bind(R.id.ask_item_title)
        TextView title;
        @Bind(R.id.ask_item_info)
        TextView info;
        @Bind(R.id.ask_item_time)
        TextView time;
        @Bind(R.id.ask_item_content)
        TextView content;
        @Bind(R.id.ask_item_pics)
        GridView pictures;
        @Bind(R.id.ask_item_answer)
        TextView answer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
