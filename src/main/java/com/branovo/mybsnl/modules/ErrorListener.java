/*
 * Lottie failure callback that takes the load error and does nothing further with it.
 */
package com.branovo.mybsnl.modules;

import com.airbnb.lottie.LottieListener;

public final class ErrorListener implements LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable object) {
        Throwable throwable = (Throwable) object;
    }
}
