/*
 * Takes one fresh user through identity certification against the stub server. The edit form gets
 * a licence type, a gallery picture, two industries from the industry screen, an identity type
 * from a dialog, and the text fields. The licence number belongs to another user, so submitting
 * first asks to merge. The status page is then rebuilt three times while the server's review moves
 * the record through reviewing, rejected and approved. Child screens are never run by themselves,
 * so each result intent is handed back with receiveResult under the intent that started it.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.StubServer;
import com.lornetor.oto.tob.stub.UserCentreRoutes;
import com.lornetor.oto.tob.usercenter.ChooseIndustry;
import com.lornetor.oto.tob.usercenter.RZ_detailActivity;
import com.lornetor.oto.tob.usercenter.ShowDimensionCodeActivity;
import com.lornetor.oto.tob.usercenter.userauth.EditAuthenticationActivity;
import com.lornetor.oto.tob.usercenter.userauth.UserAuthenticationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The licence picture uploaded, industries and identity type chosen, the form submitted (a licence number another
 * user holds asks to merge first); then the status page while reviewing, after a rejection and after approval.
 */
@RunWith(RobolectricTestRunner.class)
public class IdentityAuthTest {

    @Test
    public void submitsAndFollowsTheReview() throws Exception {
        String userId = UserCentreData.freshUser();
        Context app = TestSupport.signIn(userId);
        // Set before the form is built, so the activity sees mounted storage from its first call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // fromType 0 opens the form for a first submission; the rejected status page later opens
        // it with fromType 1.
        EditAuthenticationActivity edit = Robolectric.buildActivity(EditAuthenticationActivity.class,
                new Intent(app, EditAuthenticationActivity.class).putExtra("fromType", 0)).setup().get();
        RadioGroup licenceTypes = edit.findViewById(R.id.rgLicenseType);
        // The licence type buttons are added after loading, so the test waits for both before
        // checking the first.
        TestSupport.idleUntil(() -> licenceTypes.getChildCount() == 2, 10000);
        ((RadioButton) licenceTypes.getChildAt(0)).setChecked(true);
        assertTrue(((RadioButton) licenceTypes.getChildAt(0)).getButtonDrawable().getIntrinsicWidth() > 0); // a mark is drawn

        // the licence picture from the gallery
        edit.findViewById(R.id.llAddLicense).performClick();
        // The picture dialog's local-picture option starts the gallery picker; its intent is kept
        // so the result can be matched to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.local_pic).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // A solid 320 by 240 PNG written to the cache folder gives the picker result a real,
        // decodable file.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 60, 60));
        File file = new File(app.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.idleUntil(() -> DataSaveModel.getAuthImgUrl(app).startsWith("http://"), 10000);

        // two industries picked on the industry screen
        edit.findViewById(R.id.llChooseIndustry).performClick();
        Intent choose = shadowOf(edit).getNextStartedActivity();
        // The industry screen is built from the very intent the form started, so it gets the
        // form's extras.
        ChooseIndustry industries = Robolectric.buildActivity(ChooseIndustry.class, choose).setup().get();
        ListView list = industries.findViewById(R.id.lv_choose_industry);
        TestSupport.idleUntil(() -> list.getAdapter() != null, 10000);
        ListAdapter rows = list.getAdapter();
        // Rows 0 and 2 are picked by clicking the image on freshly built row views; the form then
        // shows the two names comma-joined in row order.
        rows.getView(0, null, list).findViewById(R.id.industry_item_img).performClick();
        rows.getView(2, null, list).findViewById(R.id.industry_item_img).performClick();
        industries.findViewById(R.id.tv_bianji).performClick();
        // The industry screen's result is passed back by hand under the original request intent.
        shadowOf(edit).receiveResult(choose, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
        assertEquals("食品,粮油调味", ((TextView) edit.findViewById(R.id.tvIndustry)).getText().toString());

        // the identity type from the dialog
        edit.findViewById(R.id.llIndustryType).performClick();
        ViewGroup types = ShadowDialog.getLatestDialog().findViewById(R.id.ll_identity_type_list_dialog);
        // Every row of the identity type dialog is scanned and the one labelled retailer is
        // clicked, so the test does not rely on its position.
        for (int i = 0; i < types.getChildCount(); i++) {
            Button type = types.getChildAt(i).findViewById(R.id.btn_indetity_type);
            if ("零售商".equals(type.getText().toString())) {
                type.performClick();
            }
        }
        assertEquals("零售商", ((TextView) edit.findViewById(R.id.tvIndustryType)).getText().toString());

        ((EditText) edit.findViewById(R.id.etLicenseName)).setText("鲜达批发商行二店");
        ((EditText) edit.findViewById(R.id.etLicenseNo)).setText("330100000012345"); // user 1001's licence
        ((EditText) edit.findViewById(R.id.etContactName)).setText("王二");
        ((EditText) edit.findViewById(R.id.etContactPhoneNo)).setText("13900000000");
        // The current dialog is remembered so the wait below can tell when submitting opens a new
        // one, the merge prompt.
        Dialog before = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.tvSubmit).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before, 10000);
        // Confirming the merge lets the submission go through, after which the form finishes and
        // starts the detail page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confrim_btn).performClick();
        TestSupport.idleUntil(edit::isFinishing, 10000);
        Intent detail = shadowOf(edit).getNextStartedActivity();
        assertEquals(RZ_detailActivity.class.getName(), detail.getComponent().getClassName());
        // After submission the cached certification state is 1, matching the record's auditStatus.
        assertEquals(1, DataSaveModel.getIsPassident(app));
        JsonObject stored = auth(userId);
        assertEquals(1, stored.get("auditStatus").getAsInt());
        assertEquals(DataSaveModel.getAuthImgUrl(app), stored.get("businessLicensePic").getAsString());
        assertEquals("1,3,2", stored.get("industryIds").getAsString()); // merged with the holder's 1,2
        // The detail page is built from the intent the form started; it must report the
        // submission, and its confirm button closes it.
        RZ_detailActivity done = Robolectric.buildActivity(RZ_detailActivity.class, detail).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tv_CertificationDetails)).getText().toString().contains("已提交"));
        done.findViewById(R.id.confirm_btn).performClick();
        assertTrue(done.isFinishing());

        // reviewing, rejected (resubmit opens the form with the record), approved (QR code)
        UserAuthenticationActivity status = statusPage(app);
        assertEquals("身份认证审核中", title(status));
        assertEquals("王二", ((TextView) status.findViewById(R.id.tvContactUser)).getText().toString());

        // review sets the record's status on the stub server: 2 with a reason rejects it, and 3
        // further down approves it.
        UserCentreRoutes.review(StubServer.ensureStarted(), userId, 2, "证照照片不清晰");
        // A new status page is built after each review, so it loads the changed record.
        status = statusPage(app);
        assertEquals("身份认证驳回", title(status));
        assertEquals("驳回原因：证照照片不清晰", ((TextView) status.findViewById(R.id.tvMessage)).getText().toString());
        status.findViewById(R.id.tvSubmit).performClick();
        Intent again = shadowOf(status).getNextStartedActivity();
        assertEquals(EditAuthenticationActivity.class.getName(), again.getComponent().getClassName());
        // Resubmitting after a rejection opens the form with fromType 1, unlike the 0 of the first
        // submission.
        assertEquals(1, again.getIntExtra("fromType", 0));

        UserCentreRoutes.review(StubServer.ensureStarted(), userId, 3, "");
        status = statusPage(app);
        assertEquals("身份认证成功", title(status));
        // Loading the approved record also moves the cached state to 3.
        assertEquals(3, DataSaveModel.getIsPassident(app));
        // After approval the QR button must be visible and must open the QR code page.
        View qr = status.findViewById(R.id.top_goodscenter_ibtn);
        assertEquals(View.VISIBLE, qr.getVisibility());
        qr.performClick();
        assertEquals(ShowDimensionCodeActivity.class.getName(),
                shadowOf(status).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds the status page with the cached certification state as fromType, then idles until the
     * licence name is filled, which shows the record has loaded.
     */
    private static UserAuthenticationActivity statusPage(Context app) {
        UserAuthenticationActivity page = Robolectric.buildActivity(UserAuthenticationActivity.class,
                new Intent(app, UserAuthenticationActivity.class).putExtra("fromType", DataSaveModel.getIsPassident(app)))
                .setup().get();
        TestSupport.idleUntil(() -> !((TextView) page.findViewById(R.id.tvLicenseName)).getText().toString().isEmpty(), 10000);
        return page;
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.top_title)).getText().toString();
    }

    /**
     * Reads the user's certification record inside s.read and returns a Gson deep copy, so the
     * assertions see a snapshot that later server changes cannot alter.
     */
    private static JsonObject auth(String userId) {
        StubServer s = StubServer.ensureStarted();
        return s.read(d -> s.find("userAuths", "userId", userId).deepCopy());
    }
}
