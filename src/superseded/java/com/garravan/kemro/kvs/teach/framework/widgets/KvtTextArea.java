/*
 * Binds a KvtTextAreaVisItem to a text-area widget. setVisItem copies the item's font, colours,
 * enabled state, text and preferred size; visItemChanged applies partial updates chosen by event
 * type; setModelValue writes user input back into the vis item's data. Each visibility change, and
 * each call to visItemChanged, validates the top-level ancestor so the layout reflows.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextAreaVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextAreaStd;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

public class KvtTextArea extends KvtTextAreaStd implements KvtVisItemControl, KvtScrollable{
	
  private static final String EMPTY_STRING = "";

  private KvtTextAreaVisItem m_visItem;
	
  public KvtTextArea(boolean wordWrap) {
    super(wordWrap);
  }

  public KvtVisItem getVisItem() { return m_visItem; }

  public Dimension getPreferredSize() {
    Dimension d;
    d = super.getPreferredSize();
    d.height = Math.max(KvConstants.TAB_ITEM_MIN_H, d.height);
    return d;
  }

  /**
   * Acts only on a real change of visibility, then validates from the top-level ancestor down.
   */
  public void setVisible(boolean visible) {
    if ( (isVisible() && !visible) || (!isVisible() && visible) ) {
      super.setVisible(visible);
			
      Component c = this;
      while (c.getParent() != null) {
        c = c.getParent();
      }
      invalidate();
      c.validate();
    }
  }


  public void setVisItem(KvtVisItem visItem) {
    if (visItem instanceof KvtTextAreaVisItem) {
      m_visItem = (KvtTextAreaVisItem)visItem;
			
      setVisible(visItem.isVisible());

      if (m_visItem.getFont() != null) {
	  	setFont(m_visItem.getFont());
      }
      setBackground(m_visItem.getBackgroundColor());
      setForeground(m_visItem.getForegroundColor());
      setEnabled(m_visItem.isEnabled());

 		// Text rule: a String is shown as is, another non-null value via toString, and null as an
 		// empty string.
 		Object value = m_visItem.getData();
        setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);

        setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());

      invalidate();
      repaint();

      // Editability follows the enabled flag.
      setEditable(m_visItem.isEnabled());
      setVisible(m_visItem.isVisible());

      // Revalidates the container two levels above the scroll panel, stopping quietly wherever a
      // parent is missing.
      Container c = getScrollPanel();
      if (c != null) {
        c = c.getParent();
        if (c != null) {
          c = c.getParent();
          if (c != null) {
            c.invalidate();
            c.validate();
            c.repaint();
          }
        }
      }
    } 
    else {
      m_visItem = null;
      KvtLogger.debug(this, "setVisItem(...), unsupported visItem");
    }
  }
	
  private void forceRecalc() {
    Component c = this;
    while (c.getParent() != null) {
      c = c.getParent();
    }

    invalidate();
    c.validate();
  }
	
  /**
   * Type 0 rebuilds everything, type 1 refreshes only the text, and type 4 syncs enabled, editable
   * and visible. Layout is recalculated and the widget repainted for every event.
   */
  public void visItemChanged(KvtChangedEvent ev) {
    if (m_visItem != null) {
      switch (ev.getEventType()) {
        case 0: {
          setVisItem(m_visItem);
        } break;
        case 1: {
          Object value = m_visItem.getData();
          setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);
        } break;
        case 4: {
          setEnabled(m_visItem.isEnabled());
          setEditable(m_visItem.isEnabled());
          setVisible(m_visItem.isVisible());
        } break;
      }
    }
    forceRecalc();	
    repaint();
  }

  public void free() {
  }
	
  /**
   * The superclass result is returned unchanged; the vis item receives the value only when one is
   * bound.
   */
  public boolean setModelValue( Object o ) {
    boolean boo = super.setModelValue(o);
    if(m_visItem!=null){
      m_visItem.setData(o);
    }
    return boo;
  }
	
  /**
   * Enabling restores the vis item's background colour when it has one, so a vis item must be
   * bound first.
   */
  public void setEnabled(boolean enable){
    super.setEnabled(enable);
    if(enable){
      Color c = m_visItem.getBackgroundColor();
      if (c != null) {
        setBackground(c);
      }
    }
  }
}
