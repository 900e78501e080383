/*
 * Checks a fresh user's profile screen and avatar change. The first test reads the seeded
 * nickname, phone and uncertified status, and checks that the nickname row opens the editor. It
 * then hands back the gallery picker and crop results and waits for the upload. The new picture
 * URL must be cached, stored on the server and fetchable. The second test unmounts storage and
 * feeds an arbitrary content URI, and that flow must end in the server-error toast.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.usercenter.FixNicknameActivity;
import com.lornetor.oto.tob.usercenter.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile shows the stored user; the avatar picked from the gallery and cropped is uploaded and kept. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void showsProfileAndChangesAvatar() throws Exception {
        String userId = UserCentreData.freshUser();
        Context app = TestSupport.signIn(userId);
        // Set before the activity is built, so the avatar flow sees mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo activity = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class)).setup().get();
        assertEquals("测试用户" + userId, ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals(UserCentreData.userField(userId, "phone"),
                ((TextView) activity.findViewById(R.id.tv_phoneNumber_info)).getText().toString());
        // freshUser seeds ispassident 0, which the profile shows as uncertified.
        assertEquals("未认证", ((TextView) activity.findViewById(R.id.tv_identity_status)).getText().toString());

        activity.findViewById(R.id.userinfo_nick_rl).performClick();
        // The nickname row must start the nickname editor; the editor itself is covered by
        // FixNicknameTest.
        assertEquals(FixNicknameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the gallery: the picker returns the picture the test made, the crop returns its bitmap
        activity.findViewById(R.id.userinfo_topimage_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The picker must be a pick action on the external images collection.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A 400 by 400 JPEG in the cache folder gives the picker result a real file URI.
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 160, 90));
        File file = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // After the pick, the activity must start the crop action on the same URI the picker
        // returned.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(file), crop.getData());
        // The crop result carries its bitmap in the data extra; a 300 by 300 scaled copy of the
        // picture is used.
        Bitmap cropped = Bitmap.createScaledBitmap(picture, 300, 300, true);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The success toast marks the end of the upload, so the cached and stored URLs are read
        // only after it.
        TestSupport.idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        String pic = DataSaveModel.getUserPic(app);
        assertTrue(pic, pic.startsWith("http://"));
        assertEquals(pic, UserCentreData.userField(userId, "userPic"));
        // A non-empty body from the picture's URL shows that the upload can be fetched back.
        assertTrue(TestSupport.get(pic).length() > 0);
    }

    @Test
    public void anAvatarThatCannotBeSavedShowsTheFailure() throws Exception {
        Context app = TestSupport.signIn(UserCentreData.freshUser());
        // Storage is unmounted before the activity is built, unlike the mounted state in the test
        // above.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        UserInfo activity = Robolectric.buildActivity(UserInfo.class, new Intent(app, UserInfo.class)).setup().get();
        activity.findViewById(R.id.userinfo_topimage_rl).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // An arbitrary content URI is returned as the picked picture; the crop step is still
        // started for it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop still returns a bitmap, so the failure can only come from the saving and upload
        // step.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        // no file to upload: the failure is told, not dropped
        TestSupport.idleUntil(() -> "服务器异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
