/*
 * Covers a promotion's life after publishing, against StubServer. A not-started promotion is
 * edited and its stored record checked. It is then stopped from its detail screen opened through
 * the effect list, and the reloaded list is checked for the stopped row and for duplicates. Next,
 * a stopped promotion is republished as a new record. A second case seeds a promotion whose second
 * SKU lacks purchase_number and checks that saving keeps it. Server data is read and seeded inside
 * StubServer.read, whose lambda result is returned; deepCopy keeps each snapshot apart from the
 * live objects.
 */
package com.lornetor.oto.tob.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.promotion.PublishProductPromotion;
import com.lornetor.oto.tob.promotioneffect.PromotionDetailActivity;
import com.lornetor.oto.tob.promotioneffect.PromotionEffectActivity;
import com.lornetor.oto.tob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Edit and stop: a not-started promotion opened from its detail screen ("编辑") is loaded, moved to start
 * today with a new slogan and saved in place; its detail, opened from 推广效果's 进行中, then offers "终止", which stops it.
 * A stopped promotion's "再次发布" copies it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAndStopPromotionTest {

    @Test
    public void editsAPromotionThenStopsIt() {
        Context app = TestSupport.signIn("1001");
        StubServer server = StubServer.ensureStarted();
        // The detail is opened with the page link, the id and a canEdit value, as a row tap would.
        // With canEdit 1 the top action must read 编辑.
        PromotionDetailActivity detail = Robolectric.buildActivity(PromotionDetailActivity.class,
                new Intent(app, PromotionDetailActivity.class).putExtra("link", server.base() + "web/promotion_detail?promotion_id=9102")
                        .putExtra("promotion_id", "9102").putExtra("canEdit", 1)).setup().get();
        TextView action = detail.findViewById(R.id.tv_bianji);
        assertEquals("编辑", action.getText().toString());
        action.performClick();

        // Builds the edit form from the intent the 编辑 click recorded, so it gets whatever extras
        // the detail put in.
        PublishProductPromotion edit = Robolectric.buildActivity(PublishProductPromotion.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TextView name = edit.findViewById(R.id.promotion_good_name);
        // The form is filled from a server answer, and a non-empty product name marks it as
        // loaded.
        TestSupport.idleUntil(() -> name.getText().length() > 0, 10000);
        assertEquals("可口可乐 碳酸饮料", name.getText().toString());
        // The SKU label is expected with quotation marks as part of its text.
        assertEquals("\"500ml/单瓶\"", ((TextView) edit.findViewById(R.id.select_promotion_sku)).getText().toString());
        LocalDate today = LocalDate.now();
        // Moves the start to today; pickDate takes a 1-based month, as LocalDate gives it.
        PromotionSteps.pickDate(edit, R.id.select_promotion_starttime_rl, today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        String title = "可乐今日开抢";
        ((EditText) edit.findViewById(R.id.promotion_desc_edittext)).setText(title);
        edit.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(edit::isFinishing, 10000);

        // The record is copied inside read, so later changes to server data cannot alter the
        // assertions on it.
        JsonObject stored = server.read(d -> server.find("promotions", "promotion_id", "9102").deepCopy());
        assertEquals(title, stored.get("promotion_title").getAsString());
        assertEquals(today.toString(), stored.get("promotion_start_time").getAsString());
        assertEquals("L1", stored.get("promotionObjInfo").getAsString()); // 目标群体 not reopened: kept

        // 推广效果, 进行中: the row's detail is opened for a result
        ActivityController<PromotionEffectActivity> effect = Robolectric.buildActivity(PromotionEffectActivity.class,
                new Intent(app, PromotionEffectActivity.class)).setup();
        ListView list = ((PullToRefreshListView) effect.get().findViewById(R.id.promotion_list)).getRefreshableView();
        // Switches to the 进行中 tab; shown() waits for every request to be answered before reading
        // rows.
        effect.get().findViewById(R.id.tv_conduct).performClick();
        // For example, if 9102 is the third id shown (index 2), row 3 is clicked.
        int row = shown(list).indexOf("9102") + 1; // after the list's header
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // The detail is started for a result, and the same intent is used later to hand that
        // result back.
        ShadowActivity.IntentForResult opened = shadowOf(effect.get()).getNextStartedActivityForResult();
        // Pausing and stopping the effect screen, as happens while the detail covers it, lets
        // restart and resume below replay a return to it.
        effect.pause().stop();
        PromotionDetailActivity running = Robolectric.buildActivity(PromotionDetailActivity.class, opened.intent).setup().get();
        assertEquals("终止", ((TextView) running.findViewById(R.id.tv_bianji)).getText().toString());
        running.findViewById(R.id.tv_bianji).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confrim_btn).performClick();
        TestSupport.idleUntil(running::isFinishing, 10000);
        // -1 is the value of Activity.RESULT_OK.
        assertEquals(-1, shadowOf(running).getResultCode());
        // After the stop, the stored status of 9102 is expected to be 4.
        assertEquals(4, server.read(d -> server.find("promotions", "promotion_id", "9102").get("status").getAsInt()).intValue());
        // back on 进行中, reloaded: each remaining promotion once
        effect.restart();
        // The result is delivered between restart and resume, the order Android uses when
        // returning to an activity.
        shadowOf(effect.get()).receiveResult(opened.intent, shadowOf(running).getResultCode(), shadowOf(running).getResultIntent());
        effect.resume();
        List<String> after = shown(list);
        assertTrue(after.contains("9101") && !after.contains("9102"));
        // Guards against repeated rows: a list like 9101, 9103, 9101 gives a set of size 2 against
        // a list of 3, so the check fails.
        assertEquals(new HashSet<>(after).size(), after.size());

        // 再次发布 of 9104 (会员等级：金卡会员, 减抵点 1.5): the copy shows and sends its 减抵点
        PromotionDetailActivity stopped = Robolectric.buildActivity(PromotionDetailActivity.class,
                new Intent(app, PromotionDetailActivity.class).putExtra("link", server.base() + "web/promotion_detail?promotion_id=9104")
                        .putExtra("promotion_id", "9104").putExtra("canEdit", 4)).setup().get();
        stopped.findViewById(R.id.tv_bianji).performClick();
        PublishProductPromotion copy = Robolectric.buildActivity(PublishProductPromotion.class,
                shadowOf(stopped).getNextStartedActivity()).setup().get();
        TestSupport.idleUntil(() -> ((TextView) copy.findViewById(R.id.promotion_good_name)).getText().length() > 0, 10000);
        // The copy's 减抵点 field must come pre-filled with 9104's value.
        assertEquals("1.5", ((EditText) copy.findViewById(R.id.et_singleLee)).getText().toString());
        copy.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(copy::isFinishing, 10000);
        // The new record is taken as the last entry of the promotions list, where the republish is
        // expected to append it.
        JsonObject copied = server.read(d -> server.list("promotions").get(server.list("promotions").size() - 1).getAsJsonObject().deepCopy());
        // The copy keeps 9104's stored audience value, V2, as it is, alongside its rebate of 1.5.
        assertEquals("V2", copied.get("promotionObjInfo").getAsString());
        assertEquals("1.5", copied.get("rebate").getAsString());
    }

    /** A SKU that comes without its per-person limit is kept on save, with a limit of 0, beside the other SKUs. */
    @Test
    public void keepsASkuThatCameWithoutALimit() {
        Context app = TestSupport.signIn("1001");
        StubServer server = StubServer.ensureStarted();
        // Gives the clone the next free promotion id and a second SKU, 3012, copied from the first
        // with purchase_number removed. The new id is returned as a String.
        String id = server.read(d -> { // a copy of 9102 with a second SKU that has no purchase_number
            JsonObject p = server.find("promotions", "promotion_id", "9102").deepCopy();
            p.addProperty("promotion_id", server.nextId("promotions", "promotion_id"));
            JsonObject sku = p.getAsJsonArray("skus").get(0).getAsJsonObject().deepCopy();
            sku.addProperty("sku_id", 3012);
            sku.remove("purchase_number");
            p.getAsJsonArray("skus").add(sku);
            server.list("promotions").add(p);
            return p.get("promotion_id").getAsString();
        });
        // Opened with only promotion_id, the form loads that seeded promotion.
        PublishProductPromotion edit = Robolectric.buildActivity(PublishProductPromotion.class,
                new Intent(app, PublishProductPromotion.class).putExtra("promotion_id", id)).setup().get();
        TestSupport.idleUntil(() -> ((TextView) edit.findViewById(R.id.promotion_good_name)).getText().length() > 0, 10000);
        // Saved without changes, so the only thing checked is what happens to the SKU without a
        // limit.
        edit.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(edit::isFinishing, 10000);
        JsonObject stored = server.read(d -> server.find("promotions", "promotion_id", id).deepCopy());
        assertEquals(2, stored.getAsJsonArray("skus").size());
        // The second SKU must now be stored with purchase_number 0, compared here as a string.
        assertEquals("0", stored.getAsJsonArray("skus").get(1).getAsJsonObject().get("purchase_number").getAsString());
    }

    /** The promotion ids the list shows once every request has its answer. */
    private static List<String> shown(ListView list) {
        // Waiting for all answers first means the ids reflect a finished load, not a list still
        // filling.
        TestSupport.idleUntilAnswered();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Only PromotionDetail items are kept, so header items are skipped and indexes into
            // this list do not count them.
            if (o instanceof PromotionDetail) ids.add(((PromotionDetail) o).getPromotion_id());
        }
        return ids;
    }
}
