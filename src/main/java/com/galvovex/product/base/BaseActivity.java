package com.galvovex.product.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;

import butterknife.ButterKnife;

/**
 * Base of the plain screens: sets the content view, binds its views, hands the launch intent's
 * extras to initData, then calls initView and initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** A tab of a tab bar (ThirdTabBarView) was tapped. */
    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /** A tab bar reports the id of the tab chosen. */
    public interface TabCallBack {
        void callBack(int id);
    }

    protected Context mContext;
    protected ReaderApplication readApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        readApp = (ReaderApplication) getApplication();
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        if (getToolbarTitle() != null) {
            setTitle(getToolbarTitle());
        }
        Bundle extras = getIntent().getExtras();
        initData(extras != null ? extras : new Bundle());
        initView();
        initListener();
    }

    /** The signed-in account, or null. */
    public Account getAccount() {
        return readApp.getAccountInfo();
    }

    protected abstract void initData(Bundle extras);

    protected abstract int getLayoutId();

    /** Whether the screen hides the status bar (by default it doesn't). */
    protected boolean isFullScreen() {
        return false;
    }

    /** The screen's title; null (the default) leaves the title as it is. */
    protected String getToolbarTitle() {
        return null;
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract boolean isSwipeBackEnabled();
}
