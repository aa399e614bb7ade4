package com.galvovex.stub;

import com.google.gson.JsonObject;

import java.util.Map;

import static com.galvovex.stub.NewsServer.ok;
import static com.galvovex.stub.NewsServer.table;

/** The reader's actions (ActionRecorder: id, type, action, ...), kept in the table "actions". */
final class ActionEndpoints {

    private ActionEndpoints() {
    }

    static void register(Map<String, NewsServer.Endpoint> e) {
        e.put("recordAction", (p, d) -> {
            JsonObject action = new JsonObject();
            p.forEach(action::addProperty);
            table(d, "actions").add(action);
            return ok("true");
        });
    }
}
