package com.garravan.kemro.kvs.teach.xmlmask;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtComboBoxVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KBoolean;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Controller for XML-defined masks. It handles value-change notifications for
// variables and maps, and updates the enabled, visible and model state of the
// visual items that depend on them.
public class KvtUserXmlController extends KvtAbstractController
	implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener, 
	KvtXmlInfoInterface, KvtProjectAdministratorListener ,
	KStructAdministratorListener, KvNumKeyboardModelInterface {
	
	private KVariableGroup m_variables;
	
	/**
	 * variableToKey maps KStructVarWrapper instances to the ids of
	 * KvtMaskItems which are "interested". If a value of the 
	 * KStructVarWrapper changes, the KvtAbstractController will inform
	 * all interested KvtMaskItems.
	 */
	private Hashtable variableToKey = new Hashtable();
	
	/**
	 * comboModelTable maps variables to the combo box list models
	 * which depend on them.
	 */
	private MyHashtable comboModelTable = new MyHashtable();
	

	/**
	 * variableToKeyEnabled maps KStructVarWrapper instances to the ids of
	 * KvtMaskItems which are "interested". If a value of the 
	 * KStructVarWrapper changes, the KvtAbstractController will inform
	 * all interested KvtMaskItems which may change theri "enabled"-state.
	 */
	private Hashtable variableToKeyEnabled = new Hashtable();

	/**
	 * variableToModel maps KStructVarWrapper instances to the ids of
	 * KvtMaskItems which are "interested". If a value of the 
	 * KStructVarWrapper changes, the KvtAbstractController will inform
	 * all interested KvtMaskItems which may change their model.
	 */
	private Hashtable variableToModel = new Hashtable();

	/**
	 * variableToKeyVisible maps KStructVarWrapper instances to the ids of
	 * KvtMaskItems which are "interested". If a value of the 
	 * KStructVarWrapper changes, the KvtAbstractController will inform
	 * all interested KvtMaskItems which may change their "visible"-state.
	 */	
	private Hashtable variableToKeyVisible = new Hashtable();
	
	/**
	 * stores the models for combo boxes
	 */
	private Hashtable keyToModel = new Hashtable();
	
	/**
	 * Each value is a KvtVisItem or a Vector of KvtVisItems that share the key.
	 */
	private java.util.Hashtable keyToVisItem = new java.util.Hashtable(11, (float).75);
	private java.util.Hashtable keyToMaskItem = new java.util.Hashtable(11, (float).75);
	private java.util.Hashtable mapToToVariable = new java.util.Hashtable();
	
	private KvtVisModel m_visModel;
	
	
	private KvtXmlMaskFactory.MaskDef m_maskDef;

	/**
	 * Each value is a MaskItem or a Vector of MaskItems whose content depends on the key variable.
	 */
	private Hashtable m_indexVars = new Hashtable();
	/**
	 * Maps a wrapper to the wrapper connected to it. It may be null, in which case connection
	 * handling is skipped.
	 */
	private Hashtable connector;
	private KvtXmlTranslationInterface m_translator;
	private String m_texts;
	private KTcDfl dfl;
	/**
	 * Sets the onEdit flag of the item to TRUE. "TT" writes through a teach-variable wrapper and
	 * "SV" writes through the HMI variable service; the type is matched without regard to case.
	 * Any other type, or a null item or xmlItem, does nothing. A failed SV write is only logged.
	 */
	private void setOnEditValue(KvtXmlMaskFactory.MaskItem _sender)
	{
		if(_sender ==null || _sender.xmlItem ==null)
    		return;
    	if("TT".equalsIgnoreCase(_sender.xmlItem.onEditVarType))
    	{
    		KStructVarWrapper wr = createKStructVarWrapper(_sender.xmlItem.onEditVar);
			if(null!=wr)
			{
				wr.setActualValue(Boolean.TRUE);
			}
    	}else if("SV".equalsIgnoreCase(_sender.xmlItem.onEditVarType))
    	{
    		KVariable kvar = getKVariable(_sender.xmlItem.onEditVar);
			if(kvar !=null)
			{					
				try
				{
					HmiVariableService.getService().writeValidValue(kvar, Boolean.TRUE);
				}catch(Exception e)
				{
					KvtLogger.warn(getClass(), "writing the onEdit-Flag of \"" + _sender.xmlItem.onEditVar + "\" failed!");
				}
			}	
    	}
	}

	public void allActualValuesUpdated() {
	};
    public void changed(KStructVarWrapper variable) {
    	if (variable != null) {
    		// m_indexVars holds either a single MaskItem or a Vector of MaskItems for a variable.
    		// A change rebuilds the variables of every such item and drops its stored combo model.
    		Object elem = m_indexVars.get(variable);
    		if (elem instanceof KvtXmlMaskFactory.MaskItem) {
    			addVariables((KvtXmlMaskFactory.MaskItem) elem,"",getVisModel());
				keyToModel.remove(((KvtXmlMaskFactory.MaskItem) elem).key);
    			fireVisItemChanged(KvtChangedEvent.ALL);
				
			} else if (elem instanceof java.util.Vector) {
					java.util.Enumeration e = ((java.util.Vector) elem).elements();
					while (e.hasMoreElements()) {
						KvtXmlMaskFactory.MaskItem el = (KvtXmlMaskFactory.MaskItem) e.nextElement();
    					addVariables(el,"",getVisModel());
						keyToModel.remove(el.key);
					}
					// deactivate and activate to update the variables of this dialog
					m_variables.deactivate();
					m_variables.activate();
	    			fireVisItemChanged(KvtChangedEvent.ALL);
				}
				
				String varName = variable.getRootPathString();
				Object value = variable.getActualValue();
				// The menu map is keyed by the root path string and holds MenuStorage entries. The
				// text check runs only when the new value is a String.
				Vector menuItems = (Vector)this.getVariableMap().get(varName);
				if(menuItems !=null)
				for(int i=0;i<menuItems.size();i++)
				{
					MenuStorage store = (MenuStorage)menuItems.elementAt(i);
					if(store!=null)
					{				
						store.checkEnableVar(value, varName);
					
						if(value instanceof String)
						{
							store.checkMenueText((String)value,varName);				
						}
					}
				}
				
				Vector keys = (Vector)variableToKey.get(variable);              
				// only if variable is assigned to a MaskItem fire event
				if (keys != null) {
					for (int i = 0; i < keys.size(); i++){
		            	Object item = this.keyToVisItem.get(keys.elementAt(i));
		            	if(item instanceof KvtVisItem)
		            	{	            		
		            		// Combo boxes lose their stored model and get an ALL event, since
		            		// their item list may depend on the value. Other items get only a
		            		// VALUE event.
		            		if(item instanceof KvtComboBoxVisItem)
		            		{
		            			keyToModel.remove(((KvtVisItem) item).getKey());
		            			this.fireVisItemChanged(((KvtVisItem) item),KvtChangedEvent.ALL);	
		            		}
		            		else
		            			this.fireVisItemChanged(((KvtVisItem) item),KvtChangedEvent.VALUE);
		            	}		            	
		            	else if(item instanceof Vector)
		            		for(int z=0;z<((Vector)item).size();z++)
		            			this.fireVisItemChanged(((KvtVisItem) ((Vector)item).elementAt(z)),KvtChangedEvent.VALUE);
		            }
				}
				
				// A showref or showemptyref mapping is checked only for variables registered in
				// mapToToVariable that are currently mapped.
				if (mapToToVariable.containsKey(variable)) {
					if (variable.isMapTo()) {
						if (variable.containsAttribute("showref") || 
								variable.containsAttribute("showemptyref")) {
							KMapTarget target = variable.getMapTarget();
							checkStateEnabled(variable, target);
						}
					}
				}

				// Visibility and enabled state follow the value only when it is a Boolean (see
				// checkStateValueChanged).
				checkStateValueChanged(variableToKeyVisible, variable, false);
				checkStateValueChanged(variableToKeyEnabled, variable, true);
				checkModelChanged(variableToModel, variable);
				// comboModelTable may return null. Only teach-variable models (StringArrayModelTT)
				// are updated here; system-variable models are handled in valueChanged.
				Enumeration en = comboModelTable.get(variable);
				while(en !=null && en.hasMoreElements())
				{
					Object model = en.nextElement();
					if(model instanceof StringArrayModelTT)
					{
						((StringArrayModelTT)model).variableChanged(variable);
					}
				}
				if(connector != null)
				{
					KStructVarWrapper connect = (KStructVarWrapper)connector.get(variable);
					// A connector pointing back to the same variable is skipped. An internal
					// target that already names this variable's path is left as it is.
					if(connect != null && variable != connect && connect.isMapTo())
					{
						KMapTarget target = connect.getMapTarget();
						if(target instanceof KMapTargetInternal &&
								!((KMapTargetInternal)target).getFullPath().equalsIgnoreCase(variable.getRootPathString()))
						{
							// An internal target on another path is moved onto this variable only
							// when the values differ. An external target is always moved.
							if(!variable.getActualValue().equals(connect.readActualValue(null)))
								connect.setMapTarget(dfl.variable.createMapTargetInternal(variable.getRootPathString()));
						}else if(target instanceof KMapTargetExternal){
							connect.setMapTarget(dfl.variable.createMapTargetInternal(variable.getRootPathString()));
						}	
						// Runs the whole change handling again for the connected wrapper, so that
						// its dependents are updated too.
						changed(connect);//use changed for recursion
					}
				}
			}
	}

	/**
	 * For a mapped variable, every registered wrapper whose root path starts with the variable's
	 * path and is strictly longer is treated as a member. For example, "a.b" matches "a.b.c" but
	 * not "a.b" itself. The enabled state of the items bound to those members is then recomputed.
	 */
	private void checkStateEnabled(KStructVarWrapper variable, KMapTarget target) {
		//on mapped wrapper-Variable: search if one of the variables of this dialog has the mapped as prefixstring...
		if(target instanceof KMapTargetInternal && dfl != null)
		{
			Enumeration e = this.variableToKey.keys();
			while(e.hasMoreElements())
			{
				Object var = e.nextElement();
				if(var instanceof KStructVarWrapper)
				{
					KStructVarWrapper w = (KStructVarWrapper)var;					
					String varFullPath = variable.getRootPathString();
					if(varFullPath !=null && varFullPath.length()<w.getRootPathString().length() && w.getRootPathString().startsWith(varFullPath))
					{
						Vector keys = (Vector)variableToKey.get(w);
						if(keys !=null)
						{
							if(m_maskDef != null)
							{
								for(int i=0;i<keys.size();i++)
								{
									String key = ((String)keys.elementAt(i));
									KvtXmlMaskFactory.MaskItem mItem = m_maskDef.getMaskItem(key);
									if(mItem != null)
									{										
										String fullPath = ((KMapTargetInternal)target).getFullPath();
										if(fullPath ==null)
											fullPath = ((KMapTargetInternal)target).getTcFullPath();
										KStructVarWrapper tw = dfl.variable.createKStructVarWrapper(fullPath);										
										// An item is enabled only if neither the member nor the
										// mapped target is write protected for it.
										boolean enable = !this.isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem,w) &&
													!this.isWriteProtected((KvtUserXmlMaskItem)mItem.xmlItem,tw);
										if("TT".equals(mItem.xmlItem.enablevartype))
										{								
											KStructVarWrapper enableVar = this.createKStructVarWrapper(mItem.xmlItem.enablevar);
											if(enableVar !=null)
											{
												Object val = enableVar.getActualValue();
												if(val == null)
													val = enableVar.readActualValue(null);
											
												// A Boolean enable variable replaces the
												// write-protection result completely; a non-Boolean
												// value leaves that result unchanged. For a TT
												// variable, the value is read when no actual value
												// is cached yet.
												if(val instanceof Boolean)
													enable = (Boolean)val;
											}
										}else if("SV".equals(mItem.xmlItem.enablevartype))
										{
											KVariable enableVar = this.createKVariable(mItem.xmlItem.enablevar);
											if(enableVar instanceof KBoolean)
											{
												enable = ((KBoolean)enableVar).getBooleanValue();
											}
										}
										//search the VisItem
										Object item = this.keyToVisItem.get(key);										
									
										if(item instanceof KvtVisItem)
										{
											((KvtVisItem)item).setEnabled(enable);
											this.fireVisItemChanged(((KvtVisItem)item),KvtChangedEvent.STATE);	
										}		            	
										else if(item instanceof Vector)
										{
											for(int z=0;z<((Vector)item).size();z++)
											{
												((KvtVisItem)((Vector)item).elementAt(z)).setEnabled(enable);
												this.fireVisItemChanged(((KvtVisItem)((Vector)item).elementAt(z)),KvtChangedEvent.STATE);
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
	 * When enable is true, this sets the enabled state; otherwise it sets visibility. Values that
	 * are not Boolean change nothing. An item without a MaskItem entry is treated as not inverted.
	 */
	private void checkStateValueChanged(Hashtable table, Object variable, boolean enable) {
		Object val = null;
		if (variable instanceof KBoolean) 
			val = ((KBoolean)variable).getValue();
		else if (variable instanceof KStructVarWrapper) 
			val = ((KStructVarWrapper)variable).getActualValue();
		if (val instanceof Boolean) { 
			boolean value = ((Boolean)val).booleanValue();
			Vector keys = (Vector)table.get(variable);
			if (keys != null) {
				for (int i = 0; i < keys.size(); i++){
					Object key = keys.elementAt(i);
					Object v = this.keyToVisItem.get(key);
					if (v instanceof KvtVisItem) {
						if (enable) {
							// The inverted flags come from the MaskItem registered under the vis
							// item's key. For example, if the value is true and the flag is
							// inverted, the item ends up false.
							KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
							if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
								((KvtVisItem)v).setEnabled(!value);
							} else {
								((KvtVisItem)v).setEnabled(value);
							}
						} else {
							KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(((KvtVisItem)v).getKey());
							if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
								((KvtVisItem)v).setVisible(!value);
							} else {
								((KvtVisItem)v).setVisible(value);
							}
						}
						fireVisItemChanged((KvtVisItem)v,KvtChangedEvent.STATE);
					} else if(v instanceof Vector) {
						for (int z=0; z<((Vector)v).size(); z++) {
							KvtVisItem item = (KvtVisItem)((Vector)v).elementAt(z);
							if (enable) {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(item.getKey());
								if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
									item.setEnabled(!value);
								} else {
									item.setEnabled(value);
								}
							} else {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(item.getKey());
								if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
									item.setVisible(!value);
								} else {
									item.setVisible(value);
								}
							}							
							fireVisItemChanged(item,KvtChangedEvent.STATE);
						}
					}
				}
			}
		}
	}


	/**
	 * Events whose source is a KCatBaseObj only fire VALUE for the bound items. All other events
	 * go through index, menu, state, model and combo handling first.
	 */
	public void valueChanged(ValueChangedEvent event) {
		Object source = event.getSource();
		Object keys = null;
		if (source instanceof KCatBaseObj)
			keys = variableToKey.get(source);
		else {
			KVariable var = event.getVariable();
			Object elem = m_indexVars.get(var);
			if (elem instanceof KvtXmlMaskFactory.MaskItem) {
                addVariables((KvtXmlMaskFactory.MaskItem) elem,"",getVisModel());
				keyToModel.remove(((KvtXmlMaskFactory.MaskItem) elem).key);
    			fireVisItemChanged(KvtChangedEvent.ALL);
				} else if (elem instanceof java.util.Vector) {
					java.util.Enumeration e = ((java.util.Vector) elem).elements();
					while (e.hasMoreElements()) {
						KvtXmlMaskFactory.MaskItem el = (KvtXmlMaskFactory.MaskItem) e.nextElement();
    					addVariables(el,"",getVisModel());
						keyToModel.remove(el.key);
					}
    			fireVisItemChanged(KvtChangedEvent.ALL);
				}
			source=var;
			if(var instanceof KBoolean)
			{
				try
				{
					// If the name lookup or a menu update throws, the rest of the menu updates for
					// this variable are skipped without notice.
					String varkey = HmiVariableService.getService().getVarName(var.getId());
					Vector menuItems = (Vector)getVariableMap().get(varkey);
					if(menuItems !=null)
					for(int i=0;i<menuItems.size();i++)
					{
						MenuStorage store = (MenuStorage)menuItems.elementAt(i);
						if(store!=null)
						{				
							store.checkEnableVar((KBoolean)var, varkey);
						}
					}
				}catch(Exception e)
				{}		
			}
			if(var instanceof KString)
			{
				try
				{
					String varkey = HmiVariableService.getService().getVarName(var.getId());
					Vector menuItems = (Vector)getVariableMap().get(varkey);
					if(menuItems !=null)
					for(int i=0;i<menuItems.size();i++)
					{
						MenuStorage store = (MenuStorage)menuItems.elementAt(i);
						if(store!=null)
						{				
							store.checkMenueText(((KString)var).getStringValue(),varkey);
						}
					}
				}catch(Exception e)
				{}		
			}
			// Only KBoolean variables affect enabled or visible state here (see
			// checkStateSysValueChanged).
			checkStateSysValueChanged(variableToKeyEnabled, var, true);
			checkStateSysValueChanged(variableToKeyVisible, var, false);
			checkModelChanged(variableToModel, var);
			keys = variableToKey.get(var);
			Enumeration en = comboModelTable.get(var);
			while(en !=null && en.hasMoreElements())
			{
				Object model = en.nextElement();
				if(model instanceof StringArrayModelSV)
				{
					((StringArrayModelSV)model).variableChanged(var);
				}
			}
		}
		// only if variable is assigned to a MaskItem fire event
		if (keys instanceof Vector)  {	        		
			for (int i = 0; i < ((Vector)keys).size(); i++){
				Object key = ((Vector)keys).elementAt(i);
				if(key != null)
				{            	
					Object v = this.keyToVisItem.get(key);
					if(v instanceof KvtVisItem)
						this.fireVisItemChanged(((KvtVisItem)v),KvtChangedEvent.VALUE);
					else if(v instanceof Vector)
						for(int z=0;z<((Vector)v).size();z++)
							this.fireVisItemChanged(((KvtVisItem) ((Vector)v).elementAt(z)),KvtChangedEvent.VALUE);
				}
			}
        }
	}

	/**
	 * Each key's stored model is dropped before the MODEL event is fired, so the old model is not
	 * kept for that key.
	 */
	private void checkModelChanged(Hashtable table, Object var) {
		Object keys = table.get(var);
		if (keys instanceof Vector)  {			
			Enumeration en = ((Vector)keys).elements();
			while(en.hasMoreElements()) {
				Object key = en.nextElement();
				keyToModel.remove(key);
				this.fireVisItemChanged(this.getVisModel().getVisItem(key),KvtChangedEvent.MODEL);
			}
        }		
	}

	private void checkStateSysValueChanged(Hashtable table, KVariable var, boolean enable) {
		Object keys = table.get(var);
		// A failure while reading or applying the value skips only that item. The remaining keys
		// are still processed.
		if (keys instanceof Vector && (var instanceof KBoolean))  {			
			for (int i = 0; i < ((Vector)keys).size(); i++){
				Object key = ((Vector)keys).elementAt(i);
				if(key != null)
				{
					KvtVisItem v = (KvtVisItem)this.keyToVisItem.get(key);
					if (v != null) {
						try {
							boolean value = ((KBoolean)var).getBooleanValue();
							if (enable) {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(v.getKey());
								if (maskitem != null && maskitem.xmlItem.enablevarinverted) {
									v.setEnabled(!value);
								} else {
									v.setEnabled(value);
								}
							} else {
								KvtXmlMaskFactory.MaskItem maskitem = (KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(v.getKey());
								if (maskitem != null && maskitem.xmlItem.visiblevarinverted) {
									v.setVisible(!value);
								} else {
									v.setVisible(value);
								}
							}
							this.fireVisItemChanged(v,KvtChangedEvent.STATE);
						} catch (Exception vte) {}
					}
				}
			}
        }		
	}


	/**
	 * Returns 0 when no wrapper can be created for the name.
	 */
	public int getVariableType(String varName) {
		KStructVarWrapper w = this.createKStructVarWrapper(varName);
		if (w != null)
			return w.getTypeKind();
		else
			return 0;
	}

	/**
	 * Returns null when the variable cannot be retrieved. A variable that does not exist is not
	 * logged; other failures are.
	 */
	public Object getSystemVariableType(String varName) {
		KVariable v = null;
		try {
			v = HmiVariableService.getService().getVariable(varName);
		}
		catch (VartypeException vt) {
			KvtLogger.warn(this,"Var-Type-Exception while retrieving variable "+ varName);
		}
		catch (VarNotExistException vne) {
		}
		catch (NetworkException ne) {
			KvtLogger.warn(this,"Network Exception while retrieving variable "+ varName);
		}
		catch (IOException io) {
			KvtLogger.warn(this,"IO Exception while retrieving variable "+ varName);
		}
		return v;
	}	

	/**
	 * Sets the MaskDefinition for the controller.
	 */
	public void setMaskDef(KvtXmlMaskFactory.MaskDef m) {
		// m must not be null. A translator on the definition takes precedence; m_texts is set only
		// when there is none, and defaults to "KvtTx" when the definition gives no text property.
		this.m_maskDef = m;
		if (m.translator != null) 
			m_translator = m.translator;
		else {
			this.m_texts = m.xmlDef.textProp;
			if (this.m_texts == null) {
				m_texts = "KvtTx";
			} 
		} 
	}

	public KvtXmlMaskFactory.MaskDef getMaskDef() {
		return this.m_maskDef;
	}


	public void setMaskKey(String maskKey) {
		// nothing to do here
	}


	/**
	 * Clears the model and notifies listeners of the change.
	 */
	public void resetVisModel() {
		m_visModel = null;
		fireVisModelChanged();
	}
}
