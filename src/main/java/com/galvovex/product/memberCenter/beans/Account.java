/*
 * Holds the login reply as Gson maps it, with a profile part and a session part. objectFromData
 * turns JSON text into an Account and returns null for null input or malformed JSON. Both nested
 * classes carry uid and userid. setData is the only mutator, so a caller can graft a saved session
 * onto an account parsed without one. All three classes are Serializable, so an Account can go
 * through Java serialization as a whole.
 */
package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;

/**
 * The signed-in account as the news server's login returns it (Gson): member holds the profile
 * (nickname, phone, head image), data the session (ids, token, user name).
 */
public class Account implements Serializable {

    /**
     * The fixed version id keeps serialized accounts readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private MemberEntity member;
    private DataEntity data;

    /**
     * Valid JSON that lacks "member" or "data" still yields an Account whose getMember() or
     * getData() is null, so callers check both.
     */
    public static Account objectFromData(String str) {
        if (str == null) {
            return null;
        }
        try {
            return new Gson().fromJson(str, Account.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public MemberEntity getMember() {
        return member;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * This lets a profile reply that has no session part keep the session of an earlier account.
     */
    public void setData(DataEntity data) {
        this.data = data;
    }

    public static class MemberEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String uid;
        private String userid;
        private String nickname;
        private String phone;
        private String head;

        public String getUid() {
            return uid;
        }

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getHead() {
            return head;
        }
    }

    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String uid;
        private String userid;
        private String username;
        private String token;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }
    }
}
