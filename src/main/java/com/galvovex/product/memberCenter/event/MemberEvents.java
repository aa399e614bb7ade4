package com.galvovex.product.memberCenter.event;

import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.beans.Account;

/**
 * The member centre's events. LoginInfoEvent and RedDocEvent extend the classes of the same name in
 * memberCenter.events.messages: a post of these reaches subscribers of either name.
 */
public class MemberEvents {

    /** The signed-in account changed (null after logging out). Posted sticky. */
    public static class LoginInfoEvent extends com.galvovex.product.memberCenter.events.messages.LoginInfoEvent {

        public LoginInfoEvent(Account account) {
            super(account);
        }
    }

    /** The red dots of the columns changed. */
    public static class RedDocEvent extends com.galvovex.product.memberCenter.events.messages.RedDocEvent {

        public RedDocEvent() {
        }
    }

    /** The user's column choice changed; changed tells whether the column list must be reloaded. */
    public static class ColumnsChangedEvent {

        public boolean changed;

        public ColumnsChangedEvent(boolean changed) {
            this.changed = changed;
        }
    }

    /** A column was picked (posted sticky); the home pager shows it. */
    public static class SelectedColumnEvent {

        public Column column;

        public SelectedColumnEvent(Column column) {
            this.column = column;
        }
    }
}
