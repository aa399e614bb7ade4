package com.galvovex.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static com.galvovex.stub.NewsServer.fail;
import static com.galvovex.stub.NewsServer.find;
import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** Readers' reports (爆料): the files they attach, then the report. */
final class TipOffEndpoints {

    private TipOffEndpoints() {
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        // a member's file ("_body"), stored in "uploads"; data: its address
        e.put("upload", (p, d) -> {
            String body = p.get("_body");
            String token = p.get("token");
            if (token == null || !token.startsWith("t") || find(table(d, "members"), "uid", token.substring(1)) == null) {
                return fail("请先登录");
            }
            if (body == null || body.isEmpty()) {
                return fail("文件为空");
            }
            JsonArray uploads = table(d, "uploads");
            JsonObject file = new JsonObject();
            file.addProperty("url", "uploads/" + (uploads.size() + 1) + "/" + p.get("fileName"));
            file.addProperty("fileName", p.get("fileName"));
            file.addProperty("mediaType", p.get("mediaType"));
            file.addProperty("size", body.length());
            uploads.add(file);
            return ok(file.get("url").getAsString());
        });
        // the report's fields with its uploaded files, stored in "tipOffs"; data: its id
        e.put("submitTipOff", (p, d) -> {
            JsonObject report = new JsonObject();
            for (String key : new String[] {"siteID", "userID", "userName", "phone", "title", "content", "mediaType"}) {
                report.addProperty(key, p.get(key));
            }
            JsonArray files = new JsonArray();
            String attachments = p.get("attachments");
            for (String url : attachments == null || attachments.isEmpty() ? new String[0] : attachments.split(",")) {
                JsonObject file = find(table(d, "uploads"), "url", url);
                if (file == null) {
                    return fail("文件不存在: " + url);
                }
                files.add(file);
            }
            report.add("files", files);
            if (p.get("material") != null) {
                report.add("material", JsonParser.parseString(p.get("material")));
            }
            JsonArray reports = table(d, "tipOffs");
            report.addProperty("id", reports.size() + 1);
            reports.add(report);
            return ok(reports.size());
        });
    }
}
