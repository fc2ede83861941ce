/*
 * Holds one lazily created, process-wide SessionStore whose msisdn starts empty and is never null.
 */
package ta;

/** The signed-in number of the running session, kept in memory for the session's own use. */
public final class SessionStore {

    private static SessionStore instance;

    public String msisdn = "";

    public static synchronized SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    public void setMsisdn(String msisdn) {
        // null is stored as "", so readers can call String methods on msisdn without checking for
        // null first.
        this.msisdn = msisdn == null ? "" : msisdn;
    }
}
