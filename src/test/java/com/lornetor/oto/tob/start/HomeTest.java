/*
 * Opens the home hub under Robolectric as two users. For supplier 1001 it waits for the hub to
 * load, checks the role and wholesale labels and a numeric cart count, then clicks each tile in
 * turn. Each tile must start its screen, compared by the simple class name. For user 1002 the
 * label differs, and a tile must first show the authentication dialog, whose confirm button opens
 * the authentication screen.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.home.NewHomeActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home hub shows the role, the banners and the cart count; a supplier's tiles open their screens; others are offered authentication. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void supplierSeesTheHubAndEachTileOpensItsScreen() {
        Context app = TestSupport.signIn("1001");
        NewHomeActivity home = open(app);
        // Two children in the bottom layout mark the supplier hub as loaded.
        TestSupport.idleUntil(() -> ((ViewGroup) home.findViewById(R.id.layout_bottom_home)).getChildCount() == 2, 10000);
        assertEquals("- 我是批发商 -", text(home, R.id.tv_role));
        assertEquals("批发商城", text(home, R.id.textview_input_good));
        // The cart count must be digits only, such as "0" or "12".
        TestSupport.idleUntil(() -> text(home, R.id.tv_shoppingcartCount).matches("\\d+"), 10000);

        // The linked map keeps the clicks in the listed order. The two promotion-effect tiles both
        // expect PromotionEffectActivity.
        Map<Integer, String> tiles = new LinkedHashMap<>();
        tiles.put(R.id.lluserNickName, "UserCenterActivity");
        tiles.put(R.id.textview_input_good, "PurchasingGoodsActivity");
        tiles.put(R.id.llMyShopCar, "MyShoppingCartWebView");
        tiles.put(R.id.textview_promotion_good, "PublishProductPromotion");
        tiles.put(R.id.framelayout_good_manage, "MyProducts");
        tiles.put(R.id.framelayout_order_manage, "ManageOrder");
        tiles.put(R.id.framelayout_decision_analyze, "DecisionAnalysisActivity");
        tiles.put(R.id.framelayout_channel_manage, "MyChannelActivity");
        tiles.put(R.id.framelayout_charge_up, "CashierAccountActivity");
        tiles.put(R.id.framelayout_promotion_effect, "PromotionEffectActivity");
        tiles.put(R.id.framelayout_promotion_effect_store, "PromotionEffectActivity");
        for (Map.Entry<Integer, String> tile : tiles.entrySet()) {
            home.findViewById(tile.getKey()).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // The greedy pattern strips everything up to the last dot, so ".home.NewHomeActivity"
            // becomes "NewHomeActivity".
            assertEquals(tile.getValue(), started.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    @Test
    public void uncertifiedUserIsOfferedAuthentication() {
        Context app = TestSupport.signIn("1002");
        NewHomeActivity home = open(app);
        // User 1002 sees 促销商城 instead of the supplier's 批发商城.
        assertEquals("促销商城", text(home, R.id.textview_input_good));
        home.findViewById(R.id.framelayout_good_manage).performClick();
        // The wait needs a latest dialog that holds confrim_btn, which is the authentication
        // dialog opened by the tile.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn) != null, 10000);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您还未通过身份认证", ((TextView) gate.findViewById(R.id.confirm_des_text)).getText().toString());
        // Confirming the dialog must start the authentication edit screen.
        gate.findViewById(R.id.confrim_btn).performClick();
        assertEquals("EditAuthenticationActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }

    /**
     * Builds and fully starts the hub for the signed-in user.
     */
    private static NewHomeActivity open(Context app) {
        return Robolectric.buildActivity(NewHomeActivity.class, new Intent(app, NewHomeActivity.class)).setup().get();
    }

    private static String text(NewHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
