/*
 * Binds the rewards list item layout without setting any data on its views. The static block
 * assigns the included layout_copy to slot 2 and fourteen view ids to slots 3 to 16; the public
 * constructor has mapBindings fill a 17-slot array, and the private one gives slots 1 and 2 to
 * CouponListBaseBinding as rootLayout and couponCopy, checks the other slots' types, clears tags
 * and marks this binding and the include dirty. The other methods share this object's monitor for
 * the flags and forward each pass and invalidation to the include.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;
import com.google.android.material.card.MaterialCardView;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomButton;
import com.branovo.mybsnl.controls.CustomTextView;

public final class ItemMyRewardsBindingImpl extends CouponListBaseBinding {
    public static final ViewDataBinding.IncludedLayouts includes;
    /**
     * Maps each view id to its slot; a new id needs a free index below 17, or the count in
     * mapBindings and the size given to IncludedLayouts must both grow.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Replaced by invalidateAll() before the constructor returns.
     */
    public long dirtyFlags = -1L;

    static {
        // Sized 17 to match the count given to mapBindings. The view in slot 1 holds the included
        // layout_copy, whose binding goes to slot 2.
        ViewDataBinding.IncludedLayouts _inc =
                new ViewDataBinding.IncludedLayouts(17);
        includes = _inc;
        _inc.layouts[1] = new String[]{"layout_copy"};
        _inc.indexes[1] = new int[]{2};
        _inc.layoutIds[1] = new int[]{R.layout.layout_copy};
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slots 3 to 16 come from these ids. Slot 0 is the root LinearLayout and slot 1 the
        // ConstraintLayout stored as rootLayout.
        viewsWithIds.put(R.id.my_unclaimed_rewards, 3);
        viewsWithIds.put(R.id.itemSection, 4);
        viewsWithIds.put(R.id.ivBg, 5);
        viewsWithIds.put(R.id.ivRewards, 6);
        viewsWithIds.put(R.id.btnUnclaimed, 7);
        viewsWithIds.put(R.id.tvMessage, 8);
        viewsWithIds.put(R.id.myclaimedrewards, 9);
        viewsWithIds.put(R.id.discountSection, 10);
        viewsWithIds.put(R.id.ivBrand, 11);
        viewsWithIds.put(R.id.tvDiscount, 12);
        viewsWithIds.put(R.id.tvDescription, 13);
        viewsWithIds.put(R.id.tvExpiry, 14);
        viewsWithIds.put(R.id.tvReceived, 15);
        viewsWithIds.put(R.id.tvTnc, 16);
    }

    public ItemMyRewardsBindingImpl(DataBindingComponent bindingComponent,
                                   View root) {
        // Entries are read from fixed positions below, so index changes in the static block must
        // be mirrored there.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }

    private ItemMyRewardsBindingImpl(DataBindingComponent bindingComponent,
                                    View root,
                                    Object[] bindings) {
        // rootLayout and couponCopy are the only views kept as fields; the base stores them, and
        // rootLayout is used a few lines below.
        super(bindingComponent, root, (ConstraintLayout) bindings[1],
                (CouponCopyBaseBinding) bindings[2]);
        // Type checks for the views that have no field of their own
        CustomButton btnUnclaimed = (CustomButton) bindings[7];
        ConstraintLayout discountSection = (ConstraintLayout) bindings[10];
        ConstraintLayout itemSection = (ConstraintLayout) bindings[4];
        ImageView ivBg = (ImageView) bindings[5];
        CircleImageView ivBrand = (CircleImageView) bindings[11];
        CircleImageView ivRewards = (CircleImageView) bindings[6];
        MaterialCardView myUnclaimedRewards = (MaterialCardView) bindings[3];
        MaterialCardView myClaimedRewards = (MaterialCardView) bindings[9];
        CustomTextView tvDescription = (CustomTextView) bindings[13];
        CustomTextView tvDiscount = (CustomTextView) bindings[12];
        CustomTextView tvExpiry = (CustomTextView) bindings[14];
        CustomTextView tvMessage = (CustomTextView) bindings[8];
        CustomTextView tvReceived = (CustomTextView) bindings[15];
        CustomTextView tvTnc = (CustomTextView) bindings[16];
        // Clears the tags mapBindings used to find these views.
        rootLayout.setTag(null);
        // Mark this binding as the container of the included layout
        ViewDataBinding binding = couponCopy;
        // couponCopy is the slot 2 binding the base constructor stored.
        setContainedBinding(binding);
        LinearLayout mboundView0;
        // Slot 0 is the root LinearLayout; its tag is cleared like rootLayout's.
        mboundView0 = (LinearLayout) bindings[0];
        mboundView0.setTag(null);
        // Registers this binding on the root so it can be looked up from the view.
        setRootTag(root);
        // Last step, after all tags are cleared and the include is registered.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Same monitor as hasPendingBindings and invalidateAll.
        synchronized (this) {
            // Cleared under the lock before work starts, so an invalidation during the pass marks
            // the binding dirty again.
            dirtyFlags = 0;
        }
        // Runs with the lock released, so this binding's monitor isn't held during the include's
        // pass.
        executeBindingsOn(this.couponCopy);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the included one has work.
        if (this.couponCopy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x2 rather than 0x1 because the base declares one local field. The include is
            // invalidated before requestRebind so one pass covers both.
            dirtyFlags = 0x2L;
        }
        // Called after the lock is released, so this binding's monitor is never held during the
        // include's invalidateAll.
        this.couponCopy.invalidateAll();
        requestRebind();
    }


}
