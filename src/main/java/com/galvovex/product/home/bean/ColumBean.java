package com.galvovex.product.home.bean;

/**
 * Event posted when a self-media column's data changed (e.g. a follow), so lists redraw.
 */
public class ColumBean {

    public int columnId;

    public ColumBean() {
    }

    public ColumBean(int columnId) {
        this.columnId = columnId;
    }
}
