/*
 * Observes a LiveData that seeds the recharge form: type 0 fills the mobile number field and any
 * other type fills the amount field. Both paths set loadedFlags[0] and call loadPlansIfReady only
 * if readyFlags[0] is already true. They then remove every observer of the LiveData for the view
 * lifecycle owner and attach the field's text listener last. The single-element arrays are passed
 * in by reference, so any other callback given the same arrays sees these flags change.
 */
package app.recharge;

import android.text.InputFilter;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.core.PrefsStore;
import app.util.AppUtils;

import com.branovo.mybsnl.modules.recharge.RechargeFragment;

import java.util.Objects;

public final class RechargeLiveDataObserver implements Observer<Object> {
    public final int type;
    public final RechargeFragment fragment;
    public final boolean[] loadedFlags;
    public final boolean[] readyFlags;
    public final LiveData liveData;

    public RechargeLiveDataObserver(RechargeFragment fragment, boolean[] loadedFlags, boolean[] readyFlags, LiveData liveData, int type) {
        this.type = type;
        this.fragment = fragment;
        this.loadedFlags = loadedFlags;
        this.readyFlags = readyFlags;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(Object param) {
        switch (type) {
            case 0:
                RechargeFragment obj = fragment;
                boolean[] loaded = loadedFlags;
                boolean[] ready = readyFlags;
                LiveData liveData = this.liveData;
                String mobileNumber = (String) param;
                Objects.requireNonNull(obj);
                // An empty or null number falls back to the stored msisdn, but only when the
                // stored flags mark a BSNL user of type PREPAID. Otherwise the field is left as it
                // was.
                if (!TextUtils.isEmpty(mobileNumber)) {
                    obj.mobileNumberInput.setText(mobileNumber);
                } else if (PrefsStore.getInstance(obj.activity).getBoolean("isbsnl") && PrefsStore.getInstance(obj.activity).getString("usertype").equalsIgnoreCase("PREPAID")) {
                    obj.mobileNumberInput.setText(PrefsStore.getInstance(obj.activity).getString("msisdn"));
                }

                // Users not flagged as new get the lines observer (RechargeObserver type 2) and
                // the result observer (type 3) registered before fetchAccountInfo runs, so the
                // reply has listeners in place.
                if (!PrefsStore.getInstance(obj.activity).getBoolean("newuser")) {
                    obj.planViewModel.linesLiveData.observe(obj.getViewLifecycleOwner(), new RechargeObserver(obj, 2));
                    obj.planViewModel.resultLiveData.observe(obj.getViewLifecycleOwner(), new RechargeObserver(obj, 3));
                    obj.planViewModel.fetchAccountInfo(obj.activity, true, false);
                }

                loaded[0] = true;
                obj.isPrepaid = true;
                if (ready[0]) {
                    obj.loadPlansIfReady();
                }

                // Removing the observers makes this seeding run at most once. The watcher is
                // attached after setText, so the programmatic fill does not reach
                // mobileTextWatcher.
                liveData.removeObservers(obj.getViewLifecycleOwner());
                obj.mobileNumberInput.addTextChangedListener(obj.mobileTextWatcher);
                break;
            default:
                RechargeFragment rechargeFragment = fragment;
                loaded = loadedFlags;
                ready = readyFlags;
                liveData = this.liveData;
                String amount = (String) param;
                Objects.requireNonNull(rechargeFragment);
                if (!TextUtils.isEmpty(amount)) {
                    rechargeFragment.amountEditText.setText(amount);
                }
                loaded[0] = true;
                if (ready[0]) {
                    rechargeFragment.loadPlansIfReady();
                }

                liveData.removeObservers(rechargeFragment.getViewLifecycleOwner());
                // The length limit equals the digit count of the maximum amount; for example, a
                // maximum of 5000 allows four characters. As on the number path, the watcher is
                // added after the prefill, so validateAmount does not run on it.
                rechargeFragment.amountEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(AppUtils.getRechargeMaxAmount()).length())});
                rechargeFragment.amountEditText.addTextChangedListener(new RechargeTextWatcher(rechargeFragment));
                break;
        }
    }
}
