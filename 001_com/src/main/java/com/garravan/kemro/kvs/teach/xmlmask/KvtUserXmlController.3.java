package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlTranslationInterface;
import com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VartypeException;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Controller for a mask defined in XML. Mask items are bound to variables by item key, through the
 * TT, SV and CAT variable kinds handled in setData.
 */
public class KvtUserXmlController extends KvtAbstractController 
                                  implements KvtDialogControllerInterface, 
                                             KVariableGroupListener, 
                                             ValueChangedListener, KvtXmlInfoInterface,
									 KvtProjectAdministratorListener,
                                             KStructAdministratorListener,
	                                         KvNumKeyboardModelInterface {
	
	  private String maskKey;
	  private String maskPath;
	  /**
	   * Holds, per item key, a KStructVarWrapper, a KVariable or a KCatBaseObj depending on the
	   * item's vartype.
	   */
	  private Hashtable keyToVariable = new Hashtable();
	  private Hashtable keyToModel = new Hashtable();
	  private Hashtable keyToMaskItem = new Hashtable(11, 0.75f);
	  private Integer m_hmiVarGroupId = null;
	  private KvtXmlMaskFactory.MaskDef m_maskDef;
	  private KStructVarArray arrayMapTarget;
	  private KvtVisItem arrayMapTargetItem;
	  private Hashtable connector;
	
	  private KvtXmlTranslationInterface m_translator;
	  private String m_texts;
	  private Hashtable menuActionMap = new Hashtable(11, 0.75f);
	  private KTcDfl dfl;
	  
      /**
       * Returns var unchanged unless both indexvar and indexvartype are set and the type is "TT"
       * or "SV".
       */
      private String getIndexVar(KvtXmlMaskFactory.MaskItem elem, String var)
	  {
		 if (elem.xmlItem.indexvar != null && elem.xmlItem.indexvartype != null) {
	           if (elem.xmlItem.indexvartype.equals("TT")) {
	        	   var = getVarTTPathWithIndexes(var, elem);
	           } else if (elem.xmlItem.indexvartype.equals("SV")) {
	        	   var = getVarSVPathWithIndexes(var, elem);
	           }
	           
	       }
	       return var;
	  }
	  
	 /**
	  * Mode 1 drives the enabled state and mode 2 the visibility; any other mode only fires the
	  * event. The item takes the variable's boolean, or its inverse when isInverted is set.
	  */
	 private void addSysvarsForItem (String key, String var, KvtVisModel m,
		                      Hashtable table, int mode, boolean isInverted,
		                      KvtXmlMaskFactory.MaskItem _item)
	  {
	     Vector vect;
	     KVariable variable = null;
	     try {
	         variable = createKVariable (var);
	         if (variable != null)
	         {
	
	        	 vect = new Vector();
	             vect.addElement(variable);
	             if (m_hmiVarGroupId != null) {
	                 HmiVariableService.getService().addVariablesToGroup (m_hmiVarGroupId, vect);
	             }
	             
	
	             // Keyed by variable, so several item keys can share one variable. A later key is
	             // appended to the existing vector.
	             Object o = table.get (variable);
	             
	             if (o != null) {
	                 ((Vector) o).addElement (key);
	             } else {
	                 Vector  v = new Vector();
	                 v.addElement (key);
	                 o = (Object) v;
	             }
	             table.put (variable, o);
	
	            if (m != null)
	            {
	                try {
	                    KvtVisItem item = (KvtVisItem) m.getVisItem (key);
	                    if (item != null)
	                    {
	                        boolean val = (boolean) variable.getBooleanValue();
	                        if (isInverted) {
	                            val = !val;
	                        }
	                        if (mode == 1) {
	                            item.setEnabled(val);
	                        } else if (mode == 2) {
	                            item.setVisible(val);
	                        }
	                        fireVisItemChanged (item, KvtChangedEvent.STATE);
	                    }
	                } catch (VartypeException vte) {
	                }
	            }
	            // Once the variable exists, the default state below is never applied, even when
	            // reading its boolean fails.
	            return;
	         } else {
	            writeVarNotFoundLog(key, var, _item);
	        }
	    } catch (Exception e) {
	    }
	
	    // variable not available: apply the default state
	    if (m != null)
	    {
	        KvtVisItem item = (KvtVisItem) m.getVisItem (key);
	        if (item != null)
	        {
	        	boolean val = false;
	            if (isInverted) {
	                val = true;
	            }
	
	            if (mode == 1) {
	                item.setEnabled(val);
	            } else if (mode == 2) {
	                item.setVisible(val);
	            }
	            fireVisItemChanged (item, KvtChangedEvent.STATE);
	        }
	    }
	 }
	
	/**
	 * Keyed by wrapper, so the wrapper joins the group only once, for the first key. Returns its
	 * current boolean value, or false when it is not found or not boolean.
	 */
	@SuppressWarnings("unchecked")
	private boolean addVarsForItem (String key, String var, Hashtable variableToKey,
		    KVariableGroup variables, KvtXmlMaskFactory.MaskItem elem)
	{
		
		Vector v;
		KStructVarWrapper w = createKStructVarWrapper(var);
		if (w != null)
		{
	 
			Object o = (Object) variableToKey.get (w);
			if (o != null) {
			    ((Vector) o).addElement (key);
			} else {
			    variables.add(w);
			    v = new Vector();
			    v.addElement (key);
			    o = (Object) v;
			}
			variableToKey.put (w, o);
			w.readActualValue(null);
			Object obj = w.getActualValue(); 
			if (obj instanceof Boolean) {
			   return ((Boolean) obj).booleanValue();
			}
		}
		else {
		    writeVarNotFoundLog(key, var, elem);
		}
	    return false;
	}
	
	private void writeVarNotFoundLog (String key, String var, KvtXmlMaskFactory.MaskItem elem)
    {
        StringBuffer buf = new StringBuffer();
        buf.append ("Unable to find Variable:\"");
        buf.append (var).append ("\"");
        buf.append (" Path:\"");
        buf.append (maskPath).append ("\"");
        buf.append (" Maskkey:\"");
        buf.append (maskKey).append ("\"");
        buf.append (" Itemkey:\"");
        buf.append (key).append ("\"");
        if (elem != null) {
            if (elem.xmlItem != null) {
                buf.append (" Widget:\"").append(elem.xmlItem.type).append("\"");
                if (elem.xmlItem.var != null) {
                    buf.append (" WidgetVar:\"").append(elem.xmlItem.var).append("\"");
                }
            }
        }
        KvtLogger.warn (this, buf.toString());
    }

	/**
	 * With a translator, a missing text comes back as the key prefixed by "_", e.g. "save" gives
	 * "_save".
	 */
	public String getTranslationText(String key)
	{
	   if(m_translator != null)
	   {
			Object o = m_translator.getTextString(m_texts, key);
			if (o != null) {
			    return o.toString();
			}
			return "_" + key;
	   }
	   else
			return super.getTranslationTextFrom(m_texts, key);
	}
	
	public boolean hasTranslationText(String key)
	{
	   // A translator without a text set falls back to the base class lookup.
	   if(m_translator != null && m_texts != null)
			return m_translator.isTextExisting(m_texts, key);
	   return super.hasTranslationText(m_texts, key);
	}

	/**
	 * sets the changed flag variable configured for the xmlItem
	 * 
	 * @param dataKey
	 */
	 private void setChangedFlag(KvtVisItem dataKey)
	  {
		  KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
		  if (item != null)
		  {
			  setChangedFlag(item.xmlItem.changedvar, item.xmlItem.changedvartype);
		  }
	  }
	 
	  /**
	   * Only "TT" and "SV" are handled; any other type writes nothing. Errors while writing an SV
	   * variable are ignored.
	   */
	  private void setChangedFlag(String var, String type)
	  {
		    if (var != null && type != null)
			{
			  if (type.equals("TT")) {
			    KStructVarWrapper w = createKStructVarWrapper(var);
			    if (w != null) {
			        w.setActualValue(Boolean.TRUE);
			    }
			  } else if (type.equals("SV")) {
			    try {
			        KVariable variable = HmiVariableService.getService().getVariable(var);
			        if (variable != null) {
			            HmiVariableService.getService().writeValue(variable, Boolean.TRUE);
			        }
			    } catch (Exception e) {
			    }
			  }
			}
	  }
	  
      /**
       * Uses the cached value and reads only when none is cached. A null or non-boolean value
       * counts as false.
       */
      private boolean getBooleanValue (KStructVarWrapper w) {
          Object obj = w.getActualValue();
          if (obj == null) {
              obj = w.readActualValue(null);
          }
          return (obj instanceof Boolean) && ((Boolean) obj).booleanValue();
      }
      
      /**
       * Aliases are skipped. When the type is unknown and the variable maps internally, the type
       * is taken from the target, trying its component path before its full path. Otherwise the
       * result may be null.
       */
      private KStructType getKStructType(KStructVarWrapper w)
      {
    	  KStructType vartype = KvtStatementAdministrator.skipAlias(w.getKStructType());
    	  if (vartype == null)
    	  {
    		  KMapTarget target = w.readMapTarget();
    		  if (target instanceof KMapTargetInternal)
    		  {
    			  KStructVarWrapper wrapper = dfl.variable.createKStructVarWrapper(
    					  ((KMapTargetInternal)target).getVariableComponentPath());
    			  if (wrapper == null)
    			  {
    				  wrapper = dfl.variable.createKStructVarWrapper(
    						  ((KMapTargetInternal)target).getTcFullPath());
    			  }
    			  if (wrapper != null)
    				  vartype = wrapper.getKStructType();
    		  }
    	  }
    	  return vartype;
      }

      /**
       * Entry point for a value coming from a widget. Nothing happens until a mask definition is
       * loaded. The vartype picks the branch: null, empty or "TT" uses a KStructVarWrapper, "SV"
       * uses a KVariable and "CAT" uses a KCatBaseObj, each looked up in keyToVariable by item
       * key. After the write, the mask change, close and changed flag run for every branch except
       * those that return early.
       */
      public void setData(KvtVisItem dataKey, Object value) {
          KvtXmlMaskFactory.MaskDef m = m_maskDef;
          if (m == null)
              return;
          KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
  
          if (item != null) {
              arrayMapTargetItem = null;
              arrayMapTarget = null;
              String var = item.xmlItem.var;
              String type = item.xmlItem.vartype;
              if (var == null && item.xmlItem.var != null) {
                  var = item.xmlItem.var;
                  type = item.xmlItem.vartype;
              }
              if (var != null) {
        		  if (type == null || type.equalsIgnoreCase("TT") || type.equals(""))
        		  {
        			  KStructVarWrapper w = (KStructVarWrapper)
        			    keyToVariable.get(dataKey.getKey());
        			  if (w != null)
        			  {
	    			      // A combobox or list bound to a mapped reference that carries showref or
	    			      // showemptyref picks a new map target, not a value.
	    			      if ((item.xmlItem.type.equals("COMBOBOX") 
	    			    		  || item.xmlItem.type.equals("LIST")) 
	    				        && w.isMapTo() && 
	    				        (w.containsAttribute("showref") || w.containsAttribute("showemptyref"))
	    				        	)
	    			      {
	    				      //array mapping
	    				      int arrayIndex = -1;
		    				  // The selection index is turned into a tree element. Only an
		    				  // IconElement supplies an array index; otherwise it stays -1.
		    				  if (value instanceof  KvtSelection)
		    				  {
		    					  int index = ((KvtSelection)value).getSelection();
		    					  KvtVarTreeNode.DataModel dm = (KvtVarTreeNode.DataModel) getDataModel(dataKey);
		    					  if (dm != null)
		    					  {
		    						  value = dm.getElementAt(index);
		    						  if (value instanceof KvtVarTreeNode.IconElement)
		    						  {
		    						     arrayIndex = ((KvtVarTreeNode.IconElement)value).getArrayIndex();
		    						     value = ((KvtVarTreeNode.IconElement)value).getValue();
		    						  }
		    					  }
		    				  }
		    				  // With expandfields set, the reference is mapped straight to the
		    				  // element, e.g. "arr" with index 2 maps to "arr[2]". Otherwise the
		    				  // array and item are kept as a pending target and the numeric
		    				  // keyboard is opened to ask for the index.
		    				  if (value instanceof KStructVarArray)
		    				  {
		    				      arrayMapTargetItem = dataKey;
	    					      arrayMapTarget = (KStructVarArray) value;
	    					      if (value instanceof KStructVarArray && 
	    					    		  "true".equalsIgnoreCase((String) 
	    				        		((KStructVarArray)value).getAttribute("expandfields")))  {
	    					    	    
	    					    	  if (arrayMapTarget != null)
	    					    	  {
	    							         String arraypath = ((KStructNode) arrayMapTarget).getKey();
	    							         changeMapping(arraypath + "[" + arrayIndex + "]",
	    							    		   arrayMapTargetItem, item);
	    							         arrayMapTarget = null;
	    							         arrayMapTargetItem = null;
	    							         
	    					    	  }
	    				          }else
	    				          {
	    				        	  KvKeyboardManager.showNumKeyboard(this);
	    				          } 
	    
	    				      } else {
	    				    	  // The path comes from a KStructVar, a SubComponent or a String.
	    				    	  // A String takes precedence, and any other value leaves the path
	    				    	  // empty.
	    				    	  String path = "";
	    				    	  if (value instanceof KStructVar)
	    				    	  {
	    				    	     path = ((KStructVar) value).getPath();
	    				    	  } else if (value instanceof KvtVarTreeNode.SubComponent) {
	    				    	     path = ((KvtVarTreeNode.SubComponent) value).getPath();
	    				    	  }
	    				    	  if (value instanceof String) {
	    				    	     path = (String) value;
	    				    	  }
	    				    	  
	    					      // Write access is granted only around the remap and write-back.
	    					      // It is dropped again even when they throw, since the reset sits
	    					      // outside the try.
	    					      if (!KvtSystem.hasWriteAccess())
	    					      {
	    					    	  try
	    					    	  {
	    					    		  dfl.client.setWriteAccess(true);
	    					    		  changeMapping(path, dataKey, item);
	    					    		  KvtVarManager.writeBackValue(this, w, null);
	    					    	  }catch (Exception e)
	    					    	  {
	    					    		  
	    					    	  }
		    					      dfl.client.setWriteAccess(false);
	    						  }
	    						  else
	    						  {
	    						      changeMapping(path, dataKey, item);
    								  // The connector maps a wrapper to a second wrapper that
    								  // receives a copy of its new value after the remap.
    								  if (connector != null)
    								  {
    									  KStructVarWrapper wrappi = (KStructVarWrapper) connector.get(w);
    									  if (wrappi != null )
    					   		          {
	    					   		          wrappi.setActualValue(w.readActualValue(null));
    					   		          }
    								  }
	    						      fireVisItemChanged (dataKey, KvtChangedEvent.VALUE);
	    						  }
	    				      }
	    		          }
	    			      else
	    			      {
	    			    	  KStructType vartype = getKStructType(w);
	    			    	  if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))
	    			    			  && item.xmlItem.modelvar != null)
	    			    	  {
	    			    		  // In lists backed by a modelvar, a non-zero move reorders
	    			    		  // entries. For example, selection 3 with move -1 swaps 3 and 2
	    			    		  // and then selects 2. Returning here skips the mask change,
	    			    		  // close and changed flag.
	    			    		  StringArrayModelTT model = (StringArrayModelTT) getDataModel(dataKey);
	    			    		  if (model != null)
	    			    		  {
	    			    			  int move = ((KvtSelection) value).getMove();
	    			    			  int sel = ((KvtSelection) value).getSelection();
	    			    			  if (move != 0) {
	    			    				  model.swap(sel, sel + move);
	    			    			  }
	    			    			  model.setSelectedIndex(sel + move);
	    			    		  }
	    			    		  return;
	    			    	  }
	    			    	  // A toggle button flips the stored boolean and shows the new state
	    			    	  // as pressed. A non-toggle button only ever writes TRUE.
	    			    	  if (dataKey instanceof KvtButtonVisItem && (Object) vartype instanceof KStructTypeBool)
	    			    	  {
	    			    		  if (item.xmlItem.isToggle)
	    			    		  {
	    			    			  boolean v = getBooleanValue(w);
	    			    			  ((KvtButtonVisItem) dataKey).setPressed(!v);
	    			    			  if (v) {
	    			    				  w.setActualValue(Boolean.FALSE);
	    			    			  } else {
	    			    				  w.setActualValue(Boolean.TRUE);
	    			    			  }
	    			    			  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
	    			    		  }
	    			    		  else
	    			    		  {
	    			    			  w.setActualValue(Boolean.TRUE);
	    			    		  }
	    			    	  }
	    			    	  else if ((Object) vartype instanceof KStructTypeDInt && value instanceof String)
	    			    	  {
	    			    		  // Text that does not parse as an integer is dropped, and nothing
	    			    		  // is written.
	    			    		  try {
	    			    			  setValueAlways(w, new Integer((String) value), true, item);
	    			    		  } catch (NumberFormatException nf) {
	    			    		  }
	    			    	  }
	    			    	  else if (vartype instanceof KStructTypeEnum)
	    			    	  {
	    			    		  KvtEnumTypeModel model = (KvtEnumTypeModel) getDataModel(dataKey);
	    			    		  if (model != null)
	    			    		  {
	    			    			  setValueAlways(w,
	    			    					  model.getEnumValueForIndex(((KvtSelection) value).getSelection()),
	    			    					  true, item);
	    			    		  }
	    			    	  }
	    			    	  else if (item.xmlItem.type.equals("TABLE"))
	    			    	  {
	    			    		  // The table value must be an Object[] of at least two entries
	    			    		  // whose first is the Integer selection. Any other value writes
	    			    		  // position -1.
	    			    		  KvtUserXmlTableModel model = (KvtUserXmlTableModel) getDataModel(dataKey);
	    			    		  int pos = -1;
	    			    		  if (model != null && value instanceof Object[]
	    			    				  && ((Object[]) value).length > 1
	    			    				  && ((Object[]) value)[0] instanceof Integer)
	    			    		  {
	    			    			  pos = model.convertSelectionToPos((Integer) ((Object[]) value)[0]);
	    			    		  }
	    			    		  setValueAlways(w, new Integer(pos), true, item);
	    			    	  }
	    			    	  else if (!item.xmlItem.type.equals("COMBOBOX") && !item.xmlItem.type.equals("LIST")
	    			    			  || !(value instanceof KvtSelection)
	    			    			  || !((Object) vartype instanceof KStructTypeBool))
	    			    	  {
	    			    		  // A button on a non-boolean variable writes TRUE. As a toggle it
	    			    		  // writes FALSE when the current value is true.
	    			    		  if (dataKey instanceof KvtButtonVisItem)
	    			    		  {
	    			    			  value = Boolean.TRUE;
	    			    			  if (item.xmlItem.isToggle)
	    			    			  {
	    			    				  boolean v = getBooleanValue(w);
	    			    				  ((KvtButtonVisItem) dataKey).setPressed(!v);
	    			    				  if (v) {
	    			    					  value = Boolean.FALSE;
	    			    				  }
	    			    				  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
	    			    			  }
	    			    		  }
	    			    		  setValueAlways(w, value, true, item);
	    			    	  }
	    			    	  else
	    			    	  {
	    			    		  // boolean shown as a selection: the first entry means TRUE
	    			    		  int index = ((KvtSelection) value).getSelection();
	    			    		  setValueAlways(w, index == 0 ? Boolean.TRUE : Boolean.FALSE, true, item);
	    			    	  }
	    			      }
        			  }
        		  }
        		  else if (type.equalsIgnoreCase("SV"))
        		  {
        			  // If reading the current value of a toggle fails, TRUE is written. The VALUE
        			  // event fires even when the write fails, since the failure is only logged.
        			  KVariable variable = (KVariable) keyToVariable.get(dataKey.getKey());
        			  if (var != null)
        			  {
        				  if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))
        						  && item.xmlItem.modelvar != null)
        				  {
        					  StringArrayModelSV model = (StringArrayModelSV) getDataModel(dataKey);
        					  if (model != null)
        					  {
        						  int move = ((KvtSelection) value).getMove();
        						  int sel = ((KvtSelection) value).getSelection();
        						  if (move != 0) {
        							  model.swap(sel, sel + move);
        						  }
        						  model.setSelectedIndex(sel + move);
        					  }
        					  return;
        				  }
        				  if (dataKey instanceof KvtButtonVisItem)
        				  {
        					  value = Boolean.TRUE;
        					  if (item.xmlItem.isToggle)
        					  {
        						  try {
        							  boolean v = variable.getBooleanValue();
        							  ((KvtButtonVisItem) dataKey).setPressed(!v);
        							  if (v) {
        								  value = Boolean.FALSE;
        							  }
        						  } catch (Exception e) {
        						  }
        						  fireVisItemChanged (dataKey, KvtChangedEvent.STATE);
        					  }
        				  }
        				  try {
        					  HmiVariableService.getService().writeValidValue(variable, value);
        					  setOnEditValue(item);
        				  } catch (Exception e) {
        					  KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
        				  }
        				  fireVisItemChanged (dataKey, KvtChangedEvent.VALUE);
        			  }
        		  }
        		  else if (type.equalsIgnoreCase("CAT"))
        		  {
        			  // Float and integer objects need a Number value, a string object needs a
        			  // String. Any other catalog type returns before writing and skips the mask
        			  // change, close and changed flag.
        			  KCatBaseObj variable = (KCatBaseObj) keyToVariable.get(dataKey.getKey());
        			  if ((Object) variable instanceof KCatFloatObj) {
        				  ((KCatFloatObj) (Object) variable).setValue(((Number) value).floatValue());
        			  } else if (variable instanceof KCatSInt32Obj) {
        				  ((KCatSInt32Obj) variable).setValue(((Number) value).intValue());
        			  } else if ((Object) variable instanceof KCatSInt64Obj) {
        				  ((KCatSInt64Obj) (Object) variable).setValue(((Number) value).longValue());
        			  } else {
        				  if (!(variable instanceof KCatStringObj)) {
        					  return;
        				  }
        				  ((KCatStringObj) variable).setValue((String) value);
        			  }
        			  try {
        				  HmiIOService.getService().writeIOItem(variable);
        			  } catch (Exception e) {
        				  e.printStackTrace();
        				  KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
        			  }
        		  }
              }
        	      
        	  // A mask switch is triggered when the item names either a mask key or a mask change
        	  // variable.
        	  if (item.xmlItem.maskchangevar != null || item.xmlItem.maskkey != null)
        	  {	    	  
        	     changeMask (item.xmlItem.maskkey, item.xmlItem.maskchangevar,
        	    	         item.xmlItem.maskchangetype, true);
        	  }
        	      
        	  if (item.xmlItem.closemask)
        	  {
	    	     // Open as a dialog, the controller closes itself; otherwise the previous mask is
	    	     // shown again.
	    	     if (KvtDialogFactory.getDialogFactory().isDialogOpen(this))
	    	     {
	    	         fireCloseController(this);      
	    	     }
	    	     else
		    	     KvFrame.getInstance().showPrevMask();
        	  }
          
              setChangedFlag(dataKey);
          }
      }
      
      /**
       * Remaps the item's reference to targetpath and returns the result of setMapTarget. It
       * returns false when the item has no wrapper or is already mapped to that path, compared
       * ignoring case. A path that resolves to a variable gives an internal target; any other path
       * gives an external one.
       */
      private boolean changeMapping(String targetpath, KvtVisItem item, KvtXmlMaskFactory.MaskItem _sender)
	  {
    	  KStructVarWrapper w = (KStructVarWrapper)
		     keyToVariable.get(item.getKey());
			  if (w != null)
			  {
				  KMapTarget tar = w.readMapTarget();
				  if (tar instanceof KMapTargetInternal)
				  {
					String curpath = ((KMapTargetInternal)tar).getFullPath();
					if (curpath.equalsIgnoreCase(targetpath)) {
						return false;
					}
				  }
		    	  KMapTarget mapTarget = null;
		          KStructVarWrapper mapVar = dfl.variable.createKStructVarWrapper(
		    				  targetpath);
		                		 	
		          if (mapVar != null) {
		              mapTarget = dfl.variable.createMapTargetInternal(targetpath);
		          }
		          else {
		    	      mapTarget = dfl.variable.createMapTargetExternal(targetpath);
		          }
		        	  boolean ret = w.setMapTarget(mapTarget);
                      // The new mapping is written back before the GUI refresh and the
                      // enabled-state check, so both see it.
                      KvtVarManager.writeBackValue(this, w, null, true);
                        // Now make sure that the GUI fields get updated
                      fireVisItemChanged (item, KvtChangedEvent.VALUE);
				      checkStateEnabled (w, mapTarget);
		        	  setOnEditValue(_sender);
		        	  return ret;
			  }
		   
			return false;
	  }
      
      /**
       * called, when access has changed
       * 
       */
      public void userAccessHasChanged()
      {
     	 // Cached models are dropped before the base class reacts to the new access.
     	 clearModels();
         super.userAccessHasChanged();
                         
      }
      
      /**
       * notifies the KvtUserXmlTableModels and sets the text for the menu
       * when the language has changed
       */
      public void languageHasChanged()
      {
    	  // Only table models are notified. Menu entries with a text variable reread their text
    	  // from it, and non-string values are ignored. The base class runs last.
    	  if (keyToModel != null)
    	  {
	    	  Enumeration en = keyToModel.keys();
	    	  while (en.hasMoreElements())
	    	  {
		    		
		    		Object model = (Object) keyToModel.get(en.nextElement()); 
		    		if (model instanceof KvtUserXmlTableModel)
		    		{	
		    		    ((KvtUserXmlTableModel) model).languageChanged();
		    		}
	    	  }
    	  }
    	  
    	   
    	  if (menuActionMap != null)
    	  {
    		  Enumeration en = menuActionMap.keys();
	    	  while (en.hasMoreElements())
	    	  {
	    	     Object key = en.nextElement();
	    	     MenuStorage m = (MenuStorage) menuActionMap.get(key);
	    	     if (m.textvar != null)
	             {
	    	    	 KStructVarWrapper w = createKStructVarWrapper(m.textvar);
	    	    	 if (w != null)
	    	    	 {
	    	    		 Object val = w.readActualValue(null);
	    	    		 if (val instanceof String)
	    	    		 {
	    	    			 m.checkMenueText((String) val, m.textvar);
	    	    		 }
	    	    	 }
	             }
    		  
	    	  }
 	      }
    	  super.languageHasChanged();
      }
      
}
