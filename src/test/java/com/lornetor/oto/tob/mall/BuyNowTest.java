/*
 * Two Robolectric tests of the buy-now path, run against the stub server's data, which
 * MallTestSupport reads for stock and order records. The first test signs in the buyer, confirms a
 * single unit and follows the pay intent to the server's order record and its stock. It then signs
 * in the seller to see the same order in each side's list. The second test raises the amount,
 * delays the address reply past the tap and expects a refusal with no screen started. The status
 * helper finds the order in either kind of list.
 */
package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.order.SelectPayWayActivity;
import com.lornetor.oto.tob.usercenter.ManageOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy now from the product page; the server checks and creates the order, takes the stock; payment is next; the order lists show it. */
@RunWith(RobolectricTestRunner.class)
public class BuyNowTest {

    @Test
    public void buysNowAndTakesTheStock() {
        TestSupport.signIn("1001");
        // Read before the buy, so the later check can show that the order took exactly one unit.
        int stock = MallTestSupport.stock(9003, 90031);
        // buyNow returns only once the confirm screen shows a default address, so the address
        // check below does not race its reply.
        OrderConfirmActivity confirm = MallTestSupport.buyNow("9003");
        assertEquals("金龙鱼东北大米 5kg", ((TextView) confirm.findViewById(R.id.comfirm_order_name)).getText().toString());
        // The price of a single unit, matching the order's residualMayPayPrice of 49.90 on the
        // server further down.
        assertEquals("￥49.90", ((TextView) confirm.findViewById(R.id.total_price_list)).getText().toString());
        assertTrue(((TextView) confirm.findViewById(R.id.receive_address)).getText().length() > 0);

        confirm.findViewById(R.id.order_confirm_btn).performClick();
        // Placing the order is asynchronous, so this polls for up to 10000 ms until the confirm
        // screen has started something.
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SelectPayWayActivity.class.getName(), pay.getComponent().getClassName());
        // 0 is the fallback when the extra is missing, in which case MallTestSupport.order fails
        // with "no order 0".
        int orderId = pay.getIntExtra("orderId", 0);
        assertEquals(Urls.ORDER_DETAIL_WEB + orderId, pay.getStringExtra("link"));
        JsonObject order = MallTestSupport.order(orderId);
        // The status 10 here is the same value both order lists are later awaited to show.
        assertEquals(10, order.get("status").getAsInt());
        // Compared with a 0.001 tolerance because the amount is a double.
        assertEquals(49.90, order.get("residualMayPayPrice").getAsDouble(), 0.001);
        // The server's stock for SKU 90031 is one lower than before the buy.
        assertEquals(stock - 1, MallTestSupport.stock(9003, 90031));

        // the order lists (ManageOrder): the buyer's shows it 待付款, so does its seller's (城东运营, 1003)
        ManageOrder orders = MallTestSupport.start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        // The inner ListView of the pull-to-refresh view holds the adapter that status scans.
        ListView bought = ((PullToRefreshListView) orders.findViewById(R.id.order_list)).getRefreshableView();
        // status returns Integer.MIN_VALUE until the buyer's list holds the order, so this keeps
        // polling until the list has loaded it.
        TestSupport.idleUntil(() -> status(bought, orderId) == 10, 10000);
        // Switches the session before the second ManageOrder is built, so that screen loads the
        // seller's orders.
        TestSupport.signIn("1003");
        ManageOrder sales = MallTestSupport.start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        // This tab fills fahuo_list with MyFahuoBean rows, whose package status is what status
        // reads there.
        sales.findViewById(R.id.fahuo_order).performClick();
        // The lookup runs inside the lambda, so each poll reads the list as it is at that moment;
        // status tolerates a null view.
        TestSupport.idleUntil(() -> status(sales.findViewById(R.id.fahuo_list), orderId) == 10, 10000);
    }

    /** Buy now of more than the stock, tapped before the page's default address is in: the server refuses it, no confirm screen opens. */
    @Test
    public void refusesABuyTappedBeforeTheAddressIsIn() {
        TestSupport.signIn("1001");
        CommodityActivity page = MallTestSupport.productPage("9003");
        // Opens the SKU dialog whose amount field the test overwrites; the idle waits for pending
        // replies first.
        MallTestSupport.productView(page).findViewById(R.id.select_sku_rl).performClick();
        TestSupport.idleUntilAnswered();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_product_num)).setText("999");
        // The test relies on the typed amount of 999 surviving the dialog being closed with this
        // button.
        MallTestSupport.clickInDialog(R.id.cancel_select_sku);
        page.getDefaultAddress(); // the page's address request once more, so its reply comes after the tap
        MallTestSupport.productView(page).findViewById(R.id.commit_order_btn).performClick();
        TestSupport.idleUntilAnswered();
        // The refusal reaches the user only as this toast.
        assertEquals("可销库存不足", ShadowToast.getTextOfLatestToast());
        // Null means the page started no activity, so no confirm screen was opened.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The status of the order in a buyer's or seller's list, MIN_VALUE while it isn't listed. */
    private static int status(ListView list, int orderId) {
        // A null list or adapter ends the loop at once; the count is re-read on each pass because
        // the adapter can change between polls.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Buyer lists hold MyOrderBean rows; other items, such as header rows, fail both
            // instanceof checks and are skipped.
            if (o instanceof MyOrderBean && ((MyOrderBean) o).getOrderId() == orderId) {
                return ((MyOrderBean) o).getStatus();
            }
            // Seller lists hold MyFahuoBean rows, whose status is the package status rather than
            // an order status.
            if (o instanceof MyFahuoBean && ((MyFahuoBean) o).getOrderId() == orderId) {
                return ((MyFahuoBean) o).getOrderPackageStatus();
            }
        }
        // MIN_VALUE can never equal 10, so a waiting poll keeps going while the order is missing.
        return Integer.MIN_VALUE;
    }
}
