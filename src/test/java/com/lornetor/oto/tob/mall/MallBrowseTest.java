/*
 * Walks the mall's WebView screens with the stub server behind them. It builds the mall activity
 * in steps so the page load can be checked before the rest of the lifecycle replaces the last
 * loaded URL. It then stands in for the page's script by calling each screen's androidFunction
 * bridge. Results of started activities are handed back by hand. Every hand-off is followed
 * through its intent: area picker, search screen, product page.
 */
package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.PurchasingGoodsActivity;
import com.lornetor.oto.tob.home.SelectAddressWebActivity;
import com.lornetor.oto.tob.usercenter.SearchGoodsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The mall lists the promotion goods; an area is picked and handed to the page; search finds goods; a good opens. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {

    @Test
    public void browsesPicksAnAreaAndSearches() {
        TestSupport.signIn("1001");
        Bundle from = new Bundle();
        from.putInt("from", 0);
        // Only created at first, so the WebView's first page can be checked before resuming loads
        // a script URL over it.
        ActivityController<PurchasingGoodsActivity> controller = Robolectric.buildActivity(PurchasingGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchasingGoodsActivity.class).putExtras(from)).create();
        PurchasingGoodsActivity mall = controller.get();
        WebView web = mall.findViewById(R.id.webview_base);
        // Must run before the lifecycle calls below, after which the last loaded URL is the script
        // call, not this page.
        MallTestSupport.loaded(web, Urls.PURCHASINGGOODS_V3_4 + "?user_id=1001&version=");
        // Resuming makes the activity refresh the cart count through the page's script, which
        // becomes the last loaded URL.
        controller.start().postCreate(null).resume().visible();
        assertEquals("javascript:getShopCartRefresh()", shadowOf(web).getLastLoadedUrl());
        assertEquals("批发商城", ((TextView) mall.findViewById(R.id.webview_title).findViewById(R.id.top_title)).getText().toString());

        // the page names the delivery area
        InJavaScript mallBridge = (InJavaScript) shadowOf(web).getJavascriptInterface("androidFunction");
        // Called as the page would call it; the label is polled for up to 5000 ms because the
        // bridge's update can land later on the main thread.
        mallBridge.changeTitleShow("杭州市");
        TestSupport.idleUntil(() -> "杭州市".equals(((TextView) mall.findViewById(R.id.address_textview)).getText().toString()), 5000);

        // pick an area on the area page
        mall.findViewById(R.id.address_textview).performClick();
        // The area label starts the picker for a result; its intent is reused to start the picker
        // and to route the result back.
        ShadowActivity.IntentForResult pick = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(SelectAddressWebActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectAddressWebActivity areas = MallTestSupport.start(SelectAddressWebActivity.class, pick.intent);
        WebView areaWeb = areas.findViewById(R.id.webview_base);
        // The picker loads exactly the area URL, with no query appended.
        assertEquals(Urls.SELECTADDRESSLOCATION, shadowOf(areaWeb).getLastLoadedUrl());
        ((InJavaScript) shadowOf(areaWeb).getJavascriptInterface("androidFunction"))
                .selectCurrentArea("{\"name\":\"南京市\",\"area_id\":\"320100\",\"province_id\":\"320000\"}");
        // Picking an area finishes the picker with RESULT_OK and a result intent.
        assertTrue(areas.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(areas).getResultCode());
        // Robolectric does not route results between activities on its own, so the picker's result
        // is delivered to the mall here.
        shadowOf(mall).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        assertEquals("南京市", ((TextView) mall.findViewById(R.id.address_textview)).getText().toString());
        // The mall passes the new area to its page through a getFromAndroid script call.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getFromAndroid("));

        // search, then open a good found
        mall.findViewById(R.id.top_search).performClick();
        Intent searchIntent = shadowOf(mall).getNextStartedActivity();
        SearchGoodsActivity search = MallTestSupport.start(SearchGoodsActivity.class, searchIntent);
        WebView searchWeb = search.findViewById(R.id.webview_base);
        // The search page is loaded with the buyer's id and the B and android markers in its
        // query.
        MallTestSupport.loaded(searchWeb, Urls.API_POST_SEARCH + "?user_id=1001&from=B&where=android");
        ((InJavaScript) shadowOf(searchWeb).getJavascriptInterface("androidFunction")).toGoodDetail("{\"promotion_id\":\"9003\"}");
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(CommodityActivity.class.getName(), product.getComponent().getClassName());
        // The promotion id from the bridge's JSON argument is forwarded as a string extra.
        assertEquals("9003", product.getStringExtra("promotion_id"));
    }
}
