/*
 * Builds a Retrofit client whose GETs take a full or server-relative url and parse the reply body
 * with Gson into a JsonObject, with every callback posted to the main looper. getInstance keeps
 * one client and builds a new one whenever the application's serverUrl differs from the url the
 * client was built with. Callers should therefore call getInstance for each request rather than
 * keep the instance.
 */
package com.galvovex.product.newsdetail.api;

import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.google.gson.JsonObject;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches an article's detail JSON from its content url (Retrofit; callbacks on the main thread).
 */
public class NewsDetailApi {

    interface Service {
        @GET
        Call<JsonObject> getNewsDetail(@Url String url);
    }

    private static NewsDetailApi instance;
    private final Service service;
    private final String baseUrl;

    private NewsDetailApi(String baseUrl) {
        this.baseUrl = baseUrl;
        final Handler main = new Handler(Looper.getMainLooper());
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit callbacks are posted to the main looper, so the view code in
                        // onResponse and onFailure can touch widgets.
                        main.post(command);
                    }
                })
                .build()
                .create(Service.class);
    }

    public static synchronized NewsDetailApi getInstance() {
        String url = ReaderApplication.getInstance().serverUrl;
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new NewsDetailApi(url);
        }
        return instance;
    }

    /** The article at contentUrl (absolute, or relative to the server); the body is its JSON. */
    public Call<JsonObject> getNewsDetail(String contentUrl) {
        return service.getNewsDetail(contentUrl);
    }
}
