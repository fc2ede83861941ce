/*
 * A data binding for a plan card layout that binds no variables. mapBindings walks the inflated
 * root and fills a nine-slot view array through viewsWithIds. The private constructor hands the
 * typed slots to PlanCardBaseBinding, retags the root and calls invalidateAll. dirtyFlags, shared
 * under the object's lock, then records whether a rebind is pending. executeBindings only clears
 * that flag, so pending binds never change what the views show.
 */
package app.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;
import com.branovo.mybsnl.controls.CustomTextView;

public final class ItemPlanUpgragePacksBindingImpl extends PlanCardBaseBinding {
    /**
     * Maps a layout id to its slot in the array mapBindings returns; built once in the static
     * block and read on every construction.
     */
    public static final SparseIntArray viewsWithIds;
    /**
     * Replaced by invalidateAll() before the constructor returns.
     */
    public long dirtyFlags = -1L;

    static {
        // view ids
        viewsWithIds = new SparseIntArray();
        // Slot 0 is the root stored as rootLayout and slots 1 to 8 come from these ids, so
        // mapBindings is given 9.
        viewsWithIds.put(R.id.clCard, 1);
        viewsWithIds.put(R.id.tvPriceValue, 2);
        viewsWithIds.put(R.id.tvgst, 3);
        viewsWithIds.put(R.id.tv_validity, 4);
        viewsWithIds.put(R.id.view, 5);
        viewsWithIds.put(R.id.tv_call_value, 6);
        viewsWithIds.put(R.id.tv_sms_value, 7);
        viewsWithIds.put(R.id.tv_data_value, 8);
    }

    public ItemPlanUpgragePacksBindingImpl(DataBindingComponent bindingComponent,
                           View root) {
        // The 9 must exceed the highest slot in viewsWithIds (8); a smaller count would leave
        // those views without a slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, viewsWithIds));
    }

    private ItemPlanUpgragePacksBindingImpl(DataBindingComponent bindingComponent,
                            View root,
                            Object[] bindings) {
        // Slot order differs from argument order: call 6, data 8, price 2, SMS 7, validity 4.
        super(bindingComponent, root, (ConstraintLayout) bindings[0],
                (CustomTextView) bindings[6],
                (CustomTextView) bindings[8],
                (CustomTextView) bindings[2],
                (CustomTextView) bindings[7],
                (CustomTextView) bindings[4]);
        // Type checks for the views that have no field of their own
        ConstraintLayout clCard = (ConstraintLayout) bindings[1];
        CustomTextView tvGst = (CustomTextView) bindings[3];
        View divider = (View) bindings[5];
        // rootLayout is the root view, so this clears the tag mapBindings read from it.
        rootLayout.setTag(null);
        // setRootTag runs after the old tag is cleared, so the root ends up tagged with this
        // binding.
        setRootTag(root);
        // invalidateAll replaces the -1 start value with 0x1 and asks for a first binding pass.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        // The same lock guards dirtyFlags in invalidateAll and hasPendingBindings, so a clear here
        // cannot interleave with a set there.
        synchronized (this) {
            // Only clears the flags; nothing is set on the views here.
            dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 set before the constructor's
            // invalidateAll.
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
        // requestRebind runs outside the lock; the pass it schedules ends in executeBindings,
        // which sets the flags back to 0.
        requestRebind();
    }


}
