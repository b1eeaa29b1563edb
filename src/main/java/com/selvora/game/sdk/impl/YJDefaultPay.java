/*
 * pay chooses either a dialog picker or the pay center page from metadata, and both screens send
 * the player's pay way back to handleAction. The picker does this through setActionListener, and
 * the pages do it through the UI listener registered here. handleAction passes the order to the
 * connector's payOrder. It then gives the reply to the screen and a result code to the game's
 * callback. The presenter and connector set by init serve both steps.
 */
package com.selvora.game.sdk.impl;

import android.app.Activity;
import android.os.Bundle;

import com.selvora.game.sdk.YJAPI;
import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.base.IActionListener;
import com.selvora.game.sdk.base.IConnector;
import com.selvora.game.sdk.base.IPay;
import com.selvora.game.sdk.base.IPresenter;
import com.selvora.game.sdk.base.IUI;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.LoginBaseResultBean;
import com.selvora.game.sdk.plugin.YJUser;
import com.selvora.mobile.fragment.YJPayOppoDialogFragment;
import com.selvora.mobile.widget.YJInnerViewOperator;
import com.selvora.mobile.widget.YJTransferInfo;
import com.selvora.mobile.widget.view.YJBaseInnerView;

/**
 * The SDK's own pay: a pay picker (YJSDK_GAME_TYPE 1) or the recharge pages, whose WeChat (300)
 * and Alipay (301) actions it sends to the server. Paid reports -153, anything else -150.
 */
public class YJDefaultPay implements IPay, IActionListener {
    /**
     * Set by init. pay reads the presenter and handleAction uses the connector.
     */
    private IPresenter presenter;
    private IConnector connector;
    /**
     * May stay null, because handleAction checks it before reporting.
     */
    private YJAPI.SDKCallBack callBack;

    public YJDefaultPay() {
    }

    /**
     * Builds a ready instance. The no-argument constructor needs init before pay, while the
     * callback is optional.
     */
    public YJDefaultPay(IPresenter presenter, IConnector connector, YJAPI.SDKCallBack callBack) {
        init(presenter, connector);
        setSDKCallBack(callBack);
    }

    /**
     * Coins per yuan; 1 when the server gave no ratio.
     */
    public static int getRatio(YJPayParams params) {
        // A ratio of zero or less falls back to 1, so the product count below then equals the
        // price.
        return params.getRatio() > 0 ? params.getRatio() : 1;
    }

    @Override
    public void init(IPresenter presenter, IConnector connector) {
        this.presenter = presenter;
        this.connector = connector;
    }

    @Override
    public void setSDKCallBack(YJAPI.SDKCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Reports no method name as supported.
        return false;
    }

    @Override
    public void pay(Activity activity, YJPayParams params) {
        int ratio = getRatio(params);
        // Bundle.getInt returns 0 for a missing key, so any game type other than 1 opens the pay
        // center page.
        if (presenter.getMetaData().getInt("YJSDK_GAME_TYPE") == 1) {
            YJPayOppoDialogFragment dialog = new YJPayOppoDialogFragment(params, ratio, params.getHideAlipay(), params.getHideWx());
            // This registration routes the picker's 300 and 301 actions into handleAction.
            dialog.setActionListener(this);
            dialog.show(activity.getFragmentManager(), "payOppoDialog");
        } else {
            // The recharge pages send their actions to the UI's owner listener.
            IUI ui = YJUser.getInstance().getUI();
            // Without a UI the listener is not registered, but the page is still shown.
            if (ui != null) {
                ui.addActionListener("YJDefaultPay", this);
            }
            YJTransferInfo info = new YJTransferInfo(YJInnerViewOperator.PAGE_PAY_CENTER);
            // productCount is the price times the ratio: price 6 at ratio 10 gives 60.
            info.addElement("productCount", params.getPrice() * ratio);
            info.addElement("serverId", params.getServerId());
            info.addElement("order", params.getOrderID());
            YJInnerViewOperator.getInstance().toShowView(activity, -1, YJInnerViewOperator.PAGE_PAY_CENTER, info);
        }
    }

    @Override
    public String getOpenKey() {
        return "";
    }

    /**
     * Asks the server to pay the order the chosen way. The container gets the reply (null when
     * none came); a picker is then closed, while a recharge page shows the result itself.
     */
    @Override
    public void handleAction(final int action, final IActionContainer container, Bundle args) {
        // Any other code returns before args is read, so those actions may arrive with a null
        // Bundle.
        if (action != 300 && action != 301) {
            return;
        }
        // The order, server id and pay count strings from the bundle go to the server, and the
        // action code itself serves as payAction.
        connector.payOrder(args.getString("ActionCode.Argument.order"), args.getString("ActionCode.Argument.serverId"),
                args.getString("ActionCode.Argument.payCount"), action, new RequestCallback() {
                    @Override
                    public void onRequestFinished(String flag, Object object) {
                        // A failed request yields null here. The container receives that null as
                        // is, and it counts as unpaid below.
                        LoginBaseResultBean result = (LoginBaseResultBean) object;
                        container.notifyDataChanged(action, result);
                        if (!(container instanceof YJBaseInnerView)) {
                            container.close();
                        }
                        if (callBack != null) {
                            // The game's callback runs only after the container has the reply. It
                            // is skipped when no callback was set.
                            callBack.onPayResult(result != null && result.ret == 1 ? -153 : -150);
                        }
                    }
                });
    }
}
