package com.selvora.game.sdk.net;

/**
 * Result of a connector request. It always runs on the main thread; object is null on failure.
 */
public interface RequestCallback {
    void onRequestFinished(String flag, Object object);
}
