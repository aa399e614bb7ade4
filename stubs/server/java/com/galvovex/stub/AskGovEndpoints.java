package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static com.galvovex.stub.SiteEndpoints.num;
import static com.galvovex.stub.SiteEndpoints.where;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.nextId;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** Q&A (问政): the groups of the Q&A config, a group's questions, one question, asking a question. */
final class AskGovEndpoints {

    private AskGovEndpoints() {
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // data: {qa: {groups: [{groupId, groupName}]}}
        e.put("getConfig", (p, d) -> {
            JsonObject qa = new JsonObject();
            qa.add("groups", table(d, "qaGroups"));
            JsonObject config = new JsonObject();
            config.add("qa", qa);
            return ok(config);
        });
        // data: count questions of the group, newest first, from the start-th on
        e.put("getAskGovList", (p, d) -> {
            JsonArray all = where(d, "askGov", "groupId", String.valueOf(num(p, "groupId", 0)));
            JsonArray page = new JsonArray();
            int count = num(p, "count", 20);
            for (int i = all.size() - 1 - num(p, "start", 0); i >= 0 && page.size() < count; i--) {
                page.add(all.get(i));
            }
            return ok(page);
        });
        // the question fileId, bare as getArticle answers an article
        e.put("getAskGov", (p, d) -> {
            JsonObject q = find(table(d, "askGov"), "fileId", p.get("fileId"));
            return q == null ? null : q.toString();
        });
        e.put("submitAskGov", (p, d) -> {
            JsonArray rows = table(d, "askGov");
            JsonObject q = new JsonObject();
            q.addProperty("fileId", nextId(rows, "fileId", 6000));
            q.addProperty("groupId", num(p, "groupId", 0));
            q.addProperty("title", p.get("title"));
            q.addProperty("content", p.get("content"));
            q.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            rows.add(q);
            return ok(q);
        });
    }
}
