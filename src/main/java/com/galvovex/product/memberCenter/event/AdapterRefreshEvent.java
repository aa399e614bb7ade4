package com.galvovex.product.memberCenter.event;

/**
 * Asks the column adapters to redraw. type 2: the red dots of the columns changed.
 */
public class AdapterRefreshEvent {

    public int type;

    public AdapterRefreshEvent() {
    }

    public AdapterRefreshEvent(int type) {
        this.type = type;
    }
}
