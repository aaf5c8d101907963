// Stand-in for com.garravan.os.com.EnumString of the Windows COM bridge, a host that can't run
// here: a COM string enumerator (IEnumString) over the strings it was given.
package com.garravan.os.com;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class EnumString implements Enumeration {
  private String [] m_strings;
  private int m_next;

  public EnumString(String [] strings) {
    m_strings = strings;
  }

  public boolean hasMoreElements() {
    return m_strings != null && m_next < m_strings.length;
  }

  public Object nextElement() {
    if (!hasMoreElements())
      throw new NoSuchElementException();
    return m_strings[m_next++];
  }

  /** Releases the enumerator; it then has no more elements. */
  public void destroyObject() {
    m_strings = null;
  }
}
