/*
 * One shared instance, given an empty stack trace once at class load.
 */
package barcode;

public final class NotFoundException extends ReaderException {

  public static final NotFoundException INSTANCE = new NotFoundException();

  static {
    INSTANCE.setStackTrace(ReaderException.NO_STACK_TRACE);
  }

}
