package com.galvovex.product.memberCenter.event;

/**
 * Asks the lists to refresh; type 2 means the theme or night mode changed.
 */
public class RefreshEvent {

    public int type;

    public RefreshEvent(int type) {
        this.type = type;
    }
}
