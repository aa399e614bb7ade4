package com.galvovex.product.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.comment.bean.Comment;
import com.galvovex.product.comment.presenter.CommentPresenter;
import com.galvovex.product.comment.view.CommentView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.newsdetail.view.CollectView;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.ThemeHelper;
import com.galvovex.product.util.ToastUtil;

import java.util.ArrayList;

/**
 * Base of the detail screens that take comments (video detail, live detail, comment list). On top
 * of BaseActivity it sets the app, context, theme colour and gray mode before the views are
 * built, hands the launch extras to readArguments/parseArguments, calls initViews/initView, then
 * onCreateExtra and loadData, and loads the article's comments through commentPresenter.
 *
 * The screens come from two versions of this base, so each member is offered under both names:
 * app/readerApp, context/mContext, tag/TAG, useColorFilter/grayMode, loadAccount/getAccountInfo,
 * inputController/msgSendLayout (the comment input panel), setInputVisible/setReplyMode,
 * initViews/initView, readArguments/parseArguments, getLayoutId/getContentLayout,
 * getSubtitle/getTitleText, disableCollectButtons/onCollectStart.
 */
public abstract class CommentBaseActivity extends BaseActivity implements CommentView, CollectView {

    protected ReaderApplication app;
    protected ReaderApplication readerApp;
    protected Context context;
    protected String tag;
    protected String TAG;
    protected String themeColor;
    protected boolean useColorFilter;
    protected boolean grayMode;
    protected boolean isPaused;
    protected Account loginAccount;
    protected CommentPresenter commentPresenter;
    /** The comment input panel, under the names of both versions. */
    protected CommentInput inputController;
    protected CommentInput msgSendLayout;

    private Bundle launchExtras;
    private Bundle commentArguments;
    private int replyParentId = -1;
    private String replyArticleId;
    private String replySource;
    private String inputHint;
    private GestureDetector swipeDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app = (ReaderApplication) getApplication();
        readerApp = app;
        context = this;
        tag = getClass().getSimpleName();
        TAG = tag;
        themeColor = app.getThemeValue();
        if (StringUtils.isBlank(themeColor)) {
            themeColor = DrawableUtils.DEFAULT_THEME_COLOR;
        }
        grayMode = ThemeHelper.isGrayMode();
        useColorFilter = grayMode;
        loginAccount = loadAccount();
        inputController = new CommentInput();
        msgSendLayout = inputController;
        swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // a fast horizontal fling to the right asks the screen to go back
                if (velocityX > 1000 && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
                    return onSwipeBack(velocityX, velocityY);
                }
                return false;
            }
        });
        super.onCreate(savedInstanceState);
        onCreateExtra(savedInstanceState);
        loadData();
        loadComments();
    }

    // ---- BaseActivity hooks, joined to the names of both versions ----

    @Override
    protected final void initData(Bundle extras) {
        launchExtras = extras;
        readArguments(extras);
        parseArguments(extras);
    }

    @Override
    protected int getLayoutId() {
        return getContentLayout();
    }

    @Override
    protected String getToolbarTitle() {
        String title = getTitleText();
        return title != null ? title : getSubtitle();
    }

    @Override
    protected void initView() {
        initViews();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    protected void readArguments(Bundle arguments) {
    }

    protected void parseArguments(Bundle bundle) {
    }

    protected int getContentLayout() {
        return 0;
    }

    protected void initViews() {
    }

    protected void onCreateExtra(Bundle savedInstanceState) {
    }

    protected void loadData() {
    }

    protected String getSubtitle() {
        return null;
    }

    protected String getTitleText() {
        return null;
    }

    protected boolean hasMenu() {
        return false;
    }

    protected boolean isTitleBarVisible() {
        return false;
    }

    protected boolean hasBackButton() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return hasMenu() && super.onCreateOptionsMenu(menu);
    }

    /** A right fling on the screen; true when the screen handled it (e.g. finished). */
    public boolean onSwipeBack(float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled() && swipeDetector != null && swipeDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    // ---- account ----

    /** The signed-in account, or null. */
    protected Account loadAccount() {
        return app.getAccountInfo();
    }

    protected Account getAccountInfo() {
        return loadAccount();
    }

    // ---- comments ----

    /** The article of the launch extras ("news_id" or "newsid") and its source ("source", 0 = news). */
    private void loadComments() {
        if (commentPresenter == null || launchExtras == null) {
            return;
        }
        int articleId = launchExtras.getInt("news_id", launchExtras.getInt("newsid", 0));
        if (articleId > 0) {
            commentPresenter.loadComments(articleId, launchExtras.getInt("source", 0));
        }
    }

    /** Sets what the input panel submits to: article "newsid", "source", "title" of the arguments. */
    protected void launchCommentInput(Bundle arguments) {
        commentArguments = arguments;
    }

    /**
     * True keeps the reply target set by submitComment (the panel answers that comment); false
     * makes the next submission a new comment on the article.
     */
    protected void setInputVisible(boolean reply) {
        if (!reply) {
            replyParentId = -1;
            inputHint = null;
        }
    }

    protected void setReplyMode(boolean reply) {
        setInputVisible(reply);
    }

    /**
     * Sets the comment the input panel's next submission answers: the parent comment, the
     * article, the source, and the text the panel shows ("回复 name").
     */
    protected void submitComment(int parentId, String articleId, String source, String content) {
        replyParentId = parentId;
        replyArticleId = articleId;
        replySource = source;
        inputHint = content;
    }

    private void sendComment(String content) {
        Bundle args = commentArguments != null ? commentArguments : launchExtras;
        String articleId = replyArticleId;
        String source = replySource;
        if (articleId == null && args != null) {
            articleId = String.valueOf(args.getInt("newsid", args.getInt("news_id", 0)));
        }
        if (source == null) {
            source = String.valueOf(args != null ? args.getInt("source", 0) : 0);
        }
        String userId = "-1";
        String userName = "";
        Account account = loadAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getUid();
            userName = account.getData().getUsername();
        }
        if (commentPresenter == null) {
            commentPresenter = new CommentPresenter(this, app);
        }
        commentPresenter.submitComment(replyParentId, articleId, source, userId, userName, content);
        replyParentId = -1;
        replyArticleId = null;
        replySource = null;
        inputHint = null;
    }

    /** The comment input panel: a bottom dialog with a text field and a send button. */
    public class CommentInput {

        private Dialog dialog;

        public void show() {
            if (dialog == null) {
                dialog = new Dialog(CommentBaseActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.comment_input);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                Button send = (Button) dialog.findViewById(R.id.comment_input_send);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText edit = (EditText) dialog.findViewById(R.id.comment_input_text);
                        String content = edit.getText().toString().trim();
                        if (content.length() == 0) {
                            ToastUtil.show(context, "请输入评论内容");
                            return;
                        }
                        sendComment(content);
                        edit.setText("");
                        dialog.dismiss();
                    }
                });
            }
            EditText edit = (EditText) dialog.findViewById(R.id.comment_input_text);
            edit.setHint(inputHint != null ? inputHint : getString(R.string.comment_input_hint));
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }
    }

    // ---- CommentView: screens override the answers they show ----

    @Override
    public void setLatestComments(ArrayList<Comment> latest) {
    }

    @Override
    public void setHotComments(ArrayList<Comment> hot) {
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
    }

    @Override
    public void showError(String err) {
    }

    /** A submitted comment was answered: tells the user and reloads the comments. */
    @Override
    public void onSubmitDone(String result) {
        if ("true".equals(result)) {
            ToastUtil.show(context, "评论已提交");
            loadComments();
        } else {
            ToastUtil.show(context, "评论失败");
        }
    }

    // ---- CollectView: screens override the answers they show ----

    @Override
    public void onCollectStart() {
        disableCollectButtons();
    }

    @Override
    public void disableCollectButtons() {
    }

    @Override
    public void setCollectState(boolean collected) {
    }

    @Override
    public void onCollectResult(String result) {
    }
}
