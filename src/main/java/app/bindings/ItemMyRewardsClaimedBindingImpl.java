/*
 * Binds the claimed reward item layout without setting any data on its views and without includes.
 * mapBindings fills a 7-slot array from the root card and six view ids; the private constructor
 * passes five typed slots to ExpiredRewardBaseBinding, type-checks the ConstraintLayout in slot 1,
 * clears the root's tag and marks the binding dirty. The three flag methods share this object's
 * monitor, and a pass only clears the flags.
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

public final class ItemMyRewardsClaimedBindingImpl extends ExpiredRewardBaseBinding {
    /**
     * A new id needs the next free index, 7, and the count given to mapBindings raised to match.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Replaced by invalidateAll() before the constructor returns.
     */
    public long dirtyFlags = -1L;

    static {
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root MaterialCardView and slots 1 to 6 are these ids, so mapBindings is
        // given 7.
        viewsWithIds.put(R.id.itemSection, 1);
        viewsWithIds.put(R.id.ivIcon, 2);
        viewsWithIds.put(R.id.tvTitle, 3);
        viewsWithIds.put(R.id.tvReceived, 4);
        viewsWithIds.put(R.id.tvExpired, 5);
        viewsWithIds.put(R.id.btnContinue, 6);
    }

    public ItemMyRewardsClaimedBindingImpl(DataBindingComponent bindingComponent,
                                View root) {
        // No included layouts, so null is passed for includes.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewsWithIds));
    }

    private ItemMyRewardsClaimedBindingImpl(DataBindingComponent bindingComponent,
                                 View root,
                                 Object[] bindings) {
        // Arguments follow the base constructor order, not slot order: btnContinue is slot 6 and
        // tvTitle slot 3.
        super(bindingComponent, root, (CustomButton) bindings[6],
                (ImageView) bindings[2],
                (CustomTextView) bindings[5],
                (CustomTextView) bindings[4],
                (CustomTextView) bindings[3]);
        // Type check for the view that has no field of its own
        ConstraintLayout itemSection = (ConstraintLayout) bindings[1];
        MaterialCardView mboundView0;
        // Slot 0 must be the root MaterialCardView, or this cast throws.
        mboundView0 = (MaterialCardView) bindings[0];
        mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Same monitor as hasPendingBindings and invalidateAll, so a pass and an invalidation
        // don't interleave their flag writes.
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
        // No included binding to consult, so pending means only this binding's flags.
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1 is the whole flag set, since the base declares no local fields.
            dirtyFlags = 0x1L;
        }
        // Requested after the flags are set, so the scheduled pass finds the binding dirty.
        requestRebind();
    }


}
