// Stand-in for com.sun.xml.tree.SimpleElementFactory of Sun's Java XML library, which no registry
// serves: makes the ElementNode of a tag, of the class mapped to the tag, else a plain ElementNode.
package com.sun.xml.tree;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class SimpleElementFactory {
  private final Hashtable m_classNames = new Hashtable();
  private ClassLoader m_loader;

  /** Maps each tag (key) of the dictionary to the class (value) loaded through loader. */
  public void addMapping(Dictionary dict, ClassLoader loader) {
    for (Enumeration e = dict.keys(); e.hasMoreElements(); ) {
      Object tag = e.nextElement();
      m_classNames.put(tag, dict.get(tag));
    }
    m_loader = loader;
  }

  public ElementNode createElementEx(String tag) {
    String className = (String) m_classNames.get(tag);
    if (className == null)
      return new ElementNode();
    try {
      Class clazz = m_loader != null ? m_loader.loadClass(className) : Class.forName(className);
      return (ElementNode) clazz.newInstance();
    } catch (Exception e) {
      throw new IllegalArgumentException("Can't make element <" + tag + "> of class " + className + ": " + e);
    }
  }
}
