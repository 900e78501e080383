package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.order.SelectPayWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J11: buy now from the product page; the server checks and creates the order, takes the stock; payment is next. */
@RunWith(RobolectricTestRunner.class)
public class BuyNowTest {

    @Test
    public void buysNowAndTakesTheStock() {
        TestSupport.signIn("1001");
        int stock = MallTestSupport.stock(9003, 90031);
        OrderConfirmActivity confirm = MallTestSupport.buyNow("9003");
        assertEquals("金龙鱼东北大米 5kg", ((TextView) confirm.findViewById(R.id.comfirm_order_name)).getText().toString());
        assertEquals("￥49.90", ((TextView) confirm.findViewById(R.id.total_price_list)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.receive_address)).getText().length() > 0);

        confirm.findViewById(R.id.order_confirm_btn).performClick();
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        int orderId = pay.getIntExtra("orderId", 0);
        assertEquals(Urls.ORDER_DETAIL_WEB + orderId, pay.getStringExtra("link"));
        JsonObject order = MallTestSupport.order(orderId);
        assertEquals(10, order.get("status").getAsInt());
        assertEquals(49.90, order.get("residualMayPayPrice").getAsDouble(), 0.001);
        assertEquals(stock - 1, MallTestSupport.stock(9003, 90031));
    }
}
