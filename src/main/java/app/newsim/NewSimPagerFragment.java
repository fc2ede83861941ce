/*
 * Shows one kind of SIM numbers on offer in a two-column grid, either type 1, tracked as "New Sim
 * Free", or type 2, tracked as "New Sim Paid". The type is kept in the "simtype" argument, and
 * onCreateView reads it back before onViewCreated builds the search-type spinner and the grid
 * adapter. onViewCreated then requests "simnumbers" for that type through ApiRequest, and
 * onResponse swaps the returned list into the adapter. Tapping the state view opens a search
 * dialog, and a positive result with code 1 writes the chosen item into that view.
 */
package app.newsim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import app.adapters.RoleSpinnerAdapter;
import app.adapters.SimNumberAdapter;
import app.download.ApiRequest;
import app.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callbacks.ApiCallback;
import app.callbacks.DialogCallback;

public final class NewSimPagerFragment extends BaseFragment implements ApiCallback, View.OnClickListener, DialogCallback {
    public CustomTextView stateView;
    /**
     * Type 1 or 2 selects the tracked screen name in loadData, and any other value tracks nothing.
     */
    public int simType;
    /**
     * Set in onViewCreated, so onResponse can refill the adapter once the request returns.
     */
    public SimNumberAdapter numbers;

    /** The system restores a page through this constructor, with the arguments that keep its kind. */
    public NewSimPagerFragment() {
    }

    /**
     * The type goes into the arguments as well as the field, because a page re-created through the
     * no-argument constructor has only its arguments.
     */
    public NewSimPagerFragment(int i) {
        this.simType = i;
        Bundle arguments = new Bundle();
        arguments.putInt("simtype", i);
        setArguments(arguments);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // requireArguments throws if no arguments were set, so every page needs the "simtype"
        // entry.
        this.simType = requireArguments().getInt("simtype");
        return layoutInflater.inflate(R.layout.new_sim_pager_fragment, viewGroup, false);
    }

    @Override
    public final void loadData() {
        BaseActivity baseActivity;
        String screenName;
        super.loadData();
        int i = this.simType;
        if (i == 1) {
            baseActivity = this.activity;
            screenName = "New Sim Free";
        } else if (i != 2) {
            return;
        } else {
            baseActivity = this.activity;
            screenName = "New Sim Paid";
        }
        baseActivity.trackScreen(screenName);
    }

    @Override
    public final void onItemClicked(Object obj) {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvNumbers);
        this.stateView = (CustomTextView) view.findViewById(R.id.tvSelectState);
        Spinner spinner = (Spinner) view.findViewById(R.id.spSearchType);
        // Each spinner entry carries its label under "key", and the list is assigned to the
        // adapter's roles field before the adapter is attached.
        JSONArray searchTypes = new JSONArray();
        try {
            JSONObject containsOption = new JSONObject();
            containsOption.put("key", "contains");
            JSONObject contOption = new JSONObject();
            contOption.put("key", "cont");
            searchTypes.put(containsOption);
            searchTypes.put(containsOption);
            searchTypes.put(containsOption);
            searchTypes.put(contOption);
        } catch (Exception ignored) {
        }
        RoleSpinnerAdapter roleSpinnerAdapter = new RoleSpinnerAdapter(this.activity);
        roleSpinnerAdapter.roles = searchTypes;
        spinner.setAdapter(roleSpinnerAdapter);
        SimNumberAdapter simNumberAdapter = new SimNumberAdapter(new JSONArray(), this);
        // A span count of 2 lays the numbers out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 2));
        recyclerView.setAdapter(simNumberAdapter);
        numbers = simNumberAdapter;
        // the numbers on offer of this tab's kind
        try {
            // Uses request code 1 with a body such as {"simtype":2} for the paid kind. If building
            // or sending the request throws, the exception is swallowed and the grid stays empty.
            new ApiRequest(this.activity, this).execute(1, "simnumbers", new JSONObject().put("simtype", this.simType).toString());
        } catch (Exception ignored) {
        }
        this.stateView.setOnClickListener(this);
    }

    @Override
    public final void onResponse(int requestCode, Object result) {
        // Reads result.data.numbers from a reply shaped like {"data":{"numbers":[...]}}, replaces
        // the adapter's list and redraws it. requestCode is not checked here.
        numbers.sims = ((JSONObject) result).optJSONObject("data").optJSONArray("numbers");
        numbers.notifyDataSetChanged();
    }

    @Override
    public final void onNegative(int i, Object obj) {
    }

    @Override
    public final void onPositive(int i, Object obj) {
        // Only dialog code 1 is handled, and it takes the "item" string from the returned object.
        if (i == 1) {
            this.stateView.setText(((JSONObject) obj).optString("item"));
        }
    }

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity;
        JSONArray items;
        // Clicks on any view other than the state view return without opening a dialog.
        if (view.getId() == R.id.tvSelectState) {
            baseActivity = this.activity;
            items = new JSONArray();
        } else {
            return;
        }
        // Passes this fragment as the dialog callback, so the dialog's choice comes back through
        // onPositive or onNegative.
        baseActivity.showSearchDialog(items, this, "key");
    }
}
