/*
 * Shows the support screen: it records a screen view on creation, inflates a fixed layout, and
 * sets up the shared toolbar through setupActions, both when the view is first built and each time
 * the fragment is shown again after being hidden.
 */
package com.branovo.mybsnl.modules.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.BaseFragment;

public class SupportFragment extends BaseFragment {

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Support Screen");
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.support_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupActions();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // A hidden fragment keeps its view, so onViewCreated does not run again when it is shown;
        // the toolbar setup has to be repeated here.
        if (!hidden) {
            setupActions();
        }
    }

    public final void setupActions() {
        toolbarHost.showToolbar(R.color.orange_ffd, -1, StringResolver.getInstance().getString(activity, "mybsnlmulti", R.string.mybsnlmulti), R.drawable.ic_call_support_black, R.drawable.ic_chat_black, -1, true, true);
    }
}
