/*
 * Inflates the complaint-list layout and, once the view exists, shows the shared toolbar with a
 * back icon and the localized "complaints" title. It then wires the list: the fragment registers
 * itself for pull-to-refresh, and the list gets an empty-state image and message. The list's
 * adapter starts from an empty JSONArray, with a FragmentCallback built from this fragment.
 */
package com.branovo.mybsnl.modules.complaints;

import app.callbacks.FragmentCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapters.ComplaintDetailAdapter;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;

public class ComplaintDetailsFragment extends BaseFragment implements CustomRecyclerview.SwipeRefreshCallback {
    public static final int zeroIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bs) {
        return li.inflate(R.layout.fragment_complaint_list, vg, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "complaints", R.string.complaints), -1, -1,
                -1, false, true);

        CustomRecyclerview recyclerView = v.findViewById(R.id.rvComplaintDetail);

        recyclerView.setSwipeRefreshCallBack(this);
        recyclerView.setNestedScrollingEnabled(true);

        // The empty-state image and message are set before the adapter is attached.
        recyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        recyclerView.setNoRecordMessages(new String[]{StringResolver.getInstance().getString(activity, "norecords", R.string.norecords)});
        ComplaintDetailAdapter adapter = new ComplaintDetailAdapter(new JSONArray(), new FragmentCallback(this, 19));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onRefresh() {

    }
}
