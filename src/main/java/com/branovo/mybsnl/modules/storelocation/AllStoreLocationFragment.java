/*
 * Shows a list of stores that arrives as a JSON string under the "stores" argument. onCreate
 * records the screen view, onCreateView inflates the layout, and onViewCreated sets the toolbar,
 * prepares the list with its no-record image and message, parses the argument and attaches the
 * adapter. Item clicks only log an analytics event.
 */
package com.branovo.mybsnl.modules.storelocation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;

import app.adapter.StoreLocationsAdapter;
import app.callback.ItemClickListener;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;

public class AllStoreLocationFragment extends BaseFragment {

    public static final int defaultIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {

        return inflater.inflate(R.layout.fragment_all_store_location, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.storeLocation), -1, -1, -1, false, true);
        CustomRecyclerview recyclerview = view.findViewById(R.id.rvStores);
        // Nested scrolling is off, so the list does not scroll on its own inside an enclosing
        // scrolling parent.
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        recyclerview.setNoRecordMessages(new String[]{getString(R.string.norecords)});
        JSONArray stores;
        // A missing or malformed "stores" argument, or one that is not a JSON array, falls back to
        // an empty array, so the adapter still gets a list.
        try {
            stores = new JSONArray(requireArguments().getString("stores"));
        } catch (Exception e) {
            stores = new JSONArray();
        }
        recyclerview.setAdapter(new StoreLocationsAdapter(activity, stores, new ItemClickListener() {
            @Override
            public void onItemClick(int index, Object value) {
                activity.trackEvent("StoreLocation Clicks", "StoreLocationAll_Direction");
            }
        }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Store Location List Screen");
    }
}
