/*
 * Lists a live's comments through a plain ArrayAdapter over rows. Rows is rebuilt from the hot and
 * latest lists each time CommentPresenter delivers either one. Arguments are read when the view is
 * created, and refresh then starts the first load. After that, the host's calls to refresh and
 * each finished submit reload the list. While discussion is closed, results are ignored and the
 * list stays empty.
 */
package com.galvovex.product.newsdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.comment.view.CommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "聊天室" tab of the live screen: the comments of the live ("newsid", "source" of the
 * arguments), hot ones first. Closed discussion (setDiscussClosed(1)) shows a notice instead.
 */
public class LiveCommentListFragment extends Fragment implements CommentView {

    private int newsId;
    private int source;
    private int discussClosed = 0;
    /** Set for ended lives and replays (status 2 or 3): the list is a record, not a live chat. */
    private boolean showLiveAdapter;
    private CommentPresenter presenter;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    private final List<String> rows = new ArrayList<>();
    /**
     * Hot and latest are kept apart so each callback can rebuild rows using the other's last list.
     */
    private final ArrayList<Comment> hot = new ArrayList<>();
    private final ArrayList<Comment> latest = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_comment_fragment, container, false);
        Bundle args = getArguments();
        if (args != null) {
            newsId = args.getInt("newsid");
            // source defaults to 1 and newsid to 0 when absent; when arguments exist, the
            // showLiveAdapter read here replaces any value given to setShowLiveAdapter before the
            // view was built.
            source = args.getInt("source", 1);
            showLiveAdapter = args.getBoolean("showLiveAdapter", false);
        }
        ListView listView = (ListView) root.findViewById(R.id.live_comment_list);
        emptyView = (TextView) root.findViewById(R.id.live_comment_empty);
        // The empty view, and with it the texts that refresh and onLoadError set, shows only while
        // rows is empty.
        listView.setEmptyView(emptyView);
        // ArrayAdapter keeps rows as its backing list, so changing rows and then notifying is
        // enough to redraw.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.living_post_item, R.id.living_post_text, rows);
        listView.setAdapter(adapter);
        presenter = new CommentPresenter(this, ReaderApplication.getInstance());
        refresh();
        return root;
    }

    /**
     * Takes effect at the next refresh; this setter doesn't reload by itself.
     */
    public void setDiscussClosed(int discussClosed) {
        this.discussClosed = discussClosed;
    }

    public void setShowLiveAdapter(boolean showLiveAdapter) {
        this.showLiveAdapter = showLiveAdapter;
    }

    /** Loads the comments again (or shows the closed notice). */
    public void refresh() {
        // presenter is null until onCreateView, so calls made before the view exists do nothing;
        // onCreateView itself calls refresh.
        if (presenter == null) {
            return;
        }
        if (discussClosed == 1) {
            rows.clear();
            adapter.notifyDataSetChanged();
            emptyView.setText("评论已关闭");
            return;
        }
        emptyView.setText(showLiveAdapter ? "暂无互动记录" : "暂无评论");
        presenter.loadComments(newsId, source);
    }

    @Override
    public void setHotComments(ArrayList<Comment> hotComments) {
        hot.clear();
        hot.addAll(hotComments);
        showRows();
    }

    @Override
    public void setLatestComments(ArrayList<Comment> latestComments) {
        latest.clear();
        latest.addAll(latestComments);
        showRows();
    }

    /** Hot comments first, then the latest ones. */
    private void showRows() {
        // This also drops a load that was in flight when discussion was closed, so that load can't
        // refill the list.
        if (adapter == null || discussClosed == 1) {
            return;
        }
        Comment.fillRows(rows, hot, latest);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setCommentCount(int total, boolean hasMore) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError() {
        // Rows are left as they were, so earlier comments stay and this text shows only if there
        // were none.
        if (emptyView != null) {
            emptyView.setText("评论加载失败");
        }
    }

    @Override
    public void showError(String err) {
    }

    @Override
    public void onSubmitDone(String result) {
        // Reloads so the list picks up the comment just submitted.
        refresh();
    }
}
