package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;

import java.awt.Color;
import java.awt.Font;

/**
 * Base class of the VisItems. It holds the display properties and access rules of an item.
 * 
 */
public class KvtVisItem {
  
  // ================================ CONSTANTS ======================= //
  final static public int NONE_ALIGNMENT = 32;
  /**
   * Has the same value 32 as NONE_ALIGNMENT, so getAlignment cannot tell the two apart. This is
   * also the default alignment.
   */
  final static public int LEFT_ALIGNMENT = 32;
  final static public int CENTER_ALIGNMENT = 34;
  final static public int RIGHT_ALIGNMENT = 33;
  
  // font and color members
  private Font m_defaultFont = KvConstants.DEFAULT_FONT;
  private Color m_backgroundColor;
  private Color m_foregroundColor;
  private int m_alignment = LEFT_ALIGNMENT;
  /**
   * Both stay -1 until setPreferredHeight or setPreferredWidth is called.
   */
  private int m_preferredHeight = -1;
  private int m_preferredWidth = -1;
  private Object key;
  private Object constraint = null;
  
  /**
   * Set additional parameters for the VisItem
   * 
   * @param params The additional parameters.
   */
  public void setParameters(String params) {
  }
  
  /**
   * Set the format of the VisItem
   * 
   * @param format The format of the VisItem.
   */
  public void setFormat(String format) {
  }
  
  /**
   * Get the visibility of the VisItem.
   */
  public boolean isVisible() {
    return m_visible;
  }
  
  /**
   * Set the visibility of the VisItem.
   */
  public void setVisible(boolean visible) {
    m_visible = visible;
  }
  
  /**
   * Get the assigned constraint.
   * 
   * @return The constraint.
   */
  public Object getConstraint() {
    return this.constraint;
  }
  
  /**
   * Sets the constraint.
   * 
   * @param constraint The constraint.
   */
  protected void setConstraint(Object constraint) {
    this.constraint = constraint;
  }
  
  /**
   * Sets the key.
   * 
   * @param key The key object.
   */
  public void setKey(Object key) {
    this.key = key;
  }
  
  /**
   * Get the assigned key.
   * 
   * @return The key.
   */
  public Object getKey() {
    return this.key;
  }
  
  /**
   * Get the mask item information associated with the VisItem.
   * 
   * @return The mask item.
   */
  public KvtXmlMaskFactory.MaskItem getMaskItem() {
    // Resolved by the controller on every call; nothing is cached in the item.
    return getController().getMaskItem(this);
  }
  
  protected KvtControllerInterface m_controller = null;
  protected boolean m_bEnabled = true;
  protected boolean m_bPassword = false;
  protected boolean m_visible = true;
  protected boolean m_WriteAccessRequired = true;
  protected boolean m_ControlAccessRequired = false;
  protected int m_userLevel;
  protected int[] m_opModes;
  
  // ================================ METHODS ===================================
  public KvtVisItem(KvtControllerInterface controller) {
    m_controller = controller;
  }
  
  /**
   * Sets the background color.
   * 
   * @param backgroundColor
   */
  public void setBackgroundColor(Color backgroundColor) {
    m_backgroundColor = backgroundColor;
  }
  
  /**
   * Get the background color.
   * 
   * @return The background color.
   */
  public Color getBackgroundColor() {
    return m_backgroundColor;
  }
  
  /* 	
   * 	Get the controller of this VisItem
   * 	@return KvtControllerInterface
   */
  public KvtControllerInterface getController() {
    return m_controller;
  }
  
  /**	
   *	Set the foreground color of the VisItem
   *	@param c The color
   */
  public void setForegroundColor(Color c) {
    m_foregroundColor = c;
  }
  
  /* 	
   * 	Get the foreground color.
   * 	@return Color
   */
  public Color getForegroundColor() {
    return m_foregroundColor;
  }
  
  /* 	
   * 	Set the alignment
   * 	@param alignment
   */
  public void setAlignment(int alignment) {
    m_alignment = alignment;
  }
  
  /* 	
   * 	Get the alignment
   * 	@return int
   */
  public int getAlignment() {
    return m_alignment;
  }
  
  /* 	
   * 	Get the default font for this VisItem. If the Font was not set 
   * 	this method will return the default value from 
   * 	the KvConstants class.
   * 	@return Font
   */
  public Font getFont() {
    return m_defaultFont;
  }
  
  public void setFont(Font font) {
    m_defaultFont = font;
  }
  
  /* 	
   * 	Get the preferred height.
   * 	@return int
   */
  public int getPreferredHeight() {
    return m_preferredHeight;
  }
  
  /* 	
   * 	Set the preferred height
   */
  public void setPreferredHeight(int height) {
    m_preferredHeight = height;
  }
  
  /**
   * Sets the preferred width of the VisItem ($C_SIZE).
   * 
   * @param width
   */
  public void setPreferredWidth(int width) {
    m_preferredWidth = width;
  }
  
  /**	
   *	Get the preferred width
   *	@return int
   */
  public int getPreferredWidth() {
    return m_preferredWidth;
  }
  
  /**	
   *	Get the data of this VisItem for this method the controller of the VisItem 
   *	is evaluated.
   *	@return Object 
   */
  public Object getData() {
    return m_controller.getData(this);
  }
  
  /** 
   * 	Set the data this VisItem. This method uses the controller assigned to this visItem.
   * 
   * @param value	 The value to set.
   */
  public void setData(Object value) {
    boolean grabbed = false;
    // Items that do not require write access still need it to write. If the system has none, it is
    // requested for this one write only.
    if (!m_WriteAccessRequired && !KvtSystem.hasWriteAccess()) {
      try {
        // If the request throws, grabbed stays false and the value is still passed to the
        // controller.
        grabbed = KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
      }
      catch (Exception e) {
      }
    }
    try {
      m_controller.setData(this, value);
    }
    finally {
      // Released only when this call obtained it, so write access held before the call is left
      // unchanged.
      if (grabbed) {
        try {
          KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
        }
        catch (Exception e) {
        }
      }
    }
    
    // open the mask menu after changing the model value
    if (KvtSystem.SMART_MENU_OPEN && !(getController() instanceof KvtAbstractXmlDialogController)
        && openMenuOnAction()) {
      // The menu opens only after the value has been written, only with SMART_MENU_OPEN set, never
      // for dialog controllers, and only when a subclass returns true from openMenuOnAction.
      KvtMainTeachView.getMainTeachViewInstance().openMaskMenu();
    }
  }

  /**
   * Hook for subclasses; the base item never opens the menu.
   */
  protected boolean openMenuOnAction(){
    // default is not to open the menu on an action
    return false;
  }
  
  /**
   * Get the enabling state, considering access rights, user level and operation modes.
   */
  public boolean isEnabled() {
    
    // The checks run in order, and any failed check disables the item regardless of m_bEnabled.
    if (m_WriteAccessRequired && !KvtSystem.hasWriteAccess()) {
      return false;
    }
    if (m_ControlAccessRequired) {
      // When control rights are enabled the item needs them; otherwise write access stands in for
      // control rights.
      if (KvtControlPermission.controlRightsEnabled()) {
        if (!KvtControlPermission.hasControlRights()) return false;
      } else {
        if (!KvtSystem.hasWriteAccess()) return false;
      }
    }
    // m_userLevel defaults to 0, so without setUserLevel the item only needs a user level of at
    // least 0.
    boolean bEnabled = m_bEnabled && (m_userLevel <= KvtSystem.getUserLevel());
    // Operation modes are checked only after the other tests pass. The item is then enabled when
    // checkOpModes returns false.
    if (bEnabled && m_opModes != null) return !KvtSystem.checkOpModes(m_opModes);
    return bEnabled;
  }
  
  /**
   * Sets the enabling property of this VisItem ($C_ENABLED).
   * 
   * @param b	Set to true if you want the VisItem to be enabled, otherwise false.
   */
  public void setEnabled(boolean b) {
    m_bEnabled = b;
  }
  
  /**
   * Sets the password property of this VisItem ($C_PASSWORD).
   * 
   * @param b	Set to true if you want the VisItem to store a password, otherwise false.
   */
  public void setPassword(boolean b) {
    m_bPassword = b;
  }
  
  /**
   * Returns the current password propererty.
   * 
   * @return	True if the assigned value is displayed as password, otherwise false.
   */
  public boolean isPassword() {
    return m_bPassword;
  }
  
  public void setWriteAccessRequired(boolean b) {
    m_WriteAccessRequired = b;
  }
  
  public void setControlAccessRequired(boolean b) {
    m_ControlAccessRequired = b;
  }
  
  /**
   * Sets the operating modes that are checked when evaluating the enabling state of this item.
   * 
   * @param modes The modes to set.
   */
  public void setOperationModes(int[] modes) {
    this.m_opModes = modes;
  }
  
  /**
   * Sets the userlevel for the VisItem to become enabled.
   * 
   * @param level The level to set.
   */
  public void setUserLevel(int level) {
    m_userLevel = level;
  }
}
