package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.order.MyShoppingCartWebView;
import com.lornetor.oto.tob.order.OrderConfirmListActivity;
import com.lornetor.oto.tob.order.SelectPayWayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** J10/J12: the cart is cleared, filled, committed from its page and ordered; the order takes the stock and empties the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartCommitTest {

    @Test
    public void clearsCommitsAndOrdersTheCart() {
        TestSupport.signIn("1001");
        MyShoppingCartWebView cart = MallTestSupport.start(MyShoppingCartWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShoppingCartWebView.class));
        WebView web = cart.findViewById(R.id.webview_base);
        String page = MallTestSupport.loaded(web, Urls.SHOPPINGCART_LIST + "?uid=1001&userType=B");

        // 清空购物车: the title action calls the page's function, which opens the page's clean address
        cart.findViewById(R.id.tv_bianji).performClick();
        assertTrue(MallTestSupport.clickInDialog(R.id.confrim_btn));
        assertEquals("javascript:android_clean_shoppingcart()", shadowOf(web).getLastLoadedUrl());
        Matcher clean = Pattern.compile("location.href = '([^']*)'").matcher(TestSupport.get(page));
        assertTrue(clean.find());
        TestSupport.get(clean.group(1)); // what that function does

        TestSupport.get(Urls.ADD_SHOPPINGCART + "?user_id=1001&pro_id=8003&promotion_id=9003&sku_id=90031&amount=2");
        int stock = MallTestSupport.stock(9003, 90031);
        Matcher commit = Pattern.compile("var cartCommit = (\\{.*\\});").matcher(TestSupport.get(page));
        assertTrue(commit.find());
        ((InJavaScript) shadowOf(web).getJavascriptInterface("androidFunction")).shoppingCartCommit(commit.group(1));
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmListActivity.class.getName(), next.getComponent().getClassName());

        OrderConfirmListActivity confirm = MallTestSupport.start(OrderConfirmListActivity.class, next);
        TestSupport.idleUntil(() -> ((TextView) confirm.findViewById(R.id.receive_address)).getText().length() > 0, 10000);
        confirm.findViewById(R.id.order_confirm_btn_list).performClick();
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(89.80f, pay.getFloatExtra("money", 0), 0.001f); // 2 x 39.90 + 10.00 shipping
        assertEquals(10, MallTestSupport.order(pay.getIntExtra("orderId", 0)).get("status").getAsInt());
        assertEquals(stock - 2, MallTestSupport.stock(9003, 90031));
        assertTrue(TestSupport.get(page).contains("购物车是空的"));
    }
}
