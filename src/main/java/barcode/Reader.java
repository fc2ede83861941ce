/*
 * Decoder contract: contents, image and raw hint map in, a Result out, or WriterException.
 */
package barcode;

import java.util.Map;

import common.Result;

public interface Reader {

  public Result decode(String contents, BinaryBitmap image, Map hints) throws WriterException;

}
