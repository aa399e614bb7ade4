package com.galvovex.product.util.multiplechoicealbun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picked media of a form as square tiles: a picture shows itself, a video its thumbnail (the
 * entry of videoThumbnails at the same index), and the entry "camera_default" is the add tile.
 */
public class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> paths;
    private ArrayList<String> videoThumbnails;

    public ImageGridAdapter(Context context, ArrayList<String> paths) {
        this(context, paths, null);
    }

    public ImageGridAdapter(Context context, ArrayList<String> paths, ArrayList<String> videoThumbnails) {
        this.context = context;
        this.paths = paths;
        this.videoThumbnails = videoThumbnails;
    }

    public void setData(ArrayList<String> paths, ArrayList<String> videoThumbnails) {
        this.paths = paths;
        this.videoThumbnails = videoThumbnails;
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
        View videoMark = convertView.findViewById(R.id.image_grid_item_video);
        String path = paths.get(position);
        videoMark.setVisibility(View.GONE);
        if ("camera_default".equals(path)) {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.image_grid_add);
        } else if (videoThumbnails != null && position < videoThumbnails.size()
                && !"camera_default".equals(videoThumbnails.get(position))) {
            videoMark.setVisibility(View.VISIBLE);
            Glide.with(context).load(new File(videoThumbnails.get(position))).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(new File(path)).centerCrop().into(imageView);
        }
        return convertView;
    }
}
