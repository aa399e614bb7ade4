/*
 * Wraps the news server's praise call and a free-form GET behind enqueue. enqueue reports onStart,
 * then either onSuccess with the body text or onFail with a message, on the main looper.
 * getInstance builds a new client when the application's apiUrl changes. Each method returns the
 * queued Call so the caller can cancel it.
 */
package com.galvovex.product.newsdetail.model;

import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.digital.callback.ResultCallback;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit client of the article calls of the news server (praise, comment count). Replies are
 * handed to the ResultCallback as the raw body text, on the main thread.
 */
public class NewsApi {

    /**
     * No converter factory is added, so each method returns a raw ResponseBody, which Retrofit can
     * give without one.
     */
    interface Service {
        @GET("praise")
        Call<ResponseBody> praise(@Query("userId") String userId, @Query("newsId") String newsId,
                                  @Query("journalId") int journalId);

        @GET
        Call<ResponseBody> get(@Url String url);
    }

    private static NewsApi instance;
    private final Service service;
    private final String baseUrl;

    private NewsApi(String baseUrl) {
        this.baseUrl = baseUrl;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each Retrofit callback is posted to a handler on the main looper, so ResultCallback
        // methods run on the UI thread.
        Executor mainExecutor = new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
        // A trailing "/" is added because Retrofit rejects a base url without one; relative paths
        // such as "praise" then resolve under the api path.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .callbackExecutor(mainExecutor)
                .build()
                .create(Service.class);
    }

    public static synchronized NewsApi getInstance() {
        String url = ReaderApplication.getInstance().apiUrl;
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new NewsApi(url);
        }
        return instance;
    }

    /** Praises the article newsId for userId; the server answers "true" when it was counted. */
    public Call<ResponseBody> praise(String userId, String newsId, int journalId, ResultCallback<String> callback) {
        return enqueue(service.praise(userId, newsId, journalId), callback);
    }

    /** The number of comments of the article (source 0: news, 1: live) as text. */
    public Call<ResponseBody> getCommentCount(String commentBaseUrl, int newsId, int source, ResultCallback<String> callback) {
        return get(withSlash(commentBaseUrl) + "getCommentCount?newsId=" + newsId + "&source=" + source, callback);
    }

    /** GETs an absolute url and hands the body to callback. */
    public Call<ResponseBody> get(String url, ResultCallback<String> callback) {
        return enqueue(service.get(url), callback);
    }

    private static String withSlash(String url) {
        // A null comment base falls back to the application's apiUrl.
        if (url == null) {
            url = ReaderApplication.getInstance().apiUrl;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private Call<ResponseBody> enqueue(Call<ResponseBody> call, final ResultCallback<String> callback) {
        // onStart runs on the caller's thread before the request is queued.
        callback.onStart();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body fails with its code, for example "HTTP 404".
                if (!response.isSuccessful() || response.body() == null) {
                    callback.onFail("HTTP " + response.code());
                    return;
                }
                try {
                    // string() reads the whole body; an IOException while reading becomes a
                    // failure carrying its message.
                    callback.onSuccess(response.body().string());
                } catch (IOException e) {
                    callback.onFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFail(t.getMessage());
            }
        });
        return call;
    }
}
