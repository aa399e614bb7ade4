package com.galvovex.product.memberCenter.common;

import com.galvovex.product.ReaderApplication;

/**
 * Addresses of the member services on the news server.
 */
public class MemberManager {

    private static MemberManager instance;

    public static synchronized MemberManager getInstance() {
        if (instance == null) {
            instance = new MemberManager();
        }
        return instance;
    }

    private String apiUrl() {
        return ReaderApplication.getInstance().apiUrl;
    }

    /** The member's profile and points: {@code getUserInfo?uid=..}. */
    public String getUserInfoUrl() {
        return apiUrl() + "getUserInfo";
    }

    /** Phone + password sign-in: {@code login?phone=..&password=..&siteId=..}. */
    public String getLoginUrl() {
        return apiUrl() + "login";
    }

    /** Sign-out of a member on a device: {@code logout?uid=..&deviceId=..&siteId=..}. */
    public String getLogoutUrl() {
        return apiUrl() + "logout";
    }
}
