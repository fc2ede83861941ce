/*
 * Two outcomes for one field: an error message, or a validity flag.
 */
package app.callbacks;

/** A number input that NumberValidator reports to. */
public interface InputView {
    void showError(String message);

    void onNumberValid(boolean valid);
}
