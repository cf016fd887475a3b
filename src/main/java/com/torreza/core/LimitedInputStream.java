/*
 * Wraps a stream that is expected to deliver exactly limit bytes. It counts the bytes read and
 * throws IOException when end of stream arrives before limit bytes have come through.
 */
package com.torreza.core;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends FilterInputStream {
  private final long limit;

  private int bytesRead;

  public static InputStream wrap(InputStream in, long limit) {
    return new LimitedInputStream(in, limit);
  }

  private LimitedInputStream(InputStream in, long limit) {
    super(in);
    this.limit = limit;
  }

  @Override
  public synchronized int available() throws IOException {
    // Reports whichever is larger, the bytes still expected or the wrapped stream's count; e.g.
    // limit 100, 40 read, wrapped 10 gives 60.
    return (int) Math.max(limit - bytesRead, in.available());
  }

  @Override
  public synchronized int read() throws IOException {
    int value = super.read();
    // One byte is counted, and end of stream passes -1 so countBytes can check for a short stream.
    countBytes(value >= 0 ? 1 : -1);
    return value;
  }

  @Override
  public int read(byte[] buffer) throws IOException {
    return read(buffer, 0 /*byteOffset*/, buffer.length /*byteCount*/);
  }

  @Override
  public synchronized int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
    int read = super.read(buffer, byteOffset, byteCount);
    return countBytes(read);
  }

  /**
   * Example: limit 100 with 60 read and then -1 throws IOException naming expected 100 and read
   * 60.
   */
  private int countBytes(int read) throws IOException {
    if (read >= 0) {
      bytesRead += read;
    } else if (limit - bytesRead > 0) {
      throw new IOException("Failed to read all expected data"
          + ", expected: " + limit
          + ", but read: " + bytesRead);
    }
    return read;
  }
}
