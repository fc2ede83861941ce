/*
 * Checks the push path from message to screen: the messaging service is fed RemoteMessages built
 * from a Bundle, the shadow NotificationManager shows what was posted, and the notification's
 * saved content intent is replayed through Deeplinking to MyBSNL. Reading the inbox afterwards
 * shows what the app reported back to the stub server for the shown message.
 */
package com.branovo.mybsnl.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import app.core.DeeplinkHandler;

import com.branovo.mybsnl.activities.Deeplinking;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.modules.inbox.InboxFragment;
import com.branovo.mybsnl.modules.transactionhistory.TransactionHistoryFragment;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    AppRun run;

    @Before
    public void start() {
        run = AppRun.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** What the device hands the app's messaging service: the sender and the data of a push message. */
    static RemoteMessage message(String from) {
        // Every field sits in the data Bundle, with the sender under from, so the two messages
        // below differ only in their sender.
        Bundle data = new Bundle();
        data.putString("from", from);
        data.putString("title", "Payment successful");
        data.putString("message", "Rs 199 paid for 9400000001");
        data.putString("type", "image");
        data.putString("imagepath", "android.resource://com.solletor.bsnl.selfcare/drawable/app_rating");
        data.putString("transid", "T1000001");
        data.putString("url", "transhistory");
        return new RemoteMessage(data);
    }

    /** A message from another sender is dropped; the sender's shows with its image, is reported read, and its tap opens its page. */
    @Test
    public void pushFromTheSenderShowsReportsReadAndATapRoutesIt() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        // This sender is expected to produce nothing; the settle gives any background work time to
        // post a notification before the count is checked.
        service.onMessageReceived(message("999999999999"));
        run.settle(500);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(message("100000000018"));
        // A longer settle than for the dropped message, leaving time for the image named by
        // imagepath, which the EXTRA_PICTURE assert below requires.
        run.settle(1500);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Payment successful", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNotNull(shown.get(0).extras.get(Notification.EXTRA_PICTURE));

        // The saved intent is the one wrapped in the PendingIntent, so launching Deeplinking with
        // it replays a tap on the notification.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(Deeplinking.class, tap).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyBSNL.class.getName(), next.getComponent().getClassName());
        // Delivered to the signed-in home instead of building a new activity, so AppRun's current
        // stays home and screen() reads its navigation host.
        home.onNewIntent(next);
        run.settle(1000);
        assertTrue(run.screen() instanceof TransactionHistoryFragment);

        // the message was reported read: the inbox shows it viewed
        DeeplinkHandler.getInstance().openScreen(home, "inbox");
        run.settle(1000);
        JSONArray inbox = ((InboxFragment) run.screen()).notifications;
        // Starts empty so that a missing transactionid entry fails the assert with an empty status
        // rather than an exception; the last matching row wins.
        String status = "";
        for (int i = 0; i < inbox.length(); i++) {
            if (inbox.optJSONObject(i).optString("transactionid").equals("T1000001")) status = inbox.optJSONObject(i).optString("status");
        }
        assertEquals("V", status);
    }
}
