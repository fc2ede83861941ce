/*
 * Failure listener for the reward animation: it receives the Throwable and takes no further
 * action.
 */
package home;

import com.airbnb.lottie.LottieListener;

public final class ErrorObserver implements LottieListener<Throwable> { @Override
    public final void onResult(Throwable obj) {
        Throwable error = (Throwable) obj;
    }
}
