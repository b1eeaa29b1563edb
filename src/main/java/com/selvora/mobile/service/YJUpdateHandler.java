package com.selvora.mobile.service;

/**
 * Holds the listeners of one download. YJCheckEnvironment calls them from its worker thread;
 * a listener that was not set is skipped.
 */
public class YJUpdateHandler {

    public interface SuccesCallback {
        void callback(int sessionId, int resultCode);
    }

    /** resultCode 0 when the server answered 200, else the HTTP code (or -1). */
    public interface HttpCreateConnectionCallback {
        void callback(int sessionId, int resultCode);
    }

    public interface ExceptionCallback {
        void callback(int sessionId, int resultCode, Exception e);
    }

    /** percent 0-100, only when the length of the file is known. */
    public interface OnlyPercentCallback {
        void callback(int sessionId, int percent);
    }

    private SuccesCallback mSucces;
    private HttpCreateConnectionCallback mConnection;
    private ExceptionCallback mException;
    private OnlyPercentCallback mPercent;

    public void setCallBackListener(SuccesCallback callback) {
        mSucces = callback;
    }

    public void setCallBackListener(HttpCreateConnectionCallback callback) {
        mConnection = callback;
    }

    public void setCallBackListener(ExceptionCallback callback) {
        mException = callback;
    }

    public void setCallBackListener(OnlyPercentCallback callback) {
        mPercent = callback;
    }

    void onSucces(int sessionId, int resultCode) {
        if (mSucces != null) mSucces.callback(sessionId, resultCode);
    }

    void onConnection(int sessionId, int resultCode) {
        if (mConnection != null) mConnection.callback(sessionId, resultCode);
    }

    void onException(int sessionId, int resultCode, Exception e) {
        if (mException != null) mException.callback(sessionId, resultCode, e);
    }

    void onPercent(int sessionId, int percent) {
        if (mPercent != null) mPercent.callback(sessionId, percent);
    }
}
