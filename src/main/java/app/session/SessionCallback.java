/*
 * Declares a single callback that receives a newly created PerfSession.
 */
package app.session;

public interface SessionCallback {
    void onSessionCreated(PerfSession session);
}
