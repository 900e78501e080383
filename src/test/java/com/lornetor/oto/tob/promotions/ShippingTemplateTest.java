/*
 * Drives the promotion form's shipping-fee picker from end to end under Robolectric. Clicking the
 * picker leads to the template list, and the list's edit button opens the add page. The test posts
 * the new template to the stub server the way the page's save would, then calls the JavaScript
 * bridge as the pages do: first to close the add page, then to hand the saved template's id and
 * name back. The form must then show the template's name.
 */
package com.lornetor.oto.tob.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.usercenter.AddYFWebViewActivity;
import com.lornetor.oto.tob.usercenter.YFSettingsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** From the promotion form, a new shipping-fee template is added on the templates page and picked. */
@RunWith(RobolectricTestRunner.class)
public class ShippingTemplateTest {

    @Test
    public void addsATemplateAndPicksIt() throws Exception {
        Context app = TestSupport.signIn("1001");
        // The form is opened in add mode through the isAddOrEdit extra, then clicked to start the
        // template picker.
        PublishProductPromotion pub = Robolectric.buildActivity(PublishProductPromotion.class,
                new Intent(app, PublishProductPromotion.class).putExtra("isAddOrEdit", true)).setup().get();
        pub.findViewById(R.id.rl_chosse_yunfei).performClick();
        String name = "偏远地区";
        // The lambda works on the template list activity that pick hands it. The form's displayed
        // value is checked only after pick returns.
        PromotionSteps.pick(pub, YFSettingsWebViewActivity.class, list -> {
            String listUrl = shadowOf((WebView) list.findViewById(R.id.webview_base)).getLastLoadedUrl();
            // The actual URL is the failure message. The check uses startsWith, so more query
            // parameters after From=Spread still pass.
            assertTrue(listUrl, listUrl.startsWith(Urls.YUNFEI_SETTINGS + "?user_id=1001&From=Spread"));

            list.findViewById(R.id.tv_bianji).performClick();
            AddYFWebViewActivity add = Robolectric.buildActivity(AddYFWebViewActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            String addUrl = shadowOf((WebView) add.findViewById(R.id.webview_base)).getLastLoadedUrl();
            assertEquals(Urls.YUNFEI_ADDS + "?user_id=1001", addUrl);
            try {
                // what the page's save button posts, then tells the app
                TestSupport.post(StubServer.ensureStarted().base() + "api/yunfei_adds",
                        "user_id=1001&name=" + URLEncoder.encode(name, "UTF-8") + "&expressPrice=15&priceLimit=199");
                // The save button reports back to the app through the bridge with true. The add
                // page must finish in response.
                bridge(add).goYFSettingsActivity(true);
                assertTrue(add.isFinishing());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Finds the stub's id for the template just saved by looking up its name in the yunfei
            // table.
            int id = StubServer.ensureStarted().read(d -> StubServer.ensureStarted().find("yunfei", "name", name).get("id").getAsInt());
            // Acts as the list page handing the chosen template back. This is what should fill the
            // form's shipping-fee field.
            bridge(list).getYFShippingFree_id(id, name);
        });
        assertEquals(name, ((TextView) pub.findViewById(R.id.tv_chosse_yunfei_value)).getText().toString());
    }

    /**
     * Returns the object registered on the activity's webview_base WebView under androidFunction,
     * cast to the app's bridge type.
     */
    private static InJavaScript bridge(android.app.Activity a) {
        return (InJavaScript) shadowOf((WebView) a.findViewById(R.id.webview_base)).getJavascriptInterface("androidFunction");
    }
}
