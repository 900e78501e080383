/*
 * Opens the ally screen under Robolectric and checks that each of the three levels counts one
 * ally. The second level opens a details list with its one ally. Typing an unmatched name into the
 * search box inside that list must empty it. The allies helper unwraps the list's header adapter
 * for these checks.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.AllyDetailsModel;
import com.lornetor.oto.tob.usercenter.MyAllyActivity;
import com.lornetor.oto.tob.usercenter.MyAllyDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The allies counted on three levels; a level lists its allies and the search box filters them. */
@RunWith(RobolectricTestRunner.class)
public class AllyTest {

    @Test
    public void countsThreeLevelsAndListsOne() {
        Context app = TestSupport.signIn("1001");
        MyAllyActivity allies = Robolectric.buildActivity(MyAllyActivity.class,
                new Intent(app, MyAllyActivity.class)).setup().get();
        TextView third = allies.findViewById(R.id.tv_three_ally_count);
        // Waits until the third-level count has text, then reads all three counts.
        TestSupport.idleUntil(() -> third.getText().length() > 0, 10000);
        assertEquals("1人", ((TextView) allies.findViewById(R.id.tv_first_ally_count)).getText().toString());
        assertEquals("1人", ((TextView) allies.findViewById(R.id.tv_second_ally_count)).getText().toString());
        assertEquals("1人", third.getText().toString());

        allies.findViewById(R.id.rl_second_ally).performClick();
        Intent level2 = shadowOf(allies).getNextStartedActivity();
        assertEquals(MyAllyDetailsActivity.class.getName(), level2.getComponent().getClassName());
        MyAllyDetailsActivity details = Robolectric.buildActivity(MyAllyDetailsActivity.class, level2).setup().get();
        ListView list = details.findViewById(R.id.alliesListView);
        // The wait needs a set adapter holding exactly one ally.
        TestSupport.idleUntil(() -> allies(list) != null && allies(list).getCount() == 1, 10000);
        AllyDetailsModel ally = (AllyDetailsModel) allies(list).getItem(0);
        assertEquals("城东运营", ally.getUserName());
        // The name and provider type must match the stub's single second-level ally.
        assertEquals("城市运营商", ally.getProviderType());

        ((EditText) list.findViewById(R.id.ed_search_ally)).setText("没有这个人");
        // The search box is found through the list itself. An unmatched name filters the list down
        // to 0 rows.
        TestSupport.idleUntil(() -> allies(list).getCount() == 0, 10000);
    }

    /**
     * Returns null before an adapter is set, and otherwise returns the adapter that the list's
     * header adapter wraps.
     */
    private static ListAdapter allies(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
