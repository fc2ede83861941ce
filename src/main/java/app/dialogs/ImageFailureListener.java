/*
 * Lottie failure listener that discards the error it receives.
 */
package app.dialogs;

public final class ImageFailureListener implements com.airbnb.lottie.LottieListener<Throwable> {
    @Override
    public final void onResult(Throwable obj) {
        // Load failures are ignored.
    }
}
