/*
 * Keeps one package-private instance for the current login. All three fields start as null and
 * clear() returns them to null, so readers such as YJState must null-check getInfo.
 */
package com.selvora.game.sdk;

import com.selvora.game.sdk.net.model.LoginResultBean;

/**
 * The logged-in user's token, session and login reply.
 */
class YJPassportData {
    private static YJPassportData instance;
    private YJToken token;
    private String sessionId;
    private LoginResultBean info;

    private YJPassportData() {
    }

    static YJPassportData getData() {
        if (instance == null) {
            instance = new YJPassportData();
        }
        return instance;
    }

    YJToken getToken() {
        return token;
    }

    void setToken(YJToken token) {
        this.token = token;
    }

    String getSessionId() {
        return sessionId;
    }

    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    LoginResultBean getInfo() {
        return info;
    }

    void setInfo(LoginResultBean info) {
        this.info = info;
    }

    /**
     * The push alias of the user: the token's user id, null without one.
     */
    String getUid() {
        // A user id of 0 counts as no user; for example, id 1024 gives "1024".
        return token == null || token.getUserID() == 0 ? null : String.valueOf(token.getUserID());
    }

    void clear() {
        // Resets all three fields together, so token, session and reply never describe different
        // logins.
        token = null;
        sessionId = null;
        info = null;
    }
}
