/*
 * Member-center screen with a header for login state, avatar and points, and four column groups
 * filled from one column list. initViewsAndEvents creates a separate MemberInfoPresenter for
 * logout and four adapters over local lists, which setColumns fills by position. Account data
 * reaches the header through updateAccountInfo, onResume and the sticky night-mode event. Logout
 * goes through MemberInfoPresenter with this fragment as the listener. onLogout then removes the
 * cached account JSON, clears the login flag and posts a sticky null LoginInfoEvent. Clicks open
 * the login, profile, settings or invite pages depending on login state.
 */
package com.galvovex.product.memberCenter.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.NightMessage;
import com.galvovex.product.home.bean.OutLoginBean;
import com.galvovex.product.memberCenter.adapter.MemberColumnGridAdapter;
import com.galvovex.product.memberCenter.adapter.ColumnAdapterBase;
import com.galvovex.product.memberCenter.event.AdapterRefreshEvent;
import com.galvovex.product.memberCenter.event.MemberEvents;
import com.galvovex.product.memberCenter.presenter.MemberInfoPresenter;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.view.MemberCenterView;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.memberCenter.ui.PersonalInfoActivity;
import com.galvovex.product.memberCenter.ui.SettingActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.FragmentView;
import com.galvovex.product.util.HeadImageTransform;
import com.galvovex.product.util.ThemeHelper;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成员中心视图
 */
public class MemberCenterFragment extends MemberCenterBaseFragment implements MemberCenterView, FragmentView {
    @Bind(R.id.membercenter_top_layout)
    RelativeLayout membercenter_top_layout;
    @Bind(R.id.layout_member)
    LinearLayout rootView;
    @Bind(R.id.membercenter_member)
    RelativeLayout member;
    @Bind(R.id.membercenter_name)
    TextView name;
    @Bind(R.id.membercenter_group1)
    GridView vMember_group1;
    ColumnAdapterBase group1Adapter;
    @Bind(R.id.membercenter_group2)
    ListView vMember_group2;
    ColumnAdapterBase group2Adapter;
    @Bind(R.id.membercenter_group3)
    ListView vMember_group3;
    ColumnAdapterBase group3Adapter;
    @Bind(R.id.membercenter_group4)
    ListView vMember_group4;
    ColumnAdapterBase group4Adapter;
    @Bind(R.id.membercenter_title)
    TextView membercenter_title;
    @Bind(R.id.memcenter_integral)
    TypefaceTextView memcenter_integral;
    @Bind(R.id.img_back)
    ImageView img_back;
    @Bind(R.id.btn_exit_login)
    TextView btnExitLogin;
    @Bind(R.id.membercenter_login)
    ImageView loginHeader;
    @Bind(R.id.membercenter_login_but)
    TextView membercenterLoginBut;
    private String tag = "MemberCenterFragment";
    private String sdcardPath = Environment.getExternalStorageDirectory().getPath();
    private String newApkPath = sdcardPath + File.separator + "new.apk";
    private String outApkPath = sdcardPath + File.separator + "out.apk";
    private String patchPath = sdcardPath + File.separator + "patch.patch";
    List<Column> group1Columns;
    List<Column> group2Columns;
    List<Column> group3Columns;
    List<Column> group4Columns;
    private MemberInfoPresenter memberInfoPresenter = null;

    /**
     * Set in onDestroy; the handler reads it so that messages arriving after destruction do
     * nothing.
     */
    private boolean destroyed;

    @OnClick({R.id.invite, R.id.membercenter_login, R.id.membercenter_setting, R.id.membercenter_member,
            R.id.memcenter_integral, R.id.membercenter_name, R.id.btn_exit_login, R.id.membercenter_login_but,
            R.id.img_back})
    public void onClick(View v) {
        // One intent and one bundle are built for every click, but only the branches that start an
        // activity use them.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_exit_login:
                logout();
                break;
            case R.id.membercenter_login_but:
            case R.id.membercenter_login:
                // A login flag with a loaded account leads to the profile page. A login flag
                // without an account, or no login flag, leads to the login page.
                if (ReaderApplication.isLogin) {
                    if (account == null) {
                        intent.setClass(activity, NewLoginActivity.class);
                    } else {
                        intent.setClass(activity, PersonalInfoActivity.class);
                    }
                } else {
                    intent.setClass(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                break;
            case R.id.membercenter_setting://跳转到设置界面
                intent.setClass(activity, SettingActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                break;
            case R.id.invite:
                // Invite needs both the login flag and a stored account info. The URL passes the
                // member's userid and the device id as query parameters; otherwise the user is
                // sent to login.
                if (ReaderApplication.isLogin && readerApp.getAccountInfo() != null) {
                    account=readerApp.getAccountInfo();
                    intent.setClass(activity, LinkWebViewActivity.class);
                    intent.putExtra("URL", ReaderApplication.getInstance().webBaseUrl + "invite/inviteIndex.html?uid=" + account.getMember().getUserid() + "&deviceID=" + readerApp.deviceId);
                } else {
                    intent.setClass(activity, NewLoginActivity.class);
                }
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.membercenter;
    }

    @Override
    protected void onFirstUserVisible() {
        // The super call registers on the EventBus and starts the member presenter before the
        // account lookup below.
        super.onFirstUserVisible();
        Account account=getAccount();
        // Only accounts with data are fetched, because fetchMemberInfo reads getData().getUid().
        if (account!=null && account.getData()!=null)
        fetchMemberInfo(account);
        applyTheme();
    }


    public void loadAccountFromApp() {
        // Same check as in onFirstUserVisible, but the account comes from the application
        // singleton instead of getAccount.
        Account account=ReaderApplication.getInstance().getAccountInfo();
        if (account!=null && account.getData()!=null)
            fetchMemberInfo(account);
    }

    private void applyTheme(){
        // The theme color is applied first; gray mode then overrides the header background, the
        // points text color and the avatar filter.
        membercenter_top_layout.setBackgroundColor(Color.parseColor(themeColor));
        if (grayMode){
            membercenter_top_layout.setBackgroundColor(DrawableUtils.GRAY_COLOR);
            memcenter_integral.setTextColor(DrawableUtils.GRAY_COLOR);
            loginHeader.setColorFilter(DrawableUtils.getGrayFilter());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRetry() {

    }

    @Override
    protected void initViewsAndEvents() {
        // memberInfoPresenter is separate from the base presenter. It exists from view setup on, so logout
        // works before first visibility.
        memberInfoPresenter = new MemberInfoPresenter(this);
        memberInfoPresenter.start();
        // The back button is shown only when the host is MemberCenterFragmentActivity.
        if (getActivity() instanceof MemberCenterFragmentActivity) {
            img_back.setVisibility(View.VISIBLE);
        } else {
            img_back.setVisibility(View.GONE);
        }

        // Starts in the logged-out look; updateAccountInfo and onResume switch it once an account
        // is known.
        name.setVisibility(View.GONE);
        membercenterLoginBut.setVisibility(View.VISIBLE);

        // Each listener uses the clicked position as an index into its own group's list, so that
        // list must match what its adapter shows.
        AdapterView.OnItemClickListener group1Listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group1Columns.get(position);
               openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group2Listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group2Columns.get(position);
                openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group3Listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group3Columns.get(position);
                openColumn(column);
            }
        };
        AdapterView.OnItemClickListener group4Listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Column column = group4Columns.get(position);
                openColumn(column);
            }
        };


        // The four lists are created once here and filled in place by setColumns, never replaced,
        // so the click listeners and adapters keep the same references.
        group1Columns = new ArrayList<>();
        group1Adapter = new MemberColumnGridAdapter(context, group1Columns);
        vMember_group1.setAdapter(group1Adapter);
        // The grid has three columns, the same as the three slots setColumns gives group 1.
        vMember_group1.setNumColumns(3);
        vMember_group1.setOnItemClickListener(group1Listener);

        group2Columns = new ArrayList<>();
        group2Adapter = new ColumnAdapterBase(context, group2Columns, false);
        vMember_group2.setAdapter(group2Adapter);
        vMember_group2.setOnItemClickListener(group2Listener);

        group3Columns = new ArrayList<>();
        group3Adapter = new ColumnAdapterBase(context, group3Columns, false);
        vMember_group3.setAdapter(group3Adapter);
        vMember_group3.setOnItemClickListener(group3Listener);

        group4Columns = new ArrayList<>();
        group4Adapter = new ColumnAdapterBase(context, group4Columns, false);
        vMember_group4.setAdapter(group4Adapter);
        vMember_group4.setOnItemClickListener(group4Listener);
    }

    @Override
    public void setColumns(ArrayList<Column> newColumns) {
        // super keeps a full copy in columns; the split below only feeds the four displays. A null
        // list skips the split and leaves the groups as they were.
        super.setColumns(newColumns);
        if (newColumns != null) {
            this.group1Columns.clear();
            this.group2Columns.clear();
            this.group3Columns.clear();
            this.group4Columns.clear();

            // Splits by index: 0–2 to the grid, 3–6 to group 2, 7–11 to group 3 and the rest to
            // group 4. For example, 14 columns give 3, 4, 5 and 2, and 5 columns give 3 and 2 with
            // groups 3 and 4 left empty.
            for (int i =0;i<newColumns.size();i++) {
                if (i<3){
                    this.group1Columns.add(newColumns.get(i));
                } else if (i<7){
                    this.group2Columns.add(newColumns.get(i));
                } else if (i<12){
                    this.group3Columns.add(newColumns.get(i));
                } else {
                    this.group4Columns.add(newColumns.get(i));
                }
            }
            group1Adapter.notifyDataSetChanged();
            group2Adapter.notifyDataSetChanged();
            group3Adapter.notifyDataSetChanged();
            group4Adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateAccountInfo(Account account) {
        if (account != null) {
            name.setVisibility(View.VISIBLE);
            membercenterLoginBut.setVisibility(View.GONE);
            // Caches the account as JSON under a key per site id; onLogout removes the same key.
            cache.put("login_siteID_" + ReaderApplication.siteId, new Gson().toJson(account));
            this.account = account;
            // Nicknames containing a backslash go through DateFormatter.unescape before they are
            // shown.
            if (account.getMember().getNickname().contains("\\")) {
                name.setText(DateFormatter.unescape(account.getMember().getNickname()));
            } else {
                name.setText(account.getMember().getNickname());
            }

            // A blank nickname falls back to the member's phone number.
            if (DateFormatter.isEmpty(name.getText().toString().trim())) {
                name.setText(account.getMember().getPhone());
            }
            name.setVisibility(View.VISIBLE);
            memcenter_integral.setVisibility(View.VISIBLE);
            membercenter_title.setVisibility(View.GONE);

            // The avatar is loaded from the member's head URL unless headImageSwitch is on and
            // showHeadImage is off; in that case the default head drawable is shown.
            if (readerApp.config.headImageSwitch) {
                if (readerApp.config.showHeadImage) {
                    loadHeadImage(account.getMember().getHead());
                } else {
                    loginHeader.setImageResource(R.drawable.membercenter_head);
                }
            } else {
                loadHeadImage(account.getMember().getHead());
            }
            // Every non-null account update also refreshes the member presenter's data.
            reload();

        } else {
            // A null account, such as the one in the event posted by onLogout, restores the
            // default avatar and the login prompt texts.
            name.setText("登录");
            memcenter_integral.setVisibility(View.VISIBLE);
            memcenter_integral.setText("登录赚积分");
            loginHeader.setImageResource(R.drawable.membercenter_head);
        }
    }

    private void loadHeadImage(String image) {
        // Loads the image as a bitmap, center-cropped and then transformed by HeadImageTransform,
        // with the default head as the placeholder.
        Glide.with(activity).load(image).asBitmap()
                .centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new HeadImageTransform(context)})
                .placeholder(R.drawable.membercenter_head)
                .into(loginHeader);
        // The gray filter is set on the ImageView itself, so it tints whatever the view shows.
        if (grayMode){
            loginHeader.setColorFilter(DrawableUtils.getGrayFilter());
        }
    }

    @Override
    public void showIntegral(String integral) {
        if (memcenter_integral != null) {
            // With no points value, the text shows zero points when logged in and a login prompt
            // otherwise.
            if (integral == null) {
                memcenter_integral.setVisibility(View.VISIBLE);
                if (ReaderApplication.isLogin) {
                    memcenter_integral.setText("0积分");
                } else {
                    memcenter_integral.setText("登录赚奖励");
                }
            } else {
                memcenter_integral.setText(integral + "积分");
                memcenter_integral.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Subscribe
    public void refreshRedDoc(MemberEvents.RedDocEvent event) {
        // Redraws all four groups without null checks, so this relies on initViewsAndEvents having
        // created the adapters.
        group1Adapter.notifyDataSetChanged();
        group2Adapter.notifyDataSetChanged();
        group3Adapter.notifyDataSetChanged();
        group4Adapter.notifyDataSetChanged();
    }

    @Override
    public void setEmptyVisible(boolean enable) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rechecks login on every resume. If the flag is set but getAccount returns null, the flag
        // is cleared, so later clicks lead to the login page.
        if (ReaderApplication.isLogin) {//登录成功
            account = getAccount();
            if (account != null) {
                btnExitLogin.setVisibility(View.VISIBLE);
                // Same backslash rule for the nickname as in updateAccountInfo.
                if (account.getMember().getNickname().contains("\\")) {
                    name.setText(DateFormatter.unescape(account.getMember().getNickname()));
                } else {
                    name.setText(account.getMember().getNickname());
                }
            } else {
                ReaderApplication.isLogin = false;
            }
        } else {
            name.setVisibility(View.GONE);
            membercenterLoginBut.setVisibility(View.VISIBLE);
            btnExitLogin.setVisibility(View.GONE);
        }

        // Reapplies the current theme value to the whole layout on every resume.
        if (rootView != null){
                ThemeHelper.apply(context, rootView, readerApp.getThemeValue());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAdapter(AdapterRefreshEvent event) {
        // Only events of type 2 cause a redraw; each adapter is null-checked first.
        if (event.type == 2) {
            if (group1Adapter != null) {
                group1Adapter.notifyDataSetChanged();
            }
            if (group2Adapter != null) {
                group2Adapter.notifyDataSetChanged();
            }
            if (group3Adapter != null) {
                group3Adapter.notifyDataSetChanged();
            }
            if (group4Adapter != null) {
                group4Adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 登录成功上面调用的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshLoginInfo(MemberEvents.LoginInfoEvent event) {
        // Because the subscription is sticky, the last LoginInfoEvent is delivered on
        // registration. Null accounts are ignored here, while the base class's onUserChange still
        // receives them.
        if (event != null && event.account != null) {
            updateAccountInfo(event.account);
        }
    }

    /**
     * Sticky night-mode events redraw the avatar using the same head-image rules as
     * updateAccountInfo, or show the default head when no account is stored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshloginHeader(EventMessage.SaveNightModeState saveNightModeState) {
        if (loginHeader != null && ReaderApplication.isLogin) {
            Account account = getAccount();
            if (account != null) {
                if (readerApp.config.headImageSwitch) {
                    if (readerApp.config.showHeadImage) {
                        Glide.with(activity).load(account.getMember().getHead()).asBitmap()
                                .centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new HeadImageTransform(context)})
                                .placeholder(R.drawable.membercenter_head)
                                .into(loginHeader);
                    } else {
                        loginHeader.setImageResource(R.drawable.membercenter_head);
                    }
                } else {
                    Glide.with(activity).load(account.getMember().getHead()).asBitmap()
                            .centerCrop().transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new HeadImageTransform(context)})
                            .placeholder(R.drawable.membercenter_head)
                            .into(loginHeader);
                }
            } else {
                loginHeader.setImageResource(R.drawable.membercenter_head);
            }
        }
    }
    @Subscribe
    public void onNight(NightMessage message){
        // A night-mode message restarts the member presenter once it exists.
        if (presenter != null)
        presenter.start();
    }

    private void logout() {
        // When not logged in, logout opens the login page instead of calling the presenter.
        if (!ReaderApplication.isLogin) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewLoginActivity.class);
            startActivity(intent);
            return;
        }
        // Passes the account, the device id and the logout parameter, with this fragment as the
        // listener for the result.
        memberInfoPresenter.logout(account,readerApp.deviceId,ReaderApplication.logoutParam,this);

    }

    @Override
    public void onLogout() {
        // Removes the JSON cached by updateAccountInfo, clears the login flag and posts a sticky
        // null LoginInfoEvent. Subscribers registered later, such as refreshLoginInfo, get it on
        // registration.
        cache.remove("login_siteID_" + ReaderApplication.siteId);
        ReaderApplication.isLogin = false;
        EventBus.getDefault().postSticky(new MemberEvents.LoginInfoEvent(null));
        hideLoading();
        btnExitLogin.setVisibility(View.GONE);
        name.setVisibility(View.GONE);
        membercenterLoginBut.setVisibility(View.VISIBLE);

    }

    @Override
    public void onLogoutResult(String response) {
        // Only a non-null response posts an OutLoginBean on the EventBus.
        if (response != null) {
            OutLoginBean outLoginBean = new OutLoginBean();
            outLoginBean.setName("退出了");
            EventBus.getDefault().post(outLoginBean);
        }
    }

    @Override
    public void onToggle(boolean isVisible) {
    }
    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public void onSyncStart() {

    }

    @Override
    public void onSyncEnd() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onInfo(String info) {

    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onFlagChanged(boolean flag) {

    }

    /**
     * Bound to the looper of the thread that creates the fragment. It ignores messages after
     * onDestroy and otherwise reloads the avatar while logged in.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (destroyed) {
                return;
            }
            if (ReaderApplication.isLogin) {
                loadHeadImage(account.getMember().getHead());
            }
        }
    };
}
