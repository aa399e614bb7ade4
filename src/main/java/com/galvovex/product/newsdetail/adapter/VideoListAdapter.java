/*
 * Lays out one ListView as three consecutive blocks: an optional header row, the video entries and
 * the comments. Each position is mapped to its block by subtracting the sizes of the blocks before
 * it. Data is replaced through setDetail, setVideoData and setComments, and none of these redraws,
 * so the caller notifies afterwards. Every getView rebinds its row, click listeners included,
 * because ListView recycles rows.
 */
package com.galvovex.product.newsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.comment.view.CommentView;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.presenter.CollectionOperator;
import com.galvovex.product.newsdetail.view.DeleteResultListener;
import com.galvovex.product.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The list under the video of DetailVideoActivity: the article's header (title, time, abstract),
 * its video entries, then the comments (hot ones first, marked). Tapping "回复" on a comment
 * reports it to the Listener; the user's own comments can be deleted ("删除"), answered through
 * the DeleteResultListener.
 */
public class VideoListAdapter extends BaseAdapter {

    /** What the list reports to its screen. */
    public interface Listener {
        /** The comment (a Comment) the user chose to answer. */
        void onReplySubmitted(Object item);

        /** A video entry was tapped: its address. */
        void onDataEvent(String content);

        /** The user asked to load again. */
        void onRetry();
    }

    /**
     * Row types; getViewTypeCount returns their number so ListView only hands back a recycled view
     * of the same type.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_COMMENT = 2;

    private final Context context;
    private ArrayList<HashMap<String, String>> videoData;
    private ArrayList<Comment> comments;
    /**
     * How many leading comments may carry the hot marker.
     */
    private int hotCount;
    private final Listener listener;
    private NewsDetailResponse detail;
    private final int newsId;
    private final DeleteResultListener deleteListener;
    private final String userId;
    private final CommentView commentView;
    private String title;
    /**
     * A value of 1 hides all comments by counting them as zero.
     */
    private final int discussClosed;
    private String abstractText;
    private String timeText;

    /**
     * A non-null detail fills the header at once through setDetail, with its attAbstract as the
     * abstract and its publishtime formatted as the time.
     */
    public VideoListAdapter(Context context, int columnId, ArrayList<HashMap<String, String>> videoData,
                            ArrayList<Comment> comments, int hotCount, Listener listener,
                            NewsDetailResponse detail, int newsId, DeleteResultListener deleteListener,
                            String userId, CommentView commentView, String imageUrl, String title,
                            int discussClosed, CollectionOperator collectOperator, String casNames) {
        this.context = context;
        this.videoData = videoData;
        this.comments = comments;
        this.hotCount = hotCount;
        this.listener = listener;
        this.newsId = newsId;
        this.deleteListener = deleteListener;
        this.userId = userId;
        this.commentView = commentView;
        this.title = title;
        this.discussClosed = discussClosed;
        if (detail != null) {
            setDetail(detail.attAbstract, DateUtils.formatTime(detail.publishtime), detail);
        }
    }

    /**
     * Doesn't notify; call notifyDataSetChanged after replacing the entries.
     */
    public void setVideoData(ArrayList<HashMap<String, String>> videoData) {
        this.videoData = videoData;
    }

    public void setDetail(String abstractText, String timeText, NewsDetailResponse detail) {
        this.abstractText = abstractText;
        this.timeText = timeText;
        this.detail = detail;
        // A blank detail title keeps the title given earlier, so the header falls back to it.
        if (detail != null && !StringUtils.isBlank(detail.title)) {
            this.title = detail.title;
        }
    }

    /**
     * Only the first hotCount comments can show the hot marker; like the other setters, this
     * doesn't redraw.
     */
    public void setComments(ArrayList<Comment> comments, int hotCount) {
        this.comments = comments;
        this.hotCount = hotCount;
    }

    /**
     * Only notify has an effect here: true redraws the list.
     */
    public void setCollectState(boolean collected, String countText, int collectState, boolean notify) {
        if (notify) {
            notifyDataSetChanged();
        }
    }

    private int headerCount() {
        // A header row exists when there is a detail or at least a non-blank title.
        return detail != null || !StringUtils.isBlank(title) ? 1 : 0;
    }

    private int videoCount() {
        return videoData == null ? 0 : videoData.size();
    }

    private int commentCount() {
        // With discussion closed the comment block is empty, even if comments were given.
        return comments == null || discussClosed == 1 ? 0 : comments.size();
    }

    @Override
    public int getCount() {
        // e.g. a header, 3 videos and 5 comments give 9 rows: row 0 is the header, rows 1 to 3 are
        // the videos, and rows 4 to 8 are comments 0 to 4.
        return headerCount() + videoCount() + commentCount();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position < headerCount() + videoCount()) {
            return TYPE_VIDEO;
        }
        return TYPE_COMMENT;
    }

    @Override
    public Object getItem(int position) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // Can be null when the header exists only because of a title.
                return detail;
            case TYPE_VIDEO:
                return videoData.get(position - headerCount());
            default:
                return comments.get(position - headerCount() - videoCount());
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id doesn't follow its item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                // Any convertView here came from a header row, since the view types keep recycled
                // rows apart.
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.video_header_item, parent, false);
                ((TextView) view.findViewById(R.id.video_header_title)).setText(title);
                ((TextView) view.findViewById(R.id.video_header_time)).setText(timeText);
                TextView abstractView = (TextView) view.findViewById(R.id.video_header_abstract);
                abstractView.setText(abstractText);
                // A blank abstract hides its view rather than leaving an empty line.
                abstractView.setVisibility(StringUtils.isBlank(abstractText) ? View.GONE : View.VISIBLE);
                return view;
            }
            case TYPE_VIDEO: {
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.video_entry_item, parent, false);
                final HashMap<String, String> entry = videoData.get(position - headerCount());
                ((TextView) view.findViewById(R.id.video_entry_title)).setText(entry.get("title"));
                // The listener is set on each bind so a recycled row reports its current entry's
                // url, not the one it showed before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDataEvent(entry.get("url"));
                        }
                    }
                });
                return view;
            }
            default: {
                View view = convertView != null ? convertView
                        : inflater.inflate(R.layout.video_comment_item, parent, false);
                // Index within comments; e.g. with a header and 3 videos, position 6 is comment 2.
                int index = position - headerCount() - videoCount();
                final Comment comment = comments.get(index);
                ((TextView) view.findViewById(R.id.e_comment_user)).setText(comment.getUserName());
                ((TextView) view.findViewById(R.id.comment_content)).setText(comment.getContent());
                ((TextView) view.findViewById(R.id.comment_time)).setText(DateUtils.formatTime(comment.getCreated()));
                // Both conditions are needed: e.g. with hotCount 2, a comment at index 3 that is
                // flagged hot shows no marker.
                view.findViewById(R.id.comment_hot).setVisibility(
                        comment.isHotComment() && index < hotCount ? View.VISIBLE : View.GONE);
                view.findViewById(R.id.comment_reply).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onReplySubmitted(comment);
                        }
                    }
                });
                View delete = view.findViewById(R.id.comment_delete);
                // Delete is offered only when userId is set, isn't "0" and equals the comment's
                // author id; a hidden view gets no clicks, so the listener set below fires only on
                // such comments.
                boolean own = userId != null && !"0".equals(userId) && userId.equals(comment.getUserID());
                delete.setVisibility(own ? View.VISIBLE : View.GONE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a fresh presenter that reports to commentView; the
                        // delete's outcome goes to deleteListener, and this adapter doesn't remove
                        // the row itself.
                        new CommentPresenter(commentView, ReaderApplication.getInstance())
                                .deleteComment(comment.getId(), userId, deleteListener);
                    }
                });
                return view;
            }
        }
    }
}
