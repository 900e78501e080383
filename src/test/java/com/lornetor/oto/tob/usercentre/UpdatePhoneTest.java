/*
 * Takes a fresh user through the two-step phone change. A wrong login password is refused and the
 * second step stays hidden, while the right one reveals it. The test then asks for an SMS code for
 * a new number, reads that code back from the stub server and submits it. The new number must then
 * appear in the result intent, the local cache and the stored user record.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.usercenter.UpdatePNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login password is checked, the SMS code sent to the new phone is checked, and the new phone is bound. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneTest {

    @Test
    public void bindsNewPhoneWithSmsCode() {
        String userId = UserCentreData.freshUser();
        Context app = TestSupport.signIn(userId);
        UpdatePNumberActivity activity = Robolectric.buildActivity(UpdatePNumberActivity.class,
                new Intent(app, UpdatePNumberActivity.class)).setup().get();
        View step2 = activity.findViewById(R.id.ll_yzpassword_update);

        ((EditText) activity.findViewById(R.id.et_password_update)).setText("wrong1");
        activity.findViewById(R.id.btn_next_update).performClick();
        TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The check comes after the refusal toast, so the hidden second step is seen once the
        // request has answered.
        assertEquals(View.GONE, step2.getVisibility());
        ((EditText) activity.findViewById(R.id.et_password_update)).setText("abc123");
        activity.findViewById(R.id.btn_next_update).performClick();
        // With freshUser's password abc123 the check passes, and the second step becomes visible
        // when the answer arrives.
        TestSupport.idleUntil(() -> step2.getVisibility() == View.VISIBLE, 10000);

        // Built from the id like freshUser's numbers but with prefix 137, so it cannot clash with
        // any fresh user's 139 number; id 1005 gives 13700001005.
        String newPhone = String.format("137%08d", Integer.parseInt(userId));
        ((EditText) activity.findViewById(R.id.tv_phone_number2)).setText(newPhone);
        activity.findViewById(R.id.btn_getCode).performClick();
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Reads the last code the stub server issued for this number, which the test then types in
        // as a user would; a null means no code was sent.
        String code = StubServer.ensureStarted().lastSmsCode(newPhone);
        assertNotNull(code);
        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(code);
        activity.findViewById(R.id.btn_submit_update).performClick();
        // Binding answers asynchronously, so the test idles until the activity finishes before
        // reading the result intent.
        TestSupport.idleUntil(activity::isFinishing, 10000);
        assertEquals(newPhone, shadowOf(activity).getResultIntent().getStringExtra("user_number_new"));
        assertEquals(newPhone, DataSaveModel.getUserPhone(app));
        assertEquals(newPhone, UserCentreData.userField(userId, "phone"));
    }
}
