/*
 * Carries the row range of a changed list selection and whether it is still adjusting, for
 * delivery to KvListSelectionListenerInterface.valueChanged; the AWT event that caused it is
 * attached when one is known.
 */
package com.garravan.kemro.kv.widgets.list;

import java.awt.AWTEvent;
import java.util.EventObject;

public class KvListSelectionEvent extends EventObject {
  private int firstIndex;
  private int lastIndex;
  private boolean isAdjusting;
  /**
   * Stays null when the four-argument constructor is used, so getAWTEvent may return null.
   */
  private AWTEvent awtevent = null;

  public AWTEvent getAWTEvent() {
    return awtevent;
  }

  public KvListSelectionEvent(Object source, int firstIndex, int lastIndex,
                              boolean isAdjusting, AWTEvent awtevent) {
    this(source, firstIndex, lastIndex, isAdjusting);
    this.awtevent = awtevent;
  }

  public KvListSelectionEvent(Object source, int firstIndex, int lastIndex,
                              boolean isAdjusting) {
    super(source);
    this.firstIndex = firstIndex;
    this.lastIndex = lastIndex;
    this.isAdjusting = isAdjusting;
  }

  public int getFirstIndex() {
    return firstIndex;
  }

  public int getLastIndex() {
    return lastIndex;
  }

  public boolean getValueIsAdjusting() {
    return isAdjusting;
  }

  public String toString() {
    String beg = " source=" + getSource() + " firstIndex= " + firstIndex;
    String end = " lastIndex= " + lastIndex + " isAdjusting= " + isAdjusting
            + " ";
    String paramString = beg + end;

    return getClass().getName() + "[" + paramString + "]";
  }
}
