/*
 * Lets the user edit name, email, gender, date of birth and profile picture. onViewCreated wires
 * the inputs and registers with the shared ProfileManager, whose refreshProfile delivers the
 * profile to onProfileLoaded; that method fills the fields and keeps the profile as
 * originalProfile. updateButtonState enables the update button only when a field differs from
 * originalProfile and the name and email are valid, and submitProfile sends all four values
 * through DashboardApi with this fragment as the callback. A new picture goes through an
 * ImagePicker installed on the activity and a bottom options dialog, and the chosen file reaches
 * onItemClicked to be uploaded.
 */
package com.branovo.mybsnl.modules.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomInput;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapters.RoleSpinnerAdapter;
import app.callbacks.ApiCallback;
import app.core.DashboardApi;
import app.core.DateFormatPicker;
import app.core.ProfileManager;
import app.core.StringResolver;
import app.dialogs.BottomOptionsDialog;
import app.feedback.RatingHelper;
import picker.ImagePicker;
import app.callbacks.DialogCallback;
import app.download.ImageUploader;
import profilelisteners.DateTextWatcher;
import profilelisteners.GenderSelectListener;
import profilelisteners.TextChangeListener;
import app.util.AppUtils;

public class EditProfileFragment extends BaseFragment implements View.OnClickListener, ApiCallback, ProfileManager.ProfileListener, DialogCallback {
    /**
     * Baseline for change detection, replaced on every onProfileLoaded. While it is null,
     * updateButtonState throws inside its try at its first use, and the button keeps its current
     * state.
     */
    public JSONObject originalProfile;
    public CircleImageView profileImage;
    public ProgressBar profileImageProgress;
    public CustomInput nameInput, emailInput;
    public CustomButton updateButton;
    /**
     * Index of the placeholder entry in the spinner; genderValueAt maps it to an empty gender, and
     * both the matching and the change checks skip it.
     */
    public static final int SELECT_GENDER_POSITION = 0;
    public Spinner genderSpinner;
    public RoleSpinnerAdapter genderAdapter;
    public CustomTextView dobText;
    public DateFormatPicker dateFormatter;

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in onViewCreated.
        ProfileManager.getInstance().removeListener(this);
    }

    @Override
    public final void onProfileLoaded(JSONObject profile) {
        try {
            // Stored before the null check, so a null profile also clears the baseline.
            originalProfile = profile;
            if(profile != null) {
                nameInput.setInputText(AppUtils.stripCountryCode(profile.optString("firstname")));
                emailInput.setInputText(profile.optString("emailid"));
                dobText.setText(profile.optString("dob"));

                activity.loadAuthenticatedImage(profile.optString("imagelocation"),
                        profileImage, R.drawable.user);

                //selecting the saved gender in the spinner
                if(genderAdapter.roles != null) {
                    // Example: the server returns "MALE"; position 1 gives "Female" and does not
                    // match, while position 2 gives "Male", which matches ignoring case, so
                    // position 2 is selected.
                    for (int k = 0; k < genderAdapter.roles.length(); k++) {
                        // The spinner keys are localized labels, while the saved gender is
                        // whatever the server returns (submitProfile sends "Female"/"Male"). A
                        // match therefore compares the fixed value for each position, ignoring case. With
                        // no match the current selection stays; with several, the last one wins.
                        if(k != SELECT_GENDER_POSITION && genderValueAt(k).equalsIgnoreCase(profile.optString("gender", ""))) {
                            genderSpinner.setSelection(k);
                        }
                    }
                }
            }

            // Runs after every load, including a null profile, so the button follows the new
            // baseline.
            updateButtonState();
        } catch (Exception e) {}
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivUpdateProfilePic:
                activity.trackEvent("EditProfile Clicks", "UpdateProfilePic");
                // A new picker is made on each tap and installed as the activity's result handler,
                // so the Camera and Gallery cases below can reach it.
                ImagePicker imagePicker = new ImagePicker(activity, this);
                activity.activityResultHandler = imagePicker;
                imagePicker.cameraEnabled = true;
                imagePicker.galleryEnabled = true;
                imagePicker.maxSize = 2048;
                imagePicker.cropEnabled = false;
                new BottomOptionsDialog(this).show(activity.getSupportFragmentManager(), "bottomOptionsDialog");
                break;
            case R.id.clCamera:
                activity.trackEvent("EditProfile Clicks", "Camera");
                // If no picker has been installed yet, the tap only logs the event.
                if(activity.activityResultHandler != null) {
                    activity.activityResultHandler.openCamera();
                }
                break;
            case R.id.clGallery:
                activity.trackEvent("EditProfile Clicks", "Gallery");
                if(activity.activityResultHandler != null) {
                    activity.activityResultHandler.openGallery();
                }
                break;
            case R.id.btnUpdateProfile:
                submitProfile();
                break;
            case R.id.tvDob:
                activity.trackEvent("EditProfile Clicks", "SelectDate");
                dateFormatter.show(activity, dobText);
                break;
        }
    }

    @Override
    public final void onItemClicked(Object item) {
        // The pick arrives as an Intent carrying "filePath" and "fileName" extras; any other item
        // type fails the cast.
        uploadSelectedFile((Intent) item);
    }

    @Override
    public final void onNegative(int requestType, Object response) {
    }

    public final void uploadSelectedFile(Intent data) {
        // The extras are read outside the try, so a null Intent throws to the caller, while
        // failures during the upload itself are swallowed.
        String filePath = data.getStringExtra("filePath");
        String fileName = data.getStringExtra("fileName");
        try {
            // Listener id 2 goes to the uploader; ids 0 and 1 are used for the name and email
            // inputs.
            ImageUploader uploader = new ImageUploader(activity, new TextChangeListener(this, 2));
            uploader.fileName = fileName;
            uploader.upload(filePath);
        } catch (Exception e) {}
    }

    /**
     * Decides in steps: with a valid name and email, a changed name or email enables; a real
     * gender that differs from the saved one enables; a changed date enables; an invalid name or
     * email then forces it off. Example: only the gender moves from Female to Male, with the name
     * and email valid and unchanged, so the gender step enables the button. All comparisons ignore
     * case.
     */
    public final void updateButtonState() {
        try {
            boolean enable = false;

            if (AppUtils.isValidEmail(emailInput.getText()) && nameInput.getText().length() >= AppUtils.getProfileNameMinLength()) {
                enable = !nameInput.getText().equalsIgnoreCase(originalProfile.optString("firstname"));
                if (!emailInput.getText().equalsIgnoreCase(originalProfile.optString("emailid")) && AppUtils.isValidEmail(emailInput.getText())) {
                    enable = true;
                }
            }
            int selectedPosition = genderSpinner.getSelectedItemPosition();
            if (selectedPosition != SELECT_GENDER_POSITION && !(genderValueAt(selectedPosition).equalsIgnoreCase(originalProfile.optString("gender")))) {
                enable = true;
            }

            if (!(dobText.getText().toString().equalsIgnoreCase(originalProfile.optString("dob")))) {
                enable = true;
            }

            // Final gate, so the gender and date steps cannot enable the button with bad input; a
            // changed date with the email "abc" stays disabled.
            if (!(nameInput.getText().length() >= AppUtils.getProfileNameMinLength() && AppUtils.isValidEmail(emailInput.getText()))) {
                enable = false;
            }

            if (enable) {
                updateButton.setEnabled(true);
                // The listener is attached again each time the button is enabled; disabling leaves
                // it attached and relies on setEnabled to block taps.
                updateButton.setOnClickListener(this);
            } else {
                updateButton.setEnabled(false);
            }
        } catch (Exception e) {}
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.setupToolbar();
        // The activity's right toolbar text is greyed and disabled on this screen.
        activity.rightText.setTextColor(ContextCompat.getColor(activity, R.color.gray_a3));
        activity.rightText.setEnabled(false);

        profileImageProgress = rootView.findViewById(R.id.pbProfileImage);
        profileImage = rootView.findViewById(R.id.ivProfilePic);

        updateButton = rootView.findViewById(R.id.btnUpdateProfile);
        updateButton.setOnClickListener(this);
        rootView.findViewById(R.id.ivUpdateProfilePic).setOnClickListener(this);

        //initializing name and email inputs
        nameInput = rootView.findViewById(R.id.ciName);
        // The ids tell each TextChangeListener which input it watches.
        nameInput.setInputTextChangeListener(new TextChangeListener(this, 0));
        emailInput = rootView.findViewById(R.id.ciEmailId);
        emailInput.setInputTextChangeListener(new TextChangeListener(this, 1));

        //initializing gender spinner
        genderSpinner = rootView.findViewById(R.id.spGender);
        genderAdapter = new RoleSpinnerAdapter(activity);
        // Order matters: entry 0 is the placeholder, 1 is female and 2 is male, matching
        // genderValueAt. If building fails, the spinner gets an empty list.
        JSONArray genders = new JSONArray();
        try {
            JSONObject selectGender = new JSONObject();
            // The localized label is shown in the spinner and stored as "key"; the saved gender is
            // matched by position.
            selectGender.put("key", StringResolver.getInstance().getString(activity, "selectgender", R.string.selectgender));
            JSONObject female = new JSONObject();
            female.put("key", StringResolver.getInstance().getString(activity, "female", R.string.female));
            JSONObject male = new JSONObject();
            male.put("key", StringResolver.getInstance().getString(activity, "male", R.string.male));
            genders.put(selectGender);
            genders.put(female);
            genders.put(male);
        } catch (Exception e) {
            genders = new JSONArray();
        }
        genderAdapter.roles = genders;
        genderSpinner.setAdapter(genderAdapter);
        genderSpinner.setOnItemSelectedListener(new GenderSelectListener(this));

        //initializing date of birth
        dobText = rootView.findViewById(R.id.tvDob);
        // The pattern gives dates such as 05-Mar-1990; the picker writes into dobText, and the
        // change check compares that text with the saved "dob" ignoring case.
        dateFormatter = new DateFormatPicker("dd-MMM-yyyy");
        dobText.setOnClickListener(this);
        dobText.addTextChangedListener(new DateTextWatcher(this));

        // addListener returns the manager, so the refresh starts right after registration; results
        // come back through onProfileLoaded or onProfileError.
        ProfileManager.getInstance().addListener(this).refreshProfile(activity);
        // Runs before any profile has loaded, while originalProfile may still be null.
        updateButtonState();
    }

    @Override
    public final void onError(int requestType, String error, int navigationType) {
        super.onError(requestType, error, navigationType);
        // After the base class handling, the error is shown under the localized "message" title.
        activity.showTopSnackbarTitled(StringResolver.getInstance().getString(activity,
                "message", R.string.message), error);
    }

    @Override
    public final void onProfileError(String error) {
        activity.showTopSnackbarTitled("", error);
    }

    @Override
    public final void onResponse(int callbackId, Object object) {
        try {
            // Id 1 returns to the previous screen; id 3 also asks ProfileManager to fetch the
            // profile again after leaving.
            if(callbackId == 1) {
                // going back to the previous screen
                activity.navController.navigateUp();
            } else if(callbackId == 3) {
                activity.navController.navigateUp();
                ProfileManager.getInstance().fetchProfile(activity);
            }
        } catch (Exception ex) {}
    }

    public final void onSuccess(int requestType, Object object) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Edit Profile Screen");
        activity.showPageNotifications("editprofile");
    }

    public final void submitProfile() {
        try {
            // Sends all four current values, including unchanged ones; the placeholder gender goes
            // as an empty string and the date as the displayed text.
            DashboardApi.updateProfile(activity, this, nameInput.getText(), emailInput.getText(),
                    genderValueAt(genderSpinner.getSelectedItemPosition()), dobText.getText().toString());
        } catch (Exception ex) {}
    }

    /**
     * The gender the server stores for a spinner position: fixed English values whatever the
     * display language, and an empty gender for the placeholder.
     */
    private static String genderValueAt(int position) {
        // Example: position 0 gives "", 1 gives "Female", and 2 or any other position gives
        // "Male".
        if (position == SELECT_GENDER_POSITION) {
            return "";
        }
        return position == 1 ? "Female" : "Male";
    }

    public final void setupToolbar() {
        // Applied again by onHiddenChanged whenever the fragment is shown.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "edit_profile", R.string.edit_profile), -1,
                -1, R.color.gray_a3, false, true);
    }

    @Override
    public final void onPositive(int requestType, Object response) {
        // Only request type 1 with a JSON reply is handled; when data.voce.apprating is present,
        // that object drives a rating dialog, and any missing level skips it.
        if(requestType == 1 && response instanceof JSONObject) {
            try {
                JSONObject resp = (JSONObject)response;
                if(resp.has("data") && resp.getJSONObject("data").has("voce") && resp.getJSONObject("data").getJSONObject("voce").has("apprating")) {
                    JSONObject appRatingData = resp.getJSONObject("data").getJSONObject("voce").getJSONObject("apprating");
                    RatingHelper ratingHelper = new RatingHelper(activity, appRatingData);
                    ratingHelper.showRatingDialog();
                }
            } catch (Exception ex) {}
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Reads isHidden() rather than the parameter; both give the new state.
        if (!isHidden()) {
            this.setupToolbar();
        }
    }
}
