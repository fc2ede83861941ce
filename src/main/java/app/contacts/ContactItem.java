/*
 * Holds a name and number; the constructor's msisdn argument is stored as phoneNo.
 */
package app.contacts;

/** A name and number offered as a suggestion in a number field (MobileNumberAdapter). */
public class ContactItem {
    public final String name;
    public final String phoneNo;

    public ContactItem(String name, String msisdn) {
        this.name = name;
        this.phoneNo = msisdn;
    }
}
