/*
 * Callback-based asynchronous value source: subscribers receive a Supplier to pull the value.
 */
package app.async;

public interface Producer<T> {
    void subscribe(Consumer<T> consumer);

    interface Consumer<T> {
        void accept(Supplier<T> supplier);
    }
}
