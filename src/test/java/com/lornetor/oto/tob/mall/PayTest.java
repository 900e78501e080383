/*
 * Drives the order payment screens under Robolectric against the stub server, checking each step
 * through view text and the stub's stored data. The first test opens the pay-way chooser for order
 * 7001 twice: once for the WeChat entry screen and once for the web pay page. It checks that the
 * order's stored status is still 10 afterwards, then builds the failed-result screen directly. The
 * second test buys a product and switches on the first card row so the total drops to zero. It
 * confirms with a password and checks that the order status becomes 20, that card 11 loses 36.00,
 * and that both the card screen and the result screen show it.
 */
package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.order.ErPaoCarPayResultActivity;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.order.PayResultActivity;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoSpecialCardActivity;
import com.lornetor.oto.tob.usercenter.PayActivity;
import com.lornetor.oto.tob.utils.ErPaoPayView;
import com.lornetor.oto.tob.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Paying an order through WeChat or the web pay page ends unpaid; an order paid in full by a 猫市 card shows its card payment. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payAttemptsEndUnpaid() throws Exception {
        TestSupport.signIn("1001");
        // One chooser intent serves both attempts; its orderNo and the signed-in user 1001 are
        // what the web pay URL must carry further down.
        Intent chooser = new Intent(RuntimeEnvironment.getApplication(), SelectPayWayActivity.class)
                .putExtra("orderId", 7001).putExtra("orderNo", "O201603150001").putExtra("money", 56f)
                .putExtra("productName", "农夫山泉饮用天然水 550ml*24瓶").putExtra("link", Urls.ORDER_DETAIL_WEB + 7001);
        SelectPayWayActivity way = MallTestSupport.start(SelectPayWayActivity.class, chooser);
        assertEquals("￥56.00", ((TextView) way.findViewById(R.id.order_money_textview)).getText().toString());
        way.findViewById(R.id.select_weixin).performClick();
        // Robolectric only records the chooser's startActivity, so the entry screen is built here
        // from the recorded intent.
        WXPayEntryActivity wx = MallTestSupport.start(WXPayEntryActivity.class, shadowOf(way).getNextStartedActivity());
        assertEquals("取消支付！", ((TextView) wx.findViewById(R.id.pay_tip)).getText().toString());
        // WeChat starts it from outside and hands its answer to the open one (onNewIntent)
        ActivityInfo info = wx.getPackageManager().getActivityInfo(wx.getComponentName(), 0);
        // This checks the manifest entry, not behaviour: exported lets another app start the
        // screen, and single-top sends a repeated start to onNewIntent of the open instance.
        assertTrue(info.exported && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP);

        SelectPayWayActivity again = MallTestSupport.start(SelectPayWayActivity.class, chooser);
        again.findViewById(R.id.select_zhifubao).performClick();
        Intent web = shadowOf(again).getNextStartedActivity();
        // The second button's intent names PayActivity, so that route goes through the web pay
        // page rather than an app screen.
        assertEquals(PayActivity.class.getName(), web.getComponent().getClassName());
        PayActivity pay = MallTestSupport.start(PayActivity.class, web);
        // loaded checks only that the last URL starts with this prefix. A status still at 10 after
        // the page loads shows that opening the page does not change the stored order.
        MallTestSupport.loaded(pay.findViewById(R.id.webview), Urls.PAY_URL + "?orderId=O201603150001&userId=1001");
        assertEquals(10, MallTestSupport.order(7001).get("status").getAsInt());

        // the pay page's goBack(2) (failed) opens the result screen, which shows the outcome and the order
        Intent failed = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class)
                .putExtra("orderId", 7001).putExtra("orderNo", "O201603150001").putExtra("money", 56f).putExtra("result", 2);
        // Built from a hand-made intent carrying result 2 instead of running the page's script, so
        // only the screen's rendering of a failure is covered here.
        PayResultActivity result = MallTestSupport.start(PayResultActivity.class, failed);
        assertEquals("支付失败！", ((TextView) result.findViewById(R.id.pay_tip)).getText().toString());
        assertEquals("O201603150001", ((TextView) result.findViewById(R.id.orderNo)).getText().toString());
    }

    @Test
    public void anOrderPaidInFullByACard() {
        TestSupport.signIn("1001");
        // Read before buying so the charge can be checked as a difference, whatever balance card
        // 11 is seeded with.
        double balance = balance(11);
        // buyNow returns once the address shows, but the card rows load on their own, hence the
        // wait for two children below.
        OrderConfirmActivity confirm = MallTestSupport.buyNow("9001"); // 28.00 + 8.00 shipping
        LinearLayout cards = confirm.findViewById(R.id.erpaoFooterView);
        TestSupport.idleUntil(() -> cards.getChildCount() == 2, 10000);
        ErPaoPayView special = (ErPaoPayView) cards.getChildAt(0);
        assertEquals("猫市生鲜专项卡", special.getTvCarName().getText().toString());
        // Switching the first card on makes it cover the whole 36.00, so the payable total reads
        // ￥0.00.
        special.getTbIsEnable().setChecked(true);
        assertEquals("开", special.getTbIsEnable().getText().toString());
        assertEquals("￥0.00", ((TextView) confirm.findViewById(R.id.total_price_list)).getText().toString());

        // The confirm tap opens a password dialog, and only that dialog's confirm button leads on
        // to the next screen.
        confirm.findViewById(R.id.order_confirm_btn).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        ((EditText) pwd.findViewById(R.id.etInputPwd)).setText("123456");
        pwd.findViewById(R.id.tvMakeSure).performClick();
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ErPaoCarPayResultActivity.class.getName(), next.getComponent().getClassName());
        // The order is created by this buy, so its id is taken from the started intent; a missing
        // extra gives 0, and the lookup then fails with "no order 0".
        int orderId = next.getIntExtra("orderId", 0);
        // Status 20 here, against 10 in the unpaid test, marks the stored order as paid.
        assertEquals(20, MallTestSupport.order(orderId).get("status").getAsInt());
        // 36.0 is 28.00 for the product plus 8.00 shipping, all taken from card 11; the 0.001
        // tolerance absorbs double rounding.
        assertEquals(balance - 36.0, balance(11), 0.001);
        // the card's own screen (我的猫市专项卡) shows the balance the mall took from
        MyErPaoSpecialCardActivity mine = MallTestSupport.start(MyErPaoSpecialCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyErPaoSpecialCardActivity.class));
        ListView list = mine.findViewById(R.id.lvSpecialCards);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // The list must show the new balance with two decimals; Locale.ROOT keeps a dot separator
        // whatever the test JVM's locale.
        assertEquals(String.format(java.util.Locale.ROOT, "%.2f", balance - 36.0), ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.tv_specialCardBalance)).getText().toString());

        // Built from the same intent the confirm screen started; it loads its paid-card rows
        // asynchronously, hence the wait for exactly one row.
        ErPaoCarPayResultActivity result = MallTestSupport.start(ErPaoCarPayResultActivity.class, next);
        LinearLayout paid = result.findViewById(R.id.llPayCarsView);
        TestSupport.idleUntil(() -> paid.getChildCount() == 1, 10000);
        assertEquals("猫市生鲜专项卡", ((TextView) paid.getChildAt(0).findViewById(R.id.tvCardName)).getText().toString());
        assertEquals("￥36.00", ((TextView) paid.getChildAt(0).findViewById(R.id.tvCardPay)).getText().toString());
    }

    /**
     * Reads a card's aprmb field from the stub's erpaoCards array through the server's read call;
     * an unknown id fails the test instead of returning a default.
     */
    private static double balance(int cardId) {
        return StubServer.ensureStarted().read(m -> {
            for (JsonElement c : m.getAsJsonArray("erpaoCards")) {
                if (c.getAsJsonObject().get("id").getAsInt() == cardId) {
                    return c.getAsJsonObject().get("aprmb").getAsDouble();
                }
            }
            throw new AssertionError("no card " + cardId);
        });
    }
}
