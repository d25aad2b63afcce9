/*
 * Covers the two screens the push service opens. PushActivity reads its "body" extra as JSON and,
 * for a valid message, starts MainTabhost and finishes. LockMessageActivity opens the home screen
 * when its text is tapped. A body that is not JSON leaves the push screen open and starts nothing.
 */
package com.elrania.credit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elrania.credit.activity.LockMessageActivity;
import com.elrania.credit.activity.MainTabhost;
import com.elrania.credit.push.PushActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens the push service opens — a tapped notification, and a message over the lock screen. */
public class PushTest extends AppTestBase {

    @Test
    public void tappedNotificationAndLockScreenMessageOpenTheHome() throws Exception {
        loginAs("agent01");
        // The body carries msg_id, a title and an extra with orderId o1 in the JSON shape the push
        // screen parses.
        PushActivity push = start(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("body", "{\"msg_id\":\"u1\",\"body\":{\"title\":\"审批通过\"},\"extra\":{\"orderId\":\"o1\"}}"));
        follow(push, MainTabhost.class);
        assertTrue(push.isFinishing());

        LockMessageActivity lock = start(LockMessageActivity.class);
        click(lock, R.id.tv);
        follow(lock, MainTabhost.class);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aBodyThatIsNotJsonLeavesThePushScreenOpen() {
        PushActivity push = start(PushActivity.class, new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("body", "审批通过"));
        // A null next started activity means the bad body started nothing, not even the home
        // screen.
        assertNull(shadowOf(push).getNextStartedActivity());
        assertFalse(push.isFinishing());
    }
}
