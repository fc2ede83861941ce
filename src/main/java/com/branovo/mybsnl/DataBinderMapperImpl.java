/*
 * Data binding mapper that turns a layout resource id and its root view into the matching
 * generated binding class for six layouts. The static table maps each layout id to a local index
 * from 1 to 6. getDataBinder looks that index up, checks the root view's tag, and builds the
 * binding, returning null for layouts it does not know. collectDependencies adds the base adapters
 * mapper so data binding can search it as well.
 */
package com.branovo.mybsnl;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.solletor.bsnl.selfcare.R;

import java.util.ArrayList;
import java.util.List;

import app.bindings.FragmentMyrewardsDetailsBindingImpl;
import app.bindings.ItemMyRewardsBindingImpl;
import app.bindings.ItemMyRewardsClaimedBindingImpl;
import app.bindings.ItemMyRewardsNewBindingImpl;
import app.bindings.ItemPlanUpgragePacksBindingImpl;
import app.bindings.LayoutCopyBindingImpl;

public class DataBinderMapperImpl  extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are the case labels used in getDataBinder; a key
     * that is missing reads as 0.
     */
    public static final SparseIntArray layoutIdMap = new SparseIntArray(6);

    static {
        layoutIdMap.put(R.layout.fragment_myrewards_details, 1);
        layoutIdMap.put(R.layout.item_my_rewards, 2);
        layoutIdMap.put(R.layout.item_my_rewards_claimed, 3);
        layoutIdMap.put(R.layout.item_my_rewards_new, 4);
        layoutIdMap.put(R.layout.item_plan_upgrage_packs, 5);
        layoutIdMap.put(R.layout.layout_copy, 6);
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an unmapped id, so the > 0 test sends unknown layouts
        // straight to the null return. Example: R.layout.item_my_rewards maps to 2, so the view's
        // tag must equal "layout/item_my_rewards_0" to get an ItemMyRewardsBindingImpl. Any other
        // tag throws an IllegalArgumentException naming the layout.
        int localizedLayoutId = layoutIdMap.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A known layout whose root has no tag cannot be checked, so it fails with a
            // RuntimeException instead of returning null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/fragment_myrewards_details_0".equals(tag)) {
                        return new FragmentMyrewardsDetailsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_myrewards_details is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/item_my_rewards_0".equals(tag)) {
                        return new ItemMyRewardsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_my_rewards is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/item_my_rewards_claimed_0".equals(tag)) {
                        return new ItemMyRewardsClaimedBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_my_rewards_claimed is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/item_my_rewards_new_0".equals(tag)) {
                        return new ItemMyRewardsNewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_my_rewards_new is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/item_plan_upgrage_packs_0".equals(tag)) {
                        return new ItemPlanUpgragePacksBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_plan_upgrage_packs is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/layout_copy_0".equals(tag)) {
                        return new LayoutCopyBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_copy is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // For a multi-view layout this only enforces the tag on the first view of a known layout.
        // An empty array, an unknown layout or a tagged first view all end in null, since none of
        // the six layouts is built here.
        if(views.length != 0 && layoutIdMap.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
