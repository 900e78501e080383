package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A product is shown with its price, start amount and limit; its only SKU is chosen; it is added to the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductCartTest {

    @Test
    public void showsAProductAndAddsItToTheCart() {
        TestSupport.signIn("1001");
        int before = cartAmount(90011);
        CommodityActivity page = MallTestSupport.productPage("9001");
        android.view.View tab = MallTestSupport.productView(page);
        assertEquals("农夫山泉饮用天然水 550ml*24瓶", ((TextView) tab.findViewById(R.id.commodity_detail_name)).getText().toString());
        assertEquals("¥28.00", ((TextView) tab.findViewById(R.id.detail_preferential_or_promotion_price_value)).getText().toString());
        assertEquals("城东食品厂", ((TextView) tab.findViewById(R.id.detail_shop_name)).getText().toString());
        assertEquals("规格:550ml*24瓶", ((TextView) tab.findViewById(R.id.detail_select_value)).getText().toString());

        tab.findViewById(R.id.shopping_cart_btn).performClick();
        TestSupport.idleUntil(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before + 1, cartAmount(90011));
    }

    /** The page's default-address reply, in only after the cart tap, is read as the address, the cart's reply as the cart's. */
    @Test
    public void addsToTheCartBeforeTheAddressIsIn() {
        TestSupport.signIn("1001");
        int before = cartAmount(90011);
        CommodityActivity page = MallTestSupport.productPage("9001");
        page.getDefaultAddress(); // the page's address request once more, so its reply comes after the tap
        MallTestSupport.productView(page).findViewById(R.id.shopping_cart_btn).performClick();
        TestSupport.idleUntilAnswered();
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(before + 1, cartAmount(90011));
    }

    private static int cartAmount(int skuId) {
        return MallTestSupport.mall(m -> {
            int n = 0;
            for (JsonElement e : m.getAsJsonArray("cart")) {
                if (e.getAsJsonObject().get("userId").getAsInt() == 1001 && e.getAsJsonObject().get("skuId").getAsInt() == skuId) {
                    n += e.getAsJsonObject().get("amount").getAsInt();
                }
            }
            return n;
        });
    }
}
