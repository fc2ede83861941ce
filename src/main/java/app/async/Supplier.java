/*
 * Lazily yields a single value of type T when get is called.
 */
package app.async;

public interface Supplier<T> {
    T get();
}
