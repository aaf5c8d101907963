/*
 * Binds the widgets of an XML-defined mask to structural (TT), system (SV) and catalog (CAT)
 * variables and keeps both sides in step. createVisModel drops earlier bindings and walks the mask
 * items through addVariables. That fills keyToVariable and its reverse table variableToKey, and
 * adds each variable to its polling group. The callbacks changed and valueChanged use the reverse
 * tables to fire vis item events and recompute enabled and visible state. getData and setData
 * convert between raw values and widget values, onShowMask and onHideMask switch the groups and
 * the control variable, and freeResources nulls all tables.
 */
package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVarTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory.MaskDef;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory.MaskItem;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel;
import com.garravan.kemro.kvs.teach.model.KvtHideTable;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KNumber;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSubrange;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.ImageLoader;

import rentaria.datasource.list.ListDataSource;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as controller, data source and listener at once. The vis model factory receives this
 * instance, the variable groups and HMI services call back into changed and valueChanged, and the
 * structure and project administrators report tree changes. The numeric keyboard reads its range
 * methods while an array index is being chosen for a map target. Item keys in the lookup tables
 * are the mask item key with strip prefixes in front: an item "K" inside a strip whose text is
 * "S1" is stored under "S1_K".
 */
public class KvtUserXmlController extends KvtAbstractController implements KVariableGroupListener, ValueChangedListener, KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener, KvNumKeyboardModelInterface
{
  /**
   * Shared by every controller. loadIcon registers each image with this tracker under a fresh id
   * while holding its lock, so image loading is serialised across instances.
   */
  private static Component observer = new java.awt.Canvas();
  private static MediaTracker media = new MediaTracker(observer);
  /**
   * Incremented under the media lock, so each waiting image gets its own tracker id.
   */
  private static int imageId = 0;
  /**
   * Maps the key of a mask opened with tracking to the main mask it was opened from. Masks opened
   * from a tracked mask therefore inherit the same main mask. The table is static, so all
   * controllers share it.
   */
  private static Hashtable menueTrackingTable = new Hashtable(11);

  /**
   * Polled group of structural wrappers; their changes arrive in changed. It holds bound item
   * variables, index variables, enable and visible variables and menu variables, each added only
   * when first registered.
   */
  private KVariableGroup m_variables;
  /**
   * Second polling group, used only for LIST and COMBOBOX wrappers that are map-to variables with
   * the "showref" attribute. Such wrappers go here instead of into m_variables.
   */
  private KMapToVariableGroup m_mapToVariables;
  /**
   * Fixed at construction; setMaskKey ignores its argument.
   */
  private String maskKey;
  /**
   * Prefix used by MenuStorage.correctName when it qualifies structural variable names; null turns
   * the prefixing off.
   */
  private String globalReplacement;
  private String projectName;
  private String maskPath;
  /**
   * Maps a path string to a wrapper or system variable, filled by createKStructVarWrapper and
   * createKVariable. A path that fails to resolve is not stored, so it is looked up again on the
   * next call.
   */
  private Hashtable varCache = new Hashtable(113);
  /**
   * Maps an item key, strip prefix included, to its bound wrapper, system variable or catalog
   * object; getData and setData read through it.
   */
  private Hashtable keyToVariable = new Hashtable();
  /**
   * Reverse of keyToVariable: maps a variable to a Vector of item keys, and addVariables keeps
   * that Vector free of duplicates. The change callbacks walk it to find the vis items to refresh.
   */
  private Hashtable variableToKey = new Hashtable();
  /**
   * Maps a variable to the StringArrayModelTT or StringArrayModelSV instances that show it or
   * filter on it. Each model adds itself when constructed and removes itself in its freeResources.
   */
  private MyHashtable comboModelTable = new MyHashtable();
  /**
   * Maps an enable variable to the item keys whose enabled state follows it; variableToKeyVisible
   * does the same for visibility.
   */
  private Hashtable variableToKeyEnabled = new Hashtable();
  private Hashtable variableToKeyVisible = new Hashtable();
  /**
   * Maps an item key to its cached data model. Removing an entry makes the next getDataModel call
   * build a fresh model.
   */
  private Hashtable keyToModel = new Hashtable();
  /**
   * Maps an item key to one vis item or, once a second item is registered for the same key, to a
   * Vector of them. Every reader checks for both shapes.
   */
  private Hashtable keyToVisItem = new Hashtable(11, .75f);
  /**
   * Maps an item key to the MaskItem definition it was created from.
   */
  private Hashtable keyToMaskItem = new Hashtable(11, .75f);
  /**
   * Used as a set: each map-to wrapper added to m_mapToVariables maps to itself, so the callbacks
   * can tell map-to wrappers from ordinary ones.
   */
  private Hashtable mapToToVariable = new Hashtable();
  /**
   * Maps an icon name to its loaded image. A failed load stores the default icon, so it is not
   * retried.
   */
  private Hashtable icons = new Hashtable();
  /**
   * Id of the HMI service group that holds this mask's system variables. It is null when creating
   * the group failed, and every group call checks for that.
   */
  private Integer m_hmiVarGroupId = null;
  private KvtVisModel m_visModel;
  private MaskDef m_maskDef;
  /**
   * Maps an index variable to the MaskItem, or Vector of MaskItems, whose variable path is built
   * from its value. A change to that variable re-runs addVariables for those items.
   */
  private Hashtable m_indexVars = new Hashtable();


  /**
   * Set by setData when the user picks an array as map target. setModelValue turns the typed index
   * into the final mapping, and deselectWidget discards it.
   */
  private KStructVarArray arrayMapTarget;
  private KvtVisItem arrayMapTargetItem;

  /**
   * Created on first use by getVariableMap. Maps a variable name (root path for wrappers, service
   * name for system variables) to the MenuStorage objects that react to that variable.
   */
  private Hashtable m_getVariableMap;
  /**
   * Created on the first CAT item. onShowMask registers it with HmiIOService as a new group each
   * time the mask is shown.
   */
  private KCatGroup m_catVariables;
  /**
   * Passed to KCatGroup.setRefreshTime when the catalog group is created.
   */
  private int CATALOG_REFRESH_TIME = 500;
  /**
   * Group number returned by HmiIOService while the mask is shown, and -1 otherwise. onHideMask
   * stops and removes only positive numbers.
   */
  private int m_catGroupNumber = -1;

  /**
   * Keys whose model was dropped while the mask was hidden. onShowMask fires MODEL events for them
   * and then empties the list.
   */
  private Vector updateModels = new Vector();
 
  private KvtXmlTranslationInterface m_translator;
  /**
   * Name of the text resource passed to the translator. The constructor falls back to "KvtTx" when
   * the definition gives none.
   */
  private String m_texts;

  /**
   * Maps a command key to its MenuStorage, filled through setMenuAttribute. executeCommand uses it
   * to tell mask commands from inherited ones.
   */
  private Hashtable menuActionMap = new Hashtable(11, .75f);

  private KTcDfl dfl;
  
  /**
   * When set, showing the mask writes 2 instead of 1 to a numeric control variable.
   */
  private boolean isTempMask = false;

  /**
   * Resolved by classForName on first use and reused afterwards. Passed to KVariable.remove to
   * unregister this listener.
   */
  static Class valueChangedListenerClass;

  /**
   * Creates the table on first call, so callers never receive null.
   */
  private Hashtable getVariableMap(){
    if (m_getVariableMap == null){
      m_getVariableMap = new Hashtable(11, .75f);
    }
    return m_getVariableMap;
  }
  
  public void setTempMask(boolean tempMask)
  {
    isTempMask=tempMask;
  }

  /**
   * Get-or-create, so repeated attributes for the same command key all land in one MenuStorage.
   */
  private MenuStorage getMenuStorage(String key){
    MenuStorage menu = (MenuStorage) menuActionMap.get(key);
    if (menu == null){
      menu = new MenuStorage(key);
      menuActionMap.put(key, menu);
    }
    return menu;
  }

  /**
   * Attribute names match case-insensitively. "menutextvar" and "menutextvartype" fill textvar,
   * and "var" and "vartype" fill the flag variable that executeCommand sets. An unknown name is
   * ignored.
   */
  private void putMenuStorage(String key, String varKey,String varVal){
    MenuStorage menu = getMenuStorage(key);
    if ("enablevar".equalsIgnoreCase(varKey)){
      menu.enablevar=varVal;
    } else
    if("enablevartype".equalsIgnoreCase(varKey)){
      menu.enablevartype=varVal;
    }else
    if("visiblevar".equalsIgnoreCase(varKey)){
      menu.visiblevar=varVal;
    } else
    if("changedvar".equalsIgnoreCase(varKey)){
      menu.changedvar=varVal;
    }  else
    if ("changedvartype".equalsIgnoreCase(varKey)){
      menu.changedvartype=varVal;
    }  else
    if ("visiblevartype".equalsIgnoreCase(varKey)){
      menu.visiblevartype=varVal;
    }  else
    if ("menutextvar".equalsIgnoreCase(varKey)){
      menu.textvar=varVal;
    }  else
    if ("menutextvartype".equalsIgnoreCase(varKey)){
      menu.textvartype=varVal;
    }  else
    if ("maskchangevar".equalsIgnoreCase(varKey)){
      menu.maskchangevar=varVal;
    }  else
    if ("maskchangevartype".equalsIgnoreCase(varKey)){
      menu.maskchangevartype=varVal;
    } else
    if ("var".equalsIgnoreCase(varKey)){
      menu.setflagvar=varVal;
    } else
    if ("vartype".equalsIgnoreCase(varKey)){
      menu.setflagvartype=varVal;
    } else
    if ("maskkey".equalsIgnoreCase(varKey)){
      menu.maskkey=varVal;
    } else
    if ("closemask".equalsIgnoreCase(varKey)){
      menu.closemask=varVal;
    }
  }

  /**
   * Creates the two variable groups named after maskKey and the HMI group, then registers this
   * instance as project and structure listener and with KvtMaskPreLoader. m_maskDef stays null
   * until setMaskDef is called. Until then setData does nothing and createVisModel binds no items.
   */
  public KvtUserXmlController(String maskKey, String globalReplacement, String projectName, String maskPath, boolean isGlobalMask, KTcDfl dfl)
  {
    this.maskKey = maskKey; 
    this.globalReplacement = globalReplacement;
    this.projectName = projectName;
    this.maskPath = maskPath;
    this.dfl = dfl;
    
    m_variables = dfl.variable.createVariableGroup(maskKey);
    m_variables.addListener(this);
    // The polling interval comes from KvtSystem. createVisModel, onShowMask and onHideMask decide
    // when the group is active.
    m_variables.setPollInterval(KvtSystem.getVariableRefreshCycleTime());
    
    m_mapToVariables = dfl.variable.createMapToVariableGroup(maskKey);
    m_mapToVariables.addListener(this);
    
    // A definition must exist for maskKey, because its translator and text property are read
    // without a null check.
    MaskDef m = KvtXmlMaskFactory.getMaskDef(maskKey);
    if (m.translator != null){
      m_translator = m.translator;
    }
    m_texts = m.xmlDef.textProp;
    if (m_texts == null) m_texts = "KvtTx";

    // Stays null if the service throws, and every later SV group call then skips its group step.
    m_hmiVarGroupId = null;
    try{
     m_hmiVarGroupId = HmiVariableService.getService().addGroup("teachview-xml-group", new Vector());
    } catch(NetworkException ne){
    } catch(IOException ioe){
    }
    
    // freeResources undoes both registrations.
    KvtProjectAdministrator.addProjectListener(this);
    KvtSystemCommunicator.getTcDfl().structure.addStructAdministratorListener(this);
    setControllerKey(maskKey);
    KvtMaskPreLoader.addController(this);
  }
  
  /**
   * Also removes the controller from the preloader registry the constructor added it to.
   */
  protected void unregisterController()
  {
    super.unregisterController();
    KvtMaskPreLoader.removeController(this);
  }
  
  /**
   * the state of a program has changed
   * @param prg the program
   */
  public void programStateChanged( KvtProgram prg){}

  /**
   * the active project has changed
   */
  public void projectListChanged(){}

  /**
   * the project state (running, stopped, ...) has changed
   * @param prj the project
   */
  public void projectStateChanged(KvtProject prj){}
  
  /**
   * Runs when a whole project node changes. Table models refresh in place. Every other cached
   * model is removed, so the next getDataModel call rebuilds it, and the array-backed list models
   * first give up their variable registrations. A visible mask gets a MODEL event for each such
   * key at once; a hidden mask queues the key in updateModels for onShowMask.
   */
  private void reloadModels(){
    if (keyToModel != null && keyToModel.size() > 0){
    	Enumeration en = keyToModel.keys();
    	while(en.hasMoreElements()){
    	  Object key = en.nextElement();
    	  Object model = keyToModel.get(key);
    	  if (model instanceof KvtUserXmlTableModel){
    	    ((KvtUserXmlTableModel)model).projectStateChanged();
    	  }  else {
    	    //for all other models remove from hashtable and let getDataModel fill the list again
    	    keyToModel.remove(key);
    	    
    	    if (model instanceof StringArrayModelTT){
    	      ((StringArrayModelTT)model).freeResources();
    	    } else if (model instanceof StringArrayModelSV){
    	      ((StringArrayModelSV)model).freeResources();
    	    }
    	    if (isVisible()){
    	      KvtVisItem visItem = getVisModel().getVisItem(key);
    	      if (visItem != null){
    	      	fireVisItemChanged(visItem, KvtChangedEvent.MODEL);
    	      }
    	    } else {
              updateModels.addElement(key);
            }
    	  }
    	}
    }
  }
  /**
   * Narrower than reloadModels: only variable tree DataModels whose couldBeMember reports that the
   * changed node may belong to their list are dropped and refreshed. All other models keep their
   * content.
   */
  private void checkInModels(KStructNode unit){
    if (keyToModel != null && keyToModel.size() > 0){
    	Enumeration en = keyToModel.keys();
    	while(en.hasMoreElements()){
    	  Object key = en.nextElement();
    	  Object model = keyToModel.get(key);
    	  if (model instanceof KvtVarTreeNode.DataModel && ((KvtVarTreeNode.DataModel)model).couldBeMember(unit)){
    	    keyToModel.remove(key);
    	    if (model instanceof StringArrayModelTT){
    	      ((StringArrayModelTT)model).freeResources();
    	    } else if (model instanceof StringArrayModelSV){
    	      ((StringArrayModelSV)model).freeResources();
    	    }
    	    
    	    if (isVisible()){
    	      KvtVisItem visItem = getVisModel().getVisItem(key);
    	      if (visItem != null){
    	        fireVisItemChanged(visItem, KvtChangedEvent.MODEL);
    	      }
    	    } else {
    	      updateModels.addElement(key);
    	    }
    	  }
    	}
    }
  }
  
  /**
   * Null until setMaskDef is called; otherwise the explicit menu key, falling back to the mask
   * key.
   */
  public String getMenuKey()
  {
    if (m_maskDef != null){
      return m_maskDef.xmlDef.menuKey != null ? m_maskDef.xmlDef.menuKey : m_maskDef.xmlDef.maskKey;
    } else {
      return null;
    }
  }

  /**
   * Built once. m_commandModel is assigned before the MenuStorage loop because checkVars writes to
   * it directly and also calls getCommandModel, which must then return the existing model instead
   * of building another. m_variables is deactivated while checkVars adds the menu variables and
   * reactivated afterwards.
   */
  public KvtCommandModel getCommandModel()
  {
    if (m_commandModel == null){
      MaskDef m = this.m_maskDef;
      if (m != null){
        m_commandModel = KvtUserXmlCommandModelFactory.createCommandModel(this, m.xmlDef.menuKey != null ? m.xmlDef.menuKey : m.xmlDef.maskKey, m.xmlDef.menuResource, "default", this);
        m_variables.deactivate();
        for (Enumeration e = menuActionMap.keys(); e.hasMoreElements();){
          Object temp = e.nextElement();
          if (temp != null){
            MenuStorage ms = (MenuStorage) menuActionMap.get(temp);
            if (ms != null){
              ms.checkVars();
            }
          }
        }
        m_variables.activate();
      }
    }
    return m_commandModel;
  }


  /**
   * Rebuilds the widget model and every variable binding. Old bindings are removed from all three
   * reverse tables before addVariables runs, so no key from an earlier model lingers. Both polling
   * groups stay inactive until the end.
   */
  public KvtVisModel createVisModel(){
    // Removing and re-adding the group gives addVariables an empty HMI group. If the service
    // throws, the old id stays in place.
    if (this.m_hmiVarGroupId != null){
      try{
        HmiVariableService.getService().removeGroup(m_hmiVarGroupId);
        m_hmiVarGroupId = HmiVariableService.getService().addGroup("teachview-xml-group", new Vector());
      } catch(NetworkException ne){
      } catch(IOException ioe){
      }
    }
    m_variables.deactivate();
    m_mapToVariables.deactivate();
    
    // The factory receives this controller twice, once as data source and once as info provider.
    KvtVisModel visModel = KvtUserXmlMaskFactory.createUserVisModel(maskKey, this, this);
    
    MaskDef m = this.m_maskDef;
    if (m != null){
    	// m_textResource belongs to the superclass and follows the definition's text property,
    	// with the same default as the constructor.
    	m_textResource = m.xmlDef.textProp;
    	if (m_textResource == null) m_textResource = "KvtTx";
    	
    	// System variables collected here are removed from the HMI group in one call, after the
    	// three tables are emptied.
    	Vector toRemoveSV = new Vector();
    	// Every bound variable loses its keys and their keyToVariable entries before rebinding.
    	// Wrappers also leave both polling groups and the map-to set, system variables drop this
    	// listener, and catalog objects leave the catalog group.
    	Enumeration en = variableToKey.keys();
    	while (en.hasMoreElements()){
    	  Object key = en.nextElement();
    	  Vector keys = (Vector) variableToKey.get(key);
    	  for (int i = 0; keys != null && i < keys.size(); i++){
    	  	 String varKey = (String) keys.elementAt(i);
    	  	 keyToVariable.remove(varKey);
    	  }
		  variableToKey.remove(key); 
		  
		  if (key instanceof KStructVarWrapper){
    	  	m_variables.remove((KStructVarWrapper)key);
    	  	m_mapToVariables.remove((KStructVarWrapper)key);
    	  	mapToToVariable.remove(key);
    	  } else if (key instanceof KVariable){
    	  	((KVariable)key).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
    	  	toRemoveSV.addElement(key);
    	  } else if (key instanceof KCatBaseObj){
    	  	((KCatBaseObj)key).removeListener(this);
    	  	m_catVariables.remove((KCatBaseObj)key);
		  }
    	}
    	
    	// The enable and visible tables are emptied the same way; addVariables rebuilds their
    	// keys.
    	en = variableToKeyEnabled.keys();
		while (en.hasMoreElements()){
    	  Object key = en.nextElement();
    	  if (key instanceof KStructVarWrapper){
    	  	m_variables.remove((KStructVarWrapper)key);
    	  } else if (key instanceof KVariable){
    	  	((KVariable)key).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
    	  	toRemoveSV.addElement(key);
    	  }
		  variableToKeyEnabled.remove(key);
    	}
    	
    	en = variableToKeyVisible.keys();
		while (en.hasMoreElements()){
    	  Object key = en.nextElement();
    	  if (key instanceof KStructVarWrapper){
    	  	m_variables.remove((KStructVarWrapper)key);
    	  } else if (key instanceof KVariable){
    	  	((KVariable)key).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
    	  	toRemoveSV.addElement(key);
    	  }
		  variableToKeyVisible.remove(key);
    	}
		
		if (m_hmiVarGroupId != null){
			if (0 < toRemoveSV.size()){
				try{
					HmiVariableService.getService().removeVariablesFromGroup(m_hmiVarGroupId, toRemoveSV);
				}catch(NetworkException e1){
				}catch(IOException e1){
				}				
			}
		}
    	// Rebinding starts with an empty prefix; strip items extend it as they recurse.
    	Enumeration e = m.items.elements();
    	addVariables(e, "", visModel);
    	
    	// A cached model survives only if its key still has a vis item. Surviving table models get
    	// their header updated for the new item. Models of keys that no longer exist are freed and
    	// removed.
    	if (keyToModel != null){
    		Enumeration em = keyToModel.keys();
    		while (em.hasMoreElements()){
    		  String key = (String)em.nextElement();
    		  	KvtVisItem visItem = visModel.getVisItem(key);
    		  	if (visItem != null){
    	  			Object model = keyToModel.get(key);
    	  			if (model instanceof KvtUserXmlTableModel){
    	  				((KvtUserXmlTableModel)model).updateHeader((KvtTableVisItem)visItem);
    	  			}
    		  	}else {
    		  		//remove models from other controls
    		  		Object model = keyToModel.get(key);
    	  			if (model instanceof KvtUserXmlTableModel){
    	  				((KvtUserXmlTableModel)model).freeResources();
    	  			} else if (model instanceof StringArrayModelTT){
    	  				((StringArrayModelTT)model).freeResources();
    	  			} else if (model instanceof StringArrayModelSV){
    	  				((StringArrayModelSV)model).freeResources();
    	  			}
    		  		keyToModel.remove(key);
    		  	}
    		}
    	}
    	
    	if (m_hmiVarGroupId != null){
            HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
        }
    	
        // The control variable must have the right kind for its source: type kind 1 for TT, a
        // KBoolean for SV, a KCatBoolObj for CAT. Any other type string, or a failed catalog
        // lookup, leaves valid false and opens the error dialog. The mask is built either way.
        if (m.xmlDef.controlvar != null && m.xmlDef.controlvartype != null && !m.xmlDef.controlvar.trim().equals("")){
          boolean valid = false;
          if (m.xmlDef.controlvartype.equalsIgnoreCase("TT")){
            int type = getVariableType(m.xmlDef.controlvar);
            valid = type == 1;
          } else if (m.xmlDef.controlvartype.equalsIgnoreCase("SV")){
            Object temp = getSystemVariableType(m.xmlDef.controlvar);
            valid = temp instanceof KBoolean;
          } else if (m.xmlDef.controlvartype.equalsIgnoreCase("CAT")){   
            try{
              KCatBaseObj obj = HmiIOService.getService().getIOItem(0, m.xmlDef.controlvar);
              valid = obj instanceof KCatBoolObj;
            } catch(Exception ex){
            	
            }
          }
          if (!valid){
             fireOpenDialog(new KvtMessageDialogController(null,
            		    KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                        KvtTranslation.getTranslationText("XmlUserMask.msg.contentWrongValueType", maskKey,  m.xmlDef.controlvar, m.xmlDef.controlvartype, "BOOL"),
                        2,
                        1));
      
          }
        }
        
    }
    // Polling resumes only once every binding is in place.
    m_variables.activate();
    m_mapToVariables.activate();
    return visModel;
  }

  /**
   * Built on the first call and cached until freeResources clears it.
   */
  public KvtVisModel getVisModel(){
    if (m_visModel == null){
      m_visModel = createVisModel();
    }
    return m_visModel;
  }
  

  public void setKeyToMaskItem(Object key, MaskItem maskItem){
    keyToMaskItem.put(key, maskItem);
  }
  
  /**
   * registers a vis item for a key; several items for the same key are kept in a Vector
   */
  public void setKeyToVisItem(Object key, KvtVisItem item){
    // The first registration stores the item itself. The second wraps both items in a Vector, and
    // later items are appended to it.
    Object obj = keyToVisItem.get(key);
    if (obj instanceof KvtVisItem){
      keyToVisItem.remove(key);
      Vector elems = new Vector(3);
      elems.addElement(obj);
      elems.addElement(item);
      keyToVisItem.put(key, elems);
    } else if (obj instanceof Vector){
      ((Vector)obj).addElement(item);
    } else {
      keyToVisItem.put(key, item);
    }
  }

  /**
   * Keys that are not Strings are ignored.
   */
  public void setMenuAttribute(Object menuKey, String varKey, String   varValue){
    if (menuKey instanceof String){
      putMenuStorage((String)menuKey, varKey, varValue);
    }
  }

  /**
   * Any one of three conditions protects the item. Example: with no enabled attribute and a
   * writable, non-constant variable the result is false. The same item bound to a constant
   * variable at user level 10 gives true, and enabled="false" gives true whatever the variable is.
   * A null wrapper is protected unless the enabled attribute is set to true and the user level is
   * at least 16.
   */
  private boolean isWriteProtected(KvtUserXmlMaskItem item, KStructVarWrapper var){
      return (item.enabledAttributeSet && !item.enabled) || // enabled attribute : force write protect
             (!item.enabledAttributeSet && (var == null || var.isReadOnly())) || // no enabled attribute: read-only variable
             (((var == null) || var.isConstant()) && (KvtSystem.getUserLevel() < 16)); // constant and user level below 16

  }

  /**
   * A null name returns null. A resolved wrapper is cached under its path string, so repeated
   * lookups share one instance.
   */
  private KStructVarWrapper createKStructVarWrapper(String fullName){
    if (fullName != null){
      KStructVarWrapper w = (KStructVarWrapper) varCache.get(fullName);
      if (w == null){
        w = dfl.variable.createKStructVarWrapper(fullName);
        if (w != null){
      	  varCache.put(fullName, w);
        }
      }
      return w;
    }
    return null;
  }
  
  /**
   * Registers this instance as value listener and reads the value once. Any exception is logged. A
   * variable obtained before a failing read is still cached; only a null result is tried again on
   * the next call.
   */
  private KVariable createKVariable(String path){
    if (path != null){
    	KVariable var = (KVariable) varCache.get(path);
    	if (var == null){
    	  try{
    	    var =  HmiVariableService.registerVariable(path, this);
    	    HmiVariableService.getService().readValue(var);
    	  }catch(Exception e){
    	    KvtLogger.warn(this, "Var-Type-Exception while retrieving variable " + path);
    	  }  
    	  if (var != null){
    	    varCache.put(path, var);
    	  }
    	}
    	return var;
    }
    return null;
  }

  

	/**
	 * Follows alias types down to the first non-alias type; a chain that ends in null returns
	 * null.
	 */
	public KStructType skipAlias(KStructType type){
		while (type != null){
			
			if (type.isAliasType()){
				type = type.getKStructType();
			}else {
				break;
			}
		}
		return type;
	}

  /**
   * Fills each empty bracket pair with the next value from val, left to right, and copies
   * non-empty brackets unchanged. Example: "a[].b[]" with {3, 5} appends "a[", finds "]" right
   * away and adds "3", then appends "].b[" and "5", giving "a[3].b[5]". "a[2]" stays "a[2]", and a
   * null text gives "".
   */
  private String replaceIndexes(String text, int[] val){
    StringBuffer buf = new StringBuffer();
    String txt = text;
    int i = 0;
    if (txt != null){
      int index = txt.indexOf('[');
      while (index >= 0){
        buf.append(txt.substring(0, index + 1));
        txt = txt.substring(index + 1);
        int i1 = txt.indexOf(']');
        if (i1 == 0){
          buf.append("" + val[i]);
          i++;
        }
        index = txt.indexOf('[');
      }
      buf.append(txt);
    }
    return buf.toString();
  }

  /**
   * Visits the mask items in definition order, all with the same prefix.
   */
  private void addVariables(Enumeration e, String prefix, KvtVisModel m){
    while (e.hasMoreElements()){
      MaskItem elem = (MaskItem) e.nextElement();
      addVariables(elem, prefix, m);
    }
  }
  
  /**
   * A path that resolves to a wrapper of any type kind other than 10 gives a one-element array.
   * Otherwise path[0], path[1] and so on are probed until the first index that does not resolve.
   * An index variable "idx" with two elements gives wrappers for "idx[0]" and "idx[1]"; if nothing
   * resolves, the array is empty.
   */
  private KStructVarWrapper[] getWrappers(String path){
    KStructVarWrapper w = createKStructVarWrapper(path);
    if (w != null && w.getTypeKind() != 10){
      KStructVarWrapper[] list = new KStructVarWrapper[]{w};
      return list;
    }
    Vector v = new Vector();
    int index = 0;
    w = createKStructVarWrapper(path + "[" + index + "]");

    while (w != null){
      index++;
      v.addElement(w);
      w = createKStructVarWrapper(path + "[" + index + "]");
    }
    KStructVarWrapper[] arr = new KStructVarWrapper[v.size()];
    for (int i = 0; i < arr.length; i++){
      arr[i] = (KStructVarWrapper) v.elementAt(i);
    }
    return arr;
  }
  
  /**
   * Same probing for system variables, except that any variable found under the plain path is
   * returned alone.
   */
  private KVariable[] getKVariables(String path){
    KVariable w = createKVariable(path);
    if (w != null){
      KVariable[] list = new KVariable[]{w};
      return list;
    }
    Vector v = new Vector();
    int index = 0;
    w = createKVariable(path + "[" + index + "]");

    while (w != null){
      index++;
      v.addElement(w);
      w = createKVariable(path + "[" + index + "]");
    }
    KVariable[] arr = new KVariable[v.size()];
    for (int i = 0; i < arr.length; i++){
      arr[i] = (KVariable) v.elementAt(i);
    }
    return arr;
  }
  
  /**
   * Records each index wrapper in m_indexVars against elem; a second distinct item turns the entry
   * into a Vector. A new index wrapper is added to m_variables, so later index changes reach
   * changed. The current values fill the empty brackets, and a value that is not a Number counts
   * as 0. Example: var "arr[]" with an index value of 4 becomes "arr[4]".
   */
  private String getVarTTPathWithIndexes(String var, MaskItem elem){
    KStructVarWrapper[] w = getWrappers(elem.xmlItem.indexvar);
    int[] index = new int[w.length];
    for (int i = 0; i < w.length; i++){
      Object obj = m_indexVars.get(w[i]);
      if (obj == null){
        m_indexVars.put(w[i], elem);
        m_variables.add(w[i]);
      } else if (obj instanceof Vector){
        if (! ((Vector)obj).contains(elem)){
          ((Vector)obj).addElement(elem);
        }
      } else if (obj != elem){
        Vector v = new Vector();
        v.addElement(obj);
        v.addElement(elem);
        m_indexVars.remove(w[i]);
        m_indexVars.put(w[i], v);
      }
      // Uses the polled value and reads directly when none is present yet.
      Object ob = w[i].getActualValue();
      if (ob == null){
      	ob = w[i].readActualValue(null);
      }
      if (ob instanceof Number){
      	index[i] = ((Number)ob).intValue();
      }
    }
    return replaceIndexes(var, index);
  }
  
  /**
   * System variable counterpart: new index variables join the HMI group, and each value is read
   * before use. Any exception, such as an index value that is not an integer, returns the path
   * with its brackets still empty.
   */
  private String getVarSVPathWithIndexes(String var, MaskItem elem){
      KVariable[]  w = getKVariables(elem.xmlItem.indexvar);
      try{
 	    int[] index = new int[w.length];
 	    for (int i = 0; i < w.length; i++){
 	      Object obj = m_indexVars.get(w[i]);
 	      if (obj == null){
 	        m_indexVars.put(w[i], elem);
 	        if (m_hmiVarGroupId != null && w[i] != null){
 	          HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId,new KVariable[]{w[i]});  	         
 	        }
 	        
 	      } else if (obj instanceof Vector){
 	        if (! ((Vector)obj).contains(elem)){
 	          ((Vector)obj).addElement(elem);
 	        }
 	      } else if (obj != elem){
 	        Vector v = new Vector();
 	        v.addElement(obj);
 	        v.addElement(elem);
 	        m_indexVars.remove(w[i]);
 	        m_indexVars.put(w[i], v);
 	      }
 	      HmiVariableService.getService().readValue(w[i]);
 	      index[i] =  w[i].getIntValue();
 	    }
 	    return replaceIndexes(var, index); 
      } catch(Exception e1){
          return var;
      }
   
    }

  
  /**
   * Binds one mask item and its descendants. It refreshes a button image, recurses into a STRIP
   * definition, resolves indexed paths, binds the value variable for its source type, binds enable
   * and visible variables, and then recurses into children. Bindings use prefix + key, while
   * range, enable and visible updates look up the vis item by the plain key in m.
   */
  private void addVariables(MaskItem elem, String prefix, KvtVisModel m){
    if (elem.xmlItem.imageName != null){
      Object item = keyToVisItem.get(prefix + elem.key);
      if (item instanceof KvtButtonVisItem){
      	((KvtButtonVisItem)item).setImage(getIcon(elem.xmlItem.imageName));
      }
    }
    // Strip children are bound under a longer prefix: strip text "S1" makes key "K" into "S1_K".
    if (elem.xmlItem.type.equals("STRIP")){
      MaskItem stripElem = KvtUserXmlMaskFactory.getStripDefinition(elem.key);
      if (stripElem != null && stripElem.children != null){
        Enumeration children = stripElem.children.elements();
        addVariables(children, prefix + elem.xmlItem.text + "_", m);
      }
    }

    String var = elem.xmlItem.var;
    String type = elem.xmlItem.vartype;
    // Index types are compared case-sensitively; any other value leaves var as written.
    if (elem.xmlItem.indexvar != null && elem.xmlItem.indexvartype != null){
      if (elem.xmlItem.indexvartype.equals("TT")){
          var = getVarTTPathWithIndexes(var, elem);
      }else if (elem.xmlItem.indexvartype.equals("SV")){
    	  var = getVarSVPathWithIndexes(var, elem);
      }
    }

    if (var != null){
      // A missing, empty or "TT" type (any case) means a structural variable.
      if (type == null || type.equalsIgnoreCase("TT") || type.equals("")){
        KStructVarWrapper w = createKStructVarWrapper(var);
        if (w != null){
          KStructType varType = getKStructType(w);
          // Protection disables every vis item registered under the key; this step never enables
          // one.
          if (isWriteProtected((KvtUserXmlMaskItem)elem.xmlItem, w)){
            Object item = keyToVisItem.get(prefix + elem.key);
            if (item instanceof KvtVisItem){
              ((KvtVisItem)item).setEnabled(false);
            } else if (item instanceof Vector){
              for (int i = 0; i < ((Vector)item).size(); i++){
                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
              }
            }
          }
          // Subrange bounds become the numeric field's limits.
          if (skipAlias(varType) instanceof KStructTypeSubrange){
            KvtVisItem item = m.getVisItem(elem.key);
            if (item instanceof KvtNumVisItem){
              ((KvtNumVisItem)item).setMinRange(w.getLowerRange());
              ((KvtNumVisItem)item).setMaxRange(w.getUpperRange());
            }
          }
          // look if map target should be handled beside "normal" variable list

		  boolean addToMapToVariables = false;
		  // Map-to LIST and COMBOBOX items with "showref" are polled in m_mapToVariables, and the
		  // item of an export variable is also disabled.
		  if ((elem.xmlItem.type.equals("LIST") || elem.xmlItem.type.equals("COMBOBOX")) && w.isMapTo() && w.containsAttribute("showref")){
            addToMapToVariables = true;
			if (w.isExportVariable()){
				Object item = keyToVisItem.get(prefix + elem.key);
	            if (item instanceof KvtVisItem){
	              ((KvtVisItem)item).setEnabled(false);
	            } else if (item instanceof Vector){
	              for (int i = 0; i < ((Vector)item).size(); i++){
	                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
	              }
	            }
			}
          } 

          // Only the first binding of a wrapper adds it to a polling group. Later items sharing
          // the wrapper just append their key, so two items on one variable give one poll entry
          // but two VALUE events.
          keyToVariable.put(prefix + elem.key, w);
          Vector o = (Vector) variableToKey.get(w);
          if (o != null){
  		    if (!o.contains(prefix + elem.key)){
              o.addElement(prefix + elem.key);
            }
          } else {
			if (addToMapToVariables) {
				m_mapToVariables.add(w);
				mapToToVariable.put(w, w);
			} else {
				m_variables.add(w);
			}
            Vector v = new Vector();
            v.addElement(prefix + elem.key);
            o = v;
          }
          variableToKey.put(w, o);
        }else {
          KvtLogger.warn(this, "Unable to find variable " + elem.xmlItem.var);
        }
      } else if (type.equalsIgnoreCase("SV")){
    	 KVariable variable = null;
    	  try{
    	    variable = createKVariable(var);
    	    if (variable != null){
    	    	Vector vect = new Vector();
    	    	vect.addElement(variable);
    	    	if (m_hmiVarGroupId != null){
    	    		HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);
    	    	}
    	    }
    	  }catch(NetworkException e1){
    	  }catch(IOException e1){
    	  }

    	  if (variable != null){
    	      keyToVariable.put(prefix + elem.key, variable);
    	      Vector o = (Vector) variableToKey.get(variable);
    	      if (o != null){
      	      	if (!o.contains(prefix + elem.key)){
      	      	  o.addElement(prefix + elem.key);
      	      	}
      	      } else {
      	      	Vector v = new Vector();
                v.addElement(prefix + elem.key);
                o = v;

    	      } 
    	      variableToKey.put(variable, o);
    	  }
      } else if (type.equalsIgnoreCase("CAT")){
     	 KCatBaseObj variable = null;
     	  try{
     		variable = HmiIOService.getService().getIOItem(0, var);
     	    if (variable != null){
     	      variable.addListener(this);
     	      Vector vect = new Vector();
     	      vect.addElement(variable);
     	      if (m_catVariables == null) {
     		     m_catVariables = new KCatGroup();
     		     m_catVariables.setRefreshTime(CATALOG_REFRESH_TIME);
     	      }
     	      m_catVariables.add(variable);
     	    }
     	  } catch(Exception ec){
     		// catalog item not available
     	  }

     	  if (variable != null){
     	      keyToVariable.put(prefix + elem.key, variable);
     	      Vector o = (Vector) variableToKey.get(variable);
     	      if (o != null){
       	      	if (!o.contains(prefix + elem.key)){
       	      	  o.addElement(prefix + elem.key);
       	      	}
       	      } else {
       	      	Vector v = new Vector();
                 v.addElement(prefix + elem.key);
                 o = v;

     	      } 
     	      variableToKey.put(variable, o);
     	  }
       } else {
          // For an unknown type the problem is logged and nothing is bound.
          KvtLogger.warn(this, "unknown variable type in XML mask: " + type);
      }
    }
    // For a TT enable variable the state is applied at once from the polled value, inverted if
    // enablevarinverted is set. A missing or non-Boolean value counts as false. The key is also
    // stored, so later changes reach checkStateValueChanged.
    if (elem.xmlItem.enablevar != null){
      if (elem.xmlItem.enablevartype == null || elem.xmlItem.enablevartype.equalsIgnoreCase("TT") || elem.xmlItem.enablevartype.equals("")){
    		var = elem.xmlItem.enablevar;
        	boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyEnabled);
        	KvtVisItem item = m.getVisItem(elem.key);
        	if (item != null){
        	  if (elem.xmlItem.enablevarinverted){
        	    val = !val;
        	  }
          	  item.setEnabled(val);
        	}
      }else if (elem.xmlItem.enablevartype.equalsIgnoreCase("SV")){
    	  // SV enable variables go to addSysvarsForItem, which also fires the STATE event.
    	  addSysvarsForItem(prefix + elem.key, elem.xmlItem.enablevar, m, variableToKeyEnabled, true);
      } else {
        KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.enablevartype);
      }
    }
    // Visibility works the same way through variableToKeyVisible.
    if (elem.xmlItem.visiblevar != null){
      if (elem.xmlItem.visiblevartype == null || elem.xmlItem.visiblevartype.equalsIgnoreCase("TT") || elem.xmlItem.visiblevartype.equals("")){
    		  var = elem.xmlItem.visiblevar;
        	boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyVisible);
        	KvtVisItem item = m.getVisItem(elem.key);
        	if (item != null){
        	  if (elem.xmlItem.visiblevarinverted){
        	    val = !val;
        	  }
          	  item.setVisible(val);
        	}
      } else if (elem.xmlItem.visiblevartype.equalsIgnoreCase("SV")){
        addSysvarsForItem(prefix + elem.key, elem.xmlItem.visiblevar, m, variableToKeyVisible, false);
      }else {
        KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.visiblevartype);
  	}
    }
    // Children of a TABLE item are not bound here.
    if (elem.children != null && !elem.xmlItem.type.equals("TABLE")){
      Enumeration children = elem.children.elements();
      addVariables(children, prefix, m);
    }
  }
  
  /**
   * Adds the variable to the HMI group and records key under it in table. When m is given, it sets
   * enabled or visible from the variable's current boolean and fires STATE. A non-boolean variable
   * raises VartypeException, which leaves the vis item unchanged.
   */
  private void addSysvarsForItem(String key, String var, KvtVisModel m, Hashtable table, boolean isEnableVar){
 	 KVariable variable = null;
 	  try{
 	    variable =  createKVariable(var);
 	    Vector vect = new Vector();
 	    vect.addElement(variable);
 	    if (m_hmiVarGroupId != null && variable != null){
 	      HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);          	        
 	    }
 	  } catch(NetworkException e1){
 	  } catch(IOException e1){
      }

 	  if (variable != null){     	        
 	    Object o = table.get(variable);
 	      if (o != null){
 	        ((Vector)o).addElement(key);
 	      } else {
 	        Vector v = new Vector(); 
 	        v.addElement(key);
 	        o = v;
 	      }
 	      table.put(variable, o);
 	    if (m != null){ 	           
 	      try{
 	        KvtVisItem item = m.getVisItem(key);
 		    if (item != null){
 		      if (isEnableVar){
 		        item.setEnabled(variable.getBooleanValue());
 		      } else {
 		        item.setVisible(variable.getBooleanValue());
 		      }
 		      fireVisItemChanged(item, KvtChangedEvent.STATE);
 		    }
 	      }catch (VartypeException vte){ 
 	      } 
 	    }
 	  } 		
  }
  
  /**
   * The parameter shadows the field of the same name and is either variableToKeyEnabled or
   * variableToKeyVisible. The wrapper joins m_variables only when this table first sees it.
   * Returns the current polled value when it is a Boolean, and false otherwise, including when the
   * path does not resolve.
   */
  private boolean addVarsForItem(String key, String var, Hashtable variableToKey){
    KStructVarWrapper w = createKStructVarWrapper(var);
    if (w != null){
      Object o = variableToKey.get(w);
      if (o != null){
        ((Vector)o).addElement(key);
      } else {
        m_variables.add(w);
        Vector v = new Vector();
        v.addElement(key);
        o = v;
      }
      variableToKey.put(w, o);
      Object obj = w.getActualValue();
      if (obj instanceof Boolean){
        return ((Boolean)obj).booleanValue();
      }
    }else {
      KvtLogger.warn(this, "Unable to find variable " + var);
    }
    return false;
  }

  /**
   * With a translator, a missing text returns "_" plus the key, such as "_Btn.ok", so the gap is
   * visible on screen. Without a translator the lookup goes to the superclass.
   */
  public String getTranslationText(String key){
    if (m_translator != null) {
    	Object o = m_translator.getTextString(m_texts, key);
    	if (o != null){
    	  return o.toString();
    	} else {
    	  return "_" + key;
    	}
    } else {
      return super.getTranslationTextFrom(m_texts, key);
    }
  }

  /**
   * Asks the same text source that getTranslationText would use.
   */
  public boolean hasTranslationText(String key){
    if (m_translator != null && m_texts != null){
      return m_translator.isTextExisting(m_texts, key);
    } else {
      return super.hasTranslationText(m_texts, key);
    }
  }

  /**
   * Looks up the item's changed variable and sets it after a user edit.
   */
  private void setChangedFlag(KvtVisItem dataKey){
    MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
    if (item != null){
      setChangedFlag(item.xmlItem.changedvar, item.xmlItem.changedvartype);
    }
  }
  
  /**
   * Writes TRUE to the flag; the type is compared case-sensitively here. The TT branch only sets
   * the wrapper's value, while the SV branch writes through the service and ignores any error.
   */
  private void setChangedFlag(String var, String type){
    if (var != null && type != null){
      if (type.equals("TT")){
    	KStructVarWrapper w = createKStructVarWrapper(var);
    	if (w != null) {
    	  w.setActualValue(Boolean.TRUE);
    	}
      } else if (type.equals("SV")){
        try{
          KVariable variable =  HmiVariableService.getService().getVariable(var);
          if (variable != null){
            HmiVariableService.getService().writeValue(variable, Boolean.TRUE);
          }
        }catch (Exception e){
        }
      }  
    }
  }
  
  /**
   * Prefers the polled value and reads directly when none is present yet; anything other than a
   * Boolean counts as false.
   */
  private boolean getBooleanValue(KStructVarWrapper w){
  	Object obj = w.getActualValue();
  	if (obj == null){
  	  obj = w.readActualValue(null);
  	}
  	return obj instanceof Boolean && ((Boolean)obj).booleanValue();
  }

  /**
   * Alias types are skipped first. A wrapper with no type is resolved through an internal map
   * target, first by its component path and then by its full path. An external target or an
   * unresolved path gives null.
   */
  private KStructType getKStructType(KStructVarWrapper w){
    KStructType vartype = KvtStatementAdministrator.skipAlias(w.getKStructType());
    if (vartype == null){
      KMapTarget target = w.readMapTarget();
      if (target instanceof KMapTargetInternal){
        KStructVarWrapper  wrapper = dfl.variable.createKStructVarWrapper(((KMapTargetInternal)target).getVariableComponentPath());
        if (wrapper == null) wrapper = dfl.variable.createKStructVarWrapper(((KMapTargetInternal)target).getTcFullPath());
        if (wrapper != null) vartype = wrapper.getKStructType();
      }
    }
    return vartype;
  }
  
  /**
   * Writes a widget's new value to the bound variable. The path taken depends on vartype and, for
   * TT, on the variable's type and the widget kind. Afterwards the mask change, the mask close and
   * the changed flag run in that order. Any pending array map-target state is cleared at the start
   * of each call.
   */
  public void setData(KvtVisItem dataKey, Object value){
    MaskDef m = this.m_maskDef;
    if (m != null){
      MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
      if (item != null){
        arrayMapTargetItem = null;
        arrayMapTarget = null;
        String var = item.xmlItem.var;
        String type = item.xmlItem.vartype;

        if (var == null && item.xmlItem.var != null){
          var = item.xmlItem.var;
          type = item.xmlItem.vartype;
        }
        if (var !=  null){
          if (type == null || type.equalsIgnoreCase("TT") || type.equals("")){
            KStructVarWrapper w = (KStructVarWrapper)keyToVariable.get(dataKey.getKey());
            if (w != null){
          	 // Map-to selection: the KvtSelection index picks an entry of the map-to model, and
          	 // icon elements are unwrapped to their value.
          	 if ((item.xmlItem.type.equals("COMBOBOX") ||
	                  item.xmlItem.type.equals("LIST")) && w.isMapTo() && w.getKStructVar() != null && ((KStructNode)w.getKStructVar()).containsAttribute("showref")){
	  			if (value instanceof KvtSelection){
	  			  int index = ((KvtSelection)value).getSelection();
		  	      KvtVarTreeNode.DataModel dm = (KvtVarTreeNode.DataModel) getDataModel(dataKey);
		  	      if (dm != null){
		  	        value = dm.getElementAt(index);
			  		if (value instanceof KvtVarTreeNode.IconElement){
			  	  	   value = ((KvtVarTreeNode.IconElement)value).getValue();
			  		}
		  	      }
	  			}
		  	  // An array cannot be mapped directly, so the numeric keyboard asks for an index.
		  	  // setModelValue then completes the mapping with "path[index]".
		  	  if (value instanceof KStructVarArray){
		  	    arrayMapTargetItem = dataKey;
		  	    arrayMapTarget = (KStructVarArray) value;
		  	    KvKeyboardManager.showNumKeyboard(this);
		  	  } else {  	  	      
  	  	        // The new target is a variable path, a subcomponent path or a raw string; any
  	  	        // other value maps to "".
  	  	        String path = "";
  	  	        if (value instanceof KStructVar){
  	  	          path = ((KStructVar) value).getPath();
  	  	        } else if (value instanceof KvtVarTreeNode.SubComponent){
  	  	         path = ((KvtVarTreeNode.SubComponent)value).getPath();
  	  	        } 
  	  	        if (value instanceof String){
  	  	          path = (String) value;
  	  	        }
  		  		// Without write access, access is granted around changeMapping and the write-back
  		  		// and revoked afterwards even on failure. Errors in between are swallowed.
  		  		if (!KvtSystem.hasWriteAccess()){
  		  		  try{
  		  		    dfl.client.setWriteAccess(true);
  		  		    changeMapping(path, dataKey);
  		  		    KvtVarManager.writeBackValue(this, w, null);
  	 	      	  }catch (Exception e){
  	 	      	  	//cant write map target value
  		  		  }
  		  		dfl.client.setWriteAccess(false);
  		  		} else {
  		  	      changeMapping(path,dataKey);
  		  		} 
  		  		
  		  	  }
	            } else {
 	  			  // Array-backed lists store the chosen array index through the model and return
 	  			  // at once. For them the mask change, the close and the changed flag do not run.
 	  			  KStructType vartype = getKStructType(w);
 	  		      if ((item.xmlItem.type.equals("COMBOBOX") ||
 	  		           item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null){
 	  		    	  
 	  		        StringArrayModelTT model = (StringArrayModelTT) getDataModel(dataKey);
 	  		        if (model != null){
 	  		          model.setSelectedIndex(((KvtSelection)value).getSelection());
 	  		        }
 	  		        return;
 	  		      }
 	            // A boolean button either toggles, showing the new value as pressed state and
 	            // firing STATE, or sets TRUE on every press. This branch sets the value without a
 	            // write-back call.
 	            if (dataKey instanceof KvtButtonVisItem && vartype instanceof KStructTypeBool){
		      		   if (item.xmlItem.isToggle){
		      			 boolean v = getBooleanValue(w);
		      		     ((KvtButtonVisItem)dataKey).setPressed(!v);
		         		 if(v){
		         		   w.setActualValue(Boolean.FALSE);
		         		 } else {
		                   w.setActualValue(Boolean.TRUE);
		         		 }
		         		 fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
		                } else {
		                  w.setActualValue(Boolean.TRUE);
		         	    }
		          } else if (vartype instanceof KStructTypeDInt && value instanceof String){
		        	        try{
		        	          w.setActualValue(new Integer((String) value));
		        	          KvtVarManager.writeBackValue(this, w, null);
		        	          }catch (NumberFormatException nf){
		        	         	//dont reset if not a number
		        	         }
		          } else if (vartype instanceof KStructTypeEnum){	    	        	        	        
		        	        // The selection index becomes the enum value through the same model
		        	        // that getData uses.
		        	        KvtEnumTypeModel model = (KvtEnumTypeModel) getDataModel(dataKey);
		        	        if (model != null){
		        	          w.setActualValue(model.getEnumValueForIndex(((KvtSelection) value).getSelection()));
		        	          KvtVarManager.writeBackValue(this, w, null);
		        	        }
		          } else if (item.xmlItem.type.equals("TABLE")){
		        	  KvtUserXmlTableModel model = (KvtUserXmlTableModel) getDataModel(dataKey);  
		        	  int pos = -1; 	  
		        	if (model != null && value instanceof Object[] && ((Object[]) value).length > 1 && ((Object[]) value)[0] instanceof Integer){  		  	
		        	   pos =  model.convertSelectionToPos((Integer)((Object[]) value)[0]);
		        	}
		        	  w.setActualValue(new Integer(pos));
		        	  KvtVarManager.writeBackValue(this, w, null);
		          } else if ((item.xmlItem.type.equals("COMBOBOX") ||
  		             item.xmlItem.type.equals("LIST")) && value instanceof KvtSelection && vartype instanceof KStructTypeBool){
		               int index = ((KvtSelection)value).getSelection();
		               w.setActualValue(index == 0 ? Boolean.TRUE : Boolean.FALSE);
		               KvtVarManager.writeBackValue(this, w, null);
		          } else {	     
		    	      // Buttons on other types write TRUE, or FALSE when a toggle's variable is
		    	      // already set. setValueAlways writes even without user write access.
		    	      if (dataKey instanceof KvtButtonVisItem){
		    		    value = Boolean.TRUE;
		    		    if (item.xmlItem.isToggle){
		        		  boolean v = getBooleanValue(w);
		        		  ((KvtButtonVisItem)dataKey).setPressed(!v);
		        		  if(v){
		        			value = Boolean.FALSE;
		        		  }  
		        		  fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
		        	  }
		    		
		    	      }
			          setValueAlways(w ,value, true);
 	  		  	}
		      }  
            }
          } else if (type.equalsIgnoreCase("SV")){
		          // System variable path. Array-backed lists return early as in the TT branch, and
		          // buttons map to TRUE or a toggled value. Write errors are logged, and a VALUE
		          // event refreshes the widget either way.
		          KVariable variable = (KVariable) keyToVariable.get(dataKey.getKey());
			      if (var !=  null){
		  		     if ((item.xmlItem.type.equals("COMBOBOX") ||
			                  item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null){
			        	     
			                StringArrayModelSV model = (StringArrayModelSV) getDataModel(dataKey);
			                if (model != null){
			                  model.setSelectedIndex(((KvtSelection)value).getSelection());
			                }
			      	    return;
			      	  }
		    	      if (dataKey instanceof KvtButtonVisItem){
		    		    value = Boolean.TRUE;
		    		    if (item.xmlItem.isToggle){
		        		  try{
		        		    boolean v = variable.getBooleanValue();
		        		    ((KvtButtonVisItem)dataKey).setPressed(!v);
		        		    if(v){
		        		      value = Boolean.FALSE;
		        		    }
		        		  }catch (Exception e){
		        		  }
		        		  fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
		        	    }
		    		
		    	      }
		        	   
		          try{
		      	    HmiVariableService.getService().writeValidValue(variable, value);
		          }catch (Exception e){
	                KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
	              }
		    	  fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);	
				} 	      
		      } else if (type.equalsIgnoreCase("CAT")){
		          // The value is cast to suit the catalog object's type. An unsupported catalog
		          // type returns before the mask-change steps.
		          Object variable =  keyToVariable.get(dataKey.getKey());    
			    	if (variable instanceof KCatFloatObj){
			    	  ((KCatFloatObj)variable).setValue(((Number)value).floatValue());
			    	} else if (variable instanceof KCatSInt32Obj){
			    	  ((KCatSInt32Obj)variable).setValue(((Number)value).intValue());
			    	} else if (variable instanceof KCatSInt64Obj){
			    	  ((KCatSInt64Obj)variable).setValue(((Number)value).longValue());
			    	} else if (variable instanceof KCatStringObj){
			    	  ((KCatStringObj)variable).setValue((String)value);	
			    	} else {
			    	  return; 
			    	}
		          try{
				     HmiIOService.getService().writeIOItem((KCatBaseObj) variable);
		          }catch (Exception e){
		          	e.printStackTrace();
		            KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
		          }
		        
		      }
          }
          // A direct mask key wins over a mask-change variable, and the mask is opened without
          // menu tracking.
          if (item.xmlItem.maskchangevar != null || item.xmlItem.maskkey != null){
            changeMask(item.xmlItem.maskkey, item.xmlItem.maskchangevar, item.xmlItem.maskchangetype, false);
          }
          if (item.xmlItem.closemask){
            ((KvtMainTeachView)KvFrame.getInstance()).showPrevMask();
          }
          setChangedFlag(dataKey);
      }
    }
  }
  
	/**
	 * The target is internal when its path resolves to a structural variable and external
	 * otherwise. After the mapping is written back, the widget is refreshed and checkStateEnabled
	 * recomputes the enabled state of items bound below the map-to variable.
	 */
	private void changeMapping(String targetpath, KvtVisItem item){
    	KStructVarWrapper w = (KStructVarWrapper)keyToVariable.get(item.getKey());
    	if (w != null) {
    		KMapTarget mapTarget = null;
    		KStructVarWrapper mapVar = dfl.variable.createKStructVarWrapper(targetpath);
    		if(mapVar != null)
    		{
    			mapTarget = dfl.variable.createMapTargetInternal(targetpath);
    		}else
    		{
    			mapTarget = dfl.variable.createMapTargetExternal(targetpath);
    		}
    		w.setMapTarget(mapTarget);
    		KvtVarManager.writeBackValue(this, w, null, true);
			fireVisItemChanged(item, KvtChangedEvent.VALUE);
			checkStateEnabled(w, mapTarget);
    	}
	}

  /**
   * Drops every cached model; getDataModel rebuilds them on demand under the new access rights.
   */
  public void userAccessHasChanged(){
    if (keyToModel != null){
      Enumeration en = keyToModel.keys();
      while(en.hasMoreElements()){
        Object model = keyToModel.get(en.nextElement());
        if (model instanceof KvtUserXmlTableModel){
          ((KvtUserXmlTableModel)model).freeResources();
        } else if (model instanceof StringArrayModelTT){
          ((StringArrayModelTT)model).freeResources();
        } else if (model instanceof StringArrayModelSV){
          ((StringArrayModelSV)model).freeResources();
        }
      }
      keyToModel.clear();
    }
    super.userAccessHasChanged();
  }

  /**
   * Table models relabel themselves. Menu texts that come from a variable are read again and
   * passed through checkMenueText, which translates the value when a text exists for it.
   */
  public void languageHasChanged(){
    if (keyToModel != null){
      Enumeration en = keyToModel.keys();
      while(en.hasMoreElements()){
        Object model = keyToModel.get(en.nextElement());
        if (model instanceof KvtUserXmlTableModel){
          ((KvtUserXmlTableModel)model).languageChanged();
        }
      }
    }
    if (menuActionMap != null){
      Enumeration en = menuActionMap.keys();
      while (en.hasMoreElements()){
        Object key = en.nextElement();
        MenuStorage m = (MenuStorage) menuActionMap.get(key);
        if(m.textvar != null){
          Object val = null;
          if ("SV".equalsIgnoreCase(m.textvartype)){
            KVariable v = createKVariable(m.textvar);
            if (v instanceof KString){
              val = ((KString) v).getStringValue();
            }
          } else {
            KStructVarWrapper w = createKStructVarWrapper(m.textvar);
            val = w != null ? w.readActualValue(null) : null;
          }
          if (val instanceof String){
            m.checkMenueText((String) val, m.textvar);
          }
        }
      }
    }
    super.languageHasChanged();
  }

  /**
   * Splits the header text at "|" and trims each part, so "Name | Value" gives {"Name", "Value"}.
   * Returns null when the text is missing.
   */
  private String[] getTableHeadersFromDefault(String key){
    String hdrText = getTranslationTextFrom("KvtTx", key);
    String[] result = null;
    if (hdrText != null){
      StringTokenizer tokens = new StringTokenizer(hdrText, "|");
      if (tokens != null){
        int count = tokens.countTokens();
        result = new String[count];
        for (int i = 0; i < count; i++){
          String token = tokens.nextToken();
          result[i] = token.trim();
        }
      }
    }
    return result;
  }

  /**
   * Strips map-to layers recursively to reach the target content type.
   */
  private KStructType skipMapToType(KStructType type){
	  if (type instanceof KStructTypeMapTo){
		  return skipMapToType(((KStructTypeMapTo)type).getKStructType());
	  }
	  return type;
  }
  
  /**
   * Lists every variable in scope whose type matches the map-to content type. The project's
   * structural node is the scope when available, and otherwise the parent of the variable's root.
   * Hidden variables and the variable itself are filtered out, and the current target is then
   * inserted at index 0 if it is not already an entry.
   */
  private KvtVarTreeNode.DataModel createMapToModel(KStructVarWrapper variable){
    KvtVarTreeNode.DataModel data = new KvtVarTreeNode.DataModel(variable);
    KStructType mapToType = getKStructType(variable);
    mapToType = skipMapToType(mapToType);
    KStructNode scope = null;
    KStructVar root = variable.getRootVariable();
    if (root != null){
    	scope = ((KStructNode)root).getParent();
    }
    KvtProject proj = KvtProjectAdministrator.getProject(projectName);
    if (proj != null && proj.getStructProject() != null){
      scope = proj.getStructProject();
    }
    if (scope != null && mapToType != null){
    	data.setContentType(mapToType);
    	data = KvtVarTreeNode.getScopelessVariableList(scope, data, mapToType,  true);
    	KStructVar myVar = variable.getKStructVar();
    	KvtVarTreeNode.DataModel dataFiltered = new KvtVarTreeNode.DataModel(variable);
    	dataFiltered.setContentType(mapToType);
    	boolean add = true;
    	for (int i = 0; i < data.getSize(); i++){
    		add = true;
    		Object elem = data.getElementAt(i);
    		if (elem instanceof KvtVarTreeNode.IconElement){
    			elem = ((KvtVarTreeNode.IconElement) elem).getValue();
    		}
    		if (elem instanceof KStructVar){
        		KvtHideTable table =  KvtHideTable.checkVariable((KStructVar) elem); // hidden variables are filtered out
        		if (table != null){
        			// A Boolean hide value decides directly; any other value keeps the element and
        			// calls displayVariable.
        			if (table.getHideValue() instanceof Boolean){
        				add = !((Boolean)table.getHideValue()).booleanValue();
        			} else {
        				table.displayVariable(((KStructVar)elem).getKey());
        			}
        		}
    		}
    		if (add && !elem.equals(myVar)){
    			((KvDefaultListModel)dataFiltered).addData(data.getElementAt(i));
    		}
    	}
    	data = (KvtVarTreeNode.DataModel) dataFiltered;
    }
    // The entry put at index 0 is the external name, the full path of a one-component internal
    // target that is not already listed, the converted path of a multi-component target, or the
    // raw full path otherwise. Null paths become "".
    KMapTarget mapTarget = variable.readMapTarget();
    if (mapTarget instanceof KMapTargetExternal){
      data.addData(((KMapTargetExternal)mapTarget).getName(), 0);
    } else if (mapTarget instanceof KMapTargetInternal){
      Object[] mapTargetComponentPath = ((KMapTargetInternal)mapTarget).getVariableComponentPath();
      if (mapTargetComponentPath != null && mapTargetComponentPath.length > 0){
        if (mapTargetComponentPath.length == 1){
          String mapTargetFullPath = dfl.structure.getFullPath(mapTargetComponentPath);
          if (mapTargetFullPath != null){
            boolean found = false; 
	        for (int i = 0; i < data.getSize(); i++){
	          Object elem = data.getElementAt(i);
	          if (elem instanceof KvtVarTreeNode.IconElement){
	            elem = ((KvtVarTreeNode.IconElement)elem).getValue();
	          }        	  
	          if (elem instanceof KStructVar && mapTargetFullPath.equals(((KStructVar)elem).getPath())){
	            found = true;
	            break;
	          }
	        }
	        if (!found){    
	          data.addData(mapTargetFullPath, 0);
	        }
          }
        } else {
          String structPath = dfl.structure.convertPath(mapTargetComponentPath);
          if (structPath == null){
            structPath = "";
          }
          data.addData(structPath, 0);
        }
      } else {
        String tcFullPath = ((KMapTargetInternal)mapTarget).getTcFullPath();
        if (tcFullPath == null){
          tcFullPath = "";
        }
        data.addData(tcFullPath, 0);  
      }
    }
	return data;
  }

  /**
   * Returns the cached model for the key, or builds one by item kind: variable tree, table, map-to
   * list, array-backed list, enum or boolean. Most branches store the new model in keyToModel; the
   * array-backed models store themselves in their constructors. Returns null for items that have
   * no model.
   */
  public Object getDataModel(KvtVisItem dataKey){
    if (keyToModel.get(dataKey.getKey()) != null){
      return keyToModel.get(dataKey.getKey());
    } else if (dataKey instanceof KvtVarTreeVisItem){
      ((KvtVarTreeVisItem)dataKey).setColumnSizes(KvtConfig.getTableWidths("VarMonitorMask.table.width"));
      ((KvtVarTreeVisItem)dataKey).setHeader(getTableHeadersFromDefault("VarMonitorMask.table.header"));
      KvtVariableTreeTableModel model = new KvtVariableTreeTableModel(getMaskKey());
      String text = getTranslationTextFrom("KvtTx", "VarMonitorMask.label.rootName");

      Vector nodes = new Vector(); 
      MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
      if (item != null){
        if (item.objects != null){
          addVariablesToVarTreeVisItem(model, item.objects, nodes); 
        }
      } 
      
      // Nested MaskItems of the definition become group nodes; see addVariablesToVarTreeVisItem.
      model.setRootNode(nodes, KvtVariableTreeTableModel.m_loadController, text);
      keyToModel.put(dataKey.getKey(), model);
      return model;
    } else if (dataKey instanceof KvtTableVisItem){  
      MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
      KvtUserXmlTableModel tablemodel = KvtUserXmlTableModel.createModel(this, item, (KvtTableVisItem)dataKey);
      keyToModel.put(dataKey.getKey(), tablemodel);
      // A new table model starts active; onHideMask and onShowMask switch it after that.
      tablemodel.activate();
      return tablemodel;
    } else {
    	Object obj = keyToVariable.get(dataKey.getKey());
        if (obj instanceof KStructVarWrapper){
          KStructVarWrapper w = (KStructVarWrapper) obj;
          MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
          if (item != null && (item.xmlItem.type.equals("COMBOBOX") ||
                 item.xmlItem.type.equals("LIST")) && w.isMapTo() && w.getKStructVar() != null && ((KStructNode)w.getKStructVar()).containsAttribute("showref")){
            KvtVarTreeNode.DataModel model = createMapToModel(w);
            keyToModel.put(dataKey.getKey(), model);
	        return model;
          } else if ((item.xmlItem.type.equals("COMBOBOX") ||
               item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) { 	  
	          // A TT array-backed list needs both the model array and the selection variable to
	          // resolve; the mask variable is optional.
	          KStructVarWrapper modelVar = dfl.variable.createKStructVarWrapper(item.xmlItem.modelvar);
	          KStructVarWrapper var = dfl.variable.createKStructVarWrapper(item.xmlItem.var);
	          if (modelVar != null && var != null){
	            KStructVarWrapper mask = dfl.variable.createKStructVarWrapper(item.xmlItem.modelmaskvar);
	            return new StringArrayModelTT(this, var, modelVar, mask, dataKey, this, item.xmlItem.translatevalue);
	          } else {
	          	return null;
	          }       
          } else{        
		          KStructType vartype = getKStructType(w);
		          // Enum and boolean types get fixed choice models. The boolean order TRUE, FALSE
		          // matches the indices used in getData and setData.
		          if (vartype instanceof KStructTypeEnum){
		  	        KvtEnumTypeModel model = new  KvtEnumTypeModel( (KStructTypeEnum)vartype);
		  	        keyToModel.put(dataKey.getKey(), model);
		  	        return model;
		          } else if (vartype instanceof KStructTypeBool){
		              KvtVarTreeNode.DataModel model = new KvtVarTreeNode.DataModel();
		              ((KvDefaultListModel)model).addData("TRUE");
		              ((KvDefaultListModel)model).addData("FALSE");
		              keyToModel.put(dataKey.getKey(), model);
		            return model;
		          }
            }
          } else if (obj instanceof KVariable){
        	  // An SV array-backed list uses the item's modelvar as the path prefix for its
        	  // elements.
        	  MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());        	 
              if ((item.xmlItem.type.equals("COMBOBOX") ||
                 item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) {  
            	  KVariable var = getKVariable(item.xmlItem.var);
            	  if (var != null){
            		  KVariable mask = getKVariable(item.xmlItem.modelmaskvar);
    	              StringArrayModelSV model = new StringArrayModelSV(this, var, item.xmlItem.modelvar, mask, dataKey, this, item.xmlItem.translatevalue);
    	              return model;
            	  } else  {
            		  return null;
            	  }
          }
        }
    }
	return null;
  }
  
  /**
   * Looks up a system variable without registering a listener and reads it once. Any error gives
   * null or an unread variable.
   */
  private KVariable getKVariable(String path){
	  KVariable var = null;
	  try{
	    var =  HmiVariableService.getService().getVariable(path);
	    if (var != null){
	        HmiVariableService.getService().readValue(var);
	    }
	  }catch (Exception e){
	  }  	
	  return var;
  }

  
  /**
   * Turns definition elements into tree nodes, recursing through nested items. A variable element
   * resolves by type: a TT wrapper, an SV service variable with the raw network item as fallback,
   * or a CAT IO item; unresolved elements are skipped. A nested MaskItem becomes a group node
   * titled with its translated key, and its children collect in their own vector.
   */
  private void addVariablesToVarTreeVisItem(KvtVariableTreeTableModel model, Vector elems, Vector nodes){
    for (int i = 0; i < elems.size(); i++){
      Object wrappi = null;
      Object src = elems.elementAt(i);
      if (src instanceof KvtUserXmlMaskFactory.VariableTreeElement){
        KvtUserXmlMaskFactory.VariableTreeElement elem = (KvtUserXmlMaskFactory.VariableTreeElement) src;
        if (elem.m_var != null && "TT".equalsIgnoreCase(elem.m_vartype)){
          wrappi = dfl.variable.createKStructVarWrapper(elem.m_var);
        } 
        if (elem.m_var != null && "SV".equalsIgnoreCase(elem.m_vartype)){
          try{
            wrappi = HmiVariableService.getService().getVariable(elem.m_var);
          } catch (Exception e) {
          
          }
          if (wrappi == null){
            try{
             wrappi = HmiVariableService.getService().getNetworkClient().getItem(elem.m_var);
            } catch (Exception e) {
          
            }
          }
        }
        if (elem.m_var != null && "CAT".equalsIgnoreCase(elem.m_vartype)){
          try{
            wrappi = HmiIOService.getService().getIOItem(0, elem.m_var);
          } catch (Exception e) {
          
          }
        }
        if (wrappi != null){
          nodes.addElement(wrappi);
        } 
      } else if (src instanceof MaskItem){
        MaskItem item = (MaskItem) src;
        Vector del = new Vector();
        String text = getTranslationText(item.key);

        KvtVarTreeNode n = KvtVarTreeNode.createNode(del, model, text, KvtVariableTreeTableModel.m_loadController);
        nodes.addElement(n);
        if (item.objects != null){
         addVariablesToVarTreeVisItem(model, item.objects, del); 
        }
      }
    }
  }
  
  /**
   * Returns the image of the first symbol whose value equals the variable's value, loading it on
   * first use and caching it on the element. A symbol with a blank file name returns null, and no
   * match returns the default icon.
   */
  public Object getVarSymbolIcon(MaskItem item, Object value){
    if (item.objects != null){            
      Enumeration e = item.objects.elements();
      while (e.hasMoreElements()){
        KvtUserXmlMaskFactory.VariableSymbolElement elem = (KvtUserXmlMaskFactory.VariableSymbolElement) e.nextElement();
        if (elem.value.equals(value)){
          if (elem.img == null && !elem.fileName.trim().equals("")){
            elem.img = getIcon(elem.fileName);
          }
          return elem.img;
        }
      }
    }
    return ImageLoader.getDefaultIcon();
  }
  
    
  /**
   * Finds the current map target in the model and returns its index. Targets with one or two
   * components are searched, matching a subcomponent pair or the first component, and a leading
   * placeholder string is removed on a hit. Otherwise the target's path goes to index 0, reusing a
   * matching first entry or replacing a placeholder, and 0 is returned. Returns null when there is
   * no model or target.
   */
  private KvtSelection getMapToSelectionValue(KvtVisItem dataKey, KStructVarWrapper var){
	  KvtVarTreeNode.DataModel model = (KvtVarTreeNode.DataModel) getDataModel(dataKey);
	  Object mapTarget = var.getMapTarget();
	  if (mapTarget == null) mapTarget = var.readMapTarget();
      if (model != null && mapTarget != null){      	  
    	String valueToAdd = null;
    	if (mapTarget instanceof KMapTargetExternal){    
          valueToAdd = ((KMapTargetExternal)mapTarget).getName();
        } else {
           Object[] path = null;  
           if (mapTarget instanceof KMapTargetInternal){
             path = ((KMapTargetInternal)mapTarget).getVariableComponentPath();
           } else if (mapTarget instanceof Object[]) {        	 
        	 path = (Object[]) mapTarget;
           }
           //search for value
           if (path != null && path.length > 0){
  		     if (path.length == 1 || path.length == 2){
  				int found = -1;
  		        for (int i = 0; i < model.getSize(); i++){
  		          Object obj = model.getElementAt(i);
  		          if (obj instanceof KvtVarTreeNode.IconElement){
  		            obj = ((KvtVarTreeNode.IconElement)obj).getValue();
  		          }
  		          if (path.length == 2 && obj instanceof KvtVarTreeNode.SubComponent && ((KvtVarTreeNode.SubComponent)obj).equals(path[0], path[1])){
  			    	found =  i;
  	  			    break;
  			      }
  	  			  if (obj.equals(path[0])){
  	  			    found =  i;
  	  			    break;
  	  			  }
  	  		    }
  		        
  	  		    if (0 <= found){
  	  		      Object value = model.getElementAt(0);
  	  		      if (value instanceof String){
  	  		        ((KvDefaultListModel)model).removeData(0);
  		  		    fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
  	  		      }
  	  			  return new KvtSelection(found);
  	  		    } 	  
  	            valueToAdd = dfl.structure.getFullPath(path);
  	  	      
  		     } else { 	  	    
  		    	 valueToAdd = dfl.structure.convertPath(path);
  	  		  }
  	       } else {
  	    	   valueToAdd = ((KMapTargetInternal)mapTarget).getTcFullPath();  		    	
  	       }
        }
    	Object value = model.getElementAt(0);
        if (value instanceof String && value.equals(valueToAdd)){
    	  return new KvtSelection(0);
    	} else if(value instanceof KvtVarTreeNode.IconElement && valueToAdd != null && valueToAdd.equals(((KvtVarTreeNode.IconElement)value).getArrayName())){    		
    	  return new KvtSelection(0);  
	    } else {
	      //if first value is String - Remove it
	      if (value instanceof String){
	        ((KvDefaultListModel)model).removeData(0);
	        fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
	      }
	      if (valueToAdd != null){
     	    model.addData(valueToAdd, 0);
    	    return new KvtSelection(0);
          }
    	}
      }
      return null;
	}
  
  /**
   * A negative or missing selection counts as no value. For an item marked autoselect the flag is
   * cleared, so this happens only once per item. If the model is not empty, the first entry is
   * written through setData; the caller still receives null and gets the value from the VALUE
   * event.
   */
  public Object checkForAutoselect(KvtVisItem dataKey, Object value){
    if (value instanceof KvtSelection){
      Integer index = ((KvtSelection)value).getSelection();
      if (index == null || index.intValue() < 0){
        value = null;
      }
    }
    if (value == null){
      MaskItem item = (MaskItem) keyToMaskItem.get(dataKey.getKey());
      if (item != null && item.xmlItem != null && item.xmlItem.autoselect){
        item.xmlItem.autoselect = false;
        KvListModelInterface model = (KvListModelInterface) getDataModel(dataKey);
        if (model != null){
          if (((ListDataSource)model).getDataCount() > 0){
            setData(dataKey, new KvtSelection(0));
            fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
          }
        }
      }
    }
    return value;
  }

  /**
   * Icon items get their image. Other items get the translated text when one exists, the raw text
   * otherwise, and "" when there is no text.
   */
  public Object getButtonReturnValue(MaskItem item, KvtVisItem dataKey){
    if (item.xmlItem.imageName != null && dataKey instanceof KvtIconVisItem){
      return getIcon(item.xmlItem.imageName);
    }
    
    if (item.xmlItem.text != null){
      if (hasTranslationText(item.xmlItem.text)){
        return getTranslationText(item.xmlItem.text);
      } else {
        return item.xmlItem.text;
      }
    }
    
    return "";
  }

  /**
   * Reads the widget value for a vis item. Variable tree items return null; all others branch on
   * vartype and widget kind, mirroring setData. Items without a variable return an icon or
   * translated text, and group items fall back to " " when nothing else applies.
   */
  public Object getData(KvtVisItem dataKey){
    if (dataKey instanceof KvtVarTreeVisItem){
      return null;
    }
    MaskDef m = this.m_maskDef;
    if (m != null){
      MaskItem item = (MaskItem)keyToMaskItem.get(dataKey.getKey());

      if (item != null){
      	// An item with key "invalidItem" always shows "???".
      	if (item.key.equals("invalidItem")){
      		return "???";
      	} 
        if (item.xmlItem.var != null){
          if (item.xmlItem.vartype == null || item.xmlItem.vartype.equalsIgnoreCase("TT") || item.xmlItem.vartype.equals("")){
            KStructVarWrapper w = (KStructVarWrapper) keyToVariable.get(dataKey.getKey());
          
            if (w != null){
              // Toggle buttons sync their pressed state with the variable on every read.
              if (dataKey instanceof KvtButtonVisItem){
                if (item.xmlItem.isToggle){
                  ((KvtButtonVisItem)dataKey).setPressed(getBooleanValue(w));
                  fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
                }
                return getButtonReturnValue(item, dataKey);
              } else if ((item.xmlItem.type.equals("COMBOBOX") ||
                     item.xmlItem.type.equals("LIST")) && w.isMapTo() && w.getKStructVar() != null && ((KStructNode)w.getKStructVar()).containsAttribute("showref")){
		            return checkForAutoselect(dataKey, getMapToSelectionValue(dataKey, w));
		          } else if ((item.xmlItem.type.equals("COMBOBOX") ||
		              item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null){
		             
		            Object model = getDataModel(dataKey);
		            if (model instanceof StringArrayModelTT){
		              return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelTT)model).getSelectedIndex()));
		            }
		            return checkForAutoselect(dataKey, null);
              } else {
          	    // A null value is returned as it is, without conversion.
          	    Object value = w.getActualValue();  	    	
                if (value != null){
      	          KStructType varType = getKStructType(w);
                  if (varType instanceof KStructTypeEnum){
                    KvtEnumTypeModel model = (KvtEnumTypeModel) getDataModel(dataKey);
                    return model != null ? new KvtSelection(model.getEnumIndexForValue((Integer)value)) : null;
                  } else if ((item.xmlItem.type.equals("COMBOBOX") ||
                        item.xmlItem.type.equals("LIST")) &&
                        value instanceof Boolean && varType instanceof KStructTypeBool){
                    // TRUE is selection 0 and FALSE is selection 1.
                    return checkForAutoselect(dataKey, (((Boolean)value).booleanValue() ? new KvtSelection(0) : new KvtSelection(1)));
                  } else if (item.xmlItem.type.equals("VARSYMBOL")){
                    return getVarSymbolIcon(item, value);
                  } else if (item.xmlItem.type.equals("GROUP")){
                    return getGroupDefaultText(value);
                  } else if (item.xmlItem.type.equals("TABLE") && value instanceof Integer){
                    KvtUserXmlTableModel model = (KvtUserXmlTableModel) getDataModel(dataKey);        	  
          	        if (model != null){
          	          int pos = ((Integer)value).intValue();
          	          // Negative positions are returned unchanged.
          	          if (pos >= 0){
          	        	pos = model.convertPosToSelection(pos);
          	          }
          	          return new Integer(pos);
          	        }
          	        return null;
                  } else if (item.xmlItem.type.equals("LABEL") && item.key != null){
                    // A label shows its value as one entry of its "|" separated text; see
                    // convertValueToTranslationText.
                    value = convertValueToTranslationText(item.key, value);
                  }
                }
                return value;
              }
            }
          } else if (item.xmlItem.vartype.equalsIgnoreCase("SV")){
            // System variables follow the same widget rules as structural ones.
            Object var = keyToVariable.get(dataKey.getKey());
      	    if (var != null){
      	      if (item.xmlItem.type.equals("VARSYMBOL")){
      	        return getVarSymbolIcon(item, ((KVariable)var).getValue());
      	      } else if (item.xmlItem.type.equals("GROUP")){
      	        return getGroupDefaultText(((KVariable)var).getValue());
      	      } else if (item.xmlItem.type.equals("LABEL") && item.key != null){
      	    	return convertValueToTranslationText(item.key, ((KVariable)var).getValue());
      	      } else if (item.xmlItem.type.equals("BUTTON")){
      	    	if (item.xmlItem.isToggle){
      	    	  try{
                    ((KvtButtonVisItem)dataKey).setPressed(((KVariable)var).getBooleanValue());
      	    	    fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
      	    	  }catch (Exception e){    	    		  
      	          }  
      	    	}
      	    	return getButtonReturnValue(item, dataKey);
      	      } else if ((item.xmlItem.type.equals("COMBOBOX") ||
      	    	  item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null){
                Object model = getDataModel(dataKey);
                if (model instanceof StringArrayModelSV){
                  return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelSV)model).getSelectedIndex()));
      	        }
                
      	        return checkForAutoselect(dataKey, null);
      	      }
      	      return ((KVariable)var).getValue();
      	    }
          } else if (item.xmlItem.vartype.equalsIgnoreCase("CAT")){
            // Catalog numbers are boxed; any other catalog type gives null.
            Object var = keyToVariable.get(dataKey.getKey());    
            Object val = null;
	        if (var instanceof KCatFloatObj){
	    	  val = new Double(((KCatFloatObj) var).getValue());
	        } else if (var instanceof KCatSInt32Obj){
			  val = new Integer(((KCatSInt32Obj) var).getValue());
		    } else if (var instanceof KCatSInt64Obj){
	          val = new Long(((KCatSInt64Obj) var).getValue());
	        } else if (var instanceof KCatStringObj){
	          val = ((KCatStringObj) var).getValue();
		    }
            if (val != null && item.xmlItem.type.equals("VARSYMBOL")){
	          return getVarSymbolIcon(item, val);
            } else if (item.xmlItem.type.equals("GROUP")){
              return getGroupDefaultText(val);
	        } else if (item.xmlItem.type.equals("LABEL") && item.key != null){
	          return convertValueToTranslationText(item.key, val);
	        }
            return val;
          }            
          // Reached when the variable was never bound or the vartype is unknown.
          KvtLogger.warn(this, "cant get variable " + item.xmlItem.var + " for " + dataKey.getKey());
        } else {
          if (item.xmlItem.imageName != null && dataKey instanceof KvtIconVisItem){
    	    return getIcon(item.xmlItem.imageName);
          } 
          if (item.xmlItem.text != null){
            return getTranslationText(item.xmlItem.text);
          }
          KvtLogger.warn(this, "neither text nor varName are set for " + dataKey.getKey());
        }
       } else {
        KvtLogger.warn(this, "didnt find " + dataKey.getKey());
      }
    } 
    if (dataKey instanceof KvtGroupVisItem){
      return getGroupDefaultText(null);
    }
    return null;
  }
  
  /**
   * A number is the index itself, and a boolean gives 0 for false and 1 for true. The index
   * selects a token of the "|" separated text for key: with "Off|On|Fault", value 2 returns
   * "Fault" and true returns "On". StringTokenizer skips empty tokens, so "A||B" with index 1
   * returns "B". Negative or out-of-range indices and other value types return the value
   * unchanged.
   */
  public Object convertValueToTranslationText(String key, Object value){
	int index = -1;
	if (value instanceof Number){
	  index = ((Number)value).intValue();
	} else if (value instanceof Boolean){
	  if (((Boolean)value).booleanValue()){
	    index = 1;
	  } else {
		index = 0;
	  }
	}
	if (index >= 0 && hasTranslationText(key)) {
	  StringTokenizer tok = new StringTokenizer(getTranslationText(key), "|");
	  while(tok.hasMoreElements()){
	   String text = (String) tok.nextElement();
	   if (index == 0){
		 return text;
	   }
	   index--;
	  }
	}
    return value;
  }

  /**
   * Cached per name. The mask directory is tried first: the name is normalized by the file access
   * layer, a leading separator is dropped, and any directory part is appended to maskPath. With
   * "/" as separator, maskPath "/m" and name "img/ok.png" load "ok.png" from "/m/img". ImageLoader
   * is tried next; if both fail, the default icon is cached so the lookup is not repeated.
   */
  public Image getIcon(String name)
  {
    Image img = (Image) icons.get(name);
    if (img == null){
      if (maskPath != null){
        String path = maskPath;
        String file = KvtFileAccessFactory.getImplementation().correctPath(name, false);

        if (file.startsWith(KvtFileAccessFactory.getImplementation().getFileSeparator(false))){
          file = file.substring(1);
        }
        int index = file.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false));
        if (0 < index){
          path = path + KvtFileAccessFactory.getImplementation().getFileSeparator(false) + file.substring(0, index);
          file = file.substring(index+1);
        }
        img = loadIcon(path, file);
      }
      if (img == null){
        img = ImageLoader.loadIcon(name);
      }
      if (img != null){
        icons.put(name, img);
      } else {
        img = ImageLoader.getDefaultIcon();
        icons.put(name, img);
      }
    }
    return img;
  }
  
  /**
   * Reads the file through the file access layer and waits on the shared tracker until the image
   * is decoded. Each image gets a new id and is removed from the tracker afterwards. A missing
   * handle or any exception returns null.
   */
  private Image loadIcon(String path, String file){
    try{
      String filePath = path + File.separator + file;
      KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
      KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);

      if (handle == null){
      	return null;
      } 
      
      byte[] data = handle.read();
      access.fileClose(handle);
      
      Image img = Toolkit.getDefaultToolkit().createImage(data);
      synchronized(media){
        imageId++;
        media.addImage(img, imageId);
        try{
          media.waitForID(imageId);
        } catch(Exception e){
        } finally {
          media.removeImage(img);
        }
      }
      return img;
    }catch (Exception e){
      KvtLogger.debug(this, e);    
      return null;
    }  	
  }
  
    
  /**
   * A null or empty value gives a single space.
   */
  private String getGroupDefaultText(Object value){
	if (value != null) {
	  String val = value.toString();
	  if (val != null && val.length() > 0) {
	    return val;
	  }
	}
    return " ";
  }
    
  /**
   * Runs a command defined by the mask. The flag variable is set to TRUE, with a write-back for TT
   * and through a temporary variable that must be a KBoolean for SV. The changed flag, a tracked
   * mask change and the close follow. Keys not in menuActionMap go to the superclass.
   */
  public void executeCommand(String commandKey){
  	Object temp = menuActionMap.get(commandKey);
  	if (temp instanceof MenuStorage){
  	  MenuStorage action = (MenuStorage) temp;
  	  if (action.getTTBoolVar() != null){
	    KStructVarWrapper w = createKStructVarWrapper(action.getTTBoolVar());
	    if (w != null) {
	      w.setActualValue(Boolean.TRUE);
	      KvtVarManager.writeBackValue(this, w, null);
	    }
  	  } else if (action.getSVBoolVar() != null){
  	    KVariable var = null;
		try {
	     SvItem tempVar = HmiVariableService.getService().getNetworkClient().getItem(action.setflagvar);
	     var = HmiVariableService.getService().getTempVariable(action.getSVBoolVar(), tempVar, false);
		} catch(VartypeException e) {
		} catch(NetworkException e) {
		} catch(IOException e) {
		} catch(VarNotExistException e) {}
		if (var instanceof KBoolean){
		 try{
	       HmiVariableService.getService().writeValidValue(var, Boolean.TRUE);
		 }catch (Exception e){
		   KvtLogger.error(this, "Error writing back value",e);
		 }
   	    } else {
		  KvtLogger.error(this, "Unknown or invalid system variable " + action.setflagvar);
		}

  	  }
      setChangedFlag(action.changedvar, action.changedvartype);
      changeMask(action.maskkey, action.maskchangevar, action.maskchangevartype, true);
      if (action.closemask != null && action.closemask.equalsIgnoreCase("true")){
        ((KvtMainTeachView)KvFrame.getInstance()).showPrevMask();
      }
  	} else {
  	  super.executeCommand(commandKey);
  	}
  }
  
  /**
   * With tracking, the new mask inherits this mask's registered main mask, and the main view's
   * command model switches its resource for it. Example: main mask "M" opens "A", recording A to
   * M; "A" then opens "B", and since A maps to M, B is recorded under M as well.
   */
  public void fireOpenMask(String controllerKey,  boolean enableTracking, String alternativeResourceFile){
    if (enableTracking){
      KvtCommandModel model = ((KvtMainTeachView)KvFrame.getInstance()).getCommandModel();
      if (model != null){
        String registeredMask = getRegisteredMainMask();
        if (registeredMask != null){
          menueTrackingTable.put(controllerKey, registeredMask);
          model.setCommandResourceKey(registeredMask, controllerKey, alternativeResourceFile);
        }
       }
    }
    super.fireOpenMask(controllerKey);
  }
  
  
  /**
   * Calls getVisModel first when no definition is set yet. Returns the main mask recorded for this
   * mask, or the mask's own key when none is recorded.
   */
  public String getRegisteredMainMask()
  {
    String registeredMask = null;
    if (m_maskDef == null){
     getVisModel();
    }
    if (m_maskDef != null && m_maskDef.xmlDef != null && m_maskDef.xmlDef.maskKey != null){
      registeredMask = (String) menueTrackingTable.get(m_maskDef.xmlDef.maskKey);
      if (registeredMask == null){
        registeredMask = m_maskDef.xmlDef.maskKey;
      }
    }
    return registeredMask;
  }

/**
 * Returns true only when the target mask exists and was opened; an unknown target opens a dialog
 * instead. The target's text resource is passed only when the target was named directly by key.
 */
private boolean changeMask(String maskkey, String maskchangevar, String maskchangevartype, boolean enableTracking){
    String maskChange = getMaskChangeString(maskkey, maskchangevar, maskchangevartype);
    if (maskChange != null){
      if (KvFrame.getInstance().isInstanceExisting(maskChange)){
      	String alternativeResourceFile = null;
      	if (maskkey != null){
         	MaskDef def = KvtXmlMaskFactory.getMaskDef(maskkey);
		if (def != null && def.xmlDef != null){
		  alternativeResourceFile = def.xmlDef.textProp;
		}
      	}
        fireOpenMask(maskChange, enableTracking, alternativeResourceFile);
        return true;
      } else {
        fireOpenDialog(new KvtMessageDialogController(null,
        		getTranslationTextFrom("KvtTx", "XmlUserMask.msg.titleMaskNotFound"),
           KvtTranslation.getTranslationTextFrom("KvtTx", "XmlUserMask.msg.textMaskNotFound", maskChange),
            	           
           2,
           1));
      }
    }
    return false;
  }
  
/**
 * A fixed mask key wins. Otherwise the target is read from a variable: TT needs type kind 7, SV a
 * KString, CAT a KCatStringObj. Anything else gives null, which means no mask change.
 */
private String getMaskChangeString(String maskkey, String maskchangevar, String maskchangevartype){
	if (maskkey != null){
	  return maskkey;	
	}
	if (maskchangevartype != null && maskchangevar != null){
     if (maskchangevartype.equalsIgnoreCase("TT")){
    	KStructVarWrapper w = createKStructVarWrapper( maskchangevar);
        if (w != null && w.getTypeKind() == 7){
           return (String) w.readActualValue(null);
        }
        return null;
     }else if (maskchangevartype.equalsIgnoreCase("SV")){
        KVariable var = null;
        try {
         SvItem temp = HmiVariableService.getService().getNetworkClient().getItem(maskchangevar);
         var = HmiVariableService.getService().getTempVariable(maskchangevar, temp, false);
        } catch(VartypeException e) {
        } catch(NetworkException e) {
        } catch(IOException e) {
        } catch(VarNotExistException e) {}

   	    if (var instanceof KString){
   	      return ((KString)var).getStringValue();
   	    }
        return null;
     }else if (maskchangevartype.equalsIgnoreCase("CAT")){
       try {
         KCatBaseObj obj = HmiIOService.getService().getIOItem(0, maskchangevar);
         if (obj instanceof KCatStringObj){
    	   return ((KCatStringObj)obj).getValue();
         }
       } catch (Exception e){
       }
       return null;
     }
    }
    return null;
  }

  /**
   * Stops every polling source and deactivates table models, then writes FALSE to the control
   * variable last.
   */
  public void onHideMask(){
    super.onHideMask();
    if (m_variables != null) {
      m_variables.deactivate();
      m_mapToVariables.deactivate();
    }
    if (m_catGroupNumber > 0){
      HmiIOService.getService().stopGroup(m_catGroupNumber);
      HmiIOService.getService().removeGroup(m_catGroupNumber);
      m_catGroupNumber = -1;
    }
    if (m_hmiVarGroupId != null){
     HmiVariableService.getService().deactivateGroup(m_hmiVarGroupId);
    }
    if (keyToModel != null){
    	Enumeration en = keyToModel.keys();
    	while(en.hasMoreElements()){
    		Object model = keyToModel.get(en.nextElement());
    		if (model instanceof KvtUserXmlTableModel){
    			((KvtUserXmlTableModel)model).deactivate();
    		}
        }
    }
    writeToControlVar(Boolean.FALSE);
  }

  /**
   * Writes the control variable before the superclass runs. Then the groups resume, map-to enable
   * states and all visible and enabled states are recomputed from current values, the catalog
   * group is registered again, table models resume, and queued model refreshes are fired.
   */
  public void onShowMask(){
    writeToControlVar(Boolean.TRUE);
    super.onShowMask();
    if (m_variables != null) {
      m_variables.activate();
      m_mapToVariables.activate();
      Enumeration e = mapToToVariable.keys();
      while (e.hasMoreElements()){
    	KStructVarWrapper variable = (KStructVarWrapper) e.nextElement();
    	if (variable.isMapTo() && variable.containsAttribute("showref")){
    	  checkStateEnabled(variable, variable.getMapTarget());
    	}
      }
      e = variableToKeyVisible.keys();
      while (e.hasMoreElements()){
    	Object variable = e.nextElement();
    	// checkStateValueChanged handles both KBoolean and wrapper keys, so SV and TT bindings
    	// share this loop.
    	checkStateValueChanged(variableToKeyVisible, variable, false);
      }
      e = variableToKeyEnabled.keys();
      while (e.hasMoreElements()){
    	Object variable = e.nextElement();
    	checkStateValueChanged(variableToKeyEnabled, variable, true);
      }
    }
    if (m_hmiVarGroupId != null){
    	HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
    }
    if (m_catVariables != null){
      // The catalog group is added again on every show, since onHideMask removes it.
      m_catGroupNumber = HmiIOService.getService().addGroup(m_catVariables);
      HmiIOService.getService().startGroup(m_catGroupNumber);
    } else {
      m_catGroupNumber = -1; 
    }
    if (keyToModel != null){
    	Enumeration en = keyToModel.keys();
    	while(en.hasMoreElements()){
    		Object model = keyToModel.get(en.nextElement());
    		if (model instanceof KvtUserXmlTableModel){
    			((KvtUserXmlTableModel)model).activate();
    		}
        }
    }
    if (updateModels.size() > 0){
      for (int i = 0; i < updateModels.size(); i++){
        KvtVisItem visItem = getVisModel().getVisItem(updateModels.elementAt(i));
        if (visItem != null){
          fireVisItemChanged(visItem, KvtChangedEvent.MODEL);
        }
      }
      updateModels.removeAllElements();
     }
  }

  
  /**
   * Hiding writes 0; showing writes 1, or 2 for a temp mask. A TT variable of type kind 3 gets the
   * integer and any other TT type gets the Boolean, both without write-back. An SV KBoolean gets
   * the Boolean and a KNumber the integer, so a temp mask shown with an SV number writes 2. CAT
   * control variables are not written.
   */
  private void writeToControlVar(Boolean value){
  	if (m_maskDef != null){   
      if(m_maskDef.xmlDef.controlvar != null){
        int val= 0; 
        if (value.booleanValue()){
          if (isTempMask){
            val= 2; 
          } else {
            val= 1;
          }
        }
        String var = m_maskDef.xmlDef.controlvar;
        String vartype = m_maskDef.xmlDef.controlvartype;
        if (vartype == null || vartype.equalsIgnoreCase("TT")){
          KStructVarWrapper w = createKStructVarWrapper(var);
          if (w != null){
            if (w.getTypeKind() == 3){
        	  setValueAlways(w, new Integer(val), false);
            } else {
              setValueAlways(w, value, false);
            }
          }          
        } else if (vartype.equalsIgnoreCase("SV")){
          KVariable v = (KVariable) getSystemVariableType(var); 
          if (v instanceof KBoolean){
        	try{
  		      HmiVariableService.getService().writeValidValue(v, value);
        	}catch (Exception e){
                KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
        	}  
          }else if (v instanceof KNumber){
          	try{
      		  HmiVariableService.getService().writeValidValue(v, new Integer(val));
          	}catch (Exception e){
                KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
          	}  
          }
        }
      }
     }
  }
  
  /**
   * Grants write access for the write when the user lacks it and revokes it afterwards, even after
   * an error. Errors in between are swallowed.
   */
  private void setValueAlways(KStructVarWrapper w, Object setValue, boolean writeback){
    if (!KvtSystem.hasWriteAccess()){
      try{
        dfl.client.setWriteAccess(true);    
        w.setActualValue(setValue);
        if (writeback) {
          KvtVarManager.writeBackValue(this, w, null);
        }
      }  catch (Exception e){
          //cant write value
      }
      dfl.client.setWriteAccess(false);
    } else {
      w.setActualValue(setValue);
      if (writeback) {
        KvtVarManager.writeBackValue(this, w, null);
      }
    }
  }

  public void allActualValuesUpdated(){
  }
  
	/**
	 * Callback for polled wrappers. An index variable re-binds each dependent item under its new
	 * path, drops its cached model and fires ALL. Then menu entries keyed by the root path update
	 * enable, visibility and text, bound vis items get VALUE, and map-to items recompute enabled
	 * state. Finally the visible and enabled bindings are applied again and the array-backed list
	 * models are notified.
	 */
	public void changed(KStructVarWrapper variable){
		if (variable != null) {
			Object elem = m_indexVars.get(variable);
			if (elem instanceof MaskItem) {
				addVariables((MaskItem) elem, "", getVisModel());
				keyToModel.remove(((MaskItem) elem).key);
				fireVisItemChanged(KvtChangedEvent.ALL);
			} else if (elem instanceof Vector) {
				for (Enumeration e = ((Vector) elem).elements(); e.hasMoreElements();) {
					MaskItem el = (MaskItem) e.nextElement();
					addVariables(el, "", getVisModel());
					keyToModel.remove(el.key);
				}
				fireVisItemChanged(KvtChangedEvent.ALL);
			}
	
			String varName = variable.getRootPathString();
			Object value = variable.getActualValue();
			Vector menuItems = (Vector) getVariableMap().get(varName);
			if (menuItems != null) {
				for (int i = 0; i < menuItems.size(); i++) {
					MenuStorage store = (MenuStorage) menuItems.elementAt(i);
					if (store != null) {
						store.checkEnableVar(value, varName);
						if (value instanceof String) {
							store.checkMenueText((String) value, varName);
						}
					}
				}
			}
	
			Vector keys = (Vector) variableToKey.get(variable);
			if (keys != null) {
				for (int i = 0; i < keys.size(); i++) {
					Object item = keyToVisItem.get(keys.elementAt(i));
					if (item instanceof KvtVisItem) {
						fireVisItemChanged((KvtVisItem) item, KvtChangedEvent.VALUE);
					} else if (item instanceof Vector) {
						for (int z = 0; z < ((Vector) item).size(); z++) {
							fireVisItemChanged((KvtVisItem) ((Vector) item).elementAt(z), KvtChangedEvent.VALUE);
						}
					}
				}
			}
			if (mapToToVariable.containsKey(variable)) {
				if (variable.isMapTo() && variable.containsAttribute("showref")) {
					checkStateEnabled(variable, variable.getMapTarget());
				}
			}
			checkStateValueChanged(variableToKeyVisible, variable, false);
			checkStateValueChanged(variableToKeyEnabled, variable, true);
			Enumeration en = (Enumeration) comboModelTable.get(variable);
			while (en != null && en.hasMoreElements()) {
				Object model = en.nextElement();
				if (model instanceof StringArrayModelTT) {
					((StringArrayModelTT) model).variableChanged(variable);
				}
	
			}
		}
	}
  
  /**
   * Handles internal targets only. Every bound wrapper whose root path starts with the map-to
   * variable's path and is longer, such as "p.m.x" under "p.m", is enabled unless it or the target
   * wrapper is write protected. An item's own enable variable, when it holds a Boolean, overrides
   * that result, and each affected vis item gets a STATE event.
   */
  private void checkStateEnabled(KStructVarWrapper variable, KMapTarget target){
	if (target instanceof KMapTargetInternal){
	  KTcDfl d = dfl;
	  if (d !=null){
	    String varFullPath = variable.getRootPathString();
	    String fullPath = ((KMapTargetInternal)target).getFullPath();
	    KStructVarWrapper tw = d.variable.createKStructVarWrapper(fullPath);
        for (Enumeration e = variableToKey.keys(); e.hasMoreElements();) {
          Object var = e.nextElement();
	      if (var instanceof KStructVarWrapper){
	        KStructVarWrapper w = (KStructVarWrapper) var;
	        if (varFullPath.length() < w.getRootPathString().length() &&  w.getRootPathString().startsWith(varFullPath)){
	          Vector keys = (Vector) variableToKey.get(w);
	          if (keys != null && m_maskDef != null){
	            for (int i = 0; i < keys.size(); i++){
		          String key = (String) keys.elementAt(i);
		          MaskItem mItem = m_maskDef.getMaskItem(key);
		          if (mItem != null){
		            boolean enable = !isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem, w) && !isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem, tw);   	     
			        if ("TT".equals(mItem.xmlItem.enablevartype)){	
			          KStructVarWrapper enableVar = createKStructVarWrapper(mItem.xmlItem.enablevar);
			          if (enableVar != null){
			            Object val = enableVar.getActualValue();
			            if (val == null){
			          	  val = enableVar.readActualValue(null);
			            }
			            if (val instanceof Boolean){
			          	  enable = ((Boolean)val).booleanValue();
			            }
			          }
			        } else  if ("SV".equals(mItem.xmlItem.enablevartype)){
			          KVariable enableVar = createKVariable(mItem.xmlItem.enablevar);
			          if (enableVar instanceof KBoolean){
			            enable = ((KBoolean)enableVar).getBooleanValue();
			          }
			        } 
			        Object item = keyToVisItem.get(key);
			        if (item instanceof KvtVisItem){
			          ((KvtVisItem)item).setEnabled(enable);
		              fireVisItemChanged((KvtVisItem)item, KvtChangedEvent.STATE);
			        } else if (item instanceof Vector){
			          for (int z = 0; z < ((Vector)item).size(); z++){
			            ((KvtVisItem)((Vector)item).elementAt(z)).setEnabled(enable);
		                fireVisItemChanged((KvtVisItem)((Vector)item).elementAt(z), KvtChangedEvent.STATE);
			          }
			        }
		          }
		        } 
		      }
	        }
	      }
        }
	     
	  }
	}
  }
  
  /**
   * Acts only on Boolean values. The inverted flag is checked per vis item, and every update fires
   * STATE.
   */
  private void checkStateValueChanged(Hashtable table, Object variable, boolean enable){
    Object val = null;
    if (variable instanceof KBoolean){
      val = ((KBoolean)variable).getValue();
    } else if (variable instanceof KStructVarWrapper){
      val =  ((KStructVarWrapper) variable).getActualValue();
    }

    if (val instanceof Boolean){
      boolean value = ((Boolean)val).booleanValue();
      Vector keys = (Vector)table.get(variable);
      if (keys != null){
        for (int i = 0; i < keys.size(); i++){
          Object v = keyToVisItem.get(keys.elementAt(i));
          if (v instanceof KvtVisItem){
            if (enable){
              MaskItem maskitem = (MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
              if (maskitem != null && maskitem.xmlItem.enablevarinverted){
            	((KvtVisItem)v).setEnabled(!value);
              } else {
            	((KvtVisItem)v).setEnabled(value);
              }
            } else {
              MaskItem maskitem = (MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
              if (maskitem != null && maskitem.xmlItem.visiblevarinverted){
                ((KvtVisItem)v).setVisible(!value);
              } else {
                ((KvtVisItem)v).setVisible(value);
              }
            }
            fireVisItemChanged((KvtVisItem)v, KvtChangedEvent.STATE);
          } else if (v instanceof Vector){
            for (int z = 0; z < ((Vector)v).size(); z++){
              KvtVisItem item = (KvtVisItem)((Vector)v).elementAt(z);
              if (enable){
		        MaskItem maskitem = (MaskItem)keyToMaskItem.get(item.getKey());
		        if (maskitem != null && maskitem.xmlItem.enablevarinverted){
		          item.setEnabled(!value);
		        } else {
		      	  item.setEnabled(value);
		        }
		      } else {
		        MaskItem maskitem = (MaskItem)keyToMaskItem.get(item.getKey());
		        if (maskitem != null && maskitem.xmlItem.visiblevarinverted){
		          item.setVisible(!value);
		        } else {
		          item.setVisible(value);
		        }
		      }
              fireVisItemChanged(item, KvtChangedEvent.STATE);
            }
          }
        }
      }
    }
  }

  /**
   * Callback for system variables and catalog objects; catalog sources only refresh their bound
   * items. For system variables, index dependents are re-bound with a VALUE event, and boolean and
   * string variables update menu entries by service name. Enable and visible bindings are applied
   * again, array-backed models are notified, and the bound items finally get VALUE events.
   */
  public void valueChanged(ValueChangedEvent event){
  	Object keys = null;
  	Object source = event.getSource();
  	if (source instanceof KCatBaseObj){
     keys = variableToKey.get(source); 	
  	} else {
      KVariable var = event.getVariable();
      Object elem = m_indexVars.get(var);
      if (elem instanceof MaskItem){
        addVariables((MaskItem)elem, "", getVisModel());
        keyToModel.remove(((MaskItem)elem).key);
        fireVisItemChanged(KvtChangedEvent.VALUE);
      } else if (elem instanceof Vector){
        for (Enumeration e = ((Vector)elem).elements(); e.hasMoreElements();){
          MaskItem el = (MaskItem) e.nextElement();
          addVariables(el, "", getVisModel());
          keyToModel.remove(el.key);
        }
        fireVisItemChanged(KvtChangedEvent.VALUE);
      }
      source = var;
      if (var instanceof KBoolean){
    	try{
    		String varkey = HmiVariableService.getService().getVarName(var.getId());
    		Vector menuItems = (Vector) getVariableMap().get(varkey);
    		if (menuItems != null) {
    		  for (int i = 0; i < menuItems.size(); i++){
		        MenuStorage store = (MenuStorage) menuItems.elementAt(i);
    	        if (store != null) {
    	          store.checkEnableVar((com.garravan.kemro.plc.variable.KBoolean)var, varkey);
    	        }
    		  }
    	    }
    	} catch (Exception e){}
      }
      if (var instanceof com.garravan.kemro.plc.variable.KString){
        try{
    	  String varkey = HmiVariableService.getService().getVarName(var.getId());
    	  Vector menuItems = (Vector) getVariableMap().get(varkey);
    	  if (menuItems != null) {
      		for (int i = 0; i < menuItems.size(); i++){
  		      MenuStorage store = (MenuStorage) menuItems.elementAt(i);
    	      if (store != null) {
    	        store.checkMenueText(((com.garravan.kemro.plc.variable.KString)var).getStringValue(), varkey);
    	      }
      		}
          }
    	} catch (Exception e){}
      }
      checkStateSysValueChanged(variableToKeyEnabled, var, true);
      checkStateSysValueChanged(variableToKeyVisible, var, false);
        
      keys = variableToKey.get(var);
      Enumeration en = (Enumeration) comboModelTable.get(var);
      while (en != null && en.hasMoreElements()){
    	  Object model = en.nextElement();
    	  if (model instanceof StringArrayModelSV) {
    		  ((StringArrayModelSV)model).variableChanged(var);  
    	  }
        
      }
    }
    if (keys instanceof Vector){
      for (int i = 0; i < ((Vector)keys).size(); i++){
        Object key = ((Vector)keys).elementAt(i);
        if (key != null){
          Object v = keyToVisItem.get(key);
          if (v instanceof KvtVisItem){
           fireVisItemChanged((KvtVisItem)v, KvtChangedEvent.VALUE);
          } else if (v instanceof Vector){
           for (int z = 0; z < ((Vector)v).size(); z++){
            fireVisItemChanged((KvtVisItem)((Vector)v).elementAt(z), KvtChangedEvent.VALUE);
           }
          }
        }
      }
    }
  }
  
 /**
  * Acts only on KBoolean variables. A single vis item and a Vector are handled alike, and
  * exceptions while reading are ignored.
  */
 private void checkStateSysValueChanged(Hashtable table, KVariable var, boolean enable){
  Object keys = table.get(var);
  if (keys instanceof Vector){
    if (var instanceof KBoolean){
      for (int i = 0; i < ((Vector)keys).size(); i++){
        Object key = ((Vector)keys).elementAt(i);
        if (key != null){
          Object o = keyToVisItem.get(key);
          Vector items = o instanceof Vector ? (Vector) o : new Vector();
          if (o instanceof KvtVisItem) items.addElement(o);
          for (int z = 0; z < items.size(); z++){
          KvtVisItem v = (KvtVisItem) items.elementAt(z);
          if (v != null){    
            try{
              if (enable){
                v.setEnabled(((KBoolean)var).getBooleanValue());
              } else {
        	    v.setVisible(((KBoolean)var).getBooleanValue());
              }
              fireVisItemChanged(v, KvtChangedEvent.STATE);
            }catch (Exception vte){ 
            } 
          }
          }
        }
      }
    }
  }
 
}
  
  /**
   * Returns the wrapper's type kind, or 0 when the path does not resolve.
   */
  public int getVariableType(String varName){
    KStructVarWrapper w = createKStructVarWrapper(varName);
    if (w != null){
      return w.getTypeKind();
    }
    return 0;
  }

  /**
   * Returns null when the variable does not exist or the lookup fails.
   */
  public Object getSystemVariableType(String varName){
    KVariable v = null;
	    try{
	      v =  HmiVariableService.getService().getVariable(varName);
		  } catch(VartypeException vt){
		    KvtLogger.warn(this, "Var-Type-Exception while retrieving variable " + varName);
		  } catch(VarNotExistException vne){
		  } catch(NetworkException ne){
		    KvtLogger.warn(this, "Network Exception while retrieving variable " + varName);
		  } catch(IOException io){
		    KvtLogger.warn(this, "IO Exception while retrieving variable " + varName);	        
		  }      
    return v;
  }

  /**
   * With a translator, the text resource name set in the constructor is kept.
   */
  public void setMaskDef(MaskDef m){
    m_maskDef = m;
    if (m.translator != null){
      m_translator = m.translator;
    } else {
      m_texts = m.xmlDef.textProp;
      if (m_texts == null) m_texts = "KvtTx"; 
    }
  }

  public MaskDef getMaskDef(){
    return m_maskDef;
  }


  /**
   * Has no effect; the key is fixed by the constructor.
   */
  public void setMaskKey(String maskKey){
  }

  /**
   * Unregisters listeners, releases the groups and the HMI group, and then nulls every table. The
   * controller must not be used afterwards, since most methods dereference these fields. The whole
   * sequence sits in one try block, so an exception is logged and the remaining steps are skipped.
   */
  public void freeResources(){
    super.freeResources();
    KvtMaskPreLoader.removeController(this);
    try{
      KvtProjectAdministrator.removeProjectListener(this);
      if (KvtSystemCommunicator.getTcDfl() != null && KvtSystemCommunicator.getTcDfl().structure != null){
        KvtSystemCommunicator.getTcDfl().structure.removeStructAdministratorListener(this);
      }
      
      // freeModels also sets keyToModel to null.
      freeModels();
      if (m_catVariables != null){
     	Vector v = m_catVariables.getGroupElements();
    	if (v != null){
    	  for (int i = 0; i < v.size(); i++){
    	    KCatBaseObj obj = (KCatBaseObj) v.elementAt(i);
    	    if (obj != null){
    		  obj.removeListener(this);
    	    }
    	  }
    	  v.removeAllElements();
    	}
    	m_catVariables = null;
  	  }
    if (m_variables != null) {
  	  m_variables.release();
    }
    if (m_mapToVariables != null) {
      m_mapToVariables.release();
  	}
    if (m_indexVars != null) {
  	  m_indexVars.clear();
    }
    if (variableToKey != null){
  	  Enumeration en = variableToKey.keys();
  	  while (en != null && en.hasMoreElements()){
  	    Object o = en.nextElement(); 
  	    if (o instanceof KVariable){
  	      ((KVariable)o).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
  	  	} else if (o instanceof KCatBaseObj) {
  	      ((KCatBaseObj)o).removeListener(this);
  	  	}  
  	  }
  	  if (variableToKeyEnabled != null){
  	    en = variableToKeyEnabled.keys();
  	    while (en != null && en.hasMoreElements()){
  	      Object o = en.nextElement(); 
  	      if (o instanceof KVariable){
  	      	((KVariable)o).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
  	  	  } else if (o instanceof KCatBaseObj) {
  	        ((KCatBaseObj)o).removeListener(this);
  	      } 
  	    }
  	  }
  	  if (variableToKeyVisible != null){
  	    en = variableToKeyVisible.keys();
  	    while (en != null && en.hasMoreElements()){
  	      Object o = en.nextElement(); 
  	      if (o instanceof KVariable){
  	      	((KVariable)o).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
  	  	  } else if (o instanceof KCatBaseObj) {
  	        ((KCatBaseObj)o).removeListener(this);
  	      }
  	    }
  	  }
    } 
    Hashtable mp = getVariableMap();
    if (mp != null){
  	  Enumeration en = mp.keys();
  	  while (en != null && en.hasMoreElements()){
	    Object o = en.nextElement(); 
	    if (o instanceof KVariable){
  	      ((KVariable)o).remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, this);
	    } else if (o instanceof KCatBaseObj) {
  	      ((KCatBaseObj)o).removeListener(this);
	    } 
  	  }
    }
    
    if (m_hmiVarGroupId != null){
  	  try{
  		HmiVariableService.getService().removeGroup(m_hmiVarGroupId);
  	  } catch(Exception e){
  	  	
  	  }
    }

    m_variables = null;
    m_mapToVariables = null;
    varCache = null;
    keyToVariable = null;
    variableToKey = null;
    variableToKeyEnabled = null;
    variableToKeyVisible = null;
    keyToModel = null;
    keyToVisItem = null;
    keyToMaskItem = null;
    mapToToVariable = null;
    m_hmiVarGroupId = null;
    m_visModel = null;
    m_maskDef = null;
    menuActionMap = null;
    m_getVariableMap = null;
    m_translator = null;
    m_catVariables = null;
    m_commandModel = null;
    if (m_controllerListenerList != null){
  	  m_controllerListenerList.setSize(0);
    }
    }catch (Exception e){
    KvtLogger.error(this, "KvtUserXmlController. Error freeResources ", e);
    }
  }
  
  /**
   * Frees every cached model and leaves keyToModel null.
   */
  private void freeModels(){
    if (keyToModel != null){
  	  	Enumeration en = keyToModel.keys();
  	  	while (en.hasMoreElements()){
		  Object model = keyToModel.get(en.nextElement());
		  if (model instanceof KvtUserXmlTableModel){
            ((KvtUserXmlTableModel)model).freeResources();
          } else if (model instanceof StringArrayModelTT){
            ((StringArrayModelTT)model).freeResources();
          } else if (model instanceof StringArrayModelSV){
            ((StringArrayModelSV)model).freeResources();
          }
		}
  	  	keyToModel.clear();
  		keyToModel = null;
    }
  }
  
  public void userXmlTableChanged(KvtTableVisItem dataKey){
    fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
  }

/**
 * A node represented by the parameter <code>node</code> has been
 * inserted within/removed from the structural root <code>parent</code>.
 *
 * @param parent parent node of the inserted node
 * @param node inserted node
 */

   public void nodeInserted(KStructNode parent, KStructNode node) {
	   // A project node reloads all models; any other node only drops the models that may list it.
	   if (node instanceof  KStructProject			)
	   {
		   reloadModels();
	   }else
	   {
		   checkInModels(node);
	   }
   }

   public void nodeRemoved(KStructNode parent, KStructNode node) {
	   if (node instanceof  KStructProject			)
	   {
		   reloadModels();
	   }else
	   {
		   checkInModels(node);
	   }
   }

   /**
    * Only project-level tree changes reload models.
    */
   public void treeChanged(KStructNode parent) {
	   if (parent instanceof KStructProject	)
	   {
		   reloadModels();
	   }
   }
   
   ////////array/////////
	public Number getDecrementValue() {
		// Each up or down step changes the index by 1.
		return new Integer(1);
	}
	public Number getIncrementValue() {
		return new Integer(1);
	}
	/**
	 * Unwraps map-to layers and returns null when the result is not an array type.
	 */
	protected KStructTypeArray getArrayType(KStructVar var) {
		KStructType arr = var.getKStructType();
		while (arr instanceof KStructTypeMapTo) {
			arr = ((KStructTypeMapTo)arr).getKStructType();
		}
		return arr instanceof KStructTypeArray ? (KStructTypeArray)arr : null;
	}
	/**
	 * The keyboard bounds come from the array type of the pending target.
	 */
	public Number getMaxValue() {
		KStructTypeArray arr = getArrayType(arrayMapTarget);
		return arr != null ? (Number)arr.getUpperBound() : null;
	}
	public Number getMinValue() {
		KStructTypeArray arr = getArrayType(arrayMapTarget);
		return arr != null ? (Number)arr.getLowerBound() : null;
	}
	public Number[] getMultipleRanges() {
		return null;
	}
	public String getMultipleRangesString() {
	        return null;
	}
	public int getPlausState() {
	  return 0;
	}
	public int getPostComma() {
		return 0; 
	}
	public int getPreComma() {
		return 1000; 
	}
	public boolean isPlausChecked() {
		return true;
	}
	public boolean isSecurityRelatedValue() {
		return false;
	}
	/**
	 * Cancelling the keyboard refreshes the widget and discards the pending target.
	 */
	public void deselectWidget() {
	  if (arrayMapTargetItem != null){
	    fireVisItemChanged(arrayMapTargetItem, KvtChangedEvent.VALUE);
	    arrayMapTarget = null;
	    arrayMapTargetItem = null;
	  }
	}
	
	public java.awt.Rectangle getComponentBounds() {
      // AWT rectangle at the origin, 40 wide and 150 high.
      return new Rectangle(40, 150);
    }
	
    public String getHelpID() {
        return "";
    }
	
	public Object getModelValue() {
		return new Integer(0);
	}	
	public String getTitle() {
		// The title is the translated prompt followed by the array's key.
		return KvtTranslation.getTranslationText("VarMonitorMask.label.selectIndex") + " " + ((KStructNode)arrayMapTarget).getKey();
	}
	public String getMaskTitle() {
        if (m_maskDef != null && m_maskDef.xmlDef.titleKey != null) {
            if (hasTranslationText(m_maskDef.xmlDef.titleKey)) {
                return getTranslationText(m_maskDef.xmlDef.titleKey);
            }
            return m_maskDef.xmlDef.titleKey;
        }
        return null;
    }
	public String getMaskKey() {
		return maskKey;
	}
	public String getVarInfo() {
		return null;
	}
	/**
	 * A numeric input maps the widget to "key[n]", so key "arr" with 3 gives "arr[3]"; other input
	 * is ignored. The pending state is cleared either way, and true is returned.
	 */
	public boolean setModelValue(Object o) {
       if (arrayMapTarget != null){
           String arraypath = ((KStructNode)arrayMapTarget).getKey();
           if (o instanceof Number && arraypath != null){
             changeMapping(arraypath + "[" + ((Number)o).intValue() + "]", arrayMapTargetItem);
           }
           arrayMapTarget = null;
           arrayMapTargetItem = null;
       }
       return true;
	}
    public boolean showKeyboardCentered() {
        return true;
    }

	  /**
	   * Turns a missing class into NoClassDefFoundError.
	   */
	  static Class classForName(String className) {
	      try {
	          return Class.forName(className);
	      } catch (ClassNotFoundException e) {
	          throw new NoClassDefFoundError(e.getMessage());
	      }
	  }
  
  /**
   * Multimap: one value is stored directly, and a second value for the same key turns the entry
   * into a Vector.
   */
  private class MyHashtable{
    private Hashtable table = new Hashtable();
    
    protected void put(Object key, Object value){
     Object v = table.get(key);
     if (v == null){  
       table.put(key, value);
     } else if (v instanceof  Vector){
       ((Vector)v).addElement(value);
     } else {
      table.remove(key);
      Vector ve = new Vector();
      ve.addElement(v);
      ve.addElement(value);
      table.put(key, ve);
     }
    }
    
    /**
     * On a single entry the key is dropped whatever value is passed. A Vector entry loses the
     * value, and the key goes once the Vector is empty.
     */
    protected void remove(Object key, Object value){
      Object v = table.get(key);
      if (v instanceof Vector){
        ((Vector)v).removeElement(value);
        if (((Vector)v).size() == 0){
          table.remove(key);
        }
      } else {
        table.remove(key);
      }
    }

    /**
     * Returns an Enumeration or null, hiding how the entry is stored.
     */
    protected Enumeration get(Object key){
      Object o = table.get(key);
      if (o == null){
        return null;
      } else if (o instanceof Vector){
        return ((Vector)o).elements();
      } else {
        Vector v = new Vector();
        v.addElement(o);
        return v.elements();
      }
    }
  }
  
  /**
   * Settings of one mask menu command, gathered from XML attributes. checkVars validates and
   * registers them once the command model exists.
   */
  private class MenuStorage{
    String key;
    String enablevar;
    String enablevartype;
    String visiblevar;
    String visiblevartype;
    String changedvar;
    String changedvartype;
    String textvar;
    String textvartype;
    String maskchangevar;
    String maskchangevartype;
    String setflagvar;
    String setflagvartype;
    String maskkey;
    boolean visibleVarInverted = false;
    boolean enableVarInverted = false;
    String closemask;
    
    /**
     * A leading "!" on a visible or enable variable marks inversion and is stripped, and TT names
     * are qualified by correctName. checkBooleanVars checks each variable: -1 disables the command
     * and shows "???", and 0 hides or disables it unless inverted. An invalid flag variable also
     * clears the enable and visible settings.
     */
    private void checkVars(){
      if (visiblevar != null && visiblevar.startsWith("!")){
        visibleVarInverted = true;
        visiblevar = visiblevar.substring(1).trim();
      }
      if (enablevar != null && enablevar.startsWith("!")){
        enableVarInverted = true;
        enablevar = enablevar.substring(1).trim();
      } 
      visiblevar = correctName(visiblevar, visiblevartype);
      enablevar = correctName(enablevar, enablevartype);
      setflagvar = correctName(setflagvar, setflagvartype);
      maskchangevar = correctName(maskchangevar, maskchangevartype);
      changedvar = correctName(changedvar, changedvartype);
      textvar = correctName(textvar, textvartype);
      if (textvar != null){
        String text = registerTextVar(textvar, textvartype);
        if (text != null){
          getCommandModel().getKvtCommandItem(key).setText(text);
        }
      }
      int ret = checkBooleanVars(enablevar, enablevartype, true);
      if (ret == -1){
        enablevar = null;
        enablevartype = null;
        m_commandModel.setCommandEnabled(key, false);
        m_commandModel.getKvtCommandItem(key).setText("???");
      } else if (ret == 0) {
        if (!enableVarInverted){
          m_commandModel.setCommandEnabled(key, false);
        }
      }
      ret = checkBooleanVars(visiblevar, visiblevartype, true);
      if (ret == -1){
        visiblevar = null;
        visiblevartype = null;
        m_commandModel.setCommandVisible(key, false);
        m_commandModel.getKvtCommandItem(key).setText("???");
      } else if (ret == 0) {
        if (!visibleVarInverted){
          m_commandModel.setCommandVisible(key, false);
        }
      }
      ret = checkBooleanVars(changedvar, changedvartype, true);
      if (ret == -1){
        changedvar = null;
        changedvartype = null;
      }
      if (checkBooleanVars(setflagvar, setflagvartype, false) < 0){
        setflagvar = null;
        setflagvartype = null;
        enablevar = null;
        enablevartype = null;
        visiblevar = null;
        visiblevartype = null;
        m_commandModel.setCommandEnabled(key, false);
        m_commandModel.getKvtCommandItem(key).setText("???");
      }
      if (!checkMaskChangeVars()){
          maskchangevar = null;
          maskchangevartype = null;
          m_commandModel.setCommandEnabled(key, false);
          m_commandModel.getKvtCommandItem(key).setText("???");
      }
    }
    
    /**
     * The value is reset before the enable check because the visible branch may have inverted it.
     */
    public void checkEnableVar(Object val, String varname){
      if (val instanceof Boolean){
        boolean value = ((Boolean)val).booleanValue();
        if (visiblevar != null && visiblevar.equals(varname)){
          if (visibleVarInverted) {
        	  value = !value;
          }
          m_commandModel.setCommandVisible(key, value);
        }
        if (enablevar != null && enablevar.equals(varname)){
          value = ((Boolean)val).booleanValue();
          if (enableVarInverted){
            value = !value;
          }
          m_commandModel.setCommandEnabled(key, value);
        }
      }
    }
  
    /**
     * Translates the value when it is a text key, and shows it verbatim otherwise.
     */
    public void checkMenueText(String text, String varname){
      if (textvar != null && textvar.equals(varname)){
        if (KvtUserXmlController.this.hasTranslationText(text)){
          text = KvtUserXmlController.this.getTranslationText(text);
        }
        getCommandModel().getKvtCommandItem(key).setText(text);
        getCommandModel().fireCommandChanged(2);
      }
    }
    
    public void checkEnableVar(KBoolean var, String varname){
      boolean value = var.getBooleanValue();
      if (visiblevar != null && visiblevar.equals(varname)){
        if (visibleVarInverted) {
        	value = !value;
        }
        m_commandModel.setCommandVisible(key, value);
      }
      if (enablevar != null && enablevar.equals(varname)){
        value = var.getBooleanValue();
        if (enableVarInverted){
          value = !value;                
        }
        m_commandModel.setCommandEnabled(key, value);
      }
    }
    
    /**
     * Returns the flag variable only when its type is TT; getSVBoolVar does the same for SV.
     */
    private String getTTBoolVar(){
      if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("TT")){
    	return setflagvar;
      }      
      return null;
    }
    
    private String getSVBoolVar(){
      if (setflagvartype != null && setflagvar != null && setflagvartype.equalsIgnoreCase("SV")){
    	return setflagvar;
      }      
      return null;
    }
  
    /**
     * Shows a dialog and returns false when only one of name and type is given, or when the type
     * is unknown. With both set, TT needs type kind 7, SV a KString and CAT a KCatStringObj. With
     * neither set it returns true.
     */
    private boolean checkMaskChangeVars(){
  	if (maskchangevar != null && maskchangevartype == null){
         fireOpenDialog(new KvtMessageDialogController(null,
        		                 KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                                 KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVarType", maskKey,  maskchangevar),
                                              2,
                                              1));
         return false;
      } else if (maskchangevar == null && maskchangevartype != null){
         fireOpenDialog(new KvtMessageDialogController(null,
        		 KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                 KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVar", maskKey),
                                              2,
                                              1));
         return false;
      } else if (maskchangevar != null && !maskchangevartype.equalsIgnoreCase("TT") && !maskchangevartype.equalsIgnoreCase("SV") && !maskchangevartype.equalsIgnoreCase("CAT")){
         fireOpenDialog(new KvtMessageDialogController(null,
        		                 KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                                 KvtTranslation.getTranslationText("XmlUserMask.msg.contentWrongType", maskKey,  maskchangevar, maskchangevartype),
                                              2,
                                              1));
         return false;
      } else if (maskchangevartype != null && maskchangevar != null){
        if (maskchangevartype.equalsIgnoreCase("TT")){
          KStructVarWrapper w = createKStructVarWrapper( maskchangevar);
          return (w != null && w.getTypeKind() == 7);
        } else if (maskchangevartype.equalsIgnoreCase("SV")){
          KVariable var = null;
          try {
            SvItem temp = HmiVariableService.getService().getNetworkClient().getItem(maskchangevar);
            var = HmiVariableService.getService().getTempVariable(maskchangevar, temp, false);
          } catch(VartypeException e) {
          } catch(NetworkException e) {
          } catch(IOException e) {
          } catch(VarNotExistException e) {}
          return var instanceof KString;
        } else if (maskchangevartype.equalsIgnoreCase("CAT")){
          try{
        	KCatBaseObj obj = HmiIOService.getService().getIOItem(0, maskchangevar);
        	return (obj instanceof KCatStringObj);
          } catch (Exception e){
        	return false;
          }
        } else {
          return false;
        }
      }
      return true;
    }

    /**
     * Only TT names change. A name starting with "_global." (any case) is rewritten: replacement
     * "R" turns "_global.x" into "R.x", because substring(7) keeps the dot. "_system." names stay
     * as they are. Other names get the project prefix and then the replacement, so project "P",
     * name "v" and "R" give "R.P.v". Without a replacement, "_global." names stay unchanged and
     * other names become "P.v".
     */
    private String correctName(String name, String varType){
      if (name != null && varType != null && varType.equalsIgnoreCase("TT") ){
    	String vn = name.toLowerCase();
    	if (vn.startsWith("_global.")){
    	  if (globalReplacement != null){
  	    	return globalReplacement + name.substring(7);  
  	      }  
    	} else if (!vn.startsWith("_system.")){
    	  name = projectName + "." + name;
    	  if (globalReplacement != null){
  	    	return globalReplacement + "." + name;  
    	  }
      	}
      }
      return name;
    }
    
    /**
     * Registers this storage under the variable's key so changed or valueChanged can update the
     * text later, and returns the current text. The wrapper must have type kind 7; the system
     * variable must be a KString.
     */
    private String registerTextVar(String varName, String varType){
      if (varType != null && varName != null){
    	if (varType.equalsIgnoreCase("TT")){
          KStructVarWrapper w = createKStructVarWrapper(varName);
          if (w != null && w.getTypeKind() == 7){
      	    Vector items = (Vector)getVariableMap().get(w.getRootPathString());
            if (items == null ){
	          items = new Vector(10);
        	  getVariableMap().put(w.getRootPathString(), items);
	    	  m_variables.add(w);
       		}
            items.addElement(this);
            return (String) w.readActualValue(null);
          }
    	} else if (varType.equalsIgnoreCase("SV")){
    	  KVariable variable = createKVariable(varName);
          if (variable instanceof KString){
            try{
        	  String varkey = HmiVariableService.getService().getVarName(variable.getId());
      	      Vector items = (Vector)getVariableMap().get(varkey);
              if (items == null ){
                items = new Vector(10);
        	    getVariableMap().put(varkey, items);
        	    Vector vect = new Vector();
        	    vect.addElement(variable);
    	        if (m_hmiVarGroupId != null){
    	          try{
    	            HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect); 
    	          } catch(NetworkException e1){
    	          } catch(IOException e1){
    	          }     
    	        }
       		  }
              items.addElement(this);
              return ((KString) variable).getStringValue();
            }catch (Exception e){
           	  return null;
            }
          }
        } 
      }
      return null;
    }
    
    /**
     * Dialogs report a name without a type, a type without a name, or a type other than TT or SV,
     * but the return value is what decides. It is 1 for a true value and whenever name or type is
     * missing, 0 for false, and -1 when the variable is missing or not boolean. With addToUpdate
     * the storage is registered, so later changes reach checkEnableVar.
     */
    private int checkBooleanVars(String varName, String varType, boolean addToUpdate){
      if (varName != null && varType == null){
        fireOpenDialog(new KvtMessageDialogController(null,
                		KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                		KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVarType", maskKey,  varName),
                                             2,
                                             1));
      }
      if (varName == null && varType != null){
        fireOpenDialog(new KvtMessageDialogController(null,
                		KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                		KvtTranslation.getTranslationText("XmlUserMask.msg.contentNoVar", maskKey),
                                             2,
                                             1));
      }
      if (varType != null && !varType.equalsIgnoreCase("TT") && !varType.equalsIgnoreCase("SV")){
        fireOpenDialog(new KvtMessageDialogController(null,
        		KvtTranslation.getTranslationText("XmlUserMask.msg.titleXmlError"),
                KvtTranslation.getTranslationText("XmlUserMask.msg.contentWrongTypeNoCat", maskKey,  varName, varType),
                2,
                1));
      }
      if (varType != null && varName != null){
        if (varType.equalsIgnoreCase("TT")){
          KStructVarWrapper w = createKStructVarWrapper(varName);
          if (w != null && w.getTypeKind() == 1){
      	    if (addToUpdate){
      	      Vector items = (Vector)getVariableMap().get(w.getRootPathString());
              if (items == null ){
                items = new Vector(10);
                getVariableMap().put(w.getRootPathString(), items);
                m_variables.add(w);
              }
              items.addElement(this);
            }
      	    Boolean val = (Boolean) w.getActualValue();
      	    if (val == null) {
      	      val = (Boolean) w.readActualValue(null);
      	    }
            if (val != null && val.booleanValue()){
              return 1;
            } else {
          	  return 0;
            }
          }
      	  return -1;
        } else if (varType.equalsIgnoreCase("SV")){
          KVariable variable = createKVariable(varName);
          if (variable instanceof KBoolean){
        	if (addToUpdate){
      	      try{
                String varkey = HmiVariableService.getService().getVarName(variable.getId());
                Vector items = (Vector)getVariableMap().get(varkey);
                if (items == null){
          	      items = new Vector(10);
    	          getVariableMap().put(varkey, items);
    	          Vector vect = new Vector();
    	          vect.addElement(variable);
    	          if (m_hmiVarGroupId != null){
    	            try{
                   	  HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);    	      
    	            } catch(NetworkException ne){    	      		
    	            } catch(IOException ioe){    	      
    	            }
    	          }
                }
                items.addElement(this);
              }catch (Exception e){}
             }
             if (((KBoolean)variable).getBooleanValue()){
               return 1;
             } else {
               return 0;
             }
          }
       	  return -1;
        } else {
		  return -1;
		}
      }
      return 1;
    }
    
    private MenuStorage(String menukey){
      key = menukey;
    }
  
  }
  
  /**
   * List model over the elements of a structural array. The selection variable holds an array
   * index, and an optional mask variable chooses which elements are listed. The constructor
   * registers the model in keyToModel and comboModelTable.
   */
  public static class StringArrayModelTT extends KvDefaultListModel implements KvListModelInterface{
    private KStructVarWrapper var;
    private KStructVarWrapper modelVariable;
    private KStructVarWrapper visMmask;

    private KvtVisItem dataKey;
    private KvtUserXmlController controller;
    private DataWrapper[] originData;
    private int mask = -1;
    private boolean translateModel = false;
    private final KvtUserXmlController outerController;
    
    /**
     * A selection change only refreshes the widget. A mask change rebuilds the list with polling
     * paused while variables are re-added, then fires ALL.
     */
    private void variableChanged(KStructVarWrapper changedVariable){
      if (changedVariable.equals(var)){
        controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
      } else if (changedVariable.equals(visMmask)){
        int oldMask = mask;
	    Object o = visMmask.getActualValue();
	    if (o == null){
	      o = visMmask.readActualValue(null);
	    }
	    if (o instanceof Integer){
	      mask = ((Integer)o).intValue(); 	    			      
	    } else {
	      mask = 0;
	    }
	    if (oldMask != mask){
	      outerController.m_variables.deactivate();
	      fillModel();
	      outerController.m_variables.activate();
	      controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
	    }
      }
    }
  
    public StringArrayModelTT(KvtUserXmlController controller, KStructVarWrapper variable, KStructVarWrapper modelVariable, KStructVarWrapper maskVariable, KvtVisItem key, KvtUserXmlController parent, boolean translate){
      outerController = controller;
      var = variable;
      translateModel = translate;
      this.modelVariable = modelVariable;
      visMmask = maskVariable;
      this.controller = parent;
      dataKey = key;
      controller.keyToModel.put(dataKey.getKey(), this);
      controller.m_variables.add(var);
      controller.comboModelTable.put(var, this);
      if (visMmask != null){
        controller.m_variables.add(visMmask);
        controller.comboModelTable.put(visMmask, this);
      } 
      fillModel();
    }
    
    /**
     * A mask of -1 lists everything, and a non-Integer mask value counts as 0. Variables from the
     * previous fill leave m_variables first. An untyped model variable is probed from rootPath[0]
     * up to rootPath[63], stopping after the first unresolved element, and bit i of the mask
     * selects element i, so mask 5 (binary 101) lists elements 0 and 2. A typed model variable
     * lists its children and reuses them while the child count stays the same.
     */
    private void fillModel(){
      removeAll();
      mask = -1;
      
      if (visMmask != null){
        Object o = visMmask.getActualValue();
        if (o == null){
      	  o = visMmask.readActualValue(null);
        }
        if (o instanceof Integer){
          mask = ((Integer)o).intValue(); 	    			      
        } else {
          mask = 0;
        }
      }
      if (originData != null){
    	for (int i = 0; i < originData.length; i++){  
    	  if (originData[i] != null){
    	    outerController.m_variables.remove((KStructVarWrapper)originData[i].wrapper);
     	  }
    	}
      }

      if (modelVariable.getKStructType() == null){
    	originData = new DataWrapper[64];
    	String rootPath = modelVariable.getRootPathString();
    	int i = 0;
    	long pos = 1;
    	KStructVarWrapper child = null;
    	do {
    	  if (mask < 0 || (mask & pos) == pos || originData[i] == null){
     	    if (originData[i] == null){ 
     	  	  child = outerController.dfl.variable.createKStructVarWrapper(rootPath  + "[" + i + "]");
     	  	  if (child != null){
     	  	    originData[i] = outerController.new DataWrapper(child, controller, translateModel);
     	  	  }
            }
     	    if (originData[i] != null && (mask < 0 || (mask & pos) == pos)){
      	      outerController.m_variables.add((KStructVarWrapper)originData[i].wrapper);
              addData(originData[i]);
      	    } 
    	  }
    	  pos = pos * 2;
    	} while(++i < 64 && child != null);
      } else {
        if (originData == null || originData.length != modelVariable.getChildCount()){
          originData = new DataWrapper[modelVariable.getChildCount()];
          for (int i = 0; i < modelVariable.getChildCount(); i++){
            KStructVarWrapper child = modelVariable.getChildAt(i);
            originData[i] = outerController.new DataWrapper(child, controller, translateModel);
            outerController.m_variables.add(child);
            addData(originData[i]);
          }
        } else {
          for (int i = 0; i < originData.length; i++){
      	    outerController.m_variables.add((KStructVarWrapper)originData[i].wrapper);
            addData(originData[i]);
          }
        }
      }
    }
    
    /**
     * Undoes the constructor's registrations and removes the element wrappers from m_variables.
     */
    private void freeResources(){
      outerController.keyToModel.remove(dataKey.getKey());
      outerController.m_variables.remove(var);
      outerController.comboModelTable.remove(var, this);
      if (visMmask != null){
        outerController.m_variables.remove(visMmask);
        outerController.comboModelTable.remove(visMmask, this);
      }
      
      if (originData != null){
    	for (int i = 0; i < originData.length; i++){  
    	  if (originData[i] != null){
    	    outerController.m_variables.remove((KStructVarWrapper)originData[i].wrapper);
     	  }
    	}
      }
    }


    
    /**
     * The variable holds an index into the full array, and the list position is found by matching
     * text. Example: value 2 with mask 5 lists elements 0 and 2, so position 1 is returned.
     * Duplicate texts resolve to the first match, and any failure returns -1.
     */
    public int getSelectedIndex(){
      try{
      	if (originData == null){
      	  outerController.m_variables.deactivate();
          fillModel();
          outerController.m_variables.activate();
      	}
      	
      	Object o = var.getActualValue();
      	if (o == null){
      	  o = var.readActualValue(null);
        }
        if (o instanceof Integer){
          DataWrapper value = originData[((Integer)o).intValue()];
          if (value != null){
    	    String val = value.toString();
    	    for (int i = 0; i < getDataCount(); i++){
      	  	  if (val.equals(getData(i).toString())){    	  	  
      	  	    return i;
      	  	  }
      	  	}
          }
    	  return -1;
        } else {
      	  return -1;
        }
      }catch (Exception e){
    	return -1;
      }
    }
    
    /**
     * Reverse mapping: the list entry's text is matched against the full array, and the first
     * matching index is written back.
     */
    public void setSelectedIndex(int index){
      try{
        String value = getData(index).toString();
        for (int i = 0; i < originData.length; i++){
          if (originData[i] != null && value.equals(originData[i].toString())){        	  	  
            var.setActualValue(new Integer(i));
            KvtVarManager.writeBackValue(controller, var, null);
            return;
          }
    	}
      }catch (Exception e){
    	return;
      }
    }
    
    public Object getElementAt(int index){
      return getData(index);
    }
    
    public int getSize(){
      return getDataCount();
    }

   }
  
  /**
   * System variable version of StringArrayModelTT. Elements are read from modelVariablePath[0] to
   * modelVariablePath[63], the variables are kept in the HMI group, and the controller listens to
   * the mask variable.
   */
  public static class StringArrayModelSV extends KvDefaultListModel implements KvListModelInterface{
    private KVariable var;
    private KVariable visMmask;
    private KvtVisItem dataKey;
    private KvtUserXmlController controller;
    private String modelVariablePath;
    private DataWrapper[] originData;
    private int mask = -1;
    private boolean translateModel = false;
    private final KvtUserXmlController outerController;
    
    /**
     * If the mask cannot be read as an int it counts as 0, and the list empties.
     */
    private void variableChanged(KVariable changedVariable){
      if (changedVariable.equals(var)){
        controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
      } else if (changedVariable.equals(visMmask)){
        int oldMask = mask;
        try{
	      mask = visMmask.getIntValue();   			    			
        }catch (Exception e){
          mask = 0;
        }
	      
	    if (oldMask != mask){
	      outerController.m_variables.deactivate();
	      fillModel();
	      outerController.m_variables.activate();
	      controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
	    }
      }
    }
  
    public StringArrayModelSV(KvtUserXmlController controller, KVariable variable, String modelVariablePath, KVariable maskVariable, KvtVisItem key, KvtUserXmlController parent, boolean translate){
      outerController = controller;
      var = variable;
      translateModel = translate;
      this.modelVariablePath = modelVariablePath;
      visMmask = maskVariable;
      this.controller = parent;
      dataKey = key;
      controller.keyToModel.put(dataKey.getKey(), this);
      try{
         HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId, new KVariable[]{var});
         
      }catch (Exception e1){}
      controller.comboModelTable.put(var, this);
      if (visMmask != null){
        try{
          HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId, new KVariable[]{visMmask});      
        }catch (Exception e1){}
        visMmask.addListener(parent);
        controller.comboModelTable.put(visMmask, this);
      } 
      fillModel();
    }
    
    private void fillModel(){
      removeAll();
      mask = -1;
      if (visMmask != null){
        try{
          mask = visMmask.getIntValue();
        }catch (Exception e){
          mask = 0;
        }
      }
      if (originData != null){
      	
    	for (int i = 0; i < originData.length; i++){  
    	  if (originData[i] != null){
    	    try{
    	      HmiVariableService.getService().removeVariablesFromGroup(outerController.m_hmiVarGroupId, new KVariable[]{(KVariable)originData[i].wrapper});      	 
    	    }catch (Exception e1){}
     	  }
    	}
      }

   	  // Probes from scratch on every fill, since originData is recreated each time. Elements join
   	  // the HMI group only while they are listed.
   	  originData = new DataWrapper[64];
     int i = 0;
     long pos = 1;
   	  KVariable child = null;
   	  do {
      	  if (mask < 0 || (mask & pos) == pos || originData[i] == null){
     	    if (originData[i] == null){
   		      child = outerController.getKVariable(modelVariablePath + "[" + i + "]");
  	          if (child != null){
  	            originData[i] = outerController.new DataWrapper(child, controller, translateModel);
  	          }
     	    }
     	    if (originData[i] != null && (mask < 0 || (mask & pos) == pos)){
     	      try{
                HmiVariableService.getService().addVariablesToGroup(outerController.m_hmiVarGroupId, new KVariable[]{(KVariable)originData[i].wrapper});
     	      }catch (Exception e1){}
              addData(originData[i]);
     	    } 
        }
    	pos = pos * 2;
   	  } while(++i < 64 && child != null);
   	  
    }
    
    private void freeResources(){
      outerController.keyToModel.remove(dataKey.getKey());
      try{
        HmiVariableService.getService().removeVariablesFromGroup(outerController.m_hmiVarGroupId, new KVariable[]{var});      	 
      }catch (Exception e1){}
      outerController.comboModelTable.remove(var, this);
      if (visMmask != null){
        try{
          HmiVariableService.getService().removeVariablesFromGroup(outerController.m_hmiVarGroupId, new KVariable[]{visMmask});      	 
        }catch (Exception e1){}
        // Removes the controller listener the constructor added to the mask variable.
        visMmask.remove(valueChangedListenerClass == null?(valueChangedListenerClass = classForName("com.garravan.kemro.plc.event.ValueChangedListener")):valueChangedListenerClass, controller);
        outerController.comboModelTable.remove(visMmask, this);
      }
      
      if (originData != null){
    	for (int i = 0; i < originData.length; i++){  
    	  if (originData[i] != null){
    	    try{
    	      HmiVariableService.getService().removeVariablesFromGroup(outerController.m_hmiVarGroupId, new KVariable[]{(KVariable)originData[i].wrapper});      	 
    	    }catch (Exception e1){}
     	  }
    	}
      }
    }


    
    public int getSelectedIndex(){
      try{
      	if (originData == null){
      	  outerController.m_variables.deactivate();
          fillModel();
          outerController.m_variables.activate();
      	}
      	// An unreadable value or an index outside the array ends in the catch and returns -1.
      	DataWrapper value = originData[var.getIntValue()];
        if (value != null){
          String val = value.toString();
        for (int i = 0; i < getDataCount(); i++){
          if (val.equals(getData(i).toString())){    	  	  
            return i;
          }
      	}
      	}
      	
      	return -1;
      }catch (Exception e){
    	return -1;
      }
    }
    
    /**
     * Writes the matching array index through the service; write errors are logged.
     */
    public void setSelectedIndex(int index){
      try{
        String value = getData(index).toString();
        for (int i = 0; i < originData.length; i++){
          if (originData[i] != null && value.equals(originData[i].toString())){        	  	  
            try{
              HmiVariableService.getService().writeValidValue(var, new Integer(i));
            }catch (Exception e){
              KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
            }  
                    	  
            return;
          }
    	}
      }catch (Exception e){
    	return;
      }
    }
    
    public Object getElementAt(int index){
      return getData(index);
    }
    
    public int getSize(){
      return getDataCount();
    }

   }
  
  /**
   * List element that shows the current value of one array element as text.
   */
  private class DataWrapper{
     private Object wrapper;
     private KvtUserXmlController controller;
     private boolean translatetext;
  
     public DataWrapper(Object source, KvtUserXmlController contr, boolean translate){
       wrapper = source;
       controller = contr;
       translatetext = translate;
     }
  
     /**
      * Structural values prefer the polled value. When translation is on and a text exists for the
      * value, the translated text is shown.
      */
     public String toString(){
    	String value = "";
    	if (wrapper instanceof KStructVarWrapper){    	  
          Object val = ((KStructVarWrapper)wrapper).getActualValue();
          if (val == null){
        	val = ((KStructVarWrapper)wrapper).readActualValue(null);
          }
          if (val != null){
            value = val.toString();
          }
    	} else if (wrapper instanceof KVariable){
    	  value = ((KVariable)wrapper).getStringValue();
    	}
    	if (translatetext && controller != null && controller.hasTranslationText(value)){
          return controller.getTranslationText(value);
        } else {   
      	  return value;
    	}
      }
    }
  
}
