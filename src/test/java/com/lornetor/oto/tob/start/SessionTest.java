package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J6: a sign the server no longer accepts (e.g. the user signed in elsewhere) signs the user out of the home hub. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void staleSignSignsOut() {
        Context app = TestSupport.signIn("1002");
        DataSaveModel.saveUserSign(app, "sign-1002-stale");
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class,
                new Intent(app, NewHomeActivity.class)).setup().get();
        TestSupport.idleUntil(() -> home.isFinishing(), 10000);
        assertTrue(ShadowToast.showedToast("当前密码不正确，请重新登入"));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DataSaveModel.getUserId(app));
    }
}
