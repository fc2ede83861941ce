/*
 * Both methods carry the request code, so one listener can serve several requests.
 */
package app.callbacks;

/** Receives the reply of an ApiRequest: the whole reply on success, else the request code, message and error code. */
public interface ResponseListener {
    void onResponse(int requestCode, Object response);

    void onError(int requestCode, String message, int errorCode);
}
