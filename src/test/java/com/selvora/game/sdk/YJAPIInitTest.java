/*
 * Checks three basic outcomes a game sees: init reporting 0, login with a saved account
 * succeeding, and init reporting -6 when the server was stopped before the SDK reached it.
 */
package com.selvora.game.sdk;

import com.selvora.SdkTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class YJAPIInitTest extends SdkTestBase {

    @Test
    public void initReportsSuccess() {
        initSdk();
        assertEquals(Integer.valueOf(0), calls.init.get(0));
    }

    @Test
    public void loginWithSavedAccount() throws Exception {
        loginAs("player1", "pass123");
        assertEquals(true, calls.login.get(0).isSuc());
    }

    @Test
    public void initWithServerDownReportsFailure() {
        server.stop();
        initSdk();
        assertEquals(Integer.valueOf(-6), calls.init.get(0));
    }
}
