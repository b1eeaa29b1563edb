package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * Handles the action codes that screens send; args may be null.
 */
public interface IActionListener {
    void handleAction(int action, IActionContainer container, Bundle args);
}
