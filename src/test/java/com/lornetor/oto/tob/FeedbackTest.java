/*
 * Drives MyFeedbackActivity as signed-in user 1001 through a live list. It waits for the first
 * load, taps submit with nothing typed and checks the toast, then submits a text and waits for the
 * row count to rise by one.
 */
package com.lornetor.oto.tob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lornetor.oto.tob.adapter.FeedBackListAdapter;
import com.lornetor.oto.tob.bean.FeedBackModel;
import com.lornetor.oto.tob.usercenter.MyFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user's feedback is listed from the server; an empty text is refused; a text sent shows in the list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void listsRefusesEmptyAndSendsFeedback() {
        TestSupport.signIn("1001");
        MyFeedbackActivity activity = Robolectric.buildActivity(MyFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFeedbackActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.llfeeds);
        // Waits up to 10 seconds for the first load, so before is a nonzero count taken after the
        // list has filled.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0, 10000);
        int before = list.getAdapter().getCount();

        activity.findViewById(R.id.btnSubmit).performClick();
        // Nothing has been typed yet, so the latest toast must be the input-hint string.
        assertEquals(activity.getString(R.string.text_Feedback_inputHint), ShadowToast.getTextOfLatestToast());

        String text = "发货能否再快一些";
        ((EditText) activity.findViewById(R.id.etFeedBackContent)).setText(text);
        activity.findViewById(R.id.btnSubmit).performClick();
        // Example: 3 rows before means this wait ends once the adapter holds 4.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == before + 1, 10000);
        // The new entry is expected at row 0, so the list must show the newest feedback first.
        // Using contains rather than equals lets the shown content carry extra text around the
        // typed words.
        FeedBackModel newest = (FeedBackModel) ((FeedBackListAdapter) list.getAdapter()).getItem(0);
        assertTrue(newest.getContent().contains(text));
    }
}
