package com.galvovex.product.welcome.beans;

import com.galvovex.product.bean.Column;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of columns as the server sends it ("columns") and as the column cache stores it.
 */
public class ColumnsResponse implements Serializable {
    public ArrayList<Column> columns;
}
