package app.callbacks;

/** A screen that shows the banners a PendingBanner fetches for it. */
public interface ScreenHost extends ResponseListener {
}
