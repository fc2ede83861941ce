/*
 * Shows the user's profile read-only and offers editing, plan details and email verification.
 * onViewCreated binds the views, asks DashboardApi for dashboard data delivered to onResponse with
 * id 2000, and registers with ProfileManager, whose refresh fills the fields in onProfileLoaded
 * and keeps the profile in profileData. Verification is a chain of ids: tapping the verify text
 * opens a dialog with id 1, onPositive turns that into a "verifyemail" request with id 2, and
 * onResponse answers id 2 with a success dialog. Plan details branch on the profile's "usertype",
 * and the postpaid branch needs dashboardData to have arrived.
 */
package com.branovo.mybsnl.modules.profile;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONObject;

import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StringResolver;
import app.feedback.RatingHelper;
import home.HomeViewModel;
import app.callbacks.DialogCallback;
import app.download.ApiRequest;
import app.util.AppUtils;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, ProfileManager.ProfileListener, DialogCallback {
    public CustomTextView nameText;
    public CustomTextView mobileText;
    public CustomTextView accountTypeText;
    public CustomTextView dobText;
    public CustomTextView genderText;
    public CustomTextView emailText;
    public CustomTextView verifyText;
    public ImageView verifyIcon;
    public CircleImageView profileImage;
    /**
     * Last profile from ProfileManager; until the first load it is null, and the plan-details and
     * verify actions then do nothing beyond logging.
     */
    public JSONObject profileData;
    /**
     * Set only by the id-2000 response and null until then.
     */
    public JSONObject dashboardData;
    public HomeViewModel viewModel;

    /**
     * Event category used for every tap tracked in onClick.
     */
    public String analyticsScreen = "UserProfile Clicks";

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Undoes the addListener call made in onViewCreated.
        ProfileManager.getInstance().removeListener(this);
    }

    @Override
    public final void onClick(View view) {
        try {
            // Each branch logs an analytics event first; the whole handler swallows exceptions,
            // for example from json.put.
            if (view.getId() == R.id.llEditProfile) {
                activity.trackEvent(analyticsScreen, "EditProfile");
                activity.navController.navigate(R.id.action_nav_profile_to_nav_edit_profile, new Bundle(), null);
            } else if (view.getId() == R.id.llViewPlanDetails) {
                activity.trackEvent(analyticsScreen, "ViewPlanDetails");
                // Compared ignoring case; a missing or different usertype only logs the event.
                if (profileData != null && profileData.optString("usertype", "").equalsIgnoreCase("PREPAID")) {
                    activity.navController.navigate(R.id.action_nav_profile_to_nav_my_pack_and_usage, null, null);
                } else if(profileData !=null && profileData.optString("usertype", "").equalsIgnoreCase("POSTPAID")){
                    // dashboardData arrives asynchronously through onResponse with id 2000.
                    // Until then the tap shows a failure alert.
                    if (dashboardData != null) {
                        JSONObject json = new JSONObject();
                        // Passes the cached dashboard under the "dashboarddata" key.
                        json.put("dashboarddata", dashboardData);
                        activity.showPostpaidPlanDetails(json);
                    } else {
                        // Uses callback id -1 and the activity as the callback, so this fragment's
                        // onPositive is not involved.
                        activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(activity, "wautftioybnpcast", R.string.wautftioybnpcast), -1,
                                StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", activity, null, false);
                    }
                }
            } else if (view.getId() == R.id.tvVerify) {
                activity.trackEvent(analyticsScreen, "Verify");
                // Callback id 1 is the one onPositive acts on to send the verification request.
                activity.showAlertDialog(R.drawable.ic_confirmation, "", StringResolver.getInstance().getFormattedString(activity, "vlwbstye", R.string.vlwbstye, emailText.getText().toString()), 1,
                        StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, true);
            }
        } catch (Exception e) {}
    }

    @Override
    public final void onPositive(int callbackId, Object object) {
        if(callbackId == 1 && profileData != null) {
            // The email is taken from profileData, not from the displayed text.
            String email = profileData.optString("emailid");
            try {
                ApiRequest request = new ApiRequest(activity, this);
                // Used here only for encryptToHex.
                RatingHelper encoder = new RatingHelper();
                // The encoded email is spliced into a JSON literal and parsed. If the encoded
                // value contains a quote or backslash, parsing throws and no request is sent.
                // Request id 2 leads to the success dialog in onResponse.
                request.execute(2, "verifyemail", new JSONObject("{\"email\" : \"" + encoder.encryptToHex(email) + "\"}").toString());
            } catch (Exception e) {}
        }
    }

    @Override
    public final void onNegative(int callbackId, Object object) {
    }

    @Override
    public final void onProfileLoaded(JSONObject profile) {
        try {
            profileData = profile;
            if(profile != null) {
                // The activity fills the name, mobile number and picture; the remaining fields are
                // set here from the raw profile values.
                activity.bindProfileViews(profile, nameText, mobileText, profileImage);
                dobText.setText(profile.optString("dob"));
                genderText.setText(profile.optString("gender"));
                emailText.setText(profile.optString("emailid"));

                // The verify icon and text are shown only when the profile has an email.
                if(!TextUtils.isEmpty(profile.optString("emailid"))) {
                    verifyIcon.setVisibility(View.VISIBLE);
                    verifyText.setVisibility(View.VISIBLE);

                    // A missing "emailverified" reads as false, which gives the unverified state.
                    if(profile.optBoolean("emailverified")) {
                        verifyIcon.setImageResource(R.drawable.ic_verify);
                        verifyText.setText(StringResolver.getInstance().getString(activity, "verified", R.string.verified));
                        verifyText.setTextColor(getResources().getColor(R.color.green_42));
                    } else {
                        verifyText.setText(StringResolver.getInstance().getString(activity, "verifynow", R.string.verifynow));
                        verifyIcon.setImageResource(R.drawable.ic_verify_gray);
                        verifyText.setPaintFlags(verifyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        // The click listener is attached only in the unverified state, leading to
                        // the tvVerify branch of onClick.
                        verifyText.setOnClickListener(this);
                    }
                } else {
                    verifyIcon.setVisibility(View.GONE);
                    verifyText.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {}
    }

    @Override
    public final void onError(int requestType, String error, int navigationType) {
        super.onError(requestType, error, navigationType);
        // After the base handling, the error is shown without a title; onProfileError does the
        // same for profile failures.
        activity.showTopSnackbarTitled("", error);
    }

    @Override
    public final void onProfileError(String error) {
        activity.showTopSnackbarTitled("", error);
    }

    @Override
    public final void onResponse(int callbackId, Object object) {
        try {
            if(callbackId == 2) {
                // The success dialog uses id 3, which onPositive ignores, so dismissing it does
                // nothing further.
                activity.showAlertDialog(R.drawable.dialog_success, "", StringResolver.getInstance().getFormattedString(activity, "vlistpv", R.string.vlistpv, emailText.getText().toString()), 3,
                        StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, true);
            }  else if(callbackId == 2000) {
                // A reply that is not a JSONObject fails the cast and is swallowed, leaving
                // dashboardData unchanged.
                dashboardData = (JSONObject)object;
            }
        } catch (Exception ex) {}
    }

    public final void onSuccess(int requestType, Object object) {}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("User Profile Screen");
        // Scoped to the activity, so it is shared with other fragments of the same activity;
        // onViewCreated reads the customer info from it.
        viewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        activity.showPageNotifications("profile");
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        this.setupToolbar();

        profileImage = rootView.findViewById(R.id.ivProfilePic);
        View editProfileTab = rootView.findViewById(R.id.llEditProfile);
        nameText = rootView.findViewById(R.id.tvName);
        mobileText = rootView.findViewById(R.id.tvSelMobileNumber);
        accountTypeText = rootView.findViewById(R.id.tvAccountType);

        dobText = rootView.findViewById(R.id.tvDob);
        genderText = rootView.findViewById(R.id.tvGender);
        emailText = rootView.findViewById(R.id.tvEmail);
        verifyIcon = rootView.findViewById(R.id.ivVerify);

        rootView.findViewById(R.id.llEditProfile).setOnClickListener(this);
        View viewPlanDetailsTab = rootView.findViewById(R.id.llViewPlanDetails);
        verifyText  = rootView.findViewById(R.id.tvVerify);
        viewPlanDetailsTab.setOnClickListener(this);

        //fetching dashboard data, delivered to onResponse with code 2000
        DashboardApi.fetchDashboardQuietly(activity, this, 2000, "",
                true);

        // When this stored flag is false, the plan-details tab and the divider are hidden.
        if(!PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
            viewPlanDetailsTab.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
            // New users lose the edit tab; the same divider is hidden by either rule.
            editProfileTab.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }

        ProfileManager.getInstance().addListener(this).refreshProfile(activity);


        /**Adding account type, if it is available in customerinfo API*/
        try {
            // Reads customer info cached in the view model. A non-empty "parentType" preference
            // wins and is shown capitalized; otherwise the activity derives the type from
            // customerinfo. Without data.customerinfo the field stays as laid out.
            JSONObject resultObject = viewModel.getCustomerInfo();
            if(resultObject != null && resultObject.has("data") && resultObject.getJSONObject("data").has("customerinfo")) {
                JSONObject customerInfo = resultObject.getJSONObject("data").getJSONObject("customerinfo");
                if(customerInfo != null) {
                    if (!TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("parentType"))) {
                        accountTypeText.setText(AppUtils.capitalize(PrefsStore.getInstance(activity).getString("parentType")));
                        accountTypeText.setVisibility(View.VISIBLE);
                    } else {
                        activity.bindSubtype(customerInfo, accountTypeText);
                    }
                }
            }
        } catch (Exception ex) {}

    }

    public final void setupToolbar() {
        // Applied again by onHiddenChanged whenever the fragment is shown.
        toolbarHost.showToolbar(R.color.orange_ffd, R.drawable.ic_back_circle, "", -1,
                R.drawable.ic_language_black, -1, false, true);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Uses isHidden(), which gives the same state as the passed flag.
        if (!isHidden()) {
            this.setupToolbar();
        }
    }
}
