/*
 * Signs in as user 1001, opens the invite list and waits for the stub server's rows to load, then
 * checks the name and certification state of the first invited merchant. The top button must then
 * start the join page. The link on that page is the invite base URL with the signed-in user id
 * appended.
 */
package com.lornetor.oto.tob.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornetor.oto.tob.R;
import com.lornetor.oto.tob.TestSupport;
import com.lornetor.oto.tob.bean.InviteProviderInfo;
import com.lornetor.oto.tob.finals.Urls;
import com.lornetor.oto.tob.usercenter.InviteJoinActivity;
import com.lornetor.oto.tob.usercenter.MyInviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The merchants the user invited, and the invitation link, a page the server serves. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void listsTheInvitedAndShowsTheLink() throws Exception {
        Context app = TestSupport.signIn("1001");
        // setup() takes the activity through create, start and resume, so its first list request
        // is sent here.
        MyInviteActivity invites = Robolectric.buildActivity(MyInviteActivity.class,
                new Intent(app, MyInviteActivity.class)).setup().get();
        ListView list = ((PullToRefreshListView) invites.findViewById(R.id.my_invite_pullList)).getRefreshableView();
        // The adapter can be null or empty until the reply is handled on the main looper, so the
        // test waits up to 10000 ms for at least one row.
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        InviteProviderInfo first = null;
        // The rows are scanned for the first item that is an InviteProviderInfo, and any row of
        // another type is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof InviteProviderInfo) {
                first = (InviteProviderInfo) list.getAdapter().getItem(i);
                break;
            }
        }
        assertEquals("新用户", first.getNickName());
        assertEquals("未认证", first.getCheckResult());

        invites.findViewById(R.id.top_goodscenter_ibtn).performClick();
        Intent join = shadowOf(invites).getNextStartedActivity();
        assertEquals(InviteJoinActivity.class.getName(), join.getComponent().getClassName());
        InviteJoinActivity page = Robolectric.buildActivity(InviteJoinActivity.class, join).setup().get();
        String link = ((TextView) page.findViewById(R.id.invite_join_link_text)).getText().toString();
        // With user 1001 signed in, the expected text is Urls.INVITE_JOIN followed by "1001".
        assertEquals(Urls.INVITE_JOIN + "1001", link);
    }
}
