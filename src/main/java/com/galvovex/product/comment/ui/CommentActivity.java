/*
 * Lists an article's comments and opens the comment input. readArguments keeps the extras,
 * initViews builds an adapter over rows and a presenter that reports back to this screen, and each
 * hot or latest reply replaces its own list before both are merged into rows again. Because the
 * two replies can arrive in either order, each list is kept apart and the rows always show both.
 */
package com.galvovex.product.comment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.presenter.CommentPresenter;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import butterknife.OnClick;

/**
 * All comments of an article ("newsid", "source", "title" of the extras), hot ones first, with a
 * button to write one; "isInput" opens the input panel at once.
 */
public class CommentActivity extends CommentBaseActivity {

    @Bind(R.id.comment_title) TextView titleView;
    @Bind(R.id.comment_list) ListView listView;
    @Bind(R.id.comment_empty) TextView emptyView;

    /**
     * initViews and loadData read it without a null check, so it must be set before them.
     */
    private Bundle arguments;
    /**
     * The adapter's backing list; fillRows changes it in place, so notifyDataSetChanged is enough
     * to refresh the view.
     */
    private final List<String> rows = new ArrayList<>();
    private final ArrayList<Comment> hot = new ArrayList<>();
    private final ArrayList<Comment> latest = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void readArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.comment_activity;
    }

    @Override
    protected String getTitleText() {
        return "评论";
    }

    @Override
    protected void initViews() {
        String title = arguments.getString("title");
        // A missing or empty title falls back to the screen's default heading.
        titleView.setText(title == null || title.length() == 0 ? "评论" : title);
        adapter = new ArrayAdapter<>(this, R.layout.living_post_item, R.id.living_post_text, rows);
        listView.setAdapter(adapter);
        // Shown while rows is empty; onLoadError only changes its text.
        listView.setEmptyView(emptyView);
        commentPresenter = new CommentPresenter(this, app);
        launchCommentInput(arguments);
    }

    @Override
    protected void loadData() {
        // The same steps as the write button, run at load so the input panel opens at once.
        if (arguments.getBoolean("isInput", false)) {
            setInputVisible(false);
            inputController.show();
        }
    }

    @OnClick({R.id.comment_back, R.id.comment_write})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_back:
                finish();
                break;
            case R.id.comment_write:
                setInputVisible(false);
                inputController.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void setHotComments(ArrayList<Comment> hotComments) {
        hot.clear();
        // Copies the elements, so the presenter's list is not kept.
        hot.addAll(hotComments);
        showRows();
    }

    @Override
    public void setLatestComments(ArrayList<Comment> latestComments) {
        latest.clear();
        latest.addAll(latestComments);
        showRows();
    }

    @Override
    public void onLoadError() {
        emptyView.setText("评论加载失败");
    }

    private void showRows() {
        Comment.fillRows(rows, hot, latest);
        adapter.notifyDataSetChanged();
    }
}
