package com.garravan.kemro.kvs.teach.framework.model;

/**
 * A listener interface used by the KvtSelectionLabelModel.
 *
 */
public interface KvtSelectionLabelModelListener {
  /**
   * Replace a part of the text of the model.
   * 
   * @param text The string to insert.
   * @param start The start text position to replace.
   * @param end The end text position to replace.
   */
  public void replaceText(String text, int start, int end);
  
  /**
   * The assigned model text was changed.
   */
  public void textChanged();
}
