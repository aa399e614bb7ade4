package com.galvovex.product.util.multiplechoicealbun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;

import java.io.File;

import butterknife.Bind;

/**
 * Shows one picked picture (or a video's thumbnail), the extra "path", with a delete button.
 * Delete returns RESULT_OK with the "position" and "mediaType" it was opened with; back returns
 * nothing.
 */
public class ImageDelActivity extends BaseActivity {

    @Bind(R.id.image_del_back)
    ImageView backView;
    @Bind(R.id.image_del_delete)
    TextView deleteView;
    @Bind(R.id.image_del_image)
    ImageView imageView;

    private int position = -1;
    private String mediaType;
    private String path;

    @Override
    protected void initData(Bundle extras) {
        position = extras.getInt("position", -1);
        mediaType = extras.getString("mediaType");
        path = extras.getString("path");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_del_activity;
    }

    @Override
    protected void initView() {
        if (path != null) {
            Glide.with(this).load(new File(path)).fitCenter().into(imageView);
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
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("position", position);
                data.putExtra("mediaType", mediaType);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
