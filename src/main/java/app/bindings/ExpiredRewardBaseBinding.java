/*
 * Exposes a reward layout's continue button, icon, and title, received and expired texts as final
 * fields assigned once in the constructor. Its field set is that of ReceivedRewardBaseBinding
 * minus ivCheck and itemSection, so the two bindings differ only by those two views.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

public abstract class ExpiredRewardBaseBinding extends ViewDataBinding {
    public final CustomButton btnContinue;
    public final ImageView ivIcon;
    public final CustomTextView tvExpired;
    public final CustomTextView tvReceived;
    public final CustomTextView tvTitle;
    public static final int layoutId = 0;

    public ExpiredRewardBaseBinding(
            Object bindingComponent,
            View root,
            CustomButton btnContinue,
            ImageView ivIcon,
            CustomTextView tvExpired,
            CustomTextView tvReceived,
            CustomTextView tvTitle) {
        // No observable local fields are registered with the base class here.
        super(bindingComponent, root, 0);
        this.btnContinue = btnContinue;
        this.ivIcon = ivIcon;
        this.tvExpired = tvExpired;
        this.tvReceived = tvReceived;
        this.tvTitle = tvTitle;
    }
}
