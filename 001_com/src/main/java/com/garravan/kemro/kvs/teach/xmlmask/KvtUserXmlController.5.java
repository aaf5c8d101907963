package com.garravan.kemro.kvs.teach.xmlmask;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtChartVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtGroupVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtIconVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVarTreeVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.kvs.teach.model.KvtEnumTypeModel;
import com.garravan.kemro.kvs.teach.model.KvtVarTreeNode;
import com.garravan.kemro.kvs.teach.model.KvtVariableTreeTableModel;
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
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.ImageLoader;

import rentaria.datasource.list.ListDataSource;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtUserXmlController extends KvtAbstractController implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener, KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener, KvNumKeyboardModelInterface {

	/**
	 * The value type depends on the item's vartype: KStructVarWrapper for TT, KVariable for SV, a
	 * catalog object for CAT.
	 */
	private Hashtable keyToVariable=new Hashtable();
	/**
	 * Keyed by item key and holds the wrapper whose value fills the {0} in that item's text.
	 */
	private Hashtable variableToKeyTextParam=new Hashtable();
	private Hashtable keyToMaskItem=new Hashtable(11, .75f);
	private KvtXmlMaskFactory.MaskDef m_maskDef;

	private KTcDfl dfl;

	/**
	 * Recursive. Plain elements become variable nodes; a variable that cannot be resolved, or
	 * whose lookup throws, is skipped silently. A MaskItem becomes a titled node whose children
	 * are collected into its own vector.
	 */
	private void addVariablesToVarTreeVisItem(KvtVariableTreeTableModel model, Vector elems, Vector nodes) {
		for(int i=0; i<elems.size(); i++) {
			Object wrappi=null;
			Object src=elems.elementAt(i);
			if(src instanceof KvtUserXmlMaskFactory.VariableTreeElement) {
				KvtUserXmlMaskFactory.VariableTreeElement elem=(KvtUserXmlMaskFactory.VariableTreeElement)src;
				if(elem.m_var!=null&&"TT".equalsIgnoreCase(elem.m_vartype)) {
					wrappi=dfl.variable.createKStructVarWrapper(elem.m_var);
				}
				if(elem.m_var!=null&&"SV".equalsIgnoreCase(elem.m_vartype)) {
					try {
						wrappi=HmiVariableService.getService().getVariable(elem.m_var);
					} catch(Exception e) {}
					// If the local SV lookup fails or returns null, the network client is asked
					// for the item.
					if(wrappi==null) {
						try {
							wrappi=HmiVariableService.getService().getNetworkClient().getItem(elem.m_var);
						} catch(Exception e) {}
					}
				}
				if(elem.m_var!=null&&"CAT".equalsIgnoreCase(elem.m_vartype)) {
					try {
						wrappi=HmiIOService.getService().getIOItem(0, elem.m_var);
					} catch(Exception e) {}
				}
				if(wrappi!=null) {
					nodes.addElement(wrappi);
				}
			} else if(src instanceof KvtXmlMaskFactory.MaskItem) {
				KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)src;
				Vector del=new Vector();
				String text=getTranslationText(item.key);
				// The node is created around the still-empty vector and filled by the recursive
				// call below.
				KvtVarTreeNode n=KvtVarTreeNode.createNode(del, model, text, KvtVariableTreeTableModel.m_loadController);
				nodes.addElement(n);
				if(item.objects!=null) {
					addVariablesToVarTreeVisItem(model, item.objects, del);
				}
			}
		}
	}

	public Object getVarSymbolIcon(KvtXmlMaskFactory.MaskItem item, Object value) {
		return getVarSymbolIcon(item, value, false);
	}

	private Object getVarSymbolIcon(KvtXmlMaskFactory.MaskItem item, Object value, boolean largeIcon) {
		if(item.objects!=null) {
			Enumeration e=item.objects.elements();
			while(e.hasMoreElements()) {
				KvtUserXmlMaskFactory.VariableSymbolElement elem=(KvtUserXmlMaskFactory.VariableSymbolElement)e.nextElement();
				// Symbols are matched on intValue() of both numbers, so a value of 2.7 selects the
				// entry for 2; a non-numeric value never matches and falls back to the default
				// icon.
				if(value instanceof Number&&elem.value instanceof Number&&((Number)elem.value).intValue()==(((Number)value).intValue())) {
					// Small icons are loaded once and cached in elem.img; large icons are never
					// cached and are loaded on every call. A blank file name leaves img as it is,
					// which may be null.
					if((elem.img==null||largeIcon)&&!elem.fileName.trim().equals("")) {
						if(largeIcon) {
							return getLargeIcon(elem.fileName);
						} else {
							elem.img=getIcon(elem.fileName);
						}
					}
					return elem.img;
				}
			}
		}
		return ImageLoader.getDefaultIcon();
	}

	/**
	 * Resolves a map target path by trying, in order: p as given, "_system."+p,
	 * "_system._global."+p, then each running project that is neither global nor system. For p "x"
	 * in project "prj1" that tries "_system.prj1.x", then "_system.prj1.<program>.x" for each
	 * program. The first hit wins.
	 */
	private Object[] getPathForMapTarget(String p) {
		Object[] path=dfl.structure.getVariableComponentPath(p);
		if(path==null) {
			path=dfl.structure.getVariableComponentPath("_system."+p);
			if(path==null) {
				path=dfl.structure.getVariableComponentPath("_system._global."+p);
				if(path==null) {
					KvtProject[] runningProjects=KvtProjectAdministrator.getCurrentRunningProjects();
					if(runningProjects!=null) {
						for(int i=0; i<runningProjects.length; i++) {
							KvtProject project=runningProjects[i];
							if(!project.isGlobalProject()&&!project.isSystemProject()) {
								KStructProject prj=project.getStructProject();
								String prefix="_system."+((KStructNode)prj).getKey()+".";
								path=dfl.structure.getVariableComponentPath(prefix+p);
								if(path!=null) {
									return path;
								}
								for(int x=0; x<prj.programs.getChildCount(); x++) {
									KStructProgram prg=(KStructProgram)prj.programs.getChild(x);
									// The program is inserted through its string form, so the path
									// only resolves if that equals the program key.
									path=dfl.structure.getVariableComponentPath(prefix+prg+"."+p);
									if(path!=null) {
										return path;
									}
								}
							}
						}
					}
				}
			}
		}
		return path;
	}

	/**
	 * Maps a reference variable's current target to a selection index in its list model. No target
	 * selects the model's no-data entry. One- and two-element paths are searched in the model;
	 * longer paths are converted and inserted as text at index 0.
	 */
	private KvtSelection getMapToSelectionValue(KvtVisItem dataKey, KStructVarWrapper var) {
		KvtVarTreeNode.DataModel model=(KvtVarTreeNode.DataModel)getDataModel(dataKey);
		Object mapTarget=var.getMapTarget();
		if(mapTarget==null) {
			// The cached target is used first; readMapTarget() is called only when nothing is
			// cached.
			mapTarget=var.readMapTarget();
		}
		if(mapTarget==null&&model instanceof KvtVarTreeNode.DataModel) {
			return new KvtSelection(((KvDefaultListModel)model).getIndexOf(model.getNoData()));
		}
		if(model!=null&&mapTarget!=null) {
			String valueToAdd=null;
			if(mapTarget instanceof KMapTargetExternal) {
				valueToAdd=((KMapTargetExternal)mapTarget).getName();
			} else {
				Object[] path=null;
				if(mapTarget instanceof KMapTargetInternal) {
					((KMapTargetInternal)mapTarget).updateComponentPath();
					path=((KMapTargetInternal)mapTarget).getVariableComponentPath();
				} else
				if(mapTarget instanceof Object[]) {
					path=(Object[])mapTarget;
				}
				if(path==null) {
					// Only internal targets with no resolved component path get here; they fall
					// back to searching by full path.
					path=getPathForMapTarget(((KMapTargetInternal)mapTarget).getTcFullPath());
				}
				if(path!=null&&path.length>0) {
					if(path.length==1||path.length==2) {
						int found=-1;
						for(int i=0; i<model.getSize(); i++) {
							Object obj=model.getElementAt(i);
							int arrayIndex=-1;
							if(obj instanceof KvtVarTreeNode.IconElement) {
								arrayIndex=((KvtVarTreeNode.IconElement)obj).getArrayIndex();
								obj=((KvtVarTreeNode.IconElement)obj).getValue();
							}
							// Three match rules: a two-element path against a sub-component, an
							// array element by its index, or a plain entry only when it carries no
							// array index.
							if(path.length==2&&obj instanceof KvtVarTreeNode.SubComponent&&((KvtVarTreeNode.SubComponent)obj).equals(path[0], path[1])) {
								found=i;
								break;
							} else if(path[0] instanceof KStructVarArray&&path[1] instanceof Integer&&((Integer)path[1]).intValue()==arrayIndex) {
								found=i;
								break;
							} else if(arrayIndex<0&&obj.equals(path[0])) {
								found=i;
								break;
							}
						}
						if(0<=found) {
							// A String at index 0 is an entry inserted by an earlier call. Once a
							// real model entry matches, it is removed.
							Object value=model.getElementAt(0);
							if(value instanceof String) {
								((KvDefaultListModel)model).removeData(0);
								fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
							}
							return new KvtSelection(found);
						}

						((KvtDefaultListModel)model).setActualValue(cropSystemPath(dfl.structure.getFullPath(path)));
					} else {
						((KvtDefaultListModel)model).setActualValue(cropSystemPath(dfl.structure.convertPath(path)));
						valueToAdd=dfl.structure.convertPath(path);
					}
				} else {
					((KvtDefaultListModel)model).setActualValue(cropSystemPath(((KMapTargetInternal)mapTarget).getTcFullPath()));
				}
			}
			// The inserted entry is kept when it already shows the same target. Otherwise it is
			// replaced, so at most one inserted String sits at index 0.
			Object value=model.getElementAt(0);
			if(value instanceof String&&value.equals(valueToAdd)) {
				return new KvtSelection(0);
			} else if(value instanceof KvtVarTreeNode.IconElement&&valueToAdd!=null&&valueToAdd.equals(((KvtVarTreeNode.IconElement)value).getArrayName())) {
				return new KvtSelection(0);
			}
			if(value instanceof String) {
				((KvDefaultListModel)model).removeData(0);
				fireVisItemChanged(dataKey, KvtChangedEvent.MODEL);
			}
			if(valueToAdd!=null) {
				model.addData(valueToAdd, 0);
				return new KvtSelection(0);
			}
		}
		return null;
	}

	/**
	 * The prefix test ignores case. 8 is the length of "_system.", so "_SYSTEM.prj.x" becomes
	 * "prj.x".
	 */
	private String cropSystemPath(String path) {
		if(path.toLowerCase().startsWith("_system.")) {
			return path.substring(8);
		} else {
			return path;
		}
	}

	// checks, wheter in case of changeListbox-Contents an autoselect with the (new) Index 0 should be executed or not...
	public Object checkForAutoselect(KvtVisItem dataKey, Object value) {
		// A null or negative index counts as no selection, which is what allows autoselect to run.
		if(value instanceof KvtSelection) {
			Integer index=((KvtSelection)value).getSelection();
			if(index==null||index.intValue()<0) {		// no valid index -> null
				value=null;
			}
		}
		if(value==null) {
			KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
			if(item!=null&&item.xmlItem!=null&&item.xmlItem.autoselect) {
				item.xmlItem.autoselect=false;		// autoselect only once
				KvListModelInterface model=(KvListModelInterface)getDataModel(dataKey);
				// The flag is already cleared at this point, so an empty model uses up the one
				// autoselect without selecting anything.
				if(model!=null&&((ListDataSource)model).getDataCount()>0) {
					setData(dataKey, new KvtSelection(0));
					fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
				}
			}
		}
		return value;
	}

	// depending on the xml we generate a text or an icon from the model but this can still be a translation
	public Object getButtonReturnValue(KvtXmlMaskFactory.MaskItem item, KvtVisItem dataKey) {
		// An image is used only for icon items. Text with a translation is formatted, other text
		// is returned as written, and neither gives "".
		if(item.xmlItem.imageName!=null&& dataKey instanceof KvtIconVisItem) {
			return getIcon(item.xmlItem.imageName);
		} else if(item.xmlItem.text!=null) {
			if(hasTranslationText(item.xmlItem.text)) {
				String s=getFormattedTextfor(dataKey, item);
				return s;
			} else {
				return item.xmlItem.text;
			}
		} else {
			return "";
		}
	}

	public Object getData(KvtVisItem dataKey) {
		if(dataKey instanceof KvtVarTreeVisItem) {
			return null;
		}
		KvtXmlMaskFactory.MaskDef m=m_maskDef;
		if(m!=null) {
			KvtXmlMaskFactory.MaskItem item=(KvtXmlMaskFactory.MaskItem)keyToMaskItem.get(dataKey.getKey());
			if(item!=null) {
				if(item.key.equals("invalidItem")) {
					return "???";
				}
				if(item.xmlItem.var!=null) {
					// A null, empty or "TT" vartype all mean a KStructVarWrapper is stored under
					// the key.
					if(item.xmlItem.vartype==null||item.xmlItem.vartype.equalsIgnoreCase("TT")||item.xmlItem.vartype.equals("")) {
						KStructVarWrapper w=(KStructVarWrapper)keyToVariable.get(dataKey.getKey());
						if(w!=null) {
							// The chart's model is fetched, and the result is not used here.
							if(dataKey instanceof KvtChartVisItem) {
								getDataModel(dataKey);
							}
							if(dataKey instanceof KvtButtonVisItem) {
								if(item.xmlItem.isToggle) {
									((KvtButtonVisItem)dataKey).setPressed(getBooleanValue(w));
									fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
								}
								return getButtonReturnValue(item, dataKey);
							}
							// Reference variables marked showref or showemptyref list their
							// possible targets instead of showing a value.
							if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&w.isMapTo()&&(w.containsAttribute("showref")||w.containsAttribute("showemptyref"))) {
								return checkForAutoselect(dataKey, getMapToSelectionValue(dataKey, w));
							} else if(((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&item.xmlItem.modelvar!=null)) {
								Object model=getDataModel(dataKey);
								if(model instanceof StringArrayModelTT) {
									return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelTT)model).getSelectedIndex()));
								} else {
									return checkForAutoselect(dataKey, (KvtSelection)null);
								}
							} else {
								Object value=w.getActualValue();
								if(value!=null) {
									KStructType varType=getKStructType(w);
									if(varType instanceof KStructTypeEnum) {
										KvtEnumTypeModel model=(KvtEnumTypeModel)getDataModel(dataKey);
										try {
											((KvtDefaultListModel)model).setActualValue(((KStructNode)((KStructTypeEnum)varType).GetEnumConst((Integer)value)).getKey());
										} catch(Exception e) {}
										// A failure to look up the enum constant is ignored. The
										// selection still comes from the enum index.
										return model!=null?new KvtSelection(model.getEnumIndexForValue((Integer)value)):null;
									} else if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&value instanceof Boolean&&(Object)varType instanceof KStructTypeBool) {
										// The list order is true first: true selects 0 and false
										// selects 1.
										return checkForAutoselect(dataKey, ((Boolean)value).booleanValue()?new KvtSelection(0):new KvtSelection(1));
									} else if(item.xmlItem.type.equals("VARSYMBOL")) {
										return getVarSymbolIcon(item, value);
									} else if(item.xmlItem.type.equals("GROUP")) {
										return getGroupDefaultText(value);
									} else if(item.xmlItem.type.equals("TABLE")&&value instanceof Integer) {
										KvtUserXmlTableModel model=(KvtUserXmlTableModel)getDataModel(dataKey);
										if(model!=null) {
											int pos=((Integer)value).intValue();
											// Negative positions pass through unchanged. Only
											// non-negative ones are converted to a table
											// selection.
											if(pos>=0) {
												pos=model.convertPosToSelection(pos);
											}
											return new Integer(pos);
										} else {
											return null;
										}
									}
									if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
										value=convertValueToTranslationText(item.key, value);
									}
								}
								return value;
							}
						}
					} else if(item.xmlItem.vartype.equalsIgnoreCase("SV")) {
						KVariable var=(KVariable)keyToVariable.get(dataKey.getKey());
						if(var!=null) {
							if(item.xmlItem.type.equals("VARSYMBOL")) {
								return getVarSymbolIcon(item, var.getValue());
							} else if(item.xmlItem.type.equals("GROUP")) {
								return getGroupDefaultText(var.getValue());
							} else if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
								return convertValueToTranslationText(item.key, var.getValue());
							} else if(item.xmlItem.type.equals("BUTTON")) {
								if(item.xmlItem.isToggle) {
									try {
										((KvtButtonVisItem)dataKey).setPressed(var.getBooleanValue());
										fireVisItemChanged(dataKey, KvtChangedEvent.STATE);
									} catch(Exception e) {}
								}
								return getButtonReturnValue(item, dataKey);
							} else if((item.xmlItem.type.equals("COMBOBOX")||item.xmlItem.type.equals("LIST"))&&item.xmlItem.modelvar!=null) {
								Object model=getDataModel(dataKey);
								if(model instanceof StringArrayModelSV) {
									return checkForAutoselect(dataKey, new KvtSelection(((StringArrayModelSV)model).getSelectedIndex()));
								} else {
									return checkForAutoselect(dataKey, (KvtSelection)null);
								}
							}
							return var.getValue();
						}
					} else if(item.xmlItem.vartype.equalsIgnoreCase("CAT")) {
						Object var=keyToVariable.get(dataKey.getKey());
						Object val=null;
						// Catalog values are boxed by kind. Any other kind leaves val null, and
						// that null is returned.
						if(var instanceof KCatFloatObj) {
							val=new Double(((KCatFloatObj)var).getValue());
						} else if(var instanceof KCatSInt32Obj) {
							val=new Integer(((KCatSInt32Obj)var).getValue());
						} else if(var instanceof KCatSInt64Obj) {
							val=new Long(((KCatSInt64Obj)var).getValue());
						} else if(var instanceof KCatStringObj) {
							val=((KCatStringObj)var).getValue();
						}
						if(val!=null&&item.xmlItem.type.equals("VARSYMBOL")) {
							return getVarSymbolIcon(item, val);
						} else if(item.xmlItem.type.equals("GROUP")) {
							return getGroupDefaultText(val);
						} else if((item.xmlItem.type.equals("LABEL")||item.xmlItem.type.equals("SEPARATOR"))&&item.key!=null) {
							return convertValueToTranslationText(item.key, val);
						} else {
							return val;
						}
					}
					// Reached when a TT or SV variable is not registered under the key. CAT items
					// always return before this.
					KvtLogger.warn(this, "cant get variable "+item.xmlItem.var+" for "+dataKey.getKey());
				} else {
					// A text-param variable takes precedence over an image. An image is used only
					// for icon items; other items fall through to plain text.
					if (item.xmlItem.textParamVar!=null){
						String s = getFormattedTextfor(dataKey, item);
						return s;
					}else if (item.xmlItem.imageName!=null) {
						if (dataKey instanceof KvtIconVisItem) {
							return getIcon(item.xmlItem.imageName);
						}
					}
					if(item.xmlItem.text!=null){
						return getTranslationText(item.xmlItem.text);
					}
					KvtLogger.warn(this, "neither text nor varName are set for "+dataKey.getKey());
				}
			} else {
				KvtLogger.warn(this, "didnt find "+dataKey.getKey());
			}
		}
		// Group items get default text even when there is no mask or no matching item.
		if(dataKey instanceof KvtGroupVisItem) {
			return getGroupDefaultText(null);
		}
		return null;
	}

	/**
	 * The translated text is a MessageFormat pattern whose {0} gets the text-param variable's
	 * value, e.g. "Speed {0}" with 5 gives "Speed 5". Single quotes in the text act as
	 * MessageFormat quoting.
	 */
	private String getFormattedTextfor(KvtVisItem dataKey, KvtXmlMaskFactory.MaskItem item) {
		KStructVarWrapper w=(KStructVarWrapper)variableToKeyTextParam.get(dataKey.getKey());
		String keyText=getTranslationText(item.xmlItem.text);
		// With no registered text-param variable or a null value, the pattern is returned
		// unformatted, braces included.
		if (w==null) return keyText;
		Object replace = w.getActualValue();
		if (replace==null) return keyText;

		String s = MessageFormat.format(keyText,w.getActualValue());
		return s;
	}

}
