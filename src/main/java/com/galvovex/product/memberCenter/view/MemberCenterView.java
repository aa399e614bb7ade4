package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * The member centre page as MemberInfoPresenter sees it: account display, points, and the
 * outcome of a logout.
 */
public interface MemberCenterView {

    void updateAccountInfo(Account account);

    void showIntegral(String integral);

    void setEmptyVisible(boolean enable);

    void onLogout();

    void onLogoutResult(String response);

    void onMessage(String message);

    void onSyncStart();

    void onSyncEnd();

    void onCancel();

    void onInfo(String info);

    void onFailure(String msg);

    void onFlagChanged(boolean flag);
}
