/*
 * Calls YJAPI.pay from the game through each payment path and checks what reaches onPayResult and
 * the server's order records. The server's pay_type and the game type from setGameType pick the
 * path: pay_type 2 opens the YJPayYsdkDialog picker, game type 1 a DialogFragment tagged
 * payOppoDialog, and game type 2 starts YJInnerViewActivity with recharge pages. The pay helper
 * waits until the server creates an order and returns it, and the test marks that order paid or
 * unpaid before confirming.
 */
package com.selvora.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selvora.SdkTestBase;
import com.selvora.common.ResLoader;
import com.selvora.game.sdk.net.model.CoinInfoResultBean;
import com.selvora.mobile.activity.YJInnerViewActivity;
import com.selvora.mobile.dialog.pay.YJPayYsdkDialog;
import com.selvora.mobile.utils.Utils;
import com.selvora.mobile.utils.YJSharePreferences;
import com.selvora.mobile.widget.view.YJInnerPayCenterView;
import com.selvora.stubs.YJStubServer;
import com.ss.android.common.lib.EventUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: YJAPI.pay through the server's pay type, the order, the pickers or the recharge pages, to onPayResult. */
public class YJPayTest extends SdkTestBase {

    /**
     * Both payment apps are installed so the pickers have clients to offer; PURCHASES is static,
     * so it is emptied before each test.
     */
    @Before
    public void clientsInstalled() {
        EventUtils.PURCHASES.clear();
        for (String pkg : new String[]{"com.tencent.mm", "com.eg.android.AlipayGphone"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(game.getPackageManager()).installPackage(info);
        }
    }

    /**
     * One item at price 6 with server id s1; tests change only the fields they probe.
     */
    private static YJPayParams params() {
        YJPayParams p = new YJPayParams();
        p.setProductId("p1");
        p.setProductName("Gold");
        p.setProductDesc("gold");
        p.setPrice(6);
        p.setBuyNum(1);
        p.setServerId("s1");
        return p;
    }

    private YJStubServer.Order pay(Activity activity) {
        return pay(activity, params());
    }

    /** YJAPI.pay, then waits for the order the server creates and returns it. */
    private YJStubServer.Order pay(Activity activity, YJPayParams params) {
        // The order count is read before paying, so the wait ends on a new order and not on one
        // left by an earlier pay in the same test.
        int before = server.orders.size();
        YJAPI.getInstance().pay(activity, params);
        waitFor(() -> server.orders.size() > before);
        // settle lets the picker or page that follows order creation appear before the test looks
        // for it.
        settle();
        // Takes the greatest orderId by string comparison, which is the latest order only if the
        // server's ids sort in creation order.
        return server.orders.values().stream().max((a, b) -> a.orderId.compareTo(b.orderId)).get();
    }

    /**
     * Resolves the resource name through ResLoader and fails with the name as the message when the
     * view is absent.
     */
    private static View view(View root, String id) {
        View v = root.findViewById(ResLoader.get(root.getContext()).id(id));
        assertNotNull(id, v);
        return v;
    }

    @Test
    public void payWithoutLoginReportsMinus181() {
        // Init without login: pay must answer -181 and the server must get no order.
        initSdk();
        YJAPI.getInstance().pay(game, params());
        settle();
        assertEquals(Arrays.asList(-181), calls.pay);
        assertTrue(server.orders.isEmpty());
    }

    @Test
    public void channelPayThroughPickerReportsToTouTiao() throws Exception {
        // pay_type 2 sends pay to the channel picker.
        server.data.addProperty("pay_type", "2");
        loginAs("payer1", "pass123");

        // First round, order left unpaid: choosing WeChat must report -150, write payWay 300,
        // close the picker and log one failed purchase event.
        YJStubServer.Order unpaid = pay(game);
        YJPayYsdkDialog picker = YJPayYsdkDialog.getInstance();
        assertTrue(picker.isShowing());
        View root = picker.getWindow().getDecorView();
        view(root, "gr_ysdk_pay_part_layout_weichat").performClick();
        waitFor(() -> !calls.pay.isEmpty());
        assertEquals(Arrays.asList(-150), calls.pay);
        assertEquals("300", unpaid.payWay);
        assertFalse(picker.isShowing());
        assertEquals(1, EventUtils.PURCHASES.size());
        // The event text carries the id, count and amount from params; channel and currency come
        // through as null.
        assertTrue(EventUtils.PURCHASES.get(0), EventUtils.PURCHASES.get(0).contains("id=p1 number=1 channel=null currency=null success=false amount=6"));

        // paid is set right after the order appears and before the click, so the result check sees
        // a paid order and reports -153 with payWay 301.
        YJStubServer.Order order = pay(game);
        order.paid = true;
        // Fetched again after the new pay call, since the first picker was closed.
        picker = YJPayYsdkDialog.getInstance();
        // The server hides no Alipay here, so the picker shows it.
        View alipay = view(picker.getWindow().getDecorView(), "gr_ysdk_pay_part_layout_alipay");
        assertEquals(View.VISIBLE, alipay.getVisibility());
        alipay.performClick();
        waitFor(() -> calls.pay.size() == 2);
        assertEquals(Integer.valueOf(-153), calls.pay.get(1));
        assertEquals("301", order.payWay);
        assertTrue(EventUtils.PURCHASES.get(1), EventUtils.PURCHASES.get(1).contains("success=true amount=6"));
    }

    @Test
    public void defaultPayThroughDialogFragment() throws Exception {
        loginAs("payer2", "pass123");
        // Game type 1 makes this pay open the DialogFragment picker instead of the inner pages.
        setGameType(1);
        YJStubServer.Order order = pay(game);
        DialogFragment picker = (DialogFragment) game.getFragmentManager().findFragmentByTag("payOppoDialog");
        assertNotNull(picker);
        View root = picker.getView();
        // The money field shows price 6 as 60 followed by the currency name.
        assertEquals("60元宝", ((TextView) view(root, "gr_oppo_dialog_pay_money")).getText().toString());
        order.paid = true;
        // Alipay is picked before confirming, so the order records payWay 301.
        view(root, "gr_oppo_pay_part_layout_alipay").performClick();
        view(root, "gr_oppo_pay_comfirm").performClick();
        waitFor(() -> !calls.pay.isEmpty());
        assertEquals(Arrays.asList(-153), calls.pay);
        assertEquals("301", order.payWay);
        // Removal in progress, a dialog already gone or a hidden dialog all count as the picker
        // being closed.
        assertTrue(picker.isRemoving() || picker.getDialog() == null || !picker.getDialog().isShowing());
    }

    @Test
    public void pickersSendTheDefaultServerIdWhenNoneCame() throws Exception {
        loginAs("payer6", "pass123");
        setGameType(1);
        YJPayParams p = params();
        // An empty server id goes through the dialog path here and null through the picker path
        // below; both must reach the server as 1.
        p.setServerId("");
        YJStubServer.Order order = pay(game, p);
        View root = ((DialogFragment) game.getFragmentManager().findFragmentByTag("payOppoDialog")).getView();
        // Confirming without picking a method must still write payWay, which is what the wait
        // watches.
        view(root, "gr_oppo_pay_comfirm").performClick();
        waitFor(() -> order.payWay != null);
        assertEquals("1", order.payServerId);

        server.data.addProperty("pay_type", "2");
        // The same params object is reused with null instead of empty, now through the channel
        // picker.
        p.setServerId(null);
        YJStubServer.Order picked = pay(game, p);
        view(YJPayYsdkDialog.getInstance().getWindow().getDecorView(), "gr_ysdk_pay_part_layout_weichat").performClick();
        waitFor(() -> picked.payWay != null);
        assertEquals("1", picked.payServerId);
    }

    /** Opens the pay centre 9001 from YJAPI.pay, goes to Alipay 9002, picks the preset (or none, -1) and confirms the amount in yuan. */
    private YJInnerViewActivity payOnPages(boolean paid, int preset, String amount) {
        // Robolectric records the start of YJInnerViewActivity without running it, so its intent
        // is used to build the activity.
        YJStubServer.Order order = pay(game);
        order.paid = paid;
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(YJInnerViewActivity.class.getName(), started.getComponent().getClassName());
        YJInnerViewActivity pages = Robolectric.buildActivity(YJInnerViewActivity.class, started).setup().get();
        View root = pages.getWindow().getDecorView();
        view(root, "gr_alipayButton").performClick();
        // settle lets the Alipay page load; the decor view is read again below because the page
        // content changed.
        settle();
        GridView grid = (GridView) view(pages.getWindow().getDecorView(), "gr_money_choice_grid");
        // A preset index clicks that grid cell; -1 leaves the amount the page chose.
        if (preset >= 0) grid.performItemClick(grid.getChildAt(preset), preset, preset);
        view(pages.getWindow().getDecorView(), "gr_sure_button").performClick();
        // Confirming must write payWay and payCount to the order; settle then lets the result
        // screen show.
        waitFor(() -> order.payWay != null);
        settle();
        assertEquals("301", order.payWay);
        assertEquals(amount, order.payCount);
        return pages;
    }

    @Test
    public void defaultPayThroughRechargePages() throws Exception {
        loginAs("payer3", "pass123");
        setGameType(2);

        YJInnerViewActivity pages = payOnPages(false, -1, "10"); // 6 yuan rounds up to the first preset
        assertEquals(Arrays.asList(-150), calls.pay);
        // The unpaid round must raise the failure alert with this message; its negative button
        // closes the pages.
        AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(failure.isShowing());
        assertEquals("充值失败,请重试......", shadowOf(failure).getMessage().toString());
        failure.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // A separate variable is needed because pages is reassigned below and a lambda needs an
        // effectively final one.
        YJInnerViewActivity closing = pages;
        waitFor(closing::isFinishing);

        // Paid round with the third preset: the order amount is 50 and the result view shows the
        // success text.
        pages = payOnPages(true, 2, "50");
        assertEquals(Arrays.asList(-150, -153), calls.pay);
        TextView result = (TextView) view(pages.getWindow().getDecorView(), "gr_pay_pass_show_result");
        assertEquals("付款成功,请注意查收商品", result.getText().toString());
    }

    @Test
    public void tooLongTypedAmountIsRefused() throws Exception {
        loginAs("payer7", "pass123");
        setGameType(2);
        YJStubServer.Order order = pay(game);
        YJInnerViewActivity pages = Robolectric.buildActivity(YJInnerViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        view(pages.getWindow().getDecorView(), "gr_alipayButton").performClick();
        settle();
        View root = pages.getWindow().getDecorView();
        ((TextView) view(root, "gr_money_count")).setText("99999999999");
        // An eleven-digit typed amount must be refused with this toast, and the order gets no
        // payWay.
        view(root, "gr_sure_button").performClick();
        settle();
        assertEquals("输入金额需不小于5元.", ShadowToast.getTextOfLatestToast());
        assertNull(order.payWay);
    }

    @Test
    public void payCentreWithoutCoinInfoOpensNoAmountPage() throws Exception {
        YJInnerPayCenterView.mCoinInfo = null; // a fresh process: no coin info read yet
        // With coin removed from the server data, init and login supply no coin info, so the
        // Alipay page has nothing to build amounts from.
        server.data.remove("coin");
        loginAs("payer5", "pass123");
        setGameType(2);
        pay(game);
        YJInnerViewActivity pages = Robolectric.buildActivity(YJInnerViewActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        view(pages.getWindow().getDecorView(), "gr_alipayButton").performClick();
        settle();
        assertEquals("获取支付信息失败，请检查网络.", ShadowToast.getTextOfLatestToast());
        // Without coin info the amount page is not built, so its confirm button is absent; the
        // title bar's left button must still close the host.
        assertNull(pages.findViewById(ResLoader.get(pages).id("gr_sure_button")));

        view(pages.getWindow().getDecorView(), "gr_title_bar_button_left").performClick();
        assertTrue(pages.isFinishing());

        // The coin info comes later (as init's request stores it); the next pay centre uses it.
        YJSharePreferences.saveCoinInfo(game, Utils.fromJson("{\"exchangeRate\":\"10\"}", CoinInfoResultBean.class));
        // A new pay and a new host read the saved coin info, and this time the confirm button
        // exists.
        pay(game);
        pages = Robolectric.buildActivity(YJInnerViewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        view(pages.getWindow().getDecorView(), "gr_alipayButton").performClick();
        settle();
        assertNotNull(pages.findViewById(ResLoader.get(pages).id("gr_sure_button")));
    }

    @Test
    public void unreadablePayTypeFailsOnceWithoutOrder() throws Exception {
        loginAs("payer4", "pass123");
        // An unreadable pay_type must give one -150 and no order; switching back to 2 afterwards
        // must show the picker with exactly one order created.
        server.data.addProperty("pay_type", "unreadable");
        YJAPI.getInstance().pay(game, params());
        settle();
        assertEquals(Arrays.asList(-150), calls.pay);
        assertTrue(server.orders.isEmpty());

        server.data.addProperty("pay_type", "2");
        pay(game);
        assertTrue(YJPayYsdkDialog.getInstance().isShowing());
        assertEquals(1, server.orders.size());
    }
}
