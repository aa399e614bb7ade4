package com.galvovex.product.memberCenter.presenter;

import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.common.MemberManager;
import com.galvovex.product.memberCenter.view.MemberCenterView;

/**
 * The member centre's account actions: the initial points line and signing out.
 */
public class MemberInfoPresenter {

    private final MemberCenterView view;

    public MemberInfoPresenter(MemberCenterView view) {
        this.view = view;
    }

    /** Nobody signed in: the points line invites to sign in. */
    public void start() {
        if (!ReaderApplication.isLogin) {
            view.showIntegral(null);
        }
    }

    /**
     * Signs the member out on the server; the callback then hears onLogout() and
     * onLogoutResult(the server's reply, null when it could not be reached).
     */
    public void logout(Account account, String deviceId, String logoutParam, final MemberCenterView callback) {
        String uid = account != null && account.getData() != null ? account.getData().getUid() : "";
        String url = MemberManager.getInstance().getLogoutUrl() + "?siteId=" + ReaderApplication.siteId
                + "&uid=" + Uri.encode(uid == null ? "" : uid) + "&deviceId=" + Uri.encode(deviceId == null ? "" : deviceId)
                + (logoutParam == null || logoutParam.isEmpty() ? "" : "&" + logoutParam);
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String reply) {
                ReaderApplication app = ReaderApplication.getInstance();
                if (app != null) {
                    app.clearAccount();
                }
                callback.onLogout();
                callback.onLogoutResult(reply);
            }
        });
    }
}
