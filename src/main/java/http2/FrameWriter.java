/*
 * Contract for emitting HTTP/2 frames such as SETTINGS and its ack, HEADERS, DATA, RST_STREAM,
 * PING and WINDOW_UPDATE, plus flush and close; windowUpdate and pushData declare no IOException,
 * unlike the other writes.
 */
package http2;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import protocol.Settings;

import io.TextBuffer;

public interface FrameWriter extends Closeable {
	void ackSettings() throws IOException;
	void rstStream(int streamId, ErrorCode errorCode) throws IOException;
	void headers(boolean outFinished, int streamId, List headerBlock) throws IOException;
	void settings(Settings settings) throws IOException;
	void data(boolean outFinished, int streamId, TextBuffer source, int byteCount) throws IOException;
	int maxDataLength();
	void goAway(Settings frame) throws IOException;
	void ping(boolean ack, int payload1, int payload2) throws IOException;
	void windowUpdate(int streamId, long windowSizeIncrement);
	void flush() throws IOException;
	void pushData(ErrorCode errorCode, byte[] debugData);
}
