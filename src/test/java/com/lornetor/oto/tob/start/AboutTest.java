/*
 * Checks that the settings' about-us entry starts AboutUs, and that this screen's web view loads
 * the about page with the app's version appended to the server's about URL. The web view is found
 * by walking the window's view tree.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.usercenter.AboutUs;
import com.lornetor.oto.tob.usercenter.MySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings open "about us", the server's page for the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void aboutUsLoadsThePageOfThisVersion() throws Exception {
        Context app = TestSupport.signIn("1001");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(app, MySettingActivity.class)).setup().get();
        settings.findViewById(R.id.setting_aboutus_textview).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUs.class.getName(), intent.getComponent().getClassName());

        AboutUs about = Robolectric.buildActivity(AboutUs.class, intent).setup().get();
        // The WebView is found by searching the window's decor view rather than by an id.
        String url = shadowOf(find(about.getWindow().getDecorView())).getLastLoadedUrl();
        // The expected URL is the about base with the version V1.0 appended.
        assertEquals(Urls.ABOUTAS + "V1.0", url);
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null if the tree has
     * none.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
