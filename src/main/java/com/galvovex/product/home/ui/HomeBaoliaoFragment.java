/*
 * Runs a submission form with a type selector, content, name and phone fields, a grid of picked
 * media and an agreement checkbox, and passes the entered values to BaoliaoPresenter for upload.
 * initViewsAndEvents wires the listeners and creates the presenter. Tapping the grid's trailing
 * "camera_default" placeholder opens a picker popup that starts the album or camera; tapping any
 * other cell opens the delete screen, and onActivityResult merges the results of these screens
 * back into imagePaths, videoThumbnails and fileNames under request codes 100, 200 and 300.
 * submitBaoliao reads the account, validates the form, strips the placeholder and calls
 * presenter.submit; onSubmitResult then closes the progress dialog, clears the form on success and
 * puts the placeholder back. The shared mediaType field, set by picker results, decides whether
 * the grid and the delete screen work from picture paths or from video thumbnails.
 */
package com.galvovex.product.home.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.askgov.ui.BackgroundPopupWindow;
import com.galvovex.product.askgov.ui.PickerPopupWindow;
import com.galvovex.product.base.BaseFragment;
import com.galvovex.product.bean.Column;
import com.galvovex.product.home.presenter.BaoliaoPresenter;
import com.galvovex.product.home.view.BaoliaoView;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.EditTextHelper;
import com.galvovex.product.util.ToastUtil;
import com.galvovex.product.util.DensityUtil;
import com.galvovex.product.util.DrawableUtils;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.product.util.multiplechoicealbun.utils.ImageCompressUtils;
import com.galvovex.product.util.multiplechoicealbun.utils.ImageFileUtils;
import com.galvovex.product.util.LogUtil;
import com.galvovex.product.widget.MyGridView;
import com.galvovex.product.widget.TypefaceButton;
import com.galvovex.product.widget.TypefaceEditText;
import com.galvovex.product.widget.TypefaceTextView;
import com.marquee.dingrui.marqueeviewlib.MarqueeView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Serves as the BaoliaoView for its presenter, but of the callbacks only onSubmitResult does any
 * work; the load and message callbacks are empty.
 */
public class HomeBaoliaoFragment extends BaseFragment implements BaoliaoView {
    @Bind(R.id.living_back)
    ImageView backView;
    @Bind(R.id.tv_living_title)
    TextView toolbarTV;
    @Bind(R.id.title_bar_layout)
    RelativeLayout toolbarLayout;
    @Bind(R.id.baoliao_top_layout)
    RelativeLayout topLayout;
    @Bind(R.id.baoliao_top_textview)
    MarqueeView baoliaoTopView;
    @Bind(R.id.radio_btn01_bl)
    RadioButton radioBtn01Bl;
    @Bind(R.id.radio_btn02_bl)
    RadioButton radioBtn02Bl;
    @Bind(R.id.radio_btn03_bl)
    RadioButton radioBtn03Bl;
    @Bind(R.id.rg_top_type_bl)
    RadioGroup rgTopTypeBl;
    @Bind(R.id.et_baoliao_content)
    TypefaceEditText etBaoliaoContent;
    @Bind(R.id.et_baoliao_name)
    TypefaceEditText etBaoliaoName;
    @Bind(R.id.et_baoliao_phone)
    TypefaceEditText etBaoliaoPhone;
    @Bind(R.id.grideview_images_bl)
    MyGridView grideviewImagesBl;
    @Bind(R.id.cb_agreement)
    CheckBox cbAgreement;
    @Bind(R.id.tv_agreement)
    TypefaceTextView tvAgreement;
    @Bind(R.id.btn_commit_bl)
    TypefaceButton btnCommitBl;

    /**
     * Created and started in initViewsAndEvents and stopped in onDetach.
     */
    private BaoliaoPresenter presenter;
    /**
     * Mirrors cbAgreement through its change listener; validateInput reads this flag rather than
     * the checkbox itself.
     */
    private boolean agreementChecked;

    /**
     * content, contactName, inputPhone and title are read from the form in submitBaoliao just
     * before validation, so they hold the values of the latest submit attempt.
     */
    private String content;
    private String contactName;
    private String inputPhone;
    private String title;
    /**
     * Account nickname and phone, used only to prefill the name and phone fields.
     */
    private String userName, userPhone;

    /**
     * Replaced from account data on each submit; userUid is later parsed as an int for the
     * material JSON.
     */
    private String userId = "0";
    private String userUid = "0";
    private String token = "";

    /**
     * Rebuilt on the same imagePaths list after most media results instead of only being notified.
     */
    private com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter imageAdapter;
    /**
     * Backs the grid: picture paths or video paths, followed by the "camera_default" placeholder
     * that the grid shows as the add cell while fewer than nine entries exist.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * fileLength and fileName come from the last existing file of a video pick and go into the
     * material JSON; they stay 0 and "" until then.
     */
    private long fileLength = 0;
    private String fileName = "";
    private EditTextHelper textHelper;
    private View rootView;
    private int screenWidth;
    /**
     * Requested together, under request code 1, whenever any one check in openAlbum or openCamera
     * fails; the album or camera is not opened on that tap, so the user taps again after granting.
     */
    private static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * MediaStore entry created in openCamera; the camera writes the photo there and case 100 reads
     * it back.
     */
    private Uri imageUri;

    /**
     * Non-null only while the dialog is on screen, which is how showProgressDialog avoids opening
     * a second one.
     */
    private MaterialDialog progressDialog;
    private boolean showTitle;
    private Column column;
    private String columnType, columnName;
    /**
     * In video mode it parallels imagePaths by position, so the delete screen gets the thumbnail
     * at the tapped index.
     */
    private ArrayList<String> videoThumbnails = new ArrayList<>();
    private JSONObject materialJson;
    /**
     * Receives a file name for each added media item, plus a "camera_default" entry whenever a
     * placeholder is appended.
     */
    private ArrayList<String> fileNames = new ArrayList<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * "" until media is picked, then "picture" or "video"; it is cleared after a successful submit
     * and passed to the presenter.
     */
    private String mediaType = "";
    /**
     * Holds one of typeNames and is also used to prefix the title.
     */
    private String contentType = "";
    /**
     * The radio buttons set only the first three labels; the fourth is never assigned by this
     * class.
     */
    private String[] typeNames = new String[]{"线索", "投诉", "举报", "求助"};
    String scrollInfo = "";
    @Override
    protected void readArguments(Bundle bundle) {
        // When no column is supplied, columnType stays null and onCreateView hides the toolbar.
        showTitle = bundle.getBoolean("showTitle", false);
        column = (Column) bundle.getSerializable("column");
        if (column != null) {
            columnType = column.getColumnType();
            columnName = column.getColumnName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);

        // The toolbar appears only for a column whose type equals "4003"; every other column, or
        // no column, hides it.
        if (!StringUtils.isBlank(columnType) && "4003".equals(columnType)) {
            toolbarLayout.setVisibility(View.VISIBLE);
            toolbarTV.setText(columnName);
            toolbarTV.setTextColor(getResources().getColor(R.color.white));
            // Color.parseColor throws IllegalArgumentException on a malformed string, so the
            // configured theme colour must be in a form such as "#RRGGBB".
            if (app.themeConfig!=null&&!StringUtils.isBlank(app.themeConfig.getThemeColor()))
                toolbarLayout.setBackgroundColor(Color.parseColor(app.themeConfig.getThemeColor()));
        } else {
            toolbarLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from login or settings refreshes the marquee. It also
        // puts the account nickname and phone in those fields where they are still empty.
        if (app !=null&& app.baoliaoConfig!=null&&!StringUtils.isBlank(app.baoliaoConfig.getScrollInfo())) {
            topLayout.setVisibility(View.VISIBLE);
            scrollInfo = app.baoliaoConfig.getScrollInfo();
            baoliaoTopView.setContent(scrollInfo);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        Account account = getAccount();
        if (account != null && account.getMember() != null) {
            userName = account.getMember().getNickname();
            userPhone = account.getMember().getPhone();
        }
        // The length()==0 check keeps any text the user has typed, unlike initViewsAndEvents,
        // which sets the fields whenever account values exist.
        if (etBaoliaoName != null && !StringUtils.isBlank(userName) && etBaoliaoName.length() == 0)
            etBaoliaoName.setText(userName);

        if (etBaoliaoPhone != null && !StringUtils.isBlank(userPhone) && etBaoliaoPhone.length() == 0)
            etBaoliaoPhone.setText(userPhone);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_baoliao_fragment;
    }

    /**
     * Uses the bound views throughout, so it needs the ButterKnife.bind call in onCreateView to
     * have run first.
     */
    @Override
    protected void initViewsAndEvents() {
        // Runs first because it records screenWidth, which showPickerPopup needs, and frames the
        // first radio button as the selected one.
        applyThemeColors();
        if (app != null && app.baoliaoConfig != null && !StringUtils.isBlank(app.baoliaoConfig.getScrollInfo())) {
            topLayout.setVisibility(View.VISIBLE);
            scrollInfo = app.baoliaoConfig.getScrollInfo();
            Log.i("AAAA","initViewsAndEvents: content:"+scrollInfo);
            baoliaoTopView.setContent(scrollInfo);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        presenter = new BaoliaoPresenter(this);
        presenter.start();
        Account account = getAccount();
        if (account != null && account.getMember() != null) {
            userName = account.getMember().getNickname();
            userPhone = account.getMember().getPhone();
        }
        if (!StringUtils.isBlank(userName))
            etBaoliaoName.setText(userName);
        if (!StringUtils.isBlank(userPhone))
            etBaoliaoPhone.setText(userPhone);

        // Checked before the listener is attached, so the listener does not fire here; contentType
        // is therefore set by hand to match.
        radioBtn01Bl.setChecked(true);
        contentType = typeNames[0];
        rgTopTypeBl.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each known button sets contentType from typeNames by position and moves the
                // themed frame onto itself; any other id is ignored.
                switch (checkedId) {
                    case R.id.radio_btn01_bl:
                        contentType = typeNames[0];
                        selectTypeButton(radioBtn01Bl);
                        break;
                    case R.id.radio_btn02_bl:
                        contentType = typeNames[1];
                        selectTypeButton(radioBtn02Bl);
                        break;
                    case R.id.radio_btn03_bl:
                        contentType = typeNames[2];
                        selectTypeButton(radioBtn03Bl);
                        break;
                    default:
                        break;
                }
            }
        });

        // The label shows the configured title only when one is present, and becomes a link only
        // when a web path is configured.
        if (app != null && app.appConfig != null && app.appConfig.getServiceTerms() != null) {
            if (!StringUtils.isBlank(app.appConfig.getServiceTerms().getTitle()))
                tvAgreement.setText(app.appConfig.getServiceTerms().getTitle());
            if (!StringUtils.isBlank(app.appConfig.getServiceTerms().getWebPath()))
                tvAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL and title are read from the config again at click time;
                        // bottomBar and isHasShare are passed as the strings "false", while
                        // isScore is a boolean.
                        Intent intent = new Intent(context, LinkWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isScore",false);
                        bundle.putString("URL", app.appConfig.getServiceTerms().getWebPath());
                        bundle.putString("title", app.appConfig.getServiceTerms().getTitle());
                        bundle.putString("bottomBar", "false");
                        bundle.putString("isHasShare", "false");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
        }

        // Starts unchecked, so the user has to tick the agreement before validateInput accepts the
        // form.
        cbAgreement.setChecked(false);
        agreementChecked = false;
        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
            }
        });


        // Appends the add-cell placeholder so the grid shows a way to pick media before anything
        // is selected.
        if (imagePaths.size() < 9) {
            imagePaths.add("camera_default");
        }
        // Kept so submitBaoliao can hide the soft keyboard.
        textHelper = EditTextHelper.create(etBaoliaoContent);
        imageAdapter = new com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter(context, imagePaths);
        grideviewImagesBl.setAdapter(imageAdapter);
        grideviewImagesBl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap opens the picker only when it lands on the placeholder, the placeholder is
                // last, and size-1 is not 9; for example, 3 photos plus the placeholder give size
                // 4, and a tap at position 3 opens the picker. Any other tap goes to the delete
                // screen.
                if (imagePaths.get(position).contains("default") && position == imagePaths.size() - 1 && (imagePaths.size() - 1 != 9)) {
                    showPickerPopup();
                } else {
                    Intent deleteIntent = new Intent(context, ImageDelActivity.class);
                    deleteIntent.putExtra("position", position);
                    deleteIntent.putExtra("mediaType", mediaType);
                    Log.e("AAA", "AAA----deleteiamgepath:" + imagePaths.get(position).toString());
                    // Picture mode sends the path itself, while video mode sends the thumbnail at
                    // the same position; with mediaType still "" no path extra is sent.
                    if ("picture".equals(mediaType))
                        deleteIntent.putExtra("path", imagePaths.get(position));
                    else if ("video".equals(mediaType))
                        deleteIntent.putExtra("path", videoThumbnails.get(position));
                    // Its result comes back to case 300 of onActivityResult.
                    startActivityForResult(deleteIntent, 300);
                }
            }
        });
        btnCommitBl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBaoliao();
            }
        });
        etBaoliaoContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = etBaoliaoContent.getText();
                // Text past the limit is cut to the first maxTextLength characters, and the old
                // cursor is clamped to the new length. For example, pasting 30 characters at
                // length 24995 gives 25025, which is cut to 25000, and a cursor at 25025 moves to
                // 25000. The setText call fires the watcher again, but the new length is not over
                // the limit, so it stops there.
                if (editable.length() > maxTextLength) {
                    ToastUtil.show(context, "字数已到达限制");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxTextLength);
                    etBaoliaoContent.setText(newStr);
                    editable = etBaoliaoContent.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length. It turns red only above the limit, which
                // the truncation above normally prevents (after a cut, editable is the old text).
                editable = etBaoliaoContent.getText();
                tvFeedbackWordnum.setText(editable.length() + "");
                if (editable.length() > maxTextLength) {
                    tvFeedbackWordnum.setTextColor(Color.parseColor("#ff0000"));
                } else {
                    tvFeedbackWordnum.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResumeLoad() {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onDataLoaded(ArrayList<String> data) {

    }

    @Override
    public void onLoadError(String err) {

    }

    @Override
    public void onShowMessage(String msg) {

    }


    /**
     * Only the exact string "true" counts as success; null or anything else shows the failure
     * toast and leaves the form and media as they were, so the user can submit again.
     */
    @Override
    public void onSubmitResult(String result) {
        LogUtil.d(tag, tag + "-submitBaoliaoResilt-" + result);
        dismissProgressDialog();
        if (null == result || !result.equals("true")) {
            ToastUtil.show(context, "提交失败");
        } else {
            ToastUtil.show(context, getResources().getString(R.string.baoliao_submint_success));
            resetForm();
            mediaType = "";
        }
        // submitBaoliao removed the placeholder before upload, so it is appended again in both the
        // success and failure cases.
        if (imagePaths.size() < 9 && !imagePaths.contains("camera_default")) {
            imagePaths.add("camera_default");
        }
        if (videoThumbnails.size() < 9 && !videoThumbnails.contains("camera_default")) {
            videoThumbnails.add(videoThumbnails.size(), "camera_default");
        }
        // After a reset, the adapter already holds the cleared lists through setData; this redraws
        // the grid with the restored placeholder.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Records the screen width for the popups and gives the submit button a shape drawable in the
     * theme colour, with 20dp converted to pixels as its last argument.
     */
    private void applyThemeColors() {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        int fillColor = Color.parseColor(themeColor);
        int strokeColor = Color.parseColor(themeColor);
        Drawable drawable = DrawableUtils.createShapeDrawable(fillColor, strokeColor,
                0, 0, 0, DensityUtil.dip2px(getActivity(), 20));
        btnCommitBl.setBackgroundDrawable(drawable);
        selectTypeButton(radioBtn01Bl);

        // The star labels and the tipoff_info_img icon take the theme colour only when
        // showRedStars is set.
        if (showRedStars) {
            red_star1.setTextColor(Color.parseColor(themeColor));
            red_star2.setTextColor(Color.parseColor(themeColor));
            red_star3.setTextColor(Color.parseColor(themeColor));
            red_star4.setTextColor(Color.parseColor(themeColor));
            red_star5.setTextColor(Color.parseColor(themeColor));
            tipoff_info_img.setColorFilter(DrawableUtils.getColorFilter());

        }
        tvAgreement.setTextColor(Color.parseColor(themeColor));

    }

    @Bind(R.id.red_star1)
    TypefaceTextView red_star1;
    @Bind(R.id.red_star2)
    TypefaceTextView red_star2;
    @Bind(R.id.red_star3)
    TypefaceTextView red_star3;
    @Bind(R.id.red_star4)
    TypefaceTextView red_star4;
    @Bind(R.id.red_star5)
    TypefaceTextView red_star5;
    @Bind(R.id.tipoff_info_img)
    ImageView tipoff_info_img;

    @Bind(R.id.tv_feedback_wordnum)
    TextView tvFeedbackWordnum;
    /**
     * The character limit enforced by the content watcher and compared against by the word
     * counter.
     */
    private int maxTextLength = 25000;

    /**
     * All three buttons lose their background and only the given one gets a frame drawn from
     * transparent and the theme colour, so at most one button is framed at a time.
     */
    private void selectTypeButton(RadioButton radioButton) {
        radioBtn01Bl.setBackgroundDrawable(null);
        radioBtn02Bl.setBackgroundDrawable(null);
        radioBtn03Bl.setBackgroundDrawable(null);
        int frameColor = Color.parseColor(themeColor);
        Drawable frameDrawable = DrawableUtils.createShapeDrawable(Color.TRANSPARENT,
                frameColor, 2, 0, 0, 2);
        radioButton.setBackgroundDrawable(frameDrawable);
        radioButton.setTextColor(Color.BLACK);
    }

    /**
     * Checks run in a fixed order: type, content, name, phone present, agreement, then phone
     * format via DensityUtil.isMobileNumber. The first failure shows its toast and returns false,
     * so if both the name and the agreement are missing, only the completeness message appears.
     */
    private boolean validateInput() {
        if (StringUtils.isBlank(contentType)) {
            ToastUtil.show(context, "请将信息填写完整");
            return false;
        } else if (StringUtils.isBlank(content)) {
            ToastUtil.show(context, "请将信息填写完整");
            return false;
        } else if (StringUtils.isBlank(contactName)) {
            ToastUtil.show(context, "请将信息填写完整");
            return false;
        } else if (StringUtils.isBlank(inputPhone)) {
            ToastUtil.show(context, "请将信息填写完整");
            return false;
        } else if (!(agreementChecked)) {
            ToastUtil.show(context, "请勾选同意服务条款");
            return false;
        } else if (!DensityUtil.isMobileNumber(inputPhone)) {
            ToastUtil.show(context, "手机号码格式不正确，请重新输入");
            return false;
        }

        return true;
    }

    /**
     * Without account data it opens NewLoginActivity and returns before reading the form, so
     * nothing is validated or sent.
     */
    private void submitBaoliao() {
        Account account = getAccount();
        if (account != null && account.getData() != null) {
            userId = account.getData().getId();
            userUid = account.getData().getUid();
            token = account.getData().getToken();
        } else {
            startActivity(new Intent(context, NewLoginActivity.class));
            return;
        }
        content = etBaoliaoContent.getText().toString().trim();
        contactName = etBaoliaoName.getText().toString().trim();
        inputPhone = etBaoliaoPhone.getText().toString().trim();
        // The title is the type in corner brackets followed by the content. If the content is
        // longer than 50 characters, the combined string is cut to its first 49 characters. With a
        // two-character type and 60 characters of content, the title keeps 45 characters of
        // content; content of exactly 50 characters is not cut, which gives a 54-character title.
        title = content.length() > 50 ? ("【" + contentType + "】" + content).substring(0, 49) : ("【" + contentType + "】" + content);
        // The keyboard is hidden even when validation then fails.
        textHelper.hideSoftInput();
        if (!validateInput()) {
            return;
        }
        // Placeholder entries are removed so that only real media paths reach the presenter.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (imagePaths.get(i).contains("camera_default")) {
                imagePaths.remove(i);
            }
        }
        Log.e("AAA", "AAA-mDataList-size-1:" + imagePaths.size() + "");
        Log.e("AAA", "AAA-mDataListName-size-1:" + fileNames.size() + "");
        // Stays on screen until onSubmitResult dismisses it.
        showProgressDialog("正在提交，请稍后...");
        // The material JSON is built on every submit, including picture submissions, using
        // whatever fileName and fileLength the last video pick left behind.
        presenter.submit(buildSubmitParams(), getImagePaths(), buildMaterialJson(), app.uploadServer, token, mediaType);
    }

    /**
     * ssoId comes first, so if parseInt on userUid throws, the catch returns the freshly created,
     * still empty object; otherwise the object always describes a video.
     */
    private JSONObject buildMaterialJson() {
        try {
            materialJson = new JSONObject();
            materialJson.putOpt("ssoId", Integer.parseInt(userUid));
            materialJson.putOpt("site", app.siteCode);
            materialJson.putOpt("fileType", "video");
            materialJson.putOpt("materialName", fileName);
            materialJson.putOpt("materialLength", fileLength);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return materialJson;
    }

    /**
     * The map holds the values read in the latest submitBaoliao call, together with the static
     * siteId as text.
     */
    private HashMap buildSubmitParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("siteID", ReaderApplication.siteId + "");
        map.put("content", content);
        map.put("phone", inputPhone);
        map.put("userID", userId);
        map.put("userName", contactName);
        map.put("title", title);
        return map;
    }

    /**
     * Non-cancelable with an indeterminate spinner; if a dialog already exists, the new message is
     * not shown.
     */
    private void showProgressDialog(String message) {
        if (null == progressDialog) {
            progressDialog = new MaterialDialog.Builder(context).content(message).cancelable(false).progress(true, 0)
                    .show();
        }
    }

    /**
     * Setting the field to null lets the next showProgressDialog build a new dialog with its own
     * message.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Resets the type to the first button and clears the content and both media lists, but keeps
     * the name and phone; it also leaves the agreement checked and the flag true.
     */
    private void resetForm() {
        radioBtn01Bl.setChecked(true);
        contentType = typeNames[0];
        cbAgreement.setChecked(true);
        agreementChecked = true;
        imagePaths.clear();
        videoThumbnails.clear();
        etBaoliaoContent.setText("");
        imageAdapter.setData(imagePaths, videoThumbnails);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so the presenter receives the same list that the grid uses.
     */
    private ArrayList<String> getImagePaths() {
        LogUtil.d(tag, tag + "-getBaoliaoFialMap-" + imagePaths.toString());
        return imagePaths;
    }

    /**
     * Dims the whole host window; showPickerPopup sets it to 0.5 and restores it to 1 when the
     * picker closes.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Keeps entries that do not contain "default" and whose text after the last dot is jpeg, jpg,
     * png, bmp or gif in any case. For example, ["a.JPG", "clip.mp4", "camera_default"] becomes
     * ["a.JPG"]. A path with no dot is compared as a whole.
     */
    private ArrayList<String> filterImagePaths(ArrayList<String> mDataList) {
        ArrayList<String> mData = new ArrayList<>();
        for (String imagepath : mDataList) {
            if (!imagepath.contains("default")) {
                String fileType = imagepath.substring(imagepath.lastIndexOf(".") + 1);
                if (fileType.equalsIgnoreCase("jpeg") || fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("png") ||
                        fileType.equalsIgnoreCase("bmp") || fileType.equalsIgnoreCase("gif")) {
                    mData.add(imagepath);
                }
            }
        }
        return mData;
    }
    /**
     * Shows a background popup and then the picker 260 pixels above the bottom of baoliao_layout.
     * Dismissing the picker restores the window alpha and also closes the background popup.
     */
    private void showPickerPopup() {
        final BackgroundPopupWindow backgroundPopup=new BackgroundPopupWindow(activity,screenWidth);
        backgroundPopup.showAtLocation(rootView.findViewById(R.id.baoliao_layout), Gravity.BOTTOM, 0, 0);

        final PickerPopupWindow pickerPopup = new PickerPopupWindow(activity,screenWidth);
        pickerPopup.setVideoEnabled(true);
        setWindowAlpha(0.5f);
        pickerPopup.showAtLocation(rootView.findViewById(R.id.baoliao_layout), Gravity.BOTTOM, 0, 260);
        pickerPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (backgroundPopup!=null)backgroundPopup.dismiss();
            }
        });
        pickerPopup.setPickerListener(new PickerPopupWindow.PickerListener() {
            @Override
            public void onItemSelected(int type) {
                // 0 opens the album for pictures and 1 opens the camera; 2 opens the album for
                // video only when imagePaths is not empty, and otherwise the popup stays open.
                switch (type) {
                    case 0:
                        openAlbum("picture");
                        pickerPopup.dismiss();
                        break;
                    case 1:
                        openCamera();
                        pickerPopup.dismiss();
                        break;
                    case 2:
                        if (imagePaths.size() > 0) {
                            openAlbum("video");
                            pickerPopup.dismiss();
                        }
                        break;

                }
            }
        });
    }

    /**
     * Without read-storage permission it requests the permissions array and returns. Both modes
     * use request code 200, and picture mode sends the current real picks to the album.
     */
    private void openAlbum(String type) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, 1);
        } else {
            try {
                if (type.equals("picture")) {
                    Intent openAlbumIntent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", filterImagePaths(imagePaths));
                    bundle.putString("activityType", "BaoLiaoActivity");
                    bundle.putString("whoCalled", "picture");
                    openAlbumIntent.putExtras(bundle);
                    startActivityForResult(openAlbumIntent, 200);
                } else if (type.equals("video")) {
                    Intent openAlbumIntent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activityType", "BaoLiaoActivity");
                    bundle.putString("whoCalled", "video");
                    openAlbumIntent.putExtras(bundle);
                    startActivityForResult(openAlbumIntent, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the presenter created in initViewsAndEvents.
        presenter.stop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are merged, but the notify call at the end runs for cancelled
        // results too.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Camera result: it returns before the grid refresh when external storage is not
                // mounted. Otherwise the photo behind imageUri is compressed with bounds of 400
                // and 400, saved under a name based on the current time, and added after the
                // placeholder is dropped; a new placeholder follows while there are fewer than
                // nine entries. For example, 2 photos plus the placeholder become 3 photos plus
                // the placeholder.
                case 100:// 相机
                    mediaType = "picture";
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return;
                    }
                    Bitmap bitmap = ImageCompressUtils.compress(activity, imageUri, 400, 400);
                    String photoPath = ImageFileUtils.saveBitmap(
                            bitmap, System.currentTimeMillis() + ".jpg");
                    for (int i = 0; i < imagePaths.size(); i++) {
                        if (imagePaths.get(i).contains("camera_default")) {
                            imagePaths.remove(imagePaths.size() - 1);
                        }
                    }
                    imagePaths.add(photoPath);
                    fileNames.add("CameraName.jpg");
                    if (imagePaths.size() < 9) {
                        imagePaths.add("camera_default");
                        fileNames.add("camera_default");
                    }
                    imageAdapter = new com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter(context, imagePaths);
                    grideviewImagesBl.setAdapter(imageAdapter);
                    break;
                case 200:
                    // Assumes data carries extras; the album reports which mode it ran in through
                    // mediaType.
                    Bundle bundle = data.getExtras();
                    mediaType = bundle.getString("mediaType");
                    // The returned list replaces the current picks rather than adding to them, and
                    // a placeholder is appended while there are fewer than nine.
                    if ("picture".equals(mediaType)) {
                        selectedPaths = (ArrayList<String>) bundle.getSerializable("dataList");
                        if (selectedPaths != null) {
                            imagePaths.clear();
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                String path = selectedPaths.get(i);
                                imagePaths.add(path);
                                File fileImage = new File(path);
                                fileNames.add(fileImage.getName());
                            }
                            if (imagePaths.size() < 9) {
                                imagePaths.add("camera_default");
                                fileNames.add("camera_default");
                            }
                            imageAdapter = new com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter(context, imagePaths);
                            grideviewImagesBl.setAdapter(imageAdapter);
                        }
                    } else if ("video".equals(mediaType)) {
                        videoThumbnails = (ArrayList<String>) bundle.getSerializable("videoThumbnails");
                        selectedPaths = (ArrayList<String>) bundle.getSerializable("dataList");
                        if (selectedPaths != null) {
                            imagePaths.clear();
                            for (int i = 0; i < selectedPaths.size(); i++) {
                                String path = selectedPaths.get(i);
                                imagePaths.add(path);
                                File file = new File(path);
                                if (file.exists() && file.isFile()) {
                                    fileLength = file.length();
                                    fileName = file.getName();
                                    fileNames.add(file.getName());
                                }
                            }

                            for (int i = videoThumbnails.size() - 1; i >= 0; i--) {
                                if (i > 0) {
                                    videoThumbnails.remove(i);
                                }
                            }
                            imageAdapter = new com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter(context, imagePaths, videoThumbnails);
                            grideviewImagesBl.setAdapter(imageAdapter);
                        }
                    }
                    break;
                // A missing position reads as -1. For a picture, that entry is removed and the
                // placeholder re-added if it is absent and there are fewer than nine entries: 9
                // photos minus one gives 8 plus the placeholder. For a video, the list is reset to
                // the placeholder alone.
                case 300:
                    int deletePosition = data.getIntExtra("position", -1);
                    String deletedMediaType = data.getStringExtra("mediaType");
                    if (deletedMediaType.equals("picture")) {
                        imagePaths.remove(deletePosition);
                        if (imagePaths.size() < 9 && !imagePaths.contains("camera_default")) {
                            imagePaths.add(imagePaths.size(), "camera_default");
                        }
                    } else if (deletedMediaType.equals("video")) {
                        imagePaths.clear();
                        imagePaths.add("camera_default");
                    }
                    imageAdapter = new com.galvovex.product.util.multiplechoicealbun.adapter.ImageGridAdapter(context, imagePaths);
                    grideviewImagesBl.setAdapter(imageAdapter);
                    break;
            }
        }
        // Runs for every result, including cancelled ones and camera results taken while storage
        // is mounted.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Checks write, read and camera permission in that order; the first one missing triggers a
     * request for the array and the camera is not started. Otherwise it creates a MediaStore image
     * entry and passes its content Uri to startCapture with request code 100.
     */
    private void openCamera() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        } else if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        } else {
            try {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                startCapture(100, imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The grant flags let the camera app read and write the Uri. With EXTRA_OUTPUT set, the full
     * image goes to that Uri instead of coming back in the result intent; when the Uri is null,
     * neither extra is added.
     */
    public void startCapture(int requestCode, Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        int flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION;
        intent.addFlags(flags);
        if (null != imageUri) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        }
        startActivityForResult(intent, requestCode);
    }
}
