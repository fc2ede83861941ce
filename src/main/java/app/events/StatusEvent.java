/*
 * An immutable value object; the three final fields are set once in the constructor and read
 * directly by the screen that receives it.
 */
package app.events;

/** A failure or notice that a view model posts to its screen: request type, message and error code. */
public class StatusEvent {
    public final int type;
    public final String message;
    public final int code;

    public StatusEvent(int type, String message, int code) {
        this.type = type;
        this.message = message;
        this.code = code;
    }
}
