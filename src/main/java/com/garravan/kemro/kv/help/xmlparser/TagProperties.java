package com.garravan.kemro.kv.help.xmlparser;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The values the tags of one parse collect, by name; tags that change a value later report the
 * change to the registered listeners.
 */
public class TagProperties extends Hashtable {

  private Vector listeners = new Vector();

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    listeners.addElement(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    listeners.removeElement(listener);
  }

  /**
   * Tells the listeners that a tag changed a property. The tag stores the new value before, so
   * the old value is no longer known and is passed as null.
   *
   * @param source the tag that changed the property
   */
  public void firePropertyChanged(Object source, Object propertyName, Object newValue) {
    for (int i = 0; i < listeners.size(); i++) {
      ((PropertyChangeListener) listeners.elementAt(i)).propertyChanged(propertyName, null, newValue);
    }
  }
}
