package com.lornetor.oto.tob.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.usercenter.AddShippingAddress;
import com.lornetor.oto.tob.usercenter.ManageAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** An address is added with the area picker (tree from GETADDRESSLIST), edited, made default and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void addsEditsDefaultsAndDeletesAnAddress() {
        TestSupport.signIn("1001");
        ManageAddress list = MallTestSupport.start(ManageAddress.class, new Intent(RuntimeEnvironment.getApplication(), ManageAddress.class));
        ListView rows = list.findViewById(R.id.address_list);
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() > 1, 10000);
        int before = rows.getAdapter().getCount(); // addresses + the "add" footer

        // add, picking the first province, city and area
        rows.getAdapter().getView(before - 1, null, rows).performClick();
        AddShippingAddress add = form(list);
        TestSupport.idleUntil(() -> ReflectionHelpers.<String[]>getField(add, "provinces").length >= 34, 10000);
        ((EditText) add.findViewById(R.id.et_add_person)).setText("王芳");
        ((EditText) add.findViewById(R.id.et_add_phone)).setText("13700000003");
        ((EditText) add.findViewById(R.id.et_add_area_detail)).setText("东四北大街1号");
        add.findViewById(R.id.ll_area).performClick();
        assertTrue(MallTestSupport.clickInDialog(R.id.confirm));
        assertEquals("北京市\t北京市   东城区", ((TextView) add.findViewById(R.id.tv_area)).getText().toString());
        save(list, add, "添加成功");
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == before + 1, 10000);
        AddressBean added = (AddressBean) rows.getAdapter().getItem(before - 1);
        assertEquals("王芳", added.getName());
        assertEquals("东城区", added.getArea_name());

        // edit the name; the area stays
        rows.getAdapter().getView(before - 1, null, rows).findViewById(R.id.bianji).performClick();
        AddShippingAddress edit = form(list);
        assertEquals("王芳", ((EditText) edit.findViewById(R.id.et_add_person)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_add_person)).setText("王芳芳");
        save(list, edit, "修改成功");
        TestSupport.idleUntil(() -> "王芳芳".equals(((AddressBean) rows.getAdapter().getItem(before - 1)).getName()), 10000);
        assertEquals("北京市", ((AddressBean) rows.getAdapter().getItem(before - 1)).getProvince_name());
        String id = added.getAddress_id();

        // make it the default, then delete it: the default moves to another address
        rows.getAdapter().getView(before - 1, null, rows).findViewById(R.id.moren_img).performClick();
        TestSupport.idleUntil(() -> stored(id) != null && stored(id).get("isdefault").getAsBoolean(), 10000);
        rows.getAdapter().getView(before - 1, null, rows).findViewById(R.id.detete).performClick();
        assertTrue(MallTestSupport.clickInDialog(R.id.confirm_add));
        TestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before, rows.getAdapter().getCount());
        assertEquals(null, stored(id));
        assertTrue(MallTestSupport.mall(m -> {
            for (JsonElement a : m.getAsJsonArray("addresses")) {
                if (a.getAsJsonObject().get("userId").getAsInt() == 1001 && a.getAsJsonObject().get("isdefault").getAsBoolean()) {
                    return true;
                }
            }
            return false;
        }));
    }

    private static AddShippingAddress form(ManageAddress list) {
        ShadowActivity.IntentForResult started = shadowOf(list).peekNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return MallTestSupport.start(AddShippingAddress.class, started.intent);
    }

    private static void save(ManageAddress list, AddShippingAddress form, String toast) {
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        form.findViewById(R.id.address_save).performClick();
        TestSupport.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private static JsonObject stored(String addressId) {
        return MallTestSupport.mall(m -> {
            for (JsonElement a : m.getAsJsonArray("addresses")) {
                if (a.getAsJsonObject().get("address_id").getAsString().equals(addressId)) {
                    return a.getAsJsonObject().deepCopy();
                }
            }
            return null;
        });
    }
}
