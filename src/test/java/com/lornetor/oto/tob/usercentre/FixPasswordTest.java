/*
 * Drives the password change screen twice with one new password, both times on the same activity,
 * so only the old-password field is retyped between tries. The first try uses a wrong old
 * password, and the stored password must stay at freshUser's abc123. With the right old password
 * the activity must finish, show the log-in-again toast and start the login screen, and the server
 * must hold the new password.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.usercenter.FixPasswordActivity;
import com.lornetor.oto.tob.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A wrong old password is refused; with the right one the new password is stored and the user signs in again. */
@RunWith(RobolectricTestRunner.class)
public class FixPasswordTest {

    @Test
    public void changesPassword() {
        String userId = UserCentreData.freshUser();
        Context app = TestSupport.signIn(userId);
        FixPasswordActivity activity = Robolectric.buildActivity(FixPasswordActivity.class,
                new Intent(app, FixPasswordActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("xyz789");
        ((EditText) activity.findViewById(R.id.et_new_password_again)).setText("xyz789");

        ((EditText) activity.findViewById(R.id.et_old_password)).setText("abc999");
        activity.findViewById(R.id.btn_submit_update).performClick();
        // The refusal toast is the only sign that the rejected request has answered, so the stored
        // password is read only after it appears.
        TestSupport.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("abc123", UserCentreData.userField(userId, "password"));

        ((EditText) activity.findViewById(R.id.et_old_password)).setText("abc123");
        activity.findViewById(R.id.btn_submit_update).performClick();
        TestSupport.idleUntil(activity::isFinishing, 10000);
        assertEquals("新密码设置完毕，请重新登录", ShadowToast.getTextOfLatestToast());
        // This is the first read of the started-activity queue, so the login screen must be the
        // first activity this screen started.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("xyz789", UserCentreData.userField(userId, "password"));
    }
}
