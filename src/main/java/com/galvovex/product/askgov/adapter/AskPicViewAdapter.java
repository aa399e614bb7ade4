/*
 * Binds a list of image URL strings to image cells. Each cell is loaded through Glide with a gray
 * bitmap transformation and a placeholder, and a tap reports the cell's position to the listener
 * given to setListener. Inflated views keep a MyViewHolder in their tag, so recycled views skip
 * inflation and view lookup.
 */
package com.galvovex.product.askgov.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.GrayTransformation;

import java.util.List;

public class AskPicViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied: getCount and getView read the caller's list directly.
     */
    private List<String> pictures;
    private OnItemClickListener listener;

    @Override
    public int getCount() {
        return pictures.size();
    }

    public AskPicViewAdapter(Context context,List<String> pictures) {
        super();
        this.pictures = pictures;
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A recycled view without a holder tag is treated as if there were none and is inflated
        // again, so the cast in the else branch only ever sees views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.ask_pic_item_layout, null);
            holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        String pictureUrl = pictures.get(position);
        // DiskCacheStrategy.ALL makes Glide keep images on disk for reuse, and the placeholder
        // shows until the load finishes.
        Glide.with(context).load(pictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GrayTransformation(context)).placeholder(R.drawable.nflogo).into(holder.item_img);
        // When the app config's gray flag equals 1, a gray color filter is also put on the view,
        // on top of the transformation.
        if(ReaderApplication.getInstance().appConfig.getTurnGray()==1){
            holder.item_img.setColorFilter(DrawableUtils.getGrayColorFilter());
        }
        // A new listener is attached on each bind and captures the final position, so a recycled
        // view reports the row it shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }


    public class MyViewHolder {
        @Bind(R.id.item_img)
        ImageView item_img;

        MyViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
