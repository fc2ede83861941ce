package fluent;

import callback.Callback;

/**
 * Self-bounded type parameter lets with() return the concrete config type, so calls can chain.
 */
public interface FluentConfig<T extends FluentConfig<T>> {
    <U> T with(Class<U> clazz, Callback<? super U> callback);

}
