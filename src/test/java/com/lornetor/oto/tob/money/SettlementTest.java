/*
 * Exercises user 1001's web-based bill screens by calling their JavaScript bridge objects directly
 * instead of through page scripts. The list opens a bill's page, and the bill page first opens an
 * appeal page and then confirms. The list's edit button opens a filter, whose chosen URL goes back
 * to the list as an activity result and is reloaded there. Each screen is built from the intent
 * the previous one started, so the steps must run in this order.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.usercenter.AccountSettlementActivity;
import com.lornetor.oto.tob.usercenter.AppealActivity;
import com.lornetor.oto.tob.usercenter.BillDetailActivity;
import com.lornetor.oto.tob.usercenter.ReconciliationFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bill list page, a bill's page (appeal opens its page; confirm settles it), the filter's choice reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    @Test
    public void confirmsABillAndFilters() {
        TestSupport.signIn("1001");
        AccountSettlementActivity list = Robolectric.buildActivity(AccountSettlementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountSettlementActivity.class)).setup().get();
        // The list loads its base URL with the user id appended. This URL is also the prefix of
        // the filter choice below.
        String listUrl = Urls.ACCOUNTSETTLEMENT + "1001";
        assertEquals(listUrl, shadowOf(web(list)).getLastLoadedUrl());
        // The first bill with status 0 is the one opened, appealed and confirmed.
        JsonObject bill = Stub.rows("bills", "1001").stream().filter(b -> b.get("status").getAsInt() == 0).findFirst().get();
        String billUrl = Urls.HOST + "web/billdetail?billId=" + bill.get("billId").getAsInt();

        // Bridge methods take a JSON string with a url property, built by url(). The list then
        // starts BillDetailActivity, which loads that URL.
        bridge(list).toBillDetail(url(billUrl));
        Intent billIntent = shadowOf(list).getNextStartedActivity();
        BillDetailActivity detail = Robolectric.buildActivity(BillDetailActivity.class, billIntent).setup().get();
        assertEquals(billUrl, shadowOf(web(detail)).getLastLoadedUrl());

        String appealUrl = Urls.HOST + "web/appeal?billId=" + bill.get("billId").getAsInt();
        // disagree on the bill page starts AppealActivity with the given URL.
        bridge(detail).disagree(url(appealUrl));
        AppealActivity appeal = Robolectric.buildActivity(AppealActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(appealUrl, shadowOf(web(appeal)).getLastLoadedUrl());

        // Confirming with an empty JSON object finishes the bill page with RESULT_OK.
        bridge(detail).confirmReconciliation("{}");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        list.findViewById(R.id.tv_bianji).performClick();
        Intent filterIntent = shadowOf(list).getNextStartedActivity();
        ReconciliationFilterActivity filter = Robolectric.buildActivity(ReconciliationFilterActivity.class, filterIntent).setup().get();
        String filterUrl = Urls.RECONCILIATIONFILTER + "1001";
        assertEquals(filterUrl, shadowOf(web(filter)).getLastLoadedUrl());
        // The chosen URL is the list URL plus a status filter, giving the list URL followed by
        // &status=1.
        String chosen = listUrl + "&status=1";
        bridge(filter).toReconciliationSettlement(url(chosen));
        assertTrue(filter.isFinishing());
        // Robolectric does not deliver results between built activities on its own. The filter's
        // result code and intent are therefore passed to the list by hand, against the intent that
        // started the filter.
        shadowOf(list).receiveResult(filterIntent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        assertEquals(chosen, shadowOf(web(list)).getLastLoadedUrl());
    }

    private static WebView web(Activity a) {
        return a.findViewById(R.id.webview_base);
    }

    /**
     * Fetches the object registered as "androidFunction" on the screen's web view. The cast
     * expects every screen used here to register an InJavaScript under that name.
     */
    private static InJavaScript bridge(Activity a) {
        return (InJavaScript) shadowOf(web(a)).getJavascriptInterface("androidFunction");
    }

    /**
     * Wraps a URL as a JSON object with a single url property, which is the argument shape the
     * bridge methods take.
     */
    private static String url(String u) {
        JsonObject o = new JsonObject();
        o.addProperty("url", u);
        return o.toString();
    }
}
