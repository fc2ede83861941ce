/*
 * Runs the inbox list screen: it requests notifications, shows them sorted, and lets the user
 * delete one, delete all, mark one unread, or open one. Every server call reports back to
 * onResponse or onError with a request code: 1 loads the list, 2 is the unread update, 3 is a
 * single delete or status change, and 4 is delete-all. A response with status "0" is routed by
 * that code, and codes 2, 3 and 4 all end by reloading the list. The fields notifications,
 * selectedPosition and pendingAction are state shared between a click, the dialog callback that
 * may follow it and the later response.
 */
package com.branovo.mybsnl.modules.inbox;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.activities.LoginActivity;
import com.branovo.mybsnl.activities.MyBSNL;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.topsnackbar.TopSnackbar;
import com.branovo.mybsnl.modules.BaseFragment;

import app.adapters.InboxAdapter;
import comparators.NotificationComparator;
import app.core.DashboardApi;
import app.core.StringResolver;
import app.callbacks.DialogCallback;
import app.download.ApiRequest;
import listeners.ToolbarClickListener;
import snackbar.SnackbarClickListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxFragment extends BaseFragment implements View.OnClickListener, DialogCallback, CustomRecyclerview.SwipeRefreshCallback {

    /**
     * Passed to ToolbarClickListener as the type for the undo snackbar; onError passes 1 for the
     * refresh button.
     */
    public static final int DEFAULT_TYPE = 0;
    public RelativeLayout failureLayout;
    public CustomRecyclerview recyclerView;
    public InboxAdapter adapter;
    /**
     * Indexed by adapter position in onClick; after a load it holds adapter.items, or a fresh
     * empty array when there is nothing to show.
     */
    public JSONArray notifications = new JSONArray();
    public int selectedPosition = -1;
    public JSONObject selectedItem;
    /**
     * Holds the last action sent: "D" delete, "U" unread, "V" viewed; only "D" makes the code-3
     * response show the undo snackbar.
     */
    public String pendingAction = "";
    /**
     * Remembered so the same right icon returns when the view is recreated or unhidden: the delete
     * icon while the list has items, -1 otherwise.
     */
    public int toolbarIcon = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setToolbar(toolbarIcon);
        recyclerView = view.findViewById(R.id.rvInbox);
        failureLayout = view.findViewById(R.id.rlApiFailure);
        recyclerView.setSwipeRefreshCallBack(this);
        adapter = new InboxAdapter(activity);
        recyclerView.setAdapter(adapter);
        // Routes clicks from the item views to onClick, which reads the position from each view's
        // Integer tag.
        adapter.clickListener = this;
        loadNotifications(false);
    }

    @Override
    public void onRefresh() {
        loadNotifications(false);
        // Clears the pull-to-refresh indicator straight after the request is sent, not when its
        // response arrives.
        recyclerView.setRefreshState(false, true);
    }

    public void loadNotifications(boolean hideLoader) {
        final MyBSNL activity = this.activity;
        try {
            // With hideLoader true no loader is shown; only the code-2 response uses this, for a
            // quiet reload.
            ApiRequest p = new ApiRequest(activity, this);
            if (hideLoader) {
                p.showLoader = false;
            }
            p.execute(1, "notificationlist", "{}");
        } catch (Exception e) {
        }
    }

    public void deleteNotification(String id, String status) {
        // An empty id sends nothing, so no code-3 response and no snackbar follow.
        if (!TextUtils.isEmpty(id)) {
            MyBSNL activity = this.activity;
            try {
                JSONObject postData = new JSONObject();
                postData.put("action", "update");
                postData.put("id", id);
                postData.put("status", status);
                new ApiRequest(activity, this).execute(3, "notificationdelete", postData.toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onPositive(int buttonType, Object data) {
        try {
            // buttonType is the type given to showAlertDialog: 1 comes from the delete-all dialog,
            // and 3 from the single-delete dialog, whose data is the {"id": ...} object built in
            // onClick.
            if (buttonType == 1) {
                new ApiRequest(activity, this).execute(4, "notificationsdeleteall", "{}");
            } else if (buttonType == 3) {
                JSONObject jsonObject = (JSONObject) data;
                // Set before the request so that the code-3 response shows the undo snackbar.
                pendingAction = "D";
                deleteNotification(jsonObject.optString("id"), pendingAction);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Inbox Screen");
        activity.showPageNotifications("inbox");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setToolbar(toolbarIcon);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.fetchNotificationStatus();
    }

    public void showDeleteAllDialog() {
        int type;
        String button;
        String buttonColor = "";
        String title;
        String msg;
        title = "";
        // With no items the dialog gets type -1, which onPositive ignores, and the title stays
        // empty.
        if (notifications.length() > 0) {
            button = StringResolver.getInstance().getString(activity, "_delete_all", R.string._delete_all);
            type = 1;
            title = StringResolver.getInstance().getString(activity, "deleteall", R.string.deleteall);
            msg = StringResolver.getInstance().getString(activity, "oydamycui", R.string.oydamycui);
        } else {
            button = StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt);
            msg = StringResolver.getInstance().getString(activity, "yiie", R.string.yiie);
            type = -1;
        }
        activity.showAlertDialog(R.drawable.ic_confirmation, title, msg, type, button, buttonColor, this, null, true);
    }

    public void showNotifications(JSONArray dtls) {
        try {
            JSONArray tmpArr;
            int i;
            if (adapter == null) {
                adapter = new InboxAdapter(activity);
                recyclerView.setAdapter(adapter);
            }

            // Drop entries that are not notification messages before adding the new ones
            if (adapter.items.length() > 0) {
                // Walking backwards keeps the indices still to be checked valid while entries are
                // removed.
                for (i = adapter.items.length() - 1; i >= 0; i--) {
                    if (!adapter.items.getJSONObject(i).has("msg_type")) {
                        adapter.items.remove(i);
                    }
                }
            }

            // New entries go after those that kept their msg_type; a null dtls, which optJSONArray
            // returns when data is not an array, throws and the outer catch leaves the screen as
            // it was.
            for (i = 0; i < dtls.length(); i++) {
                adapter.items.put(dtls.getJSONObject(i));
            }

            if (adapter.items.length() > 0) {
                JSONArray items = adapter.items;
                try {
                    tmpArr = new JSONArray();
                    // JSONArray cannot sort itself, so the items are copied into a list, sorted
                    // with NotificationComparator and copied back in order.
                    ArrayList<JSONObject> list = new ArrayList<>();
                    for (i = 0; i < items.length(); i++) {
                        list.add(items.getJSONObject(i));
                    }
                    Collections.sort(list, NotificationComparator.INSTANCE);
                    for (i = 0; i < items.length(); i++) {
                        tmpArr.put(list.get(i));
                    }
                } catch (Exception e) {
                    // Any entry that is not an object throws, and the whole sorted result becomes
                    // empty.
                    tmpArr = new JSONArray();
                }
                adapter.setItems(tmpArr);
                // Takes whatever adapter.items holds after setItems, so onClick indexes the same
                // data the adapter shows.
                notifications = adapter.items;
                // The assignment inside the call stores the icon for onHiddenChanged and
                // onViewCreated.
                setToolbar(toolbarIcon = R.drawable.ic_delete_black);
                return;
            }

            notifications = new JSONArray();
            recyclerView.setNoRecordImage(R.drawable.ic_emptyinbox_illustration);
            recyclerView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity, "yiie", R.string.yiie)});
            adapter.setItems(notifications);
            setToolbar(toolbarIcon = -1);
        } catch (Exception e) {
        }
    }

    public void showDeletedSnackbar() {
        MyBSNL activity = this.activity;
        ToolbarClickListener ucl = new ToolbarClickListener(this, DEFAULT_TYPE);
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        View child = parent.getChildAt(0);
        // An undo snackbar already on screen is dismissed first, so the new one replaces it rather
        // than stacking.
        if (activity.snackbar != null && activity.snackbar.isShown()) {
            activity.snackbar.dispatchDismiss(3);
        }

        // Anchored to the first child of the activity's content view.
        activity.snackbar = TopSnackbar.make(child);
        View snackbarView = activity.snackbar.view;
        snackbarView.setBackgroundColor(Color.TRANSPARENT);
        if ((Object) activity instanceof LoginActivity) {
            snackbarView.setPadding(0, 0, 0, 0);
        } else {
            // Outside LoginActivity the snackbar gets 60 pixels of top padding; in LoginActivity
            // it gets none.
            snackbarView.setPadding(0, 60, 0, 0);
        }
        String msg = StringResolver.getInstance().getString(activity.snackbar.context, "messagedeleted", R.string.messagedeleted);
        String btn = StringResolver.getInstance().getString(activity.snackbar.context, "undo", R.string.undo);
        // Switches the snackbar from its plain-message layout to the one with an action button.
        activity.snackbar.view.getLayoutNormal().setVisibility(View.GONE);
        activity.snackbar.view.getLayoutAction().setVisibility(View.VISIBLE);

        TextView header = activity.snackbar.view.getActionTitle();
        TextView action = activity.snackbar.view.getAction();
        action.setOnClickListener(ucl);
        header.setText(msg);
        action.setText(btn);

        // Replaces the listener set just above; the undo handler ucl now runs through a
        // SnackbarClickListener tied to this snackbar.
        action.setOnClickListener(new SnackbarClickListener(activity.snackbar, ucl));
        activity.snackbar.view.getAction().setTextColor(ContextCompat.getColor(activity, R.color.black_22));
        activity.snackbar.show();
    }

    public void setToolbar(int rightIcon) {
        MyBSNL activity = this.activity;
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "inbox", R.string.inbox),
                -1,
                rightIcon,
                -1,
                false,
                true
        );
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        try {
            // Any response, successful or not, brings the list back in place of the failure
            // layout.
            failureLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            JSONObject jsonObject = (JSONObject) response;
            String status = jsonObject.optString("status");
            if (status.equalsIgnoreCase("0")) {
                switch (requestCode) {
                    case 1:
                        handleResponse(jsonObject);
                        return;
                    case 2:
                        loadNotifications(true);
                        return;
                    case 3:
                        // A code-3 response that follows the tvAction status change ("U") reloads
                        // the list without the snackbar.
                        if (pendingAction.equalsIgnoreCase("D")) {
                            showDeletedSnackbar();
                        }
                        loadNotifications(false);
                        return;
                    case 4:
                        activity.showAlertDialog(R.drawable.dialog_success, "",
                                StringResolver.getInstance().getString(activity, "dac", R.string.dac),
                                -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, true);
                        loadNotifications(false);
                        return;
                    // Code 5, the viewed update sent when an item is opened, ends here without a
                    // reload.
                    default:
                        return;
                }
            }
            // Any status other than "0" shows the server's message and leaves the list unchanged.
            activity.showTopSnackbarTitled("", jsonObject.optString("message"));
        } catch (Exception e) {
        }
    }

    public void handleResponse(Object response) {
        try {
            JSONObject jsonObject = (JSONObject) response;
            // A response without "data" gives the same empty state as an empty list in
            // showNotifications.
            if (jsonObject.has("data")) {
                showNotifications(jsonObject.optJSONArray("data"));
                return;
            }
            notifications = new JSONArray();
            recyclerView.setNoRecordImage(R.drawable.ic_emptyinbox_illustration);
            recyclerView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity, "yiie", R.string.yiie)});
            adapter.setItems(notifications);
            setToolbar(toolbarIcon = -1);
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(final int requestCode, String message, int buttonType) {
        super.onError(requestCode, message, buttonType);
        // Only a failed list load (code 1) swaps in the failure layout; its refresh button gets a
        // ToolbarClickListener of type 1.
        if (requestCode == 1) {
            failureLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            failureLayout.findViewById(R.id.btnRefresh).setOnClickListener(new ToolbarClickListener(this, 1));
        }
    }

    public void onEmpty(int requestCode, Object response) {
    }

    @Override
    public void onNegative(int buttonType, Object data) {
    }

    @Override
    public void onClick(View view) {
        final MyBSNL activity = this.activity;
        String rawId = "";
        JSONObject jsonObject;

        // Item views carry their adapter position as an Integer tag; any other tag leaves rawId
        // empty and keeps the earlier selection.
        if (view.getTag() instanceof Integer) {
            selectedPosition = (Integer) view.getTag();
            selectedItem = notifications.optJSONObject(selectedPosition);
            // A position with no object in notifications ends the click without action.
            if (selectedItem == null) {
                return;
            }
            rawId = selectedItem.optString("transactionid");

        }
        try {
            int id = view.getId();
            if (id == R.id.layoutDelete) {
                activity.trackEvent("Inbox Clicks", "Delete");
                // The id travels as dialog data and returns in onPositive with buttonType 3, which
                // then sends the delete.
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("id", rawId);
                activity.showAlertDialog(R.drawable.ic_confirmation, "",
                        StringResolver.getInstance().getString(activity, "ayswtdn", R.string.ayswtdn),
                        3, StringResolver.getInstance().getString(activity, "yes", R.string.yes), "", this, jsonObject3, true);
            } else if (id == R.id.layoutUnread) {
                activity.trackEvent("Inbox Clicks", "Unread");
                pendingAction = "U";
                // Without a transaction id no request is sent, but pendingAction is still "U".
                if (!TextUtils.isEmpty(rawId)) {
                    DashboardApi.updateNotificationStatus(activity, this, 2, rawId, "U", false);
                }
            } else if (id == R.id.tvAction) {
                pendingAction = "U";
                // Sends status "U" through the code-3 call, so the list reloads with no undo
                // snackbar.
                deleteNotification(rawId, "U");
            } else if (!TextUtils.isEmpty(rawId)) {
                activity.trackEvent("Inbox Clicks", "ItemClick");
                // Only clicks on other views with a non-empty id get here, so selectedPosition was
                // just set from the tag.
                if (selectedPosition < notifications.length()) {
                    jsonObject = notifications.optJSONObject(selectedPosition);
                    if (jsonObject != null) {
                        pendingAction = "V";
                        // Marks the item viewed (code 5); payment items then also open the
                        // transaction status screen with their transaction id and the "frominbox"
                        // flag.
                        DashboardApi.updateNotificationStatus(activity, this, 5, rawId, "V", true);
                        if (jsonObject.optString("type", "").equalsIgnoreCase("payments")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("transid", jsonObject.optString("transactionid"));
                            bundle.putBoolean("frominbox", true);
                            activity.navController.navigate(R.id.nav_transaction_status, bundle, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
