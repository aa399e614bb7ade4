/*
 * Fetches pages of the member's joined activities on the background thread of ListPresenter. It
 * builds the getMyActivities address from the site id, the encoded uid, the last shown fileId and
 * PAGE_SIZE. It then maps the reply's data array to ActivityBean objects. Returning null makes the
 * base class report a load error.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.campaign.bean.ActivityBean;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities (campaigns) the signed-in member joined, from the news server ("getMyActivities",
 * paged by the last activity id shown). Nobody signed in: an empty list.
 */
public class ActivityPresenter extends ListPresenter {

    public ActivityPresenter(Context context, BaseListFragment view, ReaderApplication app) {
        super(context, view, app);
    }

    @Override
    protected List fetchPage(List shown) {
        String uid = uid();
        if (uid == null || uid.isEmpty()) {
            // An empty list rather than null, so a signed-out member sees an empty list without an
            // error message.
            return new ArrayList<ActivityBean>();
        }
        // The first page uses 0. Later pages use the fileId of the last row; for example, shown
        // rows ending at fileId 350 request the page after 350.
        int lastFileId = 0;
        if (shown != null && !shown.isEmpty()) {
            // The cast holds as long as shown contains only rows this method returned.
            lastFileId = ((ActivityBean) shown.get(shown.size() - 1)).getFileId();
        }
        String url = app.apiUrl + "getMyActivities?siteId=" + ReaderApplication.siteId
                + "&uid=" + Uri.encode(uid) + "&lastFileId=" + lastFileId + "&count=" + PAGE_SIZE;
        // dataArray gives null for a failed or unparsable reply and an empty array when "data" is
        // absent.
        JsonArray data = dataArray(HttpUtil.doGet(url));
        if (data == null) {
            return null;
        }
        return new Gson().fromJson(data, new TypeToken<ArrayList<ActivityBean>>() {
        }.getType());
    }
}
