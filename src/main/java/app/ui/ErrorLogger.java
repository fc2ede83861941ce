package app.ui;

import com.airbnb.lottie.LottieListener;

/** Listener that ignores the failure it receives. */
public final class ErrorLogger implements LottieListener<Throwable> {
    @Override
    public void onResult(Throwable throwable) {
    }
}
