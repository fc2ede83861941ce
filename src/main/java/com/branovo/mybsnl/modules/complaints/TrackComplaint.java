/*
 * Inflates the track-complaint layout and gives its submit button a NavigationClickListener built
 * from this fragment and the code 2.
 */
package com.branovo.mybsnl.modules.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.NavigationClickListener;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.BaseFragment;

public class TrackComplaint extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bs) {
        return li.inflate(R.layout.fragment_track_complaint, vg, false);
    }
    public static final int zeroIndex=0;
    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        v.findViewById(R.id.btnSubmitComplaint).setOnClickListener(new NavigationClickListener(this, 2));
    }
}
