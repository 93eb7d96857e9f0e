package com.welroro.ccb.func.util;

import java.util.Date;

/**
 * This class extends the <code>java.util.Date</code> class.<br>
 * <p><strong>The instances of this class is unmodifiable.</strong></p>
 * <p>The intention is to protect the instance from unintended modification (from a service method for example).</p>
 *
 */
public class UnmodifiableDate extends Date {
  /** The serial version ID of this class. */
  private static final long serialVersionUID = 1L;

  /**
   * Initializes this date.
   *
   * @param pTime                    the time.
   */
  public UnmodifiableDate(long pTime) {
    // The only way to set the time; every setter below throws, so the value is fixed after
    // construction.
    super(pTime);
  }

  /* (non-Javadoc)
   * @see java.util.Date#setTime(long)
   */
  @Override
  public void setTime(long pTime) {
    // Date's deprecated field setters are all blocked too, since each could change the instant.
    throw new UnsupportedOperationException();
  }

  /* (non-Javadoc)
   * @see java.util.Date#setYear(int)
   */
  @Override
  public void setYear(int pYear) {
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
