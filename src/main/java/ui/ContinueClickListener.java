/*
 * Handles the EMI continue tap. With no selected BankOption it shows a message and stops.
 * Otherwise it builds PaymentOptions' card intent, copies the option's bank and item code into it,
 * and starts it from the fragment.
 */
package ui;

import android.content.Intent;
import android.view.View;

import com.sydavik.sdk.PaymentOptions;

import app.emi.ui.BankOptionsFragment;
import app.payment.ui.CardTextStyler;
import model.BankOption;

/** EMI "CONTINUE": the card form for the chosen bank and tenure, or a message while none is chosen. */
public final class ContinueClickListener implements View.OnClickListener {
    public final BankOptionsFragment fragment;

    public ContinueClickListener(BankOptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BankOption option = fragment.selectedOption;
        if (option == null) {
            CardTextStyler.showMessage("Please select a bank.", fragment.requireActivity(), false);
            return;
        }
        // Only the exact string "Y" under "isdebit" sets the debit flag; a missing or any other
        // value gives false.
        Intent intent = PaymentOptions.cardIntent(fragment.requireActivity(), "Y".equals(fragment.params.get("isdebit")), false);
        // The same bankId and itemCode are stored under a prefixed key for each of V, M, A, D and
        // R, e.g. "V_bankID", in addition to the unprefixed keys below.
        for (String type : new String[]{"V", "M", "A", "D", "R"}) {
            intent.putExtra(type + "_bankID", option.bankId);
            intent.putExtra(type + "_itemCode", option.itemCode);
        }
        intent.putExtra("bankId", option.bankId);
        intent.putExtra("itemCode", option.itemCode);
        intent.putExtra("redirect", option.redirect);
        // url is added only when valueOrNa does not return "NA" for redirectUrl.
        if (!CardTextStyler.valueOrNa(option.redirectUrl).equals("NA")) {
            intent.putExtra("url", option.redirectUrl);
        }
        fragment.startActivity(intent);
    }
}
