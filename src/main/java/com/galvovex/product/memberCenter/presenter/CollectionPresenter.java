/*
 * Fetches pages of the signed-in member's favourites as MyCollection rows, running on the worker
 * thread of ListPresenter. The getMyCollections address carries the site id, the encoded uid, the
 * articleID of the last shown row and PAGE_SIZE. A null return means the request failed, and the
 * base class then shows its error.
 */
package com.galvovex.product.memberCenter.presenter;

import android.content.Context;
import android.net.Uri;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.memberCenter.beans.MyCollection;
import com.galvovex.product.memberCenter.ui.fragments.BaseListFragment;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in member's favourites, from the news server ("getMyCollections", paged by the last
 * article id shown). Nobody signed in: an empty list.
 */
public class CollectionPresenter extends ListPresenter {

    public CollectionPresenter(Context context, BaseListFragment view, ReaderApplication app) {
        super(context, view, app);
    }

    @Override
    protected List fetchPage(List shown) {
        String uid = uid();
        if (uid == null || uid.isEmpty()) {
            // When nobody is signed in, the empty list goes to the fragment as an ordinary page,
            // so no error is shown.
            return new ArrayList<MyCollection>();
        }
        int lastFileId = 0;
        if (shown != null && !shown.isEmpty()) {
            // Paging keys on articleID; for example, shown rows ending with articleID 88 ask for
            // the rows after 88, and an empty list asks with 0.
            lastFileId = ((MyCollection) shown.get(shown.size() - 1)).getArticleID();
        }
        String url = app.apiUrl + "getMyCollections?siteId=" + ReaderApplication.siteId
                + "&uid=" + Uri.encode(uid) + "&lastFileId=" + lastFileId + "&count=" + PAGE_SIZE;
        // A null array means no usable reply, and it is passed up as null.
        JsonArray data = dataArray(HttpUtil.doGet(url));
        if (data == null) {
            return null;
        }
        return new Gson().fromJson(data, new TypeToken<ArrayList<MyCollection>>() {
        }.getType());
    }
}
