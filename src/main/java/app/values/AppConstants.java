/*
 * Shared sentinel values, both built around Long.MIN_VALUE.
 */
package app.values;

import n5.t_2;

public final class AppConstants {

    public static final TimestampValue EMPTY = new TimestampValue();

    public static final t_2 UNSET = new t_2(Long.MIN_VALUE);
}
