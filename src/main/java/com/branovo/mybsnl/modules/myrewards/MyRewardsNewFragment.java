/*
 * Shows the user's top-up rewards in an unclaimed list and a claimed list, beside a list of
 * recharge packs, and lets the user claim rewards. onViewCreated binds the views and requests
 * packages as request 3 and rewards as request 1. onResponse sends each reply with status "0" to
 * handlePackagesResponse, handleRewardsResponse or handleClaimSuccess, chosen by request id.
 * updateSelection rebuilds selectedRewards and allSelected from the adapter's checked items, and
 * the claim button and its confirmation dialog use both. Claims go to "claimrewards" as request 2,
 * either for the selected set or for one tapped reward, and the success dialog then sends the user
 * home.
 */
package com.branovo.mybsnl.modules.myrewards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.card.MaterialCardView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomRecyclerview;
import com.branovo.mybsnl.controls.CustomTextView;
import com.branovo.mybsnl.modules.BaseFragment;

import app.adapters.RechargePackAdapter;
import app.adapters.RewardsAdapter;
import app.adapters.RewardsClaimedAdapter;
import app.callbacks.DialogCallback;
import app.core.DashboardApi;
import app.core.PaymentFlowController;
import app.core.PrefsStore;
import app.core.StringResolver;
import app.download.ApiRequest;
import app.listeners.SelectAllClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRewardsNewFragment extends BaseFragment implements View.OnClickListener, CustomRecyclerview.SwipeRefreshCallback {

    public CustomButton claimButton;

    public RelativeLayout topLayout;

    public CustomTextView tncText;

    public CustomTextView claimedText;

    public TextView countText;

    public CustomRecyclerview rewardsList;

    public CustomRecyclerview claimedRewardsList;
    public RewardsAdapter rewardsAdapter;
    public CustomRecyclerview popularPacksList;

    public RechargePackAdapter popularPacksAdapter;

    public MaterialCardView bottomCard;
    public LinearLayoutCompat errorLayout;
    public CustomTextView errorText;

    /**
     * Holds the checked, claimable rewards. updateSelection replaces it and claimRewards sends it.
     */
    public JSONArray selectedRewards = new JSONArray();
    public TextView selectAllText;
    public RewardsClaimedAdapter claimedAdapter;


    /**
     * Set from the rewards reply; when true, each claim path first shows a Yes dialog.
     */
    public boolean showConfirmation;
    /**
     * Chooses which confirmation text btnClaim shows; updateSelection sets it.
     */
    public boolean allSelected;
    /**
     * The terms URL from the rewards reply; tvTnc opens it. It stays empty until that reply
     * arrives.
     */
    public String tncUrl = "";
    public NestedScrollView scrollView;
    public CustomTextView choosePlanText;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity.trackScreen("MyRewards Screen");
        this.activity.showPageNotifications("myrewards");

    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_rewards_new, container, false);
    }

    public ConstraintLayout constraintLayout;

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
       setupToolbar(R.drawable.ic_reward_illustration);
        countText = view.findViewById(R.id.tvCount);
        topLayout =  view.findViewById(R.id.toplayout);
        constraintLayout = view.findViewById(R.id.constraintLayout);
        claimButton =  view.findViewById(R.id.btnClaim);
        claimedText = view.findViewById(R.id.tvClaimed);
        tncText =  view.findViewById(R.id.tvTnc);

        errorLayout = view.findViewById(R.id.errorLayout);
        errorText =  view.findViewById(R.id.tvErrMsg);
        scrollView =  view.findViewById(R.id.scrollview);
        choosePlanText =  view.findViewById(R.id.tvChoosePlan);
        claimButton.setOnClickListener(this);
        rewardsList = view.findViewById(R.id.rvRewards);
        claimedRewardsList = view.findViewById(R.id.rvClaimedRewards);
        selectAllText = view.findViewById(R.id.tvSelectAll);
        bottomCard = view.findViewById(R.id.bottomlayout);
        popularPacksList = view.findViewById(R.id.rvPpoularPacks);
        // The pack adapter starts with an empty array and is filled when the package reply
        // arrives.
        popularPacksAdapter = new RechargePackAdapter(this.activity, new JSONArray());
        // Sets a blank no-record message and no image so that nothing shows while the packs load;
        // showNoRecords replaces both when there are no packs.
        popularPacksList.setNoRecordMessages(new String[]{""});
        popularPacksList.clearNoRecordImage();
        // Pack card taps and info-icon taps from this adapter arrive in onClick as clPacksCard,
        // clPacksInCard or ivInfo.
        popularPacksAdapter.clickListener = this;
        popularPacksList.setNestedScrollingEnabled(true);
        popularPacksList.setAdapter(popularPacksAdapter);
        tncText.setOnClickListener(this);
        // Request id 3 makes onResponse route the reply to handlePackagesResponse.
        DashboardApi.fetchPackagesList(this.activity, "61", this, 3, PrefsStore.getInstance(this.activity).getString("parentMsisdn"));
        rewardsAdapter = new RewardsAdapter(this.activity,this);
        // Reward "continue" buttons (btnContinue) arrive in onClick, and their tag carries the
        // reward JSONObject.
        rewardsAdapter.clickListener = this;
        rewardsList.setAdapter(rewardsAdapter);
        claimedAdapter = new RewardsClaimedAdapter(this.activity);
        // Claimed-reward taps arrive in onClick as myclaimedrewards and open the details page.
        claimedAdapter.clickListener = this;
        claimedRewardsList.setAdapter(claimedAdapter);
        rewardsAdapter.clickListener =this;


        // The select-all label is handled by SelectAllClickListener, which is given this fragment.
        selectAllText.setOnClickListener(new SelectAllClickListener(this));

        // The rewards request is sent after both adapters are attached, because
        // handleRewardsResponse writes into them.
        fetchTopUpRewards();
    }

    @Override
    public final void onRefresh() {
        // A refresh requests only the rewards again; the pack list is not reloaded.
        fetchTopUpRewards();
        // This only ends the pull-to-refresh indicator. The new rewards arrive later through
        // onResponse.
        rewardsList.setRefreshState(false, true);
    }

    @Override
    public final void onResponse(int requestId, Object response) {
        try {
            // The rewards list is made visible for every reply, including failed ones, before the
            // status is checked.
            rewardsList.setVisibility(View.VISIBLE);
            JSONObject jsonObject = (JSONObject) response;
            // Status "0" marks success. Request 4 uses the same handler as request 3, but that
            // handler appends packs for 4 instead of replacing them.
            if (jsonObject.optString("status").equalsIgnoreCase("0")) {
                switch (requestId) {
                    case 3:
                    case 4:
                        handlePackagesResponse(jsonObject, requestId);
                        break;
                    case 1:
                        handleRewardsResponse(response);
                        break;
                    case 2:
                        handleClaimSuccess(response);
                        break;
                }

            } else {
                // On a non-zero status, a rewards reply (request 1) is ignored silently; any other
                // request shows the server's message in a snackbar.
                switch (requestId) {
                    case 1:
                        break;
                    default:
                        this.activity.showTopSnackbarTitled("", jsonObject.optString("message"));
                        break;
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Removes "isChecked" from each reward object itself before sending, so the body looks like
     * {"rewards":[{...,"status":1}]}, with the status left as updateSelection set it. A JSON
     * failure is swallowed and nothing is sent.
     */
    public final void claimRewards(JSONArray rewards) {
        try {
            ApiRequest api = new ApiRequest(this.activity, this);
            for (int i = 0; i < rewards.length(); i++) {
                rewards.getJSONObject(i).remove("isChecked");
            }
            JSONObject data = new JSONObject();
            data.put("rewards", rewards);
            api.execute(2, "claimrewards", data.toString());
        } catch (Exception e) {
        }
    }


    /**
     * Claims a single reward, the tag of the tapped btnContinue. It sets "status" to 1 on that
     * object and wraps it in a one-element "rewards" array, the same shape claimRewards sends.
     */
    public final void claimReward(Object object) {
        try {
            ApiRequest api = new ApiRequest(this.activity, this);
            JSONObject data = new JSONObject();
            ((JSONObject) object).put("status", 1);
            JSONArray rewards = new JSONArray();
            rewards.put(object);
            data.put("rewards", rewards);
            api.execute(2, "claimrewards", data.toString());
        } catch (Exception e) {
        }
    }

    public final void fetchTopUpRewards() {
        DashboardApi.getInstance();
        // The empty "{}" body asks for all top-up rewards. Request id 1 sends a success reply to
        // handleRewardsResponse and a failure to showError through onError.
        new ApiRequest(this.activity, this).execute(1, "gettopuprewards", "{}");
    }


    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            setupToolbar(R.drawable.ic_reward_illustration);
        }
    }



    // handling the recharge packages
    public final void handlePackagesResponse(Object response, int requestId) {
        // The response is parsed again from its string form. If data.packages is missing, the
        // choose-plan heading is hidden and the "npa" no-records message is shown.
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONArray jsonArray;
            if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("packages")) {
                jsonArray = jsonObject.getJSONObject("data").getJSONArray("packages");
            } else {
                choosePlanText.setVisibility(View.GONE);
                showNoRecords(StringResolver.getInstance().getString(this.activity, "npa", R.string.npa));
                return;
            }

            // Request 4 appends each pack to the adapter's existing array and refreshes it,
            // without the empty-list check or the heading change.
            if(requestId == 4){
                for(int i=0;i<jsonArray.length();i++){
                    popularPacksAdapter.packs.put( jsonArray.getJSONObject(i));
                }
                popularPacksAdapter.notifyDataSetChanged();
                return;
            }

            // For request 3, an empty packages array shows the no-records message. Otherwise the
            // adapter's packs are replaced and the heading is shown.
            if (jsonArray.length() == 0 ) {
                showNoRecords(StringResolver.getInstance().getString(this.activity, "npa", R.string.npa));
                return;
            }
            choosePlanText.setVisibility(View.VISIBLE);
            popularPacksAdapter.setPacks(jsonArray);

        } catch (Exception e) {

        }
    }

    @Override
    public final void onError(int requestId, String error, int code) {
        // Only a failed rewards request gets the full error view; errors from all other requests
        // go to BaseFragment's handling.
        if (requestId == 1) {
            showError(error);
        } else
            super.onError(requestId, error, code);
    }

    public final void showError(String err) {
        // Hides the rewards area and shows the error text, while the pack list stays visible under
        // it.
        topLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(err);
        popularPacksList.setVisibility(View.VISIBLE);
    }

    // handling the top ups

    public final void handleRewardsResponse(Object response) {
        try {
            JSONObject responseObject = (JSONObject) response;
            String message = responseObject.optString("message");
            if (responseObject.has("data")) {
                JSONObject data = responseObject.getJSONObject("data");
                // optBoolean gives false when "showconfirmation" is absent, so claims then go out
                // without a dialog.
                showConfirmation = data.optBoolean("showconfirmation");
                tncUrl = data.optString("tnc");
                // Status 1 puts a reward in the claimed list, and every other status puts it in
                // the unclaimed list. For example, statuses [0, 1, 2] give unclaimed [0, 2] and
                // claimed [1]; updateSelection later skips the status-2 entry.
                if (data.has("rewards") && data.getJSONArray("rewards").length() > 0) {
                    JSONArray rewardsData = data.getJSONArray("rewards");
                    JSONArray rewards = new JSONArray();
                    JSONArray rewardsClaimed = new JSONArray();
                    if (rewardsData != null && rewardsData.length() > 0) {
                        for (int i = 0; i < rewardsData.length(); i++) {
                            JSONObject item = rewardsData.getJSONObject(i);
                            if (item.optInt("status") == 1) {
                                rewardsClaimed.put(item);
                            } else rewards.put(item);
                        }
                    }
                    // The unclaimed list and its select-all and terms controls are shown only when
                    // at least one unclaimed reward exists.
                    if (rewards.length() > 0) {
                        selectAllText.setVisibility(View.VISIBLE);
                        tncText.setVisibility(View.VISIBLE);
                        rewardsList.setVisibility(View.VISIBLE);
                        rewardsAdapter.rewards = rewards;
                        rewardsAdapter.notifyDataSetChanged();
                    }
                    // The adapter's items are replaced outright and the "claimed" heading is
                    // shown.
                    if (rewardsClaimed.length() > 0) {
                        claimedText.setVisibility(View.VISIBLE);
                        claimedAdapter.items = rewardsClaimed;
                        claimedAdapter.notifyDataSetChanged();
                        if(rewards.length()==0) {
                            androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
                            constraintSet.clone(constraintLayout);
                            // The first commit lost the arguments of one ConstraintSet call here, so nothing is moved.
                            constraintSet.applyTo(constraintLayout);
                        }
                    }
                    // Returning here skips showError. showError is reached only when "data" is
                    // missing or "rewards" is missing or empty, and it shows the server's message.
                    return;
                }
            }
            showError(message);

        } catch (Exception e) {

        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    public final void showNoRecords(String message) {
        // Clears the pack adapter so that the list shows the no-documents image with the given
        // message.
        choosePlanText.setVisibility(View.GONE);
        popularPacksList.setVisibility(View.VISIBLE);
        popularPacksList.setNoRecordImage(R.drawable.ic_nodocuments_illustration);
        popularPacksList.setNoRecordMessages(new String[]{message});
        popularPacksAdapter.setPacks(new JSONArray());


    }


    @Override
    public final void onClick(View v) {
        JSONObject rewardClicked;
        // Each click is dispatched by view id. The ids cover reward buttons, claimed items, pack
        // cards, the pack info icon, the claim button and the terms link.
        switch (v.getId()) {

            case R.id.btnContinue:
                // With showConfirmation set, a dialog naming the reward's "reward_name" must be
                // accepted before claimReward runs; the negative callback does nothing, so no
                // claim is sent.
                if (showConfirmation) {
                    rewardClicked = (JSONObject) v.getTag();

                    this.activity.showAlertDialog(R.drawable.ic_confirmation, StringResolver.getInstance().getString(this.activity, "confirmation", R.string.confirmation), StringResolver.getInstance().getFormattedString(this.activity, "aysywtctrf", R.string.aysywtctrf, rewardClicked.optString("reward_name")), 1, StringResolver.getInstance().getString(this.activity, "yes", R.string.yes), "", new DialogCallback() {
                        @Override
                        public void onPositive(int i, Object o) {

                            claimReward(v.getTag());

                        }

                        @Override
                        public void onNegative(int i, Object o) {


                        }
                    }, null, true);
                } else
                    claimReward(v.getTag());
                break;
            case R.id.myclaimedrewards:
                this.activity.trackEvent("MyRewards Clicks", "Claimed");
                Bundle bundle = new Bundle();
                // The claimed reward's tag is passed as its JSON string under "data", the key the
                // details page reads.
                bundle.putString("data", v.getTag().toString());
                this.activity.navController.navigate(R.id.nav_myrewards_details, bundle, null);
                break;
            case R.id.clPacksInCard:
            case R.id.clPacksCard:
                this.activity.trackEvent("Recharge Clicks", "PackItem");
                try {
                    // getChildAdapterPosition returns -1 when the view is not a direct child of
                    // the list. getJSONObject then throws, and the catch makes the tap do nothing.
                    int itemPosition = popularPacksList.getRvCustomList().getChildAdapterPosition(v);
                    JSONObject pack = popularPacksAdapter.packs.getJSONObject(itemPosition);
                    // The pack's "price" and the stored parentMsisdn start the purchase, with the
                    // whole pack object passed along.
                    PaymentFlowController.getInstance().startBuyPack(this.activity, pack.optString("price"), PrefsStore.getInstance(this.activity).getString("parentMsisdn"), pack);
                } catch (Exception e) {

                }
                break;
            case R.id.ivInfo:
                this.activity.trackEvent("Click", "PackInfo");
                // The info icon's tag holds the pack's list position as an Integer; optJSONObject
                // gives null for a position out of range.
                int position = (int) (v.getTag());
                JSONObject data = popularPacksAdapter.packs.optJSONObject(position);
                this.activity.showDetailsDialog(data, PrefsStore.getInstance(this.activity).getString("parentMsisdn"), true);
                break;
            case R.id.btnClaim:
                // The confirmation text depends on allSelected: one localized message for claiming
                // all rewards, another for the selected ones. Yes sends the current
                // selectedRewards.
                if (showConfirmation) {
                    this.activity.showAlertDialog(R.drawable.ic_confirmation, StringResolver.getInstance().getString(this.activity, "confirmation", R.string.confirmation), allSelected ? StringResolver.getInstance().getString(this.activity, "aysuwtcatr", R.string.aysuwtcatr) : StringResolver.getInstance().getString(this.activity, "aysuwtctrftsi", R.string.aysuwtctrftsi), 1, StringResolver.getInstance().getString(this.activity, "yes", R.string.yes), "", new DialogCallback() {
                        @Override
                        public void onPositive(int i, Object o) {
                            claimRewards(selectedRewards);

                        }

                        @Override
                        public void onNegative(int i, Object o) {


                        }
                    }, null, true);
                } else
                    claimRewards(selectedRewards);
                break;
            case R.id.tvTnc:
                try {
                    // Opens tncUrl in the in-app browser page under the localized terms title. A
                    // JSON failure is swallowed and nothing opens.
                    JSONObject tncData = new JSONObject();
                    tncData.put("url", tncUrl);
                    tncData.put("title", getString(R.string.tnc));
                    this.activity.openBrowserPage(tncData, true);
                } catch (Exception e) {
                }
                break;
        }

    }

    public final void setupToolbar(int illusId) {
        // This toolbar has the wave background, the back icon, the localized rewards title and the
        // given illustration; showToolbar is given -1 in its two other slots.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, R.drawable.ic_back_circle, StringResolver.getInstance().getString(this.activity, "myrewards", R.string.myrewards),-1,illusId,-1,true,true);
    }



    public final void handleClaimSuccess(Object response) {
        try {
            JSONObject data = (JSONObject) response;
            String message = data.optString("message");
            // Shows the server's message in a success dialog. Pressing OK goes home, so the reward
            // lists are not refreshed here.
            activity.showAlertDialog(R.drawable.ic_success_illustration, StringResolver.getInstance().getString(this.activity, "congratulations", R.string.congratulations),  message, 1, StringResolver.getInstance().getString(this.activity, "oktxt", R.string.oktxt), "", new DialogCallback() {
                @Override
                public void onPositive(int i, Object o) {
                    activity.goHome();
                }

                @Override
                public void onNegative(int i, Object o) {

                }
            }, null, true);
        } catch (Exception e) {

        }
    }


    /**
     * Recounts the checked rewards, skipping any with status 2. Each counted reward is set to
     * status 1 and put in selectedRewards, which is filled afresh. For example, with 5 rewards of which one has
     * status 2 and 3 are checked, the label shows 3, totalItems is 4, and allSelected becomes
     * false.
     */
    public final void updateSelection() {
        try {
            if (rewardsAdapter == null) return;
            int checkeditems = 0;
            // A fresh array on each call means that rewards unchecked since the last call drop out
            // of the selection.
            selectedRewards = new JSONArray();
            for (int i = 0; i < rewardsAdapter.rewards.length(); i++) {
                if (rewardsAdapter.rewards.getJSONObject(i).optBoolean("isChecked") && rewardsAdapter.rewards.getJSONObject(i).optInt("status") != 2) {
                    checkeditems++;
                    // Sets status 1 on the adapter's own reward objects, so claimRewards sends
                    // them with that status.
                    rewardsAdapter.rewards.getJSONObject(i).put("status", 1);
                    selectedRewards.put(rewardsAdapter.rewards.getJSONObject(i));
                }
            }
            if (checkeditems > 0) {
                bottomCard.setVisibility(View.VISIBLE);
                // The bottom card shows the checked count through the "qtnrs" format, for example
                // "3"; with nothing checked the card is hidden.
                countText.setText(StringResolver.getInstance().getFormattedString(this.activity, "qtnrs", R.string.qtnrs, checkeditems + ""));
            } else bottomCard.setVisibility(View.GONE);
            int totalItems = 0;
            for (int i = 0; i < rewardsAdapter.getItemCount(); i++) {
                if (rewardsAdapter.rewards.getJSONObject(i).optInt("status") != 2) {
                    totalItems++;
                }
            }
            // Status-2 rewards are left out of both counts. If every reward has status 2, both
            // counts are 0, so allSelected becomes true and the selected icon is shown.
            if(checkeditems!=totalItems){
                allSelected= false;
                selectAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unselectedcheck,0,0,0);
            }
            else if (checkeditems == totalItems) {
                selectAllText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.selectedcheck,0,0,0);
                allSelected = true;
            }
        } catch (Exception ex) {
        }
    }


}
