/*
 * Shows one video news item with its details, related videos, comments and a bottom bar for
 * praise, share, collect and comment input. readArguments supplies ids that the presenters capture
 * in initViews. loadData then starts separate requests whose results come back through the view
 * callbacks in any order. Those callbacks all feed a single VideoListAdapter, built by whichever
 * callback arrives first and updated by the others. Hot and latest comments are held until both
 * lists have arrived and are then merged. The EventBus registration and the wake lock are paired
 * across onDestroy, onPause and onResume.
 */
package com.galvovex.product.newsdetail;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.ui.CommentActivity;
import com.galvovex.product.comment.view.CommentView;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.model.NewsApi;
import com.galvovex.product.newsdetail.model.PraiseManager;
import com.galvovex.product.newsdetail.adapter.VideoListAdapter;
import com.galvovex.product.newsdetail.presenter.CollectionOperator;
import com.galvovex.product.newsdetail.presenter.NewsDetailPresenter;
import com.galvovex.product.newsdetail.bean.NewsDetailResponse;
import com.galvovex.product.newsdetail.impl.NewsDetailPresenterImpl;
import com.galvovex.product.newsdetail.view.DeleteResultListener;
import com.galvovex.product.newsdetail.view.NewsDetailView;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.DateFormatter;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.util.NetworkUtils;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.digital.callback.ResultCallback;
import com.galvovex.product.digital.helper.ClickGuard;
import com.galvovex.product.widget.ListViewOfNews;
import com.galvovex.product.widget.TypefaceTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Serves as the view for the comment, detail and collect presenters and as the adapter's listener,
 * so the lists and buttons change only through the callbacks below.
 */
public class DetailVideoActivity extends CommentBaseActivity implements CommentView, VideoListAdapter.Listener, DeleteResultListener, NewsDetailView {
    /**
     * Filled from the detail response in showNewsDetail.
     */
    ArrayList<NewsDetailResponse.RelatedEntity> relatedList;
    private NewsDetailPresenter newsDetailPresenter;
    /**
     * The same instance is passed to every VideoListAdapter built here, so the activity and the
     * list share one collect presenter.
     */
    private CollectionOperator collectPresenter;//通过这个调用collect
    private int columnId;//栏目id
    private int newsId;//新闻或图集的id
    private String fullNodeName;//nodepath
    private String casNames;//栏目名
    private String imageUrl;//标题图
    /**
     * Read from the "isFromList" argument, defaulting to false when absent.
     */
    private boolean isFromList = false;//是否从列表点入详情

    //登录相关
    private String userId = "0";
    private String userName;

    //收藏相关
    private boolean collected;
    /**
     * 1 while collected and 0 otherwise. It is passed to toggleCollect so the presenter knows
     * which way to switch.
     */
    private int collectState = 0;
    /**
     * Set before toggleCollect and cleared in onCollectResult whatever the result, so only one
     * collect request runs at a time.
     */
    private boolean collectPending = false;
    /**
     * Sent with collect requests and adapter updates.
     */
    private String countText = "0";

    //点赞相关
    private boolean praised = false;
    /**
     * Taken from the "countPraise" argument when that key is present, otherwise left at 0.
     */
    private int praiseCount = 0;
    private PowerManager powerManager;
    /**
     * Created anew in each onResume and released in onPause.
     */
    private PowerManager.WakeLock wakeLock;
    //评论相关
    private boolean commentOpen = true;
    /**
     * Taken from the app's comment config. A value of 2 keeps both comment buttons hidden in
     * showNewsDetail.
     */
    private int auditType = 0;
    /**
     * When true, the comment input opens without the login check in onClick.
     */
    private boolean showAnonymous = false;
    private boolean showCount = true;
    /**
     * Both praise callbacks act only while this is non-null.
     */
    private Call priseCall;
    private int commentTotal = 0;
    private boolean commentHasMore = false;
    private ArrayList<Comment> mergedComments = new ArrayList<>();
    private ArrayList<Comment> hotComments = new ArrayList<>();
    private ArrayList<Comment> latestComments = new ArrayList<>();
    /**
     * This flag and latestLoaded gate the merge. showMergedComments resets both, so each refresh
     * waits for both lists again.
     */
    private boolean hotLoaded = false;
    private boolean latestLoaded = false;
    /**
     * Copied from the detail response. updateCommentVisibility treats 1 as closed.
     */
    private int discussClosedFlag = 0;
    private String title = "";

    //视频相关
    @Bind(R.id.video_videoview) JCVideoPlayerStandard vVideoView;
    @Bind(R.id.video_progress) MaterialProgressBar mProgressView;
    /**
     * Replaced wholesale by showVideoList.
     */
    private ArrayList<HashMap<String, String>> videoDataList = new ArrayList<HashMap<String, String>>();

    //排版相关
    private VideoListAdapter videoListAdapter;

    //底部
    @Bind(R.id.img_btn_detail_collect) public View collectBtn;
    @Bind(R.id.img_btn_detail_collect_cancle) public ImageButton collectCancleBtn;
    @Bind(R.id.img_btn_detail_share) public View shareBtn;
    @Bind(R.id.img_detail_praise) public ImageButton praiseBtn;
    @Bind(R.id.img_detail_praise_cancle) public ImageButton praiseCancleBtn;
    @Bind(R.id.img_btn_detail_speak) public View speakCommontBtn;
    @Bind(R.id.layout_detail_bottom) public RelativeLayout layoutBottom;
    @Bind(R.id.img_btn_comment_publish) public View commontBtn;
    @Bind(R.id.tv_detail_praise_num) public TypefaceTextView praiseNumTV;

    @Bind(R.id.tv_detailed_comment_num) TypefaceTextView commentNumText;
    @Bind(R.id.video_list) ListViewOfNews mListView;
    @Bind(R.id.content_view_audio) FrameLayout frame_audio;
    @Bind(R.id.img_btn_commont_viewer) View imgBtnCommontViewer;
    @Bind(R.id.comment_list_layout) LinearLayout commentListLayout;//评论布局
    @Bind(R.id.empty_layout) RelativeLayout empty_layout;

    @Override
    protected void initViews() {
        // EventBus hands any pending sticky event to a subscriber as soon as it registers, so
        // onPraiseMessage can run here. That is why the praise buttons must already be bound.
        EventBus.getDefault().register(this);
        //presenter
        newsDetailPresenter = new NewsDetailPresenterImpl(this, newsId, app, columnId);
        collectPresenter = new CollectionOperator(columnId, newsId, false, false, false);

        //初始化
        imgBtnCommontViewer.setVisibility(View.INVISIBLE);
        commontBtn.setVisibility(View.INVISIBLE);

        applyCommentNumStyle();

        // Releases every player before finishing so playback does not outlive the screen.
        vVideoView.backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JCVideoPlayer.releaseAllVideos();

                        finish();
                    }
                }
        );

        //comment
        commentPresenter = new CommentPresenter(this, app);

        //collect
        collectPresenter.attachView(this);

        //account
        loginAccount = loadAccount();
        if (loginAccount != null && loginAccount.getData() != null) {
            userId = loginAccount.getData().getUid();
            userName = loginAccount.getData().getUsername();
        }
        if (app != null && app.commentConfig != null) {
            auditType = app.commentConfig.getAuditType();
            showAnonymous = app.commentConfig.isShowAnonymous();
            showCount = app.commentConfig.isShowCount();
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout.
        if (showCount) {
            commentNumText.setVisibility(View.VISIBLE);
        } else {
            commentNumText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Paints the comment-count badge as a rounded shape in the theme color with white text.
     * Color.parseColor throws if themeColor is not a parsable color string.
     */
    private void applyCommentNumStyle() {
        Drawable backgroundDrawable = DrawableUtils.createRoundDrawable(
                Color.parseColor(themeColor),
                Color.parseColor(themeColor),
                0,
                0f,
                0f,
                40.0f);
        commentNumText.setBackgroundDrawable(backgroundDrawable);
        commentNumText.setTextColor(Color.WHITE);
    }

    /**
     * Each call below is independent, and its results arrive later through callbacks.
     * requestNewsDetail only asks for the collect state. recordRead is paired with recordExit in
     * onDestroy.
     */
    @Override
    protected void loadData() {
        newsDetailPresenter.requestData();
        loadCommentCount();//请求评论数
        requestNewsDetail();
        refreshPraiseState();


        ColumnCacheManager.getInstance(app).recordRead(newsId + "", casNames);
    }

    /**
     * Reads the locally stored praise state for this news id and shows the matching button.
     */
    private void refreshPraiseState() {
        //初始化"点赞按钮"
        praised = PraiseManager.getInstance().isPraised(newsId + "");
        updatePraiseButtons(praised);
    }

    /**
     * Missing keys leave Bundle defaults: 0 for ints, null for strings, false for isFromList.
     */
    @Override
    protected void readArguments(Bundle arguments) {
        if (arguments != null) {
            columnId = arguments.getInt("column_id");
            newsId = arguments.getInt("news_id");
            // A non-positive id is set to 0, so -5 becomes 0.
            if (newsId + "" == null || StringUtils.isBlank(newsId + "") || newsId <= 0)
                newsId = 0;
            fullNodeName = arguments.getString("fullNodeName");
            casNames = arguments.getString("casNames");
            imageUrl = arguments.getString("leftImageUrl");
            isFromList = arguments.getBoolean("isFromList", false);
            if (arguments.containsKey("countPraise")) {
                praiseCount = arguments.getInt("countPraise");
            }
        }
    }

    @Override
    public void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressView.setVisibility(View.GONE);
    }

    /**
     * Only the empty layout is shown; msg is not displayed.
     */
    @Override
    public void showEmptyView(String msg) {
        empty_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the thumbnail, or the default image when cover is blank. Playback starts by itself
     * only on Wi-Fi. On other networks the player is put in its normal state with the start button
     * showing, so the user must tap to play.
     */
    @Override
    public void playVideo(String url, String cover) {
        vVideoView.setUp(url, 0, "");
        if (!StringUtils.isBlank(cover))
            Glide.with(context).load(cover).centerCrop().placeholder(R.drawable.list_image_default).crossFade().into(vVideoView.thumbImageView);
        else {
            vVideoView.thumbImageView.setImageResource(R.drawable.list_image_default);
        }
        if (NetworkUtils.isWifi(context)) {
            vVideoView.startVideo();
        } else {
            vVideoView.changeUiToNormal();
            vVideoView.updateStartImage();
        }
        // Clears the library's static second-floor player field. onKeyDown checks getSecondFloor
        // to choose between backPress and finish.
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager.SECOND_FLOOR_JCVD = null;
    }

    /**
     * The first call builds the adapter with whatever detail and comments exist so far; the detail
     * may still be null. Later calls swap in the new video data.
     */
    @Override
    public void showVideoList(ArrayList<HashMap<String, String>> videoList) {
        videoDataList = videoList;
        if (videoListAdapter == null) {
            videoListAdapter = new VideoListAdapter(this, columnId, videoDataList, mergedComments, hotComments.size(), this, newsDetailResponse, newsId, this, userId, this,
                    imageUrl, title, discussClosedFlag, collectPresenter, casNames);
            mListView.setAdapter(videoListAdapter);
        } else {
            videoListAdapter.setVideoData(videoList);
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the latest list and merges only once the hot list has also arrived. For example, 2 hot
     * and 5 latest give 7 merged items with hotCount 2, and the first two are marked hot.
     */
    @Override
    public void setLatestComments(ArrayList<Comment> latest) {
        latestLoaded = true;
        latestComments.clear();
        mergedComments.clear();
        if (latest != null && latest.size() > 0) {
            latestComments.addAll(latest);
        }

        // Since latestLoaded was just set, this depends only on whether setHotComments has already
        // run for this round.
        if (hotLoaded && latestLoaded) {
            mergedComments = mergeComments(hotComments, latestComments);
            showMergedComments(mergedComments, hotComments.size());
        }
    }

    @Override
    public void setHotComments(ArrayList<Comment> hot) {
        hotLoaded = true;
        hotComments.clear();
        mergedComments.clear();
        if (hot != null) {
            hotComments.addAll(hot);
        }

        if (hotLoaded && latestLoaded) {
            mergedComments = mergeComments(hotComments, latestComments);
            showMergedComments(mergedComments, hotComments.size());
        }
    }

    @Override
    public void setCommentCount(int total, boolean hasMore) {
        commentTotal = total;
        commentHasMore = hasMore;
    }

    private NewsDetailResponse newsDetailResponse;

    @Override
    public void showNewsDetail(NewsDetailResponse response) {
        newsDetailResponse = response;
        if (auditType != 2) {
            commontBtn.setVisibility(View.VISIBLE);
            imgBtnCommontViewer.setVisibility(View.VISIBLE);
            updateCommentVisibility();
        } else {
            commontBtn.setVisibility(View.INVISIBLE);
            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
        }

        relatedList = response.getRelated();
        discussClosedFlag = response.discussClosed;
        title = response.title;
        String timeString = DateFormatter.formatContent(response.publishtime);

        if (videoListAdapter == null) {
            videoListAdapter = new VideoListAdapter(this, columnId, videoDataList, mergedComments, hotComments.size(), this, response, newsId, this, userId, this, imageUrl, response.title, response.discussClosed, collectPresenter, casNames);
            mListView.setAdapter(videoListAdapter);
        } else {
            // The formatted publish time reaches the adapter only on this update path. A new
            // adapter receives the raw response.
            videoListAdapter.setDetail(response.attAbstract + "", timeString, response);
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Precondition: newsDetailResponse is non-null. It is called only from showNewsDetail after
     * that field is assigned.
     */
    private void updateCommentVisibility() {
        // Only 1 closes comments. 0 and any other value leave them open.
        if (newsDetailResponse.discussClosed == 0) {
            commentOpen = true;
        } else if (newsDetailResponse.discussClosed == 1) {
            commentOpen = false;
        } else {
            commentOpen = true;
        }

        if (commentOpen) {
            // Requests the count again, so with comments open it is fetched twice: once from
            // loadData and once here.
            loadCommentCount();
            imgBtnCommontViewer.setVisibility(View.VISIBLE);
            commontBtn.setVisibility(View.VISIBLE);
        } else {
            imgBtnCommontViewer.setVisibility(View.INVISIBLE);
            commontBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets both load flags first, so a later refresh merges only after both lists come in again.
     * A new adapter built here gets null video data until showVideoList supplies it.
     */
    private void showMergedComments(ArrayList<Comment> comments, int hotCount) {
        latestLoaded = false;
        hotLoaded = false;
        LogUtil.d(tag, tag + ":mCommentData:" + comments.size());
        if (videoListAdapter == null) {
            videoListAdapter = new VideoListAdapter(this, columnId, null, comments, hotCount,
                    this, newsDetailResponse, newsId, this, userId, this, imageUrl, title, discussClosedFlag, collectPresenter, casNames);
            mListView.setAdapter(videoListAdapter);
        } else {
            videoListAdapter.setComments(comments, hotCount);
            videoListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns an empty list if either input is null. Otherwise it returns hot comments first, each
     * flagged hot on the shared Comment objects, followed by all latest comments, without removing
     * duplicates.
     */
    private ArrayList<Comment> mergeComments(ArrayList<Comment> hot,
                                             ArrayList<Comment> latest) {
        ArrayList<Comment> mergedCommentList = new ArrayList<>();
        if (hot == null || latest == null)
            return mergedCommentList;
        int s = hot.size();
        for (int i = 0; i < s; i++) {
            hot.get(i).setIsHotComment(true);
            mergedCommentList.add(hot.get(i));
        }
        mergedCommentList.addAll(latest);
        return mergedCommentList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed without calling super. While a second-floor player shows it goes to
        // JCVideoPlayerStandard.backPress() instead of finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("DetailVideoActivity", "onKeyDown: currentScreen:" + (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager.getSecondFloor() != null));
            if (fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager.getSecondFloor() != null) {
                JCVideoPlayerStandard.backPress();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ClickGuard drops rapid repeat taps on every bound view. A tap on the empty layout reaches
     * the default case and does nothing.
     */
    @OnClick({R.id.lldetail_back, R.id.img_detail_praise, R.id.img_btn_commont_viewer, R.id.img_btn_detail_share, R.id.img_btn_detail_collect, R.id.img_btn_detail_collect_cancle, R.id.img_btn_detail_speak,
            R.id.img_btn_comment_publish, R.id.empty_layout})
    public void onClick(View v) {
        if (ClickGuard.isFastClick())
            return;
        switch (v.getId()) {
            case R.id.lldetail_back:
                finish();
                break;
            case R.id.img_btn_comment_publish:
            case R.id.img_btn_detail_speak:
                // Reloads the account on each tap so a login made since initViews counts.
                loginAccount = loadAccount();
                // With anonymous comments allowed, the input opens without a login. Otherwise a
                // missing account shows a toast and opens the login screen.
                if (showAnonymous) {
                    startCommentInput();
                    setInputVisible(false);
                    inputController.show();
                } else {
                    if (loginAccount != null) {// 弹出评论父布局
                        startCommentInput();
                        setInputVisible(false);
                        inputController.show();
                    } else {
                        ToastUtil.show(context, "请先登录");
                        startActivity(new Intent(context, NewLoginActivity.class));
                    }
                }
                break;
            case R.id.img_btn_commont_viewer:    // 查看更多
                openCommentActivity(false);
                break;
            case R.id.img_detail_praise:
                praiseNews();
                break;
            case R.id.img_btn_detail_share:
                onShareClicked();
                break;
            case R.id.img_btn_detail_collect:
            case R.id.img_btn_detail_collect_cancle:
                // Collect checks the app-wide isLogin flag, not the loaded account used by the
                // comment path.
                if (ReaderApplication.isLogin) {//判断是否登录
                    if (!collectPending) {
                        collectPending = true;
                        // Passes the current collectState so the presenter toggles from the shown
                        // state. onCollectResult then clears collectPending.
                        collectPresenter.toggleCollect(app.collectBaseUrl, imageUrl, userId, ReaderApplication.deviceId, countText, newsId, collectState);
                    } else {
                        ToastUtil.show(context, "正在处理请稍后");
                    }
                } else {//跳转登录
                    startActivity(new Intent(context, NewLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Praise works only one way here: once praised, later taps only show a toast. The local userId
     * shadows the field and is taken from the member's uid, falling back to "0".
     */
    private void praiseNews() {
        if (!praised) {//未赞，进行点赞
            int journalId = 0;
            Account loginAccount = loadAccount();
            Log.i(tag, tag + "-account-" + new Gson().toJson(loginAccount));
            String userId = "0";
            if (loginAccount != null) {
                userId = loginAccount.getMember().getUid();
            }
            priseCall = NewsApi.getInstance().praise(userId, newsId + "", journalId, new ResultCallback<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String s) {
                    if (priseCall != null) {
                        Log.i(tag, tag + "-dealPrise-onSuccess:" + s);
                        // Only a body of exactly "true" counts as success. It records action code
                        // 1, stores the id through PriseProvider, swaps the buttons and asks the
                        // detail presenter for fresh data.
                        if (s != null && s.equals("true")) {
                            ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + newsId, 0, 1, null);//1：点赞 2：分享
                            Uri uri = PriseProvider.CONTENT_URI;
                            ContentValues values = new ContentValues();
                            values.put("PRISED_NEWSID", newsId);
                            getContentResolver().insert(uri, values);

                            praised = true;
                            updatePraiseButtons(praised);

                            if (newsDetailPresenter != null) {
                                newsDetailPresenter.requestData();
                            }
                            ToastUtil.show(context, getResources().getString(R.string.prise_sucess));
                        } else {
                            ToastUtil.show(context, getResources().getString(R.string.prise_failed));
                        }
                    }
                }

                @Override
                public void onFail(String s) {
                    if (priseCall != null) {
                        Log.i(tag, tag + "-dealPrise-onFail:" + s);
                        ToastUtil.show(context, getResources().getString(R.string.prise_failed));
                    }
                }
            });
        } else {//已赞
            ToastUtil.show(context, "您已经点过赞了");
        }
    }

    /**
     * Exactly one of the two buttons is visible at a time. The praised button is tinted only when
     * useColorFilter is set.
     */
    public void updatePraiseButtons(boolean praised) {
        //已点赞 || 未点赞
        praiseBtn.setVisibility(praised ? View.GONE : View.VISIBLE);
        praiseCancleBtn.setVisibility(praised ? View.VISIBLE : View.GONE);

        if (useColorFilter) {
            praiseCancleBtn.setColorFilter(DrawableUtils.getFilterColor());
        }
    }

    /**
     * Uses the same keys as openCommentActivity but forces isInput to true. The title falls back
     * to "" while the detail has not loaded. The fullNodeName key carries casNames.
     */
    private void startCommentInput() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isInput", true);
        arguments.putInt("newsid", newsId);
        arguments.putInt("source", 0);
        arguments.putInt("type", 0);
        arguments.putBoolean("isPdf", false);
        arguments.putString("imageUrl", imageUrl);
        if (newsDetailResponse != null && !StringUtils.isBlank(newsDetailResponse.title)) {
            arguments.putString("title", newsDetailResponse.title);
        } else {
            arguments.putString("title", "");
        }
        arguments.putString("fullNodeName", casNames);
        launchCommentInput(arguments);
    }


    /**
     * A null target is passed straight on to ShareHelper.share.
     */
    public void onShareClicked() {
        shareNews(null);
    }

    /**
     * The share is counted in both recorders even when the detail is missing, but the share sheet
     * opens only once the detail has loaded. shareWhich is passed through to ShareHelper
     * unchanged.
     */
    public void shareNews(final String shareWhich) {
        ColumnCacheManager.getInstance(app).recordShare(newsId + "", casNames);
        ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + newsId, 0, 2, null);//1：点赞 2：分享

        if (newsDetailResponse != null) {
            final String shareLinkUrl;

            // Without a url2 template the link is empty. Otherwise it is url2 + "?data=" + the
            // encoded payload from buildShareData.
            if (null != app && null != app.appConfig && !StringUtils.isBlank(app.appConfig.getShareTemplate().getUrl2())) {
                shareLinkUrl = app.appConfig.getShareTemplate().getUrl2() + "?data=" + buildShareData(true);
            } else {
                shareLinkUrl = "";
            }

            // Loads a 99 by 99 bitmap in the background and hands it to ShareHelper when ready.
            // share() is called right after the load starts, without waiting for it.
            Glide.with(this).load(imageUrl).asBitmap().into(
                    new SimpleTarget<Bitmap>(99, 99) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            ShareHelper.getInstance(context).setShareImage(resource);
                        }
                    }
            );
            ShareHelper.getInstance(this).share(newsDetailResponse.title, newsDetailResponse.subtitle.toString(), "", imageUrl, shareLinkUrl, shareWhich);
        }
    }

    /**
     * Builds a JSON payload for the share link, with articleType fixed at 2 and linkId at 0, and
     * encodes its bytes with ParamEncoder. Any exception is printed and an empty string is
     * returned. userId here comes from getId(), unlike the uid used elsewhere.
     */
    private String buildShareData(boolean isShare) {
        String shareData = "";
        String userId = "0";
        loginAccount = loadAccount();
        if (loginAccount != null && loginAccount.getData() != null) {
            userId = loginAccount.getData().getId();
            userName = loginAccount.getData().getUsername();
        }

        try {
            JsonObject shareJson = new JsonObject();
            shareJson.addProperty("articleId", newsId);
            shareJson.addProperty("rootUrl", app.rootUrl);
            shareJson.addProperty("articleType", 2);
            shareJson.addProperty("colId", columnId);
            shareJson.addProperty("siteId", app.siteId);
            shareJson.addProperty("linkId", 0);
            shareJson.addProperty("isShare", isShare);
            shareJson.addProperty("userId", userId);
            shareJson.addProperty("userName", userName);
            shareJson.addProperty("appId", getString(R.string.app_Id));
            shareData = ParamEncoder.encode(shareJson.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareData;
    }

    /**
     * Dereferences newsDetailResponse, so it needs the detail to have loaded. The viewer button
     * that calls it is made visible only in showNewsDetail.
     */
    public void openCommentActivity(boolean isInput) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle arguments = new Bundle();
        arguments.putBoolean("isInput", isInput);
        arguments.putInt("newsid", newsId);
        arguments.putInt("source", 0);
        arguments.putInt("type", 0);
        arguments.putBoolean("isPdf", false);
        arguments.putString("imageUrl", imageUrl);
        arguments.putString("title", newsDetailResponse.title);
        arguments.putString("fullNodeName", casNames);
        intent.putExtras(arguments);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The unregister here balances the register in initViews. recordExit closes the recordRead
        // made in loadData.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        JCVideoPlayer.releaseAllVideos();
        ColumnCacheManager.getInstance(app).recordExit(newsId + "", casNames);
    }

    /**
     * When set, the next onResume clears it and releases the player.
     */
    private boolean videoNeedsResume;

    /**
     * Releasing the player stops playback while the screen is hidden. The wake lock taken in
     * onResume is let go here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        vVideoView.release();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    /**
     * Builds and acquires a new bright-screen wake lock on every resume. This keeps the display on
     * while the video screen is visible, and onPause releases it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DetailVideoActivity");
        wakeLock.acquire();
        if (videoNeedsResume) {
            videoNeedsResume = false;
            vVideoView.release();
        }
    }

    /**
     * Asks the collect presenter for the current state. The answer comes back through
     * setCollectState.
     */
    private void requestNewsDetail() {
        collectPresenter.checkCollectState(app.collectBaseUrl, userId, newsId, ReaderApplication.deviceId, countText);
    }

    @Override
    protected void onCreateExtra(Bundle savedInstanceState) {

    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    protected boolean hasMenu() {
        return false;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailvideo;
    }

    /**
     * Swipe-back closes the screen with a slide animation only in portrait. In landscape it
     * returns false and the screen stays.
     */
    @Override
    public boolean onSwipeBack(float velocityX, float velocityY) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void disableCollectButtons() {
        collectBtn.setClickable(false);
        collectCancleBtn.setClickable(false);
    }

    @Override
    public void setCollectState(boolean isCollect) {
        collectBtn.setClickable(true);
        collectCancleBtn.setClickable(true);
        if (isCollect) {
            collected = true;
            collectState = 1;
            collectBtn.setVisibility(View.GONE);
            collectCancleBtn.setVisibility(View.VISIBLE);
            if (useColorFilter)
                collectCancleBtn.setColorFilter(DrawableUtils.getFilterColor());
            if (null != videoListAdapter) {
                videoListAdapter.setCollectState(collected, countText, collectState, false);
            } else {
                LogUtil.e("test55", "====adapter空812");
                messageHandler.sendEmptyMessageDelayed(1, 1000);//延时调用
            }
        } else {
            collected = false;
            collectState = 0;
            collectBtn.setVisibility(View.VISIBLE);
            collectCancleBtn.setVisibility(View.GONE);
            if (videoListAdapter != null) {
                videoListAdapter.setCollectState(collected, countText, collectState, false);
            }
        }
    }

    @Override
    public void onCollectResult(String result) {
        if (!StringUtils.isBlank(result)) {
            if ("true".equals(result)) {
                ColumnCacheManager.getInstance(app).recordCollect(newsId + "", casNames);
                MobclickAgent.onEvent(context, "android_collect_news", fullNodeName);
                if (collected) {
                    ToastUtil.show(context, "已从我的收藏中移除");
                    collectBtn.setVisibility(View.VISIBLE);
                    collectCancleBtn.setVisibility(View.GONE);
                    collected = false;
                    collectState = 0;
                } else {
                    ToastUtil.show(context, "收藏成功");
                    collectBtn.setVisibility(View.GONE);
                    collectCancleBtn.setVisibility(View.VISIBLE);
                    collected = true;
                    collectState = 1;
                    MobclickAgent.onEvent(context, "add2Fav");
                }
                if (videoListAdapter != null) {
                    videoListAdapter.setCollectState(collected, countText, collectState, false);
                }
            }
        }
        collectPending = false;
    }

    @Override
    public void onDeleteResult(String result) {
        if (!DateFormatter.isEmpty(result)) {
            newsDetailPresenter.requestData();
            ToastUtil.show(context, "删除成功");
        } else {
            ToastUtil.show(context, "删除失败");
        }
    }

    @Override
    public void onReplySubmitted(Object item) {
        Comment parent = (Comment) item;
        String content = "回复 " + DensityUtil.formatUserName(parent.getUserName());
        submitComment(parent.getId(), "" + newsId, "0", content);
        startCommentInput();
        setInputVisible(true);
        inputController.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPraiseMessage(EventMessage.PraiseMessage praiseMessage) {
        Log.i("DetailVideoActivity", "onPraiseMessage: Message");
        //接收点赞状态
        if (praiseMessage != null) {
            updatePraiseButtons(praiseMessage.isPraise);
        }
        EventBus.getDefault().removeStickyEvent(praiseMessage);
    }

    @Override
    public void onDataEvent(String content) {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Message 1 retries the adapter update that setCollectState could not do. The handler uses the
     * looper of the thread that builds the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (null != videoListAdapter) {
                    videoListAdapter.setCollectState(collected, countText, collectState, false);
                }
            }
        }
    };

    /**
     * Fetches the comment count for this news id. A non-empty answer replaces the badge text; a
     * failure sets it to "0". It is called from loadData and again from updateCommentVisibility.
     */
    public void loadCommentCount() {
        NewsApi.getInstance().getCommentCount(app.commentBaseUrl, newsId, 0, new ResultCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String numberStr) {
                if (numberStr != null && numberStr.length() > 0) {
                    commentNumText.setText(numberStr);
                }
            }

            @Override
            public void onFail(String message) {
                if (commentNumText != null)
                {
                    commentNumText.setText("0");
                }
            }
        });
    }
}
