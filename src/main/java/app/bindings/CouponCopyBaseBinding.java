/*
 * Holds typed, final references to a coupon row's root layout, copy icon and title text, each set
 * once when a concrete subclass calls the constructor.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.branovo.mybsnl.controls.CustomTextView;

public abstract class CouponCopyBaseBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final ImageView ivCopy;
    public final CustomTextView tvCouponTitle;

    public CouponCopyBaseBinding(
            Object bindingComponent,
            View root,
            ConstraintLayout rootLayout,
            ImageView ivCopy,
            CustomTextView tvCouponTitle) {
        // The data-binding base class is told this binding tracks zero observable local fields.
        super(bindingComponent, root, 0);
        this.rootLayout = rootLayout;
        this.ivCopy = ivCopy;
        this.tvCouponTitle = tvCouponTitle;
    }
}
