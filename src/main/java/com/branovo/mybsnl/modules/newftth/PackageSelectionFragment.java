/*
 * Shows a package selection screen for a new FTTH connection: a toolbar plus a list that starts
 * with no items and carries a no-records image and message. The toolbar is drawn in onViewCreated
 * and drawn again each time the fragment becomes visible.
 */
package com.branovo.mybsnl.modules.newftth;

import app.callbacks.FragmentCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.PackageSelectionAdapter;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;

public class PackageSelectionFragment extends BaseFragment {
    public static final int initialIndex = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded in onCreate, so it happens once per fragment instance, not each time the view
        // is rebuilt.
        activity.trackScreen("Ftth Package Selection Screen");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_package_selection, container, false);
    }

    @Override
    public final void onVisibilityChanged(boolean hidden) {
        // Sets the toolbar again whenever isHidden() is false. It is also set once in onViewCreated.
        if (!isHidden()) setupToolbar();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setupToolbar();

        CustomRecyclerview rv = view.findViewById(R.id.rvPackage);
        // Turns off nested scrolling for this list, so it does not pass its scroll on to a
        // scrolling parent.
        rv.setNestedScrollingEnabled(false);

        rv.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        // The message array holds a single entry, looked up by the "norecords" key together with
        // R.string.norecords.
        rv.setNoRecordMessages(new String[]{
                StringResolver.getInstance().getString(activity, "norecords", R.string.norecords)
        });
        // The callback is tied to this fragment with the code 21; both are passed to
        // FragmentCallback as they stand.
        rv.setNoRecordsCallback(new FragmentCallback(this, 21));
        // The adapter gets a new, empty JSONArray, so the list has no rows when the view is first
        // shown.
        rv.setAdapter(new PackageSelectionAdapter(new JSONArray()));
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(
                R.drawable.wave_toolbar,
                R.drawable.ic_arrow_left_black,
                StringResolver.getInstance().getString(
                        activity,
                        "packageSelection",
                        R.string.packageSelection
                ),
                -1, -1, -1,
                false,
                true
        );
    }
}
