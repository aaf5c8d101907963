/*
 * List layout description storing child layouts at explicit indices, with gaps and insets parsed
 * by the base class.
 */
package com.garravan.kemro.kvs.teach.framework.model;

import java.util.Vector;

public class KvtLayoutTypeList extends KvtLayoutType
{
  private Vector m_children = new Vector(11);
	
  public KvtLayoutTypeList(String insets)
  {
	super(insets);
  }
  
  public void addLayoutElement(int index, KvtLayoutType inLayoutType)
  {
	// Setting index 3 first leaves slots 0-2 null and makes getElementCount return 4.
	if (m_children.size() <= index) {
	  m_children.setSize(index + 1);
	}
	m_children.setElementAt(inLayoutType, index);
  }
  
  public KvtLayoutType getLayoutElement(int index)
  {
	if (0 <= index && index < m_children.size()) {
	  return (KvtLayoutType)m_children.elementAt(index);
	}
	else {
	  return null;
	}
  }
  
  public int getElementCount()
  {
	return m_children.size();
  }
}
