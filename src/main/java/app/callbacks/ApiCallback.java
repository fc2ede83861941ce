/*
 * One-method callback; the item is untyped, so the receiver must check it.
 */
package app.callbacks;

/** A list row that was tapped or changed, handed to the screen that owns the list. */
public interface ApiCallback {
    void onItemClicked(Object item);
}
