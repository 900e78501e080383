/*
 * Follows one product from its management detail screen to a mall order. It reads the stock shown
 * for a SKU row, publishes the product as a promotion with a stock of 5 by posting the JSON body
 * directly, and checks that the mall listing includes it. It then buys one through the product
 * page and confirm screen. Finally it checks that both the management detail and the stub's
 * promotion stock have dropped by one.
 */
package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditymanagement.PreviewGoodActivity;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.order.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/** The chain: a product of 商品管理 published as a promotion is in the mall; an order of it takes the stock its detail shows. */
@RunWith(RobolectricTestRunner.class)
public class PromotedProductTest {

    @Test
    public void publishedProductIsOrderedFromItsStock() throws Exception {
        TestSupport.signIn("1001");
        // Row 1 of the detail's SKU list is taken to be SKU 3012, and the same row is read again
        // after the order.
        int before = stockShown("301", 1); // SKU 3012, 500ml 整箱

        // the body PublishProductPromotion sends (its pickers are PublishPromotionTest's)
        String title = "整箱可乐";
        // Posting straight to the publish endpoint skips the publish screens; pro_amount 5 becomes
        // the promotion's stock and purchase_price 60 its price, read back below as ¥60.00 and
        // 库存5, and the start time is today.
        String published = TestSupport.http(Urls.API_PROMOTION_PUBLISH_V3_4, "{\"userId\":\"1001\",\"userSign\":\"sign-1001\",\"sale_amount\":\"1\",\"shippingFree_id\":\"2\","
                + "\"provider_id\":\"501\",\"pro_id\":\"301\",\"area_ids\":\"1\",\"promotion_obj\":\"2\",\"promotion_obj_info\":\"ALL\","
                + "\"promotion_start_time\":\"" + LocalDate.now() + "\",\"promotion_end_time\":\"2099-12-31\",\"rebate\":\"0.00\","
                + "\"promotion_title\":\"" + title + "\",\"skuInfo\":[{\"sku_id\":\"3012\",\"pro_amount\":\"5\","
                + "\"purchase_price\":\"60\",\"purchase_number\":\"0\",\"purchase_quantity\":\"0\"}]}", "application/json; charset=UTF-8");
        // The reply's data.promotionId identifies the new promotion for both the listing check and
        // the buy.
        String id = JsonParser.parseString(published)
                .getAsJsonObject().getAsJsonObject("data").get("promotionId").getAsString();

        // the mall page lists it; its product page orders one
        String mall = TestSupport.get(Urls.PURCHASINGGOODS_V3_4 + "?user_id=1001&version=");
        // The listing's embedded JSON has escaped quotes, hence the \\&quot; pattern; passing the
        // page as the message prints it in full on failure.
        assertTrue(mall, mall.contains("可口可乐 碳酸饮料  ¥60.00  库存5") && mall.contains("promotion_id\\&quot;:\\&quot;" + id + "\\&quot;"));
        OrderConfirmActivity confirm = MallTestSupport.buyNow(id);
        assertEquals("可口可乐 碳酸饮料", ((TextView) confirm.findViewById(R.id.comfirm_order_name)).getText().toString());
        confirm.findViewById(R.id.order_confirm_btn).performClick();
        // The next screen being started is taken as the sign that the order was placed; that
        // screen is never opened.
        TestSupport.idleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null, 10000);

        assertEquals(before - 1, stockShown("301", 1));
        // The promotion's own stock falls from 5 to 4, separately from the product stock the
        // detail shows.
        assertEquals(4, MallTestSupport.stock(Integer.parseInt(id), 3012));
    }

    /** The stock 商品管理's product detail shows for a SKU row. */
    private static int stockShown(String proId, int row) {
        // Each call builds a fresh detail screen, so the before and after readings come from
        // separate loads of server data.
        PreviewGoodActivity p = Robolectric.buildActivity(PreviewGoodActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewGoodActivity.class).putExtra("pro_id", proId)).setup().get();
        LinearLayout skus = p.findViewById(R.id.ll_previewStandard_item);
        // Waits for more than row children so that getChildAt(row) exists.
        TestSupport.idleUntil(() -> skus.getChildCount() > row, 10000);
        return Integer.parseInt(((TextView) skus.getChildAt(row).findViewById(R.id.tv_stock_value)).getText().toString());
    }
}
