/*
 * An immutable pair of a request code and its reply, passed as one value from a view model to its
 * screen.
 */
package events;

/** A reply handed from a view model to its screen: the request's code and the reply itself. */
public final class ResponseData {
    public final int status;
    public final Object data;

    public ResponseData(int status, Object data) {
        this.status = status;
        this.data = data;
    }
}
