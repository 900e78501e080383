/*
 * Signs in as supplier 1001 and opens the product list. It checks that only that supplier's rows
 * load and that one known row carries an http image address and a stock of 40. Tapping that row
 * must start the detail screen with its pro_id. Finally, a list-update broadcast is sent while the
 * screen is paused, and after resume the loading dialog must close.
 */
package com.lornetor.oto.tob.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.application.MyApplication;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.commoditymanagement.MyProducts;
import com.lornetor.oto.tob.commoditymanagement.PreviewGoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The supplier's products are listed from the server; a row opens the product's detail; an edit's broadcast reloads it. */
@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {

    @Test
    public void listsTheSuppliersProductsAndOpensOne() {
        TestSupport.signIn("1001");
        ActivityController<MyProducts> controller = Robolectric.buildActivity(MyProducts.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProducts.class)).setup();
        MyProducts activity = controller.get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_product_pullList)).getRefreshableView();
        // Rows come from a server answer, so the test goes on only once the adapter holds at least
        // one GoodBean, with 10000 passed as the limit.
        TestSupport.idleUntil(() -> !ProductTestSupport.rows(list).isEmpty(), 10000);

        List<GoodBean> rows = ProductTestSupport.rows(list);
        GoodBean juice = null;
        for (GoodBean g : rows) {
            assertTrue(g.getLongName(), !g.getLongName().contains("海飞丝")); // another provider's product
            if (g.getLongName().equals("汇源 100%橙汁")) juice = g;
        }
        assertTrue(juice != null && juice.getSrc().startsWith("http://"));
        assertEquals(40, juice.getSalesInventory());

        // Adapter positions count the pull-to-refresh header rows first. With one header and the
        // juice at product index 2, the click goes to position 3.
        int position = list.getHeaderViewsCount() + rows.indexOf(juice);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewGoodActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read back as a String, so the numeric id is turned into one with + ""
        // before comparing.
        assertEquals(juice.getPro_id() + "", next.getStringExtra("pro_id"));

        // an edit saved there: the list reloads when it shows again, and its 加载中 closes
        controller.pause();
        MyApplication.mApp.mLocalBroadcastManager.sendBroadcast(new Intent("update.mine.productlist"));
        // Draining the main looper here delivers the broadcast before resume, in the order a
        // paused screen would receive it.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        // getLatestDialog is the last dialog shown, so this condition relies on the reload having
        // opened one.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
    }
}
