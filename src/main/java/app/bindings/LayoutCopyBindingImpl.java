/*
 * A data binding for the coupon copy row, which binds no variables. mapBindings fills a three-slot
 * array: the root and the two ids in viewsWithIds. The constructor passes those slots to
 * CouponCopyBaseBinding, swaps the root's tag for this binding and marks everything dirty. The
 * dirty-flag methods share one lock, and executeBindings only resets the flag.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

public final class LayoutCopyBindingImpl extends CouponCopyBaseBinding {
    public static final SparseIntArray viewsWithIds;
    /**
     * Starts at -1, which hasPendingBindings treats as pending; the constructor's invalidateAll
     * replaces it with 0x1.
     */
    public long dirtyFlags = -1L;

    static {
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root ConstraintLayout, so three slots are mapped.
        viewsWithIds.put(R.id.tvCouponTitle, 1);
        viewsWithIds.put(R.id.ivCopy, 2);
    }

    public LayoutCopyBindingImpl(DataBindingComponent bindingComponent,
                             View root) {
        // 3 is one more than the highest slot in viewsWithIds (2); slot 0 holds the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewsWithIds));
    }

    private LayoutCopyBindingImpl(DataBindingComponent bindingComponent,
                              View root,
                              Object[] bindings) {
        // ivCopy is slot 2 and tvCouponTitle slot 1, the reverse of their argument order.
        super(bindingComponent, root, (ConstraintLayout) bindings[0],
                (ImageView) bindings[2],
                (CustomTextView) bindings[1]);
        // Clears the tag mapBindings read from the root, so setRootTag can store this binding
        // there.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // Only clears the flags; nothing is set on the views here.
        synchronized (this) {
            // Holding the lock keeps this reset from interleaving with invalidateAll setting the
            // flag.
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the initial -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 0x1 is the full flag set, since the base declares no local fields.
            dirtyFlags = 0x1L;
        }
        // Called outside the lock; the pass it schedules ends in executeBindings, which clears the
        // flag.
        requestRebind();
    }


}
