/*
 * Holds the views of a plan card: a root layout and five text views for the call, data, price, SMS
 * and validity values. Each field is final and set exactly once by the constructor, which a
 * concrete subclass must call because the class is abstract.
 */
package app.bindings;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.branovo.mybsnl.controls.CustomTextView;

public abstract class PlanCardBaseBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final CustomTextView tvCallValue;
    public final CustomTextView tvDataValue;
    public final CustomTextView tvPriceValue;
    public final CustomTextView tvSmsValue;
    public final CustomTextView tvValidity;
    public static final int layoutId = 0;

    public PlanCardBaseBinding(
            Object bindingComponent,
            View root,
            ConstraintLayout rootLayout,
            CustomTextView tvCallValue,
            CustomTextView tvDataValue,
            CustomTextView tvPriceValue,
            CustomTextView tvSmsValue,
            CustomTextView tvValidity) {
        // The data-binding base receives the root view and a local-field count of zero.
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.tvCallValue = tvCallValue;
        this.tvDataValue = tvDataValue;
        this.tvPriceValue = tvPriceValue;
        this.tvSmsValue = tvSmsValue;
        this.tvValidity = tvValidity;
    }
}
