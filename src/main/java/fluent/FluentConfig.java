/*
 * Builder contract that registers an ObjectEncoder for a class and returns the self-type for
 * chaining.
 */
package fluent;

import com.google.firebase.encoders.ObjectEncoder;

public interface FluentConfig<T extends FluentConfig<T>> {
    <U> T with(Class<U> clazz, ObjectEncoder<? super U> callback);

}
