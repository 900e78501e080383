package com.lornetor.oto.tob.promotions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lornetor.oto.tob.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/** Shared steps of the promotion tests: a picker opened for a result, a date picked. */
final class PromotionSteps {

    private PromotionSteps() {
    }

    /** Opens the activity `from` just started for a result, acts on it until it finishes, and hands its result back. */
    static <T extends Activity> void pick(Activity from, Class<T> cls, Consumer<T> act) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(cls, started.intent).setup().get();
        act.accept(picker);
        TestSupport.idleUntil(picker::isFinishing, 10000);
        shadowOf(from).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Clicks a date row and sets the date in the picker dialog it opens. */
    static void pickDate(Activity on, int rowId, int year, int month, int day) {
        on.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
