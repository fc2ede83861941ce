/*
 * Supplies the current time as milliseconds through a single method.
 */
package clock;

public interface TimeSource {

    long nowMillis();
}
