/*
 * Holds the one pay plugin for the process and forwards payment calls to it. init must run first:
 * it asks YJPluginFactory for a plugin, uses YJDefaultPay when none comes back, then passes the
 * presenter and connector to it. Before that, each forwarding call does nothing, isSupport returns
 * false, getOpenKey returns an empty string and getPlugin returns null.
 */
package com.selvora.game.sdk.plugin;

import android.app.Activity;

import com.selvora.common.Log;
import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.YJPluginFactory;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.impl.YJDefaultPay;

public class YJPay {

    private static YJPay instance;
    private IPay payPlugin;

    private YJPay() {
    }

    public static YJPay getInstance() {
        if (instance == null) {
            instance = new YJPay();
        }
        return instance;
    }

    public void init(IPresenter presenter, IConnector connecter) {
        init();
        initPlugin(presenter, connecter);
    }

    private void init() {
        // A null result from the factory is replaced by the default plugin, so once init has run
        // payPlugin is never null.
        payPlugin = (IPay) YJPluginFactory.getInstance().initPlugin(2);
        if (payPlugin == null) {
            payPlugin = new YJDefaultPay();
        } else {
            Log.d("init payPlugin success:" + payPlugin.getClass().getSimpleName());
        }
    }

    public void initPlugin(IPresenter presenter, IConnector connecter) {
        if (payPlugin != null) {
            payPlugin.init(presenter, connecter);
        }
    }

    public void setSDKCallback(YJAPI.SDKCallBack callback) {
        if (payPlugin != null) {
            payPlugin.setSDKCallBack(callback);
        }
    }

    public boolean isSupport(String method) {
        return payPlugin == null ? false : payPlugin.isSupportMethod(method);
    }

    public void pay(Activity activity, YJPayParams data) {
        if (payPlugin != null) {
            payPlugin.pay(activity, data);
        }
    }

    public String getOpenKey() {
        return payPlugin == null ? "" : payPlugin.getOpenKey();
    }

    public IPay getPlugin() {
        return payPlugin;
    }

}
