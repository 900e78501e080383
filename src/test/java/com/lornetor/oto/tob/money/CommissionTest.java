/*
 * Walks user 1003's commission screen. It waits for the withdrawable amount and the
 * latest-withdrawal panel, then transfers 10 to the joint card through the amount dialog after a
 * rejected "." input. It checks that both screen figures and the stub's card balance moved by 10.
 * It then opens the settled-rows, withdrawal-history and formula screens from the same screen,
 * checking each started intent. Expected figures come from the stub's commission and erpaoCards
 * rows, read before the screen is built.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.usercenter.AmountYongjinActivity;
import com.lornetor.oto.tob.usercenter.FormulaActivity;
import com.lornetor.oto.tob.usercenter.MyCommissionActivity;
import com.lornetor.oto.tob.usercenter.TixianHistoryDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The commission account and latest withdrawal; a transfer to the joint card; the settled rows, the history, the formula. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Test
    public void showsCommissionAndTransfersToTheJointCard() {
        TestSupport.signIn("1003"); // 城市运营商: the formula link shows
        JsonObject account = Stub.row("commission", "1003");
        double can = account.get("canWithdrawCommission").getAsDouble();
        double toCard = account.get("toErPaoCommission").getAsDouble();
        // Read before the transfer so the change can be checked as a difference of 10.
        double cardBalance = jointBalance();
        MyCommissionActivity screen = Robolectric.buildActivity(MyCommissionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommissionActivity.class)).setup().get();
        TextView canText = screen.findViewById(R.id.tv_can_withdrawal_amount_text);
        // Waits for the amount text and the latest-withdrawal panel together, so later checks on
        // either do not race the load.
        TestSupport.idleUntil(() -> Stub.money(can).equals(canText.getText().toString())
                && screen.findViewById(R.id.ll_container_history_details).getVisibility() == View.VISIBLE, 10000);
        // A fixed figure from the stub's seed data, unlike the derived values around it.
        assertEquals("500.00", ((TextView) screen.findViewById(R.id.tv_amount_money)).getText().toString());

        screen.findViewById(R.id.btn_into_second_artillery_joint_card).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_input_amount)).setText(".");
        // A lone "." is no amount, so the dialog refuses it with a toast and stays open for the
        // next input.
        dialog.findViewById(R.id.tvMakeSure).performClick();
        assertEquals("请输入转入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.tv_input_amount)).setText("10");
        dialog.findViewById(R.id.tvMakeSure).performClick();
        // Waits for both the success toast and the reduced withdrawable text, so the refreshed
        // screen is checked, not just the reply; with can at 100.00, for example, the text must
        // read 90.00.
        TestSupport.idleUntil(() -> "转入成功".equals(ShadowToast.getTextOfLatestToast())
                && Stub.money(can - 10).equals(canText.getText().toString()), 10000);
        assertEquals(Stub.money(toCard + 10), ((TextView) screen.findViewById(R.id.tv_joint_card_text)).getText().toString());
        // The joint card's stored balance rises by exactly the amount taken from the commission.
        assertEquals(cardBalance + 10, jointBalance(), 0.001);

        screen.findViewById(R.id.rl_yongjin_settled).performClick();
        AmountYongjinActivity settled = Robolectric.buildActivity(AmountYongjinActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView rows = settled.findViewById(R.id.amountListView);
        // Settled rows are those whose settlementStatus string is "1".
        long n = Stub.rows("commissionRows", "1003").stream().filter(r -> "1".equals(r.get("settlementStatus").getAsString())).count();
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == n + 1, 10000); // + the total header
        assertEquals("已结算金额", ((TextView) settled.findViewById(R.id.top_title)).getText().toString());

        screen.findViewById(R.id.tv_yongjin_history_withdrawal).performClick();
        TixianHistoryDetailsActivity history = Robolectric.buildActivity(TixianHistoryDetailsActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView paid = history.findViewById(R.id.lv_tixian_history);
        // Only non-empty is checked; the history rows are not matched against stub data.
        TestSupport.idleUntil(() -> paid.getAdapter().getCount() > 0, 10000);

        screen.findViewById(R.id.tv_bianji).performClick();
        // For this user the formula link starts FormulaActivity; the screen is not built.
        assertEquals(FormulaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The user's card with accountType 2 is taken as the joint card; get() throws if the user has
     * none.
     */
    private static double jointBalance() {
        return Stub.rows("erpaoCards", "1003").stream().filter(c -> c.get("accountType").getAsInt() == 2)
                .findFirst().get().get("aprmb").getAsDouble();
    }
}
