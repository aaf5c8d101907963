package com.garravan.kemro.kv.util;

import java.io.File;

/**
 * Base class for KvFileList filter item
 */
public class KvFilterItem {
  protected String m_description;

  public KvFilterItem(String description) {
    m_description = description;
  }

  /**
     * sets the description of this filter in the list
     * @param description description
     */
  public void setDescription(String description) {
    m_description = description;
  }

  /**
     * gets the description
     * @return description
     */
  public String getDescription() {
    return m_description;
  }

  /**
   * returns if the given file and the filter apply for each other
   */
  public boolean isValid(File file) {
    // The base filter accepts every file. Subclasses narrow this.
    return true;
  }

  public String toString() {
    return this.getDescription();
  }

  /**
   * Equality and hash depend only on the description, which must not be null. equals reads the
   * other item's toString(), so a subclass overriding toString changes equality.
   */
  public int hashCode() {
    return m_description.hashCode();
  }

  /**
   *
   * @param obj Object
   * @return true if Object is equal to this
   */
  public boolean equals(Object obj) {
    boolean ret = false;

    if (this == obj) {
      ret = true;
    } else {
      if (obj instanceof KvFilterItem) {
        ret = this.m_description.
                equals(((KvFilterItem) obj).toString());
      } else {
        ret = super.equals(obj);
      }
    }
    return ret;
  }
}
