/*
 * For supplier 1001, filters the newer effect list by product name and by the ended tab, and
 * checks every row against both filters. The first row is then followed to its detail page, then
 * through that page's JavaScript bridge to the activity detail, and through that page's bridge to
 * the area tree. Promotion 9102's area screen must show 全国. A second case, for supplier 1002,
 * checks that the older effect screen shows its empty view and hides its list.
 */
package com.lornetor.oto.tob.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.InJavaScript;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.promotioneffect.ProductEventDetailsActivity;
import com.lornetor.oto.tob.promotioneffect.ProductPromotionAreasActivity;
import com.lornetor.oto.tob.promotioneffect.PromotionDetailActivity;
import com.lornetor.oto.tob.promotioneffect.PromotionEffectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The effect list filtered to ended promotions and by product name; a row's detail page leads to the
 * activity detail and its areas.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionEffectTest {

    @Test
    public void filtersTheListAndShowsAPromotionsAreas() throws Exception {
        Context app = TestSupport.signIn("1001");
        PromotionEffectActivity effect = Robolectric.buildActivity(PromotionEffectActivity.class,
                new Intent(app, PromotionEffectActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) effect.findViewById(R.id.promotion_list)).getRefreshableView();
        // More than one item means the header plus at least one promotion has arrived.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);

        ((EditText) effect.findViewById(R.id.et_search)).setText("汇源");
        // The search text is set first, so it is already in place when the ended tab is clicked.
        effect.findViewById(R.id.tv_end).performClick();
        // Status 0 in the first row is taken as the sign that the filtered answer has replaced the
        // earlier list.
        TestSupport.idleUntil(() -> row(list, 1) != null && row(list, 1).getPromotion_current_status() == 0, 10000);
        // Starts at 1 to pass the header; row() gives null for anything that is not a
        // PromotionDetail, and those entries are skipped.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            PromotionDetail p = row(list, i);
            if (p == null) continue;
            assertEquals(0, p.getPromotion_current_status());
            assertTrue(p.getGoodInfo().getLongName().contains("汇源"));
        }
        PromotionDetail ended = row(list, 1);
        assertEquals("春节囤货季", ended.getPromotion_title());

        // Position 1 is the first promotion after the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class,
                shadowOf(effect).getNextStartedActivity()).setup().get();
        WebView page = detail.findViewById(R.id.promotion_detail_webview);
        String link = shadowOf(page).getLastLoadedUrl();
        // The detail page must load the link carried in the row's goodInfo.
        assertEquals(ended.getGoodInfo().getLink(), link);
        assertEquals("再次发布", detail.<android.widget.TextView>findViewById(R.id.tv_bianji).getText().toString());

        ((InJavaScript) shadowOf(page).getJavascriptInterface("androidFunction")).pushToSpreadDetailVC(ended.getPromotion_id());
        ProductEventDetailsActivity event = Robolectric.buildActivity(ProductEventDetailsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        WebView eventPage = event.findViewById(R.id.webview_base);

        ((InJavaScript) shadowOf(eventPage).getJavascriptInterface("androidFunction")).generalizeArea(ended.getPromotion_id());
        ProductPromotionAreasActivity areas = Robolectric.buildActivity(ProductPromotionAreasActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        ExpandableListView tree = areas.findViewById(R.id.promotion_area_el);
        // Exactly one province group is expected for this promotion.
        TestSupport.idleUntil(() -> tree.getExpandableListAdapter().getGroupCount() == 1, 10000);
        PromotionArea province = (PromotionArea) tree.getExpandableListAdapter().getGroup(0);
        assertEquals("江苏省", province.getGroup_area_name());
        // The tree nests province, then city in child_content, then district in content.
        assertEquals("南京市", province.getChild_content().get(0).getArea_name());
        assertEquals("玄武区", province.getChild_content().get(0).getContent().get(0).getArea_name());

        // a nationwide promotion's areas: 全国
        ProductPromotionAreasActivity all = Robolectric.buildActivity(ProductPromotionAreasActivity.class,
                new Intent(areas, ProductPromotionAreasActivity.class).putExtra("promotionId", "9102")).setup().get();
        // isShown needs the view and every ancestor to be visible, so this waits until the panel
        // is really displayed.
        TestSupport.idleUntil(() -> all.findViewById(R.id.llShowAllAreas).isShown(), 10000);
        ViewGroup shown = all.findViewById(R.id.llShowAllAreas);
        assertEquals("全国", ((TextView) shown.getChildAt(0)).getText().toString());
    }

    @Test
    public void olderEffectScreenShowsItsEmptyViewToASupplierWithoutPromotions() {
        Context app = TestSupport.signIn("1002");
        // The full package name is needed because the simple name is already imported from the
        // promotioneffect package; this is the screen under home.
        com.lornetor.oto.tob.home.PromotionEffectActivity effect = Robolectric.buildActivity(
                com.lornetor.oto.tob.home.PromotionEffectActivity.class,
                new Intent(app, com.lornetor.oto.tob.home.PromotionEffectActivity.class)).setup().get();
        // Supplier 1002 has no promotions here, so the empty view must appear once the answer is
        // in.
        TestSupport.idleUntil(() -> effect.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, effect.findViewById(R.id.promotion_list).getVisibility());
    }

    private static PromotionDetail row(ListView list, int position) {
        // A position past the end gives null instead of an exception, and a non-PromotionDetail
        // item gives null too.
        Object o = list.getAdapter().getCount() > position ? list.getAdapter().getItem(position) : null;
        return o instanceof PromotionDetail ? (PromotionDetail) o : null;
    }
}
