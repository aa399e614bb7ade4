package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

import static com.galvovex.stub.SiteEndpoints.member;
import static com.galvovex.stub.SiteEndpoints.num;
import static com.galvovex.stub.NewsServer.fail;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.now;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/**
 * The member's own data: profile and points, sign-out, the activities joined and the favourites
 * ("collections", a copy of each article with the member's uid; newest last). Collect requests
 * answer the bare text "true" or "false".
 */
final class MemberEndpoints {

    private MemberEndpoints() {
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The count rows after the one whose key is lastFileId (0: the first ones). */
    static JsonArray page(JsonArray rows, String key, Map<String, String> p) {
        JsonArray page = new JsonArray();
        boolean after = num(p, "lastFileId", 0) == 0;
        for (JsonElement row : rows) {
            if (after && page.size() < num(p, "count", 20)) {
                page.add(row);
            }
            after |= str(row.getAsJsonObject(), key).equals(p.get("lastFileId"));
        }
        return page;
    }

    /** Removes uid's favourite of newsId (every one when newsId is null); true when one went. */
    static boolean remove(JsonObject d, String uid, String newsId) {
        boolean removed = false;
        for (Iterator<JsonElement> it = table(d, "collections").iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (str(o, "uid").equals(uid) && (newsId == null || str(o, "articleID").equals(newsId))) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    static boolean collected(JsonObject d, Map<String, String> p) {
        for (JsonElement row : table(d, "collections")) {
            JsonObject o = row.getAsJsonObject();
            if (str(o, "uid").equals(p.get("userId")) && str(o, "articleID").equals(p.get("newsId"))) {
                return true;
            }
        }
        return false;
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // data: {member, score} of the member uid
        e.put("getUserInfo", (p, d) -> {
            JsonObject m = find(table(d, "members"), "uid", p.get("uid"));
            if (m == null) {
                return fail("no such member");
            }
            JsonObject info = new JsonObject();
            info.add("member", member(m));
            info.add("score", m.get("points"));
            return ok(info);
        });
        e.put("logout", (p, d) -> find(table(d, "members"), "uid", p.get("uid")) == null ? fail("no such member") : ok("true"));
        // data: a page of the activities uid joined (in their "uids"), each with its status now
        e.put("getMyActivities", (p, d) -> {
            String now = now();
            JsonArray joined = new JsonArray();
            for (JsonElement row : table(d, "activities")) {
                JsonObject o = row.getAsJsonObject().deepCopy();
                if (o.getAsJsonArray("uids").contains(new JsonPrimitive(p.get("uid")))) {
                    o.addProperty("activityStatus", now.compareTo(str(o, "startTime")) < 0 ? "活动未开始"
                            : now.compareTo(str(o, "endTime")) > 0 ? "活动已结束" : "活动进行中");
                    joined.add(o);
                }
            }
            return ok(page(joined, "fileId", p));
        });
        // data: a page of uid's favourites, newest first
        e.put("getMyCollections", (p, d) -> {
            JsonArray mine = new JsonArray();
            JsonArray all = table(d, "collections");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (str(all.get(i).getAsJsonObject(), "uid").equals(p.get("uid"))) {
                    mine.add(all.get(i));
                }
            }
            return ok(page(mine, "articleID", p));
        });
        e.put("isCollected", (p, d) -> String.valueOf(collected(d, p)));
        // the article as the favourites list shows it; type: the sourceType sent (0 article, 1 live, ...)
        e.put("collect", (p, d) -> {
            JsonObject a = find(table(d, "articles"), "fileId", p.get("newsId"));
            if (a == null || num(p, "userId", 0) == 0) {
                return "false";
            }
            if (collected(d, p)) {
                return "true";
            }
            JsonObject c = new JsonObject();
            c.addProperty("uid", p.get("userId"));
            c.addProperty("title", str(a, "title"));
            c.addProperty("time", str(a, "publishtime"));
            c.addProperty("tag", str(a, "tag"));
            String path = "";
            for (JsonObject col = find(table(d, "columns"), "columnId", str(a, "colID")); col != null;
                    col = find(table(d, "columns"), "columnId", str(col, "parentColumnId"))) {
                path = str(col, "columnName") + (path.isEmpty() ? "" : "~" + path);
            }
            c.addProperty("column", path);
            String img = p.get("imgUrl");
            c.addProperty("imgUrl", img == null || img.isEmpty() ? str(a, "picSmall") : img);
            c.addProperty("url", str(a, "url"));
            c.addProperty("contentUrl", str(a, "contentUrl"));
            c.addProperty("type", num(p, "sourceType", 0));
            for (String key : new String[] {"articleType", "linkID"}) {
                c.addProperty(key, str(a, key).isEmpty() ? 0 : a.get(key).getAsInt());
            }
            c.addProperty("articleID", a.get("fileId").getAsInt());
            table(d, "collections").add(c);
            return "true";
        });
        e.put("uncollect", (p, d) -> String.valueOf(remove(d, p.get("userId"), p.get("newsId"))));
        e.put("clearCollections", (p, d) -> {
            remove(d, p.get("userId"), null);
            return "true";
        });
    }
}
