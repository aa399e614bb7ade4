package com.galvovex.product.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.util.ThemeHelper;

import org.greenrobot.eventbus.EventBus;

import butterknife.ButterKnife;

/**
 * Base of the app's fragments, a lazy page for ViewPagers.
 *
 * Order: onAttach sets the fields (context, activity, application, theme, account); onCreate hands
 * the arguments (never null) to readArguments; onCreateView inflates getLayoutId() and binds the
 * ButterKnife views; onViewCreated calls initViewsAndEvents and initListeners; the first time the
 * page is visible to the user initData runs (which calls onFirstUserVisible), later showings (also
 * a return from another screen) call onUserVisible and hidings onUserInvisible. A page outside a
 * ViewPager is visible at once.
 * EventBus registration happens when isBindEventBus() says so.
 *
 * The screens were written against several versions of this base, so one thing has several names
 * here: every field name of one thing gets the same value, and each hook calls its other name, so a
 * subclass's override under either name is reached:
 * context = mContext; activity = hostActivity = mActivity; readerApp = readApp = app = application
 * = config; TAG = logTag = fragmentTag = tag; account = userInfo; grayMode = isGrayMode;
 * cache = cacheManager; getLayoutId() -> getContentLayoutId() -> getContentViewLayoutID();
 * readArguments -> getBundleExtras; initData -> onFirstUserVisible; onUserVisible -> onVisible ->
 * onPageShown; onUserInvisible -> onInvisible -> onPageHidden; showLoading -> showProgress;
 * hideLoading -> hideProgress; showEmptyView -> onEmpty; getAccount = getAccountInfo.
 */
public abstract class BaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();
    protected String logTag = TAG;
    protected String fragmentTag = TAG;
    protected String tag = TAG;

    protected Context context;
    protected Context mContext;
    protected FragmentActivity activity;
    protected FragmentActivity hostActivity;
    protected FragmentActivity mActivity;

    protected ReaderApplication readerApp;
    protected ReaderApplication readApp;
    protected ReaderApplication app;
    protected ReaderApplication application;
    protected ReaderApplication config;

    protected Account account;
    protected Account userInfo;

    protected CacheManager cache;
    protected CacheManager cacheManager;

    protected String themeColor = "#C62828";
    protected boolean grayMode;
    protected boolean isGrayMode;
    protected boolean nightMode;
    protected boolean showRedStars;
    protected boolean roundedImages;

    /** True until the first data of the page has arrived. */
    protected boolean isFirstLoad = true;

    protected View rootView;

    private boolean viewReady;
    private boolean firstVisibleDone;
    private boolean resumedOnce;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        mContext = ctx;
        activity = getActivity();
        hostActivity = activity;
        mActivity = activity;
        readerApp = (ReaderApplication) ctx.getApplicationContext();
        readApp = readerApp;
        app = readerApp;
        application = readerApp;
        config = readerApp;
        account = readerApp.getAccountInfo();
        userInfo = account;
        cache = CacheManager.getInstance(ctx);
        cacheManager = cache;
        if (readerApp.themeConfig != null && readerApp.themeConfig.getThemeColor() != null
                && readerApp.themeConfig.getThemeColor().length() > 0) {
            themeColor = readerApp.themeConfig.getThemeColor();
        }
        grayMode = ThemeHelper.isGrayMode();
        isGrayMode = grayMode;
        nightMode = readerApp.isNightMode();
        showRedStars = readerApp.showRedStars;
        roundedImages = readerApp.roundedImages;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        readArguments(args != null ? args : new Bundle());
        if (isBindEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (rootView == null) {
            rootView = view;
        }
        initViewsAndEvents();
        initListeners();
        viewReady = true;
        if (!isLazyLoad() || getUserVisibleHint()) {
            dispatchFirstVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewReady) {
            return;
        }
        if (isVisibleToUser) {
            if (!firstVisibleDone) {
                dispatchFirstVisible();
            } else {
                onUserVisible();
            }
        } else if (firstVisibleDone) {
            onUserInvisible();
        }
    }

    private void dispatchFirstVisible() {
        if (firstVisibleDone || !isAutoLoad()) {
            return;
        }
        firstVisibleDone = true;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisibleDone) {
            onResumeLoad();
            if (resumedOnce && getUserVisibleHint()) {
                onUserVisible();
            }
        }
        resumedOnce = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    // ---- the layout (three names) ----

    protected int getLayoutId() {
        return getContentLayoutId();
    }

    protected int getContentLayoutId() {
        return getContentViewLayoutID();
    }

    protected int getContentViewLayoutID() {
        return 0;
    }

    // ---- arguments (two names) ----

    protected void readArguments(Bundle bundle) {
        getBundleExtras(bundle);
    }

    protected void getBundleExtras(Bundle bundle) {
    }

    // ---- views and data ----

    protected void initViewsAndEvents() {
    }

    protected void initListeners() {
    }

    /** Runs once, when the page is first shown to the user. */
    protected void initData() {
        onFirstUserVisible();
    }

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
        onVisible();
    }

    protected void onVisible() {
        onPageShown();
    }

    protected void onPageShown() {
    }

    protected void onUserInvisible() {
        onInvisible();
    }

    protected void onInvisible() {
        onPageHidden();
    }

    protected void onPageHidden() {
    }

    /** Called on every resume after the first showing. */
    protected void onResumeLoad() {
    }

    /** Loads the page again (after an error). */
    protected void reloadData() {
        onFirstUserVisible();
    }

    /** True: the first load waits until the page is visible (ViewPager pages). */
    protected boolean isLazyLoad() {
        return true;
    }

    /** False: the page does not load by itself when first shown. */
    protected boolean isAutoLoad() {
        return true;
    }

    protected boolean isBindEventBus() {
        return false;
    }

    /** The fragment manager for pages nested in this fragment. */
    protected FragmentManager getPagerFragmentManager() {
        return getChildFragmentManager();
    }

    // ---- account ----

    /** The signed-in account, or null. */
    public Account getAccount() {
        return readerApp != null ? readerApp.getAccountInfo() : ReaderApplication.getInstance().getAccountInfo();
    }

    public Account getAccountInfo() {
        return getAccount();
    }

    public void updateAccountInfo(Account account) {
        this.account = account;
        this.userInfo = account;
    }

    public void showAccount(Account account) {
        updateAccountInfo(account);
    }

    // ---- view callbacks the presenters report through (defaults) ----

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showProgress() {
    }

    public void hideProgress() {
    }

    public void showEmptyView() {
        onEmpty();
    }

    public void onEmpty() {
    }

    public void showMessage(String message) {
        toast(message);
    }

    public void showTip(String tip) {
        toast(tip);
    }

    public void showError(String message) {
        toast(message);
    }

    public void onError(String msg) {
        showError(msg);
    }

    public void onRetry() {
        reloadData();
    }

    private void toast(String text) {
        Activity host = getActivity();
        if (host != null && text != null && text.length() > 0) {
            Toast.makeText(host, text, Toast.LENGTH_SHORT).show();
        }
    }
}
