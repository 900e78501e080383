/*
 * Runs WelComeActivity twice with user 1001 stored, and the first-start flag picks the route. With
 * the flag false and the stored role name blanked, the welcome screen must open the home hub and
 * store the role name again. With the flag true, it must open the guide and clear the flag. The
 * guide has three pages, and clicking the view of the last page opens sign-in.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lornetor.oto.tob.GuideActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.WelComeActivity;
import com.lornetor.oto.tob.home.NewHomeActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.user.LoginActivity;
import com.lornetor.oto.tob.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start and guide: the welcome screen routes after two seconds; the guide's last page leads to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void storedUserIsRefreshedAndGoesHome() {
        Context app = TestSupport.signIn("1001");
        SharedPreferencesUtil.writerIsAppFirst(app, false);
        // The role name is blanked so the expected value afterwards has to come from a fresh load,
        // not from what signIn stored.
        DataSaveModel.saveAuthorinfoName(app, "");
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // The welcome screen routes only after a delay, so the test lets up to 10000 ms pass while
        // waiting for it to finish.
        TestSupport.idleUntil(() -> welcome.isFinishing(), 10000);
        assertEquals(NewHomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("批发商", DataSaveModel.getAuthorinfoName(app));
    }

    @Test
    public void firstStartShowsTheGuideThenSignIn() {
        Context app = TestSupport.signIn("1001");
        SharedPreferencesUtil.writerIsAppFirst(app, true);
        WelComeActivity welcome = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        TestSupport.idleUntil(() -> welcome.isFinishing(), 10000);
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The flag is cleared when the welcome screen routes, so a later start skips the guide.
        assertEquals(false, SharedPreferencesUtil.readIsAppFirst(app));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.lead_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // false turns off the scroll animation, so the page changes at once, before the click
        // below.
        pager.setCurrentItem(2, false);
        // The pager's last child view is clicked as the final page.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
