package com.galvovex.product.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a link through Android's ACTION_SEND chooser. One helper per process; getInstance and
 * with are the same entry. A thumbnail handed in with setImage (or its other names) is not kept:
 * plain text sharing sends no picture.
 */
public class ShareHelper {

    private static ShareHelper instance;

    private Context context;

    private ShareHelper(Context context) {
        this.context = context;
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        } else if (context != null) {
            instance.context = context;
        }
        return instance;
    }

    public static ShareHelper with(Context context) {
        return getInstance(context);
    }

    public void setImage(Bitmap bitmap) {
    }

    public void setShareBitmap(Bitmap bitmap) {
        setImage(bitmap);
    }

    public void setShareImage(Bitmap bitmap) {
        setImage(bitmap);
    }

    /**
     * Opens the chooser with the title as subject and the summary, the extra text and the link as
     * text. A non-empty target names the app (package) to send to directly when it is installed.
     *
     * @param title    the subject
     * @param content  the summary
     * @param extra    more text, appended when not empty
     * @param imageUrl the picture's address (plain text sharing carries no remote picture, so it is not sent)
     * @param shareUrl the link
     * @param target   an app's package name, or null for the chooser
     */
    public void share(String title, String content, String extra, String imageUrl, String shareUrl, String target) {
        StringBuilder text = new StringBuilder();
        append(text, content);
        append(text, extra);
        append(text, shareUrl);
        if (text.length() == 0) {
            append(text, title);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent intent = null;
        if (target != null && target.length() > 0) {
            send.setPackage(target);
            if (send.resolveActivity(context.getPackageManager()) != null) {
                intent = send;
            } else {
                send.setPackage(null);
            }
        }
        if (intent == null) {
            intent = Intent.createChooser(send, title == null ? "" : title);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void append(StringBuilder text, String part) {
        if (part != null && part.trim().length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(part);
        }
    }
}
