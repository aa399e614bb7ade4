package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.galvovex.stub.NewsServer.fail;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** The site's columns and articles, and the device registration of push. */
final class SiteEndpoints {

    private SiteEndpoints() {
    }

    static int num(Map<String, String> p, String key, int fallback) {
        String v = p.get(key);
        try {
            return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The member as the app reads it: uid (also as userid), nickname, phone and head. */
    static JsonObject member(JsonObject m) {
        JsonObject member = new JsonObject();
        for (String key : new String[] {"uid", "nickname", "phone", "head"}) {
            member.add(key, m.get(key));
        }
        member.add("userid", m.get("uid"));
        return member;
    }

    /** The rows of a table whose key holds the value, in table order. */
    static JsonArray where(JsonObject d, String name, String key, String value) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(d, name)) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                rows.add(o);
            }
        }
        return rows;
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // data: the sub-columns of parentColumnId (0: the site's top columns)
        e.put("getColumns", (p, d) -> ok(where(d, "columns", "parentColumnId", String.valueOf(num(p, "parentColumnId", 0)))));
        e.put("getColumn", (p, d) -> {
            JsonObject column = find(table(d, "columns"), "columnId", p.get("columnId"));
            return column == null ? fail("no such column") : ok(column);
        });
        // data: {list, webList, modules, hasMore, total}: a page of count articles of the column, newest
        // first (the table's order), after the article lastFileId (0: the first page)
        e.put("getArticles", (p, d) -> {
            JsonArray all = where(d, "articles", "colID", String.valueOf(num(p, "columnId", 0)));
            int lastFileId = num(p, "lastFileId", 0);
            int count = num(p, "count", 20);
            int start = 0;
            if (lastFileId != 0) {
                while (start < all.size() && all.get(start).getAsJsonObject().get("fileId").getAsInt() != lastFileId) {
                    start++;
                }
                start++;
            }
            JsonArray list = new JsonArray();
            for (int i = start; i < all.size() && list.size() < count; i++) {
                list.add(all.get(i));
            }
            JsonObject page = new JsonObject();
            page.add("list", list);
            page.add("webList", new JsonArray());
            page.add("modules", lastFileId == 0 ? where(d, "modules", "colID", p.get("columnId")) : new JsonArray());
            page.addProperty("hasMore", start + list.size() < all.size());
            page.addProperty("total", all.size());
            return ok(page);
        });
        e.put("getArticle", (p, d) -> {
            JsonObject article = find(table(d, "articles"), "fileId", p.get("aid"));
            return article == null ? null : article.toString();
        });
        // data: the account {member, data} of the member with that phone and password
        e.put("login", (p, d) -> {
            JsonObject m = find(table(d, "members"), "phone", p.get("phone"));
            if (m == null || !m.get("password").getAsString().equals(p.get("password"))) {
                return fail("手机号或密码错误");
            }
            JsonObject member = member(m);
            JsonObject session = new JsonObject();
            session.add("id", m.get("uid"));
            session.add("uid", m.get("uid"));
            session.add("userid", m.get("uid"));
            session.add("username", m.get("phone"));
            session.addProperty("token", "t" + m.get("uid").getAsString());
            JsonObject account = new JsonObject();
            account.add("member", member);
            account.add("data", session);
            return ok(account);
        });
        e.put("addAndroidGeTui", (p, d) -> {
            JsonObject device = new JsonObject();
            for (String key : new String[] {"appID", "GeTuiAppId", "deviceID", "geTuiClientId"}) {
                device.addProperty(key, p.get(key));
            }
            table(d, "devices").add(device);
            return ok("true");
        });
    }
}
