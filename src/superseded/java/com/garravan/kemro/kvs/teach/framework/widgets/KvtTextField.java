/*
 * Binds a KvtTextVisItem to a single-line text field and adds a password mode. In password mode
 * the display is masked, the value reported back is empty, and the encrypted keyboard is used for
 * input. setVisItem copies appearance, size, alignment and data; visItemChanged applies partial
 * updates chosen by event type; setModelValue writes input back into the vis item.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTextVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtTextFieldStd;

import java.awt.Color;
import java.awt.Component;

public class KvtTextField extends KvtTextFieldStd implements KvtVisItemControl {

  protected static final String EMPTY_STRING = "";

  protected KvtTextVisItem m_visItem;
  protected boolean isPasswordField = false;
  
  /**
   * In password mode any non-empty text, for example "abc", displays as the same fixed mask, so
   * its length is not shown; null or empty text displays empty.
   */
  public void setText(String text){
  	if (isPasswordField) {
  		if (text == null || text.length() == 0) {
  			super.setText("");	
  		} else {
  			super.setText("*******");
  		}
  	}
  	else {
  		super.setText(text);
  	}
  }	

  public KvtVisItem getVisItem() { return m_visItem; }


  public void setVisItem(KvtVisItem visItem) {
    if (visItem instanceof KvtTextVisItem) {
      m_visItem = (KvtTextVisItem)visItem;
      if (m_visItem.getFont() != null) {
        setFont(m_visItem.getFont());
      }
      // Set before the text is applied below, so password data is masked from the first display.
      isPasswordField = m_visItem.isPassword();
      setBackground(m_visItem.getBackgroundColor());
      setForeground(m_visItem.getForegroundColor());

      // The preferred size is applied only when at least one dimension is positive.
      if (0 < m_visItem.getPreferredWidth() || 0 < m_visItem.getPreferredHeight()) {
        setPreferredSize(m_visItem.getPreferredWidth(), m_visItem.getPreferredHeight());
      }

      setEnabled(m_visItem.isEnabled());
      setVisible(m_visItem.isVisible());

      setJustification(m_visItem.getAlignment());

      // Text rule: a String is shown as is, another non-null value via toString, and null as an
      // empty string.
      Object value = m_visItem.getData();
      setText((value instanceof String) ? (String)value : (value != null) ? value.toString() : EMPTY_STRING);

    } 
    else {
      // An unsupported vis item unbinds the field and clears its text.
      m_visItem = null;
      setText(EMPTY_STRING);
    }
    repaint();
  }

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
          setVisible(m_visItem.isVisible());
        } break;
      }
    }    		
    repaint();
  }


  /**
   * Acts only on a real change of visibility, then validates from the top-level ancestor so the
   * layout reflows.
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
	
  /**
   * Enabling restores the vis item's background colour when it has one, so a vis item must be
   * bound first.
   */
  public void setEnabled(boolean b){
    super.setEnabled(b);
    if(b){
      Color c = m_visItem.getBackgroundColor();
      if (c != null) {
        setBackground(c);
      }
    }
  }
  
  public boolean setModelValue( Object o ) {
    boolean boo = super.setModelValue(o );
    if(m_visItem!=null){
      m_visItem.setData(o );
    }
    return boo;
  }


  /**
   * In password mode the masked display is never reported as the value.
   */
  public Object getModelValue() {
    if (isPasswordField) {
      return EMPTY_STRING;
    } else {
      return getText();
    }
  }

  /**
   * The vis item's limit replaces the inherited one only when it is positive.
   */
  public int getMaxInput() {
    if (m_visItem != null && 0 < m_visItem.getMaxInput()) {
      return m_visItem.getMaxInput();
    }
    return super.getMaxInput();
  }

  public void free() {
  }
  
  protected void showKeyBoard() {
		if (isPasswordField) {
			KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
		} else {
			super.showKeyBoard();
		}  
  }
}
