/*
 * Dates and status arrive as strings; isMsisdn says how msisdn applies.
 */
package app.callbacks;

/** The screen that the transaction filter dialog hands its values to. */
public interface FilterCallback {
    void applyFilter(String fromDate, String toDate, String status, String msisdn, boolean isMsisdn);
}
