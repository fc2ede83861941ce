/*
 * Lets a web view client report page loads to the page's view without depending on that view's
 * class.
 */
package core;

/** A payment page's content that wants to know when the page has loaded. */
public interface PageLoadCallback {
    void setIsPageLoaded(boolean loaded);
}
