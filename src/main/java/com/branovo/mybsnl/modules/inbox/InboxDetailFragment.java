/*
 * Shows a single inbox entry: onCreate parses the "data" argument into detailJson, and
 * onCreateView inflates the detail layout. The toolbar with a delete icon is shown once the view
 * exists and again whenever the fragment is unhidden. A click on the copy view puts the view's tag
 * text on the clipboard, and a click on the action view adds the button URL from detailJson to a
 * JSONObject tag. The host context must implement BaseFragment.ToolbarHost, because onAttach casts
 * it and showToolbar calls it until onDetach clears it.
 */
package com.branovo.mybsnl.modules.inbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.BaseFragment;

import app.core.StringResolver;

import org.json.JSONObject;

public class InboxDetailFragment extends BaseFragment implements View.OnClickListener {
    public JSONObject detailJson = null;
    public String actionType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (getArguments() != null) {
                // A missing "data" argument yields an empty object; malformed JSON throws, the
                // catch swallows it, and detailJson stays null.
                detailJson = new JSONObject(getArguments().getString("data", "{}"));
                detailJson.optBoolean("isurl");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            toolbarHost = null;
        } catch (Exception e) {
        }
    }

    public void showToolbar() {
        int rightIconResId = R.drawable.ic_delete_black;

        // Needs toolbarHost set, so this may only run between onAttach and onDetach, which is
        // where onViewCreated and onHiddenChanged call it.
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "inbox", R.string.inbox),
                -1,
                rightIconResId,
                -1,
                false,
                true
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ToolbarHost.
        toolbarHost = (BaseFragment.ToolbarHost) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_detail, container, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            showToolbar();
        }
    }

    @Override
    public void onClick(View v) {
        String url;
        try {
            if (v.getId() == R.id.ivCoupon) {
                url = this.detailJson.optString("u");
                if (!url.startsWith("https://")) {
                    url.startsWith("http://");
                }
            } else if (v.getId() == R.id.tvAction) {
                if (this.actionType.equalsIgnoreCase("TEBUS_INIT")) {
                } else if (this.actionType.equalsIgnoreCase("REWARDS")) {
                } else if (this.actionType.equalsIgnoreCase("ACCOUNT")) {
                } else if (v.getTag() instanceof JSONObject) {
                    JSONObject param = (JSONObject) v.getTag();
                    // optString turns any non-empty context into text, but getJSONObject then
                    // throws unless it is an object, and the catch leaves param without a url.
                    if (!this.detailJson.optString("context").trim().isEmpty()) {
                        param.put("url", this.detailJson.getJSONObject("context").optString("buttonurl"));
                        param.put("transactionid", param.optString("transactionid"));
                    }
                }
            } else if (v.getId() == R.id.tvCopy) {
                // Concatenating with an empty string makes a null tag copy as the text "null".
                String msg = v.getTag() + "";
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", msg);
                // Only with a clipboard service does the copy happen and the confirmation snackbar
                // appear.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    activity.showTopSnackbar(StringResolver.getInstance().getString(activity, "copied", R.string.copied));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        showToolbar();
    }
}
