/*
 * Changes the stub server's appVersion record so that 1.1 is both the newest and the minimum
 * version, opens the login screen, and waits for the update dialog. The download button must end
 * in an ACTION_VIEW intent for the downloaded file. That file must open as a zip with a
 * version.txt entry, the stored user must be cleared and the first-start flag set. The exit button
 * then finishes the screen. finally restores the stub record and the dialog held by the singleton.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.utils.SharedPreferencesUtil;
import com.lornetor.oto.tob.utils.VersionUpdateUtil;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A forced newer version: the dialog, the download of the server's file and its install, and the exit it forces. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    @Test
    public void forcedUpdateDownloadsInstallsAndExits() throws Exception {
        Context app = TestSupport.signIn("1001");
        StubServer s = StubServer.ensureStarted();
        JsonObject version = s.obj("appVersion");
        // A deep copy keeps the old values, because the record itself is changed in place.
        JsonObject old = version.deepCopy();
        // The edits are made under the stub's monitor, the same one PasswordRecoverTest takes to
        // restore a record.
        synchronized (s) {
            version.addProperty("version", "1.1");
            // minVersion equal to version makes the update forced, and the dialog's other button
            // reads "立即退出".
            version.addProperty("minVersion", "1.1");
            version.addProperty("fileName", "tob-1.1.apk");
        }
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
            // The dialog comes from the VersionUpdateUtil singleton, so the test waits until it
            // exists and is showing.
            TestSupport.idleUntil(() -> VersionUpdateUtil.getInstance().getMsgDialog() != null
                    && VersionUpdateUtil.getInstance().getMsgDialog().isShowing(), 10000);
            Dialog dialog = VersionUpdateUtil.getInstance().getMsgDialog();
            assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
            TextView exit = dialog.findViewById(R.id.btn_dialog1);
            assertEquals("立即退出", exit.getText().toString());

            dialog.findViewById(R.id.btn_dialog2).performClick();
            // The download takes time, so this wait allows 15000 ms.
            TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 15000);
            Intent install = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The file path comes from the intent's data URI.
            File apk = new File(install.getData().getPath());
            assertEquals("tob-1.1.apk", apk.getName());
            // new ZipFile fails on a file that is not a readable zip, so this checks that a whole
            // archive arrived.
            try (ZipFile zip = new ZipFile(apk)) {
                assertTrue(zip.getEntry("version.txt") != null);
            }
            // the update clears the stored user and shows the guide again
            assertEquals("", DataSaveModel.getUserId(app));
            assertTrue(SharedPreferencesUtil.readIsAppFirst(app));

            exit.performClick();
            assertTrue(login.isFinishing());
        } finally {
            synchronized (s) {
                // Each key of the old copy is written back over the changed record, under the same
                // monitor.
                for (String k : old.keySet()) {
                    version.add(k, old.get(k));
                }
            }
            // Clearing the singleton's dialog stops it from ending the waits of later tests.
            VersionUpdateUtil.getInstance().setMsgDialog(null);
        }
    }
}
