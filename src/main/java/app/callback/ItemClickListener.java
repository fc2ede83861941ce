/*
 * Single callback; the item comes as Object, so implementers cast it.
 */
package app.callback;

/** A tap on a row of a list: its position and its item. */
public interface ItemClickListener {
    void onItemClick(int position, Object item);
}
