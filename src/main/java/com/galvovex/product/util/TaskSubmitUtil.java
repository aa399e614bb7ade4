/*
 * Sends a point task to the server on a new thread. submit checks the static sign-in flag and the
 * account's uid, then builds the GET address from apiUrl, the static siteId, the encoded uid and
 * the task's code. It hands that address to HttpUtil.doGet and never reads the answer.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.Account;

/**
 * Reports the member's point tasks (reading an article, ...) to the news server
 * ("submitTask?siteId=..&uid=..&taskType=.."). Nothing is sent while nobody is signed in.
 */
public class TaskSubmitUtil {

    public enum TaskType {
        BROWSE_NEWS_CONTENT(1),
        SHARE_NEWS(2),
        COMMENT_NEWS(3);

        /**
         * The number sent as taskType: SHARE_NEWS sends taskType=2.
         */
        public final int code;

        TaskType(int code) {
            this.code = code;
        }
    }

    private final ReaderApplication app;

    public TaskSubmitUtil(ReaderApplication app) {
        this.app = app;
    }

    public void submit(Context context, TaskType type) {
        if (!ReaderApplication.isLogin || app == null) {
            return;
        }
        Account account = app.getAccountInfo();
        if (account == null || account.getData() == null || account.getData().getUid() == null) {
            return;
        }
        final String url = app.apiUrl + "submitTask?siteId=" + ReaderApplication.siteId
                + "&uid=" + Uri.encode(account.getData().getUid()) + "&taskType=" + type.code;
        // Each call starts its own thread, so submit returns before the request ends.
        new Thread() {
            @Override
            public void run() {
                HttpUtil.doGet(url);
            }
        }.start();
    }
}
