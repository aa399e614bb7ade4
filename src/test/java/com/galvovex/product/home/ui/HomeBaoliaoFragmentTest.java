/*
 * Exercises the tip-off column page, opened through ColumnFragmentFactory as a style-207 column in
 * ColumnFragmentActivity. It covers the form's defaults, the order of submit checks, upload and
 * reset, and picking media. `Media` is registered under the media store's authority "media" and
 * answers every query with the paths in its static `files`, so AlbumActivity lists whatever a test
 * puts there. `tap` clicks a grid cell (and optionally a picker popup entry) and returns the
 * intent started for a result. `pickFromAlbum` and `delete` run that screen and hand its result
 * back to the host through `answer`. Each test calls `open` before touching views.
 */
package com.galvovex.product.home.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galvovex.product.R;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.StubServerTest;
import com.galvovex.product.bean.Column;
import com.galvovex.product.memberCenter.ui.NewLoginActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.util.ColumnFragmentFactory;
import com.galvovex.product.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.product.util.multiplechoicealbun.ImageDelActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeBaoliaoFragmentTest extends StubServerTest {

    /** The device's media store: every query lists these files. */
    public static class Media extends ContentProvider {
        /**
         * Static, so its value outlives a test. Each test that opens the album assigns it first.
         */
        static File[] files = new File[0];

        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            // The cursor takes the caller's projection but each row holds one value, the path. A
            // query asking for several columns makes `addRow` throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File f : files) {
                cursor.addRow(new Object[] {f.getPath()});
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given uri so inserts get a non-null result. Nothing is stored.
            return uri;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private ReaderApplication app;
    private ColumnFragmentActivity host;
    private AlbumActivity album;

    @Before
    public void setUp() {
        app = ReaderApplication.getInstance();
        // Grants storage and camera permissions so the page's permission checks pass before the
        // album or camera entries are used.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA);
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private void open() {
        Column column = new Column();
        column.setColumnId(7000);
        column.setColumnName("爆料");
        column.setColumnStyle(207);
        // `openColumn` starts the column from the application context. The recorded intent is then
        // built and set up as the host.
        ColumnFragmentFactory.openColumn(app, column);
        host = Robolectric.buildActivity(ColumnFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private <T extends View> T v(int id) {
        // Unchecked cast: a wrong target type only fails with ClassCastException at the caller's
        // assignment.
        return (T) host.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) v(id)).setText(text);
    }

    private void submit() {
        v(R.id.btn_commit_bl).performClick();
    }

    private File file(String name, boolean picture) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (picture) {
                // A picture gets an 8x8 JPEG. Otherwise the file stays empty, which the upload
                // test uses to make a submit fail.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return f;
    }

    private GridView grid() {
        return v(R.id.grideview_images_bl);
    }

    /** Taps a grid item (and a picker entry); the screen started, for a result. */
    private Intent tap(int position, int pickerItem) {
        // Passes a null view, so the grid's item listener sees only the position.
        grid().performItemClick(null, position, position);
        if (pickerItem != 0) {
            // Picker entries live in the latest popup window, which the grid click opens.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(pickerItem).performClick();
        }
        return shadowOf(host).getNextStartedActivity();
    }

    private void answer(Intent request, Activity screen) {
        // Delivers the finished screen's result code and data to the host as the reply to its
        // request.
        shadowOf(host).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void pickFromAlbum(int pickerItem, int... items) {
        // The last grid cell is the add cell, whose item reads "camera_default" in the media test.
        Intent request = tap(grid().getCount() - 1, pickerItem);
        album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
        for (int i : items) {
            ((GridView) album.findViewById(R.id.album_grid)).performItemClick(null, i, i);
        }
        // Confirms the album picks by their positions in `Media.files`. With no items, the album
        // opens with its earlier picks.
        album.findViewById(R.id.album_done).performClick();
        answer(request, album);
    }

    private void delete(int position) {
        // Tapping a picture cell opens ImageDelActivity rather than the picker. Its delete result
        // removes that picture.
        Intent request = tap(position, 0);
        ImageDelActivity del = Robolectric.buildActivity(ImageDelActivity.class, request).setup().get();
        del.findViewById(R.id.image_del_delete).performClick();
        answer(request, del);
    }

    @Test
    public void formShowsTheSettingsAndAccountAndFollowsTheInput() {
        signIn();
        open();
        // The banner text comes from `baoliaoConfig`, and name and phone are filled from the
        // signed-in account.
        assertEquals(app.baoliaoConfig.getScrollInfo(), text(R.id.baoliao_top_textview));
        assertEquals("读者小王", text(R.id.et_baoliao_name));
        assertEquals("13800000001", text(R.id.et_baoliao_phone));
        RadioButton first = v(R.id.radio_btn01_bl);
        RadioButton third = v(R.id.radio_btn03_bl);
        // The first type is checked by default. Choosing the third clears the first's background
        // and gives the third a GradientDrawable stroke in the theme color.
        assertTrue(first.isChecked());
        third.performClick();
        assertNull(first.getBackground());
        assertEquals(Color.parseColor(app.themeConfig.getThemeColor()),
                shadowOf((GradientDrawable) third.getBackground()).getStrokeColor());

        EditText content = v(R.id.et_baoliao_content);
        content.setText("有人乱倒垃圾");
        // The counter shows the character count, here 6.
        assertEquals("6", text(R.id.tv_feedback_wordnum));
        // Appending 25000 characters to the 6 already there goes over the limit. The toast appears
        // and both the text and the counter stop at 25000.
        content.append(new String(new char[25000]).replace('\0', 'x'));
        assertEquals("字数已到达限制", ShadowToast.getTextOfLatestToast());
        assertEquals(25000, content.length());
        assertEquals("25000", text(R.id.tv_feedback_wordnum));

        assertEquals(app.appConfig.getServiceTerms().getTitle(), text(R.id.tv_agreement));
        // The agreement link opens LinkWebViewActivity at the service terms' web path.
        v(R.id.tv_agreement).performClick();
        Intent terms = shadowOf(host).getNextStartedActivity();
        assertEquals(LinkWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(app.appConfig.getServiceTerms().getWebPath(), terms.getStringExtra("URL"));
    }

    @Test
    public void submitChecksSignInThenFieldsThenAgreementThenPhone() {
        open();
        submit();
        // Sign-in is checked before anything else, so an empty form only leads to login.
        assertEquals(NewLoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        signIn();
        type(R.id.et_baoliao_name, "张三");
        // A 7-digit phone would fail the format check, but the empty content is reported first.
        type(R.id.et_baoliao_phone, "1380000");
        submit();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        type(R.id.et_baoliao_content, "路灯坏了");
        submit();
        assertEquals("请勾选同意服务条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) v(R.id.cb_agreement)).setChecked(true);
        submit();
        // The phone format is checked only after the fields are complete and the agreement is
        // ticked. Nothing reaches `tipOffs`.
        assertEquals("手机号码格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("tipOffs").size());
    }

    @Test
    public void submitUploadsTheReportWithItsFilesThenResetsTheForm() throws Exception {
        signIn();
        open();
        Media.files = new File[] {file("a.jpg", true)};
        pickFromAlbum(R.id.picker_album, 0);
        // Picks the second report type, whose label the title takes as its bracketed prefix.
        v(R.id.radio_btn02_bl).performClick();
        type(R.id.et_baoliao_content, "路灯坏了");
        ((CheckBox) v(R.id.cb_agreement)).setChecked(true);
        submit();
        // A progress dialog shows during upload. Its closing marks the end of the request.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.baoliao_submint_success), ShadowToast.getTextOfLatestToast());
        JsonObject report = server.table("tipOffs").get(0).getAsJsonObject();
        assertEquals("【投诉】路灯坏了", report.get("title").getAsString());
        assertEquals("13800000001", report.get("phone").getAsString());
        // The uploaded file entry must report the picked file's byte length.
        assertEquals(Media.files[0].length(), report.getAsJsonArray("files").get(0).getAsJsonObject().get("size").getAsLong());
        // After success the content is cleared, the first type is checked again and the grid holds
        // only the add cell.
        assertEquals("", text(R.id.et_baoliao_content));
        assertTrue(((RadioButton) v(R.id.radio_btn01_bl)).isChecked());
        assertEquals(1, grid().getCount());

        Media.files = new File[] {file("empty.jpg", false)};
        pickFromAlbum(R.id.picker_album, 0);
        type(R.id.et_baoliao_content, "又坏了");
        // The agreement box is not ticked again, so the reset leaves it checked. The empty file
        // makes the upload fail, which leaves `tipOffs` at one row and keeps the picked file in
        // the grid.
        submit();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.table("tipOffs").size());
        assertEquals(2, grid().getCount());
    }

    @Test
    public void mediaComeFromTheAlbumAndTheCameraAndGoOnDelete() throws Exception {
        open();
        Media.files = new File[] {file("a.jpg", true), file("b.jpg", true)};
        pickFromAlbum(R.id.picker_album, 0, 1);
        // Two pictures plus the add cell make 3 cells.
        assertEquals(3, grid().getCount());
        // Idles so the grid lays out, giving the first cell a real height.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid().getChildAt(0).getHeight() > 0);
        pickFromAlbum(R.id.picker_album);
        // Reopening the album shows the 2 pictures already picked in its done label.
        assertEquals("完成(2)", ((TextView) album.findViewById(R.id.album_done)).getText().toString());

        // The camera entry needs mounted external storage before it starts a capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent capture = tap(2, R.id.picker_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        byte[] photo = Files.readAllBytes(Media.files[0].toPath());
        // Serves the first picture's bytes for the capture's output uri, so the result can carry
        // null data and the photo is read from that uri.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), () -> new ByteArrayInputStream(photo));
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        // The photo takes the add cell's place, and the add cell moves to position 3.
        assertEquals(4, grid().getCount());
        assertEquals("camera_default", grid().getItemAtPosition(3));

        // Deleting position 0 removes a.jpg, so b.jpg moves to the front.
        delete(0);
        assertEquals(3, grid().getCount());
        assertEquals(Media.files[1].getPath(), grid().getItemAtPosition(0));

        Media.files = new File[] {file("v.mp4", true)};
        // A video replaces all pictures, and the grid then holds just the video with no add cell.
        pickFromAlbum(R.id.picker_video, 0);
        assertEquals(1, grid().getCount());
        assertEquals(Media.files[0].getPath(), grid().getItemAtPosition(0));
        View tile = grid().getAdapter().getView(0, null, grid());
        // A video tile shows the `image_grid_item_video` mark.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.image_grid_item_video).getVisibility());
        delete(0);
        // Deleting the video leaves only the add cell.
        assertEquals("camera_default", grid().getItemAtPosition(0));
    }
}
