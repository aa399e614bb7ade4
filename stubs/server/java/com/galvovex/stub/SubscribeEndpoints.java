package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.galvovex.stub.SiteEndpoints.where;
import static com.galvovex.stub.NewsServer.fail;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** Subscriptions: the table "subscriptions" holds {reader, columnId}, reader a member uid or "device:" id. */
final class SubscribeEndpoints {

    private SubscribeEndpoints() {
    }

    private static String reader(String uid, String deviceId) {
        return uid == null || uid.isEmpty() || uid.equals("0") ? "device:" + deviceId : uid;
    }

    private static JsonObject row(JsonObject d, String reader, String columnId) {
        for (JsonElement e : table(d, "subscriptions")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("reader").getAsString().equals(reader) && o.get("columnId").getAsString().equals(columnId)) {
                return o;
            }
        }
        return null;
    }

    /** The column with isSubscribe for the reader and rssCount (its own plus the subscriptions). */
    private static JsonObject state(JsonObject d, JsonObject column, String reader) {
        JsonObject c = column.deepCopy();
        String id = c.get("columnId").getAsString();
        c.addProperty("isSubscribe", row(d, reader, id) != null ? 1 : 0);
        int count = c.has("rssCount") ? c.get("rssCount").getAsInt() : 0;
        c.addProperty("rssCount", count + where(d, "subscriptions", "columnId", id).size());
        return c;
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // data: {columns: the sub-columns of columnId, subscribed: those the reader subscribed,
        // articles: {columnId: its 3 newest articles} of the subscribed ones, modules: columnId's}
        e.put("getSubscribeColumns", (p, d) -> {
            String reader = reader(p.get("uid"), p.get("deviceId"));
            JsonArray columns = new JsonArray();
            JsonArray subscribed = new JsonArray();
            JsonObject articles = new JsonObject();
            for (JsonElement c : where(d, "columns", "parentColumnId", p.get("columnId"))) {
                JsonObject column = state(d, c.getAsJsonObject(), reader);
                columns.add(column);
                if (column.get("isSubscribe").getAsInt() == 1) {
                    subscribed.add(column);
                    JsonArray latest = new JsonArray();
                    for (JsonElement a : where(d, "articles", "colID", column.get("columnId").getAsString())) {
                        if (latest.size() < 3) {
                            latest.add(a);
                        }
                    }
                    articles.add(column.get("columnId").getAsString(), latest);
                }
            }
            JsonObject data = new JsonObject();
            data.add("columns", columns);
            data.add("subscribed", subscribed);
            data.add("articles", articles);
            data.add("modules", where(d, "modules", "colID", p.get("columnId")));
            return ok(data);
        });
        // data: {column (isSubscribe for userId, rssCount), columns: its sub-columns}
        e.put("getSubscribeColumn", (p, d) -> {
            JsonObject column = find(table(d, "columns"), "columnId", p.get("columnId"));
            if (column == null) {
                return fail("no such column");
            }
            JsonObject data = new JsonObject();
            data.add("column", state(d, column, reader(p.get("userId"), null)));
            data.add("columns", where(d, "columns", "parentColumnId", p.get("columnId")));
            return ok(data);
        });
        // id: the column, userID: the member
        e.put("subscribe", (p, d) -> {
            if (row(d, p.get("userID"), p.get("id")) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("reader", p.get("userID"));
                s.addProperty("columnId", Integer.parseInt(p.get("id")));
                table(d, "subscriptions").add(s);
            }
            return ok("true");
        });
        e.put("cancelSubscribe", (p, d) -> table(d, "subscriptions").remove(row(d, p.get("userID"), p.get("id")))
                ? ok("true") : fail("未订阅"));
    }
}
