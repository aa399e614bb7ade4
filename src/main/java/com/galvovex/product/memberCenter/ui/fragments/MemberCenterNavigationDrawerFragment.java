/*
 * Fills the navigation drawer with a column list, the member's nickname and head image, and
 * weather read from shared preferences. The host activity must implement NavigationDrawerCallbacks
 * (checked in onAttach) and call setUp with its toolbar and DrawerLayout; until then
 * isDrawerOpened returns false and closeDrawer does nothing. Every account update, whether from
 * initData, a sticky LoginInfoEvent or a direct showAccount call, is posted as message 1001 to the
 * fragment's Handler, which redraws the header. A failed head-image load posts a different message
 * that rereads the saved account and loads the head again. Event subscribers refresh the list
 * adapter and reapply the theme colour to the header and weather areas.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.memberCenter.adapter.ColumnAdapterBase;
import com.galvovex.product.memberCenter.adapter.ColumnDrawerAdapter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.event.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.events.messages.LoginInfoEvent;
import com.galvovex.product.memberCenter.events.messages.RedDocEvent;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.PersonalInfoActivity;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.ThemeHelper;
import com.galvovex.product.view.NewUIRoundImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberCenterNavigationDrawerFragment extends MemberCenterBaseFragment {

    @Bind(R.id.list_left_drawer)
    ListView listLeftDrawer;
    @Bind(R.id.pg_left_drawer)
    View mProgressBar;
    @Bind(R.id.login_head_left)
    NewUIRoundImageView loginHeadLeft;
    @Bind(R.id.title_nickname_left)
    TextView titleNicknameLeft;
    @Bind(R.id.left_weather_icon)//左边侧滑栏的天气状况图标
            ImageView weatherIcon;
    @Bind(R.id.left_weather_text)//左边侧滑栏的天气文字显示
            TextView weatherText;
    @Bind(R.id.left_weather_city)//左边侧滑栏显示天气的 城市名
            TextView weatherCity;
    @Bind(R.id.draw_top)
    LinearLayout draw_top;
    @Bind(R.id.drawer_weather)
    LinearLayout draw_weather;

    /**
     * Set from the activity in onAttach; refreshType passes it to ThemeHelper.
     */
    Context context;
    ColumnAdapterBase drawerAdapter;
    /**
     * Assigned only in setUp; onClick starts activities through it, and loadHead skips loading
     * while it is null.
     */
    HomeActivity homeActivity;
    /**
     * 选中的位置
     */
    private int selectedPosition = 0;
    /**
     * 天气信息的SharedPreferences
     */
    private SharedPreferences weatherPrefs;
    /**
     * Whether the user has already opened the drawer once.
     */
    private boolean drawerLearned;
    /**
     * A flag indicating whether the fragment state is being restored.
     */
    private boolean restored;
    /**
     * Held only between onAttach and onDetach; the interface declares no methods, so only the cast
     * in onAttach enforces anything.
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Stays null until setUp runs.
     */
    private DrawerLayout drawerLayout;

    /**
     * 抽屉内容视图
     */
    private View drawerView;

    /**
     * 点击头像或昵称：已登录进入个人信息，否则进入登录页面
     */
    @OnClick({R.id.title_nickname_left, R.id.login_head_left})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.login_head_left:
            case R.id.title_nickname_left:
                // The login flag is read at click time, so signing in or out needs no listener
                // change.
                if (ReaderApplication.isLogin) {//根据 状态决定去 登录页面或者个人信息里面
                    intent.setClass(homeActivity, PersonalInfoActivity.class);
                } else {
                    intent.setClass(homeActivity, NewLoginActivity.class);
                }
                homeActivity.startActivity(intent);
                break;
            default:
                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            //登录信息更新后调用
            if (msg.what == 1001) {
                // A null obj keeps the previous account field, so showAccount(null) redraws
                // whatever account is already held.
                if (msg.obj != null) {
                    account = (Account) msg.obj;
                }
                if (account != null && account.getMember() != null) {//赋值属性
                    titleNicknameLeft.setText(account.getMember().getNickname());
                    // With restrictHead false the head always loads; with restrictHead true it
                    // loads only when showHeadImage is true, so restrictHead true and
                    // showHeadImage false shows the default icon.
                    if (!presenter.config.restrictHead) {
                        loadHead(account.getMember().getHead());
                    } else {
                        if (!presenter.config.showHeadImage) {
                            loginHeadLeft.setImageResource(R.drawable.me_icon_head);//默认的头像
                        } else {
                            loadHead(account.getMember().getHead());
                        }
                    }
                    // reload runs only on the signed-in path; the signed-out branch only resets
                    // the nickname and icon.
                    reload();
                } else {
                    titleNicknameLeft.setText("立即登录");//退出登录或者未登录时显示 立即登录
                    loginHeadLeft.setImageResource(R.drawable.me_icon_head);
                }
            } else {//头像加载失败后重新读取账户并再次加载
                // The saved account replaces the field before the retry, so the retry uses
                // whatever head URL is stored now.
                account = presenter.getSavedAccount();

                if (account != null && account.getMember() != null) {
                    loadHead(account.getMember().getHead());
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.drawer_home;
    }


    @Override
    protected void initData() {
        super.initData();
        // The header is drawn through the handler message, not directly, so it goes through the
        // same path as later login events.
        showAccount(getAccount());//显示登录状态
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is false on first run and becomes true the first time the drawer opens (see
        // onDrawerOpened).
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getContext())
                .getBoolean("navigation_drawer_learned", false);
        // A non-null bundle means the fragment is being recreated, so the saved selection is
        // restored and restored is set.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
            restored = true;
        }
        // Opened from the application context; initViewsAndEvents reads it, so it must be set
        // before that runs.
        weatherPrefs = getActivity().getApplicationContext().getSharedPreferences("weatherSp", Context.MODE_PRIVATE);


    }


    /**
     * Returns true if the nav drawer is currently displayed or animating.
     */
    public boolean isDrawerOpened() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * 关闭 侧滑
     */
    public void closeDrawer() {
        if (isDrawerOpened()) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    /**
     * fragmentId is looked up in the activity, not in this fragment's view, and names the view the
     * drawer opens and closes.
     */
    public void setUp(final HomeActivity homeActivity, Toolbar toolbar,
                      int fragmentId, DrawerLayout drawerLayout) {

        this.homeActivity = homeActivity;

        drawerView = homeActivity.findViewById(fragmentId);//获取某个Id 的View
        this.drawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        drawerToggle = new ActionBarDrawerToggle(homeActivity, // host Activity
                this.drawerLayout, // DrawerLayout object
                toolbar, // actionbar toolbar to sync with
                // nav. drawer open - description for accessibility
                R.string.navigation_drawer_open,
                // nav. drawer close - description for accessibility
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The toggle can fire after the fragment has been detached, when getContext()
                // would be null, so the callbacks stop early.
                if (!isAdded()) {
                    return;
                }

                // The preference is written only on the first opening; later openings skip the
                // write.
                if (!drawerLearned) {
                    drawerLearned = true;
                    PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                            .putBoolean("navigation_drawer_learned", true).apply();
                }
                homeActivity.invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (!isAdded()) {
                    return;
                }
            }

        };

        // Hides the toggle's drawer icon on the toolbar; the toggle still receives drawer events
        // once it is set as the listener.
        drawerToggle.setDrawerIndicatorEnabled(false);

        // Defer code dependent on restoration of previous instance state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers syncState until the layout has restored its drawer state, so the
                // toggle matches whether the drawer is open or closed.
                drawerToggle.syncState();
            }
        });

        // setDrawerListener replaces any listener set earlier.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        try {
            // The cast fails early with a clear message when the host activity does not implement
            // the interface.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    protected void initViewsAndEvents() {
        // The adapter holds this same list instance, so setColumns fills it in place rather than
        // replacing it.
        columns = new ArrayList<>();
        drawerAdapter = new ColumnDrawerAdapter(hostActivity, columns);
        listLeftDrawer.setAdapter(drawerAdapter);

        /*
         * 每一个列表的点击事件
         */
        listLeftDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // An index error from a list that changed under the click is logged instead of
                // crashing.
                try {
                    Column column = columns.get(position);
                    openColumn(column);//到某个栏目下
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
        // A blank city falls back to ReaderApplication.cityName and a fixed unknown-weather text;
        // otherwise, for example, temperature "21" and weather "Sunny" show "21℃ Sunny".
        if (!StringUtils.isBlank(weatherPrefs.getString("city", ""))) {
            weatherCity.setText(weatherPrefs.getString("city", ""));
            weatherText.setText(weatherPrefs.getString("temperature", "") + "℃ " + weatherPrefs.getString("weather", ""));

            // isDay defaults to true when absent; a null or empty URL leaves the weather icon
            // unchanged.
            String url = DensityUtil.getWeatherIconUrl(getContext(), weatherPrefs.getBoolean("isDay", true), weatherPrefs.getString("icon", ""));
            if (url != null && !url.equals("")) {
                Glide.with(getContext()).load(url).asBitmap().fitCenter()
                        .into(weatherIcon);
            }
            weatherCity.setText(weatherPrefs.getString("city", ""));
        } else {
            weatherCity.setText(ReaderApplication.cityName);
            weatherText.setText("  未知天气");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt("selected_navigation_drawer_position", selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views once the view hierarchy is gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void setColumns(ArrayList<Column> columns) {
        super.setColumns(columns);
        // Before initViewsAndEvents creates the list, only the superclass sees the columns.
        if (this.columns != null) {
            this.columns.clear();
            this.columns.addAll(columns);
            drawerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAccount(Account account) {
        // Drawing happens later, when the Handler processes the message, not inside this call.
        handler.obtainMessage(1001, account).sendToTarget();
    }

    /**
     * 加载头像
     *
     * @param url 头像地址
     */
    private void loadHead(String url) {
        // Skipped when setUp has not run or the fragment is not attached, so Glide is never
        // started with a missing host.
        if (homeActivity != null && isAdded()) {
            Glide.with(homeActivity).load(url).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    new Thread() {
                        @Override
                        public void run() {
                            // The retry is delayed 500 ms and handled by the else branch of
                            // handleMessage.
                            handler.sendEmptyMessageDelayed(404, 500);
                        }
                    }.start();
                    // Returning false lets Glide continue its normal failure handling on the
                    // target view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Returning false lets Glide set the bitmap on loginHeadLeft as usual.
                    return false;
                }
            }).placeholder(R.drawable.me_icon_head).into(loginHeadLeft);
        }
    }

    @Override
    public void showTip(String tip) {
    }

    @Override
    public void showMessage(String tip) {

    }

    @Override
    public void showLoading() {
        // The progress bar and the list are shown in turn, never both at once.
        mProgressBar.setVisibility(View.VISIBLE);
        listLeftDrawer.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        listLeftDrawer.setVisibility(View.VISIBLE);
    }

    /**
     * 更新小红点
     */
    @Subscribe
    public void refreshRedDoc(RedDocEvent event) {
        // A plain Subscribe uses EventBus's default posting mode, so this runs on the thread that
        // posted the event.
        drawerAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshType(AdapterRefreshEvent event) {
        // Only type 2 is handled; each view is null-checked because the event can arrive after the
        // views are unbound.
        if (event.type == 2) {
            if (drawerAdapter != null)
                drawerAdapter.notifyDataSetChanged();
            if (draw_top != null)
                ThemeHelper.applyThemeColor(context, draw_top, presenter.getThemeColor());
            if (draw_weather != null)
                ThemeHelper.applyThemeColor(context, draw_weather, presenter.getThemeColor());
        }
    }


    /**
     * 接收通知，刷新登陆信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(LoginInfoEvent event) {
        if (event != null && event.account != null)//成功之后 需要将基本信息显示出来
            showAccount(event.account);
    }

    /**
     * 供Activity实现，以供底层Fragment回调
     */
    public interface NavigationDrawerCallbacks {
    }
}
