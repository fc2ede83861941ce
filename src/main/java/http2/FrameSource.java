/*
 * Closeable frame input contract with an empty nested Handler type.
 */
package http2;

import java.io.Closeable;

public interface FrameSource extends Closeable {
  interface Handler {
  }
}
