/*
 * Registers a new phone through RegisterActivity: it requests an SMS code, reads that code from
 * the stub server, enters the nick, code and password, and submits. On success the screen must
 * finish, show a toast and open sign-in. A direct login call to the stub with the same phone and
 * password must then succeed.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A phone, its SMS code and a password register a user, who can then sign in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registeredUserCanSignIn() throws Exception {
        TestSupport.signIn("1001");
        // The nick is "新店" plus the last four digits of the phone. For this 11-digit number,
        // substring(7) gives "0077".
        String phone = "13700000077";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        ((EditText) register.findViewById(R.id.et_usernick)).setText("新店" + phone.substring(7));
        ((EditText) register.findViewById(R.id.et_phone)).setText(phone);
        register.findViewById(R.id.bt_getCode).performClick();
        // The test waits for the sent toast before reading the code, so the stub has the code on
        // record by then.
        TestSupport.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String code = StubServer.ensureStarted().lastSmsCode(phone);
        assertNotNull(code);
        ((EditText) register.findViewById(R.id.et_smsCode)).setText(code);
        ((EditText) register.findViewById(R.id.et_password)).setText("shop2016");
        register.findViewById(R.id.bt_register).performClick();

        // The screen finishing marks the end of registration, and only then are the toast and the
        // next activity read.
        TestSupport.idleUntil(() -> register.isFinishing(), 10000);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        String answer = TestSupport.http(Urls.API_LOGIN_V3_1, "{\"LoginName\":\"" + phone + "\",\"PassWord\":\"shop2016\"}",
                "application/json; charset=utf-8");
        // Both isBizSuccess and isSkip must be true in the login reply. The whole reply is the
        // assertion message, so a mismatch shows what came back.
        assertTrue(answer, answer.contains("\"isBizSuccess\":true") && answer.contains("\"isSkip\":true"));
    }
}
