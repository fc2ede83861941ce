/*
 * Abstract checked-exception base whose final fillInStackTrace skips stack capture, plus a shared
 * empty trace array for subclasses.
 */
package barcode;

public abstract class ReaderException extends Exception {
  public static final boolean IS_TEST_ENV = System.getProperty("surefire.test.class.path") != null;
  public static final StackTraceElement[] NO_STACK_TRACE = new StackTraceElement[0];
  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }

}
