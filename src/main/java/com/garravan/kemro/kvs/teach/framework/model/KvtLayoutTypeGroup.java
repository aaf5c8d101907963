/*
 * Group layout description that pairs one nested child layout with the vis item shown as the
 * group. It also carries flags for the border and the header, and both flags are on by default. It
 * holds a single child layout rather than a list.
 */
package com.garravan.kemro.kvs.teach.framework.model;

public class KvtLayoutTypeGroup extends KvtLayoutType {
	private KvtLayoutType m_childLayout;
	private KvtVisItem m_visItem;
  private boolean m_borderEnabled = true;
  private boolean m_showHeader = true;
  
  public boolean showHeader() {
    return m_showHeader;
  }

  public void setShowHeader(boolean showHeader) {
    m_showHeader = showHeader;
  }

  /**
	 * Returns the borderEnabled
	 * @return boolean
	 */
	public boolean getBorderEnabled() {
		return m_borderEnabled;
	}

	/**
	 * Sets the borderEnabled
	 * @param borderEnabled The borderEnabled to set
	 */
	public void setBorderEnabled(boolean borderEnabled) {
		m_borderEnabled = borderEnabled;
	}

public KvtLayoutTypeGroup(String gaps) {
	super(gaps);
}

/**
 * Replaces any earlier child layout.
 */
public void setChildLayout(KvtLayoutType childLayout) {
	m_childLayout = childLayout;
}

/**
 * @return com.garravan.kemro.kvs.teach.framework.model.KvtLayoutType
 */
public KvtLayoutType getChildLayout() {
	return m_childLayout;
}

public void setGroupVisItem(KvtVisItem inVisItem) {
	m_visItem = inVisItem;
}

/**
 * @return com.garravan.kemro.kvs.teach.framework.model.KvtVisItem
 */
public KvtVisItem getGroupVisItem() {
	return m_visItem;
}
}
