/*
 * Exercises the order screens as user 1001 under Robolectric: ManageOrder's buyer tabs and seller
 * list, the order detail and shipping screens, and the review and logistics web pages. Each test
 * starts the next screen by hand from the intent the previous one recorded, and hands activity
 * results back with receiveResult. Robolectric's WebView runs no page scripts, so the tests post
 * what a page would post through TestSupport.post and then call the Java bridge registered as
 * androidFunction by reflection. The private helpers at the end wait for a tab's rows, find rows
 * by package id and unwrap the list's adapter.
 */
package com.lornetor.oto.tob.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.MyFahuoBean;
import com.lornetor.oto.tob.bean.MyOrderBean;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.libpull.PullToRefreshListView;
import com.lornetor.oto.tob.order.ChooseWuLiu;
import com.lornetor.oto.tob.order.InputTransPortNum;
import com.lornetor.oto.tob.order.InputTransPortNumWebActivity;
import com.lornetor.oto.tob.usercenter.ManageOrder;
import com.lornetor.oto.tob.usercenter.MyOrderDetail;
import com.lornetor.oto.tob.webview.CheckPostInfoWebview;
import com.lornetor.oto.tob.webview.CommentWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/** The buyer's orders by status, cancel and confirm receipt; the seller ships; a review; logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /** The tabs list orders by status; an unpaid order is cancelled, a shipped one confirmed received. */
    @Test
    public void listsByStatusCancelsAndConfirmsReceipt() {
        TestSupport.signIn("1001");
        ManageOrder activity = start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list)).getRefreshableView();

        // tab waits until every row has status 10 and hands back row 0 with its position set, so
        // getView below rebuilds that same row.
        MyOrderBean unpaid = tab(activity, list, R.id.two_tv, 10);
        View row = adapter(list).getView(unpaid.getPos(), null, list);
        assertEquals("取消订单", ((TextView) row.findViewById(R.id.cancel_check)).getText().toString());
        // The cancel only goes through after confirmDialog taps confirm on the dialog this click
        // opens; the wait below then needs the reloaded list to report -5 for the same package id.
        row.findViewById(R.id.cancel_check).performClick();
        confirmDialog();
        // back on the first tab, reloaded: the order is cancelled
        TestSupport.idleUntil(() -> status(list, unpaid.getOrderPackageId()) == -5, 10000);

        MyOrderBean shipped = tab(activity, list, R.id.four_tv, 40);
        row = adapter(list).getView(shipped.getPos(), null, list);
        assertEquals("确认收货入库", ((TextView) row.findViewById(R.id.tv_go_pay)).getText().toString());
        row.findViewById(R.id.tv_go_pay).performClick();
        confirmDialog();
        // peekNextStartedActivity lets the wait look for the review screen without consuming it;
        // getNextStartedActivity then takes it off the queue.
        ShadowActivity shadow = shadowOf(activity);
        TestSupport.idleUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        Intent review = shadow.getNextStartedActivity();
        assertEquals(CommentWebView.class.getName(), review.getComponent().getClassName());
        // The review page must receive this order's own evaluation_link, read from the bean before
        // the tap.
        assertEquals(shipped.getEvaluation_link(), review.getStringExtra("commentUrl"));

        // The five_tv tab must then list the same package with status 45, the value the test
        // expects once receipt is confirmed.
        activity.findViewById(R.id.five_tv).performClick();
        TestSupport.idleUntil(() -> status(list, shipped.getOrderPackageId()) == 45, 10000);
    }

    /** A tab tapped while another tab's orders are still on their way lists only its own orders. */
    @Test
    public void listsOnlyTheTabTappedLast() throws Exception {
        TestSupport.signIn("1001");
        ManageOrder activity = start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list)).getRefreshableView();
        // Two taps in a row: first_tv's request can still be unanswered when two_tv is tapped, so
        // a late first_tv reply could replace the list.
        activity.findViewById(R.id.first_tv).performClick();
        activity.findViewById(R.id.two_tv).performClick();
        // Waits for every outstanding reply, so whichever arrives last has already been applied
        // before the counts are compared.
        TestSupport.idleUntilAnswered();
        // The expected rows come straight from the server with the parameters of the status 10
        // tab, limit 10 and offset 0.
        JSONObject unpaid = new JSONObject(TestSupport.post(Urls.NEW_SHOUHUO_LIST, "user_id=1001&status=10&limit=10&offset=0&FromWhere=R"));
        assertEquals(unpaid.getJSONObject("stdclass").getJSONArray("list").length(), adapter(list).getCount());
        // Every row must carry status 10; a single row left from the first tab's reply fails here.
        for (int i = 0; i < adapter(list).getCount(); i++) assertEquals(10, ((MyOrderBean) adapter(list).getItem(i)).getStatus());
    }

    /** Paging: a tap on the load-more row does nothing; scrolled to it, the next page follows the first. */
    @Test
    public void loadsTheSecondPageAtTheFooter() throws Exception {
        TestSupport.signIn("1001");
        ManageOrder activity = start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.order_list)).getRefreshableView();
        // 1001 has 12 orders: a first page of 10 and the load-more row
        TestSupport.idleUntil(() -> adapter(list) != null && adapter(list).getCount() == 10 && list.getFooterViewsCount() == 1, 10000);
        // Position 10 is the load-more row, one past the orders at 0 to 9; tapping it must start
        // no screen.
        list.performItemClick(null, 10, 10);
        TestSupport.idleFor(300);
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());

        // Selecting position 10 brings the load-more row into view, checked below through
        // getLastVisiblePosition.
        list.setSelection(10);
        TestSupport.idleFor(300);
        assertEquals(10, list.getLastVisiblePosition());
        // The scroll listener is private in AbsListView, so it is read from its mOnScrollListener
        // field and told the scroll came to rest with SCROLL_STATE_IDLE; this ties the test to
        // that field name in the Android framework Robolectric loads.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 12 rows means the remaining two orders were appended after the first ten.
        TestSupport.idleUntil(() -> adapter(list).getCount() == 12, 10000);
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) ids.add(((MyOrderBean) adapter(list).getItem(i)).getOrderPackageId());
        // The set reaches 12 only if no package id repeats: had the second page repeated two
        // first-page orders, there would still be 12 rows but only 10 ids.
        assertEquals(12, ids.size());
    }

    /** The seller opens an order to ship, picks a courier, types the number; the list then shows it shipped. */
    @Test
    public void shipsAnOrderWithCourierAndNumber() {
        TestSupport.signIn("1001");
        ManageOrder activity = start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        // sellerList switches ManageOrder to its seller list and returns it once it has rows.
        ListView list = sellerList(activity);
        // toShip picks the first row whose package status is 20 or 25; the bean is kept so its ids
        // survive the list reloading later.
        int pos = toShip(list);
        MyFahuoBean bean = (MyFahuoBean) adapter(list).getItem(pos);
        // A null view is passed; the click reaches the list's item listener with position pos.
        list.performItemClick(null, pos, pos);
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);

        // The detail screen is built from the intent the list click recorded, and its tv_go_pay
        // must read 确认发货 for a package still to be shipped.
        MyOrderDetail detail = start(MyOrderDetail.class, shadowOf(activity).getNextStartedActivity());
        TextView ship = detail.findViewById(R.id.tv_go_pay);
        assertEquals("确认发货", ship.getText().toString());
        ship.performClick();
        // start fails on assertNotNull if the detail's click started no screen.
        InputTransPortNum input = start(InputTransPortNum.class, shadowOf(detail).getNextStartedActivity());

        input.findViewById(R.id.ll_checkCourierCompany).performClick();
        // The courier picker is started for a result, so its request is kept to route the
        // chooser's answer back below.
        ShadowActivity.IntentForResult pick = shadowOf(input).getNextStartedActivityForResult();
        ChooseWuLiu chooser = start(ChooseWuLiu.class, pick.intent);
        LinearLayout lists = chooser.findViewById(R.id.linearlayout);
        // Four children are expected; only the fourth is the full courier list, per the note on
        // the next line.
        TestSupport.idleUntil(() -> lists.getChildCount() == 4, 10000);
        ListView all = (ListView) lists.getChildAt(3); // 常用快递, its list, 全部快递, its list
        // Position 1 of the full list must be 中通快递, and choosing it must finish the chooser at
        // once.
        all.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        // The chooser's result intent goes back to InputTransPortNum as if the chooser had
        // returned, which fills trans_name.
        shadowOf(input).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("中通快递", ((EditText) input.findViewById(R.id.trans_name)).getText().toString());

        String number = "ZT7300012345";
        ((EditText) input.findViewById(R.id.et_trans_num)).setText(number);
        input.findViewById(R.id.commit_order_btn).performClick();
        // Committing must end with the input screen finishing before the seller list is checked.
        TestSupport.idleUntil(input::isFinishing, 10000);
        // the seller's list reloads on change.fahuo.order.status
        TestSupport.idleUntil(() -> sellerStatus(list, bean.getOrderPackageId()) == 40, 10000);
        // The express page served for the package must show both the courier and the typed number,
        // proving the server stored them.
        String page = TestSupport.get(Urls.HOST + "web/express?orderPackageId=" + bean.getOrderPackageId());
        assertTrue(page.contains("中通快递") && page.contains(number));
    }

    /** Web form: the row's button opens the shipping page; the page saves and calls successfulDelivery(). */
    @Test
    public void shipsThroughTheWebForm() throws Exception {
        TestSupport.signIn("1001");
        ManageOrder activity = start(ManageOrder.class, new Intent(RuntimeEnvironment.getApplication(), ManageOrder.class));
        ListView list = sellerList(activity);
        int pos = toShip(list);
        MyFahuoBean bean = (MyFahuoBean) adapter(list).getItem(pos);
        View row = adapter(list).getView(pos, null, list);
        assertEquals("确认发货出库", ((TextView) row.findViewById(R.id.tv_go_pay)).getText().toString());
        row.findViewById(R.id.tv_go_pay).performClick();

        // The row's button starts InputTransPortNumWebActivity directly, with no detail screen in
        // between.
        InputTransPortNumWebActivity web = start(InputTransPortNumWebActivity.class, shadowOf(activity).getNextStartedActivity());
        WebView webView = web.findViewById(R.id.webview_base);
        // The loaded URL must carry user 1001, provider 501 and both of the order's ids, in this
        // exact order.
        String url = Urls.WEB_INPUTTRANSPORTNUM_V3_6 + "UserId=1001&ProviderId=501&OrderPackageId="
                + bean.getOrderPackageId() + "&OrderId=" + bean.getOrderId();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // what the page's 确认发货 posts, then its call of the bridge
        JSONObject saved = new JSONObject(TestSupport.post(Urls.GO_SEND_PACKAGE, "provider_id=501&user_id=1001&orderId="
                + bean.getOrderId() + "&orderPackageId=" + bean.getOrderPackageId()
                + "&transportCost=10.00&remark=SF&expressName=" + enc("顺丰速运") + "&expressNo=SF20160312001"));
        // A status of 200 in the reply is what the test takes as saved before it calls the bridge.
        assertEquals(200, saved.getInt("status"));
        // getJavascriptInterface returns the object the screen registered as androidFunction; the
        // test holds it only as Object, so successfulDelivery is looked up by name.
        Object bridge = shadowOf(webView).getJavascriptInterface("androidFunction");
        bridge.getClass().getMethod("successfulDelivery").invoke(bridge);
        // The bridge call must finish the web screen, after which the seller list must show status
        // 40 for the package.
        assertTrue(web.isFinishing());
        TestSupport.idleUntil(() -> sellerStatus(list, bean.getOrderPackageId()) == 40, 10000);
    }

    /** The review page of a received order is loaded; the page's call when the review is saved closes it. */
    @Test
    public void storesAReview() throws Exception {
        TestSupport.signIn("1001");
        // firstOrder asks the server for the buyer's first order of status 45; its evaluation_link
        // and ids drive the rest of the test.
        JSONObject order = firstOrder(45);
        String link = order.getString("evaluation_link");
        CommentWebView activity = start(CommentWebView.class,
                new Intent(RuntimeEnvironment.getApplication(), CommentWebView.class).putExtra("commentUrl", link));
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        Object bridge = shadowOf(webView).getJavascriptInterface("androidFunction");
        // getCommentCode takes two ints, a String and a boolean; the order id and package id come
        // from the same server row.
        Method m = bridge.getClass().getMethod("getCommentCode", int.class, int.class, String.class, boolean.class);
        // setAccessible lets reflection call the method even if the bridge class is not public.
        m.setAccessible(true);
        // With an empty string and true, the screen must finish within the 5000 wait.
        m.invoke(bridge, order.getInt("orderId"), order.getInt("orderPackageId"), "", true);
        TestSupport.idleUntil(activity::isFinishing, 5000);
    }

    /** The logistics page of a shipped order is loaded. */
    @Test
    public void showsLogistics() throws Exception {
        TestSupport.signIn("1001");
        // express_link comes from the first order of status 40, the status the seller list shows
        // after shipping.
        String link = firstOrder(40).getString("express_link");
        CheckPostInfoWebview activity = start(CheckPostInfoWebview.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckPostInfoWebview.class).putExtra("postUrl", link));
        assertEquals(link, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // Besides loading postUrl unchanged, the screen must title itself 物流信息.
        assertEquals("物流信息", ((TextView) activity.findViewById(R.id.title)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // A null intent means the previous step started no screen; failing here names that cause
        // directly.
        assertNotNull(intent);
        // setup() takes the activity through create, start and resume, so its views exist when it
        // is returned.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Taps a status tab and waits for its orders; answers the first one. */
    private static MyOrderBean tab(ManageOrder activity, ListView list, int tabId, int status) {
        activity.findViewById(tabId).performClick();
        // Rows of the previously shown tab can still be listed right after the tap, so the wait
        // needs a non-empty list whose every row has the requested status, not just any rows.
        TestSupport.idleUntil(() -> {
            BaseAdapter a = adapter(list);
            if (a == null || a.getCount() == 0) return false;
            for (int i = 0; i < a.getCount(); i++) {
                if (((MyOrderBean) a.getItem(i)).getStatus() != status) return false;
            }
            return true;
        }, 10000);
        MyOrderBean bean = (MyOrderBean) adapter(list).getItem(0);
        // setPos(0) records the row's position on the bean so callers can rebuild that row with
        // getView.
        bean.setPos(0);
        return bean;
    }

    /**
     * Returns the status of the first buyer row with the given package id.
     */
    private static int status(ListView list, int packageId) {
        BaseAdapter a = adapter(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            MyOrderBean b = (MyOrderBean) a.getItem(i);
            if (b.getOrderPackageId() == packageId) return b.getStatus();
        }
        // Integer.MIN_VALUE stands for not listed; no compared status equals it, so a wait keeps
        // waiting while the package is absent or there is no adapter.
        return Integer.MIN_VALUE;
    }

    /** Waits for the 收货单 tab's orders, then opens 发货单 and waits for its orders. */
    private static ListView sellerList(ManageOrder activity) {
        // The buyer list is waited for first, so the switch to the seller list happens only once
        // the buyer tab has rows.
        ListView buyer = ((PullToRefreshListView) activity.findViewById(R.id.order_list)).getRefreshableView();
        TestSupport.idleUntil(() -> adapter(buyer) != null && adapter(buyer).getCount() > 0, 10000);
        activity.findViewById(R.id.fahuo_order).performClick();
        TestSupport.idleUntil(() -> {
            // fahuo_list is looked up on each check because it may not exist until the seller view
            // appears; the null check covers that.
            ListView l = activity.findViewById(R.id.fahuo_list);
            return l != null && adapter(l) != null && adapter(l).getCount() > 0;
        }, 10000);
        return activity.findViewById(R.id.fahuo_list);
    }

    private static int toShip(ListView list) {
        BaseAdapter a = adapter(list);
        for (int i = 0; i < a.getCount(); i++) {
            int s = ((MyFahuoBean) a.getItem(i)).getOrderPackageStatus();
            // 20 and 25 are the statuses the test treats as still to be shipped; the first such
            // row wins.
            if (s == 20 || s == 25) return i;
        }
        // Without a shippable row the test fails with this message instead of getting an index.
        throw new AssertionError("no order to ship");
    }

    /**
     * Same lookup as status, but over seller beans and their package status, with the same
     * MIN_VALUE for not found.
     */
    private static int sellerStatus(ListView list, int packageId) {
        BaseAdapter a = adapter(list);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            MyFahuoBean b = (MyFahuoBean) a.getItem(i);
            if (b.getOrderPackageId() == packageId) return b.getOrderPackageStatus();
        }
        return Integer.MIN_VALUE;
    }

    private static BaseAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // With a header or footer added, ListView wraps its adapter in a HeaderViewListAdapter
        // whose count includes those rows: ten orders and the load-more row give 11 there but 10
        // from the wrapped adapter, which is what the tests count.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        // A list with no adapter yields null here, which is why callers test for null before
        // counting.
        return (BaseAdapter) a;
    }

    private static void confirmDialog() {
        // Precondition: a dialog was shown, and the latest one is the confirmation holding
        // confirm_add.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.confirm_add).performClick();
    }

    /** The buyer's first order of a status, as the list call answers it. */
    private static JSONObject firstOrder(int status) throws Exception {
        // Uses the same request as the status tabs: user 1001, limit 10, offset 0.
        JSONObject r = new JSONObject(TestSupport.post(Urls.NEW_SHOUHUO_LIST,
                "user_id=1001&status=" + status + "&limit=10&offset=0&FromWhere=R"));
        JSONArray list = r.getJSONObject("stdclass").getJSONArray("list");
        // An empty list fails here instead of with a JSON index error.
        assertTrue(list.length() > 0);
        return list.getJSONObject(0);
    }

    private static String enc(String s) throws Exception {
        // Encodes in UTF-8 so the Chinese courier name survives inside the urlencoded form body.
        return URLEncoder.encode(s, "UTF-8");
    }
}
