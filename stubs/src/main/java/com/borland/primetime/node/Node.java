// Stand-in for com.borland.primetime.node.Node of the JBuilder IDE, which no registry serves: a
// node of the IDE's project tree, with properties by group and name.
package com.borland.primetime.node;

import java.util.Hashtable;

public class Node {
  protected final Hashtable m_properties = new Hashtable();

  public String getProperty(String group, String name, String dEfault) {
    String value = (String) m_properties.get(group + "." + name);
    return value != null ? value : dEfault;
  }

  /** Sets the property; a null value removes it. */
  public void setProperty(String group, String name, String value) {
    if (value == null)
      m_properties.remove(group + "." + name);
    else
      m_properties.put(group + "." + name, value);
  }
}
