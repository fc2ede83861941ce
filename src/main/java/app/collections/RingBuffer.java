/*
 * Adds nothing of its own to RingBufferBase.
 */
package app.collections;

public class RingBuffer extends RingBufferBase {
}
