package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

/**
 * The news server's reply envelope: {"success": true, "msg": "...", "data": ...}.
 * getData() gives the payload so that toString() is its JSON text (a text payload as the text itself).
 */
public class ResultBean {

    private boolean success;
    private String msg;
    private JsonElement data;

    public static ResultBean objectFromData(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new Gson().fromJson(str, ResultBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (data.isJsonPrimitive()) {
            return data.getAsString();
        }
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
