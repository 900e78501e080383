/*
 * Checks the two ways the scan screen returns a code for supplier 1001. A synthetic camera frame
 * holding an EAN-13 barcode is passed to decode, and the screen must finish with returnCode 1 and
 * the stored GoodBean for that code. A code typed into the manual entry dialog must finish it with
 * returnCode 2 and the typed text.
 */
package com.lornetor.oto.tob.products;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.commoditymanagement.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A preview frame holding a stored product's barcode is decoded and looked up, and the scan screen hands the
 * product back; a code typed in the manual entry comes back as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanBarcodeTest {

    /**
     * Each call builds a new scan screen through its full setup.
     */
    private static ScannerActivity open() {
        return Robolectric.buildActivity(ScannerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class)).setup().get();
    }

    @Test
    public void decodesAFrameAndReturnsTheStoredProduct() {
        TestSupport.signIn("1001");
        ScannerActivity activity = open();

        // a landscape luminance frame as the camera gives it: the barcode lies across the frame
        String code = "6901234567892";
        // Encodes the 13-digit code into a bit matrix asked for at 320 by 120. The real size is
        // read back below rather than assumed.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 320, 120);
        byte[] frame = new byte[bars.getWidth() * bars.getHeight()];
        // Rows are laid one after another, so pixel (x, y) goes to y * width + x; in a 320-wide
        // matrix, (5, 2) lands at 645. A set bit becomes 0 (dark) and a clear one 255 (bright).
        for (int y = 0; y < bars.getHeight(); y++)
            for (int x = 0; x < bars.getWidth(); x++)
                frame[y * bars.getWidth() + x] = (byte) (bars.get(x, y) ? 0 : 255);
        // decode is called directly with the frame and its size, so no camera is involved.
        activity.decode(frame, bars.getWidth(), bars.getHeight());

        TestSupport.idleUntil(activity::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // returnCode "1" marks a decoded scan, while the manual path below gives "2".
        assertEquals("1", data.getStringExtra("returnCode"));
        GoodBean good = (GoodBean) data.getSerializableExtra("goodinfo");
        // The returned product must carry the barcode that was drawn into the frame.
        assertEquals(code, good.getBarCode());
        assertEquals("可口可乐 碳酸饮料", good.getLongName());
    }

    @Test
    public void returnsAManualCode() {
        TestSupport.signIn("1001");
        ScannerActivity activity = open();
        // The top-bar action opens the manual entry dialog, which is then read back as the latest
        // dialog shown.
        activity.findViewById(R.id.tv_bianji).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_code)).setText("6909999999999");
        dialog.findViewById(R.id.button_eidtcode_confirm).performClick();

        // No wait comes before this check: confirming the dialog is expected to set the result at
        // once.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("2", data.getStringExtra("returnCode"));
        assertEquals("6909999999999", data.getStringExtra("inputCode"));
    }
}
