/*
 * For user 1004, checks that both card rows in the user centre are GONE. It then clicks every row
 * in turn, card rows included, and checks that each starts the activity named beside its id. The
 * LinkedHashMap keeps the clicks in insertion order.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.usercenter.UserCenterActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A manufacturer's user centre hides the 猫市 card rows; each other row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void manufacturerSeesNoCardRowsAndRowsOpenTheirScreens() {
        Context app = TestSupport.signIn("1004");
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(app, UserCenterActivity.class)).setup().get();
        assertEquals(View.GONE, centre.findViewById(R.id.tv_mySpecialCard).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tv_myJointCard).getVisibility());

        // The values are simple class names. The assertion strips the package from the short class
        // name by removing everything up to the last dot.
        Map<Integer, String> rows = new LinkedHashMap<>();
        rows.put(R.id.tv_basic_info, "UserInfo");
        rows.put(R.id.tv_my_account, "MyAccountActivity");
        rows.put(R.id.tv_my_commission, "MyCommissionActivity");
        rows.put(R.id.tv_my_invite, "MyInviteActivity");
        rows.put(R.id.tv_wodemengyou, "MyAllyActivity");
        rows.put(R.id.tv_Feedback, "MyFeedbackActivity");
        rows.put(R.id.tv_setting, "MySettingActivity");
        // The hidden card rows are still clicked. performClick fires on a GONE view, so these rows
        // must still start their screens.
        rows.put(R.id.tv_mySpecialCard, "MyErPaoSpecialCardActivity");
        rows.put(R.id.tv_myJointCard, "MyErPaoJointCardActivity");
        // Each row is clicked directly, with nothing else started in between.
        for (Map.Entry<Integer, String> row : rows.entrySet()) {
            centre.findViewById(row.getKey()).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity that its own click started.
            assertEquals(row.getValue(),
                    shadowOf(centre).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }
}
