/*
 * Opens the detail screen with a copy of all the started intent's extras plus the article id, then
 * stops itself.
 */
package com.galvovex.product.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvovex.product.newsdetail.NewsDetailService;

/**
 * Started by a tapped push notification: opens the pushed article ("theNewsID") in the news
 * detail screen.
 */
public class ReceiveGeTuiData extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            Intent detail = new Intent(this, NewsDetailService.NewsDetailActivity.class);
            detail.putExtras(intent.getExtras());
            // The id is re-keyed to "news_id", the key search results also pass; a push without
            // "theNewsID" gives 0.
            detail.putExtra("news_id", intent.getIntExtra("theNewsID", 0));
            // A service has no task of its own to start an activity in.
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detail);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
