/*
 * Holds the views of a received-reward layout: a continue button, check and icon images, a
 * Material card section, and title, received and expired texts. It carries every field of
 * ExpiredRewardBaseBinding plus ivCheck and itemSection, so the two bindings differ only by those
 * two views.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

public abstract class ReceivedRewardBaseBinding extends ViewDataBinding {
    public final CustomButton btnContinue;
    public final ImageView ivCheck;
    public final ImageView ivIcon;
    public final MaterialCardView itemSection;
    public final CustomTextView tvExpired;
    public final CustomTextView tvReceived;
    public final CustomTextView tvTitle;
    public static final int layoutId = 0;

    public ReceivedRewardBaseBinding(
            Object bindingComponent,
            View root,
            CustomButton btnContinue,
            ImageView ivCheck,
            ImageView ivIcon,
            MaterialCardView itemSection,
            CustomTextView tvExpired,
            CustomTextView tvReceived,
            CustomTextView tvTitle) {
        // Zero observable local fields are passed; the card section is a plain view reference, not
        // a nested binding.
        super(bindingComponent, root, 0);
        this.btnContinue = btnContinue;
        this.ivCheck = ivCheck;
        this.ivIcon = ivIcon;
        this.itemSection = itemSection;
        this.tvExpired = tvExpired;
        this.tvReceived = tvReceived;
        this.tvTitle = tvTitle;
    }
}
