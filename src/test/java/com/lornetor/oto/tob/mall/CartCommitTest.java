/*
 * Drives the cart from its WebView page through to an order. The shadow WebView runs no page
 * script, so the test fetches the page HTML itself. It pulls the clean address and the cartCommit
 * object out of that HTML with regexes and calls the bridge the way the page would. It then fills
 * the cart directly through the add address and commits it. On the confirm list it checks that a
 * shop's remark stays with its own row when the row is reused. Finally it checks the pay amount,
 * the buyer's package list, the stock and the emptied cart.
 */
package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.bean.OrderConfirmBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.order.MyShoppingCartWebView;
import com.lornetor.oto.tob.order.OrderConfirmListActivity;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.usercenter.ManageOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cart is cleared, filled, committed from its page and ordered; the order takes the stock and empties the cart. */
@RunWith(RobolectricTestRunner.class)
public class CartCommitTest {

    @Test
    public void clearsCommitsAndOrdersTheCart() {
        TestSupport.signIn("1001");
        MyShoppingCartWebView cart = MallTestSupport.start(MyShoppingCartWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShoppingCartWebView.class));
        WebView web = cart.findViewById(R.id.webview_base);
        // loaded fails unless the last URL starts with this prefix; that URL is refetched below to
        // read the live page HTML.
        String page = MallTestSupport.loaded(web, Urls.SHOPPINGCART_LIST + "?uid=1001&userType=B");

        // 清空购物车: the title action calls the page's function, which opens the page's clean address
        cart.findViewById(R.id.tv_bianji).performClick();
        // True only if the latest dialog is showing the confirm button, so a missing dialog fails
        // here.
        assertTrue(MallTestSupport.clickInDialog(R.id.confrim_btn));
        assertEquals("javascript:android_clean_shoppingcart()", shadowOf(web).getLastLoadedUrl());
        // Captures the address between the single quotes after location.href in the page's script.
        Matcher clean = Pattern.compile("location.href = '([^']*)'").matcher(TestSupport.get(page));
        assertTrue(clean.find());
        TestSupport.get(clean.group(1)); // what that function does

        // Adds 2 of SKU 90031 and 1 of SKU 90011 to a cart that was just cleared, so the commit
        // covers exactly these two items.
        TestSupport.get(Urls.ADD_SHOPPINGCART + "?user_id=1001&pro_id=8003&promotion_id=9003&sku_id=90031&amount=2");
        TestSupport.get(Urls.ADD_SHOPPINGCART + "?user_id=1001&pro_id=8001&promotion_id=9001&sku_id=90011&amount=1");
        // Read after the adds and before the order, so the later drop of 2 comes from ordering,
        // not from adding to the cart.
        int stock = MallTestSupport.stock(9003, 90031);
        // Within one line, the greedy group runs from the first brace to the last brace that is
        // followed by a semicolon, giving the whole object literal.
        Matcher commit = Pattern.compile("var cartCommit = (\\{.*\\});").matcher(TestSupport.get(page));
        assertTrue(commit.find());
        ((InJavaScript) shadowOf(web).getJavascriptInterface("androidFunction")).shoppingCartCommit(commit.group(1));
        // The commit starts the confirm-list screen synchronously, so no idle is needed before it
        // is read.
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmListActivity.class.getName(), next.getComponent().getClassName());

        OrderConfirmListActivity confirm = MallTestSupport.start(OrderConfirmListActivity.class, next);
        // The default address arrives asynchronously; placing the order waits for it.
        TestSupport.idleUntil(() -> ((TextView) confirm.findViewById(R.id.receive_address)).getText().length() > 0, 10000);
        // a shop's row reused for the other shop (as a scroll does): the remark typed there is that shop's only
        ListView shops = confirm.findViewById(R.id.lv_order_list);
        // The list has header or footer rows, so the wrapped adapter is used to make positions 0
        // and 1 the two shops.
        ListAdapter rows = ((HeaderViewListAdapter) shops.getAdapter()).getWrappedAdapter();
        // Position 0's view is passed as the convertView for position 1, as a scroll would recycle
        // it; the remark below is typed into that recycled view.
        View row = rows.getView(1, rows.getView(0, null, shops), shops);
        ((EditText) row.findViewById(R.id.et_userRemark)).setText("放门口");
        // Shop 0 keeps no remark, so the field's listener must write to the item the row now
        // shows.
        assertNull(((OrderConfirmBean) rows.getItem(0)).getUserRemark());
        assertEquals("放门口", ((OrderConfirmBean) rows.getItem(1)).getUserRemark());
        confirm.findViewById(R.id.order_confirm_btn_list).performClick();
        assertTrue(MallTestSupport.clickInDialog(R.id.cancel_btn)); // 使用猫市卡？ 是, with no card chosen: ordered as it is
        // Waits up to 10000 ms for the asynchronous order reply to start the payment screen.
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        // Float extra with a 0.001f tolerance; the two package sums, 89.80 and 36.00, reappear in
        // the list check below.
        assertEquals(125.80f, pay.getFloatExtra("money", 0), 0.001f); // 2 x 39.90 + 10.00 shipping, 28.00 + 8.00 shipping
        assertEquals(10, MallTestSupport.order(pay.getIntExtra("orderId", 0)).get("status").getAsInt());
        // 收货单, 待付款: each shop's package shows its own amount, newest first
        ManageOrder orders = MallTestSupport.start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        // Switches ManageOrder to the tab named in the comment above before its list is read.
        orders.findViewById(R.id.two_tv).performClick();
        ListView list = ((PullToRefreshListView) orders.findViewById(R.id.order_list)).getRefreshableView();
        // The list counts as loaded once it has at least two rows and its first row has status 10;
        // the cast also proves position 0 is an order row.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1
                && ((MyOrderBean) list.getAdapter().getItem(0)).getStatus() == 10, 10000);
        // Newest first puts the 28.00 + 8.00 package, 36.00, above the 39.90 × 2 + 10.00 package,
        // 89.80.
        assertEquals("￥36.00 ￥89.80", price(list, 0) + " " + price(list, 1));
        assertEquals(stock - 2, MallTestSupport.stock(9003, 90031));
        // Refetching the cart page shows it empty after the order.
        assertTrue(TestSupport.get(page).contains("购物车是空的"));
    }

    /**
     * Builds a fresh row view with no convertView for the position and reads its total price text;
     * the position must be an order row.
     */
    private static String price(ListView list, int pos) {
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.total_price_list)).getText().toString();
    }
}
