package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtButtonVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtNumVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlMaskFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSubrange;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Binds the items of an XML mask to their variables. Teach table (TT), system (SV) and catalog
 * (CAT) variables are looked up per item and recorded in key/variable tables. Each item key is
 * built as prefix plus the item's unique key.
 */
public class KvtUserXmlController extends KvtAbstractController
        implements KvtDialogControllerInterface, KVariableGroupListener, ValueChangedListener,
                   KvtXmlInfoInterface, KvtProjectAdministratorListener, KStructAdministratorListener,
                   KvNumKeyboardModelInterface {
    private KVariableGroup       m_variables;
    private KMapToVariableGroup  m_mapToVariables;
    /**
     * Variables by path, so each path is registered and read only once per controller.
     */
    private Hashtable            varCache                 = new Hashtable(113);
    private Hashtable            keyToVariable            = new Hashtable();        // keys are the _unique_ ids of XML items
    private Hashtable            variableToKey            = new Hashtable();        // from variable to vector of keys (unique id's of XML items)
    private Hashtable            variableToKeyEnabled     = new Hashtable();
    private Hashtable            variableToModel          = new Hashtable();
    private Hashtable            variableToKeyVisible     = new Hashtable();
    private Hashtable            variableToKeyTextParam   = new Hashtable();
    private Hashtable            keyToVisItem             = new Hashtable(11, 0.75f);
    private Hashtable            mapToToVariable          = new Hashtable();
    
    private Integer              m_hmiVarGroupId          = null;
    private Hashtable            m_indexVars              = new Hashtable();
    private KCatGroup            m_catVariables;
    private int                  CATALOG_REFRESH_TIME     = 500;
    
    /**
     * Returns the cached variable for the path; on first use it is registered, read and cached.
     */
    private KVariable createKVariable(String path) {
        KVariable var = null;
        if (path != null) {
            // check cache
            var = (KVariable)varCache.get(path);
            if (var==null) {
                try {
                    // A failed registration or read is logged and not cached, so the next call for
                    // the same path tries again.
                    var = HmiVariableService.registerVariable(path, this);
                    HmiVariableService.getService().readValue(var);
                }
                catch (Exception e) {
                    KvtLogger.warn(this, "Var-Type-Exception while retrieving variable "+ path);
                }

                if (var != null) {
                    // insert into cache
                    varCache.put(path, var);
                }
            }
        }
        return var;
    }
    
    /**
     * 
     * @param type a KStruct-type
     * @return The final type if aliases were found 
     */
    public KStructType skipAlias(KStructType type) {
        // Follows alias chains to the underlying type. A null type stays null.
        while (type != null && type.isAliasType()) {
            type = type.getKStructType();
        }
        return type;
    }
    
    /**
     * Writes the given values, in order, into the empty brackets "[]" of the text.
     */
    private String replaceIndexes(String text, int[] val) {
        // Only "[]" pairs are filled. A bracket with content, as in "[x]", is copied unchanged and
        // consumes no value. Example: "a[].b[1].c[]" with {2, 5} gives "a[2].b[1].c[5]". The
        // number of "[]" pairs must not exceed val.length. A null text or an empty val gives "",
        // not the text.
        StringBuffer _buf = new StringBuffer();
        String txt = text;
        int i = 0;
        if (txt != null) {
            if (val.length > 0) {
                int index = txt.indexOf('[');
                while(index >= 0) {
                    _buf.append(txt.substring(0, index+1));
                    txt = txt.substring(index+1);
                    int i1 = txt.indexOf(']');
                    if (i1 == 0) {
                        _buf.append(""+val[i]);
                        i++;
                    }
                    index = txt.indexOf('[');
                }
                _buf.append(txt);
            }
        }
        
        return _buf.toString();
    }
    
    /**
     * Adds the variables of all mask items of the enumeration.
     */
    private void addVariables(Enumeration e, String prefix, KvtVisModel m) {
        while (e.hasMoreElements()) {
            KvtXmlMaskFactory.MaskItem elem = (KvtXmlMaskFactory.MaskItem)e.nextElement();
            addVariables(elem, prefix, m);
        }
    }

    /**
     * Generate a KStructVarWrapper (scalar direct), otherwise one for each element path[0], path[1], ...
     */
    private KStructVarWrapper[] getWrappers(String path) {
        KStructVarWrapper w = null;
        w = createKStructVarWrapper(path);
        // A wrapper whose type kind is not 10 is returned alone. Otherwise, or when the path has
        // no wrapper, path[0], path[1], ... are collected until the first missing index. Example:
        // if "a" has no direct wrapper and a[0] and a[1] exist but a[2] does not, two wrappers are
        // returned. If even a[0] is missing, the array is empty.
        if ((w != null) && (w.getTypeKind() != 10)) {
            return new KStructVarWrapper[] {w};
        }
        else {
            Vector v = new Vector();
            int index = 0;
            w = createKStructVarWrapper(path+"["+index+"]");
            while (w!=null) {
	            index++;
	            v.addElement(w);
	            w = createKStructVarWrapper(path+"["+index+"]");
            }
            KStructVarWrapper[] arr = new KStructVarWrapper[v.size()];
            for (int i = 0; i < arr.length; i ++) {
                arr[i] = (KStructVarWrapper)v.elementAt(i);
            }
            return arr;
        }
    }
    
    /**
     * Generate a variable (scalar direct), otherwise one for each element path[0], path[1], ...
     */
    private KVariable[] getKVariables(String path) {
        KVariable w = null;
        // createKVariable returns null both for an unknown path and for a failed read. Either case
        // falls through to the element scan.
        w = createKVariable(path);
        if (w != null) {
            return new KVariable[] {w};
        }
        else {
            Vector v = new Vector();
            int index = 0;
            w = createKVariable(path+"["+index+"]");
            while (w != null) {
	            index++;
	            v.addElement(w);
	            w = createKVariable(path+"["+index+"]");
            }
            KVariable[] arr = new KVariable[v.size()];
            for (int i = 0; i < arr.length; i ++) {
                arr[i] = (KVariable)v.elementAt(i);
            }
            return arr;
        }
    }
    
    /**
     * Registers the teach table index variables of the item and fills their values into the path.
     */
    private String getVarTTPathWithIndexes(String var, KvtXmlMaskFactory.MaskItem elem) {
        // Each index variable is added to m_variables only the first time it appears in
        // m_indexVars. Later items are only recorded against it.
        KStructVarWrapper w[] = getWrappers(elem.xmlItem.indexvar);
        int[] index = new int[w.length];
        for (int i = 0; i < w.length; i++) {
	        // A wrapper maps to a single MaskItem until a second, different item uses it. From
	        // then on it maps to a Vector of items. Readers of m_indexVars must handle both forms.
	        Object obj = m_indexVars.get(w[i]);
	        if (obj == null) {
	            m_indexVars.put(w[i], elem);
		        m_variables.add(w[i]);
	        }
	        else {
	            if (obj instanceof Vector) {
	                if (!((Vector)obj).contains(elem)) {
	                    ((Vector)obj).addElement(elem);
	                }
	            }
	            else {
		            if (obj == elem) {
		                // nothing to do
		            }
		            else {
		                Vector v = new Vector();
		                v.addElement(obj);
		                v.addElement(elem);
		                m_indexVars.remove(w[i]);
		                m_indexVars.put(w[i], v);
		            }
	            }
	        }
	        // Falls back to reading the value when none is cached yet. A value that is not a
	        // Number leaves its index at 0.
	        Object ob = w[i].getActualValue();
	        if (ob == null) {
	            ob = w[i].readActualValue(null);
	        }
	        if (ob instanceof Number) {
	            index[i] = ((Number)ob).intValue();
	        }
        }
        return replaceIndexes(var, index);
    }
    
    /**
     * Registers the system variables of the path and fills their values into it;
     * returns the path unchanged on failure.
     */
    private String getVarSVPathWithIndexes(String var, KvtXmlMaskFactory.MaskItem elem) {
        // The path itself is resolved as the index variable(s).
        KVariable w[] = getKVariables(var);
        int[] index;
        // Any failure, including more "[]" than values in replaceIndexes, returns the path
        // unchanged.
        try {
            index = new int[w.length];
            for (int i = 0; i < w.length; i++) {
	            Object obj = m_indexVars.get(w[i]);
	            if (obj == null) {
	                m_indexVars.put(w[i], elem);
	                // Without a group id the variable is tracked but not added to any HMI group.
	                if (m_hmiVarGroupId != null) {
	                    if (w[i] != null) {
                            HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, new KVariable[] {w[i]});
	                    }
	                }
	            }
	            else {
	                if (obj instanceof Vector) {
	                    if (!((Vector)obj).contains(elem)) {
	                        ((Vector)obj).addElement(elem);
	                    }
	                }
	                else {
		                if (obj == elem) {
		                    // nothing to do
		                }
		                else {
		                    Vector v = new Vector();
		                    v.addElement(obj);
		                    v.addElement(elem);
		                    m_indexVars.remove(w[i]);
		                    m_indexVars.put(w[i], v);
		                }
	                }
	            }
                // Reads each index fresh rather than using a cached value.
                HmiVariableService.getService().readValue(w[i]);
	            index[i] = w[i].getIntValue();
            }
            return replaceIndexes(var, index);
        } 
        catch (Exception e) {
            return var;
        }
    }
    
    
    /**
     * Registers all variables of one mask item and, except for tables, of its children. Strip
     * children are handled first, with the strip's text plus "_" appended to the prefix.
     */
    private void addVariables(KvtXmlMaskFactory.MaskItem elem, String prefix, KvtVisModel m) {
        if (elem.xmlItem.imageName != null) {
	        Object item = keyToVisItem.get(prefix + elem.key);
	        if (item instanceof KvtButtonVisItem) {
	            ((KvtButtonVisItem)item).setImage(getIcon(elem.xmlItem.imageName));
	        }
        }
        
        // handle strip mask item
        if (elem.xmlItem.type.equals("STRIP")) {
            // Strip children come from the strip definition, not from elem.children. This keeps
            // keys of repeated strips apart through their prefix.
            KvtXmlMaskFactory.MaskItem stripElem = KvtUserXmlMaskFactory.getStripDefinition(elem.key);
            if (stripElem != null) {
                if (stripElem.children != null) {
		            Enumeration children = stripElem.children.elements();
		            addVariables(children, prefix + elem.xmlItem.text + "_", m);
                }
            }
        }
        
        String var = getIndexVar(elem, elem.xmlItem.var);
        String type = elem.xmlItem.vartype;

        // get the variable that modifies the item
        if (var != null) {
	        // A missing or empty type is handled as a teach table variable.
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            // teach table variable
	            KStructVarWrapper w = createKStructVarWrapper(var);
	            if (w != null) {
	                KStructType varType = getKStructType(w);
		            if (isWriteProtected((KvtUserXmlMaskItem)elem.xmlItem, w)) {
	            		Object item = keyToVisItem.get(prefix + elem.key);
			            // keyToVisItem holds either one KvtVisItem or a Vector of them for the
			            // same key. Both forms must be disabled.
			            if (item instanceof KvtVisItem) {
			                ((KvtVisItem)item).setEnabled(false);
			            }
			            else if (item instanceof Vector) {
				            for (int i = 0; i < ((Vector)item).size(); i++) {
				                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
				            }
			            }
		            }
	                // For subrange types the numeric item takes its limits from the variable. The
	                // item is looked up in the model by the unprefixed key.
	                if (skipAlias(varType) instanceof KStructTypeSubrange) {
	                	KvtVisItem item = m.getVisItem(elem.key);
	                	if (item instanceof KvtNumVisItem) {
		                    ((KvtNumVisItem)item).setMinRange(w.getLowerRange());
		                	((KvtNumVisItem)item).setMaxRange(w.getUpperRange());
	                	}
	                }
	                boolean addToMapToVariables = false;
	                // Map-to variables shown as list or combo box with showref/showemptyref are
	                // watched through m_mapToVariables instead of m_variables. Export variables
	                // make such items read-only.
	                if ((elem.xmlItem.type.equals("LIST") || elem.xmlItem.type.equals("COMBOBOX")) && w.isMapTo()) {
	                    if (w.containsAttribute("showref") || w.containsAttribute("showemptyref")) {
		                	addToMapToVariables = true;
		                	if (w.isExportVariable()) {
		                		Object item = keyToVisItem.get(prefix + elem.key);
		        	            if (item instanceof KvtVisItem) {
		        	                ((KvtVisItem)item).setEnabled(false);
		        	            }
		        	            else if (item instanceof Vector) {
		        		            for (int i = 0; i < ((Vector)item).size(); i++) {
		        		                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
		        		            }
		        	            }
		                	}
	                    }
	                }
	                keyToVariable.remove(prefix + elem.key);
	                keyToVariable.put(prefix + elem.key, w);
	                
	                // Only the first key bound to a wrapper adds it to a variable group. Further
	                // keys are appended to its key list, so a wrapper is never added twice.
	                Vector o = (Vector)variableToKey.get(w);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
			            if (addToMapToVariables) {
	                        ((KVariableGroup)m_mapToVariables).add(w);
	                        mapToToVariable.put(w, w);
			            }
			            else {
	                        m_variables.add(w);
			            }
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(w, o);
	            }
	            else {
	                KvtLogger.warn(this, "Unable to find variable " + elem.xmlItem.var); //$NON-NLS-1$
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            // sysvar direct
	            KVariable variable = null;
	            // Network and IO failures are ignored. A variable already created is still mapped
	            // even if adding it to the HMI group failed.
	            try {
	                variable = createKVariable(var);
	                if (variable != null) {
	                    Vector vect = new Vector();
	                    vect.addElement(variable);
	                    if (m_hmiVarGroupId != null) {
	                        HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, vect);
	                    }
	                }
	            }
	            catch (NetworkException ne) {
	            }
	            catch (IOException ioe) {
	            }
	            if (variable != null) {
	                keyToVariable.put(prefix + elem.key, variable);
	                
	                Vector o = (Vector)variableToKey.get(variable);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(variable, o);
	            }
	        }
	        else if (type.equalsIgnoreCase("CAT")) { //$NON-NLS-1$
	            // catalog object
                KCatBaseObj w = null;
                try {
                    // The catalog group is created on first use. Each catalog object gets this
                    // controller as listener before it joins the group.
                    w = HmiIOService.getService().getIOItem(0, var);
                    if (w != null) {
                        w.addListener(this);
                        Vector v = new Vector();
                        v.addElement(w);
                        if (m_catVariables == null) {
                            m_catVariables = new KCatGroup();
                            m_catVariables.setRefreshTime(CATALOG_REFRESH_TIME);
                        }
                        m_catVariables.add(w);
                    }
                }
                catch (Exception ec) {
                }
                if (w != null) {
                    keyToVariable.put(prefix + elem.key, w);
                    
                    Vector o = (Vector)variableToKey.get(w);
                    if (o != null) {
                        if (!o.contains(prefix + elem.key)) {
                            o.addElement(prefix + elem.key);
                        }
                    }
                    else {
                        Vector v = new Vector();
                        v.addElement(prefix + elem.key);
                        o = v;
                    }
                    variableToKey.put(w, o);
                }
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + type); //$NON-NLS-1$
	        }
        }
        
        // get the variable that is the text param
        if (elem.xmlItem.textParamVar != null) {
            var = getIndexVar(elem, elem.xmlItem.textParamVar);
	        type = elem.xmlItem.textParamVartype;
	        
	        // Unlike the main variable, a text parameter is handled only when its type is given as
	        // TT or empty. A null type skips it without a warning.
	        if (type != null && (type.equalsIgnoreCase("TT") || type.equals(""))) { //$NON-NLS-1$
	            // teach table variable
	            KStructVarWrapper w = createKStructVarWrapper(var);
	            if (w != null) {
	                KStructType varType = getKStructType(w);
		            if (isWriteProtected((KvtUserXmlMaskItem)elem.xmlItem, w)) {
	            		Object item = keyToVisItem.get(prefix + elem.key);
			            if (item instanceof KvtVisItem) {
			                ((KvtVisItem)item).setEnabled(false);
			            }
			            else if (item instanceof Vector) {
				            for (int i = 0; i < ((Vector)item).size(); i++) {
				                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
				            }
			            }
		            }
	                if (skipAlias(varType) instanceof KStructTypeSubrange) {
	                	KvtVisItem item = m.getVisItem(elem.key);
	                	if (item instanceof KvtNumVisItem) {
	                		((KvtNumVisItem)item).setMinRange(w.getLowerRange());
                        	((KvtNumVisItem)item).setMaxRange(w.getUpperRange());
	                	}
	                }
	                boolean addToMapToVariables = false;
	                if ((elem.xmlItem.type.equals("LIST") || elem.xmlItem.type.equals("COMBOBOX")) && w.isMapTo()) {
	                    if (w.containsAttribute("showref") || w.containsAttribute("showemptyref")) {
		                    addToMapToVariables = true;
		                	if (w.isExportVariable()) {
		                		Object item = keyToVisItem.get(prefix + elem.key);
		        	            if (item instanceof KvtVisItem) {
		        	                ((KvtVisItem)item).setEnabled(false);
		        	            }
		        	            else if (item instanceof Vector) {
		        		            for (int i = 0; i < ((Vector)item).size(); i++) {
		        		                ((KvtVisItem)((Vector)item).elementAt(i)).setEnabled(false);
		        		            }
		        	            }
		                	}
	                    }   
	                }
	                // This table maps the item key to its text parameter wrapper. The key is also
	                // added to the wrapper's list in variableToKey.
	                variableToKeyTextParam.remove(prefix + elem.key);
	                variableToKeyTextParam.put(prefix + elem.key, w);
		            
	                Vector o = (Vector)variableToKey.get(w);
	                if (o != null) {
	                    if (!o.contains(prefix + elem.key)) {
	                        o.addElement(prefix + elem.key);
	                    }
	                }
	                else {
			            if (addToMapToVariables) {
	                        ((KVariableGroup)m_mapToVariables).add(w);
	                        mapToToVariable.put(w, w);
			            }
			            else {
	                        m_variables.add(w);
			            }
	                    Vector v = new Vector();
	                    v.addElement(prefix + elem.key);
	                    o = v;
	                }
	                variableToKey.put(w, o);
	            }
	            else {
	                KvtLogger.warn(this, "Unable to find variable " + elem.xmlItem.textParamVar); //$NON-NLS-1$
	            }
	        }
        }
        
        // get the variable for lowerrange
        if (elem.xmlItem.lowervar != null) {
	        type = elem.xmlItem.lowervartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            // Lower and upper limits share variableToModel. Teach table limits are watched in
	            // m_variables.
	            addVarsForItem(prefix + elem.key, elem.xmlItem.lowervar, variableToModel, m_variables, elem);
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            addSysvarsForItem(prefix + elem.key, elem.xmlItem.lowervar, m, variableToModel, 0, false, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.lowervartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable for referenceQualified
        if (elem.xmlItem.modelscopevar != null) {
	        type = elem.xmlItem.modelscopevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            // The model scope variable is watched in m_mapToVariables. Only teach table
	            // variables are accepted.
	            addVarsForItem(prefix + elem.key, elem.xmlItem.modelscopevar, variableToModel, m_mapToVariables, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.modelscopevartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable for upperrange
        if (elem.xmlItem.uppervar != null) {
	        type = elem.xmlItem.uppervartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            addVarsForItem(prefix + elem.key, elem.xmlItem.uppervar, variableToModel, m_variables, elem);
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            addSysvarsForItem(prefix + elem.key, elem.xmlItem.uppervar, m, variableToModel, 0, false, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.uppervartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable that modifies the enabling
        if (elem.xmlItem.enablevar != null) {
	        type = elem.xmlItem.enablevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.enablevar);
	            // The initial value returned for the variable sets the item's enabling at once,
	            // inverted when the XML asks for it.
	            boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyEnabled, m_variables, elem);
	            KvtVisItem item = m.getVisItem(elem.key);
	            if (item != null) {
	                if (elem.xmlItem.enablevarinverted) {
	                    val = !val;
	                }
	                item.setEnabled(val);
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.enablevar);
	            addSysvarsForItem(prefix + elem.key, var, m, variableToKeyEnabled, 1, elem.xmlItem.enablevarinverted, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.enablevartype); //$NON-NLS-1$
	        }
        }
        
        // get the variable that modifies the visibility
        if (elem.xmlItem.visiblevar != null) {
	        type = elem.xmlItem.visiblevartype;
	        if (type == null || type.equalsIgnoreCase("TT") || type.equals("")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.visiblevar);
	            // The initial value returned for the variable sets the item's visibility at once,
	            // inverted when the XML asks for it.
	            boolean val = addVarsForItem(prefix + elem.key, var, variableToKeyVisible, m_variables, elem);
	            KvtVisItem item = m.getVisItem(elem.key);
	            if (item != null) {
		            if (elem.xmlItem.visiblevarinverted) {
		                val = !val;
		            }
	                item.setVisible(val);
	            }
	        }
	        else if (type.equalsIgnoreCase("SV")) { //$NON-NLS-1$
	            var = getIndexVar(elem, elem.xmlItem.visiblevar);
	            addSysvarsForItem(prefix + elem.key, elem.xmlItem.visiblevar, m, variableToKeyVisible, 2, elem.xmlItem.visiblevarinverted, elem);
	        }
	        else {
	            KvtLogger.warn(this, "unknown variable type in XML mask: " + elem.xmlItem.visiblevartype); //$NON-NLS-1$
	        }
        }
        
        // Table children are not registered here.
        if (elem.children != null && !elem.xmlItem.type.equals("TABLE")) {
            Enumeration children = elem.children.elements();
            addVariables(children, prefix, m);
        }
    }
}
