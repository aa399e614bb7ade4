package com.galvovex.product.newsdetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.Bind;

/**
 * The news detail screen and the article request it makes.
 */
public class NewsDetailService {

    /** The article's JSON from the news server, or null when it can't be had. */
    public static JSONObject loadArticle(int newsId) {
        String body = HttpUtil.doGet(ReaderApplication.getInstance().apiUrl + "getArticle?aid=" + newsId);
        if (body == null) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    /** Shows the article named by the extra "news_id": its title and content. */
    public static class NewsDetailActivity extends BaseActivity {
        @Bind(R.id.news_detail_title)
        TextView titleView;
        @Bind(R.id.news_detail_content)
        TextView contentView;
        private int newsId;

        @Override
        protected void initData(Bundle savedInstanceState) {
            newsId = savedInstanceState.getInt("news_id");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.news_detail_activity;
        }

        @Override
        protected void initView() {
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... params) {
                    return loadArticle(newsId);
                }

                @Override
                protected void onPostExecute(JSONObject article) {
                    if (article != null && !isFinishing()) {
                        titleView.setText(article.optString("title"));
                        contentView.setText(Html.fromHtml(article.optString("content")));
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected boolean isSwipeBackEnabled() {
            return false;
        }
    }
}
