// Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves; see the class comment.
package com.ss.android.common.lib;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TouTiao (ByteDance) analytics SDK, which no registry serves. It sends nothing:
 * REGISTERS and PURCHASES keep one line per call (also appended to TeaAgent.EVENTS), e.g.
 * "register method=示例平台 success=true" and
 * "purchase type=null name=Gold id=p1 number=1 channel=null currency=null success=true amount=6".
 */
public class EventUtils {
    public static final List<String> REGISTERS = new ArrayList<String>();
    public static final List<String> PURCHASES = new ArrayList<String>();

    public static void setRegister(String method, boolean isSuccess) {
        String event = "register method=" + method + " success=" + isSuccess;
        REGISTERS.add(event);
        TeaAgent.EVENTS.add(event);
        Log.i("EventUtils", event);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        String event = "purchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " number=" + contentNumber + " channel=" + paymentChannel + " currency=" + currency
                + " success=" + isSuccess + " amount=" + currencyAmount;
        PURCHASES.add(event);
        TeaAgent.EVENTS.add(event);
        Log.i("EventUtils", event);
    }
}
