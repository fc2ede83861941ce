/*
 * Drives the home dashboard screen: it shows the greeting, the prepaid or postpaid usage panel,
 * the link-account and inactive-user cards, and the module list below them. onCreate takes
 * HomeViewModel and HomeHeaderViewModel from the activity's ViewModelProvider, so both must exist
 * before onViewCreated wires the clicks, registers with ProfileManager, attaches HomeDataObserver
 * instances coded 0 to 4 and requests customer info and modules. Profile replies come back through
 * onProfileLoaded, and alert events go through the static handleResult. The bind methods set tags
 * on the recharge, view-plan and link buttons, and onClick switches on those tags.
 */
package com.branovo.mybsnl.modules.home;

import app.events.StatusEvent;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomSwipeToRefresh;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import androidx.core.content.ContextCompat;

import app.feedback.RatingHelper;

import home.HomeHeaderViewModel;
import home.HomeDataObserver;
import home.HomeViewModel;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.AccountsViewModel;

import ta.SessionStore;

import app.callbacks.ResponseListener;
import app.callbacks.ScreenHost;

import app.core.AnalyticsManager;
import app.core.AppConfig;
import app.core.DashboardApi;
import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StringResolver;

import app.util.AppUtils;
import app.util.SectionRenderer;

import app.dialogs.InfoDashboardSheet;
import app.dialogs.OtherAccountsFragment;

/**
 * Acts as a view-click listener, a ProfileManager listener and a ScreenHost. Its onResponse hands
 * module replies to SectionRenderer, and its onError passes only dataCode -1000 on to the base
 * class.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, ProfileManager.ProfileListener, ScreenHost {
    public View rootView;
    /**
     * Profile from the last onProfileLoaded call. It stays null until the first profile arrives,
     * and bindPostpaidPanel and the recharge click both check for that null.
     */
    public JSONObject accountInfo;
    public LinearLayout containerLayout, packExpireLayout;
    public LottieAnimationView animationView;
    public HomeViewModel dashboardViewModel;
    public HomeHeaderViewModel rechargeViewModel;
    public ConstraintLayout rewardsLayout;
    public View rewardsLine;
    public ImageView rewardImage;
    public CustomTextView buyNowTextView, rewardTitleView, rewardDescView, validTextView;
    public CustomSwipeToRefresh swipeRefreshLayout;

    /**
     * Handed unchanged to SectionRenderer.bindSection with every module reply in onResponse.
     */
    public JSONArray dataArray;
    public SectionRenderer dashboardHelper;
    /**
     * userName and userMobile are filled from the profile in onProfileLoaded and passed to the
     * other-accounts sheet. userSubType is used there only when the parentType preference is
     * empty.
     */
    public String userName, userMobile, userSubType;
    public static final int DEFAULT_VALUE = 0;


    /**
     * The framework recreates fragments through this no-argument constructor, so any inputs have
     * to go through arguments or the shared view models.
     */
    public HomeFragment() {
        // Required empty public constructor
    }


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.home_fragment, container, false);
    }


    /**
     * Uses dashboardViewModel and rechargeViewModel, which onCreate has already assigned. It reads
     * activity from BaseFragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept in a field because the bind methods, handleResult and the link card all find their
        // views through rootView.
        rootView = view;
        showToolbar();
        rootView.findViewById(R.id.clName).setOnClickListener(this);
        containerLayout = rootView.findViewById(R.id.llContainer);

        ((CustomButton) rootView.findViewById(R.id.buyPack)).setOnClickListener(this);
        packExpireLayout = rootView.findViewById(R.id.llPackExpireDate);
        // Hidden from the start, and nothing else in this class shows it again.
        packExpireLayout.setVisibility(View.GONE);
        animationView = rootView.findViewById(R.id.animView);
        validTextView = rootView.findViewById(R.id.ctvValidText);
        rewardsLine = rootView.findViewById(R.id.rewardsline);

        buyNowTextView = rootView.findViewById(R.id.ctvBuyNow);
        rewardDescView = rootView.findViewById(R.id.tvRewardDesc);
        rewardTitleView = rootView.findViewById(R.id.tvRewardTitle);
        rewardImage = rootView.findViewById(R.id.imgReward);
        rewardsLayout = rootView.findViewById(R.id.rewardslayout);
        // A click here reads the view's tag as a deep link, so the tag must be set before the user
        // can tap it. If the tag is null, onClick's catch swallows the failure.
        rewardsLayout.setOnClickListener(this);

        rootView.findViewById(R.id.ctvBuyNow).setOnClickListener(this);


        rootView.findViewById(R.id.tvOtherAccount).setOnClickListener(this);
        rootView.findViewById(R.id.ivRightArrow).setOnClickListener(this);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The same red is given for every step of the spinner, so the refresh indicator never
        // changes colour.
        swipeRefreshLayout.setColorSchemeResources(R.color.red_fd,
                R.color.red_fd, R.color.red_fd, R.color.red_fd, R.color.red_fd);
        // Pulling to refresh hides the module container, clears the modules and requests customer
        // info and the modules again (HomeDataObserver 4 shows the container with them).
        swipeRefreshLayout.setOnRefreshListener(() -> {
            containerLayout.setVisibility(View.GONE);

            dashboardViewModel.clearModules();
            // Sets customerInfo to null and requests it again, so the panels are rebuilt from a
            // fresh reply.
            refreshDashboard();
            dashboardViewModel.loadHomeModules(activity, false);
        });
        // Must exist before any module reply arrives, because onResponse calls bindSection on it.
        dashboardHelper = new SectionRenderer(activity);
        // addListener returns the manager, which lets the profile request be chained. The answer
        // arrives in onProfileLoaded or onProfileError. onDestroy unregisters the listener, not
        // onDestroyView.
        ProfileManager
                .getInstance()
                .addListener(this)
                .refreshProfile(activity);
        // The view models belong to the activity, so they can still hold modules from an earlier
        // view of this fragment. These are cleared before the observers attach.
        dashboardViewModel.clearModules();


        // One try covers all the registrations, so an exception in any of them silently skips the
        // ones after it.
        try {

            // busy, enabled and progressVisible are the refresh signals of the account screens
            // (reload modules, profile, dashboard); the modules feed queues the module banners.
            rechargeViewModel.busy.observe(getViewLifecycleOwner(), new HomeDataObserver(this, 1));
            rechargeViewModel.enabled.observe(getViewLifecycleOwner(), new HomeDataObserver(this, 2));
            rechargeViewModel.progressVisible.observe(getViewLifecycleOwner(), new HomeDataObserver(this, 3));
            dashboardViewModel.modules.observe(getViewLifecycleOwner(), new HomeDataObserver(this, 4));
            // Code 0 is the observer for the customer-info reply that setupDashboardState and
            // refreshDashboard request.
            dashboardViewModel.customerInfo.observe(getViewLifecycleOwner(), new HomeDataObserver(this, 0));

            // Each alert event goes to the static handleResult, which picks between error
            // handling, the inactive-user card and the link-account card.
            dashboardViewModel.alerts.observe(getViewLifecycleOwner(), event -> handleResult(HomeFragment.this, event));
        } catch (Exception ignored) {
        }

        // Observers are attached first, so the replies to these two requests reach the observer
        // callbacks.
        setupDashboardState();
        dashboardViewModel.loadHomeModules(activity, false);
        // adjust the text sizes for the selected language once the layout is ready
        new Handler().postDelayed(() -> {
            // The delayed task can run after the fragment has been detached. Without this check,
            // getResources inside applyLanguageTextSizes would throw.
            if (isAdded()) {
                applyLanguageTextSizes();
            }
        }, 500);
    }


    /**
     * A null profile is ignored. A single outer try covers the rest, so one exception stops every
     * later step, including the push-token check.
     */
    @Override
    public void onProfileLoaded(JSONObject rootObject) {

        if (rootObject != null) {
            try {
                /*save the profile object fetched from the server*/
                accountInfo = rootObject;

                // The msisdn and imagelocation preferences are written only for accounts flagged
                // isbsnl. The prepaid and postpaid bind methods overwrite msisdn under the same
                // flag.
                if (PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
                    PrefsStore.getInstance(activity).putString("msisdn", accountInfo.optString("msisdn"));
                    PrefsStore.getInstance(activity).putString("imagelocation", accountInfo.optString("imagelocation"));
                }

                // The number is trimmed here, so stray spaces from the server do not reach the
                // biometric check.
                activity.checkBiometricLogin(accountInfo.optString("msisdn").trim());
                activity.bindProfileViews(rootObject,
                        ((TextView) rootView.findViewById(R.id.tvName)),
                        ((TextView) rootView.findViewById(R.id.tvSelMobileNumber)),
                        ((CircleImageView) rootView.findViewById(R.id.ivProfilePic)));

                // Has its own try, so a failure while storing the session number does not skip the
                // analytics and greeting steps that follow.
                try {
                    String msisdn = AppUtils.stripCountryCode(rootObject.optString("msisdn",""));
                    SessionStore.getInstance().setMsisdn(msisdn);
                } catch (Exception ignored) {}

                try {
                    AnalyticsManager analyticsManager = AnalyticsManager.getInstance(activity);
                    String normalizedMsisdn = AppUtils.normalizePhoneNumber(rootObject.optString("msisdn", ""));
                    try {
                        // If encryption throws, the analytics number becomes an empty string
                        // instead of keeping the previous value.
                        analyticsManager.msisdn = new RatingHelper().encryptToHex(normalizedMsisdn);
                    } catch (Exception e) {
                        analyticsManager.msisdn = "";
                    }
                } catch (Exception ignored) {
                }


                // A first name that is blank after trimming makes the greeting use the number
                // without its country code. For example, firstname "  " greets with the msisdn,
                // while "Ravi" greets with "Ravi". The name and mobile fields are set the same way
                // in both branches.
                if (rootObject.optString("firstname").trim().isEmpty()) {
                    userMobile = rootObject.optString("msisdn");
                    userName = rootObject.optString("firstname");
                    (((TextView) rootView.findViewById(R.id.tvName))).setText(StringResolver.getInstance().getGreetingMessage(activity, AppUtils.getGreeting(activity), AppUtils.stripCountryCode(rootObject.optString("msisdn"))));

                } else {
                    userMobile = rootObject.optString("msisdn");
                    userName = rootObject.optString("firstname");
                    (((TextView) rootView.findViewById(R.id.tvName))).setText(StringResolver.getInstance().getGreetingMessage(activity, AppUtils.getGreeting(activity), AppUtils.stripCountryCode(rootObject.optString("firstname"))));
                }


                /*send the push token when the server does not have it yet*/
                String oldPushToken = PrefsStore.getInstance(activity).getString("pushtoken").trim();
                // The token is sent only when one is stored locally and the server either has no
                // pushnotificationid or holds a different one. The comparison trims spaces and
                // ignores case, so "ABC" and "abc " count as the same token.
                if (!oldPushToken.isEmpty()) {
                    if (!rootObject.has("pushnotificationid") || !rootObject.optString("pushnotificationid").trim().equalsIgnoreCase(oldPushToken)) {
                        DashboardApi.updatePushToken(activity, this, oldPushToken);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Clearing customerInfo first makes the code-0 observer see null before the new reply arrives.
     * setValue requires the main thread.
     */
    public void refreshDashboard() {
        dashboardViewModel.customerInfo.setValue(null);
        setupDashboardState();
    }


    /** "a b": the value and its unit (or symbol and amount) as one text, for a size span on one part. */
    public final String formatPair(String first, String second) {
        // Both parts go into the R.string.dynamicvalue format, so the separator between them is
        // whatever that resource defines.
        return getString(R.string.dynamicvalue, first, second);
    }

    /**
     * Resets the link and inactive cards and requests customerInfo (HomeDataObserver 0 binds it). With a linked
     * number selected it uses the quiet fetch; otherwise it loads the user's own info.
     */
    public void setupDashboardState() {

        // Both cards are hidden before the new request, so a prompt from an earlier failed reply
        // does not stay on screen once a good reply arrives.
        rootView.findViewById(R.id.layoutLinkAccount).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutInactiveUser).setVisibility(View.GONE);

        boolean isBsnlAccount = PrefsStore.getInstance(activity).getBoolean("isbsnl");


        // A non-empty selectedMsisdn means a linked number is being viewed. Its data is fetched
        // with type 2001, one of the two types that handleResult reacts to.
        if (PrefsStore.getInstance(activity).getString("selectedMsisdn").length() > 0) {
            String selectedMsisdn = PrefsStore.getInstance(activity).getString("selectedMsisdn");
            dashboardViewModel.customerInfo.getValue();
            DashboardApi.fetchDashboardQuietly(activity, dashboardViewModel, 2001, selectedMsisdn, true);

        } else
            dashboardViewModel.loadCustomerInfo(activity, true);


        // The register-now card is shown or hidden only for isbsnl accounts. Other accounts leave
        // it as it was.
        if (isBsnlAccount) {
            if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
                rootView.findViewById(R.id.layoutRegisterNow).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btnRegisterNow).setOnClickListener(this);
            } else
                rootView.findViewById(R.id.layoutRegisterNow).setVisibility(View.GONE);

        }
    }

    /**
     * Fills the circular data gauge from a quota object. A null object hides groupData. Only the
     * "PREPAID" and "POSTPAID" number types change how the "out of" row is shown.
     */
    public void bindDataQuota(View view, JSONObject dataObject, String numberType) {
        try {

            ArrayList<Integer> dataValues;
            if (numberType.equalsIgnoreCase("PREPAID")) {
                view.findViewById(R.id.lytoutOf).setVisibility(View.GONE);
            }
            if (dataObject != null) {

                view.findViewById(R.id.groupData).setVisibility(View.VISIBLE);

                // An unlimited quota shows a full ring and the "unlimited" text instead of the
                // numbers.
                if (dataObject.optBoolean("isunlimited")) {

                    ((ProgressBar) view.findViewById(R.id.circularProgressbar)).setProgress(100);
                    ((ProgressBar) view.findViewById(R.id.circularProgressbar)).setMax(100);
                    ((CustomTextView) view.findViewById(R.id.tvPbValue2)).setText(StringResolver.getInstance().getString(activity, "unlimited", R.string.unlimited));

                } else {
                    long remainingInBytes = dataObject.optLong("remainingquota");
                    long totalInBytes = dataObject.optLong("initialquota");
                    dataValues = new ArrayList<>();

                    // The unit is chosen from the remaining amount, and the total is then scaled
                    // by the same unit. For example, 5,242,880 remaining and 10,485,760 total
                    // bytes is 5.0 MiB, which is over 1, so the values are [5, 10]. 512,000 bytes
                    // is about 0.49 MiB, so KiB is used, giving [500, total/1024].
                    double remainingInMB = remainingInBytes / (1024.0 * 1024.0);
                    if (remainingInMB > 1) {
                        dataValues.add((int) remainingInMB);

                        dataValues.add((int) (totalInBytes / (1024.0 * 1024.0)));
                    } else {
                        double remainingInKB = remainingInBytes / 1024.0;
                        if (remainingInKB > 1) {
                            dataValues.add((int) (remainingInKB));

                            dataValues.add((int) (totalInBytes / (1024.0)));
                        } else {
                            // At 1 KiB or less, raw bytes are used. Here (int) keeps only the low
                            // 32 bits of a long total above Integer.MAX_VALUE.
                            dataValues.add((int) remainingInBytes);

                            dataValues.add((int) totalInBytes);
                        }
                    }


                    ((ProgressBar) view.findViewById(R.id.circularProgressbar)).setMax(dataValues.get(1) > 0 ? dataValues.get(1) : 100);
                    ((ProgressBar) view.findViewById(R.id.circularProgressbar)).setSecondaryProgress(dataValues.get(1) > 0 ? dataValues.get(1) : 100);
                    ((ProgressBar) view.findViewById(R.id.circularProgressbar)).setProgress(dataValues.get(0));

                    // remainingInBytes is reused to hold the used quota, which formatFileSize
                    // turns into a number part and a unit part.
                    remainingInBytes = dataObject.optLong("usedquota");
                    ArrayList<String> sizeParts = (ArrayList<String>) AppUtils.formatFileSize(remainingInBytes, activity);

                    if (!sizeParts.isEmpty()) {
                        String sp1 = formatPair(sizeParts.get(0), sizeParts.get(1));

                        // The size span starts one character past the number, skipping the number
                        // and one separator, and runs to the end. With parts "1.5" and "GB" it
                        // starts at index 4.
                        SpannableString ss2 = AppUtils.withTextSize(sp1, sizeParts.get(0).length() + 1, sp1.length(), 34, (int) getResources().getDimension(R.dimen._8sdp));
                        ((CustomTextView) view.findViewById(R.id.tvPbValue2)).setText(ss2);
                    }

                    // Only postpaid numbers show the "out of" total. Prepaid hides it here and at
                    // the start of the method, and an empty formatted size hides it too.
                    if (numberType.equalsIgnoreCase("POSTPAID")) {
                        remainingInBytes = dataObject.optLong("totalquota");
                        sizeParts = (ArrayList<String>) AppUtils.formatFileSize(remainingInBytes, activity);
                        if (!sizeParts.isEmpty()) {
                            view.findViewById(R.id.lytoutOf).setVisibility(View.VISIBLE);
                            String sp1 = formatPair(sizeParts.get(0), sizeParts.get(1));

                            SpannableString ss2 = AppUtils.withTextSize(sp1, sizeParts.get(0).length() + 1, sp1.length(), 34, (int) getResources().getDimension(R.dimen._8sdp));
                            ((CustomTextView) view.findViewById(R.id.tvOutofValue)).setText(ss2);
                        } else {
                            view.findViewById(R.id.lytoutOf).setVisibility(View.GONE);
                        }
                    } else {
                        view.findViewById(R.id.lytoutOf).setVisibility(View.GONE);
                    }
                }
            } else {
                view.findViewById(R.id.groupData).setVisibility(View.GONE);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Turns the shared layoutPrePost panel into the postpaid view. The method throws JSONException
     * when summary or postpaidInfo exists but is not an object.
     */
    public void bindPostpaidPanel(JSONObject rootObject, boolean isBsnlAccount) throws JSONException {
        View dashboardLayout = rootView.findViewById(R.id.layoutPrePost);

        dashboardLayout.setVisibility(View.VISIBLE);
        ((CustomButton) dashboardLayout.findViewById(R.id.btnRechargeNow)).setText(StringResolver.getInstance().getString(activity, "upgrade", R.string.upgrade));
        dashboardLayout.findViewById(R.id.btnRechargeNow).setOnClickListener(this);
        // The "postpaid" tag sends a recharge-button tap to the upgrade-eligibility check instead
        // of the prepaid top-up.
        dashboardLayout.findViewById(R.id.btnRechargeNow).setTag("postpaid");

        dashboardLayout.findViewById(R.id.constraintLayout1).setBackground(ContextCompat.getDrawable(activity, R.drawable.dashboard_post_top_yellow));
        dashboardLayout.findViewById(R.id.dashboardCard).setBackground(ContextCompat.getDrawable(activity, R.drawable.dashboard_yellow_bottom_rounder));

        dashboardLayout.findViewById(R.id.buyPack).setVisibility(View.GONE);
        dashboardLayout.findViewById(R.id.btnPayBill).setVisibility(View.VISIBLE);

        dashboardLayout.findViewById(R.id.groupBalance).setVisibility(View.GONE);

        dashboardLayout.findViewById(R.id.btnPayBill).setOnClickListener(this);

        dashboardLayout.findViewById(R.id.tvViewPlan).setOnClickListener(this);
        // Tag 11 is passed on as the "from" value when the view-plan link navigates.
        dashboardLayout.findViewById(R.id.tvViewPlan).setTag(11);
        ((CustomTextView) dashboardLayout.findViewById(R.id.tvViewPlan)).setText(StringResolver.getInstance().getString(activity, "viewplan", R.string.viewplan));
        /*enable the usage details click*/
        dashboardLayout.findViewById(R.id.layoutProgressText).setEnabled(true);
        // Enabled only for postpaid. The click opens InfoDashboardSheet with the customer info,
        // and bindPrepaidPanel disables it again.
        dashboardLayout.findViewById(R.id.layoutProgressText).setOnClickListener(this);
        dashboardLayout.findViewById(R.id.selectedPrepaidGroup).setVisibility(View.GONE);
        dashboardLayout.findViewById(R.id.selectedPostpaidGroup).setVisibility(View.VISIBLE);

        // Refers to the same view as dashboardLayout above.
        View dashBoardLayout = rootView.findViewById(R.id.layoutPrePost);


        JSONObject customerInfoObj = rootObject.optJSONObject("customerinfo");
        if (customerInfoObj != null) {
            // Stores the dashboard's msisdn only for isbsnl accounts, like onProfileLoaded.
            if (isBsnlAccount)
                PrefsStore.getInstance(activity).putString("msisdn", customerInfoObj.optString("msisdn"));
        }

        // With no linked account selected, this reads accountInfo, which stays null until
        // onProfileLoaded runs; until then the name is blank.
        if (TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")))
            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvSelMobileNumber)).setText(StringResolver
                    .getInstance()
                    .getFormattedString(activity, "plandetails", R.string.plandetails,
                            AppUtils.stripCountryCode((accountInfo == null ? "" : accountInfo.optString("firstname")))));
        else
            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvSelMobileNumber)).setText(StringResolver
                    .getInstance()
                    .getFormattedString(activity, "plandetails", R.string.plandetails,
                            AppUtils.stripCountryCode(PrefsStore.getInstance(activity).getString("selectedName").length() > 0 ? PrefsStore.getInstance(activity).getString("selectedName") : PrefsStore.getInstance(activity).getString("selectedMsisdn"))));
        // For postpaid the gauge is labelled as consumed data.
        if (rootObject.has("summary")) {
            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvPbValue1)).setText(StringResolver.getInstance().getString(activity, "consumeddata", R.string.consumeddata));

            bindDataQuota(dashBoardLayout, rootObject.getJSONObject("summary").optJSONObject("data"), customerInfoObj.optString("subtype"));

        } else {
            dashBoardLayout.findViewById(R.id.groupData).setVisibility(View.GONE);
        }
        if (rootObject.has("postpaidInfo")) {
            JSONObject postpaidInfoObj = rootObject.getJSONObject("postpaidInfo");
            // A plan name shows the badge and shifts both card parts right by _5sdp to leave room
            // for it. Without a plan name the margins go back to zero. The margins are reset in
            // both cases because the panel is reused between replies.
            if (postpaidInfoObj.has("planname")) {
                dashBoardLayout.findViewById(R.id.tvBadge).setVisibility(View.VISIBLE);
                dashBoardLayout.findViewById(R.id.viewTriangle).setVisibility(View.VISIBLE);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvBadge)).setText(postpaidInfoObj.optString("planname"));
                int marginStart = getResources().getDimensionPixelSize(R.dimen._5sdp);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.dashboardCard).getLayoutParams();
                params.setMargins(marginStart, 0, 0, 0); // left, top, right, bottom

                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.constraintLayout1).getLayoutParams();
                params1.setMargins(marginStart, 0, 0, 0); // left, top, right, bottom

            } else {
                dashBoardLayout.findViewById(R.id.tvBadge).setVisibility(View.GONE);
                dashBoardLayout.findViewById(R.id.viewTriangle).setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.dashboardCard).getLayoutParams();
                params.setMargins(0, 0, 0, 0); // left, top, right, bottom

                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.constraintLayout1).getLayoutParams();
                params1.setMargins(0, 0, 0, 0); // left, top, right, bottom


            }
            // The due-date text is set when a due date exists or when bill_status is anything
            // other than "1".
            if (!postpaidInfoObj.optString("duedate", "").isEmpty() || !postpaidInfoObj.optString("bill_status").equalsIgnoreCase("1")) {
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvPackExpiry)).setText(StringResolver.getInstance().getFormattedString(activity, "bdo", R.string.bdo, postpaidInfoObj.optString("duedate")));
            }
            // bill_status "1" disables the pay-bill button. Any other value enables it again,
            // since an earlier reply may have disabled it.
            if (postpaidInfoObj.optString("bill_status").equalsIgnoreCase("1")) {
                dashBoardLayout.findViewById(R.id.btnPayBill).setEnabled(false);
            } else {
                dashBoardLayout.findViewById(R.id.btnPayBill).setOnClickListener(this);
                dashBoardLayout.findViewById(R.id.btnPayBill).setEnabled(true);
            }

            // groupOne and the divider are shown only when unbilled_amount is non-empty.
            if (postpaidInfoObj.optString("unbilled_amount", "").isEmpty()) {
                dashBoardLayout.findViewById(R.id.groupOne).setVisibility(View.GONE);
                dashBoardLayout.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                dashBoardLayout.findViewById(R.id.groupOne).setVisibility(View.VISIBLE);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue1)).setText(StringResolver.getInstance().getString(activity, "cmb", R.string.cmb));
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue2)).setTextColor(getResources().getColor(R.color.black_1f));
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue2)).setText(AppUtils.withCurrency(activity, postpaidInfoObj.optString("due_amount")));
            }
            if (postpaidInfoObj.optString("due_amount", "").isEmpty()) {
                dashBoardLayout.findViewById(R.id.groupTwo).setVisibility(View.GONE);
                dashBoardLayout.findViewById(R.id.divider).setVisibility(View.GONE);
            } else {
                dashBoardLayout.findViewById(R.id.groupTwo).setVisibility(View.VISIBLE);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue3)).setText(StringResolver.getInstance().getString(activity, "outstanding", R.string.outstanding));
                // outstanding_amount must parse as a number. Otherwise NumberFormatException
                // leaves this method. A value above zero is shown in red; for example "250.50" is
                // red, while "0" or "-10" is black.
                double tempDampAmount = Double.parseDouble(postpaidInfoObj.optString("outstanding_amount"));
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue4)).setTextColor(tempDampAmount > 0 ? ContextCompat.getColor(activity, R.color.red_fd) : Color.BLACK);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue4)).setText(AppUtils.withCurrency(activity, postpaidInfoObj.optString("outstanding_amount")));
            }
        } else {
            // With no postpaidInfo, pay bill is hidden as well, undoing the visibility set near
            // the top of this method.
            dashBoardLayout.findViewById(R.id.groupOne).setVisibility(View.GONE);
            dashBoardLayout.findViewById(R.id.groupTwo).setVisibility(View.GONE);
            dashBoardLayout.findViewById(R.id.btnPayBill).setVisibility(View.GONE);
        }
    }

    /**
     * Turns the same shared panel into the prepaid view. It reads objects with optJSONObject, so a
     * missing prepaidinfo or summary hides parts of the panel instead of throwing.
     */
    public void bindPrepaidPanel(JSONObject rootObject, boolean isBsnlAccount) {
        View dashboardLayout = rootView.findViewById(R.id.layoutPrePost);
        dashboardLayout.setVisibility(View.VISIBLE);
        ((CustomButton) dashboardLayout.findViewById(R.id.btnRechargeNow)).setText(StringResolver.getInstance().getString(activity, "topup", R.string.topup));

        dashboardLayout.findViewById(R.id.constraintLayout1).setBackground(ContextCompat.getDrawable(activity, R.drawable.dashboard_pre_top_yellow));

        dashboardLayout.findViewById(R.id.dashboardCard).setBackground(ContextCompat.getDrawable(activity, R.drawable.dashboard_yellow_bottom_rounder));

        // When a linked number is selected, selectedPrepaidGroup is shown in place of the
        // account's own balance group.
        if (PrefsStore.getInstance(activity).getString("selectedMsisdn").length() > 0) {
            dashboardLayout.findViewById(R.id.groupBalance).setVisibility(View.GONE);
            dashboardLayout.findViewById(R.id.selectedPrepaidGroup).setVisibility(View.VISIBLE);
        } else {
            dashboardLayout.findViewById(R.id.selectedPrepaidGroup).setVisibility(View.GONE);
            dashboardLayout.findViewById(R.id.groupBalance).setVisibility(View.VISIBLE);
        }
        dashboardLayout.findViewById(R.id.btnPayBill).setVisibility(View.GONE);
        dashboardLayout.findViewById(R.id.buyPack).setVisibility(View.VISIBLE);

        dashboardLayout.findViewById(R.id.tvViewPlan).setOnClickListener(this);
        dashboardLayout.findViewById(R.id.tvViewPlan).setTag(10);
        dashboardLayout.findViewById(R.id.tvViewPlan).setVisibility(View.VISIBLE);
        ((CustomTextView) dashboardLayout.findViewById(R.id.tvViewPlan)).setText(StringResolver.getInstance().getString(activity, "viewpack", R.string.viewpack));

        dashboardLayout.findViewById(R.id.btnRechargeNow).setOnClickListener(this);
        // The "prepaid" tag sends a recharge-button tap to the top-up path.
        dashboardLayout.findViewById(R.id.btnRechargeNow).setTag("prepaid");


        // A disabled view does not deliver its click, so the postpaid info sheet cannot be opened
        // from a prepaid panel.
        dashboardLayout.findViewById(R.id.layoutProgressText).setEnabled(false);


        View dashBoardLayout = rootView.findViewById(R.id.layoutPrePost);

        JSONObject customerInfoObj = rootObject.optJSONObject("customerinfo");
        if (customerInfoObj != null) {
            if (isBsnlAccount)
                PrefsStore.getInstance(activity).putString("msisdn", customerInfoObj.optString("msisdn"));

        }
        JSONObject prepaidInfoObj = rootObject.optJSONObject("prepaidinfo");
        if (prepaidInfoObj != null) {
            dashBoardLayout.findViewById(R.id.divider1).setVisibility(View.GONE);
            /*show pack details*/
            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvSelMobileNumber)).setText(StringResolver.getInstance().getFormattedString(activity, "packdetails", R.string.packdetails,
                    PrefsStore
                            .getInstance(activity)
                            .getString("selectedName")
                            .length() > 0 ?
                            PrefsStore.getInstance(activity).getString("selectedName") :
                            PrefsStore
                                    .getInstance(activity)
                                    .getString("selectedMsisdn"))
            );
            /*pack end date, empty without a summary*/
            String endDate = rootObject.optJSONObject("summary") != null ? rootObject.optJSONObject("summary").optString("EndDate") : "";
            if (TextUtils.isEmpty(endDate) ||
                    TextUtils.isEmpty(prepaidInfoObj.optString("balance")))
                dashBoardLayout.findViewById(R.id.divider1).setVisibility(View.GONE);

            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvPackExpiry)).setText(endDate);
            // The balance is shown only when present. Both balance views get the same text.
            if (!TextUtils.isEmpty(prepaidInfoObj.optString("balance"))) {
                /*balance*/
                String sp1 = formatPair(AppUtils.getCurrencySymbol(activity), prepaidInfoObj.optString("balance"));

                // The span covers only index 0, the first character of the currency symbol that
                // starts the pair.
                SpannableString ss2 = AppUtils.withTextSize(sp1, 0, 1, 18, (int) getResources().getDimension(R.dimen.textsize14));


                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvBalance)).setText(ss2);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvMyBalance)).setText(ss2);
            }

        } else {
            // With no prepaidinfo, the balance label and divider are hidden.
            dashBoardLayout.findViewById(R.id.tvMyBal).setVisibility(View.GONE);
            dashBoardLayout.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        /*packs details*/
        JSONObject summary = rootObject.optJSONObject("summary");
        if (summary != null) {
            // Shown again after an earlier reply without a summary hid it.
            dashBoardLayout.findViewById(R.id.dashboardCard).setVisibility(View.VISIBLE);
            ((CustomTextView) dashBoardLayout.findViewById(R.id.tvPbValue1)).setText(StringResolver.getInstance().getString(activity, "remainingdata", R.string.remainingdata));
            // The service name works like the postpaid plan badge: present means badge plus _5sdp
            // margins, absent means no badge and zero margins.
            if (summary.has("ServiceName")) {
                dashBoardLayout.findViewById(R.id.tvBadge).setVisibility(View.VISIBLE);
                dashBoardLayout.findViewById(R.id.viewTriangle).setVisibility(View.VISIBLE);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvBadge)).setText(summary.optString("ServiceName"));
                int marginStart = getResources().getDimensionPixelSize(R.dimen._5sdp);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.dashboardCard).getLayoutParams();
                params.setMargins(marginStart, 0, 0, 0); // left, top, right, bottom

                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.constraintLayout1).getLayoutParams();
                params1.setMargins(marginStart, 0, 0, 0); // left, top, right, bottom

            } else {
                dashBoardLayout.findViewById(R.id.tvBadge).setVisibility(View.GONE);
                dashBoardLayout.findViewById(R.id.viewTriangle).setVisibility(View.GONE);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.dashboardCard).getLayoutParams();
                params.setMargins(0, 0, 0, 0); // left, top, right, bottom

                ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) dashBoardLayout.findViewById(R.id.constraintLayout1).getLayoutParams();
                params1.setMargins(0, 0, 0, 0); // left, top, right, bottom


            }

            JSONObject dataObject = summary.optJSONObject("data");
            // A summary without data passes null here, which hides the data group.
            bindDataQuota(dashBoardLayout, dataObject, customerInfoObj.optString("subtype"));

            JSONObject msgObj = summary.optJSONObject("voice");
            if (msgObj != null) {

                ((TextView) dashBoardLayout.findViewById(R.id.tvValue1)).setText(msgObj.optString("title"));
                dashBoardLayout.findViewById(R.id.groupOne).setVisibility(View.VISIBLE);
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue2)).setTextColor(getResources().getColor(R.color.red_fd));
                if (msgObj.optBoolean("isunlimited")) {

                    ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue2)).setText(StringResolver.getInstance().getString(activity, "unlimited", R.string.unlimited));
                } else {
                    String sp1 = formatPair(msgObj.optString("value"), msgObj.optString("unit"));
                    // Unlike the data text, this span starts right at the end of the value, so the
                    // separator and the unit both get the size.
                    SpannableString ss2 = AppUtils.withTextSize(sp1, msgObj.optString("value").length(), sp1.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                    ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue2)).setText(ss2);
                }
            } else {
                dashBoardLayout.findViewById(R.id.groupOne).setVisibility(View.GONE);
            }
            msgObj = summary.optJSONObject("sms");
            if (msgObj != null) {

                ((TextView) dashBoardLayout.findViewById(R.id.tvValue3)).setText(msgObj.optString("title"));
                dashBoardLayout.findViewById(R.id.groupTwo).setVisibility(View.VISIBLE);
                // SMS shows either "unlimited" or the raw value, with no unit or size span.
                boolean isUnlimited = msgObj.optBoolean("isunlimited");
                ((CustomTextView) dashBoardLayout.findViewById(R.id.tvValue4)).setText(isUnlimited ? StringResolver.getInstance().getString(activity, "unlimited", R.string.unlimited) : msgObj.optString("value"));
            } else {
                dashBoardLayout.findViewById(R.id.groupTwo).setVisibility(View.GONE);
            }
            // The divider between voice and SMS is shown only when both exist.
            if (summary.optJSONObject("voice") != null && summary.optJSONObject("sms") != null) {
                dashBoardLayout.findViewById(R.id.divider).setVisibility(View.VISIBLE);

            } else {
                dashBoardLayout.findViewById(R.id.divider).setVisibility(View.GONE);
            }
            // The card is hidden only when voice, SMS and data are all missing. A summary with any
            // one of them keeps it visible.
            if (summary.optJSONObject("voice") == null &&
                    summary.optJSONObject("sms") == null &&
                    summary.optJSONObject("data") == null) {
                dashBoardLayout.findViewById(R.id.dashboardCard).setVisibility(View.GONE);
            }
        } else {
            dashBoardLayout.findViewById(R.id.dashboardCard).setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addListener call made in onViewCreated.
        ProfileManager.getInstance().removeListener(this);
    }


    /**
     * Every branch runs inside one try, so a missing tag, a null customer info or a bad JSON path
     * makes the tap do nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.clName:
                    activity.trackEvent("Home Clicks", "Home_ViewProfile");
                    DeeplinkHandler.getInstance().openScreen(activity, "profile");
                    break;
                case R.id.rewardslayout:
                    // For the account's own number, the view's tag is opened as a deep link. When
                    // a linked number is selected, an alert is shown instead, with that number
                    // masked.
                    if (TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn"))) {
                        // let it forward
                        String deepLink = view.getTag().toString();
                        if (!TextUtils.isEmpty(deepLink))
                            DeeplinkHandler.getInstance().openScreen(activity, deepLink);

                    } else {
                        // The first three digits after the country code are stripped are kept,
                        // followed by seven x's; for example "1234567890" becomes "123xxxxxxx". A
                        // number shorter than three digits throws and the tap is ignored.
                        String formattedMobileNumber = AppUtils.stripCountryCode(PrefsStore.getInstance(activity).getString("selectedMsisdn")).substring(0, 3) + "xxxxxxx";

                        activity.showAlertDialog(R.drawable.info_illustration,
                                StringResolver.getInstance().getString(activity, "login", R.string.login),
                                StringResolver.getInstance().getFormattedString(activity, "plwcntctr", R.string.plwcntctr, formattedMobileNumber),
                                1,
                                StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                                "",
                                new NoOpCallback(),
                                null,
                                true);
                    }


                    break;
                case R.id.ivRightArrow:
                case R.id.tvOtherAccount:
                    activity.trackEvent("Home Clicks", "OtherAccounts");
                    Bundle bundle = new Bundle();
                    bundle.putString("name", userName);
                    bundle.putString("mobile", userMobile);
                    // The parentType preference wins over userSubType whenever it is non-empty.
                    bundle.putString("subType", TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("parentType")) ? userSubType : PrefsStore.getInstance(activity).getString("parentType"));
                    OtherAccountsFragment otherAccountsFragment = new OtherAccountsFragment();
                    otherAccountsFragment.setArguments(bundle);
                    otherAccountsFragment.show(activity.getSupportFragmentManager(), OtherAccountsFragment.class.getName());
                    break;
                case R.id.ctvBuyNow:

                    // Acts on the first entry of smartAlerts in the customer info's data. A
                    // missing array or empty data throws, and the catch ignores the tap.
                    JSONObject data = dashboardViewModel.getCustomerInfo().getJSONObject("data");

                    DeeplinkHandler.getInstance().handleAction(activity, data.optJSONArray("smartAlerts").getJSONObject(0));
                    break;


                case R.id.buyPack:
                    // Packs open for the selected linked number first. Non-isbsnl accounts get no
                    // number, and isbsnl accounts get their stored msisdn.
                    if (!TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")))
                        activity.openAllPacks(PrefsStore.getInstance(activity).getString("selectedMsisdn"), "");
                    else if (!PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
                        activity.openAllPacks("", "");
                    } else
                        activity.openAllPacks(PrefsStore.getInstance(activity).getString("msisdn"), "");


                    break;

                case R.id.btnRegisterNow:
                    activity.trackEvent("Home Clicks", "RegisterNow");
                    DeeplinkHandler.getInstance().openCreateAccount(activity);
                    break;

                case R.id.tvViewPlan:
                    activity.trackEvent("Home Clicks", "ViewPlan");
                    Bundle b;
                    // The tag is 10 from bindPrepaidPanel or 11 from bindPostpaidPanel. Both go to
                    // the same destination and differ only in the "from" value. Any other tag does
                    // nothing.
                    switch ((int) view.getTag()) {
                        case 10:
                            b = new Bundle();
                            b.putInt("from", 10);
                            activity.navController.navigate(R.id.nav_my_pack_and_usage, b, null);
                            break;
                        case 11:
                            b = new Bundle();
                            b.putInt("from", 11);
                            activity.navController.navigate(R.id.nav_my_pack_and_usage, b, null);
                            break;

                    }
                    break;
                case R.id.btnRechargeNow:
                    if (view.getTag().toString().equalsIgnoreCase("postpaid")) {
                        activity.trackEvent("Home Clicks", "Upgrade");
                        // Uses the selected linked number if there is one, otherwise the stored
                        // msisdn. On success the upgrade screen opens with "0".
                        DashboardApi.getInstance().checkEligibility(activity, new ResponseListener() {
                            @Override
                            public void onResponse(int dataCode, Object data) {
                                activity.openPlanUpgrade("0");
                            }

                            @Override
                            public void onError(int dataCode, String message, int errorCode) {
                                // Error 29203 and every other error both show the server's
                                // message. The two dialogs differ only in the title string they
                                // resolve.
                                if (errorCode == 29203)
                                    activity.showAlertDialog(R.drawable.ic_failure_illustration,
                                            StringResolver.getInstance().getString(activity, "sorry", R.string.failure),
                                            message, -1,
                                            StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                                            "",
                                            null,
                                            null,
                                            true);
                                else
                                    activity.showAlertDialog(R.drawable.ic_failure_illustration,
                                            StringResolver.getInstance().getString(activity, "failure", R.string.sorry),
                                            message, -1,
                                            StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                                            "",
                                            null,
                                            null,
                                            true);

                            }
                        }, TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")) ? PrefsStore.getInstance(activity).getString("msisdn") : PrefsStore.getInstance(activity).getString("selectedMsisdn"));

                    } else {
                        // When the config defines PREPAID_TOPUP_DEEPLINK, the whole config object
                        // goes to the deep-link handler. Removing groupid changes the shared
                        // AppConfig object itself, so groupid stays removed for every later
                        // reader.
                        if (AppConfig.getInstance().config.has("PREPAID_TOPUP_DEEPLINK")) {
                            AppConfig.getInstance().config.remove("groupid");

                            DeeplinkHandler.getInstance().handleAction(activity, AppConfig.getInstance().config);
                        } else {
                            activity.trackEvent("Home Clicks", "RechargeNow");

                            // The header view model's title is set to the number being recharged
                            // before the recharge tab is selected. With no selection and no
                            // profile yet, the title is left unchanged.
                            if (!TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("selectedMsisdn")))
                                rechargeViewModel.setTitle(PrefsStore.getInstance(activity).getString("selectedMsisdn"));
                            else if (accountInfo != null)
                                rechargeViewModel.setTitle(accountInfo.optString("msisdn"));
                            activity.selectRechargeTab();
                        }
                    }
                    break;
                case R.id.btnLinkNow:
                    // The tags 15, 17 and 18 come from showLinkAccountPrompt through
                    // showLinkAccountCard.
                    switch (((int) view.getTag())) {
                        case 15:
                            activity.trackEvent("Home Clicks", "LinkNow");
                            activity.openAddAccount(15);
                            break;
                        case 17:
                            /*refresh dashboard screen*/
                            activity.trackEvent("Home Clicks", "RefreshDashboard");
                            rootView.findViewById(R.id.layoutLinkAccount).setVisibility(View.GONE);
                            // Hides the card straight away. refreshDashboard then requests the
                            // data again, and the card comes back if that request fails again.
                            refreshDashboard();
                            break;
                        case 18:
                            activity.trackEvent("Home Clicks", "RegisterNow");
                            DeeplinkHandler.getInstance().openCreateAccount(activity);
                            break;
                    }
                    break;

                case R.id.btnPayBill:
                    activity.trackEvent("Home Clicks", "PayBill");

                    if (dashboardViewModel.getCustomerInfo() != null) {
                        JSONObject data1 = new JSONObject();
                        // The customer info is wrapped under "dashboarddata" for the postpaid plan
                        // details screen. With no customer info, an alert is shown instead.
                        data1.put("dashboarddata", dashboardViewModel.getCustomerInfo());

                        activity.showPostpaidPlanDetails(data1);
                    } else {
                        activity.showAlertDialog(R.drawable.ic_failure_illustration,
                                "",
                                StringResolver.getInstance().getString(activity, "wautftioybnpcast", R.string.wautftioybnpcast), -1,
                                StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt),
                                "",
                                activity,
                                null,
                                false);

                    }
                    break;

                case R.id.layoutProgressText:
                    // This view is clickable only after bindPostpaidPanel has enabled it. A null
                    // customer info throws in toString, and the catch ignores it.
                    JSONObject dashboardData = dashboardViewModel.getCustomerInfo();
                    InfoDashboardSheet infoDashboardSheet = new InfoDashboardSheet();
                    Bundle infoArguments = new Bundle();
                    infoArguments.putString("object", dashboardData.toString());
                    infoDashboardSheet.setArguments(infoArguments);
                    infoDashboardSheet.show(activity.getSupportFragmentManager(), InfoDashboardSheet.class.getName());
                    break;

            }

        } catch (Exception ignore) {
        }
    }


    /**
     * Static so the alerts observer lambda can call it. Code -1000 goes to base error handling.
     * Types 2000 and 2001 then choose a card, so a -1000 event of those types does both.
     */
    public static void handleResult(HomeFragment homeFragment, StatusEvent homeData) {

        if (homeData != null) {

            if (homeData.code == -1000)
                homeFragment.superOnError(homeData.type, homeData.message, homeData.code);
            if (homeData.type == 2000 || homeData.type == 2001) {
                // Code 29105 marks an inactive user. Both dashboards are hidden, and the inactive
                // card shows the configured image and the message rendered as HTML.
                if (homeData.code == 29105) {
                    String msg = homeData.message;
                    try {
                        View dashboardView = homeFragment.rootView;

                        dashboardView.findViewById(R.id.layoutPrePost).setVisibility(View.GONE);
                        dashboardView.findViewById(R.id.layoutLandline).setVisibility(View.GONE);
                        View v = dashboardView.findViewById(R.id.layoutInactiveUser);
                        v.setVisibility(View.VISIBLE);
                        homeFragment.activity.loadImage(AppConfig.getInstance().config.optString("INACTIVE_DASHBOARD_IMG"), ((ImageView) v.findViewById(R.id.iv_image)),
                                R.drawable.ic_launcher);
                        ((CustomTextView) v.findViewById(R.id.tvHeader)).setText(HtmlCompat.fromHtml(msg, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    } catch (Exception ignored) {
                    }

                } else {
                    // Any other code for these types shows the link-account card, with its text
                    // chosen from the account flags.
                    homeFragment.showLinkAccountPrompt();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A fragment that is shown again with a show/hide transaction does not go through
        // onViewCreated, so the toolbar is restored here.
        if (!hidden) {
            showToolbar();


        }
    }


    public void showToolbar() {
        toolbarHost.showToolbar(R.color.orange_ffd, -1, StringResolver.getInstance().getString(activity, "mybsnlmulti", R.string.mybsnlmulti),
                -1, activity.getNotificationIcon(), -1, true, true);
    }

    /**
     * isbsnl is checked before newuser. The three forward codes are the tags that the btnLinkNow
     * branch of onClick switches on.
     */
    public void showLinkAccountPrompt() {
        String message;
        String buttonLabel;
        int forwardCode;

        if (PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
            message = StringResolver.getInstance().getString(activity, "wautftioybnpcast", R.string.wautftioybnpcast);
            buttonLabel = StringResolver.getInstance().getString(activity, "refresh", R.string.refresh);
            forwardCode = 17;
        } else if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
            message = StringResolver.getInstance().getString(activity, "pnewtnprftafmbf", R.string.pnewtnprftafmbf);
            buttonLabel = StringResolver.getInstance().getString(activity, "registernow", R.string.registernow);
            forwardCode = 18;
        } else {
            message = StringResolver.getInstance().getString(activity, "yanlwabn", R.string.yanlwabn);
            buttonLabel = StringResolver.getInstance().getString(activity, "linknow", R.string.linknow);
            forwardCode = 15;
        }

        showLinkAccountCard(message, buttonLabel, forwardCode);
    }

    /**
     * Hides both dashboard layouts so only the card is visible. The tag and listener are set again
     * on each call because the button is shared by all three prompts.
     */
    public void showLinkAccountCard(String message, String buttonLabel, int forwardCode) {
        rootView.findViewById(R.id.layoutPrePost).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutLandline).setVisibility(View.GONE);
        View linkAccountView = rootView.findViewById(R.id.layoutLinkAccount);
        linkAccountView.setVisibility(View.VISIBLE);

        ((CustomTextView) linkAccountView.findViewById(R.id.tvHeader)).setText(message);
        ((CustomButton) linkAccountView.findViewById(R.id.btnLinkNow)).setText(buttonLabel);
        linkAccountView.findViewById(R.id.btnLinkNow).setTag(forwardCode);
        linkAccountView.findViewById(R.id.btnLinkNow).setOnClickListener(this);
    }

    /**
     * Only "ml", "ta" and "bn" change the text sizes, and "bn" changes just three views. Other
     * languages keep the layout's sizes. getDimension returns pixels, which is why COMPLEX_UNIT_PX
     * is used.
     */
    public void applyLanguageTextSizes() {
        if (PrefsStore.getInstance(activity).getString("language").equalsIgnoreCase("ml")) {
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvSelMobileNumber)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnRechargeNow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnPayBill)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvPbValue1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._7sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvOutof)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._5sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvPackExpiry)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._10sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvValue1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvValue3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvViewPlan)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._7sdp));
        } else if (PrefsStore.getInstance(activity).getString("language").equalsIgnoreCase("ta")) {
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvSelMobileNumber)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnRechargeNow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnPayBill)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvPbValue1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._5sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvOutof)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._5sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvPackExpiry)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvValue1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvValue3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvViewPlan)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._8sdp));
        } else if (PrefsStore.getInstance(activity).getString("language").equalsIgnoreCase("bn")) {
            ((CustomTextView) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.tvSelMobileNumber)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnRechargeNow)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));
            ((CustomButton) rootView
                    .findViewById(R.id.layoutPrePost)
                    .findViewById(R.id.btnPayBill)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._9sdp));

        }
    }

    /**
     * Screen tracking happens once per fragment creation, not each time the fragment is shown
     * again through onHiddenChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Home Screen");

        // Both view models are activity-scoped, so other screens of the same activity share the
        // same instances and their state.
        dashboardViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        rechargeViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        AccountsViewModel accountsViewModel = new ViewModelProvider(activity).get(AccountsViewModel.class);

    }

    @Override
    public void onProfileError(String s) {
        // Shows the profile error in a snackbar at the top, with an empty title.
        activity.showTopSnackbarTitled("", s);
    }


    @Override
    public void onResponse(int dataCode, Object data) {
        try {
            // The reply must be a JSONObject. Its "data" child, the dataCode, dataArray and the
            // module container go to SectionRenderer. A cast or render failure is swallowed.
            dashboardHelper.bindSection(dataCode, AppUtils.optJsonObject(((JSONObject) data), "data"), dataArray, containerLayout, this);
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onError(int dataCode, String message, int errorCode) {
        // Errors with any other dataCode are dropped without showing anything.
        if (dataCode == -1000) {
            super.onError(dataCode, message, errorCode);
        }
    }

    /**
     * Lets the static handleResult reach BaseFragment.onError directly. Going through onError
     * above would filter by dataCode, and handleResult passes the event type in that position.
     */
    private void superOnError(int dataCode, String message, int errorCode) {
        super.onError(dataCode, message, errorCode);
    }
}
