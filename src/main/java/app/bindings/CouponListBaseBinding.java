/*
 * Binds a coupon list layout: its root layout plus a nested coupon copy binding, which is reached
 * through the couponCopy field.
 */
package app.bindings;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class CouponListBaseBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final CouponCopyBaseBinding couponCopy;

    public CouponListBaseBinding(
            Object bindingComponent,
            View root,
            ConstraintLayout rootLayout,
            CouponCopyBaseBinding couponCopy) {
        // Passes one as the observable local-field count, where the coupon copy binding itself
        // passes zero.
        super(bindingComponent, root, 1);
        this.rootLayout = rootLayout;
        this.couponCopy = couponCopy;
    }
}
