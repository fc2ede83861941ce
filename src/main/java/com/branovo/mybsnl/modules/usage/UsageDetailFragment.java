/*
 * Shows one usage detail screen: onCreateView inflates the layout, then onViewCreated reads the
 * tab type from the arguments, sets the header icon for that type and binds a PlanDetailsAdapter
 * built with the same type to the list. onCreate records the screen view through
 * activity.trackScreen before any view exists.
 */
package com.branovo.mybsnl.modules.usage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.modules.BaseFragment;

import app.adapters.PlanDetailsAdapter;

public class UsageDetailFragment extends BaseFragment {
    // 11 = postpaid, 12 = landline
    public int tabType = 11;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing "tabtype" key, so such arguments give 0, not
            // the default 11.
            tabType = getArguments().getInt("tabtype");
        }
        // Only 11 and 12 change the icon; any other value keeps the layout's own image yet still
        // reaches the adapter.
        if (tabType == 11) {
            ((ImageView)view.findViewById(R.id.ivType)).setImageResource(R.drawable.ic_sim_blue);
        } else if (tabType == 12) {
            ((ImageView)view.findViewById(R.id.ivType)).setImageResource(R.drawable.ic_landline_blue);
        }
        view.findViewById(R.id.ivRightArrow).setVisibility(View.GONE);
        CustomRecyclerview rvUsageDetail = view.findViewById(R.id.rvUsageDetail);
        PlanDetailsAdapter adapter = new PlanDetailsAdapter(tabType);
        rvUsageDetail.setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_usage_detail, container, false);
        return rootView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Usage Details Screen");
    }
}
