/*
 * Drives three older pickers under Robolectric after signing in user 1001: ChooseGuiGeAvtivity for
 * category 111, SelectProviderGood, and ChooseBrand. Each test waits until a screen's views are
 * filled from a reply, then checks what is shown or returned. The second test checks that tapping
 * one brand and then another leaves only the later one in the result.
 */
package com.lornetor.oto.tob.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.good.SelectProviderGood;
import com.lornetor.oto.tob.usercenter.goods.ChooseBrand;
import com.lornetor.oto.tob.usercenter.goods.ChooseGuiGeAvtivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older product pickers: a category's sale properties (GET_SKU_BY_CATEGORY) and the providers' goods (GET_ALL_PROVIDER). */
@RunWith(RobolectricTestRunner.class)
public class OlderProductsTest {

    @Test
    public void showsCategoryPropertiesAndProviderGoods() {
        TestSupport.signIn("1001");
        // The extras name category 111, whose sale properties the container must show; isEdit
        // false and listindex -1 are passed as they stand.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseGuiGeAvtivity.class)
                .putExtra("isEdit", false).putExtra("catId", "111").putExtra("listindex", -1);
        ChooseGuiGeAvtivity guige = Robolectric.buildActivity(ChooseGuiGeAvtivity.class, intent).setup().get();
        // The container gets one child per property, so the wait below counts children instead of
        // reading text.
        LinearLayout container = guige.findViewById(R.id.guige_container);
        // 碳酸饮料 has two sale properties: 容量 and 包装
        TestSupport.idleUntil(() -> container.getChildCount() == 2, 10000);

        SelectProviderGood picker = Robolectric.buildActivity(SelectProviderGood.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectProviderGood.class)).setup().get();
        TextView title = picker.findViewById(R.id.brand_name_title);
        // the first provider and its first product are shown
        TestSupport.idleUntil(() -> title.getText().toString().contains("鲜达"), 10000);
        // Any non-empty product name passes; its value is whatever the first provider's first
        // product is.
        assertTrue(((TextView) picker.findViewById(R.id.good_name)).getText().length() > 0);
    }

    @Test
    public void aSecondBrandTappedReplacesTheFirst() {
        TestSupport.signIn("1001");
        ChooseBrand brands = Robolectric.buildActivity(ChooseBrand.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseBrand.class).putExtra("catid", "111")).setup().get();
        ListView list = brands.findViewById(R.id.brand_list);
        // 碳酸饮料's brands: 可口可乐, 百事
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        // getView builds a fresh row for each tap, and the two taps land at positions 0 and 1 in
        // that order.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Tapping tv_bianji sets the result intent that the assert reads; brandname must be 百事,
        // the later of the two taps.
        brands.findViewById(R.id.tv_bianji).performClick();
        assertEquals("百事", shadowOf(brands).getResultIntent().getStringExtra("brandname"));
    }
}
