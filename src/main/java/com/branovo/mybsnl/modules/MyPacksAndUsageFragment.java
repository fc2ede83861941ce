/*
 * Shows a subscriber's balance, active packs, usage and queued recharges, and handles the actions
 * on them. Customer info comes from the activity-scoped HomeViewModel, and bindPackData turns that
 * JSON into the views. onViewCreated must run first, because bindPackData and the no-records,
 * refresh and queue code all look up views through rootView. The fromType argument picks the
 * layout: 11 shows the outstanding amount, postpaid data usage and bill pay, while other values
 * show the recharge and browse buttons. Network results for request ids 1, 2 and 3 come back to
 * onResponse or onError under the same id, and activating a queued recharge first needs an OTP
 * confirmed through onPositive.
 */
package com.branovo.mybsnl.modules;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.adapters.ActivePackAdapter;
import app.callbacks.DialogCallback;
import app.core.AppConfig;
import app.core.DashboardApi;
import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StringResolver;
import app.events.StatusEvent;
import app.feedback.RatingHelper;
import home.HomeHeaderViewModel;
import home.HomeViewModel;
import app.download.ApiRequest;
import observers.PacksObserver;
import app.util.AppUtils;

import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.solletor.bsnl.selfcare.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for every button it wires. It also passes itself as the callback to
 * ApiRequest and to the OTP request, so their results come back through onResponse, onError,
 * onPositive and onNegative.
 */
public class MyPacksAndUsageFragment extends BaseFragment implements View.OnClickListener, DialogCallback {

    /**
     * Read from the "from" argument and 0 when there is none, the same value as DEFAULT_FROM. 11
     * switches to the bill-pay layout and a rebuilt per-pack quota list, and both 10 and 11 change
     * the customer-info load flag and the recharge deep link.
     */
    public int fromType;
    public HomeViewModel packsViewModel;
    public HomeHeaderViewModel rechargeViewModel;
    public static final int DEFAULT_FROM = 0;
    public CustomTextView msisdnText, balanceText, manageAccountText;
    public ActivePackAdapter usageAdapter;
    public CustomRecyclerview packsRecyclerView;
    public ViewGroup rechargeQueueLayout, noDataLayout;
    public LinearLayout rechargeQueueItems;
    public CustomTextView headerText;
    /**
     * Assigned in onViewCreated. Every later findViewById goes through it, so the binding and
     * helper methods need the view to exist.
     */
    public View rootView;
    public JSONObject dashboardData;
    /**
     * Set from the tapped Activate button's tag and read back in onPositive when the OTP succeeds.
     */
    public String recordId;
    /**
     * Stays empty until bindPackData finds a "customerinfo" object. While it is empty, the OTP
     * flow falls back to the profile number and loadRechargeQueue sends an empty JSON body.
     */
    public String msisdn = "";

    /**
     * Null events are ignored. Code 2000 never reaches error handling: it shows the no-records
     * state and the refresh panel. Any other event whose status is not -1 goes to the base
     * onError, skipping this class's override.
     */
    public static void dispatchResult(MyPacksAndUsageFragment screen, StatusEvent evt) {
        // Passes the event's type as the request id and its code as the status. For example, type
        // 1 with code 500 reaches the base onError as (1, message, 500), while an event with code
        // -1 and a type other than 2000 does nothing.
        if (evt == null) return;

        if (evt.code != -1 && evt.type != 2000) {
            screen.callSuperApiError(evt.type, evt.message, evt.code);
        }

        if (evt.type == 2000) {
            screen.showNoRecords(evt.message);
            screen.showRefreshDashboard();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("My Packs And Usage Screen");
        // Both view models are scoped to the activity, not to this fragment, so they share state
        // with other screens of the same activity.
        packsViewModel = new ViewModelProvider(activity).get(HomeViewModel.class);
        rechargeViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is missing, so a missing "from" gives the default
            // layout.
            fromType = arguments.getInt("from");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_packs_and_usage, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        setupToolbar();
        balanceText = rootView.findViewById(R.id.tvBalance);
        msisdnText = rootView.findViewById(R.id.tvSelMobileNumber);
        manageAccountText = rootView.findViewById(R.id.tvManageAccount);
        packsRecyclerView = rootView.findViewById(R.id.rvActiviePacks);
        rechargeQueueLayout = rootView.findViewById(R.id.clRechargeQueueMain);
        headerText = rootView.findViewById(R.id.myPacksHeaderText);
        noDataLayout = rootView.findViewById(R.id.layoutnodata);
        rechargeQueueItems = rootView.findViewById(R.id.llRechargeQueueItems);
        // For 11, the outstanding and base-plan labels replace the defaults, bill pay and the data
        // card appear, and recharge is removed. Browse is made INVISIBLE, not GONE, so it still
        // takes up its space.
        if (fromType == 11) {
            TextView tv = rootView.findViewById(R.id.customTextView14);
            tv.setText(StringResolver.getInstance().getString(activity, "outstanding", R.string.outstanding));
            TextView textView = rootView.findViewById(R.id.tvActivePlans);
            textView.setText(StringResolver.getInstance().getString(activity, "baseplans", R.string.baseplans));
            rootView.findViewById(R.id.btnBillPay).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvData).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.dataCard).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnBrowsePlan).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.btnRecharge).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnBillPay).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.btnBillPay).setVisibility(View.GONE);
            rootView.findViewById(R.id.btnBrowsePlan).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnRecharge).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.btnRecharge).setOnClickListener(this);
            rootView.findViewById(R.id.btnBrowsePlan).setOnClickListener(this);
        }
        // Options is wired for every fromType, but bindPackData disables it later for a new user.
        rootView.findViewById(R.id.ivOptions).setOnClickListener(this);
        packsRecyclerView.setNestedScrollingEnabled(false);
        // The adapter gets fromType too, so it can lay out rows to match the layout chosen above.
        usageAdapter = new ActivePackAdapter(activity, fromType);
        packsRecyclerView.setAdapter(usageAdapter);
        // Only subscribers flagged by one of these two preferences get observers and a
        // customer-info load. For anyone else the list stays empty and no request is made here.
        if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
            // The observers are tied to the view lifecycle owner, so they stop when the view is
            // destroyed and are added again on the next onViewCreated. The second argument tells
            // the customer-info source (0) from the alerts source (1).
            packsViewModel.customerInfo.observe(getViewLifecycleOwner(), new PacksObserver(this, 0));
            packsViewModel.alerts.observe(getViewLifecycleOwner(), new PacksObserver(this, 1));

            // The load flag is false for fromType 10 and 11 and true otherwise. The refresh button
            // later reloads with false, and a successful activation reloads with true.
            if (fromType == 10 || fromType == 11) {
                packsViewModel.loadCustomerInfo(activity, false);
            } else {
                packsViewModel.loadCustomerInfo(activity, true);

            }
        }
    }

    public final void bindPackData(JSONObject customerInfo) {
        if (PrefsStore.getInstance(activity).getBoolean("newuser")) {
            rootView.findViewById(R.id.ivOptions).setEnabled(false);
        }
        // The prepaid branch takes precedence. A response that has "prepaidinfo" skips the
        // postpaid data and bill handling even if those keys are present.
        if (customerInfo.has("prepaidinfo")) {
            JSONObject prepaidInfo = customerInfo.optJSONObject("prepaidinfo");
            if (prepaidInfo != null) {
                manageAccountText.setText(prepaidInfo.optString("expires"));
                String balance = getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(activity), prepaidInfo.optString("balance"));
                // The size span covers only character range 0 to 1, the first character of the
                // formatted balance string.
                SpannableString spannableString = AppUtils.withTextSize(balance, 0, 1, 18, (int) getResources().getDimension(R.dimen._10sdp));
                balanceText.setText(spannableString);
            }
        } else if (customerInfo.has("postpaidInfo")) {
            if (customerInfo.has("summary")) {
                // Any failure while reading the summary, including a "summary" value that is not
                // an object, lands in the empty catch. Labels already set stay, and later ones are
                // skipped.
                try {
                    JSONObject postpaidInfo = customerInfo.optJSONObject("summary");
                    if (postpaidInfo.has("data")) {
                        JSONObject dataObject = postpaidInfo.optJSONObject("data");
                        // The result is cast to ArrayList, and when it is not empty, elements 0
                        // and 1 are both read. So a non-empty result must hold at least two
                        // entries.
                        ArrayList<String> dList = (ArrayList<String>) AppUtils.formatFileSize(dataObject.optLong("totalquota"), activity);
                        if (!dList.isEmpty()) {
                            String quota = getString(R.string.dynamicvalue, dList.get(0), dList.get(1));
                            // The span starts one character past the first element and runs to the
                            // end. For a first element "1.5", it covers from index 4 to the end of
                            // the formatted string.
                            SpannableString spannableString = AppUtils.withTextSize(quota, dList.get(0).length() + 1, quota.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) rootView.findViewById(R.id.datatextval1)).setText(spannableString);
                        }

                        // The same formatting is repeated for used, rollover and initial quota,
                        // filling datatextval2 to datatextval4 in that order. A missing key reads
                        // as 0 through optLong.
                        dList = (ArrayList<String>) AppUtils.formatFileSize(dataObject.optLong("usedquota"), activity);
                        if (!dList.isEmpty()) {
                            String quota = getString(R.string.dynamicvalue, dList.get(0), dList.get(1));
                            SpannableString spannableString = AppUtils.withTextSize(quota, dList.get(0).length() + 1, quota.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) rootView.findViewById(R.id.datatextval2)).setText(spannableString);
                        }

                        dList = (ArrayList<String>) AppUtils.formatFileSize(dataObject.optLong("rolloverquota"), activity);
                        if (!dList.isEmpty()) {
                            String quota = getString(R.string.dynamicvalue, dList.get(0), dList.get(1));
                            SpannableString spannableString = AppUtils.withTextSize(quota, dList.get(0).length() + 1, quota.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) rootView.findViewById(R.id.datatextval3)).setText(spannableString);
                        }

                        dList = (ArrayList<String>) AppUtils.formatFileSize(dataObject.optLong("initialquota"), activity);
                        if (!dList.isEmpty()) {
                            String quota = getString(R.string.dynamicvalue, dList.get(0), dList.get(1));
                            SpannableString spannableString = AppUtils.withTextSize(quota, dList.get(0).length() + 1, quota.length(), 34, (int) getResources().getDimension(R.dimen.textsize12));
                            ((TextView) rootView.findViewById(R.id.datatextval4)).setText(spannableString);
                        }

                    }
                } catch (Exception exception) {

                }
            }
            // bill and billinfo are the same object, looked up twice.
            JSONObject bill = customerInfo.optJSONObject("postpaidInfo");
            if (bill != null) {
                JSONObject billinfo = customerInfo.optJSONObject("postpaidInfo");
                // A bill_status of "1" (case-insensitive) disables bill pay. Any other value,
                // including a missing one, enables it and re-attaches this listener.
                if (billinfo.optString("bill_status").equalsIgnoreCase("1")) {
                    rootView.findViewById(R.id.btnBillPay).setEnabled(false);
                } else {
                    rootView.findViewById(R.id.btnBillPay).setOnClickListener(this);
                    rootView.findViewById(R.id.btnBillPay).setEnabled(true);
                }
                // With no due date the line is hidden, not cleared, and no code in this class
                // makes it visible again.
                if (TextUtils.isEmpty(bill.optString("duedate"))) {
                    manageAccountText.setVisibility(View.GONE);
                } else {
                    manageAccountText.setText(StringResolver.getInstance().getFormattedString(this.activity, "bdo", R.string.bdo, bill.optString("duedate")));
                }
                String balance = getString(R.string.dynamicvalue, AppUtils.getCurrencySymbol(activity), bill.optString("outstanding_amount"));
                SpannableString spannableString = AppUtils.withTextSize(balance, 0, 1, 18, (int) getResources().getDimension(R.dimen._10sdp));
                balanceText.setText(spannableString);
            }
        }

        JSONObject customer = customerInfo.optJSONObject("customerinfo");
        if (customer != null) {
            // The label and the msisdn field hold the number with the country code stripped, while
            // preferences store the raw value. Browse plans reads that stored raw value back.
            msisdn = AppUtils.stripCountryCode(customer.optString("msisdn"));
            msisdnText.setText(msisdn);
            PrefsStore.getInstance(activity).putString("msisdn", customer.optString("msisdn"));
        }

        JSONObject pack = customerInfo.optJSONObject("packdata");
        if (pack != null) {
            JSONArray packages = pack.optJSONArray("packageslist");
            // A packdata object with a missing or empty package list ends binding here, with the
            // no-records state.
            if (packages == null || packages.length() == 0) {
                showNoRecords(StringResolver.getInstance().getString(activity, "npf", R.string.npf));
                return;
            }
            // For fromType 11, each non-add-on pack gets its Quotas rebuilt from the account-level
            // summary, so every such pack shows the same usage figures.
            if (fromType == 11) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < packages.length(); i++) {
                    try {
                        JSONObject packObj = packages.getJSONObject(i);
                        // Add-on packs are never given to the adapter. Each one only adds a header
                        // line under the add-ons card.
                        if (packObj.optBoolean("addon")) {
                            addAddOnHeader(packObj.optString("ServiceName"));
                        } else {
                            JSONArray quotas;
                            if (packObj.has("Quotas")) {
                                quotas = packObj.getJSONArray("Quotas");
                                // Existing entries are removed in place so that binding the same
                                // customer-info object again rebuilds the list instead of adding
                                // duplicates. The change is made on the pack objects inside
                                // customerInfo itself.
                                while (quotas.length() > 0) {
                                    quotas.remove(0);
                                }
                            } else {
                                quotas = new JSONArray();
                                packObj.put("Quotas", quotas);
                            }

                            // Only the data entry carries totalQuota, and only the voice entry
                            // carries unit. SMS has a used amount and the unlimited flag alone.
                            JSONObject dataObject = new JSONObject();
                            JSONObject postpaidInfo;
                            if (customerInfo.has("summary")) {
                                postpaidInfo = customerInfo.optJSONObject("summary");
                                if (postpaidInfo.has("data")) {
                                    dataObject.put("name", StringResolver.getInstance().getString(activity, "data", R.string.data));
                                    dataObject.put("usedQuota", postpaidInfo.getJSONObject("data").optString("usedquota"));
                                    dataObject.put("totalQuota", postpaidInfo.getJSONObject("data").optString("totalquota"));
                                    dataObject.put("type", "data");
                                    dataObject.put("unlimitedFlag", postpaidInfo.getJSONObject("data").optString("isunlimited"));
                                    quotas.put(dataObject);
                                }

                                JSONObject smsObject;
                                if (postpaidInfo.has("voice")) {
                                    smsObject = new JSONObject();
                                    smsObject.put("name", StringResolver.getInstance().getString(activity, "voice", R.string.voice));
                                    smsObject.put("usedQuota", postpaidInfo.getJSONObject("voice").optString("usedquota"));
                                    smsObject.put("unlimitedFlag", postpaidInfo.getJSONObject("voice").optString("isunlimited"));
                                    smsObject.put("type", "voice");
                                    smsObject.put("unit", postpaidInfo.getJSONObject("voice").optString("unit"));
                                    quotas.put(smsObject);
                                }
                                if (postpaidInfo.has("sms")) {
                                    dataObject = new JSONObject();
                                    dataObject.put("name", StringResolver.getInstance().getString(activity, "sms", R.string.sms));
                                    dataObject.put("usedQuota", postpaidInfo.getJSONObject("sms").optString("usedquota"));
                                    dataObject.put("unlimitedFlag", postpaidInfo.getJSONObject("sms").optString("isunlimited"));
                                    dataObject.put("type", "sms");
                                    quotas.put(dataObject);
                                }
                            }
                            // Each non-add-on pack joins the adapter's list, which is handed
                            // over again on every pass.
                            array.put(packObj);
                            // If every pack is an add-on, setPacks is never called on this path.
                            // The per-pack try means a bad entry is skipped while the rest are
                            // still processed.
                            usageAdapter.setPacks(array);
                        }
                    } catch (Exception e) {

                    }
                }
            } else usageAdapter.setPacks(packages);
            return;
        }
        // Reached when the response has no packdata object at all.
        showNoRecords(StringResolver.getInstance().getString(this.activity, "npf", R.string.npf));
    }

    public final void setupToolbar() {
        // Applies this screen's toolbar background, back icon and title.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(this.activity, "mpau", R.string.mpau), -1, -1, -1, false, true);
    }

    /**
     * Each call makes the add-on section visible and appends one header view. Calling it again for
     * the same pack adds a second header, because nothing here clears addonLyt.
     */
    public final void addAddOnHeader(String serviceName) {
        try {
            rootView.findViewById(R.id.tvAddOns).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.addOnCard).setVisibility(View.VISIBLE);
            LinearLayout addOns = rootView.findViewById(R.id.addonLyt);
            // The header is inflated with no parent, so layout params from the XML root are not
            // applied before addView.
            CustomTextView view = (CustomTextView) LayoutInflater.from(activity).inflate(R.layout.tablet_textview_header, null, false);
            view.setText(serviceName);
            addOns.addView(view);

        } catch (Exception exception) {
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // isHidden() matches the hidden argument here. The toolbar is applied again each time the
        // fragment is shown again.
        if (!isHidden()) {
            setupToolbar();
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            // The whole switch sits in a try with an empty catch, so a JSON error in any branch
            // just stops that click's handling.
            switch (v.getId()) {
                case R.id.ivOptions: {
                    activity.trackEvent("MyPacks Clicks", "OptionsDialog");
                    Bundle bundle = new Bundle();
                    bundle.putInt("profile", 3);
                    JSONObject dashboard = new JSONObject();
                    // The dashboard data and the user's first name go in the JSON payload. The
                    // profile type 3, the fromType and the "mypacks" source tag go in the bundle.
                    dashboard.put("dashboarddata", dashboardData);
                    bundle.putInt("subusertype", fromType);
                    bundle.putString("from", "mypacks");
                    dashboard.put("name", ProfileManager.getInstance().getProfileValue("firstname"));
                    activity.showActionSheet(bundle, dashboard, activity);
                    break;
                }
                case R.id.btnBrowsePlan: {
                    activity.trackEvent("MyPacks Clicks", "BrowsePlan");
                    // Pops back to home, keeping home itself, before opening the pack list.
                    // Subscribers flagged as BSNL get their stored number passed along.
                    activity.navController.popBackStack(R.id.nav_home, false);
                    if (PrefsStore.getInstance(activity).getBoolean("isbsnl") || PrefsStore.getInstance(activity).getBoolean("isbsnlchild")) {
                        activity.openAllPacks(PrefsStore.getInstance(activity).getString("msisdn"), "");
                    } else {
                        activity.openAllPacks("", "");
                    }
                    break;
                }
                case R.id.btnRecharge: {
                    // This is the config singleton's own JSON object, not a copy, so the groupid
                    // written below stays in it after the call.
                    JSONObject deepLink = AppConfig.getInstance().data;
                    if (deepLink.has("PREPAID_TOPUP_DEEPLINK")) {
                        // Only fromType values other than 10 and 11 get groupid "3" added before
                        // the deep link is handled.
                        if (fromType != 10 && fromType != 11) {
                            deepLink.put("groupid", "3");
                        }
                        DeeplinkHandler.getInstance().handleAction(this.activity, deepLink);

                    } else {
                        activity.trackEvent("MyPacks Clicks", "RechargeNow");
                        // Without the deep link, the stripped msisdn is handed to the header view
                        // model before the back-stack pop and the switch to the recharge tab.
                        rechargeViewModel.setTitle(this.msisdn);
                        activity.navController.popBackStack();
                        activity.selectRechargeTab();
                    }
                    break;
                }
                case R.id.btnActivate:
                    // The tag holds the queue item's "recordId" set in onResponse. It is kept
                    // here for use once the OTP is verified.
                    recordId = (String) v.getTag();
                    String senderMsisdn = ProfileManager.getInstance().getProfileValue("msisdn");
                    // The profile number is used only when no number was bound. Otherwise the
                    // bound number is normalised and used.
                    senderMsisdn = TextUtils.isEmpty(msisdn) ? senderMsisdn : AppUtils.normalizePhoneNumber(msisdn);
                    // The flow continues in onPositive or onNegative.
                    DashboardApi.sendOtp(activity, this, senderMsisdn, 3, "multirecharge", "");
                    break;
                case R.id.btnLinkNow:
                    activity.trackEvent("MyPacks Clicks", "LinkNow");
                    // Reloads customer info with the false flag. This button is wired only in
                    // showRefreshDashboard.
                    packsViewModel.loadCustomerInfo(activity, false);
                    break;
                case R.id.btnBillPay: {
                    // Uses the view model's current customer info, not the dashboardData field.
                    // When there is none, a failure dialog with an OK button is shown instead.
                    if (this.packsViewModel.getCustomerInfo() != null) {
                        JSONObject object = new JSONObject();
                        object.put("dashboarddata", this.packsViewModel.getCustomerInfo());
                        this.activity.showPlanDetails(object);
                    } else {
                        this.activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                                StringResolver.getInstance().getString(activity, "wautftioybnpcast", R.string.wautftioybnpcast), -1,
                                StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this.activity, null, false);
                    }
                    break;
                }
                // customButton lives in the no-data layout wired up in onError for id 1.
                case R.id.customButton: {
                    // Opens the all-packs screen by name through the deep-link handler rather than
                    // the nav controller.
                    DeeplinkHandler.getInstance().openScreen(activity, "allpacks");
                    break;
                }
            }

        } catch (Exception e) {
        }
    }

    public final void showNoRecords(String message) {
        packsRecyclerView.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        packsRecyclerView.setNoRecordMessages(new String[]{message});
        // Passing an empty array clears rows left over from an earlier bind.
        usageAdapter.setPacks(new JSONArray());
    }

    public final void showRefreshDashboard() {
        // Swaps the data layout for the refresh panel. The panel's header reuses the failure text
        // also shown by the bill-pay dialog.
        rootView.findViewById(R.id.layoutData).setVisibility(View.GONE);
        rootView.findViewById(R.id.layoutRefreshDashboard).setVisibility(View.VISIBLE);
        View mainLayout = rootView.findViewById(R.id.layoutRefreshDashboard);
        mainLayout.setVisibility(View.VISIBLE);
        CustomTextView textView = mainLayout.findViewById(R.id.tvHeader);
        textView.setText(StringResolver.getInstance().getString(activity, "wautftioybnpcast", R.string.wautftioybnpcast));
        CustomButton button = mainLayout.findViewById(R.id.btnLinkNow);
        button.setText(StringResolver.getInstance().getString(activity, "refresh", R.string.refresh));
        mainLayout.findViewById(R.id.btnLinkNow).setOnClickListener(this);
    }

    @Override
    public final void onError(int id, String message, int status) {
        // When the activity is gone, ids 1 to 3 fall through to the base handler instead of
        // returning early.
        if (activity != null && (id == 2 || id == 3)) {
            activity.showTopSnackbarTitled(StringResolver.getInstance().getString(activity, "message", R.string.message), message);
            return;
        }
        // A failed queue load still shows the queue section, now with the recharge header and the
        // no-data layout whose button opens all packs.
        if (activity != null && id == 1) {
            rechargeQueueLayout.setVisibility(View.VISIBLE);
            headerText.setText(StringResolver.getInstance().getString(activity, "header_recharge", R.string.header_recharge));
            // The typeface style is read as text from an integer resource and parsed, so the
            // resource must hold a plain decimal value.
            headerText.setTypeface(Integer.parseInt(activity.getString(R.integer.bold)));
            noDataLayout.setVisibility(View.VISIBLE);
            noDataLayout.findViewById(R.id.customButton).setOnClickListener(this);
            return;
        }

        super.onError(id, message, status);
    }

    @Override
    public final void onNegative(int eventResId, Object id) {
        if (activity != null) {
            // The message is the fixed English text "Otp failed", not a resolved string.
            activity.showTopSnackbarTitled(StringResolver.getInstance().getString(activity, "message", R.string.message), "Otp failed");
        }
    }

    @Override
    public final void onPositive(int eventResId, Object otp) {
        // A null OTP does nothing, so no activation request is sent.
        if (otp != null) {
            String senderMsisdn = ProfileManager.getInstance().getProfileValue("msisdn");
            // Rebuilt the same way as in the Activate click, so the number sent here matches the
            // one the OTP went to.
            senderMsisdn = TextUtils.isEmpty(msisdn) ? senderMsisdn : AppUtils.normalizePhoneNumber(msisdn);
            // The OTP object's string form is sent unchanged as "transid". Only the phone number
            // is hex-encrypted.
            String otpEncrypt = otp.toString();
            try {
                RatingHelper ratingHelper = new RatingHelper();
                String text = AppUtils.normalizePhoneNumber(senderMsisdn);
                String encodedText = ratingHelper.encryptToHex(text);
                JSONObject ticketRequest = new JSONObject();
                // trim() needs recordId to be set, which happens only on the Activate click. The
                // empty catch swallows any failure while building or sending the request.
                ticketRequest.put("recordid", recordId.trim());
                ticketRequest.put("transid", otpEncrypt);
                ticketRequest.put("msisdn", encodedText);
                // Request id 2: its success in onResponse reloads customer info, and its errors
                // show as a snackbar in onError.
                new ApiRequest(activity, this).execute(2, "multirechargeactivate", ticketRequest.toString());
            } catch (Exception exception) {

            }
        }
    }

    @Override
    public final void onResponse(int index, Object object) {
        if (index == 1) {
            JSONObject response = (JSONObject) object;
            try {
                // The queue is shown only when status is "0" (case-insensitive) and "data" is a
                // non-empty array. Every other outcome, including a parsing exception, hides the
                // section.
                if (response.optString("status").equalsIgnoreCase("0") && response.has("data")) {
                    JSONArray rechargeData = response.optJSONArray("data");
                    if (rechargeData != null && rechargeData.length() > 0) {
                        // Old rows are removed before the new ones are added, so repeated loads do
                        // not stack the items.
                        rechargeQueueItems.removeAllViews();
                        rechargeQueueLayout.setVisibility(View.VISIBLE);
                        headerText.setText(StringResolver.getInstance().getString(activity, "yriq", R.string.yriq));
                        for (int i = 0; i < rechargeData.length(); i++) {
                            JSONObject activateData = rechargeData.getJSONObject(i);
                            View item = LayoutInflater.from(activity).inflate(R.layout.item_multirecharge_in_queue, null);
                            TextView plantype = item.findViewById(R.id.tvPlanType);
                            TextView purchasedate = item.findViewById(R.id.tvPurchasedDate);
                            CustomButton activateButton = item.findViewById(R.id.btnActivate);
                            TextView description = item.findViewById(R.id.tvDescription);
                            plantype.setText(activateData.optString("plan"));
                            purchasedate.setText(activateData.optString("purchaseon"));
                            description.setText(activateData.optString("plandetails"));
                            // The record id travels on the button tag to the Activate case of
                            // onClick. A missing "recordId" gives an empty string.
                            activateButton.setTag(activateData.optString("recordId"));
                            // The button is enabled only when "eligibility" is true. A missing or
                            // non-boolean value leaves it disabled.
                            activateButton.setEnabled(activateData.optBoolean("eligibility", false));
                            activateButton.setOnClickListener(this);
                            rechargeQueueItems.addView(item);
                        }
                        return;
                    }
                }
                rechargeQueueLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                rechargeQueueLayout.setVisibility(View.GONE);
            }
        } else if (index == 2) {
            // A successful activation reloads customer info with the true flag, so the packs
            // reflect the activated recharge.
            packsViewModel.loadCustomerInfo(activity, true);
        } else if (index == 3) {
            try {
                // A response that is not a JSONObject fails the cast here and is silently ignored.
                JSONObject data = (JSONObject) object;
                handleActivateResponse(data);
            } catch (Exception exception) {

            }
        }
    }

    public final void handleActivateResponse(JSONObject response) {
        // Any "data" key, whatever its content, opens the transaction dialog with this fragment as
        // its callback. Without it, a generic failure dialog is shown.
        if (response.has("data")) {
            activity.showTransactionDialog(response, this);
        } else {
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "",
                    StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas), -1,
                    StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", activity, null, false);
        }

    }

    public final void loadRechargeQueue() {
        try {
            ApiRequest request = new ApiRequest(activity, this);
            // With no bound number the body is the empty object. Otherwise it carries the
            // normalised number, hex-encrypted.
            String requestBody = "{}";
            RatingHelper ratingHelper = new RatingHelper();
            if (!TextUtils.isEmpty(msisdn)) {
                JSONObject object = new JSONObject();
                object.put("msisdn", ratingHelper.encryptToHex(AppUtils.normalizePhoneNumber(msisdn)));
                requestBody = object.toString();
            }
            // Request id 1 routes the result to the index 1 branch of onResponse, or to the id 1
            // branch of onError.
            request.execute(1, "multirechargequeue", requestBody);
        } catch (Exception ignored) {

        }

    }

    // Lets the static result handler use the base error handling instead of this class's override.
    private void callSuperApiError(int what, String message, int status) {
        // Calls BaseFragment.onError directly, so ids 1, 2 and 3 reach the base handling instead
        // of this class's snackbar and no-data branches.
        super.onError(what, message, status);
    }
}
