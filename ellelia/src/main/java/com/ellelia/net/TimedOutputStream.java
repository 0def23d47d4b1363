package com.ellelia.net;

import java.io.ByteArrayOutputStream;

/**
 * An output stream that can be annotated with timing information about
 * when the first bytes and last bytes were sent during I/O operations.
 */
public class TimedOutputStream
  extends ByteArrayOutputStream
{
  /**
   * Indication that the timestamp is unset.
   */
  public static final long UNSET_TIME = -1;
  
  /**
   * Both stay UNSET_TIME (-1) until set. Writing to the stream does not record them; callers must
   * set them around their own I/O.
   */
  private long firstByteTime = UNSET_TIME;
  private long lastByteTime = UNSET_TIME;
  
  /**
   * Creates a new timed output stream instance.
   */
  public TimedOutputStream()
  {
    super();
  }
  
  /**
   * Creates a new timed output stream instance.
   *
   * @param size the initial size of the stream
   */
  public TimedOutputStream(int size)
  {
    super(size);
  }

  /**
   * Sets the time at which the first bytes were written to the stream.
   * 
   * @param firstByteTime the first byte time
   */
  public void setFirstByteTime(long firstByteTime)
  {
    this.firstByteTime = firstByteTime;
  }
  
  /**
   * Returns the time at which the first bytes were written to the stream.
   * 
   * @return the first byte time
   */
  public long getFirstByteTime()
  {
    return firstByteTime;
  }
  
  /**
   * Sets the time at which the last bytes were written to the stream.
   * 
   * @param lastByteTime the last byte time
   */
  public void setLastByteTime(long lastByteTime)
  {
    this.lastByteTime = lastByteTime;
  }
  
  /**
   * Returns the time at which the last bytes were written to the stream.
   * 
   * @return the last byte time
   */
  public long getLastByteTime()
  {
    return lastByteTime;
  }
}
