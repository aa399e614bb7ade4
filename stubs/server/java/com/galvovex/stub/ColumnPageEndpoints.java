package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.galvovex.stub.SiteEndpoints.where;
import static com.galvovex.stub.NewsServer.now;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** The column pages' requests beyond columns and articles: live notices, search, interactions, self-media. */
final class ColumnPageEndpoints {

    private ColumnPageEndpoints() {
    }

    private static JsonObject listOf(JsonArray rows) {
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // the live articles (type 6): status 0 before their start, then 1
        e.put("getLiveNotices", (p, d) -> {
            String now = now();
            JsonArray list = new JsonArray();
            for (JsonElement row : where(d, "articles", "articleType", "6")) {
                JsonObject a = row.getAsJsonObject();
                JsonObject n = new JsonObject();
                String start = a.has("publishtime") ? a.get("publishtime").getAsString() : "";
                n.add("fileId", a.get("fileId"));
                n.add("linkID", a.get("linkID"));
                n.add("title", a.get("title"));
                n.addProperty("startTime", start);
                n.addProperty("status", start.compareTo(now) > 0 ? 0 : 1);
                list.add(n);
            }
            return ok(listOf(list));
        });
        e.put("searchNews", (p, d) -> {
            JsonArray found = new JsonArray();
            for (JsonElement row : table(d, "articles")) {
                if (String.valueOf(row.getAsJsonObject().get("title")).contains(p.get("keyword"))) {
                    found.add(row);
                }
            }
            return ok(found);
        });
        e.put("submitInteraction", (p, d) -> {
            JsonObject row = new JsonObject();
            row.addProperty("content", p.get("content"));
            row.addProperty("phone", p.get("phone"));
            table(d, "interactions").add(row);
            return ok(row);
        });
        e.put("getXyArticles", (p, d) -> ok(listOf(where(d, "articles", "xyID", p.get("xyID")))));
    }
}
