/*
 * Shows the signed-in user's profile and their linked accounts, and lets the user add an account,
 * open options for their own line or a linked one, and remove a linked account. onCreate takes
 * shared view models from the activity, and onViewCreated wires the views, observes three streams
 * of the accounts view model, starts an account fetch, registers for profile updates and, for
 * "isbsnl" users, requests the user's own dashboard. Network replies come back through onResponse
 * and onError, routed by request code. The awaitingAccountDetails flag links openAccountOptions to
 * a later reply, so the options sheet opens only once that account's dashboard has arrived.
 */
package com.branovo.mybsnl.modules.subaccounts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.accounts.AccountsObserver;
import app.accounts.AccountsViewModel;
import app.adapters.ManageAccountsAdapter;
import app.callbacks.AccountDetailsListener;
import app.callbacks.DialogCallback;
import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;
import app.core.DashboardApi;
import app.core.PrefsStore;
import app.core.ProfileManager;
import app.core.StringResolver;
import home.HomeHeaderViewModel;
import home.HomeViewModel;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageAccounts extends BaseFragment implements AccountDetailsListener, View.OnClickListener, ProfileManager.ProfileListener, DialogCallback {

    public CustomRecyclerview accountsList;
    public ManageAccountsAdapter accountsAdapter;
    /**
     * Set only by openAccountOptions when an account has no cached dashboard; the next
     * list-position reply or the next unrelated error clears it, so at most one sheet opens per
     * request.
     */
    public boolean awaitingAccountDetails = false;
    public View rootView;
    public String firstName = "";
    /**
     * Holds the user's own dashboard reply (code 2000); while it is null the options button only
     * shows an error snackbar.
     */
    public JSONObject accountDetails;
    public ImageView tickImage;
    public JSONArray accountsArray;
    public HomeHeaderViewModel accountViewModel;
    public AccountsViewModel manageViewModel;
    /**
     * Last account passed to openAccountOptions; onError reuses it to show a reduced sheet when
     * the dashboard fetch fails with certain types.
     */
    public JSONObject selectedAccount;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        updateToolbar();
        rootView = view;
        // The same "isbsnl" preference gates the own-dashboard request below, so without it the
        // options arrow is removed and accountDetails stays null.
        if (PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
            rootView.findViewById(R.id.ivOptions).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.groupDownArrow).setVisibility(View.GONE);
        }
        accountsList = view.findViewById(R.id.rvAccounts);
        tickImage = view.findViewById(R.id.ivTick);
        View btnAddAccount = view.findViewById(R.id.btnAddAccount);
        btnAddAccount.setOnClickListener(this);
        accountsAdapter = new ManageAccountsAdapter(activity, this);
        accountsList.setAdapter(accountsAdapter);
        accountsList.setNestedScrollingEnabled(false);
        // The integer tells each AccountsObserver which stream it is attached to: 0 for lines, 1
        // for loading, 2 for result.
        manageViewModel.linesLiveData.observe(getViewLifecycleOwner(), new AccountsObserver(this, 0));
        manageViewModel.loadingLiveData.observe(getViewLifecycleOwner(), new AccountsObserver(this, 1));
        manageViewModel.resultLiveData.observe(getViewLifecycleOwner(), new AccountsObserver(this, 2));
        manageViewModel.fetchAccountInfo(activity,false,false);
        // addListener returns the manager so the refresh chains on; its reply arrives in
        // onProfileLoaded or onProfileError.
        ProfileManager.getInstance().addListener(this).refreshProfile(activity);
        if (PrefsStore.getInstance(activity).getBoolean("isbsnl")) {
            // Request code 2000 routes the reply to the first branch of onResponse.
            DashboardApi.fetchDashboardQuietly(activity, this, 2000, "", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with addListener in onViewCreated, so no profile reply reaches a view that is gone.
        ProfileManager.getInstance().removeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Manage Accounts Screen");
        new ViewModelProvider(activity).get(HomeViewModel.class);
        // Scoped to the activity, so these are the same instances other fragments of that activity
        // get; manageViewModel must be set here before onViewCreated observes it.
        accountViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        manageViewModel = new ViewModelProvider(activity).get(AccountsViewModel.class);
        activity.showPageNotifications("manageaccount");
    } @Override public View onCreateView(LayoutInflater i, ViewGroup p, Bundle b) { return i.inflate(R.layout.fragment_manage_accounts, p, false); }

    public void updateToolbar() {
        toolbarHost.showToolbar(R.color.orange_ffd, R.drawable.ic_back_circle, StringResolver.getInstance().getString(activity, "manageaccounts", R.string.manageaccounts), -1, -1, -1, false, true);
    }


    @Override
    public void onPositive(final int eventCode, final Object eventData) {
        // Event 7 carries the account JSON to remove; a null or non-JSON eventData fails the cast
        // and the catch drops it, so no request is sent.
        if (eventCode == 7) {
            JSONObject accountInfo;
            try {
                accountInfo = (JSONObject) eventData;
                DashboardApi.deleteAccount(activity, this, accountInfo.optString("msisdn"), accountInfo.optString("accountid"));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Restores this screen's toolbar title and colour each time the fragment is shown again.
        if (!isHidden()) {
            updateToolbar();
        }
    }

    @Override
    public void onNegative(int eventCode, Object eventData) {

    }

    @Override
    public void onError(int requestCode, String message, int type) {
        // Order matters: removal failures and the session error (-1000, which logs out) are
        // handled first, and only other codes consume the awaiting flag.
        if (requestCode == 3000) {
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "", message, -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, true);
        } else if (requestCode == -1000) {
            activity.showTopSnackbar(StringResolver.getInstance().getString(activity, "yshe", R.string.yshe));
            activity.logout();
        } else if (awaitingAccountDetails) {
            awaitingAccountDetails = false;
            // For these error types the sheet still opens for selectedAccount, marked nonBSNL; any
            // other type only shows a generic error.
            if (type == 26117 || type == 29105) {
                Bundle args = new Bundle();
                args.putBoolean("nonBSNL", true);
                args.putInt("profile", 2);
                activity.showActionSheet(args, selectedAccount, this);
            } else {
                activity.showTopSnackbarTitled("", StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas));
            }
        }
    }

    @Override
    public void onResponse(final int requestCode, final Object responseData) {
        try {
            JSONObject jResponse = (JSONObject) responseData;
            // 2000 is the own dashboard, 3000 the account removal; other codes are positions in the account list
            if (requestCode == 2000) {
                accountDetails = jResponse;
                // accountDetails is kept even if "data" or "customerinfo" is missing; only the
                // header and stored msisdn are skipped.
                if (accountDetails.has("data") && accountDetails.getJSONObject("data").has("customerinfo")) {
                    JSONObject customerInfoObj = accountDetails.getJSONObject("data").getJSONObject("customerinfo");
                    if (customerInfoObj != null) {
                        // A stored "parentType" takes precedence over the subtype in customerinfo.
                        if (!TextUtils.isEmpty(PrefsStore.getInstance(activity).getString("parentType"))) {
                            ((CustomTextView) rootView.findViewById(R.id.tvAccountType)).setText(AppUtils.capitalize(PrefsStore.getInstance(activity).getString("parentType")));
                            rootView.findViewById(R.id.tvAccountType).setVisibility(View.VISIBLE);
                        } else {
                            activity.bindSubtype(customerInfoObj, (TextView) rootView.findViewById(R.id.tvAccountType));
                        }
                        // Overwrites the stored msisdn with the own line's number on every
                        // own-dashboard reply.
                        PrefsStore.getInstance(activity).putString("msisdn", customerInfoObj.optString("msisdn"));
                    }
                }
            } else if (requestCode == 3000) {
                activity.showAlertDialog(R.drawable.dialog_success, "", jResponse.optString("message"), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, true);
                manageViewModel.setLoading(true);
            } else {
                // Any other code is a list position: a reply for code 3 is stored under entry 3's
                // "dashboarddata" and only row 3 is redrawn; an index outside accountsArray throws
                // and the reply is ignored.
                JSONObject account = accountsArray.getJSONObject(requestCode);
                if (account != null) {
                    account.put("dashboarddata", responseData);
                    accountsAdapter.notifyItemChanged(requestCode);
                    if (awaitingAccountDetails) {
                        awaitingAccountDetails = false;
                        // The entry now has dashboarddata, so openAccountOptions takes its direct
                        // branch and shows the sheet.
                        openAccountOptions(accountsArray.getJSONObject(requestCode), requestCode);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnAddAccount) {
                activity.trackEvent("ManageAccount Clicks", "AddAccount");
                activity.openAddAccount(16);
            } else if (v.getId() == R.id.ivOptions) {
                activity.trackEvent("ManageAccount Clicks", "AccountOptions");
                if (accountDetails != null) {
                    Bundle args = new Bundle();
                    args.putInt("profile", 1);
                    if (accountDetails.has("data")) {
                        // Subtype is compared case-insensitively: POSTPAID gives 11, PREPAID gives
                        // 10, anything else adds no subusertype.
                        if (accountDetails.optJSONObject("data").optJSONObject("customerinfo").optString("subtype").equalsIgnoreCase("POSTPAID")) {
                            args.putInt("subusertype", 11);
                        } else if (accountDetails.optJSONObject("data").optJSONObject("customerinfo").optString("subtype").equalsIgnoreCase("PREPAID")) {
                            args.putInt("subusertype", 10);
                        }
                    }
                    // Wraps the own dashboard under the same "dashboarddata" key that list entries
                    // receive in onResponse, adding the first name from the profile.
                    final JSONObject data = new JSONObject();
                    data.put("dashboarddata", accountDetails);
                    data.put("name", firstName);
                    activity.showActionSheet(args, data, this);
                } else {
                    activity.showTopSnackbarTitled("", StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onProfileLoaded(final JSONObject userInfo) {
        // The profile block is shown even when userInfo is null; only onProfileError hides it.
        rootView.findViewById(R.id.rlProfile).setVisibility(View.VISIBLE);
        if (userInfo != null) {
            try {
                firstName = userInfo.optString("firstname", "");
                activity.bindProfileViews(userInfo, (TextView) rootView.findViewById(R.id.tvName), (TextView) rootView.findViewById(R.id.tvSelMobileNumber), (CircleImageView) rootView.findViewById(R.id.ivProfile));
                // optString returns an empty string for a missing key, so both a missing and an
                // empty first name show the "unknown" text.
                if (userInfo.optString("firstname") != null && userInfo.optString("firstname").isEmpty()) {
                    ((TextView)rootView.findViewById(R.id.tvName)).setText(StringResolver.getInstance().getString(activity,"unknown",R.string.unknown));
                }
                // Shows the verified icon when "emailverified" is true, the gray one otherwise or
                // when absent.
                tickImage.setImageResource(userInfo.optBoolean("emailverified") ? R.drawable.ic_verify : R.drawable.ic_verify_gray);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onProfileError(String message) {
        rootView.findViewById(R.id.rlProfile).setVisibility(View.GONE);
    }


    /**
     * Opens options for a linked account, taking its position as the fetch's request code; callers
     * must pass the entry found at that position in accountsArray, since the fetch reads the
     * msisdn from there.
     */
    public void openAccountOptions(final JSONObject account, final int accountPosition) {
        try {
            selectedAccount = account;
            activity.trackEvent("ManageAccount Clicks", "SubAccountOptions");
            Bundle args = new Bundle();
            args.putInt("profile", 2);
            if (account.optJSONObject("dashboarddata") != null) {
                activity.showActionSheet(args, account, this);
            } else {
                awaitingAccountDetails = true;
                DashboardApi.fetchDashboard(activity, this, accountPosition, accountsArray.getJSONObject(accountPosition).optString("msisdn"));
            }
        } catch (Exception e) {
        }
    }

}
