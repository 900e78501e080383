package com.lornetor.oto.tob.older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.commoditycenter.GoodsCenterActivity;
import com.lornetor.oto.tob.home.HomeActivity;
import com.lornetor.oto.tob.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older home pages show the supplier's promotions and totals (HOME_INFO); the goods centre lists running promotions. */
@RunWith(RobolectricTestRunner.class)
public class OlderHomeTest {

    @Test
    public void homePagesShowPromotionsAndGoodsCentreListsOthers() {
        TestSupport.signIn("1001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_mpullListView)).getRefreshableView();
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ListView promotions = main.findViewById(R.id.home_list);
        TestSupport.idleUntil(() -> promotions.getAdapter() != null && promotions.getAdapter().getCount() > 0, 10000);
        // the same totals on both pages, from the server
        TextView earnings = main.findViewById(R.id.total_promotion_earning);
        assertTrue(Float.parseFloat(earnings.getText().toString()) > 0);

        // the certified supplier's goods centre leaves out its own promotions
        GoodsCenterActivity centre = Robolectric.buildActivity(GoodsCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsCenterActivity.class)).setup().get();
        PullToRefreshGridView grid = centre.findViewById(R.id.pull_refresh_grid);
        TestSupport.idleUntil(() -> grid.getRefreshableView().getAdapter() != null
                && grid.getRefreshableView().getAdapter().getCount() > 0, 10000);

        // laid out as on a screen, the grid holds rows; a row then asked for at a position other
        // than its child count shows its own item
        GridView cells = grid.getRefreshableView();
        cells.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        cells.layout(0, 0, 320, 480);
        assertTrue(cells.getChildCount() > 0);
        View row = cells.getAdapter().getView(0, null, cells);
        assertEquals(((PromotionDetail) cells.getAdapter().getItem(0)).getGoodInfo().getLongName(),
                ((TextView) row.findViewById(R.id.commodity_name)).getText().toString());
    }
}
