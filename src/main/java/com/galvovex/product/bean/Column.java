/*
 * Holds one column's data as a Serializable bean, so whole columns and column lists can be written
 * to the file cache. Most fields have only getters and are filled from outside; text fields start
 * as "" and numbers as 0. The style is stored as text, set from an int, and read back either as
 * that text or parsed into a number.
 */
package com.galvovex.product.bean;

import java.io.Serializable;

/**
 * A column (栏目) of the site, as the news server lists it. columnStyle is the style number as text
 * ("205", "214", ...); getColumnStyleIndex() is the same number as an int.
 */
public class Column implements Serializable {

    /**
     * Kept fixed so stored columns stay readable; if it changes, ObjectInputStream rejects files
     * cached earlier and CacheManager.read returns null for them.
     */
    private static final long serialVersionUID = 1L;

    private int columnId;
    private int parentColumnId;
    private String columnName = "";
    private String columnType = "";
    private String columnStyle = "";
    private String fullNodeName = "";
    private String casNames = "";
    private String topIcon = "";
    private String description = "";
    private String columnImage = "";
    private String linkUrl = "";
    private int listCount;
    private int iconScale;
    private int isSubscribe;
    private int rssCount;
    private int topCount;
    private int columnTopNum;
    public String phoneIcon = "";

    public Column() {
    }

    public int getColumnId() {
        return columnId;
    }

    public void setColumnId(int columnId) {
        this.columnId = columnId;
    }

    public int getParentColumnId() {
        return parentColumnId;
    }

    public void setParentColumnId(int parentColumnId) {
        this.parentColumnId = parentColumnId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    /**
     * Returns "" in place of null, so getColumnStyleIndex can trim without a null check.
     */
    public String getColumnStyle() {
        return columnStyle == null ? "" : columnStyle;
    }

    /**
     * Stores the number's decimal text, e.g. 205 becomes "205".
     */
    public void setColumnStyle(int columnStyle) {
        this.columnStyle = String.valueOf(columnStyle);
    }

    /**
     * Parses the trimmed style: " 214 " gives 214, while "" or any non-numeric text falls into the
     * catch and gives 0, so callers never see an exception.
     */
    public int getColumnStyleIndex() {
        try {
            return Integer.parseInt(getColumnStyle().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFullNodeName() {
        return fullNodeName;
    }

    public String getCasNames() {
        return casNames;
    }

    public void setCasNames(String casNames) {
        this.casNames = casNames;
    }

    public String getTopIcon() {
        return topIcon;
    }

    public String getDescription() {
        return description;
    }

    /** The page a link column (外链栏目) opens. */
    public String getLinkUrl() {
        return linkUrl;
    }

    public String getColumnImage() {
        return columnImage;
    }

    public String getPhoneIcon() {
        return phoneIcon;
    }

    public int getListCount() {
        return listCount;
    }

    public int getIconScale() {
        return iconScale;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public int getRssCount() {
        return rssCount;
    }

    public int getTopCount() {
        return topCount;
    }

    public int getColumnTopNum() {
        return columnTopNum;
    }

    @Override
    public String toString() {
        // Shows only id, name, style and type; the other fields are left out.
        return "Column{columnId=" + columnId + ", columnName='" + columnName + "', columnStyle='" + columnStyle
                + "', columnType='" + columnType + "'}";
    }
}
