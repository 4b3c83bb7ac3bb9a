package org.evmetor.input;

import com.ralrorio.aerolister.core.FileUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * BoundedInputStream wraps a stream to signify 
 * that no more than a certain quantity may be read from it.
 * 
 */
public class BoundedInputStream extends InputStream {

  /**
   * Number of bytes consumed from the wrapped stream so far
   */
  private long position;

  /**
   * Is the stream closed
   */
  private boolean closed;

  /**
   * Maximum handled stream length
   */
  private long limit;

  /**
   * Wrapped stream
   */
  private InputStream wrapped;

  /**
   * Constructor which uses the limit as an integer.
   * See its counterpart for more detail.
   * 
   * @param in the wrapped stream
   * @param limit the limit
   */
  public BoundedInputStream(InputStream in, int limit) {
    // The int limit is widened to long. A negative limit makes every read return -1 at once.
    this(in, (long)limit);
  }

  /**
   * Constructor which uses the limit as a long.
   * Wraps the given stream and state the mandatory limit.
   * 
   * @param in the wrapped stream
   * @param limit the limit
   */
  public BoundedInputStream(InputStream in, long limit) {
    position = 0;
    closed = false;
    wrapped = null;
    wrapped = in;
    this.limit = limit;
  }

  @Override
  public void close() throws IOException {
    if (!closed) {
      try {
        FileUtils.closeQuietly(wrapped);
      } finally {
        closed = true;
      }
    }
  }

  @Override
  public int read() throws IOException {
    if (closed) {
      throw new IOException("Attempted read from closed stream.");
    }

    // Once the limit is reached this reports end of stream without touching the wrapped stream.
    if (position >= limit) {
      return -1;
    }
    position++;
    return wrapped.read();
  }

  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    if (closed) {
      throw new IOException("Attempted read from closed stream.");
    }

    if (position >= limit) {
      return -1;
    }

    // Clamp the request to what remains. With limit 10, position 8 and len 5, only 2 bytes are
    // requested. The cast is in range because the remainder is below len.
    if (position + len > limit) {
      len = (int) (limit - position);
    }

    int count = wrapped.read(b, off, len);
    position += count;
    return count;
  }

  @Override
  public int read(byte[] b) throws IOException {
    // Delegates so the same bound applies to whole-array reads.
    return read(b, 0, b.length);
  }

  @Override
  public long skip(long n) throws IOException {
    // Skipping is capped at what remains. With limit 10, position 4 and n 100, the wrapped stream
    // is asked to skip 6.
    long skipped = Math.min(n, limit - position);
    long count = wrapped.skip(skipped);
    if (count > 0) {
      position += count;
    }
    return count;
  }

}
