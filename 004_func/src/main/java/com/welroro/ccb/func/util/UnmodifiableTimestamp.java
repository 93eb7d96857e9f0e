package com.welroro.ccb.func.util;

import java.sql.Timestamp;

/**
 * This class extends the <code>java.sql.Timestamp</code> class.<br>
 * <p><strong>The instances of this class is unmodifiable.</strong></p>
 * <p>The intention is to protect the instance from unintended modification (from a service method for example).</p>
 *
 */
public class UnmodifiableTimestamp extends Timestamp {
  /** The serial version ID of this class. */
  private static final long serialVersionUID = 1L;

  /**
   * Initializes this timestamp.
   *
   * @param pTime                    the time.
   */
  public UnmodifiableTimestamp(long pTime) {
    // Nanos beyond the millisecond come only from this constructor, since setNanos is blocked.
    super(pTime);
  }

  /* (non-Javadoc)
   * @see java.sql.Timestamp#setTime(long)
   */
  @Override
  public void setTime(long pTime) {
    // Both the time and the nanos setters are blocked, because either changes the value.
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.sql.Timestamp#setNanos(int)
   */
  @Override
  public void setNanos(int pN) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setYear(int)
   */
  @Override
  public void setYear(int pYear) {
    // The inherited deprecated Date setters are blocked as well.
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setMonth(int)
   */
  @Override
  public void setMonth(int pMonth) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setDate(int)
   */
  @Override
  public void setDate(int pDate) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setHours(int)
   */
  @Override
  public void setHours(int pHours) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setMinutes(int)
   */
  @Override
  public void setMinutes(int pMinutes) {
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setSeconds(int)
   */
  @Override
  public void setSeconds(int pSeconds) {
    throw new UnsupportedOperationException();
  }

  
}
