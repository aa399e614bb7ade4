package com.galvovex.product.home.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvovex.product.home.ui.XHSpecialActivity;
import com.galvovex.product.newsdetail.DetailVideoActivity;
import com.galvovex.product.newsdetail.LinkWebViewActivity;
import com.galvovex.product.newsdetail.LivingListItemDetailActivity;
import com.galvovex.product.newsdetail.NewsDetailService;
import com.galvovex.product.newsdetail.bean.SeeLiving;

import java.util.HashMap;

/**
 * Opens a list row's article on the detail page its article type asks for: 2 video, 3 special,
 * 4/8/12 link, 6 live, any other the news page.
 */
class ArticleOpener {

    static void open(Context context, HashMap<String, String> row) {
        int fileId = toInt(row.get("fileId"));
        int columnId = toInt(row.get("colID"));
        Intent intent;
        Bundle b = new Bundle();
        switch (toInt(row.get("articleType"))) {
            case 2:
                intent = new Intent(context, DetailVideoActivity.class);
                b.putInt("news_id", fileId);
                b.putInt("column_id", columnId);
                b.putString("leftImageUrl", text(row.get("picSmall")));
                b.putInt("countPraise", toInt(row.get("countPraise")));
                b.putBoolean("isFromList", true);
                break;
            case 3:
                intent = new Intent(context, XHSpecialActivity.class);
                b.putString("specialnodeid", text(row.get("linkID")));
                b.putString("title", text(row.get("title")));
                b.putInt("newsid", fileId);
                break;
            case 4:
            case 8:
            case 12:
                intent = new Intent(context, LinkWebViewActivity.class);
                b.putString("URL", text(row.get("contentUrl")));
                b.putString("title", text(row.get("title")));
                break;
            case 6:
                intent = new Intent(context, LivingListItemDetailActivity.class);
                SeeLiving seeLiving = new SeeLiving();
                seeLiving.countPraise = toInt(row.get("countPraise"));
                seeLiving.fileId = text(row.get("linkID"));
                seeLiving.title = text(row.get("title"));
                seeLiving.publishtime = text(row.get("publishtime"));
                seeLiving.content = text(row.get("attAbstract"));
                seeLiving.url = text(row.get("url"));
                seeLiving.multimediaLink = text(row.get("multimediaLink"));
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
        intent.putExtras(b);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(String value) {
        return value == null ? "" : value;
    }
}
