/*
 * Checks user 1001's account screens against the stub's rows: the balance text, the full history
 * list, the list after choosing the second filter entry, and the detail screen of its first row.
 * Expected values are read from the stub at run time, so the test follows whatever data the stub
 * holds.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.adapter.OtherAccountAdapter;
import com.lornetor.oto.tob.bean.ZiJinDetailBean;
import com.lornetor.oto.tob.usercenter.AccountBalanceActivity;
import com.lornetor.oto.tob.usercenter.AccountDetailActivity;
import com.lornetor.oto.tob.usercenter.MyAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The balance from the server; its history, filtered to withdrawals; a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void showsBalanceAndHistoryByType() {
        TestSupport.signIn("1001");
        // Stub.money turns the stored balance into the same text the screen shows, so the wait
        // compares strings.
        String balance = Stub.money(Stub.row("accounts", "1001").get("balance").getAsDouble());
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)).setup().get();
        TextView balanceText = account.findViewById(R.id.balance_text);
        TestSupport.idleUntil(() -> balance.equals(balanceText.getText().toString()), 10000);

        account.findViewById(R.id.balance_ll).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        AccountBalanceActivity history = Robolectric.buildActivity(AccountBalanceActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.my_account_pullList)).getRefreshableView();
        // Once loaded, the pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; rows
        // unwraps it so that counts exclude header views.
        TestSupport.idleUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && rows(list).getCount() == Stub.rows("accountDetails", "1001").size(), 10000);

        // 筛选: 提现明细
        history.findViewById(R.id.account_balance_name).performClick();
        ListView types = (ListView) ((LinearLayout) history.findViewById(R.id.show_layout)).getChildAt(0);
        // The filter popup's first child lists the trade types; position 1 is the withdrawal
        // entry, whose rows carry tradeType 3.
        types.performItemClick(null, 1, 1);
        long withdrawals = Stub.rows("accountDetails", "1001").stream().filter(r -> r.get("tradeType").getAsInt() == 3).count();
        // The expected count uses the same type 3 on the stub's rows, so a filter that returned
        // every row fails unless all of them are withdrawals.
        TestSupport.idleUntil(() -> rows(list).getCount() == withdrawals, 10000);
        assertEquals("提现明细", ((TextView) history.findViewById(R.id.account_balance_name)).getText().toString());
        // Choosing a type hides the filter panel.
        assertEquals(View.GONE, history.findViewById(R.id.filter_layout).getVisibility());
        for (int i = 0; i < rows(list).getCount(); i++) {
            assertEquals(3, ((ZiJinDetailBean) rows(list).getItem(i)).getTradeType());
        }
        // getView(0, null, list) inflates row 0 directly instead of relying on the list's laid-out
        // children.
        View row = rows(list).getView(0, null, list);
        assertEquals("提现成功", ((TextView) row.findViewById(R.id.tradetype_text)).getText().toString());

        // Position 1 of the list counts its header, so this clicks the first data row, the one
        // inflated above.
        list.performItemClick(null, 1, 1);
        Intent detailIntent = shadowOf(history).getNextStartedActivity();
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, detailIntent).setup().get();
        assertEquals("提现", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
        // Withdrawals show as a negative amount, hence the ¥- prefix.
        assertTrue(((TextView) detail.findViewById(R.id.account_text)).getText().toString().startsWith("¥-"));
    }

    /**
     * Unwraps the header adapter; the casts fail the test if the list holds any other adapter
     * type.
     */
    private static OtherAccountAdapter rows(ListView list) {
        return (OtherAccountAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
