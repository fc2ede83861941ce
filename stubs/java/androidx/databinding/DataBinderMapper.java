// Stand-in for the data-binding runtime (androidx.databinding), which no registry serves: only the members the app calls.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Builds the binding of a layout id, or returns null when the layout is not its own. */
public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    /** Mappers of other modules that are asked when this one returns null. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
