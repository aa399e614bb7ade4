/*
 * Keeps one instance whose prise call forwards to NewsApi.praise. It fetches NewsApi on each call,
 * so a changed apiUrl takes effect.
 */
package com.galvovex.product.newsdetail.service;

import com.galvovex.product.digital.callback.CallBackListener;
import com.galvovex.product.newsdetail.model.NewsApi;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * Praise request as the live screens send it (same server call as NewsApi.praise).
 */
public class PriseService {

    private static PriseService instance;

    public static synchronized PriseService getInstance() {
        if (instance == null) {
            instance = new PriseService();
        }
        return instance;
    }

    public Call<ResponseBody> prise(String userId, String newsId, int journalId, CallBackListener<String> listener) {
        // The listener is accepted as a ResultCallback, so it receives onStart, then either
        // onSuccess with the body text or onFail.
        return NewsApi.getInstance().praise(userId, newsId, journalId, listener);
    }
}
