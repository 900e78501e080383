/*
 * Checks push state by reading two private static fields of JPushInterface through reflection:
 * alias and stopped. The alias is cleared first, so any value seen after the home hub is set up
 * comes from that setup. The message-remind toggle is clicked off and then on. Each time, the test
 * checks the stopped flag and the stored "0" or "1" preference. A second home hub must then leave
 * the same alias. SignOutTest shares pushStopped.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ToggleButton;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.usercenter.MessageRemindActivity;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push switch stops and resumes push and is kept; with push on the home hub sets the alias from the user id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void switchStopsAndResumesPushAndHomeSetsTheAlias() throws Exception {
        Context app = TestSupport.signIn("1001");
        // a fresh sign-in, the switch untouched: the home hub starts push with the alias
        setField("alias", null);
        Robolectric.buildActivity(NewHomeActivity.class, new Intent(app, NewHomeActivity.class)).setup();
        // The alias is Urls.JPUSH_KEY followed by the user id, here "1001".
        assertEquals(Urls.JPUSH_KEY + "1001", field("alias"));
        MessageRemindActivity remind = Robolectric.buildActivity(MessageRemindActivity.class,
                new Intent(app, MessageRemindActivity.class)).setup().get();
        ToggleButton toggle = remind.findViewById(R.id.tb_message_remind);
        // A fresh sign-in starts with push on, so the toggle begins checked.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertTrue(pushStopped());
        assertEquals("0", DataSaveModel.getUserJpush(app));
        toggle.performClick();
        assertFalse(pushStopped());
        assertEquals("1", DataSaveModel.getUserJpush(app));

        // With push switched back on, a second home hub still yields the same alias.
        Robolectric.buildActivity(NewHomeActivity.class, new Intent(app, NewHomeActivity.class)).setup();
        assertEquals(Urls.JPUSH_KEY + "1001", field("alias"));
    }

    /**
     * Reads the static stopped field of JPushInterface; the cast requires it to hold a Boolean.
     */
    static boolean pushStopped() throws Exception {
        return (Boolean) field("stopped");
    }

    /**
     * Writes a static field by name. null is passed as the target because the field is static.
     */
    private static void setField(String name, Object value) throws Exception {
        Field f = JPushInterface.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Uses the same lookup as setField but reads the value. getDeclaredField throws
     * NoSuchFieldException if the name is absent.
     */
    private static Object field(String name) throws Exception {
        Field f = JPushInterface.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
