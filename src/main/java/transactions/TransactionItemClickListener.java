/*
 * Handles the two actions on the transaction detail screen, both of which read
 * fragment.transactionData. Mode 0 logs a download event and opens the receipt screen with the
 * transaction as a JSON string. Any other mode logs a repeat event and, depending on transaction
 * type, fills shared view model fields, pops back past the history screen and switches to the bill
 * pay or recharge tab.
 */
package transactions;

import android.os.Bundle;
import android.view.View;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.modules.transactionhistory.TransactionItemFragment;

public final class TransactionItemClickListener implements View.OnClickListener{
    public final int mode;
    public final TransactionItemFragment fragment;

    public TransactionItemClickListener(TransactionItemFragment fragment, int type){
        this.mode = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:
                fragment.activity.trackEvent("TransactionHistoryItem Clicks", "DownloadReceipt");

                // transactionData stays null until TransactionItemObserver loads it, so a tap
                // before then only logs the event.
                if (fragment.transactionData != null) {

                    Bundle bundle = new Bundle();
                    bundle.putString("data", fragment.transactionData.toString());
                    fragment.activity.navController.navigate(R.id.nav_download_receipt, bundle, null);
                }
                break;
            default:
                try {

                    fragment.activity.trackEvent("TransactionHistoryItem Clicks", "repeat");
                    if (fragment.transactionData != null) {

                        // Matching ignores case, so "paybill" also qualifies. Any type other than
                        // PAYBILL or RELOAD does nothing after logging.
                        if (fragment.transactionData.optString("transactiontype").equalsIgnoreCase("PAYBILL")) {

                            fragment.sharedViewModel.setFooter(fragment.transactionData.optString("tomsisdn"));
                            // Passing true also removes the history destination itself from the
                            // back stack, not just the screens above it.
                            fragment.activity.navController.popBackStack(R.id.nav_transaction_history, true);
                            fragment.activity.selectBillPayTab();
                        } else if (fragment.transactionData.optString("transactiontype").equalsIgnoreCase("RELOAD")) {

                            // Recharge receives both the number (as title) and the price (as
                            // subtitle), while bill pay receives only the number.
                            fragment.sharedViewModel.setTitle(fragment.transactionData.optString("tomsisdn"));
                            fragment.sharedViewModel.setSubtitle(fragment.transactionData.optString("price"));
                            fragment.activity.navController.popBackStack(R.id.nav_transaction_history, true);
                            fragment.activity.selectRechargeTab();
                        }
                    }
                } catch (Exception ignore) {}
                break;
        }
    }
}
