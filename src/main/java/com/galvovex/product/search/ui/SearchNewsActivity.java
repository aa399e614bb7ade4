/*
 * Runs a keyword search on the news server and lists the matching titles. Both the search button
 * and the keyboard's search action pass the trimmed text to search. search shows a loading message
 * and sends "searchNews" with the site id, and its callback hands the reply to showResults.
 * showResults refills two parallel lists, ids and titles, that share positions: the adapter shows
 * the titles, and a tap uses the same position to pick the id.
 */
package com.galvovex.product.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.BaseActivity;
import com.galvovex.product.home.presenter.NewsServerClient;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;

/**
 * News search: the reader types words, the news server's "searchNews" finds the site's articles
 * whose titles hold them, and a tap on a title opens the article.
 */
public class SearchNewsActivity extends BaseActivity {

    @Bind(R.id.search_back)
    ImageView backView;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.search_btn)
    Button searchButton;
    @Bind(R.id.search_empty)
    TextView emptyView;
    @Bind(R.id.search_result_list)
    ListView resultList;

    /** The articles found: ids and titles, in the list's order. */
    private final List<Integer> resultIds = new ArrayList<Integer>();
    /**
     * Index-aligned with resultIds; the adapter is built on this very list, so it is only changed
     * in place, never replaced.
     */
    private final List<String> resultTitles = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initData(Bundle extras) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_news_activity;
    }

    @Override
    protected void initView() {
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, resultTitles);
        resultList.setAdapter(adapter);
        // The empty view shows only while the list has no rows; its text starts blank and later
        // gives the reason: hint, loading, failed or no results.
        resultList.setEmptyView(emptyView);
        emptyView.setText("");
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString().trim());
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; returning false leaves other actions to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchNewsActivity.this, NewsDetailService.NewsDetailActivity.class);
                // The position indexes resultIds because both lists are filled in the same loop.
                intent.putExtra("news_id", resultIds.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /** Asks the news server for the articles matching the words and shows their titles. */
    private void search(final String keyword) {
        // A blank query sends nothing and leaves earlier results on screen, changing only the
        // message.
        if (StringUtils.isBlank(keyword)) {
            emptyView.setText(R.string.search_hint);
            return;
        }
        emptyView.setText(R.string.search_loading);
        new NewsServerClient(readApp.apiUrl).get("searchNews", new NewsServerClient.Callback() {
            @Override
            public void onResult(JsonElement data, String msg) {
                // A reply that arrives after the screen started closing is dropped, so no views
                // are touched.
                if (!isFinishing()) {
                    showResults(data);
                }
            }
        }, "siteId", ReaderApplication.siteId, "keyword", keyword);
    }

    /** data: the reply's data, null when the search failed. */
    private void showResults(JsonElement data) {
        // Old rows go first, so a failed search shows an empty list with the failure message.
        resultIds.clear();
        resultTitles.clear();
        if (data == null) {
            adapter.notifyDataSetChanged();
            emptyView.setText(R.string.search_failed);
            return;
        }
        if (data.isJsonArray()) {
            for (JsonElement element : data.getAsJsonArray()) {
                // Non-object entries are skipped; a missing "fileId" becomes 0 and a missing
                // "title" an empty row, so both lists still grow together. A reply that is not an
                // array gives no rows.
                if (element.isJsonObject()) {
                    JsonObject article = element.getAsJsonObject();
                    resultIds.add(article.has("fileId") ? article.get("fileId").getAsInt() : 0);
                    resultTitles.add(article.has("title") ? article.get("title").getAsString() : "");
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Set even when rows were found; it is seen only when the list is empty.
        emptyView.setText(R.string.search_none);
    }
}
