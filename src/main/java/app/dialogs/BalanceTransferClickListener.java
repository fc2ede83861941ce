/*
 * Handles the two buttons of the balance transfer sheet. Kind 0 closes it. The continue button
 * copies the sender number from the fragment's details into its msisdn field, then requests an OTP
 * with the fragment as listener.
 */
package app.dialogs;

import android.view.View;

import app.core.DashboardApi;

import java.util.Objects;

public final class BalanceTransferClickListener implements View.OnClickListener {
    public final int kind;
    public final BalanceTransferDialogFragment fragment;

    public BalanceTransferClickListener(BalanceTransferDialogFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // kind 0 closes the sheet, any other kind requests the transfer OTP
    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                int request = BalanceTransferDialogFragment.DEFAULT_REQUEST;
                fragment.dismiss();
                break;
            }
            default: {
                BalanceTransferDialogFragment f = this.fragment;
                int request = BalanceTransferDialogFragment.DEFAULT_REQUEST;
                Objects.requireNonNull(f);
                try {
                    f.msisdn = f.details.optString("fromMsisdn");
                    // Request code 1 routes the reply to the branch of onResponse that builds the
                    // verification data. Any exception here, such as null details, is swallowed
                    // and no request goes out.
                    DashboardApi.sendOtp(f.getActivity(), f, f.msisdn, 1, "balancetransfer", "");
                } catch (Exception ignored) {
                }
                break;
            }
        }
    }
}
