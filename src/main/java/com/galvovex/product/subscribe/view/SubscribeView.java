package com.galvovex.product.subscribe.view;

import com.galvovex.product.bean.Column;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What SubscribePresenter reports: the result of a subscribe or unsubscribe ("Add" or "Cancle"),
 * plus the load callbacks of the subscription screens.
 */
public interface SubscribeView {

    void onSubscribeResult(String strType, boolean status);

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();

    void onColumnListLoaded(int i, ArrayList<Column> arrayList);

    void onColumnsWithMapLoaded(ArrayList<Column> arrayList, HashMap<Integer, ArrayList<HashMap<String, String>>> hashMap);

    void onColumnsLoaded(ArrayList<Column> arrayList);

    void onColumnMapLoaded(int i, ArrayList<Column> arrayList, HashMap<Column, ArrayList<Column>> hashMap);

    boolean canScrollAt(float x, float y);

    void onStringResult(String result);

    void onMessage(String msg);
}
