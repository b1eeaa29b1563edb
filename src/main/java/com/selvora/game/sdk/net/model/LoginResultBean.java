package com.selvora.game.sdk.net.model;

/**
 * Login reply: the user name, the session, and the real-name and phone-binding state
 * (fcm and bindPhone are "1" when done; check_verified 1 asks for real-name verification).
 */
public class LoginResultBean extends LoginBaseResultBean {
    private String uname;
    private String sessionid;
    private int check_verified;
    private String fcm;
    private String bindPhone;

    public int getRet() {
        return ret;
    }

    public String getUname() {
        return uname;
    }

    public String getSessionid() {
        return sessionid;
    }

    public int getCheck_verified() {
        return check_verified;
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }
}
