/*
 * Sorts notification JSON objects newest first by created_on. Several date patterns are tried in
 * turn, and dates that cannot be read are ranked after all readable ones.
 */
package comparators;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Inbox order: newest "created_on" first. Dates are read as "yyyy-MM-dd HH:mm:ss" (also with a
 * "T" or without seconds); entries whose date cannot be read go last, in their order.
 */
public final class NotificationComparator implements Comparator<JSONObject> {

    public static final NotificationComparator INSTANCE = new NotificationComparator();

    /**
     * The order of the patterns matters because parse accepts a prefix. The pattern with seconds
     * must come before the one without, which would read the same text and drop the seconds. A
     * missing created_on reads as "" and matches none of them.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "dd-MM-yyyy HH:mm:ss"};

    @Override
    public int compare(JSONObject a, JSONObject b) {
        Date first = parse(a.optString("created_on"));
        Date second = parse(b.optString("created_on"));
        if (first == null || second == null) {
            // A null date counts as larger, so it sorts after every parsed date. Two nulls compare
            // equal, so a stable sort such as Collections.sort keeps their order.
            return first == null ? (second == null ? 0 : 1) : -1;
        }
        return second.compareTo(first);
    }

    private static Date parse(String value) {
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                // Non-lenient parsing rejects out-of-range fields such as month 13 instead of
                // rolling them over. A pattern that does not fit the text therefore fails, and the
                // next one is tried.
                format.setLenient(false);
                return format.parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
