package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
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
 * The video question column (问视频, style 220): a picture with a play mark, the title and the
 * praise count. A tap opens the video's page.
 */
public class VideoAdapter extends BaseAdapter {

    private final Activity activity;
    private final ArrayList<HashMap<String, String>> dataList;
    private final Column column;

    public VideoAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column) {
        this.activity = activity;
        this.dataList = dataList != null ? dataList : new ArrayList<HashMap<String, String>>();
        this.column = column;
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
            convertView = View.inflate(activity, R.layout.video_list_item, null);
        }
        final HashMap<String, String> row = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.video_item_title)).setText(ArticleOpener.text(row.get("title")));
        ((TextView) convertView.findViewById(R.id.video_item_praise)).setText(
                ArticleOpener.toInt(row.get("countPraise")) + "赞");
        ImageView image = (ImageView) convertView.findViewById(R.id.video_item_image);
        String pic = ArticleOpener.text(row.get("picSmall"));
        if (pic.length() > 0) {
            Glide.with(activity).load(pic).placeholder(R.drawable.news_image_placeholder).into(image);
        } else {
            image.setImageResource(R.drawable.news_image_placeholder);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> video = new HashMap<>(row);
                video.put("articleType", "2");
                ArticleOpener.open(activity, video);
            }
        });
        return convertView;
    }
}
