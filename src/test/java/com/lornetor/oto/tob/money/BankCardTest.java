/*
 * Runs a bank card's whole life on user 1001's card list. A card is added through the add screen
 * with its bank and area pickers, found in the refreshed list by its last four digits, made the
 * default on the detail screen and then deleted there. Each step is checked both on screen and in
 * the stub's bankCards rows. The list reloads only when handed a child screen's result, so each
 * return is replayed with receiveResult before rows are counted.
 */
package com.lornetor.oto.tob.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MycardBean;
import com.lornetor.oto.tob.bean.ProvinceBean;
import com.lornetor.oto.tob.db.AreaDB;
import com.lornetor.oto.tob.usercenter.AddBankCardActivity;
import com.lornetor.oto.tob.usercenter.MyBankCardDetail;
import com.lornetor.oto.tob.usercenter.MyBankCardList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A card added (bank and area pickers), made the default one, deleted; the list follows the server. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void addsMakesDefaultAndDeletesACard() throws Exception {
        Context app = TestSupport.signIn("1001");
        // Must run before the add screen is built, since the area picker reads the local area
        // table.
        fillAreas(app);
        MyBankCardList list = Robolectric.buildActivity(MyBankCardList.class,
                new Intent(app, MyBankCardList.class)).setup().get();
        ListView cards = list.findViewById(R.id.mycard_list);
        int before = Stub.rows("bankCards", "1001").size();
        // The adapter count includes one footer item, so a user with n cards shows n + 1.
        TestSupport.idleUntil(() -> cards.getAdapter().getCount() == before + 1, 10000); // + the footer

        list.findViewById(R.id.top_goodscenter_ibtn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, addIntent).setup().get();
        String number = "6222020300011113579";
        ((EditText) add.findViewById(R.id.et_cardholder)).setText("张三");
        ((EditText) add.findViewById(R.id.et_card_number)).setText(number);
        add.findViewById(R.id.tv_opening_bank_click).performClick();
        // The bank dialog shows only once its list is in, so the wait checks that it is showing
        // and holds the picker view.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.banklist_picker) != null, 10000);
        // Confirming without moving the picker takes its current entry, the bank the next line
        // expects.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("中国银行", ((TextView) add.findViewById(R.id.tv_opening_bank_click)).getText().toString());
        add.findViewById(R.id.tv_opening_area_click).performClick();
        // The area dialog is read at once with no wait, which relies on fillAreas having stored
        // the provinces.
        Dialog area = ShadowDialog.getLatestDialog();
        area.findViewById(R.id.confirm).performClick();
        // Only non-empty is checked, since the chosen area depends on the table's order.
        assertFalse(((TextView) add.findViewById(R.id.tv_opening_area_click)).getText().toString().isEmpty());
        add.findViewById(R.id.tv_addcard_click).performClick();
        // On success the add screen finishes itself with RESULT_OK.
        TestSupport.idleUntil(add::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Robolectric does not pass results between activities built this way, so the result is
        // handed to the list by hand to make it reload.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> cards.getAdapter().getCount() == before + 2, 10000);
        // The list holds only the last four digits, so the new card is found by them; the loop
        // covers indexes 0 to before, the card rows, and skips the footer at before + 1.
        String last4 = number.substring(number.length() - 4);
        int index = -1;
        for (int i = 0; i < before + 1; i++) {
            if (last4.equals(((MycardBean) cards.getAdapter().getItem(i)).getBankCardNum())) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        MycardBean added = (MycardBean) cards.getAdapter().getItem(index);
        // A newly added card is not the default.
        assertEquals(0, added.getIsDefault());

        // The footer comes last and there is no header, so the item position equals the adapter
        // index.
        cards.performItemClick(null, index, index);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        MyBankCardDetail detail = Robolectric.buildActivity(MyBankCardDetail.class, detailIntent).setup().get();
        detail.findViewById(R.id.bank_set_default).performClick();
        TestSupport.idleUntil(detail::isFinishing, 10000);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // card re-reads the stub's row by id, so isDefault 1 is the server's state, not the
        // screen's.
        assertEquals(1, card(added.getBankCardId()).get("isDefault").getAsInt());

        // The same detail intent builds a second screen, since the first one finished after
        // setting the default.
        detail = Robolectric.buildActivity(MyBankCardDetail.class, detailIntent).setup().get();
        detail.findViewById(R.id.bank_cancel).performClick();
        // Deleting asks for confirmation first; the right-hand dialog button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvButtonRight).performClick();
        TestSupport.idleUntil(detail::isFinishing, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Stub.rows("bankCards", "1001").size());
        // After the delete, some remaining card in the stub is still marked default.
        assertTrue(Stub.rows("bankCards", "1001").stream().anyMatch(c -> c.get("isDefault").getAsInt() == 1));

        shadowOf(list).receiveResult(detailIntent, Activity.RESULT_OK, null);
        // Handing back the detail's result reloads the list to its starting count plus the footer.
        TestSupport.idleUntil(() -> cards.getAdapter().getCount() == before + 1, 10000);
    }

    private static JsonObject card(int id) {
        // Returns null when no row has that id, so a missing card fails at the caller's get with a
        // NullPointerException.
        return Stub.rows("bankCards", "1001").stream().filter(c -> c.get("bankCardId").getAsInt() == id).findFirst().orElse(null);
    }

    /** The area table as GETADDRESSLIST fills it (34 provinces), so the area picker opens at once. */
    private static void fillAreas(Context app) throws Exception {
        AreaDB db = AreaDB.getInstance(app);
        SQLiteDatabase w = db.getWritableDatabase();
        String[] have = db.getProvinceArray(w);
        // A table left with 34 or more provinces by an earlier run skips the download.
        if (have != null && have.length >= 34) {
            return;
        }
        // the tree the stub's GETADDRESSLIST answers (the mall's areas), as AddShippingAddress stores it
        java.net.URLConnection c = new java.net.URL(com.lornetor.oto.tob.finals.Urls.GETADDRESSLIST).openConnection();
        JsonObject env;
        try (java.io.Reader in = new java.io.InputStreamReader(c.getInputStream(), java.nio.charset.StandardCharsets.UTF_8)) {
            env = com.google.gson.JsonParser.parseReader(in).getAsJsonObject();
        }
        // The province tree sits under stdclass.list in the reply and is parsed by Gson into
        // ProvinceBean objects for insertAreaList.
        List<ProvinceBean> provinces = new Gson().fromJson(env.getAsJsonObject("stdclass").get("list"),
                new TypeToken<List<ProvinceBean>>() {}.getType());
        db.insertAreaList(provinces, w);
        assertNotNull(db.getProvinceArray(w));
        // Fails if the insert stored fewer than the 34 provinces the picker is expected to list.
        assertFalse(db.getProvinceArray(w).length < 34);
    }
}
