/*
 * Binds the reward details layout to views without setting any data on them. The static block maps
 * view ids to slots 3 to 14 and the included layout_copy to slot 2; the public constructor has
 * mapBindings fill a 15-slot array, and the private one passes the typed slots to
 * PlanDetailBaseBinding, registers the included couponCopy binding as contained and marks both
 * bindings dirty. executeBindings clears this binding's flags and runs the include's pass; the
 * three flag methods share this object's monitor.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;
import de.hdodenhof.circleimageview.CircleImageView;
import com.branovo.mybsnl.controls.CustomTextView;

public final class FragmentMyrewardsDetailsBindingImpl extends PlanDetailBaseBinding {
    /**
     * Filled once in the static block and shared by every instance; mapBindings uses it to place
     * layout_copy's binding.
     */
    public static final ViewDataBinding.IncludedLayouts includes;
    public static final SparseIntArray viewsWithIds;
    /**
     * Overwritten by invalidateAll() before the constructor returns.
     */
    public long dirtyFlags = -1L;

    static {
        // Sized 15 to match the count given to mapBindings. The view in slot 1 contains the
        // included layout_copy, and its binding is stored in slot 2.
        ViewDataBinding.IncludedLayouts _inc =
                new ViewDataBinding.IncludedLayouts(15);
        includes = _inc;
        _inc.layouts[1] = new String[]{"layout_copy"};
        _inc.indexes[1] = new int[]{2};
        _inc.layoutIds[1] = new int[]{R.layout.layout_copy};
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slots 3 to 14 come from these ids, while 0 is the root and 1 and 2 belong to the
        // include. A new id needs an index below 15, or the count must be raised here and in
        // mapBindings.
        viewsWithIds.put(R.id.rldummy, 3);
        viewsWithIds.put(R.id.ivIcon, 4);
        viewsWithIds.put(R.id.tvTitle, 5);
        viewsWithIds.put(R.id.tvDesc, 6);
        viewsWithIds.put(R.id.tvValidity, 7);
        viewsWithIds.put(R.id.line1, 8);
        viewsWithIds.put(R.id.tvHowto, 9);
        viewsWithIds.put(R.id.tvHowto_html, 10);
        viewsWithIds.put(R.id.line2, 11);
        viewsWithIds.put(R.id.tvTnC, 12);
        viewsWithIds.put(R.id.tvTnC_html, 13);
        viewsWithIds.put(R.id.bottomrldummy, 14);
    }

    public FragmentMyrewardsDetailsBindingImpl(DataBindingComponent bindingComponent,
                             View root) {
        // The private constructor reads fields from fixed slots, so any index change in the static
        // block must be mirrored there.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
    }

    private FragmentMyrewardsDetailsBindingImpl(DataBindingComponent bindingComponent,
                              View root,
                              Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: couponCopy (2), then
        // ivIcon (4), tvDesc (6), tvHowto_html (10), tvTitle (5), tvTnC_html (13) and tvValidity
        // (7); a view of another class at any slot throws ClassCastException here.
        super(bindingComponent, root, (CouponCopyBaseBinding) bindings[2],
                (CircleImageView) bindings[4],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[10],
                (CustomTextView) bindings[5],
                (CustomTextView) bindings[13],
                (CustomTextView) bindings[7]);
        // Type checks for the views that have no field of their own
        RelativeLayout bottomRlDummy = (RelativeLayout) bindings[14];
        View line1 = (View) bindings[8];
        View line2 = (View) bindings[11];
        RelativeLayout rlDummy = (RelativeLayout) bindings[3];
        CustomTextView tvHowto = (CustomTextView) bindings[9];
        CustomTextView tvTnc = (CustomTextView) bindings[12];
        // Mark this binding as the container of the included layout
        ViewDataBinding binding = couponCopy;
        // couponCopy is the slot 2 binding the base constructor stored.
        setContainedBinding(binding);
        ConstraintLayout mboundView0;
        ConstraintLayout mboundView1;
        // Slot 0 is the root and slot 1 the view holding the include, both expected to be
        // ConstraintLayouts.
        mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag mapBindings used to locate this view.
        mboundView0.setTag(null);
        mboundView1 = (ConstraintLayout) bindings[1];
        mboundView1.setTag(null);
        // Lets this binding be looked up later from the root view.
        setRootTag(root);
        // Sets the dirty flags and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Same monitor as hasPendingBindings and invalidateAll, so flag reads and writes don't
        // interleave.
        synchronized (this) {
            // Flags are cleared under the lock before any work, so an invalidation arriving during
            // the pass sets them again and is not lost.
            dirtyFlags = 0;
        }
        // Called after the lock is released, so no lock of this binding is held while the include
        // does its pass.
        executeBindingsOn(this.couponCopy);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The included binding is checked outside the lock; either one having work counts as
        // pending.
        if (this.couponCopy.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // The included binding is invalidated too, so both are dirty on the next pass.
            dirtyFlags = 0x2L;
        }
        // Also called with the lock released, so this binding's monitor is never held while the
        // include's invalidateAll runs.
        this.couponCopy.invalidateAll();
        // Requested last, so the scheduled pass sees both bindings already dirty.
        requestRebind();
    }


}
