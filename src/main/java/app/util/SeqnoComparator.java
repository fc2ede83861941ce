/*
 * Orders JSONObjects by their "seqno" values compared as strings, lexicographically, so "10" sorts
 * before "9".
 */
package app.util;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comparator for the JSON Object elements according to the sequence number.
 */

public final class SeqnoComparator implements Comparator {
    public final String sortKey = "seqno";

    @Override
    public int compare(Object o1, Object o2) {
        JSONObject a = (JSONObject) o1;
        JSONObject b = (JSONObject) o2;
        String seqno1 = new String();
        String seqno2 = new String();
        try {
            seqno1 = (String) a.get(sortKey);
            seqno2 = (String) b.get(sortKey);
        } catch (JSONException e) {
        }
        // When a lookup throws, values not yet read stay empty. A key missing only from o2 sorts
        // o2 first; a key missing from o1 gives 0.
        return seqno1.compareTo(seqno2);
    }
}
