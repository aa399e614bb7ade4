package com.galvovex.product.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A module inserted into a column's article list at a given row: a block of articles of another
 * column (title, link column and its rows).
 */
public class InsertModuleBean implements Serializable {

    /** The row the module goes to. */
    public int position;
    public int columnId;
    public String title;
    public int style;
    public ArrayList<HashMap<String, String>> list;
}
