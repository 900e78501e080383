/*
 * Signs in the seed user 1001 and opens the QR code page. The page's web view must have loaded the
 * QR page URL built for that user id.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.usercenter.ShowDimensionCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The certified user's QR code page is loaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void showsMyQrCode() throws Exception {
        Context app = TestSupport.signIn("1001");
        ShowDimensionCodeActivity activity = Robolectric.buildActivity(ShowDimensionCodeActivity.class,
                new Intent(app, ShowDimensionCodeActivity.class)).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the part up to userpic= is checked, so the picture value is left free; the URL is
        // passed as the message so a failure shows what was loaded.
        assertTrue(url, url.startsWith(Urls.WEB_DIMENSIONCODE_V3_6 + "1001&userpic="));
    }
}
