package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video question column (问视频, style 220): a picture with a play mark, the title and the
 * praise count. A tap opens the video's page.
 */
public class VideoAdapter extends ArticleRowsAdapter {

    public VideoAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, Column column) {
        super(activity, dataList, column);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = rowView(convertView, R.layout.video_list_item, parent);
        HashMap<String, String> row = dataList.get(position);
        setText(convertView, R.id.video_item_title, row.get("title"));
        setPraise(convertView, R.id.video_item_praise, row);
        ImageView image = (ImageView) convertView.findViewById(R.id.video_item_image);
        String pic = ArticleOpener.text(row.get("picSmall"));
        showPicture(activity, image, pic);
        convertView.setOnClickListener(opener(row, true));
        return convertView;
    }
}
