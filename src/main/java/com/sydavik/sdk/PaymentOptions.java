/*
 * Starts a payment by reading the gateway message into LoanConfig's static fields, building the
 * pay-mode menu from field 11 and placing PaymentOptionsFragment in its content frame. A tap on a
 * menu view goes through menuClickListener to openPayMode, which opens quick pay, the card form,
 * the bank list, EMI, or PaymentWebView directly. The static helpers part, pairs, paymentDetail
 * and cardIntent read LoanConfig.msg, so they give this payment's values only after onCreate has
 * stored it. When PaymentWebView marks LoanConfig.paymentDone, onResume closes this screen. Any
 * earlier finish clears the callback instead.
 */
package com.sydavik.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.payment.ui.CardTextStyler;
import app.payment.ui.PaymentOptionsFragment;
import app.payment.ui.SharedPrefs;
import config.LoanConfig;

/**
 * The pay-mode menu of the payment SDK. Extras: msg (the gateway message), user-email, user-mobile
 * and callback (told the transaction id at the end). The gateway message's fields are separated by
 * '|': 0 merchant, 1 transaction id, 3 amount, 4 bank id, 7 currency, 8 item code, 9 gateway URL,
 * 10 return URL, and optionally 11 pay modes ("code:label,...", else credit and debit card),
 * 12 banks for net banking ("id:name,...") and 13 EMI options (JSON).
 */
public class PaymentOptions extends AppCompatActivity {
    public String[] msgParts;
    public String[] menuLabels;
    public String[] menuCodes;
    public LinearLayout menuContainer;
    public ViewGroup loaderContainer;
    public SharedPrefs prefs;
    /** The transaction id of a payment already ended ("NA" while none), and whether it has ended. */
    public String completedTransId = "NA";
    public boolean paymentDone;

    /**
     * Reads the tapped view's id and casts its tag to String, so menu views must be given both.
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openPayMode(v.getId(), (String) v.getTag());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Only a fresh start resets paymentDone. After a recreation the flag is kept, so a payment
        // that has already ended still closes this screen.
        if (savedInstanceState == null) {
            LoanConfig.paymentDone = false;
        }
        LoanConfig.msg = extras.getString("msg", "");
        // The limit of -1 keeps trailing empty fields, so field indexes stay aligned even when the
        // last fields are blank.
        msgParts = LoanConfig.msg.split("\\|", -1);
        LoanConfig.paymentCallback = extras.getParcelable("callback");
        LoanConfig.transId = part(1);
        // A missing or blank amount field is stored as "0" rather than "NA".
        LoanConfig.amount = part(3).equals("NA") ? "0" : part(3);
        LoanConfig.returnUrl = part(10);
        prefs = new SharedPrefs(getApplicationContext());
        // Quick pay is offered only when the saved JSON has quick_pay_list. The default "{}"
        // parses but lacks that key, and unreadable JSON is caught, so both turn quick pay off
        // instead of failing the screen.
        try {
            LoanConfig.quickPayConfig = new JSONObject(prefs.getString(LoanConfig.keyPrefix + "_quickPay", "{}"));
            LoanConfig.quickPayEnabled = LoanConfig.quickPayConfig.has("quick_pay_list");
        } catch (Exception e) {
            LoanConfig.quickPayEnabled = false;
        }
        // Without field 11 the menu falls back to credit and debit card. For example, "NB:Net
        // Banking,UPI" gives codes NB and UPI with the labels "Net Banking" and "UPI".
        List<String[]> modes = pairs(part(11).equals("NA") ? "CC:Credit Card,DC:Debit Card" : part(11));
        menuCodes = new String[modes.size()];
        menuLabels = new String[modes.size()];
        for (int i = 0; i < modes.size(); i++) {
            menuCodes[i] = modes.get(i)[0];
            menuLabels[i] = modes.get(i)[1];
        }
        // When paymentDone is already true, for example after recreation, the ended transaction is
        // recorded here. onResume will then close the screen.
        if (LoanConfig.paymentDone) {
            completedTransId = LoanConfig.transId;
            paymentDone = true;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        loaderContainer = new FrameLayout(this);
        loaderContainer.addView(new ProgressBar(this));
        root.addView(loaderContainer);
        FrameLayout content = new FrameLayout(this);
        // The fragment container needs an id so the transaction can place the fragment in it and
        // the fragment can be restored into it.
        content.setId(1423001);
        root.addView(content, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        // After a recreation the fragment manager restores the menu fragment by itself. Adding it
        // again would put a second copy on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new PaymentOptionsFragment(new HashMap<String, Object>(),
                    extras.getString("user-email"), extras.getString("user-mobile"), extras), "menu").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back here after the gateway return closes the menu as well.
        if (LoanConfig.paymentDone) {
            finish();
        }
    }

    /** A user leaving the pay modes before the payment ends (back, Cancel): the app stops waiting for a status. */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Only a finish before the payment has ended clears the callback, so the app stops waiting
        // for a status. After the gateway return the callback is left as it is.
        if (!LoanConfig.paymentDone && LoanConfig.paymentCallback != null) {
            LoanConfig.paymentCallback.clear();
        }
    }

    /** The field of the gateway message at this index, "NA" when absent or blank. */
    public static String part(int index) {
        // The message is split again on every call, so the result always follows the current
        // LoanConfig.msg. For "M|T1||500", part(3) is "500", part(2) is blank and gives "NA", and
        // part(11) is past the end and gives "NA".
        String[] msgParts = LoanConfig.msg.split("\\|", -1);
        return index < msgParts.length ? CardTextStyler.valueOrNa(msgParts[index]) : "NA";
    }

    /** "a:b,c:d" as pairs; an entry without a label uses its code as label. */
    public static List<String[]> pairs(String list) {
        List<String[]> result = new ArrayList<>();
        for (String entry : list.split(",")) {
            // Entries that valueOrNa turns into NA are dropped, and so is the literal NA. An input
            // of "NA" therefore gives an empty list.
            if (!CardTextStyler.valueOrNa(entry).equals("NA") && !entry.equals("NA")) {
                // The limit of 2 keeps any further colons in the label, so "A:B:C" gives code A
                // and label "B:C".
                String[] kv = entry.split(":", 2);
                result.add(new String[]{kv[0].trim(), kv.length > 1 ? kv[1].trim() : kv[0].trim()});
            }
        }
        return result;
    }

    /**
     * Builds a footer text view that takes the leftover height by weight. With Cancel it finishes
     * the screen the same way back does; without it, it only reads "Secure payment".
     */
    public View createFooter(boolean withCancel) {
        TextView footer = new TextView(this);
        footer.setText(withCancel ? "Cancel" : "Secure payment");
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1f));
        if (withCancel) {
            footer.setOnClickListener(v -> finish());
        }
        return footer;
    }

    /** The payment detail that every pay mode posts: the gateway message and the token. */
    public static HashMap<String, Object> paymentDetail() {
        // A new map is built on every call, so a caller can add its own keys without affecting
        // other pay modes. The token is the transaction id from field 1.
        HashMap<String, Object> detail = new HashMap<>();
        detail.put("msg", LoanConfig.msg);
        detail.put("token", LoanConfig.transId);
        return detail;
    }

    /** The card form for this payment; debit and combined set the extras of those card kinds. */
    public static Intent cardIntent(android.content.Context context, boolean debit, boolean combined) {
        Intent intent = new Intent(context, CreditCardView.class);
        intent.putExtra("redirect", "NA");
        intent.putExtra("paymentDetail", paymentDetail());
        intent.putExtra("isdebit", debit ? "Y" : "NA");
        intent.putExtra("isCombined", combined ? "Y" : "NA");
        // Every card type gets the same bank id and item code, taken from fields 4 and 8.
        for (String type : new String[]{"V", "M", "A", "D", "R"}) {
            intent.putExtra(type + "_bankID", part(4));
            intent.putExtra(type + "_itemCode", part(8));
        }
        // Every card network flag is set to Y.
        for (String flag : new String[]{"hasvisa", "hasmaster", "hasamex", "hasdiners", "hasRuPay16", "hasmaestro16", "hasmaestro19"}) {
            intent.putExtra(flag, "Y");
        }
        intent.putExtra("bankId", part(4));
        intent.putExtra("override_bank_id", "false");
        intent.putExtra("itemCode", part(8));
        intent.putExtra("override_item_code", "false");
        intent.putExtra("url", part(9));
        return intent;
    }

    public void openPayMode(int id, String code) {
        // The flag is set before any pay-mode screen opens, and PaymentWebView clears it on the
        // gateway return.
        LoanConfig.paymentInProgress = true;
        // The view ids 13, 10 and 14 choose quick pay, credit card and debit card. For id 14 with
        // code CDC (payModeCodes[3]) the card form opens as combined.
        if (id == 13) {
            startActivity(new Intent(this, QuickPayView.class).putExtra("url", part(9)).putExtra("paymentDetail", paymentDetail()));
        } else if (id == 10) {
            startActivity(cardIntent(this, false, false));
        } else if (id == 14) {
            startActivity(cardIntent(this, true, code.equalsIgnoreCase(LoanConfig.payModeCodes[3])));
        } else if (code.equalsIgnoreCase(LoanConfig.payModeCodes[4])) {
            startActivity(new Intent(this, BankList.class).putExtra("banks", part(12)).putExtra("url", part(9)).putExtra("paymentDetail", paymentDetail()));
        } else if (code.equalsIgnoreCase(LoanConfig.payModeCodes[5])) {
            startActivity(new Intent(this, EmiActivity.class).putExtra("options", part(13)));
        } else {
            // Any other code is posted directly as paymode, and the code itself is used as the
            // heading.
            HashMap<String, Object> detail = paymentDetail();
            detail.put("paymode", code);
            startActivity(new Intent(this, PaymentWebView.class).putExtra("heading", code).putExtra("paymentDetail", detail).putExtra("url", part(9)));
        }
    }
}
