/*
 * Takes a channel through its whole life under Robolectric. The list is loaded and counted, and a
 * channel is looked up on the add screen by phone and nickname and confirmed. The add screen's
 * result is handed back to the list, which must grow by one and show the row under the own-channel
 * tab. The row opens a detail whose figures come from two orders, and those two orders are then
 * listed. Finally the row's delete button is pressed and confirmed. The helpers read the list
 * through its header-wrapped adapter and share that unwrapping.
 */
package com.lornetor.oto.tob.shoptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.adapter.MyChannelAdapter;
import com.lornetor.oto.tob.bean.ChannelInfo;
import com.lornetor.oto.tob.usercenter.AddChannelActivity;
import com.lornetor.oto.tob.usercenter.ChannelDetailActivity;
import com.lornetor.oto.tob.usercenter.ChannelOrderActivity;
import com.lornetor.oto.tob.usercenter.MyChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A channel found by phone and nickname is added, listed under its type, shown with its orders, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyChannelTest {

    @Test
    public void addListShowOrdersAndDeleteChannel() {
        TestSupport.signIn("1001");
        MyChannelActivity channels = Robolectric.buildActivity(MyChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyChannelActivity.class)).setup().get();
        // The pull-to-refresh widget wraps a plain ListView, and the rows live in that inner view.
        ListView list = ((PullToRefreshListView) channels.findViewById(R.id.my_channel_pullList)).getRefreshableView();
        // The adapter helper returns null until the list has a header-wrapped adapter, so this
        // waits for the first load.
        TestSupport.idleUntil(() -> adapter(list) != null, 10000);
        int before = adapter(list).getCount();

        channels.findViewById(R.id.top_goodscenter_ibtn).performClick();
        Intent toAdd = shadowOf(channels).getNextStartedActivity();
        AddChannelActivity add = Robolectric.buildActivity(AddChannelActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_channel_number_hint)).setText("13800000002");
        ((EditText) add.findViewById(R.id.et_channel_usernick_hint)).setText("新用户");
        // The search must fill in the channel's store name, which the wait below watches for.
        add.findViewById(R.id.tv_channel_search).performClick();
        TextView name = add.findViewById(R.id.tv_channel_name_hint);
        TestSupport.idleUntil(() -> "新用户便利店".equals(name.getText().toString()), 10000);
        add.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil(add::isFinishing, 10000);
        // The add screen must finish with RESULT_OK once the channel is saved.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // back on the list, which reloads; the own-channel tab lists it
        shadowOf(channels).receiveResult(toAdd, Activity.RESULT_OK, null);
        // The add screen's result is delivered to the list by hand with receiveResult. The reload
        // must then show one more channel than before.
        TestSupport.idleUntil(() -> adapter(list).getCount() == before + 1, 10000);
        channels.findViewById(R.id.tv_ziyou_channel).performClick();
        // The wait also requires allOwn, because allOwn alone is true on an empty list.
        TestSupport.idleUntil(() -> position(list, "新用户") >= 0 && allOwn(list), 10000);
        // The adapter index is row, but the ListView position passed to performItemClick is row +
        // 1, stepping over the list's leading header.
        int row = position(list, "新用户");

        // the row opens the detail: the channel's figures come from its orders
        list.performItemClick(null, row + 1, row);
        ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class,
                shadowOf(channels).getNextStartedActivity()).setup().get();
        TextView amount = detail.findViewById(R.id.tv_orderamount);
        TestSupport.idleUntil(() -> amount.getText().length() > 0, 10000);
        // The figures are the sum and count of the channel's two orders in the stub.
        assertEquals("￥180.00", amount.getText().toString());
        assertEquals("2笔", ((TextView) detail.findViewById(R.id.tv_ordercount)).getText().toString());
        assertEquals("新用户便利店", ((TextView) detail.findViewById(R.id.tv_channel_name_hint_info)).getText().toString());

        detail.findViewById(R.id.ll_channel_detail_top1).performClick();
        ChannelOrderActivity orders = Robolectric.buildActivity(ChannelOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ListView orderList = ((PullToRefreshListView) orders.findViewById(R.id.my_channel_order_pullList)).getRefreshableView();
        // Header and footer views are subtracted, so only the order rows are counted against the
        // 2.
        TestSupport.idleUntil(() -> orderList.getAdapter() != null && orderList.getAdapter().getCount() - orderList.getHeaderViewsCount()
                - orderList.getFooterViewsCount() == 2, 10000);

        // the row's delete button, confirmed
        adapter(list).getView(row, null, list).findViewById(R.id.btn_channel_del).performClick();
        // The delete press above uses a fresh row view that the adapter builds for row. Its
        // confirm dialog is the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn).performClick();
        // The wait needs both the success toast and the row gone from the reloaded list.
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && position(list, "新用户") < 0, 10000);
    }

    /**
     * Returns null while the list's adapter is absent or not yet wrapped with headers, and
     * otherwise returns the wrapped channel adapter.
     */
    private static MyChannelAdapter adapter(ListView list) {
        if (!(list.getAdapter() instanceof HeaderViewListAdapter)) return null;
        return (MyChannelAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns the first adapter index whose user name matches, or -1 when none matches or there is
     * no adapter.
     */
    private static int position(ListView list, String userName) {
        MyChannelAdapter a = adapter(list);
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (userName.equals(((ChannelInfo) a.getItem(i)).getUserName())) return i;
        return -1;
    }

    /**
     * Checks that every row has channel type 1, meaning the own-channel tab shows nothing else.
     */
    private static boolean allOwn(ListView list) {
        for (int i = 0; i < adapter(list).getCount(); i++)
            if (((ChannelInfo) adapter(list).getItem(i)).getChannelType() != 1) return false;
        return true;
    }
}
