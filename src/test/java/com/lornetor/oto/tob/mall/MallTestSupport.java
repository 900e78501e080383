package com.lornetor.oto.tob.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.order.OrderConfirmActivity;
import com.lornetor.oto.tob.stub.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Function;

/** Helpers of the mall tests: the WebView's loaded pages, the stub's data, the buy-now path. */
public final class MallTestSupport {

    private MallTestSupport() {
    }

    /** The page the WebView loaded last, checked to start with prefix. */
    static String loaded(WebView webView, String prefix) {
        String last = shadowOf(webView).getLastLoadedUrl();
        if (last == null || !last.startsWith(prefix)) {
            throw new AssertionError("loaded " + last + ", not " + prefix);
        }
        return last;
    }

    /** Reads the stub server's mall data under its lock. */
    static <T> T mall(Function<JsonObject, T> f) {
        return StubServer.ensureStarted().read(d -> f.apply(d.getAsJsonObject("mall")));
    }

    /** The stock the server holds for a SKU of a promotion. */
    static int stock(int promotionId, int skuId) {
        return mall(m -> {
            for (JsonElement p : m.getAsJsonArray("promotions")) {
                if (p.getAsJsonObject().get("promotion_id").getAsInt() == promotionId) {
                    for (JsonElement k : p.getAsJsonObject().getAsJsonArray("skus")) {
                        if (k.getAsJsonObject().get("sku_id").getAsInt() == skuId) {
                            return k.getAsJsonObject().get("stock").getAsInt();
                        }
                    }
                }
            }
            throw new AssertionError("no sku " + skuId);
        });
    }

    /** The order the server holds with this id (its first package record in "orders"). */
    static JsonObject order(int orderId) {
        return StubServer.ensureStarted().read(d -> {
            for (JsonElement o : d.getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("orderId").getAsInt() == orderId) {
                    return o.getAsJsonObject().deepCopy();
                }
            }
            throw new AssertionError("no order " + orderId);
        });
    }

    /** The product page of a promotion, once its product tab shows the detail. */
    public static CommodityActivity productPage(String promotionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityActivity.class);
        intent.putExtra("promotion_id", promotionId);
        CommodityActivity page = Robolectric.buildActivity(CommodityActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> {
            View first = productView(page);
            return first != null && ((android.widget.TextView) first.findViewById(R.id.commodity_detail_name)).getText().length() > 0;
        }, 10000);
        TestSupport.idleUntilAnswered(); // the limit and address replies are both in before a tap
        return page;
    }

    /** The view of the product page's first tab (ProductFirstFragment), or null before it is made. */
    static View productView(CommodityActivity page) {
        android.support.v4.app.Fragment f = page.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.product_vp + ":0");
        return f == null ? null : f.getView();
    }

    /** Buy now on a one-SKU product page: the confirm screen it starts, once its default address shows. */
    static OrderConfirmActivity buyNow(String promotionId) {
        CommodityActivity page = productPage(promotionId);
        productView(page).findViewById(R.id.commit_order_btn).performClick();
        TestSupport.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(page).getNextStartedActivity();
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, next).setup().get();
        TestSupport.idleUntil(() -> ((android.widget.TextView) confirm.findViewById(R.id.receive_address)).getText().length() > 0, 10000);
        return confirm;
    }

    /** Clicks a view of the latest dialog when that dialog shows it. */
    static boolean clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        if (v == null) {
            return false;
        }
        v.performClick();
        return true;
    }

    /** The activity a started intent names, built and shown. */
    static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
