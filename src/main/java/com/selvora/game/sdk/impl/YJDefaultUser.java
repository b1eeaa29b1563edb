package com.selvora.game.sdk.impl;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.base.BaseUser;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.sdk.SelvoraTouTiaoSDK;

/**
 * The SDK's own account login: the user join over the one SelvoraTouTiaoSDK, so every login type
 * reaches the same dialogs and action handlers.
 */
public class YJDefaultUser extends BaseUser {

    public YJDefaultUser() {
        super(SelvoraTouTiaoSDK.getInstance());
    }

    /**
     * Ready to use: initialised and holding the game's callback.
     */
    public YJDefaultUser(IPresenter presenter, IConnector connector, YJAPI.SDKCallBack callBack) {
        this();
        init(presenter, connector);
        setSDKCallBack(callBack);
    }
}
