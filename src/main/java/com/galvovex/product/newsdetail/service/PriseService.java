package com.galvovex.product.newsdetail.service;

import com.galvovex.product.digital.callback.CallBackListener;
import com.galvovex.product.digital.callback.ResultCallback;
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

    public Call<ResponseBody> prise(String userId, String newsId, int journalId, final CallBackListener<String> listener) {
        return NewsApi.getInstance().praise(userId, newsId, journalId, new ResultCallback<String>() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(String s) {
                listener.onSuccess(s);
            }

            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }
        });
    }
}
