package com.galvovex.product.memberCenter.events.messages;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * Sticky event: the signed-in account changed (account is null after logging out).
 * Post it as {@code new MemberEvents.LoginInfoEvent(account)} (a subclass of this one), so that
 * subscribers under either name (this class, MemberEvents.LoginInfoEvent) receive it.
 */
public class LoginInfoEvent {

    public Account account;

    public LoginInfoEvent(Account account) {
        this.account = account;
    }
}
