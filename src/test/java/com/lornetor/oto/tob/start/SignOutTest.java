/*
 * Signs in as 1002, keeps the current sign, and taps sign-out in the settings screen. Once that
 * screen finishes, sign-in must be opened, the stored user id must be empty and push must be
 * stopped. A direct check-sign call to the stub with the old sign must then answer data false.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.usercenter.MySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out clears the stored user, ends the sign at the server and opens sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutEndsTheSession() throws Exception {
        Context app = TestSupport.signIn("1002");
        // The sign is read before sign-out, so it can be checked with the server afterwards.
        String sign = DataSaveModel.getUserSign(app);
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(app, MySettingActivity.class)).setup().get();
        settings.findViewById(R.id.out_login).performClick();
        TestSupport.idleUntil(() -> settings.isFinishing(), 10000);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DataSaveModel.getUserId(app));
        // Reuses PushTest's reflective read of the stopped field of JPushInterface.
        assertTrue(PushTest.pushStopped());
        String answer = TestSupport.http(Urls.API_POST_CHECKUSERSIGN, "{\"UserId\":\"1002\",\"UserSign\":\"" + sign + "\"}",
                "application/json; charset=utf-8");
        // data false from the check-sign route shows that the server no longer accepts the old
        // sign.
        assertTrue(answer, answer.contains("\"data\":false"));
    }
}
