/*
 * Payment callback that holds no state: writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a parcelled copy behaves the same as the original. launch broadcasts the
 * transaction id locally under the paymentstatus action and finishes the activity. clear
 * unregisters the PaymentFlowController's status receiver from the flow activity's
 * LocalBroadcastManager, while reset and validate do nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.emi.ui.PaymentCallback;

public final class PaymentResultHandler implements PaymentCallback, Parcelable {
    @Override
    public void clear() {
        // The payment was left before it ended: its status receiver goes, so none is left registered.
        app.core.PaymentFlowController flow = app.core.PaymentFlowController.getInstance();
        // With no activity stored there is no manager to unregister from, so the call is skipped.
        if (flow.activity != null) {
            LocalBroadcastManager.getInstance(flow.activity).unregisterReceiver(flow.statusReceiver);
        }
    }

    public static final Creator<PaymentResultHandler> CREATOR = new Creator<PaymentResultHandler>() {
        @Override
        public PaymentResultHandler createFromParcel(Parcel in) {
            return new PaymentResultHandler(in);
        }

        @Override
        public PaymentResultHandler[] newArray(int size) {
            return new PaymentResultHandler[size];
        }
    };

    @Override
    public void reset() {

    }

    public PaymentResultHandler() {
    }

    public PaymentResultHandler(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public void validate() {

    }

    @Override
    public void launch(String transactionId, Activity activity) {
        Intent intent = new Intent();
        intent.setAction("com.branovo.paymentstatus");
        intent.putExtra("transid", transactionId);
        // LocalBroadcastManager delivers only within this process, to receivers registered with
        // that manager for the action, which get the transid extra. The activity finishes right
        // after the send.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
