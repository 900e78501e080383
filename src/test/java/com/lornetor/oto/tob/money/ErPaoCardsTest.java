/*
 * Walks user 1001's card screens: the special-card list, the statement page opened from a card
 * row, and the joint card's balance view. Each is compared with the stub server's erpaoCards rows.
 * Rows with accountType 1 are treated as special cards and the row with accountType 2 as the joint
 * card. The statement activity is built from the intent the list screen started, so the row click
 * has to come before it.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.usercenter.erpao.ErPaoloBalancePaymentsDetailActivity;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoJointCardActivity;
import com.lornetor.oto.tob.usercenter.erpao.MyErPaoSpecialCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The special cards and a card's statement page; the joint card with its balance. */
@RunWith(RobolectricTestRunner.class)
public class ErPaoCardsTest {

    @Test
    public void listsCardsAndAStatement() {
        TestSupport.signIn("1001");
        MyErPaoSpecialCardActivity special = Robolectric.buildActivity(MyErPaoSpecialCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyErPaoSpecialCardActivity.class)).setup().get();
        ListView cards = special.findViewById(R.id.lvSpecialCards);
        // The first seeded special card for 1001. The list's first row is expected to show this
        // card, so the order of the stub data matters.
        JsonObject first = Stub.rows("erpaoCards", "1001").stream().filter(c -> c.get("accountType").getAsInt() == 1).findFirst().get();
        // The adapter must hold exactly two special cards for this user before rows are inspected.
        TestSupport.idleUntil(() -> cards.getAdapter().getCount() == 2, 10000);
        // Builds the first row straight from the adapter with no recycled view, so no layout pass
        // is needed to read its text.
        View row = cards.getAdapter().getView(0, null, cards);
        assertEquals(first.get("cartNo").getAsString(), ((TextView) row.findViewById(R.id.tv_specialCardNo)).getText().toString());

        row.findViewById(R.id.llIncomeDetails).performClick();
        ErPaoloBalancePaymentsDetailActivity statement = Robolectric.buildActivity(ErPaoloBalancePaymentsDetailActivity.class,
                shadowOf(special).getNextStartedActivity()).setup().get();
        // The statement URL is the base constant followed by the user id, account type 1 and the
        // card's projectIds. For example, projectIds "7" gives the base followed by
        // 1001&AccountType=1&ProjectIds=7.
        String url = Urls.URL_BALANCEPAYMENTDETAIL_V3_2 + "1001&AccountType=1&ProjectIds=" + first.get("projectIds").getAsString();
        assertEquals(url, shadowOf((WebView) statement.findViewById(R.id.webview_base)).getLastLoadedUrl());

        MyErPaoJointCardActivity joint = Robolectric.buildActivity(MyErPaoJointCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyErPaoJointCardActivity.class)).setup().get();
        JsonObject card = Stub.rows("erpaoCards", "1001").stream().filter(c -> c.get("accountType").getAsInt() == 2).findFirst().get();
        // The joint card layout becomes visible only once its data has loaded, which makes it the
        // wait condition.
        TestSupport.idleUntil(() -> joint.findViewById(R.id.llErPaoJointCard).getVisibility() == View.VISIBLE, 10000);
        // The balance is aprmb with two decimals; for example, 250.5 is shown as 250.50.
        assertEquals(Stub.money(card.get("aprmb").getAsDouble()), ((TextView) joint.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("卡号：" + card.get("cartNo").getAsString(), ((TextView) joint.findViewById(R.id.tv_erPaoCardNo)).getText().toString());
    }
}
