/*
 * Publishes a new promotion for supplier 1001 by going through each picker the form opens:
 * product, target group, area, SKU, then price and stock. Each picker goes through
 * PromotionSteps.pick, which builds it from the recorded intent, acts on it, waits for it to
 * finish and hands its result back to the form. Dates are set in the date dialog, a title and
 * starting quantity are typed, and the form is submitted. The newer effect list is then opened and
 * its first promotion row is checked against what was entered.
 */
package com.lornetor.oto.tob.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.commoditymanagement.SelectMyGood;
import com.lornetor.oto.tob.promotion.PromotionAreaSelectActivity;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.promotion.SelectPromotionObjectsActivity;
import com.lornetor.oto.tob.promotion.SelectSkuActivity;
import com.lornetor.oto.tob.promotion.SetPriceOrInventory;
import com.lornetor.oto.tob.promotioneffect.PromotionEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** A promotion built through every picker is published and then listed in the effect list as in progress. */
@RunWith(RobolectricTestRunner.class)
public class PublishPromotionTest {

    @Test
    public void publishesAPromotionAndListsIt() {
        Context app = TestSupport.signIn("1001");
        // Opened with isAddOrEdit set to true and no promotion id.
        PublishProductPromotion pub = Robolectric.buildActivity(PublishProductPromotion.class,
                new Intent(app, PublishProductPromotion.class).putExtra("isAddOrEdit", true)).setup().get();
        TextView yunfei = pub.findViewById(R.id.tv_chosse_yunfei_value);
        // The form counts as ready once the default freight template text has loaded; its exact
        // wording, line break included, is expected.
        TestSupport.idleUntil(() -> yunfei.getText().toString().equals("默认模板\n运费10元，满99元包邮"), 10000);

        // Tapping the empty product area starts SelectMyGood for a result, which pick takes up as
        // the next started activity.
        pub.findViewById(R.id.none_goodinfo).performClick();
        PromotionSteps.pick(pub, SelectMyGood.class, a -> {
            TextView name = a.findViewById(R.id.good_name);
            TestSupport.idleUntil(() -> name.getText().length() > 0, 10000);
            // Tapping the first product's frame chooses it; pick then waits for the picker to
            // finish.
            a.findViewById(R.id.select_good_frame).performClick();
        });
        assertEquals("可口可乐 碳酸饮料", ((TextView) pub.findViewById(R.id.promotion_good_name)).getText().toString());

        pub.findViewById(R.id.select_target_group_rl).performClick();
        PromotionSteps.pick(pub, SelectPromotionObjectsActivity.class, a -> {
            ExpandableListView list = a.findViewById(R.id.elv_promotionObjects);
            TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0, 10000);
            // getChildView builds the view of the first group's second child outside the list, and
            // clicking its llSelect marks that entry before tv_bianji confirms.
            list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.llSelect).performClick();
            a.findViewById(R.id.tv_bianji).performClick();
        });
        // The chosen group must show on the form as 全部渠道.
        assertEquals("全部渠道", ((TextView) pub.findViewById(R.id.target_group)).getText().toString());

        pub.findViewById(R.id.promotion_address_rl).performClick();
        PromotionSteps.pick(pub, PromotionAreaSelectActivity.class, a -> {
            ExpandableListView list = a.findViewById(R.id.promotion_area_el);
            TestSupport.idleUntil(() -> list.getExpandableListAdapter() != null, 10000);
            // The adapter must exist before the whole-country checkbox is ticked, so the area data
            // is set first.
            a.findViewById(R.id.all_area_checkbox).performClick();
            a.findViewById(R.id.tv_bianji).performClick();
        });

        pub.findViewById(R.id.select_sku).performClick();
        PromotionSteps.pick(pub, SelectSkuActivity.class, a -> {
            ListView list = a.findViewById(R.id.publish_promotion_select_sku_list);
            // Two SKUs are expected for the chosen product; position 0 is the first, since this
            // list has no header.
            TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            a.findViewById(R.id.tv_bianji).performClick();
        });

        pub.findViewById(R.id.set_promotion_price_inventory).performClick();
        PromotionSteps.pick(pub, SetPriceOrInventory.class, a -> {
            // The first row of the price and stock form, for the one SKU selected.
            ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.set_price_inventory_content)).getChildAt(0);
            ((EditText) row.findViewById(R.id.can_sale_number_edit)).setText("100");
            ((EditText) row.findViewById(R.id.price_value)).setText("1.8");
            a.findViewById(R.id.tv_bianji).performClick();
        });
        // Once prices are set, the form's label must read 已设置.
        assertEquals("已设置", ((TextView) pub.findViewById(R.id.promotion_price_inventory_text)).getText().toString());

        LocalDate today = LocalDate.now();
        PromotionSteps.pickDate(pub, R.id.select_promotion_starttime_rl, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        // pickDate subtracts 1 from the month for the dialog, so 12 stands for December; the end
        // date of 2099-12-31 keeps the promotion running.
        PromotionSteps.pickDate(pub, R.id.select_promotion_endttime_rl, 2099, 12, 31);
        String title = "山泉水特价";
        ((EditText) pub.findViewById(R.id.promotion_desc_edittext)).setText(title);
        ((EditText) pub.findViewById(R.id.start_sale_number_edittext)).setText("6");
        // Submitting sends the promotion, and the test waits for the form to finish.
        pub.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(pub::isFinishing, 10000);
        // The success toast is read after the form has finished.
        assertEquals("发布推广成功", ShadowToast.getTextOfLatestToast());

        PromotionEffectActivity effect = Robolectric.buildActivity(PromotionEffectActivity.class,
                new Intent(app, PromotionEffectActivity.class)).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) effect.findViewById(R.id.promotion_list)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        // Item 1 comes after the header, and the newest promotion is expected there.
        PromotionDetail newest = (PromotionDetail) list.getAdapter().getItem(1);
        assertEquals(title, newest.getPromotion_title());
        // The current status value expected for a promotion starting today is 2.
        assertEquals(2, newest.getPromotion_current_status());
        assertEquals("全部渠道", newest.getPromotion_obj_name());
        // Exactly one SKU is expected, the one picked.
        assertEquals(1, newest.getGoodInfo().getSku_info().size());
        // The first area must be 全国, from the whole-country checkbox.
        assertTrue(newest.getAreas().get(0).getArea_name().equals("全国"));
    }
}
