/*
 * Checks that sorting with SeqnoComparator puts three notifications, given out of order and
 * carrying their seqno as strings, into ascending seqno order, read back through their ids.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class SeqnoComparatorTest {
    @Test
    public void notificationsAreOrderedBySeqno() throws Exception {
        List<JSONObject> items = new ArrayList<>(Arrays.asList(
                new JSONObject("{\"seqno\":\"3\",\"id\":\"c\"}"),
                new JSONObject("{\"seqno\":\"1\",\"id\":\"a\"}"),
                new JSONObject("{\"seqno\":\"2\",\"id\":\"b\"}")));
        // Sorting in place needs the mutable ArrayList copy; the list from Arrays.asList alone is
        // fixed-size. Seqno 1, 2 and 3 belong to ids a, b and c, so the joined ids must read
        // "abc".
        items.sort(new SeqnoComparator());
        StringBuilder ids = new StringBuilder();
        for (JSONObject item : items) ids.append(item.getString("id"));
        assertEquals("abc", ids.toString());
    }
}
