/*
 * Shows a live report's posts as text rows. onCreateView reads the arguments, wires the list and
 * starts the first load. setSortOrder reloads the posts in the new order. Each reply is parsed
 * into a LivingResponse, turned into rows, and, once parsed, posted on EventBus while the fragment
 * is attached.
 */
package com.galvovex.product.newsdetail.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.bean.LiveDetailMessage;
import com.galvovex.product.http.HttpUtil;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The "直播" tab of the live screen: loads the live report ("seeLiving", article "newsid") from
 * the news server (getLiveDetail), lists its posts in the chosen order, and posts the detail as a
 * LiveDetailMessage for the screen's player and status. A fling on the list goes to the activity
 * when it is a FlingListener.
 */
public class DetailLivingFragment extends Fragment {

    /** Told of a fling on the posts; true when it was handled. */
    public interface FlingListener {
        boolean onFling(float velocityX, float velocityY);
    }

    private SeeLiving seeLiving;
    private int newsId;
    /** 0: newest post first, 1: oldest first. */
    private int sortOrder = 0;
    private ListView listView;
    private TextView emptyView;
    private ArrayAdapter<String> adapter;
    /**
     * The adapter's backing list; show clears and refills it in place, so the same ArrayAdapter
     * sees the new rows after notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.detail_living_fragment, container, false);
        Bundle args = getArguments();
        if (args != null) {
            seeLiving = (SeeLiving) args.getSerializable("seeLiving");
            newsId = args.getInt("newsid");
        }
        listView = (ListView) root.findViewById(R.id.living_list);
        emptyView = (TextView) root.findViewById(R.id.living_empty);
        // The empty view is shown whenever rows is empty, including before the first reply
        // arrives.
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(getActivity(), R.layout.living_post_item, R.id.living_post_text, rows);
        listView.setAdapter(adapter);
        final GestureDetector detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a rightward fling faster than 1000 and more than twice as fast horizontally
                // as vertically is passed on. For example, (1500, 600) qualifies, while (1500,
                // 800) does not because 1500 is below 1600; any leftward fling is dropped.
                if (velocityX > 1000 && Math.abs(velocityX) > 2 * Math.abs(velocityY)
                        && getActivity() instanceof FlingListener) {
                    return ((FlingListener) getActivity()).onFling(velocityX, velocityY);
                }
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This returns true only when the detector reports the event handled, so ordinary
                // scrolling still reaches the ListView.
                return detector.onTouchEvent(event);
            }
        });
        loadLiveDetail();
        return root;
    }

    /** 0 lists the newest post first, 1 the oldest first; the posts are loaded again. */
    public void setSortOrder(int order) {
        sortOrder = order;
        loadLiveDetail();
    }

    private void loadLiveDetail() {
        ReaderApplication app = ReaderApplication.getInstance();
        // A non-blank fileId from the report wins; otherwise the article id is used for both. For
        // example, with fileId null and newsId 42 the query has fileId=42&newsId=42.
        String fileId = seeLiving != null && !StringUtils.isBlank(seeLiving.fileId) ? seeLiving.fileId : String.valueOf(newsId);
        final String url = app.apiUrl + "getLiveDetail?fileId=" + fileId + "&newsId=" + newsId + "&order=" + sortOrder;
        HttpUtil.getAsync(url, new HttpUtil.TextReply() {
            @Override
            public void onReply(String body) {
                show(body);
            }
        });
    }

    private void show(String body) {
        LivingResponse response = null;
        // A null body from a failed request and malformed JSON both leave response null.
        if (body != null) {
            try {
                response = new Gson().fromJson(body, LivingResponse.class);
            } catch (JsonSyntaxException e) {
                response = null;
            }
        }
        // Rows are rebuilt from scratch on every reply, so posts from an earlier load or an
        // earlier order never linger.
        rows.clear();
        if (response != null && response.getList() != null) {
            for (LivingResponse.ItemEntity item : response.getList()) {
                // Each row reads "user  time", a newline, then the content; the user part is
                // dropped when the user is blank.
                String head = StringUtils.isBlank(item.getUser()) ? "" : item.getUser() + "  ";
                rows.add(head + DateUtils.formatTime(item.getPublishtime()) + "\n" + item.getContent());
            }
        }
        if (rows.isEmpty() && emptyView != null) {
            emptyView.setText("暂无直播内容");
        }
        // An unparsable or failed reply ends here, so no LiveDetailMessage is posted for it.
        if (response == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A reply that arrives after the fragment has been detached does not post its detail to
        // the screen.
        if (isAdded()) {
            EventBus.getDefault().post(new LiveDetailMessage(response));
        }
    }
}
