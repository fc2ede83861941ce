/*
 * Removes list elements from a circular array buffer and reports its size by casting itself to
 * ArrayRingBuffer and working directly on that buffer's head, count and elements fields. remove
 * checks the index and hands the two ends to removeFirst or removeLast. For any other position it
 * shifts the shorter side of the gap by one slot, carrying values across the array's end when that
 * side wraps. It then nulls the freed slot and decrements count.
 */
package app.collections;

import java.util.AbstractList;

import text.StringFormats;
import logging.ResultLogger;

public abstract class AbstractRingBufferList<E> extends AbstractList<E> implements xg.b_2 {
    @Override
    public final E remove(int index) {
        E removed;
        ArrayRingBuffer buffer = (ArrayRingBuffer) this;
        int size = buffer.count;
        // Valid indices run from 0 to count - 1, so any index on an empty buffer also throws, with
        // both index and size in the message.
        if (!(index >= 0 && index < size)) {
            throw new IndexOutOfBoundsException(StringFormats.concat("index: ", index, ", size: ", size));
        } else if (index == ResultLogger.lastIndex(buffer)) {
            return (E) buffer.removeLast();
        } else {
            if (index == 0) {
                return (E) buffer.removeFirst();
            }
            int head = buffer.head;
            int position = buffer.toBufferIndex(head + index);
            Object[] elements = buffer.elements;
            Object element = elements[position];
            // Close the gap by shifting whichever side of the buffer is shorter.
            if (index < (buffer.count >> 1)) {
                // With count 5, count >> 1 is 2, so index 1 moves the front right by one and head
                // advances, while index 2 or 3 moves the back left.
                int start = buffer.head;
                if (position >= start) {
                    ArrayUtils.copyRange(elements, elements, start + 1, start, position);
                } else {
                    // The front wraps here: slots 0 to position - 1 move up one, the last array
                    // slot moves into slot 0, and then slots head to length - 2 move up one.
                    ArrayUtils.copyRange(elements, elements, 1, 0, position);
                    Object[] wrapped = buffer.elements;
                    wrapped[0] = wrapped[wrapped.length - 1];
                    int wrappedHead = buffer.head;
                    ArrayUtils.copyRange(wrapped, wrapped, wrappedHead + 1, wrappedHead, wrapped.length - 1);
                }
                Object[] current = buffer.elements;
                int oldHead = buffer.head;
                // After the shift the old head slot holds a stale copy, so it is nulled before
                // head advances past it.
                current[oldHead] = null;
                buffer.head = buffer.incrementIndex(oldHead);
                removed = (E) element;
            } else {
                int currentHead = buffer.head;
                int tail = buffer.toBufferIndex(ResultLogger.lastIndex(buffer) + currentHead);
                Object[] current = buffer.elements;
                int next = position + 1;
                if (position <= tail) {
                    ArrayUtils.copyRange(current, current, position, next, tail + 1);
                } else {
                    // The back wraps here: slots after position move down to the array end, slot 0
                    // fills the last slot, and slots 1 to tail move down one.
                    ArrayUtils.copyRange(current, current, position, next, current.length);
                    Object[] wrapped = buffer.elements;
                    wrapped[wrapped.length - 1] = wrapped[0];
                    ArrayUtils.copyRange(wrapped, wrapped, 0, 1, tail + 1);
                }
                // Only the tail slot is freed on this side, so head stays where it was.
                buffer.elements[tail] = null;
                removed = (E) element;
            }
            buffer.count--;
            return removed;
        }
    }

    @Override
    public final int size() {
        return ((ArrayRingBuffer) this).count;
    }
}
