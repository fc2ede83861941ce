// Stand-in for the data-binding runtime (androidx.databinding), which no registry serves: only the members the app calls.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

/** Inflates a layout and builds its binding through the app's mapper and the mappers it depends on. */
public class DataBindingUtil {
    /** The app-level mapper; by the runtime's convention it is the class androidx.databinding.DataBinderMapperImpl. */
    static final String APP_MAPPER = "androidx.databinding.DataBinderMapperImpl";
    private static DataBinderMapper mapper;

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(layoutId, parent, attachToParent);
        // When attaching, only the parent's last child is bound; the library binds every root a
        // merge layout adds through the View[] overload, which this stub never calls.
        if (attachToParent && parent != null) {
            root = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) bind(null, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        Deque<DataBinderMapper> queue = new ArrayDeque<>();
        queue.add(getMapper());
        Set<Class<?>> seen = new HashSet<>();
        while (!queue.isEmpty()) {
            DataBinderMapper m = queue.poll();
            if (m == null || !seen.add(m.getClass())) {
                continue;
            }
            ViewDataBinding binding = m.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
            queue.addAll(m.collectDependencies());
        }
        return null;
    }

    static synchronized DataBinderMapper getMapper() {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No data-binding mapper " + APP_MAPPER, e);
            }
        }
        return mapper;
    }
}
