package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.awt.Color;

/**
 * This VisItem contains a String. A label can be displayed with
 * dedicated selection colors.
 * 
 */
public class KvtSelectionLabelVisItem extends KvtTextVisItem {
  // color members
  Color m_selectionBackgroundColor = KvConstants.COL_BG_SELECTED;
  /**
   * Each new item starts with the framework's selected colors until the setters change them.
   */
  Color m_selectionForegroundColor = KvConstants.COL_FONT_SELECTED;
  
  /**
   * Three distinct Integer action values (1, 2, 3) shared by all instances.
   */
  static public Object MOVE_RIGHT = new Integer(1);
  static public Object MOVE_LEFT = new Integer(2);
  static public Object TOGGLE = new Integer(3);
  
  /**
   * Generate a KvtSelectionLabelVisItem
   * 
   * @param controller The assigned controller
   */
  public KvtSelectionLabelVisItem(KvtControllerInterface controller) {
    super(controller);
  }
  
  /**
   * Get the selection background color.
   * 
   * @return The color.
   */
  public Color getSelectionBackgroundColor() {
    return m_selectionBackgroundColor;
  }
  
  /**
   * Set the selection background color.
   * 
   * @param c The color.
   */
  public void setSelectionBackgroundColor(Color c) {
    m_selectionBackgroundColor = c;
  }
  
  /**
   * Get the selection foreground color.
   * 
   * @return The color.
   */
  public Color getSelectionForegroundColor() {
    return m_selectionForegroundColor;
  }
  
  /**
   * Set the selection foreground color.
   * 
   * @param c The color.
   */
  public void setSelectionForegroundColor(Color c) {
    m_selectionForegroundColor = c;
  }
  
  /**
    *	Get the model of this item
    *	@return KvtSelectionLabelModel
    */
  public Object getModel() {
    // The model is looked up in the controller on every call and is not held by the item, so the
    // controller decides which object is returned.
    return m_controller.getDataModel(this);
  }
}
