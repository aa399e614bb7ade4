package com.galvovex.product.memberCenter.event.message;

/**
 * Sticky event: the list of the given column should go back to its top.
 */
public class ListViewToTopEvent {

    public int columnId;

    public ListViewToTopEvent(int columnId) {
        this.columnId = columnId;
    }
}
