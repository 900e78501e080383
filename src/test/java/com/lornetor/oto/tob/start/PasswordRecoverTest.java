/*
 * Walks through password recovery for a phone that two accounts share. It requests an SMS code
 * from the stub server, enters the code, picks an account in the role dialog by its role value,
 * and sets a new password on the reset screen. The reset screen must send the user back to
 * sign-in. Direct login calls to the stub must then accept the new password and refuse the old
 * one. The stub's record for user 1004 is shared state, so its password is put back in finally.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.RoleModel;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.stub.CoreRoutes;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.user.PasswordRecoverActivity;
import com.lornetor.oto.tob.user.PasswordResetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The SMS code of a phone shared by two accounts, the account picked, a new password that the next sign-in needs. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoverTest {

    @Test
    public void recoversThePasswordOfThePickedAccount() throws Exception {
        TestSupport.signIn("1001");
        JsonObject user = CoreRoutes.user(StubServer.ensureStarted(), "1004");
        // The old password is kept for two uses: to check that it is refused, and to restore the
        // stub record afterwards.
        String old = user.get("password").getAsString();
        try {
            PasswordRecoverActivity recover = Robolectric.buildActivity(PasswordRecoverActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PasswordRecoverActivity.class)).setup().get();
            ((EditText) recover.findViewById(R.id.et_phone)).setText("13800000003");
            recover.findViewById(R.id.bt_getCode).performClick();
            // The test waits until the stub has recorded a code for this phone and the "sent"
            // toast has shown, so the code read next is the one this click asked for.
            TestSupport.idleUntil(() -> StubServer.ensureStarted().lastSmsCode("13800000003") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
            ((EditText) recover.findViewById(R.id.et_smsCode)).setText(StubServer.ensureStarted().lastSmsCode("13800000003"));
            recover.findViewById(R.id.bt_next).performClick();

            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.lv_roleList) != null, 10000);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_roleList);
            // The row is chosen by its role value rather than its position: index 0 if it matches,
            // otherwise index 1.
            int i = "城东食品厂".equals(((RoleModel) list.getAdapter().getItem(0)).getRoleValue()) ? 0 : 1;
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            // peek leaves the intent queued, so getNextStartedActivity on the next line still
            // returns it.
            TestSupport.idleUntil(() -> shadowOf(recover).peekNextStartedActivity() != null, 10000);
            Intent resetIntent = shadowOf(recover).getNextStartedActivity();
            assertEquals(PasswordResetActivity.class.getName(), resetIntent.getComponent().getClassName());
            // The name of the picked account reaches the reset screen as the nickName extra.
            assertEquals("城东食品厂", resetIntent.getStringExtra("nickName"));

            PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, resetIntent).setup().get();
            ((EditText) reset.findViewById(R.id.et_password)).setText("new2016a");
            reset.findViewById(R.id.bt_submit).performClick();
            TestSupport.idleUntil(() -> shadowOf(reset).peekNextStartedActivity() != null, 10000);
            assertEquals("新密码设置完毕，请重新登录", ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

            // This login by UserId goes straight to the stub and bypasses the UI. A reply with
            // isBizSuccess true shows that the new password took effect for user 1004.
            String answer = TestSupport.http(Urls.API_LOGIN_V3_1, "{\"UserId\":\"1004\",\"PassWord\":\"new2016a\"}",
                    "application/json; charset=utf-8");
            assertTrue(answer, answer.contains("\"isBizSuccess\":true"));
            answer = TestSupport.http(Urls.API_LOGIN_V3_1, "{\"UserId\":\"1004\",\"PassWord\":\"" + old + "\"}",
                    "application/json; charset=utf-8");
            // The whole reply is the assertion message, so a failure shows what the stub answered.
            assertTrue(answer, answer.contains("\"isBizSuccess\":false"));
        } finally {
            // finally writes the old password back even when an assertion above fails. It
            // synchronizes on the stub server object, as VersionUpdateTest does when it edits stub
            // records.
            synchronized (StubServer.ensureStarted()) {
                user.addProperty("password", old);
            }
        }
    }
}
