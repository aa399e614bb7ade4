/*
 * Shows the passed-in title at once, then asks NewsDetailService for the article. If the article
 * arrives while the screen is open, it replaces the title and adds one full-width image view per
 * entry of its images array.
 */
package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An image article (extra "news_id"): its title and its pictures, one under the other.
 */
public class ImageViewActivity extends AppCompatActivity {

    private TextView titleView;
    private LinearLayout imagesLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        titleView = (TextView) findViewById(R.id.image_view_title);
        imagesLayout = (LinearLayout) findViewById(R.id.image_view_images);
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This title stands until the article loads; a missing extra leaves the view blank.
        titleView.setText(getIntent().getStringExtra("title"));
        // Without the extra the id defaults to 0.
        NewsDetailService.loadArticle(getIntent().getIntExtra("news_id", 0), new NewsDetailService.ArticleReply() {
            @Override
            public void onReply(JSONObject article) {
                // A null article, from a failed or unparseable reply, leaves the passed-in title
                // and no images.
                if (article != null && !isFinishing()) {
                    showArticle(article);
                }
            }
        });
    }

    private void showArticle(JSONObject article) {
        titleView.setText(article.optString("title"));
        JSONArray images = article.optJSONArray("images");
        if (images == null) {
            return;
        }
        for (int i = 0; i < images.length(); i++) {
            Object image = images.opt(i);
            // An entry may be an object with a url field or a bare value; e.g. ["a.jpg", {"url":
            // "b.jpg"}] yields a.jpg and b.jpg.
            String url = image instanceof JSONObject ? ((JSONObject) image).optString("url") : String.valueOf(image);
            ImageView view = new ImageView(this);
            // The width matches the parent and the height wraps, so adjustViewBounds lets each
            // picture keep its aspect ratio.
            view.setAdjustViewBounds(true);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imagesLayout.addView(view);
            Glide.with(this).load(url).placeholder(R.drawable.list_image_default_big).into(view);
        }
    }
}
