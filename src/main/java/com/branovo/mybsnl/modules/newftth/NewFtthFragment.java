/*
 * Holds the form for a new FTTH request: a mobile number that can be typed or picked from
 * contacts, a name, email, pincode and address, plus a state and a district chosen from search
 * dialogs. Every text input reports changes to one shared NewFtthInputWatcher that was built with
 * this fragment. Picks from the search dialogs return through onPositive, which writes the chosen
 * item's "key" field into the matching view. A contact picked for the mobile field comes back
 * through handleIntent. Continue moves on to the locate-address screen.
 */
package com.branovo.mybsnl.modules.newftth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomContactInput;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;

import app.callbacks.DialogCallback;
import app.core.ContactPicker;
import com.branovo.mybsnl.modules.BaseFragment;
import d.g.a.k.ftth.NewFtthInputWatcher;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFtthFragment extends BaseFragment implements View.OnClickListener,
        DialogCallback, CustomInput.ValidationListener {

    public CustomContactInput mobileNumberInput;
    public CustomTextView stateView, districtView;
    public CustomButton continueButton;
    /**
     * One watcher instance is created when the fragment is built and is shared by all text inputs,
     * so it already exists when onViewCreated attaches it.
     */
    public CustomInput.InputTextChangeListener textChangeListener = new NewFtthInputWatcher(this);
    public CustomInput nameInput, emailInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_ftth, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("New Ftth Screen");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!isHidden()) setupToolbar();
    }

    public final void setupToolbar() {
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_arrow_left_black, getString(R.string.new_ftth),
                -1, -1, R.string.trackfiber, false, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setupToolbar();

        mobileNumberInput = view.findViewById(R.id.cciMobileNumber);
        nameInput = view.findViewById(R.id.ciName);
        emailInput = view.findViewById(R.id.ciEmailId);
        stateView = view.findViewById(R.id.tvSelectState);
        districtView = view.findViewById(R.id.tvSelectDistrict);
        CustomInput pincodeInput = view.findViewById(R.id.ciPincode);
        CustomInput addressInput = view.findViewById(R.id.ciAddress);
        continueButton = view.findViewById(R.id.btnContinue);

        // The activity serves as both the contact listener and the dialog host for the picker
        // input; the picked contact later arrives through handleIntent.
        mobileNumberInput.contactListener = activity;
        mobileNumberInput.dialog = activity;
        // The primary and secondary limits and the number prefix all come from AppUtils, and this
        // fragment is passed in as the callback target.
        mobileNumberInput.startContactPick(AppUtils.getPrimaryLimit(), AppUtils.getSecondaryLimit(), AppUtils.getMsisdnPrefix(), this);
        mobileNumberInput.setInputTextChangeListener(textChangeListener);
        nameInput.setInputTextChangeListener(textChangeListener);
        nameInput.setInputTextChangeListener(textChangeListener);
        emailInput.setInputTextChangeListener(textChangeListener);
        pincodeInput.setInputTextChangeListener(textChangeListener);
        addressInput.setInputTextChangeListener(textChangeListener);

        districtView.setOnClickListener(this);
        stateView.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSelectState:
                // Type 1 means state and 2 means district. onPositive uses the same codes to
                // pick the view to fill, and "key" is the field read from the chosen item.
                activity.showSearchDialog(new JSONArray(), 1, this, true, "key");
                break;
            case R.id.tvSelectDistrict:
                activity.showSearchDialog(new JSONArray(), 2, this, true, "key");
                break;
            case R.id.btnContinue:
                // Continue reads none of the inputs here; it only navigates to the locate-address
                // screen, where the pin is placed.
                activity.navController.navigate(R.id.action_nav_new_ftth_to_nav_locate_address, null, null);
                break;
        }
    }

    @Override
    public void onValidationFailed(String message, int type) {

    }

    @Override
    public void onValidated(boolean isTemp, int type) {

    }

    @Override
    public void onPositive(int type, Object object) {
        // The type matches the code given to showSearchDialog. Unknown types are ignored.
        switch (type) {
            case 1:
                try {
                    // Calling toString and parsing the result accepts either a JSONObject or its
                    // text form from the dialog. optString does not throw when "key" is missing,
                    // and a parse failure leaves the state text unchanged.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    stateView.setText(jsonObject.optString("key"));

                } catch (Exception ignore) {

                }
                break;
            case 2:
                try {
                    // Same handling as the state case, but it fills the district view instead.
                    JSONObject jsonObject = new JSONObject(object.toString());
                    districtView.setText(jsonObject.optString("key"));
                } catch (Exception ignore) {

                }

                break;
        }
    }

    @Override
    public void onNegative(int type, Object object) {

    }

    @Override
    public void handleIntent(Intent intent) {
        // Reads the number from the contact-pick result intent and puts it into the mobile field;
        // mobileNumberInput is only set in onViewCreated, so this must run after that.
        String mobileNumber = ContactPicker.getInstance().readContactNumber(intent, activity);
        mobileNumberInput.setInputText(mobileNumber);
    }
}
