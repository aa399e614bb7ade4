package com.galvovex.product.util;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.http.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records what the reader does (reads, praises, shares, column taps) and reports each action to
 * the news server's "recordAction" endpoint in the background.
 * <p>
 * type: 0 article, 3 live, 5 column; action: 0 open/read, 1 praise, 2 share.
 */
public class ActionRecorder {

    public static final int TYPE_ARTICLE = 0;
    public static final int ACTION_READ = 0;

    private static ActionRecorder instance;
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

    private final ReaderApplication app;

    private ActionRecorder(ReaderApplication app) {
        this.app = app;
    }

    public static synchronized ActionRecorder getInstance(ReaderApplication app) {
        if (instance == null || (instance.app == null && app != null)) {
            instance = new ActionRecorder(app);
        }
        return instance;
    }

    /** The recorder under the name some screens use. */
    public static ActionRecorder with(ReaderApplication app) {
        return getInstance(app);
    }

    /**
     * Records the action on the object id of the type; extra is null, a map of further named
     * values, or one value sent as "param".
     */
    public void record(String id, int type, int action, Object extra) {
        final Map<String, String> entry = new HashMap<String, String>();
        if (extra instanceof Map) {
            for (Map.Entry<?, ?> value : ((Map<?, ?>) extra).entrySet()) {
                entry.put(String.valueOf(value.getKey()), String.valueOf(value.getValue()));
            }
        } else if (extra != null) {
            entry.put("param", String.valueOf(extra));
        }
        entry.put("id", id == null ? "" : id);
        entry.put("type", String.valueOf(type));
        entry.put("action", String.valueOf(action));
        send(entry);
    }

    /** Records that the article was read, with the names of its column path. */
    public void recordRead(String fileId, String fullNodeName) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("columnName", fullNodeName == null ? "" : fullNodeName);
        record(fileId, TYPE_ARTICLE, ACTION_READ, extra);
    }

    private void send(Map<String, String> entry) {
        ReaderApplication application = app != null ? app : ReaderApplication.getInstance();
        if (application == null || application.apiUrl == null) {
            return;
        }
        StringBuilder url = new StringBuilder(application.apiUrl);
        url.append("recordAction?siteId=").append(ReaderApplication.siteId);
        for (Map.Entry<String, String> value : entry.entrySet()) {
            url.append('&').append(encode(value.getKey())).append('=').append(encode(value.getValue()));
        }
        final String address = url.toString();
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.doGet(address);
            }
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
