package com.lornetor.oto.tob.older;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.bean.AuthInfoBean;
import com.lornetor.oto.tob.usercenter.AuthActivity;
import com.lornetor.oto.tob.usercenter.RZ_Activity;
import com.lornetor.oto.tob.usercenter.RZ_detailActivity;
import com.lornetor.oto.tob.usercentre.UserCentreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/** The older identity authentication: the uncertified user uploads the licence picture and submits; the server keeps it for review. */
@RunWith(RobolectricTestRunner.class)
public class OlderAuthTest {

    @Test
    public void uncertifiedUserSubmitsAuthentication() throws Exception {
        Context app = TestSupport.signIn("1002");
        DataSaveModel.saveAuthImgUrl(app, "");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RZ_Activity rz = Robolectric.buildActivity(RZ_Activity.class, new Intent(app, RZ_Activity.class)).setup().get();
        // The submit button showing its submit text marks that the screen has finished loading.
        TestSupport.idleUntil(() -> "提交".contentEquals(((android.widget.TextView) rz.findViewById(R.id.confirm_btn)).getText()), 10000);

        // the cropped picture comes back from the cropper (request 3) and is uploaded
        Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // onActivityResult is called by reflection with request code 3, RESULT_OK and an 8x8
        // bitmap under "data". This delivers a crop result without running a cropper activity.
        Method result = RZ_Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(rz, 3, Activity.RESULT_OK, crop);
        TestSupport.idleUntil(() -> DataSaveModel.getAuthImgUrl(app).startsWith("http://"), 10000);

        ((EditText) rz.findViewById(R.id.et_zhizhao_name)).setText("西湖便利店");
        ((EditText) rz.findViewById(R.id.et_zhizhao_num)).setText("330100000099999");
        ((EditText) rz.findViewById(R.id.et_person_name)).setText("赵西湖");
        ((EditText) rz.findViewById(R.id.et_phone_num)).setText("13900000002");
        rz.findViewById(R.id.confirm_btn).performClick();
        // Submitting finishes the screen and starts RZ_detailActivity.
        TestSupport.idleUntil(() -> rz.isFinishing(), 10000);
        assertEquals(RZ_detailActivity.class.getName(), shadowOf(rz).getNextStartedActivity().getComponent().getClassName());
        // After this screen's submission the saved status is 1, while the AuthActivity path below
        // ends at 3.
        assertEquals(1, DataSaveModel.getIsPassident(app));
        // The server's userAuths row for 1002 keeps the submitted licence name.
        assertEquals("西湖便利店", StubServer.ensureStarted().find("userAuths", "userId", "1002").get("providerName").getAsString());
    }

    /** 身份认证 as UserInfo opens it: licence type, identity type, industry and picture; checked, then approved at once. */
    @Test
    public void uncertifiedUserGetsIdentityType() throws Exception {
        // a fresh uncertified user, so that other tests' submissions don't matter
        String id = UserCentreData.freshUser();
        // A fresh user ensures that no earlier authentication row exists for this id.
        Context app = TestSupport.signIn(id);
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class,
                new Intent(app, AuthActivity.class).putExtra("authBean", (AuthInfoBean) null)).setup().get();
        RadioGroup licences = auth.findViewById(R.id.rg_license_type);
        // Waits for the licence buttons and for the identity-type map to contain the key chosen
        // below, since both come from the server.
        TestSupport.idleUntil(() -> licences.getChildCount() > 0 && AuthActivity.maps.containsKey("批发商"), 10000);

        licences.getChildAt(0).performClick(); // 营业执照
        // Calls the screen's onClick with the type name directly, as the dialog's callback would.
        auth.onClick("批发商"); // chosen in ChooseIdentityTypeDialog
        ((EditText) auth.findViewById(R.id.et_zhizhao_name)).setText("东湖批发部");
        ((EditText) auth.findViewById(R.id.et_zhizhao_num)).setText("330100000088888");
        ((EditText) auth.findViewById(R.id.et_person_name)).setText("钱东湖");
        ((EditText) auth.findViewById(R.id.et_phone_num)).setText("13900000003");
        auth.findViewById(R.id.rl_choose_industry).performClick();
        // The industry picker's result is delivered by hand, with id 2 and a name.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("industryId", "2").putExtra("industryName", "酒水饮料"));
        // An 8x8 PNG is written to the cache directory so the Uri handed back from the picker
        // points to a readable file.
        File pic = new File(app.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Cleared again so the wait below sees only this picture's upload.
        DataSaveModel.saveAuthImgUrl(app, "");
        // goPick starts the picker, and its started intent is answered with the file's Uri.
        auth.goPick();
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pic)));
        TestSupport.idleUntil(() -> DataSaveModel.getAuthImgUrl(app).startsWith("http://"), 10000);

        auth.findViewById(R.id.confirm_btn).performClick();
        TestSupport.idleUntil(auth::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = StubServer.ensureStarted().find("userAuths", "userId", id);
        // The chosen identity type is stored on the server as provider type code P03.
        assertEquals("P03", stored.get("providerTypeCode").getAsString());
        // AuthActivity's submission leaves the saved status at 3, matching the method comment's
        // "approved at once".
        assertEquals(3, DataSaveModel.getIsPassident(app));
    }

    /** 身份认证 opened as its startAction does, with no extras: the form opens. */
    @Test
    public void opensWithoutExtras() {
        Context app = TestSupport.signIn(UserCentreData.freshUser());
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, new Intent(app, AuthActivity.class)).setup().get();
        // Waits until pending server answers arrive before reading the title.
        TestSupport.idleUntilAnswered();
        assertEquals("身份认证", ((android.widget.TextView) auth.findViewById(R.id.top_title)).getText().toString());
    }
}
