/*
 * Both getDataBinder overloads return null for every layout id, so no binding comes from this
 * class itself; collectDependencies returns the mapper of the other package instead.
 */
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-level mapper that the data-binding runtime loads by name. Like the generated one, it
 * builds nothing itself and hands every layout to the app module's mapper.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, android.view.View[] views, int layoutId) {
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        // A new list and a new mapper on every call, with nothing else in the list.
        result.add(new com.branovo.mybsnl.DataBinderMapperImpl());
        return result;
    }
}
