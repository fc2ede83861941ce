/*
 * Parcelable contract for launching with text and an activity, plus reset, clear and validate
 * hooks.
 */
package app.emi.ui;

import android.app.Activity;
import android.os.Parcelable;

public interface PaymentCallback extends Parcelable {

    void launch(String text, Activity activity);

    void reset();

    void clear();

    void validate();
}
