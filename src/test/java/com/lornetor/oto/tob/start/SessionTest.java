package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A sign the server no longer accepts (e.g. the user signed in elsewhere) signs the user out of the home hub. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void staleSignSignsOut() throws InterruptedException {
        Context app = TestSupport.signIn("1002");
        DataSaveModel.saveUserSign(app, "sign-1002-stale");
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class,
                new Intent(app, NewHomeActivity.class)).setup().get();
        // one main-looper task at a time: ToastModel reuses one Toast, so the text is read right after
        // the reply that signs out (it shows the toast and finishes), before a later toast changes it
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 10000;
        while (!home.isFinishing() && System.currentTimeMillis() < deadline) {
            if (main.isIdle()) Thread.sleep(10); else main.runOneTask();
        }
        assertEquals("当前密码不正确，请重新登入", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", DataSaveModel.getUserSign(app));
        // the check is sent once: when every request has its answer, sign-in was not started a second time
        TestSupport.idleUntilAnswered();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
