/*
 * A single menu or button command bound to a KvtCommandModel. It resolves its display text from an
 * explicit text or a translation lookup. Whether it can be used depends on its own flags, its
 * parent chain, the model, the current user level, write access and op modes. It runs itself
 * through the model's controller. The model changes its state through the protected setters,
 * finding items by key, and notifies listeners. KvtCommandMenu sets the parent links, and clone
 * copies the fields so copies of the model can be rebuilt.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;

import java.awt.Image;
import java.util.Vector;

/**
 * A command that is shown by a menu or button
 */
@SuppressWarnings("deprecation")
public class KvtCommandItem implements Cloneable {
  protected KvtCommandModel m_commandModel;

  protected KvtCommandItem m_parent;

  protected boolean m_bEnabled = true;

  protected boolean m_bWriteAccessRequired = true;

  protected boolean m_bIsOkButton = false;

  protected boolean m_bIsCancelButton = false;
  
  protected boolean m_isVisible = true;
  
  public void setVisible(boolean isVisible) {
    m_isVisible = isVisible;
  }
    
  /**
   * A hidden model hides every item, whatever the item's own flag says.
   */
  public boolean isVisible() {
    if (!m_commandModel.isVisible()){
      return false;
    }
    return m_isVisible;
  }
  
  protected boolean m_isToggleButton = false;
  
  /**
   * True only for a toggle item that is currently the model's active toggle item, so a toggle item
   * reports itself as toggled only after executeCommand has made it active.
   */
  public boolean isToggleButton() {
    return m_isToggleButton &&
    		this.equals(m_commandModel.getActiveToggleMenu()); 
  }
  
  protected String m_resourceKey;

  protected String m_alternativeResourceFile;
  
  protected String m_textPropertiesFile;

  protected KvtXmlTranslationInterface m_translator;
  
  protected String m_commandName;

  protected Image m_icon;

  protected int m_userLevel;

  protected boolean m_bChecked;

  protected boolean m_bCheckable;

  /**
   * Op modes in which the command is disabled; null means no op-mode check at all.
   */
  protected int[] m_opModes;

  /**
   * Explicit text from setText; while non-null it overrides every translation lookup in getText.
   */
  private String m_text;

  protected void setTranslator(KvtXmlTranslationInterface kvtTranslater) {
    this.m_translator = kvtTranslater;
    
  }
  /**
   * clone creates instances through getClass().newInstance(), so this class and each subclass need
   * a public no-argument constructor.
   */
  public KvtCommandItem() {
    // Only for cloning!!!
  }

  public KvtCommandItem(KvtCommandModel commandModel,
		  				String textPropertiesFile, 
		  				String commandName, 
		  				Image icon,
                        int userLevel) {
    m_commandModel = commandModel;
    m_commandName = commandName;
    m_textPropertiesFile = textPropertiesFile;
    m_icon = icon;
    m_userLevel = userLevel;
  }

  protected void setOpModes(int[] opModes) {
    m_opModes = opModes;
  }

  /**
   * Resolution order: a hidden item gives empty text. Then comes the explicit text, then the
   * translator and KvtTranslation lookups in the alternative resource file if one is set, else in
   * the text properties file. A blank key or blank file name gives empty text.
   */
  public String getText() {
    if (!isVisible()) {
      return "";
    }
    if (m_text != null) {
      return m_text;
    }
    if (getResourceKey() == null || getResourceKey().trim().equals("")) {
      return "";
    }
    String translationFile = getAlternativeResourceFile();
    if (translationFile == null) {
      translationFile = m_textPropertiesFile;
    }
    if (translationFile == null || translationFile.trim().equals("")) {
      return "";
    }
    if (m_translator != null && m_translator.getTextString(translationFile, getResourceKey()) != null){
      return m_translator.getTextString(translationFile, getResourceKey()).toString();
    }
    if (KvtTranslation.hasTranslationText(translationFile, getResourceKey())) {
      return KvtTranslation.getTranslationTextFrom(translationFile, getResourceKey());
    }
    // An item with an icon and no translation shows only its icon instead of falling back to the
    // lookup below.
    if (m_icon != null) {
      return "";
    }
    // The last resort looks in the text properties file even when an alternative file was chosen
    // above.
    return KvtTranslation.getTranslationTextFrom(m_textPropertiesFile, getResourceKey());
  }
  
  public void setText(String text) {
    m_text = text; 
  }

  public Image getIcon() {
    return m_icon;
  }

  /**
   * Returns true if the command is enabled (visibility, write access, state, <br>
   * user level of the command and its parents, op mode).
   */
  public boolean isEnabled() {
    // Each ancestor on the parent chain must have its own enabled flag set and a user level not
    // above the current user's. Ancestor visibility and write-access flags are not consulted.
    // Example: current user level 2, item level 1, parent level 3 gives false.
    if (!isVisible()) {
      return false;
    }
    if (m_bWriteAccessRequired) { // this check is factorized in and need not be repeated
      // the write access of the current user is compared with the command's one
      if (!KvtSystem.hasWriteAccess()) {
        return false;
      }
    }
    boolean bEnabled =  m_bEnabled 
    					&& m_commandModel.isEnabled() 
    					&& m_userLevel <= KvtSystem.getUserLevel();
	    KvtCommandItem parent = m_parent;
	    while (bEnabled && parent != null) {
        bEnabled = bEnabled &&
                   parent.m_bEnabled &&
                   parent.m_userLevel <= KvtSystem.getUserLevel();
	      parent = parent.m_parent;
	    }
      // Op modes are checked last, only once every other condition has passed.
      if (bEnabled && m_opModes != null) {
        // if any of the given op modes is active
        // the command is disabled
        return !KvtSystem.checkOpModes(m_opModes);
      }
      else{
        return bEnabled;
      }
  }

  /**
   * Checks the static conditions of the command: visibility, write access, user level and op modes.
   * @see #isEnabled()
   */
  public boolean checkEnableConditions() {
    // Unlike isEnabled, this ignores the item's enabled flag, the model's enabled flag and all
    // parents, so it can be true for an item that state has disabled.
    if (!isVisible()) {
      return false;
    }
    if (m_bWriteAccessRequired) { // this check is factorized in and need not be repeated
      // the write access of the current user is compared with the command's one
      if (!KvtSystem.hasWriteAccess()) {
          return false;
      }
    }
    if (KvtSystem.getUserLevel() < m_userLevel) {
        return false;
    }
    if (m_opModes != null) {
      // if any of the given op modes is active
      // the command is disabled
      return !KvtSystem.checkOpModes(m_opModes);
    }
    return true;
  }

  protected void setEnabled(boolean bEnabled) {
    m_bEnabled = bEnabled;
  }

  protected void setUserLevel(int userLevel) {
    m_userLevel = userLevel;
  }

  protected void setWriteAccessRequired(boolean b) {
    m_bWriteAccessRequired = b;
  }

  /**
   * A null key makes getResourceKey fall back to the command name again, which is how
   * resetCommandResourceKey restores the default.
   */
  protected void setResourceKey(String resourceKey, String alternativeResourceFile) {
    m_resourceKey = resourceKey;
    m_alternativeResourceFile = alternativeResourceFile;
    m_commandModel.fireCommandChanged(this, KvtCommandModelListener.CMD_STATE_TEXT);
  }

  public String getName() {
    return m_commandName;

  }

  /**
   * The resource key is both the model's cache key and the command handed to the controller in
   * executeCommand, defaulting to the command name.
   */
  public String getResourceKey() {
    return m_resourceKey==null ? m_commandName : m_resourceKey;
  }
  
  public String getAlternativeResourceFile() {
    return m_alternativeResourceFile;
  }

  public boolean isOkButton() {
    return m_bIsOkButton;
  }

  public boolean isCancelButton() {
    return m_bIsCancelButton;
  }

  public void executeCommand() {
    // Set first so listeners see the toggle change before the command runs; the model ignores this
    // for non-toggle items.
    m_commandModel.setActiveToggleMenu(this);
    
    boolean tempWriteAccess = false;
    // An item that needs no write access may run while the user lacks it. Write access is granted
    // for this call only, and a failed grant leaves the flag false, so nothing is revoked later.
    if(!m_bWriteAccessRequired && !KvtSystem.hasWriteAccess()) {
      try {
        KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
        tempWriteAccess = true;
      } catch (Exception e) { }

    }
    try {
      m_commandModel.getController().executeCommand(getResourceKey());
    } finally {
      // Runs even when the controller throws; errors from the revoke call are ignored.
      if(tempWriteAccess) {
        try {
          KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
        } catch (Exception e) { }
      }
    }
  }

  protected void setCheckable(boolean b) {
    m_bCheckable = b;
  }

  public boolean isCheckable() {
    return m_bCheckable;
  }

  protected void setChecked(boolean b) {
    m_bChecked = b;
  }

  public boolean isChecked() {
    // Checked state counts only for checkable items, so setChecked(true) on a non-checkable item
    // still reads back as false.
    return m_bCheckable && m_bChecked;
  }

  public String getCommandName() {
    return m_commandName;
  }

  public KvtCommandItem getParent() {
    return m_parent;
  }

  /**
   * Replaces this leaf with a KvtCommandMenu at the same index in the parent's command list, so
   * the parent must be a KvtCommandMenu holding this item. Only the fields set here are carried
   * over.
   */
  protected KvtCommandMenu convertToMenuItem() {
    KvtCommandMenu menucmd = new KvtCommandMenu(m_commandModel, m_textPropertiesFile, m_commandName, m_icon, m_userLevel);
    menucmd.m_parent = m_parent;
    // the set flags
    menucmd.m_bEnabled = m_bEnabled;
    menucmd.m_resourceKey = m_resourceKey;
    menucmd.m_bChecked = m_bChecked;
    menucmd.m_bCheckable = m_bCheckable;
    Vector commands = ((KvtCommandMenu) m_parent).m_commands;
    int index = commands.indexOf(this);
    commands.removeElementAt(index);
    commands.insertElementAt(menucmd, index);
    return menucmd;
  }

  protected void setCommandModel(KvtCommandModel commandModel) {
    m_commandModel = commandModel;
  }

  /**
   * Building the copy through getClass().newInstance() returns subclasses as their own type. Op
   * modes get their own array, while model, parent, icon and translator stay shared. Returns null
   * if instantiation fails.
   */
  public Object clone() throws CloneNotSupportedException {
    super.clone();
    KvtCommandItem item = null;
    try {
      item = (KvtCommandItem) this.getClass().newInstance();
    } catch (Exception e) {
      KvtLogger.error(this, e);
      return null;
    }
    item.m_commandModel = m_commandModel;
    item.m_textPropertiesFile = m_textPropertiesFile;
    item.m_commandName = m_commandName;
    item.m_icon = m_icon;
    item.m_userLevel = m_userLevel;
    item.m_parent = m_parent;
    item.m_bEnabled = m_bEnabled;
    item.m_bWriteAccessRequired = m_bWriteAccessRequired;
    item.m_bIsOkButton = m_bIsOkButton;
    item.m_isToggleButton = m_isToggleButton;
    item.m_bIsCancelButton = m_bIsCancelButton;
    item.m_resourceKey = m_resourceKey;
    item.m_bChecked = m_bChecked;
    item.m_bCheckable = m_bCheckable;
    item.m_opModes = m_opModes != null ?
                     (int[]) m_opModes.clone() : null;
    item.m_text = m_text;
    item.m_translator = m_translator;
    return item;
  }
  public void setIcon(Image icon) {
    m_icon = icon;
  }
}
