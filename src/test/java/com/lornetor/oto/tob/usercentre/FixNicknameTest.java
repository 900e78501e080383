/*
 * Signs a fresh user in and opens the nickname editor, whose field must start with the seeded
 * nickname. It then types a new name and clicks the save view, and waits for the activity to
 * finish. The new name is then checked in the result intent, the local cache and the user record
 * on the stub server. A user from UserCentreData.freshUser is used, so no shared seed user is
 * changed.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.usercenter.FixNicknameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new nickname is stored by the server and handed back to the profile. */
@RunWith(RobolectricTestRunner.class)
public class FixNicknameTest {

    @Test
    public void changesNickname() {
        String userId = UserCentreData.freshUser();
        Context app = TestSupport.signIn(userId);
        FixNicknameActivity activity = Robolectric.buildActivity(FixNicknameActivity.class,
                new Intent(app, FixNicknameActivity.class)).setup().get();
        EditText nickname = activity.findViewById(R.id.et_nickname);
        // freshUser seeds the nickname as this fixed prefix plus the id, so the field proves the
        // screen loaded the signed-in user.
        assertEquals("测试用户" + userId, nickname.getText().toString());

        nickname.setText("城西小卖部");
        activity.findViewById(R.id.tv_bianji).performClick();
        // The save answers asynchronously, so the test idles until the activity finishes instead
        // of asserting right after the click.
        TestSupport.idleUntil(activity::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("城西小卖部", shadowOf(activity).getResultIntent().getStringExtra("nickname"));
        // The cached preference and the server record are checked apart, so a change kept only
        // locally or only remotely fails.
        assertEquals("城西小卖部", DataSaveModel.getNickName(app));
        assertEquals("城西小卖部", UserCentreData.userField(userId, "nickName"));
    }
}
