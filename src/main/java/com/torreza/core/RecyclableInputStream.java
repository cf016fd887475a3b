/*
 * Pooled wrapper that forwards to another stream. IOExceptions from reads and skips are turned
 * into an end-of-stream or zero result, and the exception is stored for getException. obtain
 * reuses a pooled instance or creates one and points it at the given stream. recycle clears both
 * fields and queues the instance again, so it must not be used until obtained anew.
 */
package com.torreza.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class RecyclableInputStream extends InputStream {
  /**
   * Shared by all threads; every poll and offer locks on the queue itself.
   */
  private static final Queue<RecyclableInputStream> POOL = NetworkUtils.createQueue(0);

  private InputStream stream;
  private IOException exception;

  public static RecyclableInputStream obtain(InputStream other) {
    RecyclableInputStream result;
    synchronized (POOL) {
      result = POOL.poll();
    }
    if (result == null) {
      result = new RecyclableInputStream();
    }
    result.init(other);
    return result;
  }

  RecyclableInputStream() {
    // Do nothing.
  }

  void init(InputStream other) {
    stream = other;
  }

  @Override
  public int available() throws IOException {
    return stream.available();
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  @Override
  public void mark(int readLimit) {
    stream.mark(readLimit);
  }

  @Override
  public boolean markSupported() {
    return stream.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return stream.read(buffer);
    } catch (IOException e) {
      // After a failure -1 looks like end of stream, so callers must check getException to tell
      // the two apart.
      exception = e;
      return -1;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    try {
      return stream.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    stream.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return stream.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      // A failed skip reports 0 bytes skipped, and the exception is kept.
      return 0L;
    }
  }

  @Override
  public int read() {
    try {
      return stream.read();
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  public IOException getException() {
    return exception;
  }

  /**
   * The wrapped stream is not closed here; only the references are dropped before the instance is
   * pooled.
   */
  public void recycle() {
    exception = null;
    stream = null;
    synchronized(POOL) {
      POOL.offer(this);
    }
  }
}
