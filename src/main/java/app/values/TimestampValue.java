/*
 * Pairs a value with a mutable timestamp, and the no-argument form marks an empty entry with
 * Long.MIN_VALUE.
 */
package app.values;

import java.util.Objects;

public final class TimestampValue {

    public final Object value;

    public long timestamp;

    public TimestampValue(r7.c_2 value) {
        // A null value is rejected when the object is built.
        Objects.requireNonNull(value, "null reference");
        this.value = value;
    }

    public TimestampValue() {
        this.value = "";
        this.timestamp = Long.MIN_VALUE;
    }
}
