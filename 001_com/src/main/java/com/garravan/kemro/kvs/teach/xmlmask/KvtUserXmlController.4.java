package com.garravan.kemro.kvs.teach.xmlmask;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtAnalogItemModel;
import com.garravan.kemro.kvs.teach.framework.model.KvtDefaultModelVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVarTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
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
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Controller behind user-defined XML masks. It builds and caches the data models for the mask
 * items and listens for project, structure and variable changes.
 */
public class KvtUserXmlController extends KvtAbstractController 
implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener, 
			KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener, KvNumKeyboardModelInterface {
	
	private String projectName;
	
	/**
	 * Variable wrappers keyed by their path. The map-to list looks entries up here by element path
	 * to link them with the edited variable.
	 */
	private Hashtable varCache = new Hashtable(113);
	private Hashtable keyToVariable = new Hashtable();
	/**
	 * Models handed out per item key. getDataModel returns a cached model before building
	 * anything, so each key gets one model instance.
	 */
	private Hashtable keyToModel = new Hashtable();
	private Hashtable keyToMaskItem = new Hashtable(11,0.75f);
	
	
	private KvtXmlMaskFactory.MaskDef m_maskDef;
	
	/**
	 * Created lazily on the first link. It maps a listed wrapper to the edited variable, and the
	 * reverse too when that variable is a map-to.
	 */
	private Hashtable connector; 
	
	private KTcDfl dfl;

	/**
	 * Splits a translated header on "|" and trims each part, so "A | B|C" gives {"A","B","C"}.
	 * Empty parts are dropped, so "A||B" gives two headers. Returns null when there is no
	 * translation.
	 */
	private String[] getTableHeadersFromDefault(String key) {
		String hdrText = getTranslationTextFrom("KvtTx", key);
		String[] result = null;
		if (hdrText != null) {
			StringTokenizer tokens = new StringTokenizer(hdrText, "|");
			if (tokens != null) {
				int count = tokens.countTokens();
				result = new String[count];
				for (int i = 0; i < count; i++) {
					String token = tokens.nextToken();
					result[i] = token.trim();
				}
			}
		}
		return result;
	}
	
	/**
	 * Unwraps nested map-to types recursively until a concrete type is reached.
	 */
	private KStructType skipMapToType(KStructType type) {
		if (type instanceof KStructTypeMapTo) {
			return skipMapToType(((KStructTypeMapTo)type).getKStructType());
		}
		return type;
	}
	
	private KvtProgram getCurrentRunningProgram() {
		KTcDfl d = dfl;
		if (d != null) {
			int kin = -1;
			KStructVarWrapper kinematic = d.variable.createKStructVarWrapper("_system.gRcData.selectedRobot");
			if (kinematic != null) {
				Object o = kinematic.readActualValue(null);
				if (o instanceof Integer) {
					kin = (Integer) o;
				} 
			}
			
			KStructVarWrapper actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcData.progName");
			// The per-robot program name is used only when the global one is absent and a selected
			// robot index was read.
			if (actualRunningProgram == null && kin >= 0) {
				actualRunningProgram = d.variable.createKStructVarWrapper("_system.gRcDataRobot["+kin+"].progName");
			}
			
			if (actualRunningProgram != null) {
				String val = (String) actualRunningProgram.readActualValue(null);
				if (val != null) {
					// A value like "Proj.Prog:12" is cut to "Proj.Prog" and then split into
					// project "Proj" and program "Prog". A separator at position 0 is ignored.
					int index = val.indexOf(":");
					if (index > 0) {
						val = val.substring(0,index);
					}
					index = val.indexOf(".");
					if (index > 0) {
						KvtProject project = KvtProjectAdministrator.getProject(val.substring(0,index));
						if (project != null) {
							return project.getProgram(val.substring(index+1));
						}
					}
				}
			}
		}
		return null;
	}
	
	/*
	 * builds the list of possible reference targets for a map-to variable
	 */
	private KvtVarTreeNode.DataModel createMapToModel(KStructVarWrapper variable, boolean showUserValue, KStructVarWrapper scopeVariable, String modelMaskVar) {
		KvtVarTreeNode.DataModel data = new KvtVarTreeNode.DataModel(variable);
		
		KStructType vartype = getKStructType(variable);
		KStructProgram program = null;
		
		vartype = skipMapToType(vartype);
		
		KStructNode scope = null;
		
		KStructVar root = variable.getRootVariable();
		if (root != null) {
			scope = root.getParent();
			if (scope instanceof KStructProgram) { 
				program = (KStructProgram) scope; 
			} 
		}
 
		// Each later step overrides the scope: the root variable's parent, then the project, then
		// the running program in IMM handling, then the scope variable's root.
		KvtProject proj = KvtProjectAdministrator.getProject(projectName);
		
		if (proj != null && proj.getStructProject() != null) {
			scope = proj.getStructProject();
		}

		if (KvtSystem.isIMMHandling) {
			final KvtProgram prg = getCurrentRunningProgram();
			if (prg != null) {
				scope = prg.getStructProgram();
			}
			
		}
		
		if (scopeVariable != null) {
			KMapTarget target = scopeVariable.readMapTarget();
			// If the scope variable references an internal target, the target becomes the scope
			// variable. The component path is tried first, then the full path.
			if (target instanceof KMapTargetInternal) {
				KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getVariableComponentPath());
				if (wrappi == null) {
					wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getTcFullPath());
				}
				if (wrappi != null) {
					scopeVariable = wrappi;
				}
			}
			KStructVar rt = scopeVariable.getRootVariable();
			if (rt != null) {
				scope = rt.getParent();
			}
		}
		
		if (scope != null && vartype != null) {			
			data.setContentType(vartype);
		
			if (scopeVariable == null) {
				data = KvtVarTreeNode.getScopelessVariableList(scope, data, vartype, true, program, variable.getKey());
			} else {
				data = KvtVarTreeNode.getVariableList(scope, data, vartype, true, null);
			}
			
			KStructVar myVar = variable.getKStructVar();
			KvtVarTreeNode.DataModel dataFiltered = new KvtVarTreeNode.DataModel(variable);
			dataFiltered.setContentType(vartype);
			if (modelMaskVar != null) {
				// Normalises the mask suffix to start with a dot: "INSTANCE.enabled" and "enabled"
				// both become ".enabled".
				if (modelMaskVar.startsWith("INSTANCE.")) {
					modelMaskVar = modelMaskVar.substring(8);
				}
				if (!modelMaskVar.startsWith(".")) {
					modelMaskVar = "." + modelMaskVar;
				}
			}
			boolean add = true;
			for (int i = 0; i < data.getSize(); i++) {
				// Reset for each element, so one hidden entry does not hide the ones after it.
				add = true;
				Object elem = data.getElementAt(i);
				if (elem instanceof KvtVarTreeNode.ActiveIconElement) {
					KStructVar kstructvar = (KStructVar) ((KvtVarTreeNode.ActiveIconElement)elem).getValue(); 
					KStructVarWrapper wrp = (KStructVarWrapper) varCache.get(kstructvar.getPath());
					((KvtVarTreeNode.ActiveIconElement)elem).setWrapper(variable);
					((KvtVarTreeNode.ActiveIconElement)elem).showUserValue(showUserValue);
					
					if (wrp != null) {
						if (variable != null) {
							if (connector == null) {
								connector = new Hashtable();
							}
							
							connector.put(wrp, variable);
							if (variable.isMapTo()) {
								connector.put(variable, wrp);
							}
							
						}
					}
				}
				if (elem instanceof KvtVarTreeNode.IconElement) {
					elem = ((KvtVarTreeNode.IconElement)elem).getValue();
				}
				if (elem instanceof KStructVar) {
					KvtHideTable t = KvtHideTable.checkVariable((KStructVar)elem);
					if (t != null) {
						// A Boolean hide value of true drops the entry. Any other hide value keeps
						// it and lets the table handle its display.
						if (t.getHideValue() instanceof Boolean) {
							add = !((Boolean) t.getHideValue()).booleanValue();
						} else {
							t.displayElement(((KStructVar) elem).getKey());
						}
					}
					
					if (add && modelMaskVar != null) {
						// The element is shown only if its own mask member reads a Boolean true. A
						// missing or non-Boolean mask keeps it.
						KStructVarWrapper wrappi = dfl.variable.createKStructVarWrapper(((KStructVar) elem).getPath()+modelMaskVar);
						if (wrappi != null) {
							Object val = wrappi.readActualValue(null);
							if (val instanceof Boolean) {
								add = ((Boolean)val).booleanValue();
							}
						}
					}
				}
				// The edited variable is left out so it cannot be offered as its own reference
				// target.
				if (add && !elem.equals(myVar)) {
					dataFiltered.addData(data.getElementAt(i));
				}
			}
			data = dataFiltered;
		}
		// The current target is inserted at index 0, so it stays selectable even when filtering
		// removed it or it lies outside the scope.
		KMapTarget mapTarget = variable.readMapTarget();
		if (mapTarget instanceof KMapTargetExternal) {
			data.addData(((KMapTargetExternal)mapTarget).getName(),0);
		} else if (mapTarget instanceof KMapTargetInternal) {
				
			Object[] mapTargetComponentPath =  ((KMapTargetInternal)mapTarget).getVariableComponentPath();
			if (mapTargetComponentPath != null && mapTargetComponentPath.length > 0) {
				// A single-component target is added only if it is not already listed, and the
				// method returns right away.
				if (mapTargetComponentPath.length == 1) {
					
					String mapTargetFullPath = dfl.structure.getFullPath(mapTargetComponentPath);
					if (mapTargetFullPath != null) {
						boolean found = false;
						for (int i = 0; i < data.getSize(); i++) {
							Object elem = data.getElementAt(i);
							
							if (elem instanceof KvtVarTreeNode.IconElement) {
								elem = ((KvtVarTreeNode.IconElement)elem).getValue();
							}
							
							if (elem instanceof KStructVar ) {
								if (mapTargetFullPath.equals(((KStructVar) elem).getPath())) {
									found = true;
									break;
								}
							}
							
						}
						if (!found) {
							data.addData(mapTargetFullPath,0);
						}
						return data;
					}
				} else {
					// A multi-component target is added as its converted structure path, or as ""
					// when the path cannot be converted.
					String structPath = dfl.structure.convertPath(mapTargetComponentPath);
					if (structPath == null) {
						structPath = "";
					}
					data.addData(structPath, 0);
				}
			} else {
				String tcFullPath = ((KMapTargetInternal) mapTarget).getTcFullPath(); 
				if (tcFullPath == null) {
					tcFullPath = "";
				}
				data.addData(tcFullPath, 0);
			}
		}
		return data;
	}
	
    
    /**
     * implementation of {@link KvtDialogControllerInterface}
     */
    public Object getDataModel(KvtVisItem dataKey) {
    	// The cache is checked first. Item kinds are then tried in order: tree, table,
    	// wrapper-based lists, SV-based lists, default models, icons.
    	Object mod = keyToModel.get(dataKey.getKey());
    	if (mod != null) {
    		return mod;
    	}
    	
        if (dataKey instanceof KvtVarTreeVisItem) {
            ((KvtVarTreeVisItem)dataKey).setColumnSizes(KvtConfig.getTableWidths("VarMonitorMask.table.width"));
            ((KvtVarTreeVisItem)dataKey).setHeader(getTableHeadersFromDefault("VarMonitorMask.table.header"));
            KvtVariableTreeTableModel model = new KvtVariableTreeTableModel(getMaskKey());
            String text = getTranslationTextFrom("KvtTx", "VarMonitorMask.label.rootName");
            Vector nodes = new Vector();
        	KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
        	if (item != null && item.objects != null) {
        		addVariablesToVarTreeVisItem(model, item.objects, nodes);
        	}
            model.setRootNode(nodes, KvtVariableTreeTableModel.m_loadController, text);
            keyToModel.put(dataKey.getKey(), model);
            return model;
        }
        if (dataKey instanceof KvtTableVisItem) {
			KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
            KvtUserXmlTableModel tablemodel = KvtUserXmlTableModel.createModel(this, item, (KvtTableVisItem)dataKey);
            keyToModel.put(dataKey.getKey(), tablemodel);
            // The table model is cached before activation, so a lookup made during activation gets
            // the same instance.
            tablemodel.activate();
            return tablemodel;
        } 
        Object obj = keyToVariable.get(dataKey.getKey());
        if (obj instanceof KStructVarWrapper) {
	        KStructVarWrapper w = (KStructVarWrapper) obj;
	        KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
	        // A reference list is built only for COMBOBOX or LIST items whose variable is a map-to
	        // marked showref or showemptyref.
	        if (item != null && (item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST"))) {
		        
		        if (w.isMapTo() && (w.containsAttribute("showref") || w.containsAttribute("showemptyref"))) { 
		        	KvtVarTreeNode.DataModel model = createMapToModel(w, item.xmlItem.showUserValue, createKStructVarWrapper(item.xmlItem.modelscopevar), item.xmlItem.modelmaskvar); 
		            // showemptyref adds an explicit no-value choice to the list.
		            if (w.containsAttribute("showemptyref")) {
		                ((KvtVarTreeNode.DataModel)model).addNoValue();
		            }
		            keyToModel.put(dataKey.getKey(), model);
		            return model;
		        } 
	        }
	        
	        if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) {

	        	KStructVarWrapper modelVar = dfl.variable.createKStructVarWrapper(item.xmlItem.modelvar);
	        	KStructVarWrapper var = createKStructVarWrapper(item.xmlItem.var);
	        	
	        	// Nothing is cached when either variable is missing, so a later call tries again.
	        	if (modelVar != null && var != null) {
	        		KStructVarWrapper mask = createKStructVarWrapper(item.xmlItem.modelmaskvar);
	        		StringArrayModelTT model = new StringArrayModelTT(this, var, modelVar, mask, dataKey, this, item.xmlItem.translatevalue);
		        	if (model != null) {
		        		keyToModel.put(dataKey.getKey(), model);
		        	}
		        	return model;
	        	} else {
	        		return null;
	        	}
	        	
	        }
	        
	        KStructType vartype = getKStructType(w);
	        if (vartype instanceof KStructTypeEnum) {
	        	KvtEnumTypeModel model = new KvtEnumTypeModel((KStructTypeEnum) vartype);
	        	keyToModel.put(dataKey.getKey(), model);
	            return model;
	        }
	        if (vartype instanceof KStructTypeBool) {
	        	// Boolean choices are listed in the order TRUE, FALSE.
	        	KvtVarTreeNode.DataModel model = new KvtVarTreeNode.DataModel();
	            ((KvDefaultListModel)model).addData("TRUE");
	            ((KvDefaultListModel)model).addData("FALSE");
	            keyToModel.put(dataKey.getKey(), model);
	            return model;
	        }
	        
        }
        
        if (obj instanceof KVariable) {
        	KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
        	if ((item.xmlItem.type.equals("COMBOBOX") || item.xmlItem.type.equals("LIST")) && item.xmlItem.modelvar != null) {
        		KVariable var = getKVariable(item.xmlItem.var);
	        	if (var != null) {
	        		 KVariable mask = getKVariable(item.xmlItem.modelmaskvar);
	        		 StringArrayModelSV model = new StringArrayModelSV(this, var, item.xmlItem.modelvar, mask, dataKey, this, item.xmlItem.translatevalue);
	        		 if (model != null) {
	        			 keyToModel.put(dataKey.getKey(), model);
	        		 }
	        		 return model;
	        	} else {
	        		return null;
	        	}
        	}	
        }
        
        if (dataKey instanceof KvtDefaultModelVisItem) {
        	Object model = (KvtAnalogItemModel)((KvtDefaultModelVisItem)dataKey).getDefaultModel();
        	if (model instanceof KvtAnalogItemModel) {
        		// The analog bounds are refreshed from the configured variables every time a
        		// default model is first built for a key.
        		updateModel((KvtAnalogItemModel) model, (String) dataKey.getKey());
        	}
        	if (model != null) {
        		keyToModel.put(dataKey.getKey(), model);
        	}
        	
        	return model;
        }
        
        KvtXmlMaskFactory.MaskDef m = m_maskDef;
        if (m != null) {
			KvtXmlMaskFactory.MaskItem item = (KvtXmlMaskFactory.MaskItem) keyToMaskItem.get(dataKey.getKey());
			// An item's image takes precedence over a VARSYMBOL icon.
			if (item != null && item.xmlItem.imageName != null && dataKey instanceof KvtIconVisItem) {
				return getLargeIcon(item.xmlItem.imageName);
			}
			
			obj = keyToVariable.get(dataKey.getKey());
			Object value = null;
			if (obj instanceof KStructVarWrapper) {
				value = ((KStructVarWrapper)obj).getActualValue();
			} else if (obj instanceof KVariable) {
				value = ((KVariable)obj).getValue();
			}
			
			// VARSYMBOL icons are produced only once the variable has a value.
			if (value != null && item.xmlItem.type.equals("VARSYMBOL")) {
				return getVarSymbolIcon(item, value, true);
			}
        }
        
        return null;
    }

    /**
     * Only Number results change a bound, truncated by intValue (99.9 gives 99). If a bound
     * variable is missing or non-numeric, that bound is left unchanged.
     */
    private void updateModel(KvtAnalogItemModel model, String itemKey) {
         KvtXmlMaskFactory.MaskItem item = getMaskDef().getMaskItem(itemKey);
         if (item.xmlItem.uppervar != null) {
             Object o = readValue(item.xmlItem.uppervar, item.xmlItem.uppervartype);
             if (o instanceof Number) {
                 model.setMaximum(((Number)o).intValue());
             }
         }
         
         if (item.xmlItem.lowervar != null) {
             Object o = readValue(item.xmlItem.lowervar, item.xmlItem.lowervartype);
             if (o instanceof Number) {
                 model.setMinimum(((Number)o).intValue());
             }
         }
     }
     
     /**
      * The source kind is matched case-insensitively: TT is a structure wrapper, SV a PLC
      * variable, CAT a catalog I/O item. Any other kind gives null.
      */
     private Object readValue(String path, String type) {
         if ("TT".equalsIgnoreCase(type)) {
             return readWrapperValue(path);
         } else if ("SV".equalsIgnoreCase(type)) {
             return readKVariableValue(path);
         } else if ("CAT".equalsIgnoreCase(type)) {
             return readCatalogValue(path);
         }
         return null;
     }
          
     private Object readWrapperValue(String path) {
         KStructVarWrapper wrap = createKStructVarWrapper(path);
         if (wrap != null) {
             // The cached value is preferred. A fresh read is made only when no value is cached
             // yet.
             Object val = wrap.getActualValue(); 
             if (val == null) {
                 val = wrap.readActualValue(null);
             }
             return val;
         }
         return null;
     }
     
     private Object readKVariableValue(String path) {
         KVariable kvar = createKVariable(path);
         if (kvar != null) {
             Object val = kvar.getValue();
             if (val == null) {
                 // A failed read is ignored, and the caller then gets whatever value the variable
                 // holds, possibly null.
                 try {                
                     HmiVariableService.getService().readValue(kvar);
                 } catch (Exception e) {
                     
                 }
             }
             return kvar.getValue();
         }
         return null;
     }
     
     private Object readCatalogValue(String path) {
         try {
             // Catalog values are boxed as Boolean, Float, Integer, Long or String. Other item
             // types and any exception give null.
             KCatBaseObj obj = HmiIOService.getService().getIOItem(0,path);
             if (obj instanceof KCatBoolObj) {
                 if (((KCatBoolObj) obj).getValue()) {
                     return Boolean.TRUE;
                 } else {
                     return Boolean.FALSE;
                 }
             } else if (obj instanceof KCatFloatObj) {
                 return new Float(((KCatFloatObj)obj).getValue());
             } else if (obj instanceof KCatSInt32Obj) {
                 return new Integer(((KCatSInt32Obj)obj).getValue());
             } else if (obj instanceof KCatSInt64Obj) {
                 return new Long(((KCatSInt64Obj)obj).getValue());
             } else if (obj instanceof KCatStringObj) {
                 return ((KCatStringObj)obj).getValue();
             }
         } catch (Exception e) {
         
         }
         return null;
     }
     
     private KVariable getKVariable(String path) {
         KVariable var = null;
         try {
             var = HmiVariableService.getService().getVariable(path);
             if (var != null) {
                 // The value is read right away so getValue on the result is filled. The variable
                 // is still returned if that read fails.
                 HmiVariableService.getService().readValue(var);
             }
         } catch (Exception e) {
             
         }
         return var;
     }
     
}
