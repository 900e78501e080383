/*
 * Drives the commission withdrawal screen for signed-in user 1003: a wrong password first, then
 * the sign-in password, on the same screen instance. The screen gets its available and minimum
 * amounts as intent extras, so the test first reads them from the stub server's commission row and
 * formats them with Stub.money. The server's commission value and withdrawal record count are read
 * before and after, so the test can check that exactly one withdrawal is stored.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.usercenter.TixianResult;
import com.lornetor.oto.tob.usercenter.TixianYongjinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A wrong password is refused on the device; with the sign-in password the withdrawal is stored. */
@RunWith(RobolectricTestRunner.class)
public class CommissionWithdrawTest {

    @Test
    public void withdrawsCommissionWithTheSignInPassword() {
        TestSupport.signIn("1003");
        // The user's first commission row. Its canWithdrawCommission value is the baseline that
        // the final check subtracts 60 from.
        JsonObject account = Stub.row("commission", "1003");
        double can = account.get("canWithdrawCommission").getAsDouble();
        int records = Stub.rows("commissionWithdrawals", "1003").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TixianYongjinActivity.class);
        intent.putExtra("commissionMoney", Stub.money(can));
        intent.putExtra("commissionsMin", Stub.money(account.get("commissionMinWithdraw").getAsDouble()));
        TixianYongjinActivity screen = Robolectric.buildActivity(TixianYongjinActivity.class, intent).setup().get();
        TextView card = screen.findViewById(R.id.tv_tixian_card);
        // Waits up to 10000 ms for the card line to be filled, so the form has loaded before any
        // click.
        TestSupport.idleUntil(() -> card.getText().length() > 0, 10000);

        ((EditText) screen.findViewById(R.id.et_jin_e)).setText("60");
        ((EditText) screen.findViewById(R.id.et_jin_e_pass)).setText("wrong1");
        screen.findViewById(R.id.confirm_btn).performClick();
        // The refused attempt shows a toast and leaves the screen open, so the second click below
        // still has a screen to act on.
        assertEquals("登录密码不匹配", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_jin_e_pass)).setText("abc123");
        screen.findViewById(R.id.confirm_btn).performClick();
        // A successful withdrawal finishes the screen after the server answers, and finishing is
        // the signal to go on.
        TestSupport.idleUntil(screen::isFinishing, 10000);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(TixianResult.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSucess", false));
        // With, say, 100.00 available, the stored value must become 40.00. The 0.001 delta absorbs
        // double rounding.
        assertEquals(can - 60, Stub.row("commission", "1003").get("canWithdrawCommission").getAsDouble(), 0.001);
        assertEquals(records + 1, Stub.rows("commissionWithdrawals", "1003").size());
    }
}
