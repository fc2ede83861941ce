/*
 * Shows the outcome of one payment transaction. The id and options arrive as fragment arguments,
 * onViewCreated requests the receipt, and onResponse hands each reply to showTransactionDetails.
 * That method fills the amount and a key/value detail list, and updateStatusView picks a pending,
 * success, in-progress or failure layout. A first live (non-inbox) reply is always drawn as in
 * progress and posts statusPoller, which re-fetches on the main-thread handler until a pending,
 * success or failure state cancels it or maxAttempts runs out. The operation button's tag then
 * decides whether a tap retries the purchase or opens the receipt.
 */
package com.branovo.mybsnl.modules;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

import androidx.core.text.HtmlCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.accounts.AccountsViewModel;
import app.callbacks.DialogCallback;
import app.core.AppConfig;
import app.core.AppSettings;
import app.core.DashboardApi;
import app.core.DeeplinkHandler;
import app.core.PrefsStore;
import app.core.StringResolver;
import home.HomeHeaderViewModel;
import app.util.AppUtils;

/**
 * Alerts raised here pass this instance as their DialogCallback, so its onPositive, which
 * navigates up, closes the screen after them.
 */
public class TransactionStatus extends BaseFragment implements View.OnClickListener, DialogCallback {

    /**
     * Count of status polls fired so far; statusPoller increments it before each fetch and
     * compares it with maxAttempts, and nothing in this class resets it.
     */
    public int attemptCount = 0;
    /**
     * Upper bound on polls: 3 by default, replaced from PURCHASE_CHECKSTATUS_RETRIES in
     * onViewCreated, and set to 0 for inbox transactions so updateStatusView never posts the
     * poller for them.
     */
    public int maxAttempts = 3;
    /**
     * Delay between polls in seconds; uses multiply it by 1000L so the millisecond value is
     * computed as a long.
     */
    public int retryDelaySeconds = 5;
    /**
     * retryTag and receiptTag are two distinct values stored on operationButton by
     * updateStatusView; onClick compares the tag with them to choose between retrying and opening
     * the receipt.
     */
    public int retryTag = 1;
    public int receiptTag = 2;
    /**
     * Transaction id from the "transid" argument, sent with the first receipt fetch and with every
     * poll.
     */
    public String transId = "";
    public View deeplinkLayout;
    public LottieAnimationView bannerView;
    public CustomTextView rewardHeader;
    public CustomTextView rewardDesc;
    public JSONObject promotionData;
    /**
     * Always the opposite of fromInbox once the arguments are read; this is the flag passed to
     * fetchTransactionReceipt.
     */
    public boolean notFromInbox = true;
    /**
     * Overwritten from the reply's transactiontype with "bill pay", "BALANCETRANSFER" or "buy
     * pack"; detail rows, status labels and the divider in showDetailRows all branch on it.
     */
    public String paymentType = "";
    /**
     * Set when the receipt button is tapped; if responseData is still held, onViewCreated redraws
     * from it instead of fetching again.
     */
    public boolean receiptRequested;
    public boolean fromInbox = false;
    public CustomButton backToHomeButton;
    public LinearLayout transHomeLayout;
    /**
     * Last reply to request 1 or 2. updateStatusView reads its contest block from here, not from
     * the transaction it is given.
     */
    public JSONObject responseData;
    public HomeHeaderViewModel transactionViewModel;
    public AccountsViewModel rechargeViewModel;
    /**
     * First element of the reply's transactions array; retryTransaction and the receipt button
     * read it, and it is null until a reply arrives.
     */
    public JSONObject transactionData;
    public LottieAnimationView successAnimation;
    public CustomTextView oldAmountText, mainValueText, titleText, rechargeStatusMessage, rechargeStatus, refundStatusMessage, statusItemText, messageText;
    public LinearLayout detailsList;
    public ImageView statusIcon;
    public View oldAmountLayout;
    public ViewGroup headerLayout, paymentStatusLayout, descriptionLayout, refundDescLayout;
    public CustomButton operationButton;
    public LinearLayout cardLayout;
    public ConstraintLayout multiRechargeLayout;


    /**
     * Balance-transfer extras from the arguments; serviceCharge defaults to 0 and the strings to
     * empty, and the detail list formats them as currency.
     */
    public String serviceMessage = "", transferAmount = "";
    public int serviceCharge;


    /**
     * Created on the main looper in onViewCreated. It is null until then, which onDestroy checks for.
     */
    public Handler handler;
    /**
     * Polls the receipt with request id 2, whose reply reaches onResponse and is drawn with
     * callFrom 2, then reposts itself on handler while attempts remain. Exceptions are swallowed.
     */
    public Runnable statusPoller = new Runnable() {
        @Override
        public final void run() {
            try {
                attemptCount++;
                DashboardApi.getInstance().fetchTransactionReceipt(activity, TransactionStatus.this, 2, transId, notFromInbox, false);
                // The check follows the increment: with defaults of 5 s and 3 attempts,
                // updateStatusView posts this 5 s after the first reply, it fetches at 5, 10 and
                // 15 s, and the third run posts nothing more.
                if (attemptCount < maxAttempts) {
                    handler.postDelayed(this, retryDelaySeconds * 1000L);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Must exist before any reply is handled, since updateStatusView posts to and removes from
        // it; onDestroy also relies on it.
        handler = new Handler(Looper.getMainLooper());
        // Same toolbar setup as onHiddenChanged, so the screen looks the same when first shown and
        // when unhidden.
        toolbarHost.showToolbar(R.drawable.wave_toolbar, -1, "", -1, -1, -1, false, false);
        successAnimation = view.findViewById(R.id.lottieTransactionSuccess);
        deeplinkLayout = view.findViewById(R.id.lyt_deeplink);
        rewardHeader = view.findViewById(R.id.tvRewardHeader);
        rewardDesc = view.findViewById(R.id.tvRewardDesc);
        bannerView = view.findViewById(R.id.iv_Banner);
        // Banner taps go to onClick, which reads promotionData; that is only set when a reply
        // carries a promotion block.
        bannerView.setOnClickListener(this);

        oldAmountLayout = view.findViewById(R.id.clOldAmount);
        oldAmountText = view.findViewById(R.id.tvAmountOld);
        mainValueText = view.findViewById(R.id.tvMainValue);
        titleText = view.findViewById(R.id.tvTitle);
        rechargeStatusMessage = view.findViewById(R.id.tvRechargeStatusMessage);
        rechargeStatus = view.findViewById(R.id.tvRechargeStatus);
        refundStatusMessage = view.findViewById(R.id.tvRefundStatusMessage);
        statusItemText = view.findViewById(R.id.tvStatusItem);
        statusIcon = view.findViewById(R.id.ivTransactionStatusIcon);
        cardLayout = view.findViewById(R.id.llCard);
        paymentStatusLayout = view.findViewById(R.id.clPaymentStatus);
        descriptionLayout = view.findViewById(R.id.clDescription);
        refundDescLayout = view.findViewById(R.id.clRefundDesc);
        operationButton = view.findViewById(R.id.btnOperation);
        operationButton.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);
        // Hidden at start; showTransactionDetails shows it only when the transaction has a
        // refund_description, and the pending layout hides it again.
        refundDescLayout.setVisibility(View.GONE);
        messageText = view.findViewById(R.id.tvMsg);
        CustomButton btnBackToHome = view.findViewById(R.id.btnBackToHome);
        btnBackToHome.setOnClickListener(this);
        view.findViewById(R.id.btnTransHistory).setOnClickListener(this);
        // btnBackToHome and tvGoHome share one onClick branch that tracks the event and goes home.
        view.findViewById(R.id.tvGoHome).setOnClickListener(this);
        detailsList = view.findViewById(R.id.llList);
        headerLayout = view.findViewById(R.id.llHeader);
        backToHomeButton = view.findViewById(R.id.btnBackToHome);
        transHomeLayout = view.findViewById(R.id.transhomebacklyt);
        multiRechargeLayout = view.findViewById(R.id.clMultirecharge);


        try {
            // Expected as delay seconds then attempt count, split on "||" or "|". "||" is tested
            // first because splitting "10||4" on a single bar gives ["10", "", "4"] and the empty
            // second item would fail to parse; the double split gives a 10 s delay and 4 attempts.
            String check = AppConfig.getInstance().getValue("PURCHASE_CHECKSTATUS_RETRIES");

            if (!check.isEmpty()) {
                // With neither separator data stays empty, so data[0] throws and the catch keeps
                // the defaults of 5 s and 3 attempts; if only the count fails to parse, the delay
                // parsed before it is kept.
                String[] data = {};
                if (check.contains("||")) {
                    data = check.split("\\|\\|");
                } else if (check.contains("|")) {
                    data = check.split("\\|");
                }
                retryDelaySeconds = Integer.parseInt(data[0].trim());
                maxAttempts = Integer.parseInt(data[1].trim());
            }
        } catch (Exception e) {

        }

        // Without arguments no receipt is fetched and the layout stays as inflated.
        if (getArguments() != null) {
            try {
                // Read before the fetch below, which needs it; Bundle.getString returns null when
                // the key is absent.
                transId = getArguments().getString("transid");

                serviceCharge = getArguments().getInt("servcharge", 0);
                serviceMessage = getArguments().getString("servmessage", "");
                transferAmount = getArguments().getString("transferamt", "");
                paymentType = getArguments().getString("paymenttype", "");
                // getBoolean without a default gives false, so only an explicit inbox flag
                // switches to inbox mode, which turns polling off in showTransactionDetails.
                fromInbox = getArguments().getBoolean("frominbox");
                boolean isFromBalanceTransfer = getArguments().getBoolean("frombalanceTransfer", false);
                notFromInbox = !fromInbox;
                // Balance transfers get their heading, party numbers, service message and home
                // layout from the arguments alone, before any reply arrives.
                if (isFromBalanceTransfer) {
                    rechargeStatus.setText(StringResolver.getInstance().getString(activity, "afblts", R.string.afblts));
                    multiRechargeLayout.setVisibility(View.VISIBLE);
                    backToHomeButton.setVisibility(View.GONE);
                    transHomeLayout.setVisibility(View.VISIBLE);
                    messageText.setText(serviceMessage);
                    showTransferParties(view, getArguments().getString("toMob"), getArguments().getString("fromMob"));
                }
                // callFrom 1 makes the held response be treated like a fresh first reply.
                if (receiptRequested && responseData != null) {
                    showTransactionDetails(responseData, 1);
                } else {
                    // Request id 1 marks the first fetch; onResponse routes ids 1 and 2 to
                    // showTransactionDetails with the id passed on as callFrom.
                    DashboardApi.getInstance().fetchTransactionReceipt(activity, TransactionStatus.this, 1, transId, notFromInbox, true);

                }
            } catch (Exception e) {

            }
        }



    }

    /**
     * Loads a bitmap through Glide, tied to the activity, with the launcher icon as placeholder
     * and 5 px rounded corners, and hands it to ImageTarget, which sets it on the Lottie view as a
     * still image. Load failures are left to the target, which ignores them, and any exception
     * while building the request is swallowed.
     */
    public final void loadImage(String urltoload, LottieAnimationView imageView) {
        try {
            RequestBuilder<Bitmap> glideRequest = Glide.with(activity)
                    .asBitmap()
                    .load(urltoload).placeholder(R.mipmap.ic_launcher)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(5)));
            ImageTarget imageTarget = new ImageTarget(imageView);
            glideRequest.into(imageTarget);
        } catch (Exception ex) {
        }
    }

    /**
     * Renders one receipt reply. It checks data.transactions, optionally shows a promotion banner,
     * uses only the first transaction, derives paymentType from it, picks the status layout,
     * builds key/value rows for showDetailRows and sets the amount. Inbox and live replies run two
     * largely parallel blocks: the live block forces an in-progress state when callFrom is 1, and
     * the inbox block turns polling off. An exception inside either block is swallowed, so views
     * set before it stay as they are.
     */
    public final void showTransactionDetails(JSONObject response, int callFrom) throws JSONException {
        // A reply without data.transactions hides the card and shows a generic failure alert;
        // onPositive then leaves the screen.
        if (!response.has("data") || !response.getJSONObject("data").has("transactions")) {
            cardLayout.setVisibility(View.GONE);
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance()
                    .getString(activity, "oswwptaas", R.string.oswwptaas), -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, false);
            return;
        }
        cardLayout.setVisibility(View.VISIBLE);
        // The promotion block is optional; when present and deeplinkLayout is not focused, its
        // title and disclaimer are rendered from HTML.
        if (response.getJSONObject("data").has("promoton") && !deeplinkLayout.isFocused()) {
            promotionData = response.getJSONObject("data").getJSONObject("promoton");
            deeplinkLayout.setVisibility(View.VISIBLE);
            rewardHeader.setText(HtmlCompat.fromHtml(promotionData.optString("sectiontitle"), 0));
            rewardDesc.setText(HtmlCompat.fromHtml(promotionData.optString("disclaimer"), 0));

            // Type "json" loads a Lottie animation from the URL; every other type goes through
            // Glide as a still bitmap.
            if (promotionData.optString("type").equalsIgnoreCase("json")) {
                bannerView.setAnimationFromUrl(promotionData.optString("img_url"), null);
            } else {
                promotionData.optString("type").equalsIgnoreCase("image");
                loadImage(promotionData.optString("img_url"), bannerView);
            }

            // A failed animation load then reaches ErrorListener, which does nothing with it.
            bannerView.setFailureListener(new ErrorListener());
        }
        JSONArray transactions = response.getJSONObject("data").getJSONArray("transactions");
        // An empty array is treated like a missing one: card hidden, alert shown.
        if (transactions.length() <= 0) {
            cardLayout.setVisibility(View.GONE);
            activity.showAlertDialog(R.drawable.ic_failure_illustration, "", StringResolver.getInstance().getString(activity, "oswwptaas", R.string.oswwptaas),
                    -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, false);
            return;
        }
        // Only the first transaction is shown; any others in the array are not read.
        JSONObject transaction = transactions.getJSONObject(0);
        // Inbox entries show the stored status as is and never poll; live replies take the else
        // block below.
        if (fromInbox) {
            try {
                transactionData = transaction;
                if (transactionData != null) {
                    if (transaction.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {
                        paymentType = "bill pay";

                    } else if (transaction.optString("transactiontype").equalsIgnoreCase("BALANCETRANSFER")) {
                        paymentType = "BALANCETRANSFER";
                    } else {
                        paymentType = "buy pack";

                    }
                    transaction.optString("price");

                    // The progress flag goes to the home header model when the recipient number
                    // equals the one stored under "msisdn", ignoring case, and to the accounts
                    // model otherwise.
                    String obName = PrefsStore.getInstance(activity).getString("msisdn");
                    String currentObMsisdn = transaction.optString("tomsisdn");
                    if (currentObMsisdn.equalsIgnoreCase(obName)) {
                        transactionViewModel.setProgressVisible(true);
                    } else {
                        rechargeViewModel.setLoading(true);
                    }
                    // Price first; the discount check after showDetailRows may overwrite it.
                    mainValueText.setText(AppUtils.withCurrency(activity,
                            transaction.optString("price")));

                    String status = transaction.optString("status");
                    // Zero here stops updateStatusView from posting statusPoller for inbox
                    // entries, whatever their status.
                    maxAttempts = 0;

                    if (!TextUtils.isEmpty(transactionData.optString("refund_description"))) {
                        refundStatusMessage.setText(transactionData.optString("refund_description"));
                        refundDescLayout.setVisibility(View.VISIBLE);
                    } else {
                        refundDescLayout.setVisibility(View.GONE);
                    }

                    // Inbox rendering passes callFrom 1 but with the real status, since only the
                    // live block rewrites status and fulfillmentstatusid.
                    updateStatusView(status, transaction.optString("fulfillmentstatusid"), transaction, 1);

                    // Each row is an object with a localized "key" label and a "value";
                    // showDetailRows renders them in insertion order.
                    JSONArray details = new JSONArray();
                    JSONObject mob = new JSONObject();
                    JSONObject trans = new JSONObject();
                    JSONObject tid = new JSONObject();
                    if (paymentType.equalsIgnoreCase("bill pay")) {
                        mob.put("key", StringResolver.getInstance().getString(activity, "pbf", R.string.pbf));
                    } else if (paymentType.equalsIgnoreCase("buy pack")) {
                        mob.put("key", StringResolver.getInstance().getString(activity, "rechargeFor_ts", R.string.rechargeFor_ts));
                    }
                    mob.put("value", transaction.optString("tomsisdn"));
                    details.put(mob);
                    trans.put("key", StringResolver.getInstance().getString(activity, "transactionTime_ts", R.string.transactionTime_ts));
                    trans.put("value", transactionData.optString("transdate"));
                    details.put(trans);
                    tid.put("key", StringResolver.getInstance().getString(activity, "tid", R.string.tid));
                    tid.put("value", transactionData.optString("tid"));
                    details.put(tid);

                    // Inbox balance transfers show price as both transfer amount and total, while
                    // serviceCharge comes from the arguments and is 0 unless passed.
                    if (paymentType.equalsIgnoreCase("BALANCETRANSFER")) {

                        JSONObject transferamount = new JSONObject();
                        transferamount.put("key", StringResolver.getInstance().getString(activity, "transferamount", R.string.transferamount));
                        transferamount.put("value", AppUtils.withCurrency(activity, transactionData.optString("price")));
                        details.put(transferamount);

                        JSONObject servicetax = new JSONObject();
                        servicetax.put("key", StringResolver.getInstance().getString(activity, "servicecharge", R.string.servicecharge));
                        servicetax.put("value", AppUtils.withCurrency(activity, serviceCharge + ""));
                        details.put(servicetax);

                        JSONObject totaldeductions = new JSONObject();
                        totaldeductions.put("key", StringResolver.getInstance().getString(activity, "totaldeductions", R.string.totaldeductions));
                        totaldeductions.put("value", AppUtils.withCurrency(activity, transactionData.optString("price")));
                        details.put(totaldeductions);
                    } else {
                        // The discount row appears only for a non-empty value other than "0"; "15"
                        // becomes "15%".
                        if (!transaction.optString("discountpercentage").isEmpty()
                                && !transaction.optString("discountpercentage").equalsIgnoreCase("0")) {
                            JSONObject discount = new JSONObject();
                            discount.put("key", StringResolver.getInstance().getString(activity, "discount", R.string.discount));
                            String discountLabel = (transaction.optString("discountpercentage")) + "%";
                            discount.put("value", discountLabel);
                            details.put(discount);
                        }
                    }
                    JSONObject paystatus = new JSONObject();
                    paystatus.put("key", StringResolver.getInstance().getString(activity, "paymentStatus", R.string.paymentStatus));
                    paystatus.put("value", transactionData.optString("statusdescription"));
                    details.put(paystatus);

                    // Bill payments add the receipt number when present plus the fulfillment
                    // status, packs add the recharge status, and balance transfers add nothing
                    // after payment status.
                    if (paymentType.equalsIgnoreCase("bill pay")) {
                        if (transactionData.optString("receiptnum").length() > 0) {
                            JSONObject receiptid = new JSONObject();
                            receiptid.put("key", StringResolver.getInstance().getString(activity, "receiptid", R.string.receiptid));
                            receiptid.put("value", transactionData.optString("receiptnum"));
                            details.put(receiptid);
                        }

                        JSONObject bpstatus = new JSONObject();
                        bpstatus.put("key", StringResolver.getInstance().getString(activity, "bpstatus", R.string.bpstatus));
                        bpstatus.put("value", transactionData.optString("fulfillmentstatus"));
                        details.put(bpstatus);
                    } else if (paymentType.equalsIgnoreCase("buy pack")) {
                        JSONObject rechargestatus = new JSONObject();
                        rechargestatus.put("key", StringResolver.getInstance().getString(activity, "rechargestatus", R.string.rechargestatus));
                        rechargestatus.put("value", transactionData.optString("fulfillmentstatus"));
                        details.put(rechargestatus);
                    }
                    showDetailRows(details);

                    // optInt also parses numeric strings and gives 0 when the key is absent or
                    // unparsable. For price "199" and discountprice "179", the main value shows
                    // 179 and the old-amount row 199; with 0 only the price shows.
                    int discountPrice = transaction.optInt("discountprice");
                    mainValueText.setText(AppUtils.withCurrency(activity,
                            transaction.optString("price")));
                    if (discountPrice > 0) {
                        mainValueText.setText(AppUtils.withCurrency(activity,
                                transaction.optString("discountprice")));
                        oldAmountText.setText(AppUtils.withCurrency(activity,
                                transaction.optString("price")));
                        oldAmountLayout.setVisibility(View.VISIBLE);

                    }
                }
            } catch (Exception e) {

            }
        } else {
            try {
                transactionData = transaction;
                if (transactionData != null) {

                    if (transaction.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {
                        paymentType = "bill pay";

                    } else if (transaction.optString("transactiontype").equalsIgnoreCase("BALANCETRANSFER")) {
                        paymentType = "BALANCETRANSFER";
                    } else {
                        paymentType = "buy pack";

                    }
                    transaction.optString("price");


                    String obName = PrefsStore.getInstance(activity).getString("msisdn");
                    String currentObMsisdn = transaction.optString("tomsisdn");
                    if (currentObMsisdn.equalsIgnoreCase(obName)) {
                        transactionViewModel.setProgressVisible(true);
                    } else {
                        rechargeViewModel.setLoading(true);
                    }

                    mainValueText.setText(AppUtils.withCurrency(activity,
                            transaction.optString("price")));
                    // A first live reply is always drawn as in progress: status "2" with
                    // fulfillment "0" selects the branch that posts statusPoller, while poll
                    // replies (callFrom 2) keep the server's values. The puts change the JSON
                    // object itself, so responseData and transactionData also hold "2" and "0"
                    // until a poll reply replaces them.
                    if (callFrom == 1) {
                        try {
                            transaction.put("fulfillmentstatusid", "0");
                            transaction.put("status", "2");

                        } catch (Exception ex) {
                        }
                    }
                    updateStatusView(transaction.optString("status"), transaction.optString("fulfillmentstatusid"), transaction, callFrom);

                    if (!TextUtils.isEmpty(transactionData.optString("refund_description"))) {
                        refundStatusMessage.setText(transactionData.optString("refund_description"));
                        refundDescLayout.setVisibility(View.VISIBLE);
                    } else {
                        refundDescLayout.setVisibility(View.GONE);
                    }

                    JSONArray details = new JSONArray();
                    JSONObject mob = new JSONObject();
                    JSONObject trans = new JSONObject();
                    JSONObject tid = new JSONObject();

                    if (paymentType.equalsIgnoreCase("bill pay")) {
                        mob.put("key", StringResolver.getInstance().getString(activity, "pbf", R.string.pbf));
                        mob.put("value", transaction.optString("tomsisdn"));
                        details.put(mob);

                    } else if (paymentType.equalsIgnoreCase("buy pack")) {
                        mob.put("key", StringResolver.getInstance().getString(activity, "rechargeFor_ts", R.string.rechargeFor_ts));
                        mob.put("value", transaction.optString("tomsisdn"));
                        details.put(mob);

                    }

                    trans.put("key", StringResolver.getInstance().getString(activity, "transactionTime_ts", R.string.transactionTime_ts));
                    trans.put("value", transactionData.optString("transdate"));
                    details.put(trans);
                    tid.put("key", StringResolver.getInstance().getString(activity, "tid", R.string.tid));
                    tid.put("value", transactionData.optString("tid"));
                    details.put(tid);


                    if (paymentType.equalsIgnoreCase("BALANCETRANSFER")) {

                        JSONObject transferamount = new JSONObject();
                        transferamount.put("key", StringResolver.getInstance().getString(activity, "transferamount", R.string.transferamount));
                        // Live balance transfers take the transfer amount from the arguments,
                        // while the total still comes from the reply's price.
                        transferamount.put("value", AppUtils.withCurrency(activity, transferAmount));
                        details.put(transferamount);

                        JSONObject servicetax = new JSONObject();
                        servicetax.put("key", StringResolver.getInstance().getString(activity, "servicecharge", R.string.servicecharge));
                        servicetax.put("value", AppUtils.withCurrency(activity, serviceCharge + ""));
                        details.put(servicetax);

                        JSONObject totaldeductions = new JSONObject();
                        totaldeductions.put("key", StringResolver.getInstance().getString(activity, "totaldeductions", R.string.totaldeductions));
                        totaldeductions.put("value", AppUtils.withCurrency(activity, transactionData.optString("price")));
                        details.put(totaldeductions);
                    } else {

                        if (!transaction.optString("discountpercentage").isEmpty()
                                && !transaction.optString("discountpercentage").equalsIgnoreCase("0")) {
                            JSONObject discount = new JSONObject();
                            discount.put("key", StringResolver.getInstance().getString(activity, "discount", R.string.discount));
                            String discountLabel = (transaction.optString("discountpercentage")) + "%";
                            discount.put("value", discountLabel);
                            details.put(discount);
                        }

                    }

                    JSONObject paystatus = new JSONObject();
                    paystatus.put("key", StringResolver.getInstance().getString(activity, "paymentStatus", R.string.paymentStatus));
                    paystatus.put("value", transactionData.optString("statusdescription"));
                    details.put(paystatus);

                    if (paymentType.equalsIgnoreCase("bill pay")) {
                        if (transactionData.optString("receiptnum").length() > 0) {
                            JSONObject receiptid = new JSONObject();
                            receiptid.put("key", StringResolver.getInstance().getString(activity, "receiptid", R.string.receiptid));
                            receiptid.put("value", transactionData.optString("receiptnum"));
                            details.put(receiptid);
                        }

                        JSONObject bpstatus = new JSONObject();
                        bpstatus.put("key", StringResolver.getInstance().getString(activity, "bpstatus", R.string.bpstatus));
                        bpstatus.put("value", transactionData.optString("fulfillmentstatus"));
                        details.put(bpstatus);
                    } else if (paymentType.equalsIgnoreCase("buy pack")) {
                        JSONObject rechargestatus = new JSONObject();
                        rechargestatus.put("key", StringResolver.getInstance().getString(activity, "rechargestatus", R.string.rechargestatus));
                        rechargestatus.put("value", transactionData.optString("fulfillmentstatus"));
                        details.put(rechargestatus);
                    }
                    showDetailRows(details);
                    // Same discount override as in the inbox block.
                    int discountPrice = transaction.optInt("discountprice");
                    mainValueText.setText(AppUtils.withCurrency(activity,
                            transaction.optString("price")));
                    if (discountPrice > 0) {
                        mainValueText.setText(AppUtils.withCurrency(activity,
                                transaction.optString("discountprice")));
                        oldAmountText.setText(AppUtils.withCurrency(activity,
                                transaction.optString("price")));
                        oldAmountLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns to the purchase flow with the number or price handed to the shared model.
     * navController.popBackStack() is called once more for inbox entries before the tab switch. Types other
     * than PAYBILL and RELOAD do nothing.
     */
    public final void retryTransaction() {
        // Before the first reply sets transactionData a retry tap does nothing.
        if (transactionData != null) {
            if (transactionData.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {
                transactionViewModel.setFooter(transactionData.optString("tomsisdn"));
                if (fromInbox) {
                    activity.navController.popBackStack();
                }
                activity.navController.popBackStack();
                activity.selectBillPayTab();
            } else if (transactionData.optString("transactiontype").equalsIgnoreCase("RELOAD")) {
                transactionViewModel.setTitle(transactionData.optString("tomsisdn"));
                transactionViewModel.setSubtitle(transactionData.optString("price"));
                if (fromInbox) {
                    activity.navController.popBackStack();
                }
                activity.navController.popBackStack();
                activity.selectRechargeTab();
            }
        }
    }

    /**
     * Chooses one of four layouts from status and fulfillmentId, tested in order: pending,
     * success, in progress, failure. Pending, success and failure cancel any queued statusPoller,
     * and in progress may post it. Examples: status "2" with fulfillment "5015" is pending, "5"
     * with "1" is success, "2" with "0" is in progress, "5" with "5015" or "3" with "0" is
     * failure, and "6" with "1" matches no branch and leaves the views untouched.
     */
    public final void updateStatusView(String status, String fulfillmentId, JSONObject transactionData, int callFrom) {

        if (status.equalsIgnoreCase("1") || (status.equalsIgnoreCase("2") && fulfillmentId.equalsIgnoreCase("5015"))) {
            // Pending hides the title and the operation button, so neither a retry nor a receipt
            // is offered.
            headerLayout.setVisibility(View.VISIBLE);
            paymentStatusLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.peding_icon);
            titleText.setVisibility(View.GONE);
            operationButton.setVisibility(View.GONE);
            String typeOfTransactionLabel = StringResolver.getInstance().getString(activity, "yrriipwwntsoiip", R.string.yrriipwwntsoiip);


            statusItemText.setText(typeOfTransactionLabel);
            handler.removeCallbacks(statusPoller);

            refundDescLayout.setVisibility(View.GONE);
            backToHomeButton.setVisibility(View.GONE);
            // Home navigation moves from backToHomeButton to transHomeLayout.
            transHomeLayout.setVisibility(View.VISIBLE);


        } else if (status.equalsIgnoreCase("1") || ((status.equalsIgnoreCase("2") || status.equalsIgnoreCase("5")) && fulfillmentId.equalsIgnoreCase("1"))) {
            headerLayout.setVisibility(View.VISIBLE);
            paymentStatusLayout.setVisibility(View.GONE);
            try {
                // The contest flag is read from the whole last reply in responseData; when the
                // block is absent the contest is skipped.
                if (responseData.has("data") && responseData.getJSONObject("data").has("contest") &&
                        responseData.getJSONObject("data").getJSONObject("contest").optBoolean("show_contest_alert")) {
                    activity.fetchContest(responseData.getJSONObject("data").getJSONObject("contest").optString("code"), 100, "");
                }
            } catch (Exception ex) {
            }
            // Only live results play the success animation.
            if (!fromInbox) {
                successAnimation.playAnimation();
            }

            operationButton.setEnabled(true);
            statusIcon.setImageResource(R.drawable.ic_bill_success);
            titleText.setText(StringResolver.getInstance().getString(activity, "tst", R.string.tst));
            operationButton.setText(StringResolver.getInstance().getString(activity, "downloadreceipt", R.string.downloadreceipt));
            // With receiptTag on the button, the next tap opens the receipt screen through
            // onClick.
            operationButton.setTag(receiptTag);
            if (paymentType.equalsIgnoreCase("bill pay")) {
                statusItemText.setText(StringResolver.getInstance().getString(activity, "bps", R.string.bps));
            } else if (paymentType.equalsIgnoreCase("buy pack")) {
                statusItemText.setText(StringResolver.getInstance().getString(activity, "rs", R.string.rs));
            } else if (paymentType.equalsIgnoreCase("BALANCETRANSFER")) {
                statusItemText.setText(StringResolver.getInstance().getString(activity, "bts", R.string.bts));
            }

            handler.removeCallbacks(statusPoller);
        } else if ((status.equalsIgnoreCase("2") || status.equalsIgnoreCase("5")) && fulfillmentId.equalsIgnoreCase("0")) {
            // While the outcome is open the button is disabled and the card shows the payment
            // status layout instead of the header.
            operationButton.setEnabled(false);
            paymentStatusLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            //In Progress
            if (!TextUtils.isEmpty(transactionData.optString("rechargeStatusCheckMsg"))) {
                // Shown only with a check message; a tap on it leaves for transaction history
                // through onClick.
                descriptionLayout.setVisibility(View.VISIBLE);
                // For a message "Checking", the prefix "Checking " is 9 characters, so the span
                // runs from index 9 to the end of the combined text.
                String rechargeStatusMessageText = transactionData.optString("rechargeStatusCheckMsg") + " ";

                StringBuilder resultTextStringBuilder = new StringBuilder(rechargeStatusMessageText);

                resultTextStringBuilder.append(StringResolver.getInstance().getString(activity, "tsth", R.string.tsth));

                String sentimentToShow = resultTextStringBuilder.toString();
                String endJustification = StringResolver.getInstance().getString(activity, "tsth", R.string.tsth);

                // underline the appended "tsth" text only
                SpannableString ss1 = new SpannableString(sentimentToShow);
                try {
                    ss1.setSpan(new UnderlineSpan(), rechargeStatusMessageText.length(), sentimentToShow.length(), 0);
                } catch (Exception ex) {
                }
                rechargeStatusMessage.setText(ss1);

            } else {
                descriptionLayout.setVisibility(View.GONE);
            }
            // Only a first-reply render posts the poller; poll replies that are still in progress
            // never post here and leave rescheduling to statusPoller itself, and maxAttempts 0
            // skips polling.
            if (callFrom == 1 && maxAttempts > 0) {
                handler.postDelayed(statusPoller, retryDelaySeconds * 1000L);
            }

        } else if (status.equalsIgnoreCase("3") || status.equalsIgnoreCase("4")
                || (!fulfillmentId.equalsIgnoreCase("0") && !fulfillmentId.equalsIgnoreCase("1"))) {
            // Statuses 3 and 4 count as failure, and so does any fulfillment other than 0 or 1;
            // retryTag makes the next button tap call retryTransaction.
            headerLayout.setVisibility(View.VISIBLE);
            paymentStatusLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_failure_illustration);
            titleText.setText(StringResolver.getInstance().getString(activity, "sorry", R.string.sorry));
            operationButton.setText(StringResolver.getInstance().getString(activity, "repeatagain", R.string.repeatagain));
            operationButton.setTag(retryTag);
            operationButton.setEnabled(true);


            String labelText = "";

            // Statuses 3 and 4 report a payment failure; any other status gets a label for the
            // payment type, and an unmatched type leaves the label empty.
            if (status.equalsIgnoreCase("1") || status.equalsIgnoreCase("3") || status.equalsIgnoreCase("4")) {
                labelText = StringResolver.getInstance().getString(activity, "paymentfailed", R.string.paymentfailed);
            } else {
                if (paymentType.equalsIgnoreCase("bill pay")) {
                    labelText = StringResolver.getInstance().getString(activity, "bpf", R.string.bpf);
                } else if (paymentType.equalsIgnoreCase("buy pack")) {
                    labelText = StringResolver.getInstance().getString(activity, "rechargefailure", R.string.rechargefailure);
                } else if (paymentType.equalsIgnoreCase("BALANCETRANSFER")) {
                    labelText = StringResolver.getInstance().getString(activity, "btf", R.string.btf);
                }
            }
            statusItemText.setText(labelText);
            handler.removeCallbacks(statusPoller);
        }

    }

    /**
     * Rebuilds the detail list from scratch, so a later reply replaces the rows instead of adding
     * to them. Rows are inflated without a parent, so the LinearLayout's default params apply, and
     * each gets 10sdp padding on the left, top and right with none at the bottom. For balance
     * transfers a 1 px dashed line goes in before the final row, which is payment status, setting
     * it apart from the amount rows above. An exception stops the loop and keeps the rows added so
     * far.
     */
    public final void showDetailRows(JSONArray details) {
        try {
            detailsList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(activity);
            for (int i = 0; i < details.length(); i++) {
                View row = inflater.inflate(R.layout.item_transation_status_details, null, false);
                int p = (int) activity.getResources().getDimension(R.dimen._10sdp);

                row.setPadding(p, p, p, 0);
                CustomTextView key = row.findViewById(R.id.tvKey);
                CustomTextView val = row.findViewById(R.id.tvValue);
                key.setText(details.getJSONObject(i).optString("key"));
                val.setText(details.getJSONObject(i).optString("value"));

                if (paymentType.equalsIgnoreCase("BALANCETRANSFER")
                        && i == details.length() - 1) {
                    View v = new View(activity);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            1);
                    // The margins are raw pixels, unlike the row padding, which comes from a
                    // dimension resource.
                    layoutParams.setMargins(25, 35, 25, 0);
                    v.setLayoutParams(layoutParams);
                    v.setBackgroundResource(R.drawable.dashed_lines_light_grey);
                    detailsList.addView(v);

                }
                detailsList.addView(row);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The view models come from the activity's provider, so they are shared with other screens of
     * the same activity; they must exist before any reply reaches showTransactionDetails.
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.trackScreen("Transaction Status Screen");
        transactionViewModel = new ViewModelProvider(activity).get(HomeHeaderViewModel.class);
        rechargeViewModel = new ViewModelProvider(activity).get(AccountsViewModel.class);
    }

    @Override
    public final void onNegative(int statusCode, @Nullable Object object) {

    }

    @Override
    public final void onClick(View view) {
        /* BtnOperation tag 1: Retry
                          tag 2: downloadReceipt*/
        try {
            if (view.getId() == R.id.btnOperation) {
                if ((Integer) view.getTag() == retryTag) {
                    retryTransaction();
                } else if ((Integer) view.getTag() == receiptTag) {
                    // Kept for onViewCreated, which redraws from responseData if this view is
                    // created again.
                    receiptRequested = true;
                    if (transactionData != null) {
                        // This screen is popped before the receipt opens, and the transaction
                        // travels as a JSON string under "data".
                        activity.navController.popBackStack();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", transactionData.toString());
                        activity.navController.navigate(R.id.nav_download_receipt, bundle, null);

                    }
                    activity.trackEvent("TransactionStatus Clicks", "DownloadReceipt");
                }
            } else if (view.getId() == R.id.btnBackToHome || view.getId() == R.id.tvGoHome) {
                activity.trackEvent("TransactionStatus Clicks", "BackToHome");
                activity.goHome();


            } else if (view.getId() == R.id.btnTransHistory) {
                activity.navController.navigate(R.id.nav_transaction_history, null, null);
            } else if (view.getId() == R.id.clDescription) {
                // Pops up to and including this screen, so history opens in its place rather than
                // on top of it.
                activity.navController.popBackStack(R.id.nav_transaction_status, true);
                activity.navController.navigate(R.id.nav_transaction_history, null, null);
            } else if (view.getId() == R.id.iv_Banner) {
                // Category "spinwin" fetches a wheel design by eventid with this as callback; any
                // other category goes to DeeplinkHandler with the whole promotion object.
                if (promotionData.optString("category").equalsIgnoreCase("spinwin")) {
                    DashboardApi.getInstance().fetchWheelDesign(activity, promotionData.optString("eventid"), this);
                } else {
                    DeeplinkHandler.getInstance().handleAction(activity, promotionData);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Requests 1 and 2 are the first fetch and the polls, and their id goes on as callFrom.
     * Request 5's JSON becomes the AppSettings config, and the promotion then opens in the browser
     * page after hideToolbar is set to true on promotionData itself.
     */
    @Override
    public final void onResponse(int requestId, Object object) {
        if (requestId == 1 || requestId == 2) {
            try {
                responseData = (JSONObject) object;
                showTransactionDetails((JSONObject) object, requestId);
            } catch (Exception ignored) {
            }
        } else if (requestId == 5) {
            try {
                AppSettings appSettings = AppSettings.getContextInstance(activity);
                JSONObject config = (JSONObject) object;
                try {
                    appSettings.config = config;
                } catch (Exception ignored) {
                }
                promotionData.put("hideToolbar", true);
                activity.openBrowserPage(promotionData, true);
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Any failed request, a poll included, hides the card even if an earlier reply filled it, and
     * shows the message; the dialog's positive action leaves through onPositive.
     */
    @Override
    public final void onError(int requestId, String message, int type) {
        super.onError(requestId, message, type);
        cardLayout.setVisibility(View.GONE);
        activity.showAlertDialog(R.drawable.ic_failure_illustration, "", message,
                -1, StringResolver.getInstance().getString(activity, "oktxt", R.string.oktxt), "", this, null, false);
    }

    /**
     * Every positive dialog answer here leaves the screen, whichever request raised it.
     */
    @Override
    public final void onPositive(int requestId, @Nullable Object data) {
        activity.navController.navigateUp();
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_status, container, false);
    }

    /**
     * Restores the toolbar only when the fragment is shown again, reading isHidden() to decide.
     */
    @Override
    public final void onHiddenChanged(boolean visible) {
        if (!isHidden()) {
            toolbarHost.showToolbar(R.drawable.wave_toolbar, -1, "", -1, -1, -1, false, false);
        }
    }

    /**
     * Shows both numbers with the country code removed and loads the picture stored under
     * "imagelocation" into the ivFrom image, with a placeholder; v is the root view passed from
     * onViewCreated.
     */
    public final void showTransferParties(View v, String toMob, String fromMob) {
        View view = v.findViewById(R.id.lytransfer);
        view.setVisibility(View.VISIBLE);
        TextView toNo = view.findViewById(R.id.tvMobNumTo);
        toNo.setText(AppUtils.stripCountryCode(toMob));
        TextView fromNo = view.findViewById(R.id.tvMobNumFrom);
        fromNo.setText(AppUtils.stripCountryCode(fromMob));
        activity.loadAuthenticatedImage(PrefsStore.getInstance(activity).getString("imagelocation"), v.findViewById(R.id.ivFrom), R.drawable.ic_profile_placeholder);
    }

    /**
     * Cancels any queued poll so it cannot fetch after the fragment is gone; the null check covers
     * a fragment destroyed before onViewCreated created the handler.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null && statusPoller != null) {
                handler.removeCallbacks(statusPoller);
            }
        } catch (Exception ex) {
        }
    }
}
