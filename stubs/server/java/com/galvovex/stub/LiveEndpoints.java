package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.table;

/** The live reports: a live (table lives, by fileId) and its posts (table livePosts, by liveId). */
final class LiveEndpoints {

    private LiveEndpoints() {
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // {main, list}: the live and its posts by id, newest first (order 0) or oldest first (order 1)
        e.put("getLiveDetail", (p, d) -> {
            JsonObject live = find(table(d, "lives"), "fileId", p.get("fileId"));
            if (live == null) {
                return null;
            }
            List<JsonObject> posts = new ArrayList<>();
            for (JsonElement row : SiteEndpoints.where(d, "livePosts", "liveId", p.get("fileId"))) {
                posts.add(row.getAsJsonObject());
            }
            int sign = SiteEndpoints.num(p, "order", 0) == 1 ? 1 : -1;
            posts.sort((a, b) -> sign * Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
            JsonArray list = new JsonArray();
            posts.forEach(list::add);
            JsonObject reply = new JsonObject();
            reply.add("main", live);
            reply.add("list", list);
            return reply.toString();
        });
    }
}
