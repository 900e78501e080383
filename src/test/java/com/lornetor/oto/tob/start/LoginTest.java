/*
 * Drives LoginActivity against the stub server. The first test signs in with a phone that two
 * accounts share and picks the account with role id 1004 from the role dialog. It then checks that
 * the home hub opens and that the user id, role name and sign are stored. The second test fails
 * three times with a wrong password, then checks that the captcha row appears with an image and
 * that a wrong captcha keeps the screen open. Each test signs in as 1001 and then signs out, so
 * LoginActivity starts with no stored user.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.CoreRoutes;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A login shared by two accounts asks for the role, then stores the chosen user and its sign; three failures ask for the captcha. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void sharedLoginPicksTheRoleAndStoresTheUser() {
        Context app = TestSupport.signIn("1001");
        // outLogin clears the user that signIn just stored, so the login screen opens with no one
        // signed in.
        DataSaveModel.outLogin(app);
        // The password is read from the stub server's record for user 1004 rather than written
        // here, so the test follows whatever the stub holds.
        String password = CoreRoutes.user(StubServer.ensureStarted(), "1004").get("password").getAsString();
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_loginname)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();

        // The wait needs the lv_roleList view as well as a dialog, so an earlier dialog without
        // the list does not end it.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_roleList) != null, 10000);
        Dialog roles = ShadowDialog.getLatestDialog();
        ListView list = roles.findViewById(R.id.lv_roleList);
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not assumed: row 0 is picked if its role id is 1004, otherwise row 1.
        int factory = ((com.lornetor.oto.tob.bean.RoleModel) list.getAdapter().getItem(0)).getRoleId() == 1004 ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(factory, null, list), factory, factory);

        // The login screen finishing marks the end of the role login, and only then are the
        // started activity and the stored fields read.
        TestSupport.idleUntil(() -> login.isFinishing(), 10000);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("登录成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("1004", DataSaveModel.getUserId(app));
        assertEquals("厂商", DataSaveModel.getAuthorinfoName(app));
        assertEquals(CoreRoutes.user(StubServer.ensureStarted(), "1004").get("userSign").getAsString(), DataSaveModel.getUserSign(app));
    }

    @Test
    public void threeWrongPasswordsAskForTheCaptcha() {
        Context app = TestSupport.signIn("1001");
        DataSaveModel.outLogin(app);
        LoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_loginname)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong999");
        View captcha = login.findViewById(R.id.llSecurityCode);
        // Each pass checks that the captcha row is still hidden before its click. After failures 1
        // and 2 it stays GONE, and only after the third is it VISIBLE.
        for (int i = 1; i <= 3; i++) {
            assertEquals(View.GONE, captcha.getVisibility());
            // Resetting makes the latest toast null, so the wait below ends on this attempt's
            // toast and not on the previous one.
            ShadowToast.reset();
            login.findViewById(R.id.bt_login).performClick();
            TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertNotNull(((android.widget.ImageView) login.findViewById(R.id.iv_showCode)).getDrawable());
        ((EditText) login.findViewById(R.id.et_SecurityCode)).setText("0000");
        // The toast is read straight after the click with no wait, so this test expects the
        // wrong-captcha toast to be shown during the click itself.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("您输入验证码不正确.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    /**
     * Builds a LoginActivity from an explicit intent and runs it to the resumed state.
     */
    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }
}
