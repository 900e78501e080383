package com.lornetor.oto.tob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.commoditymanagement.ScannerActivity;
import com.lornetor.oto.tob.model.DataSaveModel;
import com.lornetor.oto.tob.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J28: a preview frame holding a barcode is decoded, looked up, and the scan screen hands the code back. */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeTest {

    @Test
    public void decodesAFrameAndReturnsTheCode() throws Exception {
        StubServer.ensureStarted();
        DataSaveModel.setUserId(RuntimeEnvironment.getApplication(), "1001");
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)).setup().get();

        // a landscape luminance frame as the camera gives it: the barcode lies across the frame
        String code = "6901234567892";
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 320, 120);
        byte[] frame = new byte[bars.getWidth() * bars.getHeight()];
        for (int y = 0; y < bars.getHeight(); y++)
            for (int x = 0; x < bars.getWidth(); x++)
                frame[y * bars.getWidth() + x] = (byte) (bars.get(x, y) ? 0 : 255);
        activity.decode(frame, bars.getWidth(), bars.getHeight());

        TestSupport.idleUntil(activity::isFinishing, 10000);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        // "1": the server knows the code and sends the product; "2": the raw code comes back
        if ("1".equals(data.getStringExtra("returnCode"))) {
            assertEquals(code, ((GoodBean) data.getSerializableExtra("goodinfo")).getBarCode());
        } else {
            assertTrue("2".equals(data.getStringExtra("returnCode")));
            assertEquals(code, data.getStringExtra("inputCode"));
        }
    }
}
