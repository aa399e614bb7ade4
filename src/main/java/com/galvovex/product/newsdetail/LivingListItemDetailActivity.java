package com.galvovex.product.newsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.base.CommentBaseActivity;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.digital.callback.CallBackListener;
import com.galvovex.product.digital.util.ClickUtils;
import com.galvovex.product.share.ShareHelper;
import com.galvovex.product.home.bean.EventMessage;
import com.galvovex.product.home.bean.LiveDetailMessage;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.beans.ResultBean;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.bean.CountsBean;
import com.galvovex.product.newsdetail.bean.LivingResponse;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.newsdetail.presenter.CollectionOperator;
import com.galvovex.product.newsdetail.service.PriseService;
import com.galvovex.product.newsdetail.service.PriseStateHelper;
import com.galvovex.product.newsdetail.view.DeleteResultListener;
import com.galvovex.product.newsdetail.fragments.DetailLivingFragment;
import com.galvovex.product.provider.PriseProvider;
import com.galvovex.product.util.ActionRecorder;
import com.galvovex.product.util.ColumnCacheManager;
import com.galvovex.product.util.DateUtils;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.LogoTransformation;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.codec.ParamEncoder;
import com.galvovex.product.view.NewUIRoundImageView;
import com.galvovex.product.view.SelfadaptionImageView;
import com.galvovex.product.widget.TypefaceTextView;
import com.galvovex.product.widget.hipraiseanimationlib.BitmapPraise;
import com.galvovex.product.widget.hipraiseanimationlib.DrawFinishCallback;
import com.galvovex.product.widget.hipraiseanimationlib.HiPraiseAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 直播-直播详情
 */
public class LivingListItemDetailActivity extends CommentBaseActivity implements View.OnClickListener,DeleteResultListener,DetailLivingFragment.FlingListener {

    /**
     * Banner image at the top of the header. It is looked up by id in initView rather than bound,
     * gets ratio 3 there, and Glide loads bannerUrl into it from updateLiveLayout and
     * handleTipStatus.
     */
    public static SelfadaptionImageView headerImage;
    /**
     * Live status from the latest response, -1 until onLiveDetail sets it. The values 0 to 4 pick
     * the branches in updateLiveLayout and updateStatusView; -1 matches none of them. The close
     * and mode-switch paths check it against 0 before they show the switch-mode button.
     */
    private int liveStatus=-1;
    private boolean fullScreen;
    /**
     * Captured once in initView and then mutated in place: setVideoLayoutHeight and setVideoMode
     * change only its height. exitFullScreen puts this same object back after enterFullScreen has
     * replaced it with match-parent params, so the header returns to its last non-fullscreen
     * height.
     */
    private ViewGroup.LayoutParams videoLayoutParams;

    /**
     * The activity's own argument bundle. setupViewPager adds the comment tab's keys to it and
     * passes it as that fragment's arguments.
     */
    private Bundle bundle;
    /**
     * Stream address for the player. onLiveDetail sets it to the CDN URL and replaces it with the
     * record URL when the status is 3. Every setVideoPath call in this class reads it.
     */
    private String playUrl;
    private VideoClickListener clickListener;
    @Bind(R.id.video_layout)
    FrameLayout videoLayout;
    @Bind(R.id.PLVideoView)
    PLVideoView mVideoView;
    @Bind(R.id.left_bottom_back)
    ImageView left_bottom_back;
    @Bind(R.id.live_title)
    TextView liveTitle;
    @Bind(R.id.living_start_time)
    TypefaceTextView living_start_time;
    @Bind(R.id.player_button_play)
    ImageView playBtn;
    @Bind(R.id.player_button_fullScreen)
    ImageView fullScreenBtn;
    @Bind(R.id.player_seekbar_process)
    SeekBar playSeekBar;
    @Bind(R.id.player_icon_close_bottom)
    ImageView closeBtn;
    @Bind(R.id.player_bottombar)
    LinearLayout playCtrlLayout;
    @Bind(R.id.palyer_switchmode_button)
    TextView switchmodeBtn;
    /**
     * The wake lock is created in onCreate. Each acquire is guarded by !isHeld() and each release
     * by isHeld(), so the lock is held at most once at a time and released at most once.
     */
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    @Bind(R.id.layout_error_404)
    LinearLayout layout_error_404;

    @Bind(R.id.tablayout)
    TabLayout mTablayout;
    @Bind(R.id.question_viewPager)
    ViewPager mViewPager;
    /**
     * The pager holds exactly two fragments in tab order: detailFragment at index 0 and
     * commentFragment at index 1. onFling and LivingPagerAdapter depend on this order.
     */
    private LivingPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private DetailLivingFragment detailFragment;
    private LiveCommentListFragment commentFragment;


    @Bind(R.id.is_play_layout)
    LinearLayout isContinuePlayLayout;
    @Bind(R.id.playback_tag)
    View playback_tag;
    @Bind(R.id.play_stop_layout)
    FrameLayout play_stop_layout;
    @Bind(R.id.md_pro_living_progressbar)
    MaterialProgressBar progressBar;
    @Bind(R.id.btn_is_play)
    TextView goOnPlay;
    @Bind(R.id.btn_order)
    TypefaceTextView btn_order;//正序倒序
    @Bind(R.id.see_list_item_detail_comment)
    RelativeLayout seeListItemDetailComment;//评论按钮
    @Bind(R.id.see_list_item_detail_share)
    ImageView seeListItemDetailShare;//分享按钮


    @Bind(R.id.live_detail_top_logo)
    NewUIRoundImageView topLogoView;
    @Bind(R.id.live_detail_top_name)
    TextView topNameView;
    @Bind(R.id.switch_mode_btn)
    ImageView switchBtn;


    private String bannerUrl;
    private String titleImageUrl;

    private LivingResponse livingResponse;
    /**
     * Type from the arguments, then from each response. updateByResponse maps 0 to the image/text
     * layout and 1, 2 or 3 to the video and audio player layout; the video-tap and empty-URL
     * checks test for 1 to 3 the same way.
     */
    private int liveType = -1;//直播类型

    /**
     * Starts from appConfig.continuePlay in loadData. The continue-play button sets it to true.
     * resumePlayback reads it to decide between starting playback and showing the continue-play
     * prompt.
     */
    private boolean continuePlay;


    /**
     * Deserialized from the "seeLiving" argument. Its fileId keys the comment tab, the share
     * records and the share link, and the 404 view in showError.
     */
    private SeeLiving seeLiving;
    private int columnId;


    /**
     * Article id from the "newsid" argument, 0 when the key is missing. It keys praise state,
     * collect requests, view/leave records and the detail fragment.
     */
    private int newsId;
    // 按钮禁用分别显示
    @Bind(R.id.img_detail_praise)
    ImageView img_detail_praise;
    @Bind(R.id.img_detail_praise_cancle)
    ImageView img_detail_praise_cancle;

    @Bind(R.id.praise_animation)
    HiPraiseAnimationView praise_animation;

    @Bind(R.id.see_list_item_detail_collect)
    public View collectBtn;
    @Bind(R.id.isee_list_item_detail_collect_cancle)
    public ImageButton collectCancleBtn;

    /**
     * Rebuilt on each successful praise by showPraiseAnimation. praiseHandler adds this same
     * instance to the animation view again on each tick.
     */
    private BitmapPraise praiseAnimator;
    /**
     * Sort direction that toggleOrder flips. The first tap sets it to false and sends sort order 1
     * to the detail fragment.
     */
    private boolean ascending = true;
    /**
     * Both come from readerApp.commentConfig in initView and keep these defaults when there is no
     * config. showAnonymous lets the comment button open the input box without a logged-in
     * account.
     */
    private int auditType =0;
    private boolean showAnonymous =false;

    private int discussClosed =0;//是否显示评论按钮，1-不显示  其他-显示

    @Bind(R.id.livestatus)
    TextView liveStatusView;


    /**
     * Set by onConfigurationChanged. setVideoMode resizes the header only while this is false, so
     * a mode change in landscape keeps the current size.
     */
    private boolean landscape=false;
    /**
     * Cleared by audio mode (setVideoMode(1)). onResume then returns before it touches the player,
     * so returning to the screen does not resume video in audio mode.
     */
    private boolean autoPlay = true;
    /**
     * Starts true and follows every start, pause and stop. onLiveDetail rebuilds the player layout
     * only while this is true, so a new status message does not restart a player the user paused
     * or closed.
     */
    private boolean playing = true;

    /**
     * praised mirrors the stored praise state for newsId. praiseCount counts animation ticks up to
     * maxPraiseCount; the handler resets it to 0 once the run ends.
     */
    private boolean praised =false;
    private int maxPraiseCount = 7;
    private int praiseCount = 0;

    /**
     * Bitmaps keyed by drawable resource id and held softly, so the system can reclaim them under
     * memory pressure and getPraiseBitmap decodes them again.
     */
    private SparseArray<SoftReference<Bitmap>> bitmapCache = new SparseArray<>();


    private CollectionOperator presenter;
    @Bind(R.id.collect_layout)View collectLayout;
    /**
     * collected and collectStatus always change together (false/0, true/1). collectStatus tells
     * presenter.collect which way to toggle. collecting blocks a second request until
     * onCollectResult clears it.
     */
    private boolean collected =false;
    private String sourceType="1";
    private boolean collecting =false;

    private String categoryNames;
    private String shareContent;
    private String nodeName;
    private String imageUrl;
    private String shareUrl;
    /**
     * "0" stands for no logged-in user. initView, onResume and the collect click refresh it from
     * account.getData().getUid().
     */
    private String userId = "0";
    private String pendingUserId ="0";
    private String userName = "";
    private Account account;
    /**
     * Mirror of collected as an int (0 or 1), set by setCollectState and onCollectResult and
     * passed to presenter.collect.
     */
    private int collectStatus =0;

    /**
     * Drives the praise burst on the main thread. Message 1 adds one praise bitmap and schedules
     * itself again 200 ms later. Message 2 removes any pending message 1.
     */
    @SuppressLint("HandlerLeak")
    private Handler praiseHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 1:
                    // Trace with maxPraiseCount 7: ticks 1 to 7 each add a bitmap, about 1.2 s
                    // apart from first to last. Tick 8 raises the count to 8, which is above 7, so
                    // it sends message 2 and resets the count to 0.
                    praiseCount++;
                    if (praiseCount <= maxPraiseCount)
                    {
                        praise_animation.addPraise(praiseAnimator);
                        // Obtained from this same handler, so removeMessages(1) in case 2 can
                        // cancel it.
                        sendMessageDelayed(praiseHandler.obtainMessage(1), 200);
                        return;
                    }
                    else
                    {
                        sendMessage(praiseHandler.obtainMessage(2));
                        praiseCount = 0;
                        return;
                    }

                case 2:
                    removeMessages(1);
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on a little longer after release, and SCREEN_BRIGHT
        // keeps it at full brightness during playback. The lock is only created here; playback
        // code acquires it.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "LivingListItemActivity");
    }

    @Override
    public void showError(final String err) {
        if(!StringUtils.isBlank(seeLiving.fileId)){
            if(seeLiving.fileId.equals("0")){
                layout_error_404.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        this.bundle  = bundle;
        this.seeLiving = (SeeLiving) bundle.getSerializable("seeLiving");
        this.columnId = bundle.getInt("column_id");
        this.nodeName =bundle.getString("fullNodeName","");
        this.categoryNames = bundle.getString("casNames");
        this.liveType = bundle.getInt("liveType",-1);
        this.newsId = bundle.getInt("newsid");
        this.titleImageUrl = bundle.getString("titleImageUrl");
    }

    @Override
    protected void initView() {
        // The presenter is built with newsId, so parseArguments must have run before this. Its
        // results come back through this activity's collect callbacks.
        presenter = new CollectionOperator(-1, newsId, false, false, false);
        presenter.attachView(this);
        commentPresenter = new CommentPresenter(this, readerApp);

        liveTitle.setText(seeLiving.title);

        // Color.parseColor throws IllegalArgumentException on a malformed themeColor. The same
        // theme color colors the tab indicator, the selected tab text, the buttons and the status
        // badges.
        mTablayout.setSelectedTabIndicatorColor(Color.parseColor(themeColor));
        mTablayout.setTabTextColors(getResources().getColor(R.color.text_color_333), Color.parseColor(themeColor));

        headerImage = (SelfadaptionImageView) findViewById(R.id.header_image);
        headerImage.setRatio(3);

        // Saved before any resize so the same params object can be reused by the height setters
        // and by exitFullScreen.
        videoLayoutParams = videoLayout.getLayoutParams();

        account = getAccountInfo();

        // This path reads the uid from getData(); praise reads it from getMember() instead.
        if(account!= null && account.getData()!=null){
            userId = account.getData().getUid();
        }

        if(readerApp!=null){
            //取直播logo
            if(!StringUtils.isBlank(readerApp.logoUrl)){
                // The logo goes through LogoTransformation and shows R.drawable.icon while it
                // loads. Without a logo URL the icon is used as the background directly.
                Glide.with(this).load(readerApp.logoUrl).asBitmap().centerCrop().transform(new BitmapTransformation[]{new LogoTransformation(mContext)})
                        .placeholder(R.drawable.icon)
                        .into(topLogoView);
            }else{
                topLogoView.setBackgroundResource(R.drawable.icon);
            }
        }
        //取主名，没有则用应用名
        if(!StringUtils.isBlank(readerApp.mainName)){
            topNameView.setText(readerApp.mainName);
        }else{
            topNameView.setText(mContext.getResources().getString(R.string.app_name));
        }

        // Must come after the views are bound: it styles goOnPlay, progressBar, btn_order and, in
        // gray mode, topLogoView.
        initButtonStyle();

        setupViewPager();

        // Defaults stay (auditType 0, showAnonymous false) when the app or its comment config is
        // missing.
        if(readerApp !=null && readerApp.commentConfig!=null){
            auditType = readerApp.commentConfig.getAuditType();
            showAnonymous = readerApp.commentConfig.isShowAnonymous();
        }

        // No response has arrived yet (liveStatus is -1, livingResponse is null), so the banner
        // layout is shown first with a null bannerUrl. onLiveDetail switches the layout once a
        // LiveDetailMessage is received.
        updateLiveLayout(0,liveStatus);

        // The presenter reports the result through setCollectState; onResume repeats the check so
        // a login on another screen is picked up.
        checkCollectState();
    }

    private void checkCollectState(){
        presenter.checkCollect(readerApp.appKey, userId, newsId, ReaderApplication.siteCode, sourceType);
    }

    private void initButtonStyle(){
        // The continue-play button gets a solid theme-colored background and the order button an
        // outlined gray one. In gray mode the logo is passed through the gray color filter.
        Drawable drawable = DrawableUtils.createDrawable(Color.parseColor(themeColor), Color.parseColor(themeColor), 0, 0, 0, 4);
        goOnPlay.setBackgroundDrawable(drawable);

        progressBar.setProgressTintList(ColorStateList.valueOf(Color.parseColor(themeColor)));
        Drawable commandDrawable = DrawableUtils.createDrawable(0, Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
        btn_order.setBackgroundDrawable(commandDrawable);
        if(grayMode){
            topLogoView.setColorFilter(DrawableUtils.getGrayFilter());
        }
    }

    /**
     * type 0 shows the banner layout. type 1 maps the status to a handleTipStatus code: 0 to 11, 1
     * to 12, 2 to 15, 3 to 16 and 4 to 15. Statuses 1 to 4 first run setupPlayer, status 0 does
     * not. Any other type or status only makes videoLayout visible.
     */
    private void updateLiveLayout(int type,int status){
        videoLayout.setVisibility(View.VISIBLE);
        switch (type){
            case 0://图文

                if(livingResponse!=null){
                    // Without a response, bannerUrl keeps its previous value (null on the first
                    // call from initView).
                    bannerUrl = livingResponse.getMain().getConfig().getAppBannerUrl();
                }
                setVideoLayoutHeight();
                liveTitle.setVisibility(View.VISIBLE);
                Glide.with(this).load(bannerUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(headerImage);
                break;
            case 1://视频 和 语音
                liveTitle.setVisibility(View.VISIBLE);
                switch (status){
                    case 0://预告
                        handleTipStatus(11);
                        break;
                    case 1://直播中
                        setupPlayer();
                        handleTipStatus(12);
                        break;
                    case 2://直播停止
                        setupPlayer();
                        handleTipStatus(15);
                        break;
                    case 3://录播
                        setupPlayer();
                        handleTipStatus(16);
                        break;
                    case 4:
                        setupPlayer();
                        handleTipStatus(15);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void setVideoLayoutHeight() {
        // The header height is 0.3 of the screen width: a 1080 px wide screen gives 324 px.
        // Player, controls and both mode buttons are hidden so only the banner shows.
        int screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        videoLayoutParams.height = (int) (0.3d * screenWidth);
        videoLayout.setLayoutParams(videoLayoutParams);
        playCtrlLayout.setVisibility(View.GONE);
        mVideoView.setVisibility(View.GONE);
        switchBtn.setVisibility(View.GONE);
        switchmodeBtn.setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        // Paired with unregister in onDestroy. onLiveDetail and onCounts receive events only after
        // this line has run.
        EventBus.getDefault().register(this);
        checkPraised();
        ColumnCacheManager.getInstance(readerApp).recordView(""+newsId, categoryNames);
        // Read here, after initView, so the first resumePlayback from a LiveDetailMessage sees the
        // app's setting.
        continuePlay = readerApp.appConfig.continuePlay;
    }

    private void checkPraised(){
        // The state comes from PriseStateHelper keyed by newsId as a string, so a praise stored
        // earlier survives reopening the screen.
        praised = PriseStateHelper.getInstance().isPrised(""+newsId);
        setPraiseState(praised);
    }

    public void setPraiseState(boolean prised)
    {
        // Exactly one of the two praise icons is visible. The praised icon is grayed in gray mode.
        img_detail_praise.setVisibility(prised ? View.GONE : View.VISIBLE);
        img_detail_praise_cancle.setVisibility(prised ? View.VISIBLE : View.GONE);
        if(grayMode){
            img_detail_praise_cancle.setColorFilter(DrawableUtils.getGrayFilter());
        }
    }

    private void setupViewPager(){

        // The detail tab gets its own fresh bundle keyed by newsId. The comment tab reuses
        // this.bundle, so it also carries every original argument.
        fragments = new ArrayList<>();
        detailFragment = new DetailLivingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("seeLiving",seeLiving);
        bundle.putInt("newsid",newsId);
        detailFragment.setArguments(bundle);

        commentFragment = new LiveCommentListFragment();
        // A comment submit frame is shown and replies are turned off in the comment list.
        this.bundle.putBoolean("showSubmitFrame", true);
        this.bundle.putBoolean("canReply",false);
        // The comment tab is keyed by seeLiving.fileId, parsed here as an int, while the detail
        // tab gets newsId. A blank fileId falls back to newsId, as the detail tab's request does;
        // Integer.valueOf throws NumberFormatException on a non-numeric fileId. These keys are
        // written into the activity's own argument bundle, which is passed on as-is.
        this.bundle.putInt("newsid",StringUtils.isBlank(seeLiving.fileId) ? newsId : Integer.valueOf(seeLiving.fileId));
        this.bundle.putInt("source",1);
        this.bundle.putString("sourceType","1");
        this.bundle.putInt("type",0);
        // liveStatus is still -1 when this runs, so this always starts false. onLiveDetail later
        // corrects it through setShowLiveAdapter once the real status arrives.
        this.bundle.putBoolean("showLiveAdapter",liveStatus == 2 || liveStatus ==3);
        commentFragment.setArguments(this.bundle);

        fragments.add(detailFragment);
        fragments.add(commentFragment);

        // FragmentPagerAdapter keeps the two pre-built fragments; setupWithViewPager takes the tab
        // labels from getPageTitle.
        pagerAdapter = new LivingPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logging only; tab changes do not alter activity state.
                Log.d("getCurrentItem","= "+mViewPager.getCurrentItem());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The praise call in flight. Both callbacks do nothing while it is null.
     */
    private Call request;

    private void praise(){
        // A second praise is refused with a toast: PriseStateHelper or an earlier success has
        // already set praised.
        if(!praised){

            account = getAccountInfo();
            Log.i(TAG, TAG + "-account-" + new Gson().toJson(account));
            // "0" is sent when no account is stored. This path reads the uid from getMember(), not
            // getData().
            String userid = "0";
            if(account != null){
                userid = account.getMember().getUid();
            }
            request = PriseService.getInstance().prise(userid, "" + newsId, 0, new CallBackListener<String>() {
                private String resultValue;

                @Override
                public void onStart() {
                    // Disabled while the request runs. It is enabled again on failure, and after a
                    // success when the animation's draw callback fires.
                    img_detail_praise.setClickable(false);
                }

                @Override
                public void onSuccess(String s) {
                    if (request != null) {
                        Log.i(TAG, TAG + "-dealPrise-onSuccess:" + s);
                        ResultBean bean =  ResultBean.objectFromData(s);
                        try{
                            // When the response has a data object, its "result" field decides
                            // success. Otherwise (also a body that is no envelope, as the server's
                            // plain "true") the raw response text itself is compared with "true".
                            if(bean!=null && bean.getData()!=null){
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(bean.getData().toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // optString returns "" for a missing "result" key, which does not
                                // equal "true" and falls to the failure branch.
                                resultValue = String.valueOf(jsonObject.optString("result"));
                            }else{
                                resultValue = s;
                            }

                            //记录点赞动作
                            if(resultValue != null && resultValue.equals("true")){
                                //返回成功标识，就埋点
                                ActionRecorder.getInstance(ReaderApplication.getInstance()).record(""+newsId, 3, 1,null);

                                Uri uri = PriseProvider.CONTENT_URI;
                                ContentValues values = new ContentValues();
                                values.put("PRISED_NEWSID", newsId);
                                // Stores the praise in PriseProvider under PRISED_NEWSID, and sets
                                // the in-memory flag and icons right away so the next tap is
                                // refused.
                                getContentResolver().insert(uri, values);

                                praised = true;
                                setPraiseState(praised);

                                ToastUtil.show(mContext, getResources().getString(R.string.prise_sucess));
                                // The animation view is made visible before the burst starts; the
                                // draw callback hides it again once praiseCount has reached
                                // maxPraiseCount.
                                praise_animation.setVisibility(View.VISIBLE);
                                showPraiseAnimation();

                            }else{
                                ToastUtil.show(mContext, getResources().getString(R.string.prise_failed));
                                img_detail_praise.setClickable(true);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(String s) {
                    // A failed request re-enables the button so the user can try again; praised
                    // stays false.
                    if (request != null) {
                        Log.i(TAG, TAG + "-dealPrise-onFail:" + s);
                        ToastUtil.show(mContext, getResources().getString(R.string.prise_failed));
                        img_detail_praise.setClickable(true);
                    }
                }
            });
        }
        else{
            ToastUtil.show(mContext, "您已经点过赞了");
        }
    }

    private void showPraiseAnimation(){
        // The finish callback re-enables the praise button and hides the animation view once
        // praiseCount has reached maxPraiseCount. Message 1 starts the handler loop, which adds
        // this animator seven times.
        this.praiseAnimator = new BitmapPraise(getPraiseBitmap(),
                new DrawFinishCallback(){
                    @Override
                    public void onFinish() {
                        Log.d("LivingListItemActivity", "绘制完成了！");
                        if(praiseCount >= maxPraiseCount){
                            praise_animation.setVisibility(View.GONE);
                        }
                        img_detail_praise.setClickable(true);
                    }
                }
        );
        this.praiseHandler.sendMessage(praiseHandler.obtainMessage(1));
    }

    private Bitmap getPraiseBitmap(){
        // Read from the soft cache first. A missing or cleared reference leads to a new decode of
        // ic_favorite_red, which is stored back under its resource id.
        Bitmap bitmap = null;
        SoftReference<Bitmap> reference = bitmapCache.get(R.drawable.ic_favorite_red);
        if (reference != null){
            bitmap = reference.get();
        }
        if (null == bitmap){
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_favorite_red);
            bitmapCache.put(R.drawable.ic_favorite_red, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    @OnClick({R.id.player_button_play, R.id.player_button_pause, R.id.player_button_fullScreen, R.id.player_icon_close_bottom, R.id.img_detail_praise, R.id.video_layout, R.id.left_bottom, R.id.see_list_item_detail_comment, R.id.see_list_item_detail_share, R.id.btn_is_play
            , R.id.unfold_icon, R.id.btn_order, R.id.switch_mode_btn, R.id.palyer_switchmode_button, R.id.see_list_item_detail_collect, R.id.isee_list_item_detail_collect_cancle})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.palyer_switchmode_button:
                // Leaving audio mode first restores normal mode, which sets autoPlay and playing
                // and resizes the header. Then the player is shown and started on playUrl.
                if(videoMode==1){
                    setVideoMode(0);
                }
                switchmodeBtn.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                playCtrlLayout.setVisibility(View.VISIBLE);
                playBtn.setImageResource(R.drawable.ic_media_pause);
                mVideoView.setVideoPath(playUrl);
                mVideoView.start();
                playing = true;
                if(mWakeLock !=null && !mWakeLock.isHeld()){
                    mWakeLock.acquire();
                }

                break;
            case R.id.player_button_play://视频底部播放按钮
                // This path pauses, keeping the stream loaded, and the lock is released so the
                // screen may turn off while paused.
                if (mVideoView.isPlaying()) {
                    playBtn.setImageResource(R.drawable.ic_media_play);
                    mVideoView.pause();
                    if(mWakeLock !=null && mWakeLock.isHeld()){
                        mWakeLock.release();
                    }
                    playing = false;
                } else {
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                    mVideoView.start();
                    if(mWakeLock !=null && !mWakeLock.isHeld()){
                        mWakeLock.acquire();
                    }
                    playing = true;
                }
                break;
            case R.id.player_button_fullScreen://视频全屏
                if (fullScreen) {
                    exitFullScreen();
                } else {
                    enterFullScreen();
                }
                break;
            case R.id.player_icon_close_bottom://关闭
                // Playback is fully stopped, not paused. The switch-mode button comes back unless
                // the live is a preview (status 0), so the user can start it again from there.
                mVideoView.stopPlayback();
                playing =false;
                if(mWakeLock !=null && mWakeLock.isHeld()){
                    mWakeLock.release();
                }
                if (fullScreen) {
                    exitFullScreen();
                }
                if(liveStatus != 0){
                    switchmodeBtn.setVisibility(View.VISIBLE);
                }
                mVideoView.setVisibility(View.GONE);
                playCtrlLayout.setVisibility(View.GONE);
                break;
            case R.id.img_detail_praise://点赞
                praise();
                break;
            case R.id.video_layout://视频窗口
                // Taps on the header toggle the controls only for the player types 1 to 3; the
                // banner layout ignores them.
                if(liveType != 1 && liveType != 2 && liveType != 3){
                    return;
                }
                if(playCtrlLayout.getVisibility()==View.VISIBLE){
                    playCtrlLayout.setVisibility(View.GONE);
                }else if(playCtrlLayout.getVisibility()==View.GONE){
                    playCtrlLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_is_play:
                // Marks continue-play and rebuilds the layout from the stored response, so
                // resumePlayback now starts the player and hides the prompt.
                if(!mVideoView.isPlaying()){
                    continuePlay = true;
                    refreshByResponse();
                }
                break;
            case R.id.unfold_icon://展开或折叠
                toggleUnfold();
                break;
            case R.id.btn_order://正序倒序
                toggleOrder();
                break;
            case R.id.switch_mode_btn://播放器模式
                switchVideoMode();
                break;
            case R.id.left_bottom://返回按钮
                onBackPressed();
                break;
            case R.id.see_list_item_detail_comment://评论
                account = getAccountInfo();
                // With anonymous comments allowed, the input opens without an account; otherwise a
                // missing account sends the user to the login screen.
                if(showAnonymous){
                    setReplyMode(false);
                    msgSendLayout.show();
                }else{
                    if(account !=null){
                        setReplyMode(false);
                        msgSendLayout.show();
                    }else{
                        ToastUtil.show(mContext, "请先登录");
                        Intent loginIntent = new Intent(mContext, NewLoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
                break;
            case R.id.see_list_item_detail_share://分享
                share();
                break;
            case R.id.see_list_item_detail_collect://收藏
            case R.id.isee_list_item_detail_collect_cancle:
                // Both collect buttons land here. Fast double taps are dropped, and a request
                // already in flight only shows a wait toast.
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }

                if(ReaderApplication.isLogin){
                    if(!collecting){
                        account = getAccountInfo();
                        if(account !=null && account.getData()!=null){
                            // The uid is read again because the user may have logged in since
                            // initView.
                            userId = account.getData().getUid();
                        }
                        collecting = true;
                        // collectStatus tells the presenter the current state, 0 to add and 1 to
                        // remove; collecting stays true until onCollectResult.
                        presenter.collect(readerApp.appKey,titleImageUrl,userId,ReaderApplication.siteCode,sourceType,newsId,collectStatus);
                    }else{
                        ToastUtil.show(mContext, "正在处理请稍后");
                    }
                }else{
                    startActivity(new Intent(mContext, NewLoginActivity.class));
                }
                break;
        }
    }

    private void toggleOrder(){
        // Trace: the first tap sets ascending to false, labels the button 正序 and sends order 1 to
        // the detail fragment. The next tap sets it back to true, labels it 倒序 and sends 0. The
        // gray text color is set only on the first branch.
        if(ascending){
            ascending = false;
            Drawable drawable = DrawableUtils.createDrawable(0, Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
            btn_order.setBackgroundDrawable(drawable);
            btn_order.setText("正序");
            btn_order.setTextColor(Color.parseColor("#999999"));
            detailFragment.setSortOrder(1);
        }else{
            ascending = true;
            Drawable drawable = DrawableUtils.createDrawable(0, Color.parseColor("#CCCCCC"), 2, 0, 0, 4);
            btn_order.setBackgroundDrawable(drawable);
            btn_order.setText("倒序");
            detailFragment.setSortOrder(0);
        }
    }

    /**
     * Despite its name, true means unfold_layout is currently hidden. The first tap shows the
     * layout, sets the down icon and flips this to false.
     */
    private boolean unfolded =true;
    @Bind(R.id.unfold_icon)
    ImageView unfold_icon;
    @Bind(R.id.unfold_layout)
    LinearLayout unfold_layout;

    private void toggleUnfold() {
        if(unfolded){
            unfold_icon.setImageDrawable(getResources().getDrawable(R.drawable.unfold_down));
            unfold_layout.setVisibility(View.VISIBLE);
            unfolded = false;
        }else{
            unfold_icon.setImageDrawable(getResources().getDrawable(R.drawable.unfold_up));
            unfold_layout.setVisibility(View.GONE);
            unfolded = true;
        }
    }

    private void switchVideoMode(){
        // Switching mode stops playback completely and leaves fullscreen. Nothing restarts here;
        // the user resumes through the switch-mode button that is shown again.
        mVideoView.stopPlayback();
        if(mWakeLock !=null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
        if (fullScreen) {
            exitFullScreen();
        }
        if(liveStatus != 0){
            switchmodeBtn.setVisibility(View.VISIBLE);
        }
        mVideoView.setVisibility(View.GONE);
        playCtrlLayout.setVisibility(View.GONE);
        if(videoMode == 0){
            setVideoMode(1);
        }else{
            setVideoMode(0);
        }
    }

    //切换播放模式  0-正常播放模式   1-音频播放模式
    private int videoMode=0;

    private void setVideoMode(int mode){
        // Header height is screen width times percent. At 1080 px wide, normal mode gives 1080 ×
        // 0.5625 = 607.5, stored as 607, and audio mode gives 1080 × 0.2625 = 283.5, stored as
        // 283. An unknown mode keeps percent 0 and collapses the header.
        double percent = 0;
        switch (mode){
            case 0://正常
                autoPlay = true;
                playing =true;
                videoMode = 0;
                percent = 0.5625;
                updateSwitchIcon(false);
                break;
            case 1://音频
                autoPlay = false;
                playing =false;
                videoMode = 1;
                percent = 0.2625;
                updateSwitchIcon(true);
                break;
            default:
                break;
        }

        // In landscape the size is left alone, so fullscreen params set by enterFullScreen are not
        // overwritten.
        if(!landscape){//非横屏
            int screenWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getWidth();
            videoLayoutParams.height = (int) (screenWidth * percent);
            videoLayout.setLayoutParams(videoLayoutParams);
        }
    }


    private void updateSwitchIcon(boolean isAudioMode){
        // The down icon is shown in audio mode and the up icon in normal mode.
        if(isAudioMode){
            switchBtn.setImageResource(R.drawable.down_btn);
        }else{
            switchBtn.setImageResource(R.drawable.up_btn);
        }
    }


    public void share(){
        // A null channel is passed on to ShareHelper; which targets that offers is decided there.
        shareLiving(null);
    }

    /**
     * 分享直播
     * @param channel
     */
    public void shareLiving(final String channel) {

        // The share and the action are recorded against seeLiving.fileId, not newsId, and before
        // the null check below.
        ColumnCacheManager.getInstance(readerApp).recordShare("" + seeLiving.fileId, categoryNames);

        ActionRecorder.getInstance(ReaderApplication.getInstance()).record("" + this.seeLiving.fileId, 0, 2, null);

        if(seeLiving!= null){

            // The first attachment's URL is the share image. Without attachments, imageUrl keeps
            // any earlier value.
            if(seeLiving!=null && seeLiving.attachments!=null &&seeLiving.attachments.size()>0){
                imageUrl = seeLiving.attachments.get(0).url;
            }

            if( seeLiving!=null){

                shareContent = seeLiving.content;

                // A share link is built only when the share template's url2 is non-blank.
                // Otherwise shareUrl keeps its previous value, null on the first share.
                if (readerApp != null && readerApp.shareConfig != null && !StringUtils.isBlank(readerApp.shareConfig.getShareTemplate().getUrl2())) {
                    shareUrl = readerApp.shareConfig.getShareTemplate().getUrl2() + "?" ;
                    String paramsUrl = buildShareParam(true);
                    shareUrl += "data=" + paramsUrl;
                }

            }

            // Glide loads a 99×99 bitmap asynchronously and hands it to ShareHelper when ready;
            // the share call below does not wait for it.
            Glide.with(this).load(imageUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(99, 99) {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                    ShareHelper.getInstance(mContext).setShareBitmap(bitmap);
                }
            });

            ShareHelper.getInstance(mContext).share(seeLiving.title, shareContent, "", imageUrl, shareUrl, channel);
        }
    }

    /**
     * 构造分享参数
     */
    private String buildShareParam(boolean isShare) {
        // The local userId shadows the field and is read from getData().getId(), not getUid().
        // Without an account the payload carries userId "0" and the last known userName.
        account = getAccountInfo();
        String userId = "0";
        if(account != null && account.getData()!=null){
            userId = account.getData().getId();
            userName = account.getData().getUsername();
        }
        // The JSON payload describes the article (type 6, column, site, linkId from fileId, share
        // flag, user and app id). It is turned into bytes in the platform default charset and
        // encoded by ParamEncoder.
        JsonObject obj = new JsonObject();
        String result = "";
        try {
            obj.addProperty("articleId", newsId);//文章id
            obj.addProperty("rootUrl", readerApp.rootUrl);
            obj.addProperty("articleType", 6);//文章类型
            obj.addProperty("colId", columnId);
            obj.addProperty("siteId", readerApp.siteId);
            obj.addProperty("linkId", seeLiving.fileId);
            obj.addProperty("isShare", isShare);
            obj.addProperty("userId",  userId);
            obj.addProperty("userName", userName);
            obj.addProperty("appId",getString(R.string.app_Id));

            result = ParamEncoder.encode(obj.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCollectStart() {
        collectBtn.setClickable(false);
        collectCancleBtn.setClickable(false);
    }

    @Override
    public void setCollectState(boolean collected) {
        // Re-enables both buttons and shows only the one matching the state. collectStatus follows
        // as 1 for collected and 0 for not.
        collectBtn.setClickable(true);
        collectCancleBtn.setClickable(true);
        if(collected){
            collectBtn.setVisibility(View.GONE);
            collectCancleBtn.setVisibility(View.VISIBLE);
            this.collected = true;
            collectStatus =1;
        }else{
            this.collected = false;
            collectBtn.setVisibility(View.VISIBLE);
            collectCancleBtn.setVisibility(View.GONE);
            collectStatus = 0;
        }
    }

    @Override
    public void onCollectResult(final String result) {
        // Only the exact text "true" counts as success. The toggle direction comes from the
        // current collected flag: true means the request removed the item, false means it added
        // it.
        if (!StringUtils.isBlank(result) && "true".equals(result)) {
            ColumnCacheManager.getInstance(readerApp).recordCollect("" + newsId, categoryNames);

            // The analytics event carries nodeName, the fullNodeName argument.
            MobclickAgent.onEvent(mContext, "android_collect_news", nodeName);
            if (collected) {
                ToastUtil.show(this.mContext, "已从我的收藏中移除");
                collectBtn.setVisibility(View.VISIBLE);
                collectCancleBtn.setVisibility(View.GONE);
                this.collected = false;
                collectStatus =0;
            } else {
                ToastUtil.show(this.mContext, "收藏成功");
                collectBtn.setVisibility(View.GONE);
                collectCancleBtn.setVisibility(View.VISIBLE);
                this.collected = true;
                collectStatus =1;
                MobclickAgent.onEvent(mContext, "add2Fav");
            }
        }else {
            ToastUtil.show(this.mContext, "收藏接口异常");
        }
        // Cleared on success and on failure so the next tap can send a new request.
        collecting=false;
    }

    @Override
    public void onSubmitDone(String result) {
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        // Called by DetailLivingFragment through its FlingListener; the velocities are not used.
        Log.d("flingToLeft","= "+mViewPager.getCurrentItem());

        // A fling closes the screen only in portrait and only on the first tab, and returns true to
        // mark it consumed.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && mViewPager.getCurrentItem()==0){
            //退出即销毁当前activity
            finish();
            // Applied right after finish() so the closing screen slides out to the right.
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            return true;
        }
        return false;
    }

    private class VideoClickListener implements View.OnClickListener {
        /**
         * Unlike the activity's onClick, pausing here calls stopPlayback, and starting only sets
         * the path again without calling start.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.palyer_switchmode_button://播放模式切换按钮
                    switchmodeBtn.setVisibility(View.GONE);
                    mVideoView.setVisibility(View.VISIBLE);
                    playCtrlLayout.setVisibility(View.VISIBLE);
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                    mVideoView.setVideoPath(playUrl);
                    if(mWakeLock !=null && !mWakeLock.isHeld()){
                        mWakeLock.acquire();
                    }
                    playing = true;
                    break;
                case R.id.player_button_play://视频底部播放按钮
                    if (mVideoView.isPlaying()) {
                        playBtn.setImageResource(R.drawable.ic_media_play);
                        mVideoView.stopPlayback();
                        if(mWakeLock !=null && mWakeLock.isHeld()){
                            mWakeLock.release();
                        }
                        playing = false;
                    } else {
                        playBtn.setImageResource(R.drawable.ic_media_pause);
                        mVideoView.setVideoPath(playUrl);
                        if(mWakeLock !=null && !mWakeLock.isHeld()){
                            mWakeLock.acquire();
                        }
                        playing = true;
                    }
                    break;
                case R.id.player_button_fullScreen://视频全屏
                    if (fullScreen) {
                        exitFullScreen();
                    } else {
                        enterFullScreen();
                    }
                    break;
                case R.id.player_icon_close_bottom://关闭
                    mVideoView.stopPlayback();
                    if(mWakeLock !=null && mWakeLock.isHeld()){
                        mWakeLock.release();
                    }
                    if (fullScreen) {
                        exitFullScreen();
                    }
                    switchmodeBtn.setVisibility(View.VISIBLE);
                    mVideoView.setVisibility(View.GONE);
                    playCtrlLayout.setVisibility(View.GONE);
                    playing = false;
                    break;
                case R.id.video_layout://视频窗口
                    if(playCtrlLayout.getVisibility()==View.VISIBLE){
                        playCtrlLayout.setVisibility(View.GONE);
                    }else if(playCtrlLayout.getVisibility()==View.GONE){
                        playCtrlLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    private void setupPlayer(){
        // Order: normal mode sizing, then the player listeners, then resumePlayback.
        // handleTipStatus runs after this in updateLiveLayout and sets the stream path.
        setDefaultMode();
        bindPlayerListeners();//绑定播放器各种事件监听
        resumePlayback();
    }

    private void setDefaultMode(){
        setVideoMode(0);
    }

    private void bindPlayerListeners(){

        clickListener = new VideoClickListener();

        playBtn.setOnClickListener(this);
        fullScreenBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        switchmodeBtn.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        goOnPlay.setOnClickListener(this);

        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer preparedMp) {
            }
        });

        mVideoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                // On completion the same playUrl is set again and the lock re-taken, so the stream
                // reloads.
                mVideoView.setVideoPath(playUrl);
                if(mWakeLock !=null && !mWakeLock.isHeld()){
                    mWakeLock.acquire();
                }
            }
        });

        mVideoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
                // Returning true marks the error as handled; the code is only logged.
                Log.e("PLMediaPlayer","Error code" + errorCode);
                return true;
            }
        });
    }

    private void resumePlayback(){
        //恢复播放开关
        if(continuePlay){
            isContinuePlayLayout.setVisibility(View.GONE);
            if(mVideoView !=null){
                mVideoView.start();
                playing =true;
                if(mWakeLock !=null && !mWakeLock.isHeld()){
                    mWakeLock.acquire();
                }
                if(playBtn!=null){
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                }
            }

        }else{
            isContinuePlayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setPortrait(){
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setLandscape(){
        ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.see_list_item_detail;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return "直播";
    }

    @Override
    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onBackPressed() {
        if (fullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }


    public void enterFullScreen() {
        // The saved videoLayoutParams are not touched here, so exitFullScreen can put them back.
        videoLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setLandscape();
        fullScreen = true;
    }

    public void exitFullScreen() {
        // The saved params carry the last height from setVideoMode or setVideoLayoutHeight.
        videoLayout.setLayoutParams(videoLayoutParams);
        setPortrait();
        fullScreen = false;
    }

    @Override
    protected void onDestroy() {
        // Playback stops and the lock is released only when the player view exists. The leave
        // record pairs with recordView in loadData, and the EventBus unregister pairs with
        // register in loadData.
        super.onDestroy();
        if(mVideoView != null){
            mVideoView.stopPlayback();
            if(mWakeLock !=null && mWakeLock.isHeld()){
                mWakeLock.release();
            }
        }
        ColumnCacheManager.getInstance(readerApp).recordLeave("" + newsId, categoryNames);
        JCVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause keeps the stream loaded. Releasing the lock lets the screen sleep while the
        // activity is in the background.
        playBtn.setImageResource(R.drawable.ic_media_play);
        mVideoView.pause();
        if(mWakeLock !=null && mWakeLock.isHeld()){
            mWakeLock.release();
        }
        playing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The uid is refreshed because the user may have logged in on another screen.
        account = getAccountInfo();
        if(account != null && account.getData()!=null){
            userId = account.getData().getUid();
        }
        // Paired with stop() in onStop. The autoPlay check comes after it, so the praise view
        // restarts even in audio mode.
        praise_animation.start();
        if(!autoPlay){
            return;
        }
        // Toggles the player. An idle player is started, and a playing one is paused. The wake
        // lock follows the playing state: a player with no stream (none set yet, or an image/text
        // live) does not play, and the lock is not taken.
        if (!mVideoView.isPlaying()) {
            playBtn.setImageResource(R.drawable.ic_media_pause);
            mVideoView.start();
            if(mWakeLock !=null && !mWakeLock.isHeld() && mVideoView.isPlaying()){
                mWakeLock.acquire();
            }
            playing =true;
        } else {
            playBtn.setImageResource(R.drawable.ic_media_play);
            mVideoView.pause();
            if(mWakeLock !=null && mWakeLock.isHeld()){
                mWakeLock.release();
            }
            playing = false;
        }
        // Re-checks collect state on every resume, also in the audio-mode case because of the
        // early return above it.
        checkCollectState();
    }


    private void updateByResponse(LivingResponse response){
        // Both values are stored before the switch, so the layout methods read the new status. Any
        // type outside 0 to 3 leaves the layout unchanged.
        liveType = response.getMain().getType();
        liveStatus = response.getMain().getStatus();
        switch (liveType){
            case 0:
                updateLiveLayout(0,liveStatus);
                break;
            case 1:
            case 2:
            case 3:
                updateLiveLayout(1,liveStatus);
                break;
            default:
                break;
        }
    }

    private void refreshByResponse(){
        // Uses the stored response, which onLiveDetail sets before it calls this.
        updateByResponse(livingResponse);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveDetail(LiveDetailMessage event) {
        // A message without a response or its main entry is dropped: refreshByResponse and
        // updateStatusView both read the main entry.
        if (event != null && event.livingResponse != null && event.livingResponse.getMain() != null) {
            this.livingResponse = event.livingResponse;
            if (event.livingResponse != null && event.livingResponse.getMain() != null ) {
                LivingResponse.MainEntity data = event.livingResponse.getMain();
                if (data != null) {
                    // The CDN URL is the default stream. Status 3 swaps in the record URL instead.
                    playUrl = data.getConfig().getCdnUrl();
                    liveType = data.getType();
                    liveStatus = data.getStatus();
                    if(liveStatus == 3){
                        playUrl = data.getConfig().getRecordUrl();
                    }
                    discussClosed = data.getDiscussClosed();

                    // Value 1 hides the comment button (INVISIBLE keeps its space); any other
                    // value shows it.
                    if(discussClosed == 1){
                        seeListItemDetailComment.setVisibility(View.INVISIBLE);
                    }else{
                        seeListItemDetailComment.setVisibility(View.VISIBLE);
                    }
                    // Passes the live's status to the comment tab that setupViewPager configured
                    // before any status was known, then reloads it.
                    commentFragment.setDiscussClosed(discussClosed);
                    commentFragment.setShowLiveAdapter(liveStatus ==2 || liveStatus ==3);
                    commentFragment.refresh();
                }
            }

            // The status badge always updates; the player layout is rebuilt only while playing is
            // true.
            updateStatusView(livingResponse);
            if(playing){
                refreshByResponse();
            }
        }
    }

    private void updateStatusView(LivingResponse response){

        if(!StringUtils.isBlank(response.getMain().getTitle())){
            liveTitle.setText(response.getMain().getTitle());
        }

        switch (liveStatus){
            case 0:
                Drawable btnPreState = DrawableUtils.createDrawable(Color.parseColor(themeColor),
                        Color.parseColor(themeColor),0,0,0,4);

                liveStatusView.setBackgroundDrawable(btnPreState);
                liveStatusView.setText("预告");

                // The preview state shows the start time from the response, formatted by
                // DateUtils.
                living_start_time.setText("开始直播时间:"+ DateUtils.formatTime(response.getMain().getStartTime()));
                living_start_time.setVisibility(View.VISIBLE);
                headerImage.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.GONE);
                playCtrlLayout.setVisibility(View.GONE);
                switchmodeBtn.setVisibility(View.GONE);
                btn_order.setVisibility(View.INVISIBLE);
                break;
            case 1:
                Drawable btnLivingState = DrawableUtils.createDrawable(Color.parseColor(themeColor),
                        Color.parseColor(themeColor),0,0,0,4);

                liveStatusView.setBackgroundDrawable(btnLivingState);
                liveStatusView.setText("直播中");

                living_start_time.setVisibility(View.GONE);
                btn_order.setVisibility(View.INVISIBLE);
                if(liveType == 0){
                    mVideoView.setVisibility(View.GONE);
                    headerImage.setVisibility(View.VISIBLE);
                }else if(liveType ==1 || liveType ==2 || liveType ==3){
                    mVideoView.setVisibility(View.VISIBLE);
                    headerImage.setVisibility(View.GONE);
                }
                break;
            case 2:
                Drawable btnEndState = DrawableUtils.createDrawable(Color.parseColor("#999999"),
                        Color.parseColor("#999999"),0,0,0,4);

                liveStatusView.setBackgroundDrawable(btnEndState);
                liveStatusView.setText("直播结束");
                btn_order.setVisibility(View.VISIBLE);
                living_start_time.setVisibility(View.GONE);
                break;
            case 3:
                Drawable btnBackState = DrawableUtils.createDrawable(Color.parseColor(themeColor),
                        Color.parseColor(themeColor),0,0,0,4);

                liveStatusView.setBackgroundDrawable(btnBackState);
                liveStatusView.setText("直播回看");
                btn_order.setVisibility(View.VISIBLE);
                living_start_time.setVisibility(View.GONE);
                if(liveType == 0){
                    mVideoView.setVisibility(View.GONE);
                    headerImage.setVisibility(View.VISIBLE);
                }else if(liveType ==1 || liveType ==2 || liveType ==3){
                    mVideoView.setVisibility(View.VISIBLE);
                    headerImage.setVisibility(View.GONE);
                }
                break;
            case 4:
                Drawable btnCheckState = DrawableUtils.createDrawable(Color.parseColor("#999999"),
                        Color.parseColor("#999999"),0,0,0,4);
                liveStatusView.setBackgroundDrawable(btnCheckState);
                liveStatusView.setText("直播结束");
                btn_order.setVisibility(View.VISIBLE);
                living_start_time.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCounts(EventMessage.CountsMessage event) {
        if (event != null) {
            // The counts are read into a local and not applied to any view.
            CountsBean countsBean = event.countsBean;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape change the flag; other orientation values leave it as it
        // was.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            //竖屏
            landscape = false;
        }
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            landscape = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with start() in onResume.
        praise_animation.stop();
    }

    /**
     * 处理界面数据显示
     *
     * @param status
     */
    private void handleTipStatus(int status) {
        // Codes: 11 shows the banner, 12 plays the live stream, 15 stops the player and shows the
        // stop layout, and 16 plays the replay. Other codes do nothing.
        switch (status) {
            case 11://预告
                if(livingResponse!=null){
                    bannerUrl = livingResponse.getMain().getConfig().getAppBannerUrl();
                }
                setVideoLayoutHeight();
                liveTitle.setVisibility(View.VISIBLE);
                Glide.with(this).load(bannerUrl).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(headerImage);
                break;

            case 16://回看
                Log.i("LivingListItemActivity", "setLivingTipStatus: " + "回看地址:" + playUrl);
                // For player types an empty replay URL only triggers a toast; the path is still
                // set and started.
                if((liveType ==1 || liveType ==2 || liveType ==3) &&StringUtils.isBlank(playUrl)){
                    ToastUtil.show(mContext, "直播回看地址异常");
                }
                mVideoView.setVisibility(View.VISIBLE);
                playback_tag.setVisibility(View.VISIBLE);
                if(!mVideoView.isPlaying()){
                    mVideoView.setVideoPath(playUrl);
                    mVideoView.start();
                    playing =true;
                    if(mWakeLock !=null && !mWakeLock.isHeld()){
                        mWakeLock.acquire();
                    }
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                }
                break;

            case 15://停止
                progressBar.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                // The player is hidden, stopped and marked not playing, and the lock is released,
                // before the stop layout is shown.
                mVideoView.stopPlayback();
                playing = false;
                if(mWakeLock !=null && mWakeLock.isHeld()){
                    mWakeLock.release();
                }
                play_stop_layout.setVisibility(View.VISIBLE);
                break;
            case 12://直播中
                Log.i("LivingListItemActivity", "setLivingTipStatus: " + "cdnUrl:" + playUrl);
                if((liveType ==1 || liveType ==2 || liveType ==3) && StringUtils.isBlank(playUrl)){
                    ToastUtil.show(mContext, "直播地址异常");
                }
                progressBar.setVisibility(View.GONE);
                mVideoView.setVisibility(View.VISIBLE);
                // Both branches set the path again. Only an idle player is also started, so a
                // running player keeps its current start state.
                if(mVideoView.isPlaying()){
                    mVideoView.setVideoPath(playUrl);
                }else {
                    mVideoView.setVideoPath(playUrl);
                    mVideoView.start();
                    playing =true;
                    if(mWakeLock !=null && !mWakeLock.isHeld()){
                        mWakeLock.acquire();
                    }
                    playBtn.setImageResource(R.drawable.ic_media_pause);
                }
                break;
        }
    }

    private class LivingPagerAdapter extends FragmentPagerAdapter{

        public LivingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "直播" : "聊天室";
        }
    }
}
