/*
 * A LinearLayout with only the context constructor, so views built on it are created in code.
 */
package app.payment.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** Base of the payment SDK's composite views. */
public class ContextWidget extends LinearLayout {
    public ContextWidget(Context context) {
        super(context);
    }
}
