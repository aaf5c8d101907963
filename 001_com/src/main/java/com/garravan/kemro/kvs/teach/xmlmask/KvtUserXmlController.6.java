package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatStringObj;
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
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.ImageLoader;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtUserXmlController extends KvtAbstractController implements KvtDialogControllerInterface,KVariableGroupListener, ValueChangedListener,KvtXmlInfoInterface,KvtProjectAdministratorListener,KStructAdministratorListener,KvNumKeyboardModelInterface{

	private static MediaTracker media = new MediaTracker(observer);
	private static int imageId = 0;
	private KVariableGroup m_variables;
	private KMapToVariableGroup m_mapToVariables;	
	private String maskPath;
	private Hashtable variableToKeyEnabled = new Hashtable();
	private Hashtable variableToModel = new Hashtable();
	private Hashtable variableToKeyVisible = new Hashtable();
	private Hashtable keyToModel = new Hashtable();
	private Hashtable mapToToVariable = new Hashtable();
	private Hashtable icons = new Hashtable();
	private Integer m_hmiVarGroupId = null;
	private KvtXmlMaskFactory.MaskDef m_maskDef;	
	private String immLastProgramName;
	private int m_fullScreen = 0;
	private KCatGroup m_catVariables;
	private int m_catGroupNumber = -1;
	private Vector updateModels = new Vector();
	private static Hashtable menueTrackingTable = new Hashtable(11);
	private Hashtable menuActionMap = new Hashtable(11, 0.75f);
	private KTcDfl dfl;
	private boolean isTempMask = false;
	private UserCloseAction m_userAction;
	private KvtVisItem m_vncClient; // Helper variable to fire event to open or close the VNC control.
	/** 
	 * This method checks if the cat/sv variable has a translation string and return
	 * the translated result or the default value, if it doesnt has a translation.
	 * @param key contains the mxl key for the translation string
	 * @param value the value to check if there is a translation
	 * @return the translates string for the value if exists or the old value
	 */
	public Object convertValueToTranslationText(String key,Object value){
		// Stays -1 for any type other than Number, enum wrapper or Boolean, and a negative number
		// also keeps it below zero. Both skip the lookup and return the value as is.
		int index = -1;
		
		if(value instanceof Number)
			index = ((Number)value).intValue();
		else if(value instanceof KvtVarTreeNode.KEnumWrapper)
			index = ((KvtVarTreeNode.KEnumWrapper)value).intValue();
		else if(value instanceof Boolean){
			if(((Boolean)value).booleanValue())
				index = 1;
			else
				index = 0;
		}
		
		if(index >= 0 && hasTranslationText(key)){
			// The translation text is a "|"-separated list picked by position, e.g. "Off|On" with
			// Boolean true gives index 1 and returns "On". An index past the last entry falls
			// through and returns the value unchanged. StringTokenizer skips empty entries, so
			// "A||C" has only two positions.
			StringTokenizer tok = new StringTokenizer(getTranslationText(key),"|");
			while(tok.hasMoreElements()){
				String text = (String)tok.nextElement();
				if(index == 0)
					return text;
				index--;
			}
		}
			
		return value;
		
	}
	
	/** Loads an icon for the small buttons if xml doesnt have
	 *a special icon.
	 * @param name the path name for the icon. 
	 * @return the found icon. If there were no icon it give back the "question icon"
	 */
	public Image getIcon(String name) {
		// Small screen devices prefer the "_s" variant of an icon.
		if(KvtSystem.SMALL_SCREEN_DEVICE)
			return getIcon(name,"_s");			
		return getIcon(name,null);			
	}	
	
	/**
	 * Loads an icon for the background picture. 
	 * First looks for a image with "_l" in the name. These images are used for larger images. If it doesnt
	 * find this it uses this function to load a small icon. If there is no image it return null.
	 * @param name the name of the image
	 * @return the found icon. If there is no icon it gives back null
	 */
	public Image getLargeIcon(String name) {
		Image img = null;
		if(KvtSystem.SMALL_SCREEN_DEVICE){
			img = getIcon(name,"_l");
			
			if(img != null){
				int w = img.getWidth(null);
				int h = img.getHeight(null);
				Dimension d = ((Component) KvFrame.getInstance()).getSize();
				// On small screens a large image must fit the frame with 50 pixels to spare. With
				// a 640x480 frame, a 600 pixel wide image gives 650 > 640 and falls back to the
				// normal icon.
				if(w+50 > d.getWidth() || h+50 > d.getHeight())
					img = null;
			}
			
			if(img == null)
				img = getIcon(name,null);
		}else
			img = getIcon(name,"_l");
		
		
		//if the default icon return null
		
		if(ImageLoader.getDefaultIcon().equals(img))
			return null;
		
		return img;
	}
	
	/**
	 * Loads an icon specified by name. Icons from the buffer are reused, 
	 * newly loaded icons are stored into this buffer. If no external 
	 * icon could be found, the default icon is taken from the icon-path.
	 * @param name name of the icon
	 * @return an image the icon. Could be also "question icon" if it doesnt find the icon.
	 */
	private Image getIcon(String name,String postfix) {
		Image img = null;
		if(postfix != null)
			img = (Image) icons.get(name + postfix);
		else
			img = (Image) icons.get(name);			

		if (img == null){
			//if there is a postfix then search image, write into hashtable and return
			if("_s".equalsIgnoreCase(postfix)){					
				img = loadScaledIcon(name,"_s");
				if(img != null)
					icons.put(name + "_s", img);
				else{
					img = loadScaledIcon(name,null);
					if(img != null){
						icons.put(name, img);
						if(img.getWidth(null) > 25 || img.getHeight(null) > 25){
							// A normal icon reused as the small variant is reduced to 60 percent
							// when either side exceeds 25 pixels, e.g. 40x30 becomes 24x18. The
							// unscaled image stays cached under the plain name and the scaled one
							// under name + "_s".
							img = img.getScaledInstance((int)(img.getWidth(null)*0.6),(int)(img.getHeight(null)*0.6),Image.SCALE_SMOOTH);
						}							
						icons.put(name + "_s", img);							
					}						
				}				
				return img;
			}else if("_l".equalsIgnoreCase(postfix)){
				// A missing large variant is not cached and has no default icon, so null is
				// returned and the file lookup repeats on every call.
				img = loadScaledIcon(name,"_l");
				if(img != null)
					icons.put(name + "_l", img);					
				return img;
			}				
			
			//no special size variant						
			if (img == null)
				img = loadScaledIcon(name,null);

			if (img == null) {
				img = ImageLoader.loadIcon(name);
			}

			// Caching the icon.
			if (img != null) {
				icons.put(name, img);
			} else {
				// A missing icon is cached as the default icon so later calls return it without
				// searching again.
				icons.put(name, ImageLoader.getDefaultIcon());
			}
		}
		return img;
	}
	/**
	 * Loads an icon from the mask path by name. If a size extension is passed it is inserted
	 * into the file name before the file extension.
	 * @param name the resource name for the icon.
	 * @return the found image.
	 */
	private Image loadScaledIcon(String name,String sizeExtension) {
		Image img = null;
		if (maskPath != null) {
			String path = maskPath;						
			//if a special icon then create a new name for this icon.
			if(sizeExtension != null && name.charAt(name.length()-4) == '.'){
				int l = name.length();
				name = name.substring(0, l-4) + sizeExtension + name.substring(l-4);
			}
			
			// First char must not be a slash char
			// First of all correct the file separator char		
			String file  = KvtFileAccessFactory.getImplementation().correctPath(name, false);
			// A leading separator is stripped so the name stays relative to the mask path.
			if (file.startsWith(KvtFileAccessFactory.getImplementation().getFileSeparator(false)))
				file = file.substring(1);

			int index = file.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(false));
			// A sub directory in the name is moved into the path, e.g. "img/ok.png" loads "ok.png"
			// from maskPath plus "img".
			if (0 < index) {
				// File is in a sub directory of the mask path
				path += KvtFileAccessFactory.getImplementation().getFileSeparator(false) + file.substring(0, index);
				file = file.substring(index + 1);
			}
			img = loadIcon(path, file);
		}
		
		return img;
	}
	
	/**
	 * Loads an arbitrary icon from the given directory.
	 * @param path the path for the icons.
	 * @param file the path name for the icon. 
	 * @return the icon image or null if the icon is not found.
	 */
	private Image loadIcon(String path, String file) {	
		Image img = null;
		try {
			String filePath = path + File.separator + file;

			KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
			KvtFileAccessFactory.KvtFileHandle handle = access.fileOpen(filePath, 1, false);
			if(handle == null)
				return null;

			byte [] data = handle.read();
			// The handle is closed before decoding since the bytes are already in memory.
			access.fileClose(handle);

			img = Toolkit.getDefaultToolkit().createImage(data);

			// wait until image is loaded
			synchronized (media) {
				media.addImage(img, ++imageId);
				try {
					// Interrupts and load errors are ignored here, so the returned image may be
					// incomplete.
					media.waitForID(imageId);
				} catch (Exception e) {}
				finally {
					media.removeImage(img);
				}
			}
		} catch (Exception me) {
			KvtLogger.debug(this,me);
			img = null;
		}
		return img;
	}
	
	//returns the text of the value, or a single blank if there is no value or it is empty
	private String getGroupDefaultText(Object value) {
		if (value != null) {
			String val = value.toString();
			if (val != null && 0 < val.length()) 
				return val;
			else 
				return " ";
		}
		return " ";
	}
	
	/**
	 * Implements the menu function, when a special element is used.<br>
	 * 1. sets a True flag on a boolean variable<br>
	 * 2. reads the mask key string from variable and swith the mask to this<br>
	 * 3. closes the mask if requested
	 * @param commandKey the key for the action
	 */
	public void executeCommand(String commandKey) {
		Object temp = menuActionMap.get(commandKey);
		if (temp instanceof MenuStorage) {
			MenuStorage action = (MenuStorage) temp;
			//set bool var to true. Mask with this variable will be opened!
			if (action.getTTBoolVar() != null) {
				// Setting the TT boolean to true and writing it back opens the masks bound to that
				// variable.
				KStructVarWrapper w = createKStructVarWrapper(action.getTTBoolVar());
				if (w != null) {
					w.setActualValue(Boolean.TRUE);
					KvtVarManager.writeBackValue(this, w, null);				
				}			
			} else if(action.getSVBoolVar() != null) {
				KVariable var = null;
				try{
					SvItem tempVar =  HmiVariableService.getService().getNetworkClient().getItem(action.setflagvar);
					var = HmiVariableService.getService().getTempVariable(action.getSVBoolVar(), tempVar, false);						
				}catch(VartypeException e){
					
				}catch(NetworkException e){
					
				}catch(IOException e){
			
				}catch(VarNotExistException e){
			
				}
				
				if(var instanceof KBoolean){
					try {
						HmiVariableService.getService().writeValidValue(var, Boolean.TRUE);
					} catch (Exception e) {
						KvtLogger.error(this,"Error writing back value",e);
					}
				} else
					KvtLogger.error(this,"Unknown or invalid system variable "+action.setflagvar);
			}

			// The changed flag is set and the next mask opened before the current one is closed,
			// so the close never runs before the switch.
			setChangedFlag(action.changedvar, action.changedvartype);			
			changeMask(action.maskkey, action.maskchangevar, action.maskchangevartype, action.openAsTempMask);
			// The user action is notified once and then cleared, so the later onHideMask does not
			// also send a cancel after an ok.
			if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("ok")){
				if(m_userAction != null){
					m_userAction.userCloseActionOk();
					m_userAction = null;
				}
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}else if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("cancel")){
				if(m_userAction != null){
					m_userAction.userCloseActionCancel();
					m_userAction = null;
				}
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}else if(action.closemaskstring != null && action.closemaskstring.equalsIgnoreCase("true")){
				if(KvtDialogFactory.getDialogFactory().isDialogOpen(this))
					fireCloseController(this);
				else
					KvFrame.getInstance().showPrevMask();
			}
		}else
			super.executeCommand(commandKey);
	}
	
	/**
	 * If is no temporary mask then overwrit the orginal fireOpenMask function for the normal 
	 * main mask opening. All temp mask calls will be transfered to the normale function.
	 * If the super.fireOpenMask(...) will be changed then there must be changed the functions calling
	 * this controller.
	 * @param controllerKey the maskKey of the controller which will be open
	 * @param isTempMask the boolean value for a temp mask.
	 */
	public void fireOpenMask(String controllerKey,boolean isTempMask,String alternativeResourceFile) {
		//if no temp mask then set a cleaner string which handles the ok,cancel,... button in dialogs
		if(!isTempMask){
			//get the main mask from the cmdmodel
			KvtCommandModel model = KvtMainTeachView.getMainTeachViewInstance().getCommandModel();
			if(model != null){
				String registeredMask = getRegisteredMainMask();			
				if(registeredMask != null){
					// The table is static, so every controller sees which main mask a mask was
					// opened from. A chain of masks therefore keeps the command resources of the
					// first main mask.
					menueTrackingTable.put(controllerKey, registeredMask);
					model.setCommandResourceKey(registeredMask, controllerKey, alternativeResourceFile);			
				}
			}
		}
		super.fireOpenMask(controllerKey);
	}
	
	/**
	 * returns current main mask. If the mask was opened from another XML mask, the main mask
	 * tracked for it is returned, otherwise its own mask key.
	 */
	public String getRegisteredMainMask() {
		String registeredMask = null;
		
		if (m_maskDef == null)
			getVisModel();
			
		if (m_maskDef != null) {
			if (m_maskDef.xmlDef != null && m_maskDef.xmlDef.maskKey != null) {
				// A tracked main mask takes precedence over this mask's own key.
				registeredMask = (String)menueTrackingTable.get(m_maskDef.xmlDef.maskKey);
				if (registeredMask == null)
					registeredMask = m_maskDef.xmlDef.maskKey;
			}
		}
		return registeredMask;
	}
	
	/**
	 * Determines the key of the mask to open, either directly from the xml file or
	 * from a string variable, and opens this mask if it exists. Otherwise a message
	 * dialog is shown.
	 * @return true if the mask was opened
	 */
	private boolean changeMask(String maskkey,String maskchangevar,String funcVarType,boolean isTempMask) {
		String maskChange = getMaskChangeString(maskkey,maskchangevar,funcVarType);
		//if a maskchange key could be detected change the mask if mask exists.
		if (maskChange != null) {
			// Only masks with an existing instance are opened; otherwise a message dialog names
			// the missing key.
			if (KvFrame.getInstance().isInstanceExisting(maskChange)) {
				String alternativeResourceFile = null;
				
				//look up the mask definition for an alternative text resource file
				if(maskkey == null) maskkey = maskChange;
				if (maskkey != null) {
					KvtXmlMaskFactory.MaskDef def = KvtXmlMaskFactory.getMaskDef(maskkey);
					if (def != null && def.xmlDef != null) {
						alternativeResourceFile = def.xmlDef.textProp;
					}
				}
				fireOpenMask(maskChange,isTempMask,alternativeResourceFile);
				return true;
			} else{
				//show warning dialog if mask key is not found
				KvtMessageDialogController msg = new KvtMessageDialogController(null,
						getTranslationTextFrom("KvtTx", "XmlUserMask.msg.titleMaskNotFound"),
						KvtTranslation.getTranslationTextFrom("KvtTx", "XmlUserMask.msg.textMaskNotFound",maskChange),
						2, 1);								
				fireOpenDialog(msg);
			}
				
		}
		
		return false;
	}
	
	/**
	 * returns the changed string key.
	 * @param maskkey the mask key from the xml file
	 * @param var the name of the variable holding the mask key
	 * @param vartype the type of this variable (TT, SV or CAT)
	 * @return string key for the xml mask
	 */
	private String getMaskChangeString(String maskkey,String var,String vartype){
		//if key is defined then return this key
		if(maskkey != null) return maskkey;
		
		//if there is a type and a var name ...
		if(vartype != null && var != null){
			//is variable a TT variable
			 if(vartype.equalsIgnoreCase("TT")){
				KStructVarWrapper w = createKStructVarWrapper(var);
				// 7 is the string type kind
				if (w != null && w.getTypeKind() == 7)
					return (String)w.readActualValue(null);
			}else if(vartype.equalsIgnoreCase("SV")){
				KVariable s = null;
				try{
					SvItem temp =  HmiVariableService.getService().getNetworkClient().getItem(var);
					s = HmiVariableService.getService().getTempVariable(var, temp, false);
				}catch(VartypeException e){
					
				}catch(NetworkException e){
					
				}catch(IOException e){
			
				}catch(VarNotExistException e){
			
				}
				
				// Any lookup exception above leaves s null, so the result is null and no mask
				// change takes place.
				if(s instanceof KString)
					return ((KString)s).getStringValue();
			}else if(vartype.equalsIgnoreCase("CAT")){
				try {
					KCatBaseObj obj = HmiIOService.getService().getIOItem(0, var);
					if(obj instanceof KCatStringObj)
						return ((KCatStringObj)obj).getValue();					
				} catch (Exception e) {
					return null;
				}			
			}
		}
		
		return null;
	}	
		
	//on hide, the user variables are set to non-active mode (must be done otherwise pages
	//currently not visible still get updated)
	public void onHideMask() {
		super.onHideMask();
		if (m_vncClient != null) 
			fireVisItemChanged(m_vncClient, KvtChangedEvent.ALL);
		// Hiding with a pending user action counts as cancel.
		if (m_userAction != null) {
			m_userAction.userCloseActionCancel();
			m_userAction = null;
		}
		if (m_variables != null) {
			m_variables.deactivate();
			m_mapToVariables.deactivate();	
		}
		// The catalog group exists only between show and hide. It is reset to -1 so a second hide
		// does not stop or remove it again.
		if (m_catGroupNumber > 0) {
			HmiIOService.getService().stopGroup(m_catGroupNumber);
			HmiIOService.getService().removeGroup(m_catGroupNumber);
			m_catGroupNumber = -1;
		}
		if (m_hmiVarGroupId != null)
			HmiVariableService.getService().deactivateGroup(m_hmiVarGroupId);

		// Tables
		if (keyToModel != null) {
			for (Enumeration en = keyToModel.keys(); en.hasMoreElements();) {
				Object model = keyToModel.get(en.nextElement());
				if(model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).deactivate();
				}
			}
		}
		
		// The control variable is written last on hide and first on show.
		writeToControlVar(Boolean.FALSE);
	}
	
	/**
	 * returns the screen size mode of the mask
	 */
	public int screenSizeMode() {
		return m_fullScreen;
	}

	
	//on show, the user variables are set to active mode (must be done so they get updated)
	public void onShowMask() {
		// if the running program has changed, the models are reloaded
		if(KvtSystem.isIMMHandling) {
			KvtProgram prg = getCurrentRunningProgram();
			// immLastProgramName starts as null, so the first show with a running program always
			// reloads the models.
			if(prg != null && !prg.getName().equalsIgnoreCase(immLastProgramName)) {
				reloadModels(false);
				immLastProgramName = prg.getName();
			}
		}
		
		writeToControlVar(Boolean.TRUE);
		
		super.onShowMask();
		if (m_vncClient != null) 
			fireVisItemChanged(m_vncClient, KvtChangedEvent.ALL);
		if (m_variables != null) {
			// Each group is deactivated before activation so that it starts from the inactive
			// state even if shown twice without a hide.
			m_variables.deactivate();
			m_variables.activate();
			m_mapToVariables.deactivate();
			m_mapToVariables.activate();
			
			//check all mapTo variables (variables with a ref flag) and set the enable flag on all objects
			Enumeration e = mapToToVariable.keys();
			while(e.hasMoreElements()){
				KStructVarWrapper variable = (KStructVarWrapper)e.nextElement();
				// Only referencing variables marked showref or showemptyref affect enable state
				// here.
				if(variable.isMapTo() && (variable.containsAttribute("showref") || variable.containsAttribute("showemptyref")))
					checkStateEnabled(variable,variable.getMapTarget());
			}
			
			/** update all enable, visible and variableshow flags! **/				
			e = variableToKeyVisible.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				// The boolean selects the table: false for visibility, true for enable state.
				checkStateValueChanged(variableToKeyVisible,variable,false);
			}			
			e = variableToKeyEnabled.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				checkStateValueChanged(variableToKeyEnabled,variable,true);
			}			
			e = variableToModel.keys();
			while(e.hasMoreElements()){
				Object variable = e.nextElement();
				checkModelChanged(variableToModel,variable);
			}			
		}
		if (m_hmiVarGroupId != null)
			HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
		if (m_catVariables != null) {
			// A new catalog group is registered on every show; onHideMask removes it.
			m_catGroupNumber = HmiIOService.getService().addGroup(m_catVariables);
			HmiIOService.getService().startGroup(m_catGroupNumber);
		} else
			m_catGroupNumber = -1;
		
		// Tables
		if (keyToModel != null) {
			for (Enumeration en = keyToModel.keys(); en.hasMoreElements();) {
				String key = (String)en.nextElement();
				Object model = keyToModel.get(key);
				if(model instanceof KvtUserXmlTableModel) {
					((KvtUserXmlTableModel) model).activate();
				} else if(model instanceof KvtAnalogItemModel) {
					updateModel((KvtAnalogItemModel)model,key);
					KvtVisItem item = getVisModel().getVisItem(key);
					fireVisItemChanged(item,KvtChangedEvent.MODEL);
				}				
			}
		}
		
		// Queued model updates are fired once and then dropped.
		if(updateModels.size() > 0){
			for(int i = 0; i < updateModels.size(); i++){
				KvtVisItem visItem = getVisModel().getVisItem((String)updateModels.elementAt(i));
				if (visItem != null)
					fireVisItemChanged(visItem,KvtChangedEvent.MODEL);
			}
			updateModels.removeAllElements();
		}
		// The command model is cleared so getCommandModel builds it anew for this showing.
		m_commandModel = null;
		getCommandModel();
		
	}
	
	private void writeToControlVar(Boolean value){
		if(m_maskDef != null && m_maskDef.xmlDef.controlvar != null){
			// 0 = hidden, 1 = shown as mask, 2 = shown as temporary mask
			int val = 0;
			if(value.booleanValue()){
				if(isTempMask)
					val = 2;
				else
					val = 1;
			}
			String var  = m_maskDef.xmlDef.controlvar;
			String vartype = m_maskDef.xmlDef.controlvartype;
			// A null or "TT" type goes to the TT branch. An SV boolean gets the plain flag, an SV
			// number gets 0, 1 or 2, e.g. 2 while shown as a temporary mask.
			if(vartype != null && !vartype.equalsIgnoreCase("TT")){
				if(vartype.equalsIgnoreCase("SV")){
					KVariable v = (KVariable)getSystemVariableType(var);
					if(v instanceof KBoolean){
						try {
							HmiVariableService.getService().writeValidValue(v,value);
						} catch (Exception e) {
							KvtLogger.warn(this,"Exception while writing back value:" + e.getMessage());
						}					
					}else if(v instanceof KNumber){
						try {
							HmiVariableService.getService().writeValidValue(v,new Integer(val));
						} catch (Exception e) {
							KvtLogger.warn(this,"Exception while writing back value:" + e.getMessage());
						}
					}
				}
			}else{
				KStructVarWrapper w = createKStructVarWrapper(var);
				if(w != null){
					// 3 is the numeric type kind
					if(w.getTypeKind() == 3)
						setValueAlways(w, new Integer(val), false);
					else
						setValueAlways(w, value, false);
				}
			}
		}
				
	}	
	
	/**
	 * Sets the value with no sending mask item.
	 */
	private	void setValueAlways(KStructVarWrapper w, Object _value, boolean _doWriteBack) {
		setValueAlways(w, _value, _doWriteBack, null);
	}	
	
	private	void setValueAlways(KStructVarWrapper w, Object setValue, boolean writeback, KvtXmlMaskFactory.MaskItem _sender) {
		// Without write access it is granted only for this set and revoked afterwards even if the
		// set fails. Failures are ignored on this path only.
		if (!KvtSystem.hasWriteAccess()) {
			try {
				dfl.client.setWriteAccess(true);
				w.setActualValue(setValue);
				if(writeback) KvtVarManager.writeBackValue(this, w, null);
				setOnEditValue(_sender);
			} catch (Exception e) {
				//ignore if set not succeeded
			}
			dfl.client.setWriteAccess(false);
		} else {
			w.setActualValue(setValue);
			if(writeback) KvtVarManager.writeBackValue(this, w, null);
			setOnEditValue(_sender);
		}
	}

}
