/*
 * Turns a list row, a map of string fields, into a saved reading-history record and a started
 * detail screen. open first copies fields into a ReadRecord and saves it. It then picks the target
 * Activity from articleType and fills a Bundle with the keys that screen reads. toInt and text are
 * the null- and format-tolerant readers that open and the list adapters use for row fields.
 */
package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.product.bean.sugar.ReadRecord;
import com.galvovex.product.common.MapUtils;
import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.ImageViewActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;
import com.galvovex.product.util.JsonUtils;

import java.util.HashMap;

/**
 * Opens a list row's article on the detail page its article type asks for: 1 images, 2 video,
 * 3 special, 4/8/12 link, 6 live, any other the news page; the reading history (ReadRecord,
 * datatype 100) keeps the row to open it again.
 */
class ArticleOpener {

    /**
     * A missing or unparseable fileId, colID or articleType reads as 0. A row without a type
     * therefore opens the default news page, with news id 0 if fileId is missing too.
     */
    static void open(Context context, HashMap<String, String> row) {
        int fileId = toInt(row.get("fileId"));
        int columnId = toInt(row.get("colID"));
        Intent intent;
        Bundle b = new Bundle();
        int type = toInt(row.get("articleType"));
        // The history entry is saved before the switch, so the row is recorded even if starting
        // the screen later fails. json keeps the whole row as JSON, not only the fields copied
        // here.
        ReadRecord record = new ReadRecord();
        record.title = MapUtils.getString(row, "title");
        record.publishtime = MapUtils.getString(row, "publishtime");
        record.tag = MapUtils.getString(row, "tag");
        record.imageurl = MapUtils.getString(row, "picSmall");
        record.datatype = 100;
        record.articletype = type;
        record.json = JsonUtils.toJson(row);
        record.fileId = MapUtils.getString(row, "fileId");
        record.readTime = System.currentTimeMillis();
        record.save();
        switch (type) {
            case 1:
                intent = new Intent(context, ImageViewActivity.class);
                b.putInt("news_id", fileId);
                b.putInt("column_id", columnId);
                b.putString("title", MapUtils.getString(row, "title"));
                break;
            case 2:
                intent = new Intent(context, DetailVideoActivity.class);
                b.putInt("news_id", fileId);
                b.putInt("column_id", columnId);
                b.putString("leftImageUrl", MapUtils.getString(row, "picSmall"));
                b.putInt("countPraise", toInt(row.get("countPraise")));
                b.putBoolean("isFromList", true);
                break;
            case 3:
                intent = new Intent(context, XHSpecialActivity.class);
                b.putString("specialnodeid", MapUtils.getString(row, "linkID"));
                b.putString("title", MapUtils.getString(row, "title"));
                b.putInt("newsid", fileId);
                break;
            case 4:
            case 8:
            case 12:
                intent = new Intent(context, LinkWebViewActivity.class);
                b.putString("URL", MapUtils.getString(row, "contentUrl"));
                b.putString("title", MapUtils.getString(row, "title"));
                break;
            // The live page is keyed by linkID, which becomes SeeLiving.fileId. The row's own
            // fileId is passed separately as newsid.
            case 6:
                intent = new Intent(context, LivingListItemDetailActivity.class);
                SeeLiving seeLiving = new SeeLiving();
                seeLiving.countPraise = toInt(row.get("countPraise"));
                seeLiving.fileId = MapUtils.getString(row, "linkID");
                seeLiving.title = MapUtils.getString(row, "title");
                seeLiving.publishtime = MapUtils.getString(row, "publishtime");
                seeLiving.content = MapUtils.getString(row, "attAbstract");
                seeLiving.url = MapUtils.getString(row, "url");
                seeLiving.multimediaLink = MapUtils.getString(row, "multimediaLink");
                b.putSerializable("seeLiving", seeLiving);
                b.putInt("newsid", fileId);
                b.putInt("column_id", columnId);
                break;
            default:
                intent = new Intent(context, NewsDetailService.NewsDetailActivity.class);
                b.putInt("news_id", fileId);
                b.putInt("column_id", columnId);
                break;
        }
        // Every branch of the switch assigns intent, so it is never null here.
        intent.putExtras(b);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Trims before parsing, so " 12 " gives 12. Null, empty, non-numeric or out-of-int-range text
     * such as "3000000000" gives 0 instead of throwing.
     */
    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null becomes empty for values that are shown in text views or measured with length().
     */
    static String text(String value) {
        return value == null ? "" : value;
    }
}
