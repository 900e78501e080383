/*
 * Goes from the joint card screen to the recharge screen, checks the calculated payment for a lone
 * decimal point and for the first preset, then submits. The test follows the started intent into
 * the pay-way chooser. The stub server's erpaoOrders count and joint card balance are read before
 * and after. They show that submitting adds one unpaid order, links the chooser to it and leaves
 * the balance unchanged. The recharge activity is built from the intent the joint screen started,
 * so the recharge tap must come first.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.usercenter.erpao.ErPaoCardRechargeActivity;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoJointCardActivity;
import com.lornetor.oto.tob.view.MyDefaultPriceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A preset amount at the server's rate makes an unpaid recharge order and opens the pay-way chooser. */
@RunWith(RobolectricTestRunner.class)
public class ErPaoRechargeTest {

    @Test
    public void rechargeOrderGoesToThePayWay() {
        TestSupport.signIn("1001");
        MyErPaoJointCardActivity joint = Robolectric.buildActivity(MyErPaoJointCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyErPaoJointCardActivity.class)).setup().get();
        TestSupport.idleUntil(() -> joint.findViewById(R.id.llErPaoJointCard).getVisibility() == View.VISIBLE, 10000);
        joint.findViewById(R.id.recharge_text).performClick();
        ErPaoCardRechargeActivity recharge = Robolectric.buildActivity(ErPaoCardRechargeActivity.class,
                shadowOf(joint).getNextStartedActivity()).setup().get();
        LinearLayout presets = recharge.findViewById(R.id.llDefaultAmount);
        // Preset amount views are added to this layout after the server's answer, so a first child
        // means the presets and their rate are in.
        TestSupport.idleUntil(() -> presets.getChildCount() > 0, 10000);
        // Counted before submitting, so the later check can expect exactly one new order.
        int orders = Stub.rows("erpaoOrders", "1001").size();
        double balance = jointCard().get("aprmb").getAsDouble();

        // a lone decimal point is no amount: the screen stays, nothing is set
        ((TextView) recharge.findViewById(R.id.et_otherAmount)).setText(".");
        // With only "." typed, the calculation leaves the payment at zero and the screen stays
        // open.
        recharge.findViewById(R.id.btnCalculate).performClick();
        assertEquals("实际支付金额：￥0.00", ((TextView) recharge.findViewById(R.id.tv_paymentAmount)).getText().toString());
        ((TextView) recharge.findViewById(R.id.et_otherAmount)).setText("");

        MyDefaultPriceView first = (MyDefaultPriceView) presets.getChildAt(0);
        first.getLlDefaultLeft().performClick(); // 100 at rate 0.95
        // 100 at rate 0.95 gives 95, shown with two decimals as 95.00.
        assertEquals("实际支付金额：￥95.00", ((TextView) recharge.findViewById(R.id.tv_paymentAmount)).getText().toString());
        recharge.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes once the order request has been answered.
        TestSupport.idleUntil(recharge::isFinishing, 10000);

        Intent pay = shadowOf(recharge).getNextStartedActivity();
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        List<JsonObject> mine = Stub.rows("erpaoOrders", "1001");
        assertEquals(orders + 1, mine.size());
        // The new order is taken as the last of the user's rows, which relies on the server
        // appending new orders.
        JsonObject order = mine.get(mine.size() - 1);
        assertEquals(order.get("orderId").getAsInt(), pay.getIntExtra("orderId", 0));
        // The link is ORDER_DETAIL_WEB with the order id appended; for example, id 42 gives
        // ORDER_DETAIL_WEB followed by 42.
        assertEquals(Urls.ORDER_DETAIL_WEB + order.get("orderId").getAsInt(), pay.getStringExtra("link"));
        assertEquals("unpaid", order.get("status").getAsString());
        assertEquals(balance, jointCard().get("aprmb").getAsDouble(), 0.001); // nothing paid, nothing credited
        SelectPayWayActivity payWay = Robolectric.buildActivity(SelectPayWayActivity.class, pay).setup().get();
        // The chooser shows the discounted 95.00, not the preset's face value of 100.
        assertEquals("￥95.00", ((TextView) payWay.findViewById(R.id.order_money_textview)).getText().toString());
    }

    /**
     * Reads the joint card row from the server on each call. Stub.rows returns deep copies, so the
     * before and after balances are separate snapshots.
     */
    private static JsonObject jointCard() {
        return Stub.rows("erpaoCards", "1001").stream().filter(c -> c.get("accountType").getAsInt() == 2).findFirst().get();
    }
}
