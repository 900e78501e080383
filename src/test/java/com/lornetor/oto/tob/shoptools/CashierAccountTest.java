/*
 * Records two shop sales through the cashier screens under Robolectric. The first sale comes from
 * a synthetic barcode frame fed to the scan screen's decoder, with a typed unknown code in between
 * that must offer adding the good. The second comes from goods picked on the choice web page and
 * handed over through its bridge. Both paths end in settle, which picks a payment way on the bill,
 * optionally edits the received amount, and confirms. It then checks the pay screen and that the
 * stub's sales detail page gained exactly one listed sale.
 */
package com.lornetor.oto.tob.shoptools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.CashierAccountActivity;
import com.lornetor.oto.tob.home.CashierAccountDetailActivity;
import com.lornetor.oto.tob.home.CashierAccountPayActivity;
import com.lornetor.oto.tob.home.ChoiceGoodActivity;
import com.lornetor.oto.tob.home.ScanCodeChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A shop sale is recorded from a scanned code and from goods chosen on the page; an unknown code offers adding the good. */
@RunWith(RobolectricTestRunner.class)
public class CashierAccountTest {

    @Test
    public void scannedCodeIsSoldAndUnknownCodeOffersAdding() throws Exception {
        TestSupport.signIn("1001");
        CashierAccountActivity start = startCashier();
        start.findViewById(R.id.account_by_scan_code).performClick();
        Intent toScan = shadowOf(start).getNextStartedActivity();
        assertEquals(ScanCodeChoiceActivity.class.getName(), toScan.getComponent().getClassName());
        ScanCodeChoiceActivity scan = Robolectric.buildActivity(ScanCodeChoiceActivity.class, toScan).setup().get();
        ListView goods = scan.findViewById(R.id.good_list);

        // a camera frame holding the seeded cola's barcode, decoded by the scan base
        BitMatrix bars = new EAN13Writer().encode("6901234560015", BarcodeFormat.EAN_13, 320, 120);
        // One byte per pixel, row by row. Sizes come from the matrix rather than 320 and 120, so
        // the buffer matches whatever width the writer returns.
        byte[] frame = new byte[bars.getWidth() * bars.getHeight()];
        // Bar modules become 0 (dark) and gaps become 255 (light), giving a grey frame the decoder
        // reads like a camera image.
        for (int y = 0; y < bars.getHeight(); y++)
            for (int x = 0; x < bars.getWidth(); x++)
                frame[y * bars.getWidth() + x] = (byte) (bars.get(x, y) ? 0 : 255);
        scan.decode(frame, bars.getWidth(), bars.getHeight());
        // The wait passes only when the list has the single scanned good and the total shows
        // 52.00.
        TestSupport.idleUntil(() -> goods.getAdapter().getCount() == 1
                && "52.00".equals(((TextView) scan.findViewById(R.id.price_total_value)).getText().toString()), 10000);

        // a code the shop doesn't have, typed in: the add-good offer
        scan.findViewById(R.id.tv_bianji).performClick();
        // The latest dialog is the code entry that tv_bianji opened.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edittext_code)).setText("6909999999996");
        input.findViewById(R.id.button_eidtcode_confirm).performClick();
        // The wait looks for a dialog holding confirm_des_text. This tells the add-good offer
        // apart from the code entry dialog that is still the latest until the lookup answers.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_des_text) != null, 10000);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("您还没有录入此商品", ((TextView) offer.findViewById(R.id.confirm_des_text)).getText().toString());
        // Confirming the offer must start the add-good screen.
        offer.findViewById(R.id.confrim_btn).performClick();
        assertEquals(AddOrChangeGoodActivity.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        scan.findViewById(R.id.close_account).performClick();
        // Paying "50" selects cash and overrides the received amount. The sale must therefore list
        // 52.00 due and 50.00 received.
        settle(scan, shadowOf(scan).getNextStartedActivity(), "50", "应收 ￥52.00，实收 ￥50.00，现金");
    }

    @Test
    public void chosenGoodsAreSold() throws Exception {
        TestSupport.signIn("1001");
        CashierAccountActivity start = startCashier();
        start.findViewById(R.id.account_by_choice_good).performClick();
        Intent toChoose = shadowOf(start).getNextStartedActivity();
        ChoiceGoodActivity choose = Robolectric.buildActivity(ChoiceGoodActivity.class, toChoose).setup().get();
        WebView web = choose.findViewById(R.id.webview_base);
        String url = shadowOf(web).getLastLoadedUrl();
        // The choice page is loaded for the signed-in user 1001 only.
        assertEquals(Urls.CHOICE_GOOD_URL + "?user_id=1001", url);

        // tick the noodles on the page and take 3, as its 确定 button hands them over
        Matcher m = Pattern.compile("data-good=\"([^\"]*)\"").matcher(TestSupport.get(url));
        // The variable keeps the last data-good entry whose sku_id is 9102. It stays null if none
        // matches, and the later addProperty then throws and fails the test.
        JsonObject noodles = null;
        while (m.find()) {
            // Each attribute value is HTML-unescaped first, because the page stores its JSON
            // inside a quoted attribute.
            JsonObject g = JsonParser.parseString(WebPages.unescape(m.group(1))).getAsJsonObject();
            if (g.get("sku_id").getAsInt() == 9102) noodles = g;
        }
        // The num field carries the quantity the page would send, so 3 noodles are handed over
        // with a total of 37.50.
        noodles.addProperty("num", 3);
        JsonArray chosen = new JsonArray();
        chosen.add(noodles);
        ((InJavaScript) shadowOf(web).getJavascriptInterface("androidFunction")).getGoodList(chosen.toString(), "3", "37.50");

        // An empty paid amount selects card with no edit, so due and received are both 37.50.
        settle(choose, shadowOf(choose).getNextStartedActivity(), "", "应收 ￥37.50，实收 ￥37.50，刷卡");
    }

    /**
     * Starts the cashier screen from the application context, as the tests do not go through the
     * home screen.
     */
    private static CashierAccountActivity startCashier() {
        return Robolectric.buildActivity(CashierAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CashierAccountActivity.class)).setup().get();
    }

    /** On the bill: picks cash (or card when no new amount is typed), records the sale and checks the sales detail page lists it. */
    private static void settle(android.app.Activity from, Intent toDetail, String paid, String listed) throws Exception {
        // Both paths must reach the bill screen, checked before the bill is built.
        assertEquals(CashierAccountDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        String detailPage = Urls.ANALYSISDETAIL + "1001";
        // The count is taken before the bill is confirmed, so the later check can require exactly
        // one more sale.
        int before = count(TestSupport.get(detailPage));
        CashierAccountDetailActivity bill = Robolectric.buildActivity(CashierAccountDetailActivity.class, toDetail).setup().get();

        bill.findViewById(R.id.cashier_account_select_payway).performClick();
        // An empty amount picks card, and any other amount picks cash.
        ShadowDialog.getLatestDialog().findViewById(paid.isEmpty() ? R.id.pay_credit_card : R.id.pay_cash).performClick();
        // The received amount is edited only for cash, by typing paid into the price dialog.
        if (!paid.isEmpty()) {
            bill.findViewById(R.id.cashier_account_detail_editprice).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            ((EditText) edit.findViewById(R.id.edit_price)).setText(paid);
            edit.findViewById(R.id.confrim_btn).performClick();
        }
        // The real price is read after any edit and before confirming, because the pay screen must
        // show it with 元 appended.
        String realPrice = ((TextView) bill.findViewById(R.id.cashier_account_detail_realprice)).getText().toString();
        bill.findViewById(R.id.cashier_account_detail_confirm).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        TestSupport.idleUntil(() -> shadowOf(bill).peekNextStartedActivity() != null, 10000);
        Intent toPay = shadowOf(bill).getNextStartedActivity();
        assertEquals(CashierAccountPayActivity.class.getName(), toPay.getComponent().getClassName());
        CashierAccountPayActivity pay = Robolectric.buildActivity(CashierAccountPayActivity.class, toPay).setup().get();
        assertEquals(realPrice + "元", ((TextView) pay.findViewById(R.id.cashier_account_pay_realprice)).getText().toString());

        String after = TestSupport.get(detailPage);
        // The count must grow by exactly one. For example, 4 before means 5 after.
        assertEquals(before + 1, count(after));
        assertTrue(after, after.contains(listed));
    }

    /**
     * Reads N from the first "共 N 笔" on the detail page, and fails with the whole page if it is
     * absent.
     */
    private static int count(String detailPage) {
        Matcher m = Pattern.compile("共 (\\d+) 笔").matcher(detailPage);
        assertTrue(detailPage, m.find());
        return Integer.parseInt(m.group(1));
    }
}
