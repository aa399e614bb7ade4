package com.galvovex.product.home.ui.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvovex.product.R;
import com.galvovex.product.bean.Column;
import com.galvovex.product.util.DataClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pictorial column (画报, style 214): one big picture per article with its title over it. A tap
 * opens the article.
 */
public class PictorialAdapter extends ArticleRowsAdapter {

    public PictorialAdapter(Activity activity, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
                            String columnName, int columnTopNum, int scrollPosition, int columnStyle, Column column,
                            DataClickListener dataClickListener, Fragment fragment) {
        super(activity, dataList, column);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = rowView(convertView, R.layout.pictorial_item, parent);
        HashMap<String, String> row = dataList.get(position);
        setText(convertView, R.id.pictorial_title, row.get("title"));
        ImageView image = (ImageView) convertView.findViewById(R.id.pictorial_image);
        String pic = ArticleOpener.text(row.get("picBig"));
        if (pic.length() == 0) {
            pic = ArticleOpener.text(row.get("picSmall"));
        }
        showPicture(activity, image, pic);
        convertView.setOnClickListener(opener(row, false));
        return convertView;
    }
}
