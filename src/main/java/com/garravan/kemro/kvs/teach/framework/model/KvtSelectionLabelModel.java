package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;

import java.util.Vector;

/** 
 * This class is used by a KvtSelectionLabelVisItem. It provides support for holding the text
 * of a label. In addition the KvtSelectionLabelModel is able to hold a reference to the associated 
 * keyboard model that holds the data for KvtSelectionLabel keyboard actions. 
 *
 */
public class KvtSelectionLabelModel {
  /**
   * Created lazily on the first add, so a model without listeners has no Vector and every access
   * checks for null first.
   */
  private Vector m_listener;
  private KvAlfanumKeyboardModelInterface m_keyboardDataSupply;
  // the text of the label
  String m_text;
  
  /**
   *  Enables the setting of the label text.
   * 
   * @param text The label text.
   */
  public void setText(String text) {
    // The text is stored before firing, so listeners that read getText() in textChanged see the
    // new value. The event fires even when the text is unchanged.
    m_text = text;
    fireTextChanged();
  }
  
  /**
   * Enables the setting of the associated keyboard data model.
   * 
   * @param kbd The keyboard data model instance.
   */
  public void setKeyboardDataSupply(KvAlfanumKeyboardModelInterface kbd) {
    m_keyboardDataSupply = kbd;
  }
  
  /**
   * 
   * Get the referenced keyboard data model.
   * @return The keyboard data model instance or null.
   */
  public KvAlfanumKeyboardModelInterface getKeyboardDataSupply() {
    return m_keyboardDataSupply;
  }
  
  /**
   * Get the assigned model text.
   * 
   * @return The model text.
   */
  public String getText() {
    return m_text;
  }
  
  /**
   * Add a KvtSelectionLabelModelListener. This method is not synchronized.
   * 
   * @param l The KvtSelectionLabelModelListener.
   */
  public void addSelectionLabelModelListener(KvtSelectionLabelModelListener l) {
    if (m_listener == null) {
      m_listener = new Vector(2);
    }
    // Duplicate registrations are ignored, so each listener is notified once per event.
    if (!m_listener.contains(l)) {
      m_listener.addElement(l);
    }
  }
  
  /**
   * Remove a KvtSelectionLabelModelListener. This method is not synchronized.
   * 
   * @param l The KvtSelectionLabelModelListener.
   */
  public void removeSelectionLabelModelListener(KvtSelectionLabelModelListener l) {
    if (m_listener != null) {
      m_listener.removeElement(l);
    }
  }
  
  /**
   * Fire a text changed event to all registered listener. This method is not synchronized.
   */
  public void fireTextChanged() {
    if (m_listener != null) {
      for (int i = 0; i < m_listener.size(); i++) {
        ((KvtSelectionLabelModelListener) m_listener.elementAt(i)).textChanged();
      }
    }
  }
  
  /**
   * Fire replace text event. This method is not synchronized.
   * 
   * @param text The string to insert.
   * @param start The start text position to replace.
   * @param end The end text position to replace.
   */
  public void fireReplaceText(String text, int start, int end) {
    // Only forwards the range to the listeners; m_text itself is not changed here.
    if (m_listener != null) {
      for (int i = 0; i < m_listener.size(); i++) {
        ((KvtSelectionLabelModelListener) m_listener.elementAt(i)).replaceText(text, start, end);
      }
    }
  }
}
