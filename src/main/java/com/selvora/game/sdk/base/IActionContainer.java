package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that sends actions and gets their results back through notifyDataChanged.
 */
public interface IActionContainer {
    Activity getActivity();

    void notifyDataChanged(int action, Object data);

    void sendAction(int action, Bundle args);

    IActionContainer getParentContainer();

    void setParentContainer(IActionContainer parent);

    void close();

    int getType();

    boolean isShowing();
}
