/*
 * Shows a news special screen: ButterKnife binds a news list, a progress bar and a back image, the
 * launching extras supply a special node id, and tapping back closes the activity. The base-class
 * hooks give the layout, a non-fullscreen window, no toolbar title and no swipe-back, while
 * initView and initListener do nothing.
 */
package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galvovex.product.R;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.widget.ListViewOfNews;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class NewsSpecialActivity extends BaseActivity {
    String specialNodeId;
    @Bind(R.id.lv_special_activity)
    ListViewOfNews lvSpecialActivity;
    @Bind(R.id.content_init_progressbar)
    MaterialProgressBar contentInitProgressbar;
    @Bind(R.id.img_special_back)
    ImageView imgSpecialBack;

    @OnClick({R.id.img_special_back})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_special_back:
                finish();
                break;
        }
    }
    @Override
    protected void initData(Bundle extras) {
        // Requires a non-null extras bundle; if the key is absent, getString leaves specialNodeId
        // null.
        specialNodeId = extras.getString("specialnodeid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_special_activity;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
