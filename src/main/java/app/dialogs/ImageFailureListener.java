package app.dialogs;

/**
 * Set as failure listener on in-app notification images; does nothing.
 */
public final class ImageFailureListener implements b2.j_2 {
    @Override
    public final void a(Object obj) {
        // Load failures are ignored.
    }
}
