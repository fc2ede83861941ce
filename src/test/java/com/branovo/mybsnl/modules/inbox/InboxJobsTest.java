/*
 * These tests cover the inbox opened from the toolbar bell: opening a message marks it viewed, it
 * can be marked unread, it can be deleted and restored, a payment message opens its transaction
 * status, and the whole inbox can be deleted. The helpers read the fragment's notifications JSON
 * array to find a message's position and its status, and they tap rows through the list's view
 * holders. Every action is followed by settle so that server replies are applied. One test points
 * the list endpoint at an address that fails, to show the failure layout and its Refresh.
 */
package com.branovo.mybsnl.modules.inbox;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.InboxAdapter;

import app.core.ApiEndpoints;

import com.branovo.mybsnl.activities.MyBSNL;
import com.solletor.bsnl.selfcare.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.AppRun;

@RunWith(RobolectricTestRunner.class)
public class InboxJobsTest {
    AppRun run;

    @Before
    public void start() {
        run = AppRun.start();
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Both toolbar slots are checked in order, and the first slot whose tag equals any of the
     * given drawables is clicked. The drawable is boxed with Integer.valueOf because the tag is an
     * Object. If no slot matches, the test fails.
     */
    static void tapToolbar(MyBSNL home, int... drawables) {
        for (int id : new int[]{R.id.iv1, R.id.iv2}) {
            for (int drawable : drawables) {
                if (Integer.valueOf(drawable).equals(home.findViewById(id).getTag())) {
                    home.findViewById(id).performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no such toolbar icon");
    }

    void tapInDialog(MyBSNL home, int id) {
        // Only the newest dialog that has a view is tapped; the settle afterwards lets the
        // action's server call finish.
        List<Fragment> shown = home.getSupportFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof DialogFragment && shown.get(i).getView() != null) {
                shown.get(i).getView().findViewById(id).performClick();
                run.settle(1000);
                return;
            }
        }
        throw new AssertionError("no dialog");
    }

    /** Taps the part (0: the row itself) of the row that shows the message with this title. */
    void tapRow(InboxFragment inbox, String title, int part) {
        // The array index is used as the adapter position, so the list is taken to be in the same
        // order as notifications. Only the first message with the title is used.
        for (int i = 0; i < inbox.notifications.length(); i++) {
            if (inbox.notifications.optJSONObject(i).optString("title").equals(title)) {
                RecyclerView list = inbox.recyclerView.recyclerView;
                // Scrolling first is needed because findViewHolderForAdapterPosition returns null
                // for a row that is not laid out.
                list.scrollToPosition(i);
                run.settle(200);
                View item = list.findViewHolderForAdapterPosition(i).itemView;
                View target = part == 0 ? ((InboxAdapter.InboxHolder) list.findViewHolderForAdapterPosition(i)).itemLayout : item.findViewById(part);
                target.performClick();
                run.settle(1000);
                return;
            }
        }
        throw new AssertionError("no message " + title + " in " + inbox.notifications);
    }

    /**
     * The helper returns "gone" when no message has the title, which is how the tests check that a
     * message was deleted.
     */
    static String status(InboxFragment inbox, String title) {
        for (int i = 0; i < inbox.notifications.length(); i++) {
            if (inbox.notifications.optJSONObject(i).optString("title").equals(title)) return inbox.notifications.optJSONObject(i).optString("status");
        }
        return "gone";
    }

    /** Open (viewed), mark unread, delete and Undo, a payment message opens its transaction status, delete all. */
    @Test
    public void inboxOpensMarksDeletesUndoesAndDeletesAll() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        // The bell is found whether it shows the plain icon or the red-dot icon.
        tapToolbar(home, R.drawable.ic_bell_black, R.drawable.ic_notification_red_dot);
        run.settle(1000);
        InboxFragment inbox = (InboxFragment) run.screen();
        assertEquals(4, inbox.notifications.length());
        tapRow(inbox, "Welcome", 0);
        // The refresh reloads the list, so the status checked next is the one the server saved
        // after the open.
        inbox.recyclerView.swipeRefreshCallback.onRefresh();
        run.settle(1000);
        assertEquals("V", status(inbox, "Welcome"));
        tapRow(inbox, "Welcome", R.id.layoutUnread);
        assertEquals("U", status(inbox, "Welcome"));

        tapRow(inbox, "Welcome", R.id.layoutDelete);
        // Deleting asks for confirmation; once OK is tapped the row is gone until Undo is used.
        tapInDialog(home, R.id.btnOk);
        assertEquals("gone", status(inbox, "Welcome"));
        // The snackbar's Undo restores the message with its earlier unread status.
        assertEquals("Undo", home.snackbar.view.getAction().getText().toString());
        home.snackbar.view.getAction().performClick();
        run.settle(1000);
        assertEquals("U", status(inbox, "Welcome"));

        tapRow(inbox, "Payment failed", 0);
        // The screen class is compared by simple name, since TransactionStatus is not imported
        // here.
        assertEquals("TransactionStatus", run.screen().getClass().getSimpleName());
        home.onBackPressed();
        run.settle(1000);
        // The inbox is looked up again after going back, because the fragment shown may be a new
        // instance.
        inbox = (InboxFragment) run.screen();
        tapToolbar(home, R.drawable.ic_delete_black);
        run.settle(500);
        tapInDialog(home, R.id.btnOk);
        assertEquals(0, inbox.notifications.length());
        // With every message deleted, the empty view shows in place of the list.
        assertEquals(View.VISIBLE, inbox.recyclerView.noRecordView.getVisibility());
        assertEquals("Your inbox is empty.", ((TextView) inbox.recyclerView.noRecordView.findViewById(R.id.tvNoRecord)).getText().toString());
    }

    /** A list load that fails (the network cut for that one call) shows the failure layout; its Refresh loads the list. */
    @Test
    public void inboxRetriesAFailedLoad() {
        MyBSNL home = run.signIn("9400000001", "Asha@1234");
        // ApiEndpoints is a singleton, so changing its properties reroutes every later request to
        // that endpoint; the original URL is kept so it can be put back.
        java.util.Properties endpoints = ApiEndpoints.getInstance().endpoints;
        String list = endpoints.getProperty("notificationlist");
        // The list endpoint is pointed at a local address where the request fails, so only this
        // one load fails.
        endpoints.setProperty("notificationlist", "http://127.0.0.1:1/api/v2/notifications/list");
        tapToolbar(home, R.drawable.ic_bell_black, R.drawable.ic_notification_red_dot);
        run.settle(2000);
        InboxFragment inbox = (InboxFragment) run.screen();
        assertEquals(View.VISIBLE, inbox.failureLayout.getVisibility());
        // The endpoint is restored before Refresh, so the retry reaches the server and loads all
        // four messages.
        endpoints.setProperty("notificationlist", list);
        inbox.failureLayout.findViewById(R.id.btnRefresh).performClick();
        run.settle(1000);
        assertEquals(View.GONE, inbox.failureLayout.getVisibility());
        assertEquals(4, inbox.notifications.length());
    }
}
