/*
 * Leaf layout wrapping one vis item; passing null to the base leaves gaps and insets at 0.
 */
package com.garravan.kemro.kvs.teach.framework.model;

public class KvtLayoutTypeVisItem extends KvtLayoutType
{
  private KvtVisItem m_visItem;

  public KvtLayoutTypeVisItem(KvtVisItem inVisItem)
  {
	super((String)null);
	m_visItem = inVisItem;
  }
  
  public KvtVisItem getVisItem()
  {
	return m_visItem;
  }
}
