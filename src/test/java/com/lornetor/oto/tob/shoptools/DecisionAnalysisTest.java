/*
 * Walks the purchase analysis flow under Robolectric. The list page is loaded and fetched from the
 * stub, and its edit button must open the detail screen. The argument the page's toGoodData
 * control passes is read with WebPages.bridgeArg and handed to the bridge, which must open the
 * good's data screen on that argument's link. The data page's toCommitOrder argument then goes
 * through that screen's bridge, and the resulting order intent must carry an advice order for the
 * good at the suggested quantity.
 */
package com.lornetor.oto.tob.shoptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.DecisionAnalysisActivity;
import com.lornetor.oto.tob.home.DecisionAnalysisDetailActivity;
import com.lornetor.oto.tob.home.DecisionAnalysisGoodDataActivity;
import com.lornetor.oto.tob.order.OrderConfirmActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The purchase analysis page shows figures from the server's data; a good's data page orders it again in one click. */
@RunWith(RobolectricTestRunner.class)
public class DecisionAnalysisTest {

    @Test
    public void analysisPageLeadsToOneClickOrder() throws Exception {
        TestSupport.signIn("1001");
        DecisionAnalysisActivity list = Robolectric.buildActivity(DecisionAnalysisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DecisionAnalysisActivity.class)).setup().get();
        WebView web = list.findViewById(R.id.webview_base);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(Urls.ANALYSISLIST + "user_id=1001", url);
        // The page is fetched as the stub serves it, so its bridge arguments can be read off it.
        String page = TestSupport.get(url);

        list.findViewById(R.id.tv_bianji).performClick();
        assertEquals(DecisionAnalysisDetailActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        InJavaScript bridge = (InJavaScript) shadowOf(web).getJavascriptInterface("androidFunction");
        // Acts as a click on the page's first toGoodData control. The JSON string the page would
        // pass goes straight to the bridge.
        String goodData = WebPages.bridgeArg(page, "toGoodData");
        bridge.toGoodData(goodData);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DecisionAnalysisGoodDataActivity.class.getName(), next.getComponent().getClassName());

        DecisionAnalysisGoodDataActivity data = Robolectric.buildActivity(DecisionAnalysisGoodDataActivity.class, next).setup().get();
        WebView dataWeb = data.findViewById(R.id.webview_base);
        // The data screen must load exactly the link field of that argument.
        String link = new JSONObject(goodData).getString("link");
        assertEquals(link, shadowOf(dataWeb).getLastLoadedUrl());
        String dataPage = TestSupport.get(link);
        Matcher m = Pattern.compile("建议进货 (\\d+) 件").matcher(dataPage);
        assertTrue(dataPage, m.find());
        // The count is at least 1. A page saying 0 expects 1, and a page saying 6 expects 6.
        int suggested = Math.max(1, Integer.parseInt(m.group(1)));

        ((InJavaScript) shadowOf(dataWeb).getJavascriptInterface("androidFunction"))
                .toCommitOrder(WebPages.bridgeArg(dataPage, "toCommitOrder"));
        Intent order = shadowOf(data).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen receives the good as a serialized PromotionDetail under "commodity".
        // Its flag, price, name and count are checked against the stub's cola.
        PromotionDetail commodity = (PromotionDetail) order.getSerializableExtra("commodity");
        assertTrue(commodity.isCreateAdviceOrder());
        assertEquals("44.00", commodity.getPromotion_purchase_price());
        assertEquals("可口可乐 330ml*24听", commodity.getGoodInfo().getLongName());
        assertEquals(suggested, commodity.getGoodInfo().count);
    }
}
