/*
 * Watches a LiveData that carries a phone number and writes it, without its country code, into
 * bill pay's account field, with the cursor at the end. Null or empty values are ignored, and the
 * source is only kept as a field.
 */
package fe;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.branovo.mybsnl.modules.billpay.BillPayFragment;

import app.util.AppUtils;

/** Puts the number handed to bill pay (a Repeat of a payment, a linked account) into its field. */
public final class LiveDataObserver implements Observer<Object> {

    public final BillPayFragment fragment;
    public final LiveData<?> source;

    public LiveDataObserver(BillPayFragment fragment, LiveData<?> source) {
        this.fragment = fragment;
        this.source = source;
    }

    @Override
    public void onChanged(Object value) {
        if (value == null || TextUtils.isEmpty(value.toString())) return;
        // The adapter is detached while the text is set, so the programmatic change does not
        // filter the suggestions or open their dropdown. It is attached again afterwards.
        fragment.accountSuggestionField.setAdapter(null);
        fragment.accountSuggestionField.setText(AppUtils.stripCountryCode(value.toString()));
        fragment.accountSuggestionField.setSelection(fragment.accountSuggestionField.getText().length());
        fragment.accountSuggestionField.setAdapter(fragment.accountDropdownAdapter);
    }
}
