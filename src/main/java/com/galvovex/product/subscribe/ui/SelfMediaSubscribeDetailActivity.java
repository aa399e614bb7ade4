/*
 * Shows one self-media account and its articles. initData takes the account id and entity from the
 * extras. getToolbarTitle and initView read what it stored, so it has to run first. The header and
 * title come from the entity. initView also asks the news server for "getXyArticles" of that id
 * and refills the one row list that NewsAdapter shows when the reply comes.
 */
package com.galvovex.product.subscribe.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.galvovex.product.home.ui.adapter.NewsAdapter;
import com.galvovex.product.subscribe.bean.XYSelfMediaBean;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;

import butterknife.Bind;

/**
 * A self-media account's page: its icon, name and description, and its articles.
 * Extras: "xyID" String, "entity" Serializable XYSelfMediaBean.XYEntity.
 */
public class SelfMediaSubscribeDetailActivity extends BaseActivity {

    @Bind(R.id.self_media_icon)
    ImageView iconView;
    @Bind(R.id.self_media_name)
    TextView nameView;
    @Bind(R.id.self_media_description)
    TextView descriptionView;
    @Bind(R.id.self_media_articles)
    ListView articlesView;

    private String xyID;
    private XYSelfMediaBean.XYEntity entity;
    private final ArrayList<HashMap<String, String>> articles = new ArrayList<>();
    private NewsAdapter adapter;

    @Override
    protected void initData(Bundle extras) {
        xyID = extras.getString("xyID");
        // Without an entity the header stays empty and the title is null, but the articles still
        // load by xyID.
        entity = (XYSelfMediaBean.XYEntity) extras.getSerializable("entity");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_self_media_detail;
    }

    @Override
    protected String getToolbarTitle() {
        return entity != null ? entity.getName() : null;
    }

    @Override
    protected void initView() {
        if (entity != null) {
            nameView.setText(entity.getName());
            descriptionView.setText(entity.getDescription());
            // With no icon address nothing is loaded, and the view keeps what the layout gives it.
            if (entity.getIcon() != null && entity.getIcon().length() > 0) {
                Glide.with(this).load(entity.getIcon()).placeholder(R.drawable.news_image_placeholder).into(iconView);
            }
        }
        adapter = new NewsAdapter(this, articles, null);
        articlesView.setAdapter(adapter);
        new NewsServerClient(readApp.apiUrl).get("getXyArticles", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                // A failed request (null data) keeps the current rows rather than clearing them.
                if (data != null) {
                    articles.clear();
                    // The reply's "list" array becomes the row maps NewsAdapter shows.
                    articles.addAll(NewsServerClient.toRows(NewsServerClient.array(data, "list")));
                    adapter.notifyDataSetChanged();
                }
            }
        }, "siteId", ReaderApplication.siteId, "xyID", xyID);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.self_media_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Unlike the search screen, this page can be closed by swiping back.
        return true;
    }
}
