package com.galvovex.product.home.presenter;

import android.os.Handler;
import android.os.Looper;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.home.view.BaoliaoView;
import com.galvovex.product.http.HttpUtil;
import com.google.gson.JsonElement;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a report (爆料): first each picked file goes to the upload server, then the form fields
 * with the uploaded files' addresses go to the news server. The view hears onSubmitResult("true")
 * when the server accepted the report, "false" otherwise, on the main thread.
 */
public class BaoliaoPresenter {

    private final BaoliaoView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean started;

    public BaoliaoPresenter(BaoliaoView view) {
        this.view = view;
    }

    public void start() {
        started = true;
    }

    /** Results that arrive after this are dropped. */
    public void stop() {
        started = false;
    }

    /**
     * @param params       form fields (siteID, content, phone, userID, userName, title)
     * @param paths        the files to attach (placeholders already taken out)
     * @param materialJson the video's material record, sent with a video
     * @param uploadServer the address each file is POSTed to (the news server's "upload" when null);
     *                     its reply's data is the stored file's address
     * @param token        the user's token
     * @param mediaType    "picture", "video" or "" (no files)
     */
    public void submit(final HashMap<String, String> params, final ArrayList<String> paths, final JSONObject materialJson,
                       final String uploadServer, final String token, final String mediaType) {
        final String apiUrl = ReaderApplication.getInstance().apiUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    String uploadUrl = uploadServer != null ? uploadServer : apiUrl + "upload";
                    StringBuilder attachments = new StringBuilder();
                    for (String path : paths) {
                        File file = new File(path);
                        String url = uploadUrl + "?fileName=" + enc(file.getName()) + "&token=" + enc(token)
                                + "&mediaType=" + enc(mediaType);
                        byte[] bytes = HttpUtil.readBytes(new FileInputStream(file));
                        String address = dataOf(post(url, "application/octet-stream", bytes));
                        if (address == null) {
                            throw new IOException("upload failed: " + path);
                        }
                        attachments.append(attachments.length() == 0 ? "" : ",").append(address);
                    }
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> field : params.entrySet()) {
                        form.append(enc(field.getKey())).append('=').append(enc(field.getValue())).append('&');
                    }
                    form.append("token=").append(enc(token)).append("&mediaType=").append(enc(mediaType))
                            .append("&attachments=").append(enc(attachments.toString()));
                    if ("video".equals(mediaType) && materialJson != null) {
                        form.append("&material=").append(enc(materialJson.toString()));
                    }
                    String reply = post(apiUrl + "submitTipOff", "application/x-www-form-urlencoded",
                            form.toString().getBytes("UTF-8"));
                    result = dataOf(reply) != null ? "true" : "false";
                } catch (IOException e) {
                    result = "false";
                }
                final String submitResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started) {
                            view.onSubmitResult(submitResult);
                        }
                    }
                });
            }
        }).start();
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    /** The data of a successful reply as text ("null" when it has none), or null. */
    private static String dataOf(String reply) {
        JsonElement data = NewsServerClient.data(reply);
        if (data == null) {
            return null;
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    /** POSTs body; the reply text, or null when the server did not answer 200. */
    private static String post(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(HttpUtil.readBytes(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
