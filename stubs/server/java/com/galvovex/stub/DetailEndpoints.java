package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galvovex.stub.SiteEndpoints.num;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.nextId;
import static com.galvovex.stub.NewsServer.now;
import static com.galvovex.stub.NewsServer.table;

/**
 * An article's detail, praise and comments. Replies are the bodies the app reads raw: the detail,
 * "true"/"false", a count, or a comment page {list, total, hasMore}. A comment row: id, newsId,
 * source, parentID, userID, userName, content, created, countPraise.
 */
final class DetailEndpoints {

    /** The comments of an article (source 0: news, 1: live), newest (highest id) first. */
    static List<JsonObject> comments(JsonObject d, Map<String, String> p) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : table(d, "comments")) {
            JsonObject c = row.getAsJsonObject();
            if (c.get("newsId").getAsInt() == num(p, "newsId", 0) && c.get("source").getAsInt() == num(p, "source", 0)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());
        return rows;
    }

    static String page(List<JsonObject> rows, int from, int count) {
        JsonObject page = new JsonObject();
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && list.size() < count; i++) {
            list.add(rows.get(i));
        }
        page.add("list", list);
        page.addProperty("total", rows.size());
        page.addProperty("hasMore", from + list.size() < rows.size());
        return page.toString();
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // the article with its video entries: its own video, then the other videos of its column
        e.put("getNewsDetail", (p, d) -> {
            JsonObject a = find(table(d, "articles"), "fileId", String.valueOf(num(p, "newsId", 0)));
            if (a == null) {
                return null;
            }
            List<JsonObject> rows = new ArrayList<>();
            rows.add(a);
            for (JsonElement row : table(d, "articles")) {
                JsonObject o = row.getAsJsonObject();
                if (o != a && o.get("colID").equals(a.get("colID")) && o.get("articleType").getAsInt() == 2) {
                    rows.add(o);
                }
            }
            JsonArray videos = new JsonArray();
            for (JsonObject o : rows) {
                if (o.has("videoUrl")) {
                    JsonObject v = new JsonObject();
                    v.add("title", o.get("title"));
                    v.add("url", o.get("videoUrl"));
                    v.add("picUrl", o.get("picBig"));
                    videos.add(v);
                }
            }
            JsonObject detail = a.deepCopy();
            detail.add("videos", videos);
            return detail.toString();
        });
        e.put("praise", (p, d) -> {
            JsonObject a = find(table(d, "articles"), "fileId", String.valueOf(num(p, "newsId", 0)));
            if (a == null) {
                return "false";
            }
            a.addProperty("countPraise", (a.has("countPraise") ? a.get("countPraise").getAsInt() : 0) + 1);
            return "true";
        });
        e.put("getCommentCount", (p, d) -> String.valueOf(comments(d, p).size()));
        // at most 3 comments with praise, most praised first
        e.put("getHotComments", (p, d) -> {
            List<JsonObject> hot = new ArrayList<>();
            for (JsonObject c : comments(d, p)) {
                if (c.get("countPraise").getAsInt() > 0) {
                    hot.add(c);
                }
            }
            hot.sort((a, b) -> b.get("countPraise").getAsInt() - a.get("countPraise").getAsInt());
            return page(hot, 0, 3);
        });
        // a page of count comments after the comment lastFileId (0: the first page)
        e.put("getComments", (p, d) -> {
            List<JsonObject> all = comments(d, p);
            int from = 0;
            int last = num(p, "lastFileId", 0);
            while (last != 0 && from < all.size() && all.get(from++).get("id").getAsInt() != last) {
            }
            return page(all, from, num(p, "count", 20));
        });
        e.put("submitComment", (p, d) -> {
            String content = p.get("content");
            if (num(p, "newsId", 0) <= 0 || content == null || content.trim().isEmpty()) {
                return "false";
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId(table(d, "comments"), "id", 1));
            c.addProperty("newsId", num(p, "newsId", 0));
            c.addProperty("source", num(p, "source", 0));
            c.addProperty("parentID", num(p, "parentId", -1));
            c.addProperty("userID", p.getOrDefault("userId", "-1"));
            c.addProperty("userName", p.getOrDefault("userName", ""));
            c.addProperty("content", content);
            c.addProperty("created", now());
            c.addProperty("countPraise", 0);
            table(d, "comments").add(c);
            return "true";
        });
        // only the comment's own writer deletes it; "" when nothing was deleted
        e.put("deleteComment", (p, d) -> {
            JsonObject c = find(table(d, "comments"), "id", p.get("id"));
            if (c == null || !c.get("userID").getAsString().equals(p.get("userId"))) {
                return "";
            }
            table(d, "comments").remove(c);
            return "true";
        });
    }
}
