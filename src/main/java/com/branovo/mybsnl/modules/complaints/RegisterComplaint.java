/*
 * Drives the complaint registration screen, built around two spinners. onViewCreated fills
 * serviceTypes with two service entries and builds the service-type spinner. Choosing "Wings"
 * there reveals the Wings layout and its radio group. Choosing any other service calls
 * showComplaintForm, which reveals the general form and builds the complaint-type spinner once per
 * view. Buttons and links only log a tracking event, except "track complaint", which navigates,
 * and "select state", which opens a search dialog.
 */
package com.branovo.mybsnl.modules.complaints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.adapters.RoleSpinnerAdapter;
import app.callbacks.DialogCallback;
import app.complaints.ComplaintRadioListener;
import app.core.StringResolver;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterComplaint extends BaseFragment implements View.OnClickListener, DialogCallback {
    /**
     * Kept so the spinner listener and the static showComplaintForm can reach child layouts after
     * onViewCreated returns.
     */
    public View rootView;
    public Spinner serviceTypeSpinner;
    public Spinner complaintTypeSpinner;
    public RoleSpinnerAdapter complaintTypeAdapter;
    /**
     * setupSpinner reads this array, so it must be filled before any spinner is built.
     */
    public JSONArray serviceTypes = new JSONArray();
    public RoleSpinnerAdapter adapter;
    public final ComplaintRadioListener radioCheckListener = new ComplaintRadioListener(this);

    @Override
    public final View onCreateView(LayoutInflater li, ViewGroup vg, Bundle bs) {
        return li.inflate(R.layout.fragment_complaints, vg, false);
    }

    /**
     * Index of the prompt row that setupSpinner always puts first; selecting it is ignored.
     */
    public static final int defaultPosition = 0;

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheck:
                activity.trackEvent("Complaint Click", "Check");
                break;
            case R.id.btnSubmitComplaint:
                activity.trackEvent("Complaint Click", "SubmitComplaint");
                break;
            // Only this case and the state case below act beyond logging the event.
            case R.id.tvTrackComplaint:
                activity.trackEvent("Complaint Click", "TrackComplaint");
                activity.navController.navigate(R.id.nav_track_complaint, null, null);
                break;
            case R.id.tvSelectState:
                activity.trackEvent("Complaint Click", "StateCircle");
                // The search dialog opens on an empty array, keyed by "name", with this fragment
                // as the result callback.
                activity.showSearchDialog(new JSONArray(), this, "name");
                break;
            case R.id.ivRefresh:
                activity.trackEvent("Complaint Click", "Refresh");
                break;
            case R.id.tvReset:
                activity.trackEvent("Complaint Click", "Reset");
                break;
            default:
                break;
        }
    }


    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        rootView = v;

        serviceTypeSpinner = v.findViewById(R.id.spServiceType);
        complaintTypeSpinner = v.findViewById(R.id.spComplaintType);
        // Reset on each new view so showComplaintForm builds the complaint-type spinner again for
        // the fresh layout, not a stale one.
        complaintTypeAdapter = null;

        v.findViewById(R.id.tvTrackComplaint).setOnClickListener(this);
        v.findViewById(R.id.ivRefresh).setOnClickListener(this);
        v.findViewById(R.id.btnSubmitComplaint).setOnClickListener(this);
        v.findViewById(R.id.tvReset).setOnClickListener(this);
        v.findViewById(R.id.btnCheck).setOnClickListener(this);
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle,
                StringResolver.getInstance().getString(activity, "complaints", R.string.complaints), -1, -1,
                -1, false, true);


        JSONObject lobM;
        // Each entry is an object with a "key" field, the field the spinner listener reads to pick
        // a layout.
        serviceTypes = new JSONArray();
        try {
            lobM = new JSONObject();
            lobM.put("key", "Landline & Broadband");
            JSONObject other2=new JSONObject();
            other2.put("key","Wings");
            serviceTypes.put(lobM);
            serviceTypes.put(other2);
        } catch (Exception eX) {
        }
        RoleSpinnerAdapter serviceTypeAdapter = new RoleSpinnerAdapter(activity);
        setupSpinner(serviceTypeSpinner, serviceTypeAdapter, StringResolver.getInstance().getString(activity, "sstfc", R.string.sstfc));


    }

    /**
     * Builds the rows as the prompt text followed by every entry of serviceTypes. With the two
     * entries set in onViewCreated, the adapter holds three rows: the prompt at 0, "Landline &
     * Broadband" at 1, and "Wings" at 2.
     */
    public final void setupSpinner(final Spinner spin, final RoleSpinnerAdapter roleAdapter, String name) {
        JSONArray data;
        // the first entry is the prompt shown before any selection
        try {
            JSONObject j = new JSONObject();
            j.put("key", name);
            data = new JSONArray().put(j);
        } catch (Exception e) {
            data = new JSONArray();
        }
        roleAdapter.roles = data;
        JSONArray ja = serviceTypes;
        try {
            for (int i = 0; i < ja.length(); i++)
                data.put(ja.getJSONObject(i));
        } catch (Exception e) {
        }
        roleAdapter.roles = data;
        spin.setAdapter(roleAdapter);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also reports the row selected at setup time, which is the prompt at 0;
                // returning here makes that a no-op.
                if (position == defaultPosition) {
                    return;
                }
                try {
                    // Only selections on the service-type spinner change the layout; other
                    // spinners using this listener stop here.
                    if (parent.getId() == R.id.spServiceType) {
                        JSONObject role = roleAdapter.roles.getJSONObject(position);
                        String key = role.optString("key");
                        activity.trackEvent("Conplaint Select", key);
                        // The match ignores case. Picking row 2 in the example above gives key
                        // "Wings" and takes this branch; any other key opens the general form.
                        if(key.equalsIgnoreCase("wings")){
                            rootView.findViewById(R.id.layoutComplaintOther).setVisibility(View.GONE);
                            rootView.findViewById(R.id.layoutComplaintWings).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.rbYes).setSelected(true);
                            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
                            radioGroup.setOnCheckedChangeListener(radioCheckListener);
                        } else {
                            showComplaintForm(RegisterComplaint.this);
                        }

                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Static, so it works through the given fragment's fields. It requires rootView to be set,
     * since it is called only after onViewCreated.
     */
    public static void showComplaintForm(RegisterComplaint register) {
        register.rootView.findViewById(R.id.layoutComplaintOther).setVisibility(View.VISIBLE);
        register.rootView.findViewById(R.id.layoutComplaintWings).setVisibility(View.GONE);
        register.rootView.findViewById(R.id.layoutCapcha).setVisibility(View.VISIBLE);
        // The null check builds the complaint-type spinner on the first non-Wings choice only, so
        // later choices do not re-create its adapter or listener.
        if (register.complaintTypeAdapter == null) {
            register.complaintTypeAdapter = new RoleSpinnerAdapter(register.activity);
            register.setupSpinner(register.complaintTypeSpinner, register.complaintTypeAdapter, StringResolver.getInstance().getString(register.activity, "srfc", R.string.srfc));
       }

    }

    @Override
    public final void onPositive(int a, Object o) {
    }

    @Override
    public final void onNegative(int e, Object o) {
    }
}
