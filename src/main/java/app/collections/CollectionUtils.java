/*
 * Static helpers that add every element of an Iterable to a Collection and remove the last element
 * of a List.
 */
package app.collections;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

import logging.ResultLogger;

public class CollectionUtils extends RingBuffer {
    public static final boolean addElements(Collection collection, Iterable iterable) {
        rc.b_2.g(collection, "<this>");
        rc.b_2.g(iterable, "elements");
        // A Collection goes through a single addAll call, and any other Iterable is added one
        // element at a time. The result is true if any add changed the target, so adding [a, a] to
        // an empty set returns true.
        if (iterable instanceof Collection) {
            return collection.addAll((Collection) iterable);
        }
        boolean changed = false;
        for (Object element : iterable) {
            if (collection.add(element)) {
                changed = true;
            }
        }
        return changed;
    }

    public static final Object removeLastElement(List list) {
        // An empty list throws before any index is computed.
        if (list.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return list.remove(ResultLogger.lastIndex(list));
    }
}
