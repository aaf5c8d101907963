/*
 * Models one node of a command tree: name, resource key, icon, user level, check state and access
 * needs, with a parent link to the KvtCommandMenu that holds it and a shared KvtCommandModel. Text
 * is resolved on each call from an explicit override or from translation files. Visibility and
 * enabled state are recomputed from system state (write access, control rights, user level,
 * operating modes) and the parent chain. executeCommand passes the resource key to the model's
 * controller and briefly takes write access for commands that do not need it. clone copies fields
 * into a new instance of the runtime class.
 */
package com.garravan.kemro.kvs.teach.framework.command;

import com.garravan.kemro.kvs.teach.control.KvtControlPermission;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;

import java.awt.Image;
import java.util.Vector;

public class KvtCommandItem implements Cloneable {
    
  protected KvtCommandModel m_commandModel;
  protected KvtCommandItem m_parent;

  protected boolean m_bEnabled = true;

  protected boolean m_bWriteAccessRequired = true;
  protected boolean m_bControlAccessRequired = false;
  protected boolean m_bIsOkButton=false;
  protected boolean m_bIsCancelButton=false;
  protected boolean m_isVisible=true;
  protected boolean m_isToggleButton = false;
  protected String m_resourceKey;

  protected String m_alternativeResourceFile;
  
  protected String m_textPropertiesFile;
  
  protected KvtXmlTranslationInterface m_translator;
  
  protected String m_commandName;
  /**
   * Never null, because setSortInfo maps null to the empty string, so SortVector can compare sort
   * infos directly.
   */
  protected String m_sortInfo="";
  protected Image m_icon;
  protected int m_userLevel;
  protected boolean m_bChecked;
  protected boolean m_bCheckable;

  /**
   * When non-null, isEnabled returns false whenever KvtSystem.checkOpModes reports true for this
   * array.
   */
  protected int[] m_opModes;

  /**
   * Explicit text override; while non-null and the item is visible, getText returns it without any
   * translation lookup.
   */
  private String m_text;
    
  /**
   * Compares two Commands. If the command has a CommandName, the Name is used to compare 
   * the two items. If not, the equals method of Object is used.
   */
  public boolean equals(Object ob) {
    // Two named items are equal when their command names match, even if they are different
    // objects; this equality drives contains, indexOf and removeElement in KvtCommandMenu and the
    // active toggle check.
    if(ob instanceof KvtCommandItem && m_commandName != null) {
      return m_commandName.equals(((KvtCommandItem)ob).m_commandName);
    }
    else {
      return super.equals(ob);
    }
  }
  
  
  public void setVisible(boolean visible){
    m_isVisible=visible;
  }
  
  public boolean isVisible(){
    // Checked in order: with HIDE_DISABLED_MENUES a disabled item is invisible; otherwise on
    // KEMOTION an item is hidden when its user level exceeds the system level (level 3 against
    // system level 2 gives false); else only the flag counts.
    if(KvtCommandModel.HIDE_DISABLED_MENUES)
      return m_isVisible && isEnabled();
    else if(KvtSystem.IS_KEMOTION)
    	return m_isVisible && m_userLevel <= KvtSystem.getUserLevel();
    else
      return m_isVisible;
  }
  
  public boolean isToggleButton(){
    // True only for a toggle item equal to the model's active toggle menu, which executeCommand
    // sets.
    return m_isToggleButton && equals(m_commandModel.getActiveToggleMenu());
  }
  

  protected void setTranslator(KvtXmlTranslationInterface translator) {
    m_translator = translator;
  }

  public KvtCommandItem() {
  }

  public KvtCommandItem(KvtCommandModel commandModel,
      String textPropertiesFile, 
  		String commandName, Image icon, int userLevel) {
  	
    m_commandModel = commandModel;
    m_commandName = commandName;
    m_textPropertiesFile = textPropertiesFile;
    m_icon = icon;
    m_userLevel = userLevel;
  }

  protected void setOpModes(int[] modes) {
    m_opModes = modes;
  }

  /**
   * Resolution order: invisible gives ""; then the override; an empty resource key or file gives
   * ""; then the translator, then KvtTranslation; if neither has the key, an icon-only item gets
   * "" and any other falls back to the default properties file.
   */
  public String getText() {
    if(!isVisible())
    	return "";
    if(m_text != null) {
      return m_text;
    }
    else {
        // use alternative resource file, if set
        if(getResourceKey()==null || getResourceKey().trim().equals(""))
          return "";
        // The alternative file wins when set; for example, with alternative file "a" both lookups
        // use "a", but the last fallback below still reads m_textPropertiesFile.
        String translationFile = getAlternativeResourceFile() != null ? getAlternativeResourceFile() : m_textPropertiesFile;
        if(translationFile == null || translationFile.trim().equals(""))
          return "";
        if(m_translator != null && m_translator.getTextString(translationFile, getResourceKey())!=null) {
        
          return (m_translator.getTextString(translationFile, getResourceKey())).toString();
        }
        else if(KvtTranslation.hasTranslationText(translationFile,getResourceKey())) {
          return KvtTranslation.getTranslationTextFrom(translationFile,getResourceKey());
        }
        else{
          if(m_icon != null)
        	  return ""; // if only icon is available, show no text
          else
        	  return KvtTranslation.getTranslationTextFrom(m_textPropertiesFile,getResourceKey());
        }
          
      
    }
  }
  public void setText(String text) {
    m_text = text;
  }

  public Image getIcon() {
    return m_icon;
  }

  /**
   * The raw visibility flag is checked here rather than isVisible, so this check does not recurse
   * through isVisible.
   */
  public boolean isEnabled() {
    if(!m_isVisible)
        return false;
    if(m_bWriteAccessRequired && !KvtSystem.hasWriteAccess()) {
      return false;
    }

    // With control rights switched on the item needs control rights; otherwise control access
    // falls back to requiring write access.
    if(m_bControlAccessRequired) {
      if(KvtControlPermission.controlRightsEnabled()){
        if(!KvtControlPermission.hasControlRights()){
          return false;
        }
      }else if(!KvtSystem.hasWriteAccess())
          return false;
    }
    // Example: item level 2 with system level 1 gives false regardless of the enabled flag.
    boolean bEnabled = m_bEnabled && m_commandModel.isEnabled() && (m_userLevel <= KvtSystem.getUserLevel());

    // all parents up to the root must be enabled as well
    KvtCommandItem parent = m_parent;
    // Ancestors are checked only for their own flag and user level, not for model state, access
    // rights or operating modes.
    while(bEnabled && parent != null) {
        bEnabled = parent.m_bEnabled && (parent.m_userLevel <= KvtSystem.getUserLevel());
      parent = parent.m_parent;
    }

    if(bEnabled && m_opModes != null) {
      // The result is inverted: when checkOpModes reports true, the item is disabled.
      return !KvtSystem.checkOpModes(m_opModes);
    }

    return bEnabled;
  }

  public void setEnabled(boolean newState) {
    m_bEnabled = newState;
  }

  protected void setUserLevel(int userLevel) {
    m_userLevel = userLevel;
  }

  protected void setWriteAccessRequired(boolean b) {
    m_bWriteAccessRequired = b;
  }
  
  protected void setControlAccessRequired(boolean b) {
    m_bControlAccessRequired = b;
  }

  /**
   * Notifies the model after the change, so m_commandModel must already be set.
   */
  protected void setResourceKey(String resourceKey,String alternativeResourceFile) {
    m_resourceKey = resourceKey;
    m_alternativeResourceFile=alternativeResourceFile;
    m_commandModel.fireCommandChanged(this, 2);
  }

  public String getName() {
    return m_commandName;
  }

  public String getResourceKey() {
    // Falls back to the command name, so by default the key and the name are the same.
    return m_resourceKey==null ? m_commandName : m_resourceKey;
  }
  
  public String getAlternativeResourceFile(){
    return m_alternativeResourceFile;
  }

  public boolean isOkButton() {
    return m_bIsOkButton;
  }
  public boolean isCancelButton() {
    return m_bIsCancelButton;
  }
  
  /**
   * Marks this item as the active toggle menu before running, even if the command later throws.
   */
  public void executeCommand() {
    m_commandModel.setActiveToggleMenu(this);
	boolean grabbed=false;
	// Write access is taken only for commands that do not require it while the system lacks it; a
	// failure to take it is ignored and the command still runs.
	if (!m_bWriteAccessRequired && !KvtSystem.hasWriteAccess()) {
		try{
			KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
			grabbed=true;
		}
		catch(Exception e){}
	}
    try{
    // The controller receives the resource key, which differs from the command name only after
    // setResourceKey was called.
    m_commandModel.getController().executeCommand(getResourceKey());
    }
    finally{
	// Releases write access only if this call took it, so access held beforehand is kept.
	if (grabbed){
		try{
			KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
		}
		catch (Exception e){}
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
    // A checked flag on a non-checkable item is reported as unchecked.
    return m_bCheckable && m_bChecked;
  }
  public String getCommandName() {
    return m_commandName;
  }

  public String getSortInfo(){
    return m_sortInfo;
  }
  
  public void setSortInfo(String setSortInfo){
    if(setSortInfo==null)
      m_sortInfo="";
    else
      m_sortInfo=setSortInfo;
  }
  
  public KvtCommandItem getParent() {
    return m_parent;
  }
  /**
   * Replaces this item in the parent's list by a KvtCommandMenu at the same position, copying
   * parent, enabled flag, resource key and check state; the parent must be a KvtCommandMenu that
   * contains an equal item.
   */
  protected KvtCommandMenu convertToMenuItem() {
    KvtCommandMenu menu = new KvtCommandMenu(m_commandModel,
                                             m_textPropertiesFile,
                                             m_commandName, m_icon, m_userLevel);
    menu.m_parent = this.m_parent;
    menu.m_bEnabled = m_bEnabled;
    menu.m_resourceKey = m_resourceKey;
    menu.m_bChecked = m_bChecked;
    menu.m_bCheckable = m_bCheckable;
    Vector commands = ((KvtCommandMenu)m_parent).m_commands;
    int index = commands.indexOf(this);
    commands.removeElementAt(index);
    commands.insertElementAt(menu, index);
    return menu;
  }

  protected void setCommandModel(KvtCommandModel commandModel) {
    m_commandModel = commandModel;
  }

  /**
   * Builds the copy with the runtime class's no-argument constructor; if that fails the error is
   * logged and null is returned. Only the op mode array is copied, and the parent link is shared
   * until KvtCommandMenu.clone re-points it.
   */
  public Object clone() throws CloneNotSupportedException {
    super.clone();
    KvtCommandItem item = null;
    try{
      item = (KvtCommandItem)this.getClass().newInstance();
    }catch(Exception e){
      KvtLogger.error(this,e);
      return null;
    }
    item.m_commandModel = m_commandModel;
    item.m_textPropertiesFile = m_textPropertiesFile;
    item.m_commandName = m_commandName;
    item.m_sortInfo = m_sortInfo;
    item.m_icon = m_icon;
    item.m_userLevel = m_userLevel;
    item.m_parent = m_parent;
    item.m_bEnabled = m_bEnabled;
    item.m_bWriteAccessRequired = m_bWriteAccessRequired;
    item.m_bControlAccessRequired = m_bControlAccessRequired;
    item.m_bIsOkButton = m_bIsOkButton;
    item.m_isToggleButton = m_isToggleButton;
    item.m_bIsCancelButton = m_bIsCancelButton;
    item.m_resourceKey = m_resourceKey;
    item.m_bChecked = m_bChecked;
    item.m_bCheckable = m_bCheckable;
    item.m_opModes = m_opModes != null ? m_opModes.clone() : null;
    item.m_text = m_text;
    item.m_translator = m_translator;
    return item;
  }
  
  public void setIcon(Image icon) {
	 m_icon=icon;
  }

}
