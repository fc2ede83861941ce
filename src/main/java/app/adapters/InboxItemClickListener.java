/*
 * Forwards a tap on an inbox row area to the adapter's shared click listener, after resetting that
 * row's swipe menu. Every actionType value takes the same two steps. The forwarded view is the
 * tapped layout, whose tag holds the row index.
 */
package app.adapters;

import android.view.View;

public final class InboxItemClickListener implements View.OnClickListener {

    public final InboxAdapter.InboxHolder holder;
    public final InboxAdapter adapter;
    public final int actionType;

    public InboxItemClickListener(InboxAdapter inboxAdapter, InboxAdapter.InboxHolder inboxHolder, int i) {
        actionType = i;
        adapter = inboxAdapter;
        holder = inboxHolder;
    }

    @Override
    public void onClick(View view) {
        switch (actionType) {
            case 0 -> {
                holder.swipeMenu.resetStatus();
                adapter.clickListener.onClick(view);
            }
            case 1 -> {
                holder.swipeMenu.resetStatus();
                adapter.clickListener.onClick(view);
            }
            default -> {
                holder.swipeMenu.resetStatus();
                adapter.clickListener.onClick(view);
            }
        }
    }
}
