/*
 * Runs one of two inbox actions chosen by kind. Any kind other than 0 acts as the retry button,
 * not only kind 1.
 */
package listeners;

import android.view.View;

import com.branovo.mybsnl.modules.inbox.InboxFragment;

/**
 * Inbox actions. Kind 0 is the Undo of the "message deleted" bar: the deleted message is set
 * back to unread. Kind 1 is the retry button of a failed list load.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final InboxFragment fragment;
    public final int kind;

    public ToolbarClickListener(InboxFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            // Undo needs the message the bar was shown for. With no selected item the tap does
            // nothing, not even the analytics event.
            if (fragment.selectedItem != null) {
                fragment.activity.trackEvent("Inbox Clicks", "Undo");
                fragment.pendingAction = "U";
                fragment.deleteNotification(fragment.selectedItem.optString("transactionid"), "U");
            }
        } else {
            // The failure view is hidden and the list shown before loadNotifications(false) starts
            // the reload, so the list is visible again even while that request is pending.
            fragment.failureLayout.setVisibility(View.GONE);
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.loadNotifications(false);
        }
    }
}
