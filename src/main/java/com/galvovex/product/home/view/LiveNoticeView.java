package com.galvovex.product.home.view;

import com.galvovex.product.home.bean.LiveNotivceModel;

import java.util.ArrayList;

/**
 * Receives the live notices (lives about to start or running) shown on top of a live column.
 */
public interface LiveNoticeView {

    void getLiveNoticeData(ArrayList<LiveNotivceModel> data);
}
