package com.galvovex.product.util.multiplechoicealbun;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.multiplechoicealbun.utils.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;

import butterknife.Bind;

/**
 * Picks media from the device: up to 9 pictures ("whoCalled" = "picture", the extra "dataList"
 * preselected) or one video ("video"). Done returns RESULT_OK with "mediaType", "dataList" (the
 * picked paths) and, for a video, "videoThumbnails" (a saved thumbnail per video).
 */
public class AlbumActivity extends BaseActivity {

    private static final int MAX_PICTURES = 9;

    @Bind(R.id.album_back)
    ImageView backView;
    @Bind(R.id.album_title)
    TextView titleView;
    @Bind(R.id.album_grid)
    GridView gridView;
    @Bind(R.id.album_done)
    TextView doneView;

    private String whoCalled = "picture";
    private final ArrayList<String> allPaths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void initData(Bundle extras) {
        if (extras.getString("whoCalled") != null) {
            whoCalled = extras.getString("whoCalled");
        }
        ArrayList<String> preselected = extras.getStringArrayList("dataList");
        if (preselected != null && "picture".equals(whoCalled)) {
            selected.addAll(preselected);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.album_activity;
    }

    @Override
    protected void initView() {
        titleView.setText("video".equals(whoCalled) ? "选择视频" : "选择图片");
        loadMedia();
        gridView.setAdapter(new AlbumAdapter());
        updateDone();
    }

    /** The device's pictures or videos, newest first. */
    private void loadMedia() {
        boolean video = "video".equals(whoCalled);
        String column = video ? MediaStore.Video.Media.DATA : MediaStore.Images.Media.DATA;
        Cursor cursor = getContentResolver().query(
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{column}, null, null,
                (video ? MediaStore.Video.Media.DATE_ADDED : MediaStore.Images.Media.DATE_ADDED) + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    allPaths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(allPaths.get(position));
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
    }

    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if ("video".equals(whoCalled)) {
            selected.clear();
            selected.add(path);
        } else if (selected.size() < MAX_PICTURES) {
            selected.add(path);
        } else {
            ToastUtil.show(this, "最多选择" + MAX_PICTURES + "张图片");
        }
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + selected.size() + ")");
    }

    private void finishWithSelection() {
        Bundle bundle = new Bundle();
        bundle.putString("mediaType", whoCalled);
        bundle.putSerializable("dataList", new ArrayList<>(selected));
        if ("video".equals(whoCalled)) {
            ArrayList<String> thumbnails = new ArrayList<>();
            for (String path : selected) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                String thumbPath = ImageFileUtils.saveBitmap(thumb, "thumb_" + new File(path).getName() + ".jpg");
                thumbnails.add(thumbPath == null ? path : thumbPath);
            }
            bundle.putSerializable("videoThumbnails", thumbnails);
        }
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return allPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return allPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.album_grid_item, parent, false);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
            View check = convertView.findViewById(R.id.album_item_check);
            String path = allPaths.get(position);
            Glide.with(AlbumActivity.this).load(new File(path)).centerCrop().into(imageView);
            check.setVisibility(selected.contains(path) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
