/*
 * Shows the list of store locations. Creating the fragment records a screen view. Once the view
 * exists, it sets up the shared toolbar and gives the recycler view a store adapter built over an
 * empty JSON array, with a no-records image and message. Tapping a row records a direction-click
 * event.
 */
package com.branovo.mybsnl.modules.storelocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;

import app.shared.core.adapters.StoreListAdapter;
import app.shared.core.listeners.ItemClickListener;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;

public class AllStoreLocationFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_all_store_location, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.trackScreen("Store Location List Screen");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.storeLocation), -1, -1, -1, false, true);

        CustomRecyclerview rvStores = view.findViewById(R.id.rvStores);
        // Turns off nested scrolling, so the list does not send nested scroll events to a
        // scrolling parent.
        rvStores.setNestedScrollingEnabled(false);
        rvStores.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        rvStores.setNoRecordMessages(new String[]{getString(R.string.norecords)});
        // The click listener ignores pos and obj, so every row tap logs the same event whichever
        // store was tapped.
        rvStores.setAdapter(new StoreListAdapter(activity, new JSONArray(), new ItemClickListener() {
            @Override
            public void onItemClick(int pos, Object obj) {
                activity.trackEvent("StoreLocation Clicks", "StoreLocationAll_Direction");
            }
        }));
    }
}
