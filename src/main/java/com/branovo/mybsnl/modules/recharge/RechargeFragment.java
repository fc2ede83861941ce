/*
 * Drives a recharge screen: the user types or picks a mobile number, the number is validated, the
 * subscriber type is looked up, and recharge packs for prepaid numbers are listed and can be
 * bought. Once NumberValidator accepts the number, onNumberValid requests subscriber info.
 * handleUserType then marks the number prepaid and calls reloadPacks, which either asks the view
 * model for recommendations (no amount) or calls validateAmount, which in turn searches packs by
 * amount. Search results come back through onResponse into parsePacksResponse, which fills the
 * shared RechargePackAdapter. Other failure paths end in showMessage (empty list with an
 * illustration) or in the error layout under the number field.
 */
package com.branovo.mybsnl.modules.recharge;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomEditText;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomSwipeToRefresh;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.AccountsViewModel;
import app.adapters.RechargePackAdapter;
import app.callbacks.InputView;
import app.core.ContactPicker;
import app.core.DashboardApi;
import app.core.NumberValidator;
import app.core.PaymentFlowController;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.events.StatusEvent;
import app.listeners.ItemClickListener;
import app.recharge.RechargeLiveDataObserver;
import app.recharge.RechargeObserver;
import app.recharge.RechargeViewModel;
import contacts.MobileNumberAdapter;
import app.util.AppUtils;
import home.HomeHeaderViewModel;

public class RechargeFragment extends BaseFragment implements View.OnClickListener, InputView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set to true only by handleUserType for a "PREPAID" user type and reset by showError. It
     * decides whether reloadPacks and validateAmount fetch packs or just clear the list.
     */
    public boolean isPrepaid;
    public MobileNumberAdapter autoCompleteAdapter;
    public RechargeViewModel rechargeViewModel;
    public HomeHeaderViewModel numberViewModel;
    public AccountsViewModel planViewModel;
    public AutoCompleteTextView mobileNumberInput;
    public View amountLayout;
    public CustomEditText amountEditText;
    public View errorLayout;
    public ImageView clearButton;
    public CustomTextView choosePlanLabel;
    public CustomRecyclerview packsRecycler;
    public RechargePackAdapter packsAdapter;
    public NumberValidator rechargePresenter;
    public CustomSwipeToRefresh swipeRefreshLayout;
    public View rootView;
    /**
     * 1-based page of the amount search sent by fetchPacks. It is reset to 1 whenever the search
     * starts over.
     */
    public int pageNumber = 1;
    /**
     * Packs requested per page in fetchPacks.
     */
    public int pageSize = 10;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kept because later handlers, such as handleUserType, look views up from the root after
        // creation.
        rootView = view;
        setupToolbar();
        try {
            mobileNumberInput = rootView.findViewById(R.id.etMobileNumber);
            amountEditText = rootView.findViewById(R.id.etAmount);
            amountEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rupee_blue, 0, 0, 0);
            amountLayout = rootView.findViewById(R.id.leAmount);
            rootView.findViewById(R.id.ivPhoneBook).setOnClickListener(this);
            clearButton = rootView.findViewById(R.id.ivClose);
            errorLayout = rootView.findViewById(R.id.layoutError);
            packsRecycler = rootView.findViewById(R.id.rvRecommendedPacks);
            choosePlanLabel = rootView.findViewById(R.id.tvChoosePlan);
            rootView.findViewById(R.id.tvBrowsePlans).setOnClickListener(this);
            clearButton.setOnClickListener(this);
            swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            // The same color is passed five times, so every stage of the refresh spinner uses one
            // color.
            swipeRefreshLayout.setColorSchemeResources(R.color.red_fd, R.color.red_fd, R.color.red_fd, R.color.red_fd, R.color.red_fd);
            swipeRefreshLayout.setOnRefreshListener(this);
            mobileNumberInput.setHint(StringResolver.getInstance().getString(activity, "emn", R.string.emn));
            TextView toolBarTitle = rootView.findViewById(R.id.tvTitle);
            toolBarTitle.setText(StringResolver.getInstance().getString(activity, "mobilenumber", R.string.mobilenumber));
        } catch (Exception ignore) {

        }


        // The adapter starts with an empty array, so the list is blank until the first response or
        // recommendation arrives.
        packsAdapter = new RechargePackAdapter(activity, new JSONArray());
        // A blank message and no image mean the empty list shows nothing before any search;
        // showMessage later swaps in real text and an illustration.
        packsRecycler.setNoRecordMessages(new String[]{""});
        packsRecycler.clearNoRecordImage();

        // Pack cards and info icons route their clicks back to onClick, which reads the pack from
        // packsAdapter.packs by position.
        packsAdapter.clickListener = this;
        packsRecycler.setNestedScrollingEnabled(true);
        packsRecycler.setAdapter(packsAdapter);
        // The validator gets the length limits and number prefix from AppUtils and reports back
        // through the InputView callbacks: onNumberValid on success, showError otherwise.
        rechargePresenter = new NumberValidator(AppUtils.getPrimaryLimit(), AppUtils.getSecondaryLimit(), AppUtils.getMsisdnPrefix(), this);
        autoCompleteAdapter = new MobileNumberAdapter(activity);
        mobileNumberInput.setAdapter(autoCompleteAdapter);
        // Suggestions from the contacts adapter appear only after two characters are typed.
        mobileNumberInput.setThreshold(2);
        mobileNumberInput.setDropDownBackgroundResource(R.color.white_f3);
        // Caps typing at the primary length limit, so a number can never exceed the length the
        // validator's first limit expects.
        mobileNumberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppUtils.getPrimaryLimit())});
        mobileNumberInput.setOnItemClickListener(new ItemClickListener(this, 1));

        // Single-element arrays let both LiveData observers read and flip the same flags. The
        // title observer gets them as (sub, main) and the subtitle observer as (main, sub).
        boolean[] isPlaceholderApplied = {false};
        boolean[] isPlaceholderAppliedSub = {false};
        LiveData title = numberViewModel.title;
        title.observe(getViewLifecycleOwner(), new RechargeLiveDataObserver(this, isPlaceholderAppliedSub, isPlaceholderApplied, title, 0));

        LiveData subTitle = numberViewModel.subtitle;
        subTitle.observe(getViewLifecycleOwner(), new RechargeLiveDataObserver(this, isPlaceholderApplied, isPlaceholderAppliedSub, subTitle, 1));

        // RechargeObserver mode 0 handles pack data and mode 1 handles status messages. Both are
        // tied to the view lifecycle, so they stop when the view is destroyed.
        rechargeViewModel.packagesData.observe(getViewLifecycleOwner(), new RechargeObserver(this, 0));

        rechargeViewModel.messageData.observe(getViewLifecycleOwner(), new RechargeObserver(this, 1));

    }

    // Shows a status event: type 1 lists the message as "no packs", other types go to the base error handling
    public static void handleStatusEvent(RechargeFragment fragment, StatusEvent event) {
        if (event != null) {
            int status = event.type;
            // A non-1 event goes to the base error handling unless its code is -1, which
            // suppresses it. For example, type 3 with code 500 reaches BaseFragment.onError, while
            // type 3 with code -1 does nothing.
            if (status != 1) {
                int code = event.code;
                if (code != -1) {
                    fragment.superOnAction(status, event.message, code);
                }
            }
            // Type 1 shows the message as the empty-list text, falling back to the "npf" string
            // when the message is empty.
            if (event.type == 1) {
                fragment.showMessage(event.message.isEmpty() ? StringResolver.getInstance().getString(fragment.activity, "npf", R.string.npf) : event.message);
            }
        }
    }

    /**
     * Reads data.packages from the raw response text. With status 2 the packages are appended, as
     * for a further page (10 shown plus 3 new gives 13). Any other status replaces the list, and
     * an empty array shows the "npa" message instead. A missing data or packages key also shows
     * "npa". Malformed JSON throws and is swallowed, leaving the list as it was.
     */
    public void parsePacksResponse(Object message, int status) {
        try {
            JSONObject response = new JSONObject(message.toString());
            if (response.has("data") && response.getJSONObject("data").has("packages")) {
                choosePlanLabel.setVisibility(View.VISIBLE);
                JSONArray packages = response.getJSONObject("data").getJSONArray("packages");
                if (status == 2) {
                    for (int i = 0; i < packages.length(); i++) {
                        // Appending writes into the adapter's own array, so notifyDataSetChanged
                        // is needed to redraw.
                        packsAdapter.packs.put(packages.getJSONObject(i));
                    }
                    packsAdapter.notifyDataSetChanged();
                } else {
                    if (packages.length() == 0) {
                        showMessage(StringResolver.getInstance().getString(activity, "npa", R.string.npa));
                        return;
                    }
                    packsAdapter.setPacks(packages);
                }
            } else {
                showMessage(StringResolver.getInstance().getString(activity, "npa", R.string.npa));
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recharge_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three view models are scoped to the activity, so their state is shared with other
        // screens of the same activity and outlives this fragment.
        rechargeViewModel = new ViewModelProvider(activity).get(RechargeViewModel.class);
        numberViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        planViewModel = new ViewModelProvider(activity).get(AccountsViewModel.class);
        activity.trackScreen("Recharge Screen");
        activity.showPageNotifications("recharge");
    }

    /**
     * Accepts an amount only if it starts with a digit and lies between the lower bound and
     * AppUtils.getRechargeMaxAmount(). The lower bound is the first entry of the range array, or
     * 10 when that array is empty or its first entry is blank. With that default, "5" shows the
     * invalid-amount error and "50" passes if the maximum is at least 50. Text that parseInt
     * rejects, such as "12a" or a value beyond int range, throws; the catch swallows it and
     * nothing after it runs.
     */
    public void validateAmount() {
        try {

            if (!TextUtils.isEmpty(amountEditText.getText().toString())) {
                if (
                        Character.isDigit(amountEditText.getText().toString().charAt(0)) &&
                                (Integer.parseInt(amountEditText.getText().toString()) >= (AppUtils.getRechargeAmountRange().length == 0 || AppUtils.getRechargeAmountRange()[0].isEmpty() ? 10 : Integer.parseInt(AppUtils.getRechargeAmountRange()[0])))
                                && Integer.parseInt(amountEditText.getText().toString()) <= AppUtils.getRechargeMaxAmount()) {
                    amountLayout.setVisibility(View.GONE);
                    // A valid amount restarts the search at page 1 for prepaid numbers. For other
                    // numbers it only clears the list, since no packs are fetched for them.
                    if (isPrepaid) {
                        pageNumber = 1;
                        fetchPacks();
                    } else {
                        resetPacks();
                        // Re-enables pull-to-refresh, which onRefresh disabled while the spinner
                        // was shown.
                        swipeRefreshLayout.setEnabled(true);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    amountLayout.setVisibility(View.VISIBLE);
                    ((CustomTextView) amountLayout.findViewById(R.id.tvErrorMessage)).setText(
                            StringResolver.getInstance().getString(activity, "invalidamount", R.string.invalidamount)
                    );
                    showMessage(StringResolver.getInstance().getString(activity, "npa", R.string.npa));
                }
            } else {
                // A cleared amount also clears the view model's pack data before reloadPacks falls
                // back to recommendations. reloadPacks does not call back here, because the amount
                // is empty.
                rechargeViewModel.packagesData.setValue(null);
                reloadPacks();
                amountLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                pageNumber = 1;

            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with onPause, which writes false. The flag stays true only when the fragment is
        // destroyed without a later pause, and onResume checks it together with the stored user
        // type.
        PrefsStore.getInstance(activity).putBoolean("rechargeDestoyed", true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Re-applies the toolbar each time the fragment becomes visible again, because the
            // toolbar is set by whichever screen is shown.
            setupToolbar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPhoneBook:
                activity.trackEvent("Recharge Clicks", "Phonebook");
                // Asks for contact access through the activity's dialog state, passing the
                // activity as the callback target.
                activity.getDialogState().requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, activity);
                break;
            case R.id.tvBrowsePlans:
                activity.trackEvent("Recharge Clicks", "BrowsePlans");
                // Browsing plans needs a non-empty number with no validation error showing;
                // otherwise an alert asks for a valid number first.
                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString()) && errorLayout.getVisibility() != View.VISIBLE) {
                    activity.openAllPacks(mobileNumberInput.getText().toString(), "");
                } else {
                    activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(activity, "pebfr", R.string.pebfr), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", activity, null, true);
                }
                break;
            case R.id.ivInfo:
                activity.trackEvent("Click", "PackInfo");
                // The info icon's tag holds the pack position. It is read from packsAdapter.packs
                // with optJSONObject, which gives null for an out-of-range index instead of
                // throwing.
                int position = (int) v.getTag();
                // While the error layout is visible, the details dialog gets an empty number, so
                // it is not tied to an invalid one.
                String mobileNumber = errorLayout.getVisibility() == View.VISIBLE ? "" : mobileNumberInput.getText().toString();
                activity.showDetailsDialog(packsAdapter.packs.optJSONObject(position), mobileNumber, true);
                break;
            case R.id.ivClose:
                activity.trackEvent("Recharge Clicks", "ClearMobileNumber");
                mobileNumberInput.setText("");
                break;
            case R.id.clPacksInCard:
            case R.id.clPacksCard:
                activity.trackEvent("Recharge Clicks", "PackItem");
                if (!TextUtils.isEmpty(mobileNumberInput.getText().toString()) && errorLayout.getVisibility() != View.VISIBLE) {
                    try {
                        // The card's position comes from the inner RecyclerView. A card that is no
                        // longer attached gives a position that getJSONObject rejects, and that
                        // exception is swallowed.
                        int pos = packsRecycler.getRvCustomList().getChildAdapterPosition(v);
                        JSONObject pack = packsAdapter.packs.getJSONObject(pos);
                        PaymentFlowController.getInstance().startBuyPack(activity, pack.optString("price"), mobileNumberInput.getText().toString(), pack);
                    } catch (Exception ignore) {

                    }
                } else {
                    activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(activity, "pebfr", R.string.pebfr), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", activity, null, true);
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the amount on every pause, so returning to the screen starts without an amount
        // filter.
        if (amountEditText != null) amountEditText.setText("");
        PrefsStore.getInstance(activity).putBoolean("rechargeDestoyed", false);
    }

    @Override
    public void handleIntent(Intent data) {
        // Puts the picked contact's number in the field and moves the cursor to its end. Setting
        // the text may start validation through any attached text watcher.
        String phone = ContactPicker.getInstance().readContactNumber(data, activity);
        mobileNumberInput.setText(phone);
        mobileNumberInput.setSelection(mobileNumberInput.getText().toString().length());
        mobileNumberInput.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The header title and subtitle live in an activity-scoped view model, so they are blanked
        // here or another screen would keep showing them.
        if (numberViewModel != null) {
            numberViewModel.setTitle("");
            numberViewModel.setSubtitle("");
        }
        if (mobileNumberInput != null) mobileNumberInput.setText("");
    }

    /**
     * Shows the clear icon once at least three non-space characters are typed and runs validation
     * on every change. The false flag is passed through to NumberValidator.
     */
    public TextWatcher mobileTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.toString().trim().length() >= 3) {
                    clearButton.setVisibility(View.VISIBLE);

                } else {
                    clearButton.setVisibility(View.GONE);

                }
                if (rechargePresenter != null) rechargePresenter.validate(getContext(), s.toString(), false);
            } catch (Exception ignore) {

            }
        }
    };

    /**
     * With a number present, a filled amount triggers a paged search and an empty one asks for
     * recommendations. With no number, nothing happens.
     */
    public void loadPlansIfReady() {
        if (!TextUtils.isEmpty(mobileNumberInput.getText().toString())) {
            if (!TextUtils.isEmpty(amountEditText.getText().toString())) {
                fetchPacks();
            } else {
                rechargeViewModel.fetchRecommendations(activity, mobileNumberInput.getText().toString());
            }
        }
    }

    /**
     * Only prepaid numbers get packs: recommendations when no amount is set, otherwise the amount
     * path through validateAmount. Any other number just gets a cleared list.
     */
    public void reloadPacks() {
        if (isPrepaid) {
            if (TextUtils.isEmpty(amountEditText.getText().toString())) {
                rechargeViewModel.fetchRecommendations(activity, mobileNumberInput.getText().toString());
            } else {
                validateAmount();
            }
        } else {
            resetPacks();
        }

    }

    /**
     * Returns the list to its initial blank state: page 1, no items, no empty-state text or image,
     * and no "choose plan" label.
     */
    public void resetPacks() {
        pageNumber = 1;
        packsRecycler.setNoRecordMessages(new String[]{""});
        packsRecycler.clearNoRecordImage();
        packsAdapter.setPacks(new JSONArray());
        choosePlanLabel.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(int status, Object message) {
        try {
            // Status 1 is a pack search result and also ends the refresh spinner. Status 2 carries
            // a response whose data holds the user type. A message of another type makes the cast
            // throw, which is swallowed.
            if (status == 1) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
                parsePacksResponse(message, status);
            } else if (status == 2) {
                handleUserType((JSONObject) message);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void showError(String message) {
        int visibility = View.VISIBLE;
        isPrepaid = false;
        resetPacks();
        if (!TextUtils.isEmpty(mobileNumberInput.getText())) {
            ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(message);
        } else {
            visibility = View.GONE;
        }
        errorLayout.setVisibility(visibility);
    }

    @Override
    public void onError(int action, String message, int status) {
        // Action 1 shows the message as the empty-list text, action 2 shows it under the number
        // with the list cleared, and other actions go to the base handling.
        if (action == 1) {
            showMessage(message);
        } else if (action == 2) {
            resetPacks();
            errorLayout.setVisibility(View.VISIBLE);
            ((CustomTextView) errorLayout.findViewById(R.id.tvErrorMessage)).setText(message);
        } else {
            super.onError(action, message, status);
        }
    }

    public void fetchPacks() {
        // Searches by the typed amount and number for the current page, passing this fragment as
        // the response listener.
        DashboardApi.getInstance().searchPackages(activity, this, 1, amountEditText.getText().toString(), pageNumber, pageSize, mobileNumberInput.getText().toString());
    }

    public void handleUserType(JSONObject response) throws JSONException {
        if (response.has("data")) {
            JSONObject jsonObject = response.getJSONObject("data");
            // The match ignores case, and a missing usertype gives an empty string, which counts
            // as not prepaid. Non-prepaid numbers get the "pepn" error and are not sent to
            // reloadPacks.
            if (jsonObject.optString("usertype").equalsIgnoreCase("PREPAID")) {
                isPrepaid = true;
                reloadPacks();
            } else {
                errorLayout.setVisibility(View.VISIBLE);
                ((CustomTextView) rootView.findViewById(R.id.tvErrorMessage)).setText(StringResolver.getInstance().getString(activity, "pepn", R.string.pepn));
            }
        }

    }

    /**
     * Emptying the adapter makes the recycler show the illustration and message as its no-record
     * state. The "choose plan" label is hidden because there are no packs to choose.
     */
    public void showMessage(String message) {
        choosePlanLabel.setVisibility(View.GONE);
        packsRecycler.setVisibility(View.VISIBLE);
        packsRecycler.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        packsRecycler.setNoRecordMessages(new String[]{message});
        packsAdapter.setPacks(new JSONArray());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears a leftover number only when the flag written in onDestroy is set and the stored
        // user type is postpaid.
        if (PrefsStore.getInstance(activity).getBoolean("rechargeDestoyed") && PrefsStore.getInstance(activity).getString("usertype").equalsIgnoreCase("POSTPAID")) {
            if (mobileNumberInput != null) mobileNumberInput.setText("");
        }
    }

    @Override
    public void onRefresh() {
        // Disables further swipes while refreshing. validateAmount turns swipes back on and stops
        // the spinner on each of its normal paths.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setRefreshing(true);
        validateAmount();
    }

    @Override
    public void onNumberValid(boolean complete) {
        // Hides any earlier error before the lookup; its result comes back to onResponse.
        errorLayout.setVisibility(View.GONE);
        DashboardApi.getInstance().fetchSubscriberInfo(activity, this, mobileNumberInput.getText().toString());
    }

    public void setupToolbar() {
        // Uses the host's shared toolbar with a localized title and the activity's current
        // notification icon.
        toolbarHost.showToolbar(R.drawable.wave_toolbar,
                -1,
                StringResolver.getInstance().getString(activity, "mybsnlmulti", R.string.mybsnlmulti),
                -1,
                activity.getNotificationIcon()
                , -1, true, true);
    }

    // Lets the static event handler reach the base class handling, bypassing this class's override
    private void superOnAction(int action, String message, int status) {
        super.onError(action, message, status);
    }
}
