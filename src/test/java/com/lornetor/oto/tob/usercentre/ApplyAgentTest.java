/*
 * Starts as user 1001 on product 9001's page and opens the agent policy screen, then waits for the
 * stub to fill in the product title. From there the project row must open the poster screen, and
 * the more row must open a product grid with two items. Submit opens the apply form, already
 * filled with the licence name. An empty name is refused, a filled form succeeds, and the policy
 * screen closes as well. The same start intent then builds a new policy screen. Its submit now
 * leads to the applied screen, which shows the name and phone entered.
 */
package com.lornetor.oto.tob.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.commoditycenter.CommodityActivity;
import com.lornetor.oto.tob.mall.MallTestSupport;
import com.lornetor.oto.tob.usercenter.myproxy.AgentPolicyActivity;
import com.lornetor.oto.tob.usercenter.myproxy.ApplyAgentActivity;
import com.lornetor.oto.tob.usercenter.myproxy.ApplyedAgentActivity;
import com.lornetor.oto.tob.usercenter.myproxy.MoreProductActivity;
import com.lornetor.oto.tob.usercenter.myproxy.ProjectPosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * From a product's page, the agent policy of its project, its poster and the shop's products; a certified user
 * applies, and the project then shows the application.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplyAgentTest {

    @Test
    public void appliesToBeAnAgent() {
        TestSupport.signIn("1001");
        // from product 9001's page, 我要代理
        CommodityActivity page = MallTestSupport.productPage("9001");
        page.findViewById(R.id.btn_myProxy).performClick();
        // This intent is kept so the policy screen can be opened a second time after applying.
        Intent start = shadowOf(page).getNextStartedActivity();
        AgentPolicyActivity policy = Robolectric.buildActivity(AgentPolicyActivity.class, start).setup().get();
        TextView title = policy.findViewById(R.id.tvProductTitle);
        // The title arrives from the stub server, so the wait ends once it matches.
        TestSupport.idleUntil(() -> "城东手工挂面".equals(title.getText().toString()), 10000);

        policy.findViewById(R.id.llProject).performClick();
        assertEquals(ProjectPosterActivity.class.getName(), shadowOf(policy).getNextStartedActivity().getComponent().getClassName());
        policy.findViewById(R.id.llMoreAbout).performClick();
        Intent more = shadowOf(policy).getNextStartedActivity();
        MoreProductActivity products = Robolectric.buildActivity(MoreProductActivity.class, more).setup().get();
        PullToRefreshGridView grid = products.findViewById(R.id.prList_newGoodsLists);
        // The grid's adapter fills only after the reply, and the wait ends when it holds exactly
        // two products.
        TestSupport.idleUntil(() -> grid.getRefreshableView().getAdapter() != null
                && grid.getRefreshableView().getAdapter().getCount() == 2, 10000);

        // The next screen is not started during the click, so the test waits for a started
        // activity before reading it.
        policy.findViewById(R.id.tvAgentPolicySubmit).performClick();
        TestSupport.idleUntil(() -> shadowOf(policy).peekNextStartedActivity() != null, 10000);
        Intent form = shadowOf(policy).getNextStartedActivity();
        assertEquals(ApplyAgentActivity.class.getName(), form.getComponent().getClassName());
        ApplyAgentActivity apply = Robolectric.buildActivity(ApplyAgentActivity.class, form).setup().get();
        // The form opens with the licence name of user 1001 already filled in.
        assertEquals("鲜达批发商行", ((TextView) apply.findViewById(R.id.tvLicenseNameValue)).getText().toString());
        apply.findViewById(R.id.tvProxySubmit).performClick();
        // With the name empty, submit is refused with this toast, which is read without waiting.
        assertEquals("请填写您的真实姓名。", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etUserName)).setText("王鲜达");
        ((EditText) apply.findViewById(R.id.etUserPhone)).setText("13800000001");
        apply.findViewById(R.id.tvProxySubmit).performClick();
        // apply::isFinishing ends the wait when the form closes after a successful reply.
        TestSupport.idleUntil(apply::isFinishing, 10000);
        assertEquals("申请代理成功。", ShadowToast.getTextOfLatestToast());
        assertTrue(policy.isFinishing()); // the agentapplyed broadcast closes the policy page

        // Reusing start builds a fresh policy screen for the same product, and after applying its
        // submit must route elsewhere.
        AgentPolicyActivity again = Robolectric.buildActivity(AgentPolicyActivity.class, start).setup().get();
        TestSupport.idleUntil(() -> "城东手工挂面".equals(((TextView) again.findViewById(R.id.tvProductTitle)).getText().toString()), 10000);
        again.findViewById(R.id.tvAgentPolicySubmit).performClick();
        TestSupport.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 10000);
        Intent applied = shadowOf(again).getNextStartedActivity();
        // A product that already has an application leads to ApplyedAgentActivity rather than the
        // form.
        assertEquals(ApplyedAgentActivity.class.getName(), applied.getComponent().getClassName());
        ApplyedAgentActivity shown = Robolectric.buildActivity(ApplyedAgentActivity.class, applied).setup().get();
        // The applied screen shows the name and phone that the form submitted.
        assertEquals("王鲜达", ((TextView) shown.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("13800000001", ((TextView) shown.findViewById(R.id.tvUserPhone)).getText().toString());
    }
}
