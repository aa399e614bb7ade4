package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.bean.AskGovBean;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.http.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.Bind;

/**
 * The news detail screen and the article request it makes.
 */
public class NewsDetailService {

    /** What loadArticle hands on: the article's JSON from the news server, or null when it can't be had. */
    public abstract static class ArticleReply implements HttpUtil.Reply<JSONObject> {
        @Override
        public JSONObject parse(String body) {
            if (body == null) {
                return null;
            }
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** Requests the article off the main thread; reply hears it on the main thread. */
    public static void loadArticle(int newsId, ArticleReply reply) {
        HttpUtil.getAsync(ReaderApplication.getInstance().apiUrl + "getArticle?aid=" + newsId, reply);
    }

    /**
     * Shows the article named by the extra "news_id": its title and content; given "askGovBean",
     * that question instead: its title, text and the answer when there is one.
     */
    public static class NewsDetailActivity extends BaseActivity {
        @Bind(R.id.news_detail_title)
        TextView titleView;
        @Bind(R.id.news_detail_content)
        TextView contentView;
        private int newsId;
        private AskGovBean question;

        @Override
        protected void initData(Bundle extras) {
            newsId = extras.getInt("news_id");
            question = (AskGovBean) extras.getSerializable("askGovBean");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.news_detail_activity;
        }

        @Override
        protected void initView() {
            ArticleReply reply = new ArticleReply() {
                @Override
                public void onReply(JSONObject article) {
                    if (article != null && !isFinishing()) {
                        titleView.setText(article.optString("title"));
                        String answer = article.optString("answer");
                        contentView.setText(answer.isEmpty() ? Html.fromHtml(article.optString("content"))
                                : article.optString("content") + "\n\n回复：" + answer);
                    }
                }
            };
            if (question != null) {
                HttpUtil.getAsync(ReaderApplication.getInstance().apiUrl + "getAskGov?fileId=" + question.getFileId(), reply);
            } else {
                loadArticle(newsId, reply);
            }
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
