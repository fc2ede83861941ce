/*
 * Binds the new reward item layout without setting any data on its views and without includes.
 * mapBindings fills an 8-slot array from the root card and seven view ids; the private constructor
 * passes seven typed slots, slot 0 among them, to ReceivedRewardBaseBinding, type-checks the
 * ConstraintLayout in slot 1, clears the root's tag and marks the binding dirty. The three flag
 * methods share this object's monitor, and a pass only clears the flags.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.card.MaterialCardView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

public final class ItemMyRewardsNewBindingImpl extends ReceivedRewardBaseBinding {
    public static final SparseIntArray viewsWithIds;
    /**
     * Starts as -1, all bits set, and is replaced by invalidateAll() before the constructor
     * returns.
     */
    public long dirtyFlags = -1L;

    static {
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root and slots 1 to 7 are these ids, hence 8 in mapBindings. The
        // itemSection id maps to slot 1, a ConstraintLayout, while the field itemSection holds the
        // root card in slot 0.
        viewsWithIds.put(R.id.itemSection, 1);
        viewsWithIds.put(R.id.ivIcon, 2);
        viewsWithIds.put(R.id.ivCheck, 3);
        viewsWithIds.put(R.id.tvTitle, 4);
        viewsWithIds.put(R.id.tvReceived, 5);
        viewsWithIds.put(R.id.tvExpired, 6);
        viewsWithIds.put(R.id.btnContinue, 7);
    }

    public ItemMyRewardsNewBindingImpl(DataBindingComponent bindingComponent,
                                 View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewsWithIds));
    }

    private ItemMyRewardsNewBindingImpl(DataBindingComponent bindingComponent,
                                  View root,
                                  Object[] bindings) {
        // Arguments follow the base constructor order: ivCheck is slot 3 and ivIcon slot 2.
        super(bindingComponent, root, (CustomButton) bindings[7],
                (ImageView) bindings[3],
                (ImageView) bindings[2],
                (MaterialCardView) bindings[0],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[5],
                (CustomTextView) bindings[4]);
        // Type check for the view that has no field of its own
        ConstraintLayout sectionLayout = (ConstraintLayout) bindings[1];
        // itemSection is the root view here, so this clears the tag mapBindings read from the
        // root.
        itemSection.setTag(null);
        // Lets the binding be looked up later from the root view, which is the itemSection card.
        setRootTag(root);
        // Last step, so the flags are set and a rebind requested only once every slot has passed
        // its type check.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Same monitor as hasPendingBindings and invalidateAll.
        synchronized (this) {
            // Only clears the flags; nothing is set on the views here.
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // With no included binding, only this binding's flags decide.
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1 covers everything, since the base declares no local fields.
            dirtyFlags = 0x1L;
        }
        // Requested after the flags are set, so the scheduled pass finds the binding dirty.
        requestRebind();
    }


}
