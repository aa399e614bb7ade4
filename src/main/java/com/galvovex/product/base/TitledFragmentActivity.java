package com.galvovex.product.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * A screen with a title bar (back button and title, the screen's getToolbarTitle) over one fragment
 * in a container, added once (not again when the container already holds one).
 */
public abstract class TitledFragmentActivity extends BaseActivity {

    private final int layoutId;
    private final int backId;
    private final int titleId;
    private final int containerId;

    protected TitledFragmentActivity(int layoutId, int backId, int titleId, int containerId) {
        this.layoutId = layoutId;
        this.backId = backId;
        this.titleId = titleId;
        this.containerId = containerId;
    }

    /** The fragment the container shows; null for none. */
    protected abstract Fragment createFragment();

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(titleId)).setText(getToolbarTitle());
        if (getSupportFragmentManager().findFragmentById(containerId) == null) {
            Fragment fragment = createFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
            }
        }
    }

    @Override
    protected void initListener() {
        findViewById(backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
