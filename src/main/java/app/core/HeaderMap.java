/*
 * Hashtable-backed header table; adds a case-insensitive lookup and two aliases for put.
 */
package app.core;

import java.util.Hashtable;
import java.util.Map;

/** The request headers (name → value) that HeaderProvider builds and the requests clone and extend. */
public class HeaderMap extends Hashtable<String, String> {

    /** The value of a header whatever the case of its name, "" when absent. */
    public String getHeader(String name) {
        // The exact-case match is tried first; Hashtable rejects a null name.
        String value = get(name);
        if (value != null) {
            return value;
        }
        // If several names differ only in case, the one returned depends on the table's iteration
        // order.
        for (Map.Entry<String, String> entry : entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * Hashtable throws NullPointerException for a null name or value.
     */
    public void putHeader(String name, String value) {
        put(name, value);
    }

    public void setHeader(String name, String value) {
        put(name, value);
    }
}
