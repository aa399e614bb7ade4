package com.galvovex.product.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.galvovex.product.askgov.ui.AskGovListFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.ui.ColumnFragmentActivity;
import com.galvovex.product.home.ui.HomeActivity;
import com.galvovex.product.home.ui.HomeBaoliaoFragment;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.home.ui.newsFragments.NewsColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsLocColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsSubscribeFragment;
import com.galvovex.product.home.ui.newsFragments.NewsVideoColumnListFragment;
import com.galvovex.product.home.ui.newsFragments.NewsViewPagerFragment;
import com.galvovex.product.home.ui.newsFragments.NewsWebViewFragment;
import com.galvovex.product.home.ui.newsFragments.TabViewPagerFargment;
import com.galvovex.product.memberCenter.ui.MemberCenterFragmentActivity;
import com.galvovex.product.memberCenter.ui.MyActivityListActivity;
import com.galvovex.product.memberCenter.ui.MyCollectionActivity;
import com.galvovex.product.memberCenter.ui.MyReadRecordActivity;
import com.galvovex.product.memberCenter.ui.fragments.MemberCenterFragment;
import com.galvovex.product.newsdetail.SubscribeColumnDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

/**
 * Maps a column's style to what shows it: a fragment (a page of a column pager, or the content of
 * ColumnFragmentActivity) or a screen of its own. STYLES is the one table of styles; a style not
 * in it is shown as a plain news list.
 */
public class ColumnFragmentFactory {

    /** What a style opens. */
    enum Kind {
        NEWS_LIST, CITY, VIDEO, WEB, SUBSCRIBE, TABS, COLUMN_PAGER, ASK_GOV, BAOLIAO, MEMBER_CENTER,
        SPECIAL_SCREEN, SUBSCRIBE_DETAIL_SCREEN, COLLECTION_SCREEN, READ_RECORD_SCREEN, MY_ACTIVITY_SCREEN
    }

    private static final Map<Integer, Kind> STYLES = new HashMap<>();

    static {
        STYLES.put(201, Kind.NEWS_LIST);              // news list
        STYLES.put(202, Kind.WEB);                    // web page column
        STYLES.put(203, Kind.SUBSCRIBE);              // the user's subscriptions
        STYLES.put(204, Kind.TABS);                   // sub-columns as tabs
        STYLES.put(205, Kind.CITY);                   // city (location) column
        STYLES.put(206, Kind.COLUMN_PAGER);           // a home tab: its sub-columns in a pager
        STYLES.put(207, Kind.BAOLIAO);                // reader tip-offs (爆料)
        STYLES.put(211, Kind.SPECIAL_SCREEN);         // special topic
        STYLES.put(212, Kind.SUBSCRIBE_DETAIL_SCREEN); // a subscribable column's page
        STYLES.put(214, Kind.NEWS_LIST);              // pictorial (the list picks its adapter)
        STYLES.put(218, Kind.MEMBER_CENTER);          // member centre
        STYLES.put(220, Kind.VIDEO);                  // video list
        STYLES.put(222, Kind.ASK_GOV);                // ask the government
        STYLES.put(225, Kind.NEWS_LIST);              // news with live notices
        STYLES.put(227, Kind.NEWS_LIST);              // news with sub-columns
        STYLES.put(301, Kind.COLLECTION_SCREEN);      // member centre: my favourites
        STYLES.put(303, Kind.READ_RECORD_SCREEN);     // member centre: reading history
        STYLES.put(310, Kind.MY_ACTIVITY_SCREEN);     // member centre: my activities
        STYLES.put(3000002, Kind.NEWS_LIST);          // interviews
    }

    static Kind kindOf(Column column) {
        Kind kind = STYLES.get(column.getColumnStyleIndex());
        return kind != null ? kind : Kind.NEWS_LIST;
    }

    /** Same as createFragment. */
    public static Fragment create(Column column, Bundle extras) {
        return createFragment(column, extras);
    }

    /**
     * The fragment that shows the column, with its arguments ("column", "thisAttID",
     * "theParentColumnID", ...); extras are added to them. A style that has a screen of its own
     * gets a news list here.
     */
    public static Fragment createFragment(Column column, Bundle extras) {
        Bundle args = new Bundle();
        args.putSerializable("column", column);
        args.putInt("thisAttID", column.getColumnId());
        args.putInt("theParentColumnID", column.getParentColumnId());
        args.putString("theParentColumnName", column.getColumnName());
        Fragment fragment;
        switch (kindOf(column)) {
            case CITY:
                fragment = new NewsLocColumnListFragment();
                break;
            case VIDEO:
                fragment = new NewsVideoColumnListFragment();
                break;
            case WEB:
                fragment = new NewsWebViewFragment();
                args.putString("URL", column.getLinkUrl());
                break;
            case SUBSCRIBE:
                fragment = new NewsSubscribeFragment();
                break;
            case TABS:
                fragment = new TabViewPagerFargment();
                // Tabs given in extras ("columns") replace this default: the column itself as a
                // news list.
                Column page = new Column();
                page.setColumnId(column.getColumnId());
                page.setParentColumnId(column.getParentColumnId());
                page.setColumnName(column.getColumnName());
                page.setColumnStyle(201);
                ArrayList<Column> columns = new ArrayList<>();
                columns.add(page);
                args.putSerializable("columns", columns);
                break;
            case COLUMN_PAGER:
                fragment = new NewsViewPagerFragment();
                // "column" would be appended to the pager as an extra tab.
                args.remove("column");
                break;
            case ASK_GOV:
                fragment = new AskGovListFragment();
                args.putInt("groupId", column.getColumnId());
                // the Q&A column's page: its config and group tabs (a group's page passes false)
                args.putBoolean("isShowTitleBar", true);
                break;
            case BAOLIAO:
                fragment = new HomeBaoliaoFragment();
                break;
            case MEMBER_CENTER:
                fragment = new MemberCenterFragment();
                break;
            default:
                fragment = new NewsColumnListFragment();
                break;
        }
        if (extras != null) {
            args.putAll(extras);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the column on its own: the member centre and its lists, the special topic and the
     * subscribable column have screens of their own, a tab of columns opens as a home screen;
     * every other column opens in ColumnFragmentActivity.
     */
    public static void openColumn(Context context, Column column) {
        if (context == null || column == null) {
            return;
        }
        Intent intent = new Intent();
        switch (kindOf(column)) {
            case MEMBER_CENTER:
                intent.setClass(context, MemberCenterFragmentActivity.class);
                intent.putExtra("column", column);
                break;
            case COLLECTION_SCREEN:
                intent.setClass(context, MyCollectionActivity.class);
                intent.putExtra("column", column);
                break;
            case READ_RECORD_SCREEN:
                intent.setClass(context, MyReadRecordActivity.class);
                intent.putExtra("column", column);
                break;
            case MY_ACTIVITY_SCREEN:
                intent.setClass(context, MyActivityListActivity.class);
                intent.putExtra("column", column);
                break;
            case SPECIAL_SCREEN:
                intent.setClass(context, XHSpecialActivity.class);
                intent.putExtra("specialnodeid", String.valueOf(column.getColumnId()));
                intent.putExtra("title", column.getColumnName());
                intent.putExtra("fullNodeName", column.getFullNodeName());
                break;
            case COLUMN_PAGER:
                // A tab of columns opens as a home screen of its own.
                intent.setClass(context, HomeActivity.class);
                intent.putExtra("thisAttID", column.getColumnId());
                intent.putExtra("columnName", column.getColumnName());
                break;
            case SUBSCRIBE_DETAIL_SCREEN:
                intent.setClass(context, SubscribeColumnDetailActivity.class);
                intent.putExtra("columnId", column.getColumnId());
                intent.putExtra("column", column);
                break;
            default:
                intent.setClass(context, ColumnFragmentActivity.class);
                intent.putExtra("thisAttID", column.getColumnId());
                intent.putExtra("columnName", column.getColumnName());
                intent.putExtra("column", column);
                break;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * How a column's icon is drawn: greyed at night, otherwise fitted into its view.
     */
    public static Transformation<Bitmap> getIconOptions(Context context, Column column, boolean circle, boolean nightMode, boolean fit) {
        if (nightMode) {
            return new GrayscaleTransformation(context);
        }
        return new FitCenter(context);
    }
}
