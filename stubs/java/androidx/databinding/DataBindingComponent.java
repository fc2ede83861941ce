// Stand-in for the data-binding runtime (androidx.databinding), which no registry serves: only the members the app calls.
package androidx.databinding;

/** The component handed to generated bindings; the app declares no binding adapters, so it has no members. */
public interface DataBindingComponent {
}
