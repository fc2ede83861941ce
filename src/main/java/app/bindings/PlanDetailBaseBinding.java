/*
 * Holds the views of a plan detail layout: a circular icon, title, description, validity, how-to
 * and terms texts, and an included coupon copy block exposed as its own binding. Callers reach the
 * copy icon and coupon title through couponCopy rather than directly.
 */
package app.bindings;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;

public abstract class PlanDetailBaseBinding extends ViewDataBinding {
    public final CouponCopyBaseBinding couponCopy;
    public final CircleImageView ivIcon;
    public final CustomTextView tvDesc;
    public final CustomTextView tvHowtoHtml;
    public final CustomTextView tvTitle;
    public final CustomTextView tvTncHtml;
    public final CustomTextView tvValidity;

    public PlanDetailBaseBinding(
            Object bindingComponent,
            View root,
            CouponCopyBaseBinding couponCopy,
            CircleImageView ivIcon,
            CustomTextView tvDesc,
            CustomTextView tvHowtoHtml,
            CustomTextView tvTitle,
            CustomTextView tvTncHtml,
            CustomTextView tvValidity) {
        // One observable local field is declared, matching the coupon list binding, the other
        // class here that nests a CouponCopyBaseBinding.
        super(bindingComponent, root, 1);
        this.couponCopy = couponCopy;
        this.ivIcon = ivIcon;
        this.tvDesc = tvDesc;
        this.tvHowtoHtml = tvHowtoHtml;
        this.tvTitle = tvTitle;
        this.tvTncHtml = tvTncHtml;
        this.tvValidity = tvValidity;
    }
}
