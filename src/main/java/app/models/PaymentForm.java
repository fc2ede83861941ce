/*
 * An immutable holder of one filter's values, set once in the constructor; getNumber returns
 * number, which is read as a pack or a phone number according to isMsisdn.
 */
package app.models;

/** The transaction-history filter: date range, status codes, and a pack or number (isMsisdn tells which). */
public class PaymentForm {
    public final String fromDate;
    public final String toDate;
    public final String status;
    public final String number;
    public final boolean isMsisdn;

    public PaymentForm(String fromDate, String toDate, String status, String number, boolean isMsisdn) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.status = status;
        this.number = number;
        this.isMsisdn = isMsisdn;
    }

    public String getNumber() {
        return number;
    }
}
