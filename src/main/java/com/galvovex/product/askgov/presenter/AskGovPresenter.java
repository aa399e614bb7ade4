package com.galvovex.product.askgov.presenter;

import android.content.Context;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.askgov.view.AskGovView;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.welcome.presenter.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Loads one Q&A group's questions from the news server, page by page, and reports them to the
 * AskGovView.
 */
public class AskGovPresenter implements BasePresenter {

    static final int PAGE_SIZE = 20;

    private final AskGovView view;
    private final ReaderApplication readerApp;
    private final int groupId;

    public AskGovPresenter(Context context, AskGovView view, ReaderApplication readerApp, int groupId) {
        this.view = view;
        this.readerApp = readerApp;
        this.groupId = groupId;
    }

    /** The first load: shows the progress bar while the first page is on its way. */
    @Override
    public void start() {
        view.showLoading();
        refreshData(groupId);
    }

    /** Reloads the first page of the group and replaces the list with it. */
    public void refreshData(int groupId) {
        load(groupId, 0, 0, true);
    }

    /** Loads the page after the rows shown (offset = rows shown) and appends it. */
    public void loadMoreData(int offset, int groupId, int page) {
        load(groupId, offset, page, false);
    }

    private void load(final int groupId, final int offset, final int page, final boolean first) {
        final String url = readerApp.apiUrl + "getAskGovList?siteId=" + ReaderApplication.siteId
                + "&groupId=" + groupId + "&start=" + offset + "&count=" + PAGE_SIZE;
        HttpUtil.getAsync(url, view, new HttpUtil.Reply<ArrayList<AskGovBean>>() {
            @Override
            public ArrayList<AskGovBean> parse(String body) {
                return AskGovPresenter.parse(body);
            }

            @Override
            public void onReply(ArrayList<AskGovBean> list) {
                deliver(list, page, first);
            }
        });
    }

    private void deliver(ArrayList<AskGovBean> list, int page, boolean first) {
        view.hideLoading();
        if (list == null) {
            if (first) {
                view.showEmptyView(false);
                view.showSecondEmptyView(true);
                view.onLoadFinished(false, true);
            }
            view.showNetError();
            // The footer leaves its loading state; the list keeps what it shows.
            view.addAskGovList(null);
            return;
        }
        boolean end = list.size() < PAGE_SIZE;
        if (first) {
            view.setAskGovList(list);
            view.setPage(1);
            view.showSecondEmptyView(false);
            view.showEmptyView(list.isEmpty());
            view.onLoadFinished(list.isEmpty(), false);
        } else {
            view.addAskGovList(list);
            view.setPage(page + 1);
        }
        view.setListEnd(end);
    }

    /** The server's reply: {"success":..,"msg":..,"data":[questions]}; null when it failed. */
    static ArrayList<AskGovBean> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            Reply reply = new Gson().fromJson(json, Reply.class);
            if (reply == null || !reply.success) {
                return null;
            }
            return reply.data != null ? reply.data : new ArrayList<AskGovBean>();
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static class Reply {
        boolean success;
        String msg;
        ArrayList<AskGovBean> data;
    }
}
