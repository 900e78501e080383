/*
 * Drives a product's detail screen for supplier 1001: edits a product and sees the change come
 * back on the detail, opens an image list in the large viewer, saves a price typed without a sign,
 * deletes a product, and receives stock through the web page's JavaScript bridge. Each later
 * screen is built from the intent the previous one recorded as started, the way the app would open
 * it. Results are checked on screen and, for price, delete and stock, by posting to the server
 * directly.
 */
package com.lornetor.oto.tob.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.oto.tob.BigImageActivity;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditymanagement.AddOrChangeGoodActivity;
import com.lornetor.oto.tob.commoditymanagement.MyProducts;
import com.lornetor.oto.tob.commoditymanagement.PreviewGoodActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.home.InventoryChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/** A product's detail; edited; deleted; stock received on the web page. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /** The detail screen of a product, as a row tap of the list opens it, once it shows the product. */
    private static PreviewGoodActivity preview(String proId) {
        // The same user id, 1001, is used in the direct server queries further down, so the screen
        // and those queries look at one supplier's data.
        TestSupport.signIn("1001");
        PreviewGoodActivity p = Robolectric.buildActivity(PreviewGoodActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewGoodActivity.class).putExtra("pro_id", proId))
                .setup().get();
        // The detail counts as loaded once its spec row container has a child; the tests read
        // those rows right after.
        TestSupport.idleUntil(() -> ((LinearLayout) p.findViewById(R.id.ll_previewStandard_item)).getChildCount() > 0, 10000);
        return p;
    }

    /** The edit screen the detail's 编辑 opens. */
    private static AddOrChangeGoodActivity edit(PreviewGoodActivity p) {
        p.findViewById(R.id.tv_bianji).performClick();
        // Under Robolectric the click only records an intent. The edit screen exists only once the
        // test builds it from that intent, so any extras the detail put in reach the form.
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(AddOrChangeGoodActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddOrChangeGoodActivity.class, next).setup().get();
    }

    /**
     * Reads a view's current text as a plain String; an id whose view is not a TextView ends in a
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAProduct() {
        PreviewGoodActivity p = preview("301");
        assertEquals("编辑", text(p, R.id.tv_bianji));
        String pack = "36";
        AddOrChangeGoodActivity e = edit(p);
        assertEquals("可口可乐 碳酸饮料", text(e, R.id.product_name_value_editText));
        ((EditText) e.findViewById(R.id.good_packnumber_editext)).setText(pack);
        e.findViewById(R.id.add_product_confirm_button).performClick();
        // Saving finishes the edit screen once the server has answered, and the result code
        // checked next is read only after that.
        TestSupport.idleUntil(e::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        // The edit screen's own intent is passed as the request the detail started. RESULT_OK with
        // no data is all the detail gets, so the new pack number must come from its own refetch.
        shadowOf(p).receiveResult(e.getIntent(), Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> text(p, R.id.preview_good_packnumber_textview).equals(pack), 10000);
        assertEquals("可口可乐 碳酸饮料", text(p, R.id.product_name_value_textview));
    }

    @Test
    public void showsTheTappedImageLarge() {
        // an empty path before the tapped one, and next to it a picture of the phone that does not decode
        ArrayList<String> images = new ArrayList<String>(Arrays.asList("", Urls.HOST + "img/b.png",
                Urls.HOST + "img/c.png", "/sdcard/none.jpg"));
        BigImageActivity big = Robolectric.buildActivity(BigImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigImageActivity.class)
                        .putExtra("images", images).putExtra("index", 2)).setup().get();
        // Page 1 rather than 2 is expected, so the empty entry is not counted. Of "", b, c and
        // none, c moves from index 2 to 1 once "" is left out, and the undecodable last entry does
        // not shift it.
        assertEquals(1, ((ViewPager) big.findViewById(R.id.bigimage_viewpager)).getCurrentItem());
    }

    @Test
    public void savesAPriceTypedWithoutTheSign() {
        AddOrChangeGoodActivity e = edit(preview("302"));
        // The edit form holds one price row per spec; only the first row's market value is
        // changed.
        LinearLayout rows = e.findViewById(R.id.ll_previewStandard_item_addordel_list);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_market_value)).setText("35.5");
        e.findViewById(R.id.add_product_confirm_button).performClick();
        TestSupport.idleUntil(e::isFinishing, 10000);
        // The server is asked directly, so the check does not depend on what the screen shows.
        String answer = TestSupport.post(Urls.GET_BASEINFO_BY_PROID, "pro_id=302&user_id=1001");
        // 35.5 as typed is expected back stored with two decimals, as 35.50.
        assertTrue(answer, answer.contains("\"skusalesprice\":\"35.50\""));
    }

    @Test
    public void deletesAProduct() throws Exception {
        PreviewGoodActivity p = preview("303");
        AddOrChangeGoodActivity e = edit(p);
        TestSupport.idleUntilAnswered(); // the form's category list is in before 删除 is tapped
        assertEquals("删除", text(e, R.id.tv_bianji));
        e.findViewById(R.id.tv_bianji).performClick();
        // Deleting asks for confirmation first; the confirm button of the latest dialog shown is
        // clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn).performClick();
        TestSupport.idleUntil(e::isFinishing, 10000);

        // After a delete, the edit screen starts the product list instead of returning a result to
        // the detail.
        Intent back = shadowOf(e).getNextStartedActivity();
        assertEquals(MyProducts.class.getName(), back.getComponent().getClassName());
        // A lookup of the deleted id now answers with status 400 in its JSON.
        assertTrue(TestSupport.post(Urls.GET_BASEINFO_BY_PROID, "pro_id=303&user_id=1001").contains("\"status\":400"));
    }

    @Test
    public void receivesStock() throws Exception {
        PreviewGoodActivity p = preview("301");
        LinearLayout skus = p.findViewById(R.id.ll_previewStandard_item);
        // The first spec row's stock before receiving, parsed as an int; a text that is not a
        // number would throw here.
        int before = Integer.parseInt(((TextView) skus.getChildAt(0).findViewById(R.id.tv_stock_value)).getText().toString());

        p.findViewById(R.id.receive_storage_btn).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        InventoryChangeActivity stock = Robolectric.buildActivity(InventoryChangeActivity.class, next).setup().get();
        assertEquals("收货入库", text(stock, R.id.top_title));
        WebView web = stock.findViewById(R.id.webview_base);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page must be loaded for this product and user, so the direct post below changes the
        // same stock the detail shows.
        assertEquals(Urls.RECEIVE_STORAGE + "pro_id=301&uid=1001", url);

        // the page's form as the user sends it; the answer page reports to the app
        String answer = TestSupport.post(url, "sku_3011=10&sku_3012=0");
        assertTrue(answer, answer.contains("window.androidFunction.saveInventoryChange("));
        // getJavascriptInterface returns a plain Object, so saveInventoryChange(String) is found
        // and invoked by reflection, with the JSON a successful save would send.
        Object bridge = shadowOf(web).getJavascriptInterface("androidFunction");
        Method save = bridge.getClass().getMethod("saveInventoryChange", String.class);
        save.invoke(bridge, "{\"status\":\"true\",\"errormsg\":\"\"}");
        // The bridge call finishes the stock screen with RESULT_OK at once, so no wait is needed
        // before these checks.
        assertTrue(stock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stock).getResultCode());

        shadowOf(p).receiveResult(next, Activity.RESULT_OK, null);
        // For example, if the first row read 25 before, the test waits for it to read 35 after the
        // reload. The child-count check covers the moment the rows are rebuilt and the container
        // is empty.
        TestSupport.idleUntil(() -> skus.getChildCount() > 0 && ((TextView) skus.getChildAt(0).findViewById(R.id.tv_stock_value))
                .getText().toString().equals(String.valueOf(before + 10)), 10000);
    }
}
