/*
 * Tests user 1001's older order lists: MyOrder's unpaid tab and MySendOrder's to-ship tab. Each
 * includes a tab switch made while the 全部 request is still pending, whose late answer must not end
 * up in the shown list. The second test adds a paid package to the stub server and follows it from
 * the list through OrderDetail, InputTransPortNum and the ChooseWuLiu picker. It then checks that
 * the server's row ends with status 40.
 */
package com.lornetor.oto.tob.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.usercenter.MyOrder;
import com.lornetor.oto.tob.usercenter.MySendOrder;
import com.lornetor.oto.tob.usercenter.goods.ChooseWuLiu;
import com.lornetor.oto.tob.usercenter.goods.InputTransPortNum;
import com.lornetor.oto.tob.usercenter.goods.OrderDetail;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older 收货单 lists the buyer's orders (GET_ORDER_LIST) and its shown 待付款 tab only the unpaid ones. */
@RunWith(RobolectricTestRunner.class)
public class OlderOrdersTest {

    @Test
    public void listsOrdersAndFiltersUnpaid() throws Exception {
        TestSupport.signIn("1001");
        MyOrder screen = Robolectric.buildActivity(MyOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrder.class)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_list)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // The full count is the upper bound that the unpaid tab must fall below.
        int all = list.getAdapter().getCount();

        assertTrue(screen.findViewById(R.id.tv_wait_pay).isShown());
        // The unpaid tab is expected to be shown while first_tv is hidden.
        assertFalse(screen.findViewById(R.id.first_tv).isShown());
        screen.findViewById(R.id.tv_wait_pay).performClick();
        // Waits until the filtered answer has replaced the full list.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() < all, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Only MyOrderBean rows are checked, and each must have status 10. Other adapter items
            // are skipped.
            if (row instanceof MyOrderBean) assertTrue(((MyOrderBean) row).getStatus() == 10);
        }

        // 待付款 tapped again while 全部's orders are on their way: only the unpaid ones are listed
        TestSupport.idleUntilAnswered();
        // The unpaid count, taken once all requests are answered, is the baseline for the race
        // below.
        int unpaid = list.getAdapter().getCount();
        screen.findViewById(R.id.tv_all).performClick();
        Thread.sleep(500); // 全部's request goes out; its answer waits for the main looper
        // Tapped while the 全部 answer is still waiting on the main looper.
        screen.findViewById(R.id.tv_wait_pay).performClick();
        TestSupport.idleUntilAnswered();
        // The count matches only if the late 全部 answer did not replace or extend the unpaid list.
        assertEquals(unpaid, list.getAdapter().getCount());
    }

    /** The older 发货单: a package waiting to be shipped, its detail, courier and number; the server marks it shipped. */
    @Test
    public void shipsAPackageFromTheSendList() throws Exception {
        TestSupport.signIn("1001");
        // a paid package of the supplier's own to ship (other tests ship the seed ones)
        StubServer server = StubServer.ensureStarted();
        // The new package is made inside server.read's callback. It copies a row of provider 501
        // and gives it the next orderPackageId, status 20 and no express field.
        server.read(d -> {
            JsonObject paid = server.find("orders", "providerId", "501").deepCopy();
            paid.addProperty("orderPackageId", server.nextId("orders", "orderPackageId"));
            paid.addProperty("status", 20);
            paid.remove("express");
            server.list("orders").add(paid);
            return paid;
        });
        MySendOrder screen = Robolectric.buildActivity(MySendOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), MySendOrder.class)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.sendorder_list)).getRefreshableView();
        // Lets the first load finish before the tabs are switched.
        TestSupport.idleUntilAnswered();
        screen.findViewById(R.id.tv_all).performClick();
        Thread.sleep(500); // 全部's request goes out; its answer waits for the main looper
        screen.findViewById(R.id.tv_wait_send).performClick();
        // Waits until the to-ship list has loaded and its first row has status 20.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && ((MyFahuoBean) list.getAdapter().getItem(0)).getOrderPackageStatus() == 20, 10000);
        TestSupport.idleUntilAnswered(); // none of 全部's packages is added
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Every MyFahuoBean row in the to-ship tab must have status 20.
            if (row instanceof MyFahuoBean) assertEquals(20, ((MyFahuoBean) row).getOrderPackageStatus());
        }
        // Clicking the first row starts OrderDetail with the package bean under packagebean.
        list.performItemClick(null, 0, 0);
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        // The id is turned into a string, because the final server lookup matches it as a string.
        String packageId = ((MyFahuoBean) toDetail.getSerializableExtra("packagebean")).getOrderPackageId() + "";

        OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, toDetail).setup().get();
        // The ship button is shown for this status-20 package.
        assertTrue(detail.findViewById(R.id.tv_go_pay).isShown());
        detail.findViewById(R.id.tv_go_pay).performClick();
        InputTransPortNum input = Robolectric.buildActivity(InputTransPortNum.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        input.findViewById(R.id.ll_trans_name).performClick();
        Intent toCouriers = shadowOf(input).getNextStartedActivity();
        ChooseWuLiu couriers = Robolectric.buildActivity(ChooseWuLiu.class, toCouriers).setup().get();
        ListView rows = couriers.findViewById(R.id.wuliu_list);
        TestSupport.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000);
        // Choosing the first courier sets ChooseWuLiu's result. The result is then delivered to
        // the number screen by hand.
        rows.performItemClick(null, 0, 0);
        shadowOf(input).receiveResult(toCouriers, Activity.RESULT_OK, shadowOf(couriers).getResultIntent());

        ((EditText) input.findViewById(R.id.et_trans_num)).setText("SF1234567890");
        input.findViewById(R.id.commit_order_btn).performClick();
        TestSupport.idleUntil(input::isFinishing, 10000);
        // After the number is committed, the server marks the package with status 40.
        assertEquals(40, StubServer.ensureStarted().find("orders", "orderPackageId", packageId).get("status").getAsInt());
    }
}
