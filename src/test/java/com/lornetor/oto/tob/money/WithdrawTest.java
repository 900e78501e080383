/*
 * Withdraws from user 1001's balance, starting at the account screen. The test waits for the
 * stored balance to be shown, then opens the withdrawal screen from the started intent. There it
 * tries a lone decimal point and an amount of 5, each refused with a toast, and then withdraws 20.
 * The stub server's balance and accountDetails count are compared before and after. The result
 * screen, built from the final started intent, must repeat the chosen card's text.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.usercenter.MyAccountActivity;
import com.lornetor.oto.tob.usercenter.TixianActivity;
import com.lornetor.oto.tob.usercenter.TixianResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The default card is chosen; an amount under 10 is refused; a withdrawal comes off the stored balance. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void withdrawsFromTheBalance() {
        TestSupport.signIn("1001");
        double before = Stub.row("accounts", "1001").get("balance").getAsDouble();
        int details = Stub.rows("accountDetails", "1001").size();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)).setup().get();
        TextView balanceText = account.findViewById(R.id.balance_text);
        // Waits until the shown balance equals the stored one with two decimals, proving that
        // server data has loaded before the withdraw tap.
        TestSupport.idleUntil(() -> Stub.money(before).equals(balanceText.getText().toString()), 10000);
        account.findViewById(R.id.withdraw_text).performClick();

        TixianActivity tixian = Robolectric.buildActivity(TixianActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        TextView card = tixian.findViewById(R.id.tv_tixian_card);
        // The card line is filled once a default card has been chosen.
        TestSupport.idleUntil(() -> card.getText().length() > 0, 10000);
        EditText amount = tixian.findViewById(R.id.et_jin_e);
        amount.setText(".");
        tixian.findViewById(R.id.confirm_btn).performClick();
        // "." is not a number, so it is refused before the minimum check is reached.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        amount.setText("5");
        tixian.findViewById(R.id.confirm_btn).performClick();
        // 5 parses as an amount but is below the minimum of 10.
        assertEquals("最小提现金额10元", ShadowToast.getTextOfLatestToast());

        amount.setText("20");
        tixian.findViewById(R.id.confirm_btn).performClick();
        // Only an accepted amount finishes the screen; the refused ones above left it open.
        TestSupport.idleUntil(tixian::isFinishing, 10000);
        Intent result = shadowOf(tixian).getNextStartedActivity();
        assertEquals(TixianResult.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSucess", false));
        // 20 comes off the stored balance (for example, 150.00 becomes 130.00), and exactly one
        // detail row is added.
        assertEquals(before - 20, Stub.row("accounts", "1001").get("balance").getAsDouble(), 0.001);
        assertEquals(details + 1, Stub.rows("accountDetails", "1001").size());

        TixianResult shown = Robolectric.buildActivity(TixianResult.class, result).setup().get();
        assertEquals("提现申请已提交", ((TextView) shown.findViewById(R.id.tixian_tip)).getText().toString());
        // The result screen repeats the card line from the withdrawal screen.
        assertEquals(card.getText().toString(), ((TextView) shown.findViewById(R.id.card_name)).getText().toString());
    }
}
