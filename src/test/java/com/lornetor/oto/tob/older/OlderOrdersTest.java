package com.lornetor.oto.tob.older;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.usercenter.MyOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older 收货单 lists the buyer's orders (GET_ORDER_LIST) and the 待付款 tab only the unpaid ones. */
@RunWith(RobolectricTestRunner.class)
public class OlderOrdersTest {

    @Test
    public void listsOrdersAndFiltersUnpaid() {
        TestSupport.signIn("1001");
        MyOrder screen = Robolectric.buildActivity(MyOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), MyOrder.class)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.order_list)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        int all = list.getAdapter().getCount();

        screen.findViewById(R.id.tv_wait_pay).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() < all, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof MyOrderBean) assertTrue(((MyOrderBean) row).getStatus() == 10);
        }
    }
}
