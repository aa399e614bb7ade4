package com.galvovex.product.memberCenter.view;

import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;

import java.util.ArrayList;

/**
 * What MemberPresenter reports to a member page (the member centre and the navigation drawer).
 * The account hooks have defaults because each page shows the account through one of them:
 * showAccount hands the account to updateAccountInfo unless a page overrides it.
 */
public interface MemberView {

    void setColumns(ArrayList<Column> columns);

    void showLoading();

    void hideLoading();

    void onError(String msg);

    void onRetry();

    default void showAccount(Account account) {
        updateAccountInfo(account);
    }

    default void updateAccountInfo(Account account) {
    }

    default void showIntegral(String integral) {
    }

    default void showTip(String tip) {
    }

    default void showMessage(String message) {
    }
}
