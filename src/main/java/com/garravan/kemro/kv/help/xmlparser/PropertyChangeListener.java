/*
 * Callback interface that receives a property name together with its old and new values.
 */
package com.garravan.kemro.kv.help.xmlparser;

public interface PropertyChangeListener {
  
  void propertyChanged(Object propertyName, Object oldValue, Object newValue);

}
