/*
 * Serves two request screens chosen by the "type" argument: 8 tracks and titles the screen as a
 * broadband upgrade, 9 as a plan upgrade. The type is read in onCreate for screen tracking and
 * again in onViewCreated, where it sets whether the plan group shows and which empty-list image
 * and message the package list uses. The landline input hands contact picking to the activity, and
 * handleIntent writes the picked number back into it. The list's empty-state callback toggles the
 * "choose plan" heading.
 */
package com.branovo.mybsnl.modules.subaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.PackageAdapter;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomContactInput;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;
import app.core.ContactPicker;
import app.core.StringResolver;

public class UpgradePlanNBroadband extends BaseFragment implements CustomRecyclerview.NoRecordsCallback, View.OnClickListener {

    public View rootView;
    public CustomContactInput landlineInput;
    /**
     * Stays 0 when no arguments are given; then neither type branch runs and the toolbar uses the
     * plan title.
     */
    public int requestType;
    public CustomRecyclerview packagesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle arguments = getArguments();
            // getInt yields 0 when "type" is absent, so a bundle without it behaves like no
            // arguments.
            if (getArguments() != null) {
                requestType = getArguments().getInt("type");
            }
        } catch (Exception e) {
        }
        if (requestType == 8) {
            activity.trackScreen("Upgrade Broadband Screen");
        } else if (requestType == 9) {
            activity.trackScreen("Upgrade Plan Screen");
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        updateToolbar();
        rootView = view;
        Bundle arguments = getArguments();
        if (getArguments() != null) {
            requestType = getArguments().getInt("type");
        }
        landlineInput = rootView.findViewById(R.id.ciLandlineNumber);
        // The activity serves as both the contact listener and the dialog host for this input,
        // which is why the picked contact comes back through handleIntent.
        landlineInput.contactListener = activity;
        landlineInput.dialog = activity;
        rootView.findViewById(R.id.btnSubmitRequest).setOnClickListener(this);
        final PackageAdapter packageAdapter = new PackageAdapter();
        packagesList = rootView.findViewById(R.id.rvPackages);
        // With this callback set, an empty package list hides the heading while the no-records
        // image and message set below are shown.
        packagesList.setNoRecordsCallback(this);
        packagesList.setNestedScrollingEnabled(false);
        packagesList.setAdapter(packageAdapter);
        if (requestType == 8) {
            rootView.findViewById(R.id.groupplan).setVisibility(View.GONE);
            packagesList.setNoRecordImage(R.drawable.ic_info_alert);
            packagesList.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity, "yaneftcaycinias", R.string.yaneftcaycinias)});
        } else if (requestType == 9) {
            rootView.findViewById(R.id.groupplan).setVisibility(View.VISIBLE);
            packagesList.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
            packagesList.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity, "nppa", R.string.nppa)});
        }

    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup p, Bundle b) { return i.inflate(R.layout.fragment_upgrade_plan_broadband, p, false); }

    public void updateToolbar() {
        // Any type other than 8, including 0, gets the upgrade-plan title.
        if (requestType == 8) {
            toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "utb", R.string.utb), -1, -1, -1, false, true);
        } else {
            toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "upgradeplan", R.string.upgradeplan), -1, -1, -1, false, true);
        }
    }

    @Override
    public void handleIntent(Intent data) {
        // The contact picker's result intent is turned into a number and replaces the current
        // input text.
        String number = ContactPicker.getInstance().readContactNumber(data, activity);
        landlineInput.setInputText(number);
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // Hides the "choose plan" heading while the list has no packages and shows it again once
        // it has any.
        if (isEmpty) {
            rootView.findViewById(R.id.tvChoosePlan).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.tvChoosePlan).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar, whose title depends on requestType, each time the
        // fragment becomes visible again.
        if (!isHidden()) {
            updateToolbar();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmitRequest) {
            activity.trackEvent("Click", "Upgrade_ValidateRequest");
        }
    }
}
