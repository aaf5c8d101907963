/*
 * Shows variables in a two-column tree table and keeps live values flowing only for rows whose
 * parent is expanded. Opening a node stops polling, drops every subscription below it, subscribes
 * its direct children to a teach variable group, the HMI variable service group or a catalog I/O
 * group, and then restarts polling. Change callbacks from those sources look up the changed object
 * in m_variables to find the rows that show it and fire row updates. setRootNode and clearModel
 * tear down and rebuild the subscriptions, and SortAppend buffers and sorts child nodes before
 * they are attached.
 */
package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeToggleListener;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvArray;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvOpenArray;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.value.KMapToVariableGroup;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.io.IOException;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The model is also its own expand/collapse listener and the listener for teach-group and
 * HMI/catalog value changes, so the tree, its subscriptions and its notifications all stay in one
 * object.
 */
public class KvtVariableTreeTableModel extends KvtDefaultTreeTableModel implements KvtTreeToggleListener,KVariableGroupListener,ValueChangedListener {

    /**
     * Teach group for simple-type wrappers, polled every refreshTime; it is created and discarded
     * together with m_mapToGroup, so code checks only m_ttGroup before using either one.
     */
    private KVariableGroup m_ttGroup;
    /**
     * Teach group for map-to wrappers, polled more slowly at 1000 + 3 × refreshTime.
     */
    private KMapToVariableGroup m_mapToGroup;
    /**
     * Default poll interval for m_ttGroup; with 500 the map-to group polls every 1000 + 1500 =
     * 2500.
     */
    private int refreshTime=500;
    /**
     * Makes activate and deactivate idempotent, so a second activate call registers no second
     * catalog group.
     */
    private boolean activated=false;
    protected static final int VALUE = 1;
    protected SortAppend m_sortAppender;
	/**
	 * Maps each subscribed source object (wrapper, KVariable or catalog object) to a single
	 * KvtVarTreeNode, or to a Vector of nodes when several rows show the same object.
	 */
	private final Hashtable m_variables = new Hashtable();
    /**
     * Every row that is currently subscribed; removeNodeFromGroup scans this list to find the rows
     * below a given ancestor.
     */
    private final Vector variableNodes = new Vector();
    /**
     * Catalog group, created lazily for the first catalog row; m_catGroupNumber holds its HMI I/O
     * service handle, or -1 when none is registered.
     */
    private KCatGroup m_catVariables;
    private int CATALOG_REFRESH_TIME=500;
    
    /**
     * Stays null if registering the HMI variable group failed; the code that removes variables
     * checks for that.
     */
    private Integer m_hmiVarGroupId;
    private int m_catGroupNumber;
    private String name;
    /**
     * Default controller, used when setRootNode receives null: it loads variables but neither
     * routines nor constants, dereferences map-to, gives no sort string and allows editing only of
     * KStructVarWrapper nodes.
     */
    public static KvtVariableLoadController m_loadController = new KvtVariableLoadController() {
        public boolean addNode(Object node) {
            return true;
        }

        public boolean includeProjectsInGlobal() {
            return true;
        }

        public boolean extractGlobals() {
            return false;
        }

        public boolean extractedGlobalsInProgram() {
            return false;
        }

        public boolean appendVariables() {
            return true;
        }

        public boolean appendRoutines() {
            return false;
        }

        public boolean appendConstants() {
            return false;
        }

        public boolean dereferenceMapto() {
            return true;
        }

        public String getSortString(Object obj) {
            return null;
        }

        // Dispatches on the node type. Numeric catalog types expect a Number and string types a
        // String; a value of another type throws a ClassCastException, which is not caught.
        public void setNodeValue(Object node, Object value) {
            if(node instanceof KStructVarWrapper) {
                ((KStructVarWrapper) node).setActualValue(value);
            }
            else if(node instanceof KVariable) {
               // The local set and the service write are wrapped separately, so a failed local set
               // still attempts the write.
               try {((KVariable) node).setValue(value);}
               catch(Exception e) {}
               try {HmiVariableService.getService().writeValue((KVariable) node,value,false);}
               catch(Exception e) {}
            }
            else if(node instanceof KCatFloatObj ) {
                ((KCatFloatObj) node).setValue(((Number) value).floatValue());
            }
            else if(node instanceof KCatSInt32Obj) {
                ((KCatSInt32Obj) node).setValue(((Number) value).intValue());
            }
            else if(node instanceof KCatSInt64Obj) {
                ((KCatSInt64Obj) node).setValue(((Number) value).longValue());
            }
            else if(node instanceof KCatStringObj) {
                ((KCatStringObj) node).setValue((String) value);
            }
            // Catalog objects are pushed to the controller after the local set; a write failure is
            // only printed.
            if(node instanceof KCatBaseObj) {
                try{
                    HmiIOService.getService().writeIOItem((KCatBaseObj) node);
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public boolean isNodeEditable(Object node) {
            return node instanceof KStructVarWrapper;
        }

        // Unwraps a tree node to its payload first. A KVariable shows its short text and a plain
        // SvItem its name; SV arrays fall through to toString, and null yields null.
        public String getDisplayText(Object value) {
            if(value instanceof KvtVarTreeNode) {
                value = ((KvtVarTreeNode) value).getNode();
            }
            if (value instanceof KVariable)
                return ((KVariable) value).getKurzText();
            if (value instanceof SvItem) {
                // nur normale sv-variable anzeigen
                if (!(value instanceof SvArray) && !(value instanceof SvOpenArray))
                    return ((SvItem) value).getName();
            }
            if (value != null)
                return value.toString();
            return null;
        }
    };
    /**
     * Builds two columns. clearModel runs while m_hmiVarGroupId is still null, so it skips group
     * removal here and only installs the placeholder root. If adding the group fails, the id stays
     * null.
     */
    public KvtVariableTreeTableModel(String name) {
        super(null,2);
		this.name = name;
        clearModel();
        
        try {
             m_hmiVarGroupId = HmiVariableService.getService().addGroup("KvtVariableTreeTableModel", new Vector(0));
            }
        catch (IOException ioe) {}
        catch (NetworkException ne) {}
    }


    /**
     * When no catalog group exists yet, the handle is set to -1, so addNodeToGroup can register
     * the group as soon as its first catalog row arrives while the model is active.
     */
    public void activateVariableGroup() {
        if(!activated) {
            if(m_ttGroup!=null) {
                m_ttGroup.activate();
                m_mapToGroup.activate();
            }
            try{
                HmiVariableService.getService().activateGroup(m_hmiVarGroupId);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            if (m_catVariables != null) {
                m_catGroupNumber = HmiIOService.getService().addGroup(m_catVariables);
                HmiIOService.getService().startGroup(m_catGroupNumber);
            }
            else m_catGroupNumber=-1;
            activated = true;
        }
    }
    
    /**
     * The catalog group is stopped and unregistered, so the next activate registers it again with
     * its current contents.
     */
    public void deactivateVariableGroup() {
        if(activated) {
            if(m_ttGroup!=null) {
                m_ttGroup.deactivate();
                m_mapToGroup.deactivate();
            }
            try{
                if(m_hmiVarGroupId!=null) {
                    HmiVariableService.getService().deactivateGroup(m_hmiVarGroupId);
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            if (m_catGroupNumber>0) {
                HmiIOService.getService().stopGroup(m_catGroupNumber);
                HmiIOService.getService().removeGroup(m_catGroupNumber);
                m_catGroupNumber=-1;
            }
            activated = false;
        }
    }
    
    /**
     * Deactivates the groups first so nothing polls while they are released. Both teach groups are
     * then emptied and replaced by new ones named after this model. With no dfl available both
     * groups stay null, and rows are then tracked without teach polling.
     */
    public void releaseVariableGroup() {
        deactivateVariableGroup();
        if(m_ttGroup!=null) {
            m_ttGroup.release();
            m_ttGroup.removeAll();
            m_ttGroup=null;
            m_mapToGroup.release();
            m_mapToGroup.removeAll();
            m_mapToGroup=null;
        }
        KTcDfl d = KvtSystemCommunicator.getTcDfl();
        if (d != null) {
            m_ttGroup = d.variable.createVariableGroup(name + "-KVariableTreeModel");
            m_ttGroup.addListener(this);
            m_mapToGroup = d.variable.createMapToVariableGroup(name + "-KVariableTreeModel_MapTo");
            m_mapToGroup.addListener(this);
            m_ttGroup.setPollInterval(refreshTime);
            // The map-to group polls more slowly; with refreshTime 500 its interval is 2500.
            m_mapToGroup.setPollInterval(1000 + refreshTime*3);
        }
    }
    
    /**
     * The new time applies at once to existing groups and is also kept for groups that
     * releaseVariableGroup creates later.
     */
    public void setRefreshTime(int time) {
        refreshTime = time;
        if(m_ttGroup!=null) {
            m_ttGroup.setPollInterval(refreshTime);
            m_mapToGroup.setPollInterval(1000 + refreshTime*3);
        }
    }
    
    
    public void allActualValuesUpdated() {
        //nothing to do
    }

    /**
     * Created lazily; setRootNode drops the buffer, so the next call after a root change returns a
     * fresh one.
     */
    public SortAppend getSortAppender() {
        if (m_sortAppender == null)
            m_sortAppender = new SortAppend();
        return m_sortAppender;
    }
    
    public void setRootNode(Object rt) {
        setRootNode(rt, null);
    }
	
    /**
     * Same teardown as the two-argument form, but labels a wrapped root with rootText. A null rt
     * is passed through to createNode unchanged.
     */
    public void setRootNode(Object rt, KvtVariableLoadController controller,String rootText) {
        KvtVariableLoadController ctr = controller;
        if(controller == null) ctr=m_loadController;
        // Closing the old root first unsubscribes every row below it while the old groups still
        // exist; only then are the groups replaced and the lookup tables emptied.
        treeNodeClosed(m_root);
        releaseVariableGroup();
        m_sortAppender=null;
        m_variables.clear();
        variableNodes.setSize(0);
        if(rt instanceof KvtTreeTableNodeInterface)
            m_root = (KvtTreeNodeInterface) rt;
        else
            m_root = KvtVarTreeNode.createNode(rt,this, rootText, ctr);
    }

    /**
     * Labels a wrapped root with rt.toString(). A null rt gets a "no model" placeholder root that
     * has no controller.
     */
    public void setRootNode(Object rt, KvtVariableLoadController controller) {
        KvtVariableLoadController ctr = controller;
        if(controller == null) ctr=m_loadController;
        treeNodeClosed(m_root);
        releaseVariableGroup();
        m_sortAppender=null;
        m_variables.clear();
        variableNodes.setSize(0);
        if (rt != null) {
		    if(rt instanceof KvtTreeTableNodeInterface)
    			m_root = (KvtTreeNodeInterface) rt;
    		else
                m_root = KvtVarTreeNode.createNode(rt,this, rt.toString(), ctr);
        }
        else
        m_root = KvtVarTreeNode.createNode(null, this, "no model", null);
    }

    /**
     * When an HMI group exists, it is removed and an empty one registered in its place, so no old
     * variable stays subscribed. Catalog objects lose this listener and the catalog group is
     * emptied and dropped. A placeholder root and a full change event follow.
     */
    public void clearModel() {
        if(m_hmiVarGroupId!=null) {
            try{
                HmiVariableService.getService().removeGroup(m_hmiVarGroupId);
                m_hmiVarGroupId=null;
                m_hmiVarGroupId = HmiVariableService.getService().addGroup("KvtVariableTreeTableModel", new Vector(0));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            if(m_catVariables!=null) {
                Vector v = m_catVariables.getGroupElements();
                if(v!=null) {
                    for(int i=0;i<v.size();i++) {
                        KCatBaseObj obj = (KCatBaseObj)v.elementAt(i);
                        obj.removeListener(this);
                    }
                    v.removeAllElements();
                }
                m_catVariables=null;
            }
        }
        setRootNode(KvtVarTreeNode.createNode(null,this, "no model", null));
        fireAllChanged();
    }


    /*
     * TreeListener which add VariableListeners dynamic.
     */
    public void treeNodeOpened(KvtTreeNodeInterface node) {
        if(node!=null) {
            // Groups are stopped while their contents change and restarted afterwards. Only the
            // direct children of the opened node are subscribed, after what was subscribed below it
            // before: a group holds a variable once, so old rows left there kept reloaded rows unread.
            deactivateVariableGroup();
            // Removes only the rows below node, because removeNodeFromGroup matches ancestors;
            // node's own row stays subscribed through its parent.
            removeNodeFromGroup(node);
            // Grandchildren are not subscribed here; they are subscribed when their own parent is
            // opened.
            int max = node.getChildCount();
            for(int i=0; i<max; i++) {
                addNodeToGroup(node.getChildAt(i));
            }
            // An opened node can stand for a hidden structure variable, which is polled for this
            // node when it is a simple type or a map-to wrapper.
            if(node instanceof KvtVarTreeNode) {
                KStructVarWrapper wrp = ((KvtVarTreeNode) node).getHideVariable();
                //if hide user structur then is structurvariable from ttGroup
                if(wrp!=null && (KvtVarTreeNode.isSimpleType(wrp) || ((KvtVarTreeNode) node).isMapToWrapper())) {
                    putToGroup(wrp, node);
                    if(m_ttGroup!=null && ((KvtVarTreeNode) node).isMapToWrapper())
                        m_mapToGroup.add(wrp);
                    else if(m_ttGroup!=null)
                        m_ttGroup.add(wrp);
                }
            }
            activateVariableGroup();
        }
    }
	
	
    /**
     * Unsubscribes all descendants and the node's hidden variable before closeNode. The node's own
     * row subscription, made when its parent opened, is kept.
     */
    public void treeNodeClosed(KvtTreeNodeInterface node) {
        if(node!=null) {
            deactivateVariableGroup();
            removeNodeFromGroup(node);
            if(node instanceof KvtVarTreeNode) {
                KStructVarWrapper wrp = ((KvtVarTreeNode) node).getHideVariable();
                //if hide user structur then is structurvariable from ttGroup
                if(wrp!=null) {
                    removeFromGroup(wrp, node);
                    if(m_ttGroup!=null && ((KvtVarTreeNode) node).isMapToWrapper())
                        m_mapToGroup.remove(wrp);
                    else if(m_ttGroup!=null)
                        m_ttGroup.remove(wrp);
                }
                ((KvtVarTreeNode) node).closeNode();
            }
            activateVariableGroup();
        }
    }
    
    /**
     * Example: the first row for variable X is stored as is; a second row B turns the entry into
     * Vector [A, B]; a third row C is appended, giving [A, B, C].
     */
    private void putToGroup(Object var, KvtTreeNodeInterface node) {
		Object o = m_variables.get(var);
		if (o instanceof KvtVarTreeNode) {
			Vector v = new Vector(3);
			v.addElement(o);
			o = v;
		}
        if (o instanceof Vector) {
			((Vector) o).addElement(node);
		}
        if(o!=null)
            m_variables.put(var, o);
        else 
            m_variables.put(var, node);
    }
    
    /**
     * A single-node entry is removed outright. A Vector that shrinks to one row collapses back to
     * that plain node, e.g. [A, B] minus B leaves A.
     */
    private void removeFromGroup(Object var, KvtTreeNodeInterface node) {
		Object o = m_variables.get(var);
		if (o instanceof KvtVarTreeNode) {
			m_variables.remove(var);
		}
        if (o instanceof Vector) {
			((Vector) o).removeElement(node);
			if (((Vector) o).size() == 0) {
				m_variables.remove(var);
			}
			else if (((Vector) o).size() == 1) {
				m_variables.put(var, ((Vector) o).elementAt(0));
				((Vector) o).removeElementAt(0);
			}
		}
    }
    
    /**
     * Resets the row's hide state, then subscribes the row by its source: a teach wrapper, or else
     * its SV variable and/or catalog object.
     */
    private void addNodeToGroup(KvtTreeNodeInterface node) {
        if(node instanceof KvtVarTreeNode) {
            ((KvtVarTreeNode) node).resetHideState();
            KStructVarWrapper wrp = ((KvtVarTreeNode) node).getTTVariable();
            // type kind 12 is handled like a node without a teach variable
            if (wrp != null && wrp.getTypeKind() != KStructVarWrapper.TYPE_UNIT) {
                // Structure wrappers are not polled as a row; their members are subscribed when
                // the structure node is opened.
                if (KvtVarTreeNode.isSimpleType(wrp) || ((KvtVarTreeNode) node).isMapToWrapper()) {
                    putToGroup(wrp, node);
                    variableNodes.addElement(node);
                    if (m_ttGroup != null) {
                        if(((KvtVarTreeNode) node).isMapToWrapper())
                            m_mapToGroup.add(wrp);
                        else
                            m_ttGroup.add(wrp);
                    }
                }
            }
            else {
                // A row without a usable teach wrapper can carry an SV variable, a catalog object,
                // or both, and each one is subscribed.
                KVariable var = ((KvtVarTreeNode) node).getSVVariable();
                if (var!=null) {
                	try {
						// The row is recorded before the service call, so if the call fails the
						// row is still found and cleaned up on close.
						variableNodes.addElement(node);
						putToGroup(var, node);
						var.addListener(this);
                	    HmiVariableService.getService().addVariablesToGroup(m_hmiVarGroupId, new KVariable[]{var});
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                    }
                }
                // Catalog rows share one KCatGroup that refreshes every CATALOG_REFRESH_TIME.
                KCatBaseObj cat = ((KvtVarTreeNode) node).getCatVariable();
                if (cat!=null) {
                        try {
                            variableNodes.addElement(node);
                            putToGroup(cat, node);
                            cat.addListener(this);
                            if(m_catVariables==null) {
                                m_catVariables = new KCatGroup();
                                m_catVariables.setRefreshTime(CATALOG_REFRESH_TIME);
                            }
                            m_catVariables.add(cat);
                            // While active with no registered catalog group, the group is
                            // registered and started now; otherwise the object joins the group
                            // object already handed to the service, or waits for the next
                            // activate.
                            if (m_catGroupNumber<0 && activated) {
                                m_catGroupNumber = HmiIOService.getService().addGroup(m_catVariables);
                                HmiIOService.getService().startGroup(m_catGroupNumber);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        }
    }
    
    /**
     * A row is removed when parent appears among its ancestors, not counting the row itself. Its
     * teach wrapper, SV variable and catalog object are each unsubscribed, and their listeners are
     * detached.
     */
    private void removeNodeFromGroup(KvtTreeNodeInterface parent) {
        // The index advances only when nothing was removed, because removeElementAt shifts the
        // next row into slot i.
        for(int i = 0;i<variableNodes.size();) {
            KvtVarTreeNode node = (KvtVarTreeNode) variableNodes.elementAt(i);
            KvtTreeNodeInterface current = node.getParent();
            while(current!=null) {
                if(!current.equals(parent))
                    current = current.getParent();
                else break;
            }
            if(current!=null) {
                variableNodes.removeElementAt(i);
                KStructVarWrapper wrp = node.getTTVariable();
                if(wrp!=null) {
                    removeFromGroup(wrp, node);
                    if(m_ttGroup!=null) {
                        if(node.isMapToWrapper())
                            m_mapToGroup.remove(wrp);
                        else
                             m_ttGroup.remove(wrp);
                    }
                }
                KVariable var = node.getSVVariable();
                if (var != null) {
                    removeFromGroup(var,node);
                    if(m_hmiVarGroupId!=null) {
                        try{
                            HmiVariableService.getService().removeVariablesFromGroup(m_hmiVarGroupId, new KVariable[]{var});
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    var.remove(ValueChangedListener.class, this);
                }
                KCatBaseObj cat = node.getCatVariable();
                if (cat != null) {
                    removeFromGroup(cat,node);
                    if(m_catVariables != null) {
                        try{
                            m_catVariables.remove(cat);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    
                    cat.removeListener(this);
                }
            }
            else
                i++;
        }
    }
    
    /**
     * Callback from the teach groups. If the row's hidden variable changed, the whole node is
     * refreshed. A map-to wrapper rebuilds its data model and fires both a node change and a value
     * change; any other row fires only a value change.
     */
    public void changed(KStructVarWrapper variable) {
        Object o = m_variables.get(variable);
        if (o != null) {
            if (o instanceof Vector)
                for (int i = 0; i < ((Vector) o).size(); i++) {
                    KvtVarTreeNode node = (KvtVarTreeNode) ((Vector) o).elementAt(i);
                    if(node.checkHideVariable(variable))
                        fireNodeChanged(node);
                    else {
                        if(node.isMapToWrapper()) {
                            node.resetDataModel();
                            fireNodeChanged(node);
                        }
                        fireNodeValueChanged(node);
                    }
                }
            else {
                KvtVarTreeNode node = (KvtVarTreeNode) o;
                if(node.checkHideVariable(variable))
                        fireNodeChanged(node);
                    else {
                        if(node.isMapToWrapper()) {
                            node.resetDataModel();
                            fireNodeChanged(node);
                        }
                        fireNodeValueChanged((KvtVarTreeNode) o);
                    }
            }
        }
    }

    /**
     * An UnselectableElement is stored as null, so the placeholder never becomes a cell value.
     */
    public void setValueAt(KvtTreeTableNodeInterface node, Object val, int col) {
        if (val instanceof KvtVarTreeNode.UnselectableElement) {
            super.setValueAt(node, null, col);
            return;
        }
        super.setValueAt(node, val, col);
    }
    
    /**
     * A catalog object is keyed by the event source; any other source is keyed by
     * event.getVariable(), matching the KVariable key that putToGroup used.
     */
    public void valueChanged(ValueChangedEvent event) {
        Object key = ((EventObject)event).getSource();
        if(!(key instanceof KCatBaseObj)) 
            key = event.getVariable();
        Object o = m_variables.get(key);
        if(o!=null){
            if(o instanceof Vector) {
                for (int i = 0; i < ((Vector) o).size(); i++) {
                    fireNodeValueChanged((KvtVarTreeNode) ((Vector) o).elementAt(i));
                }
            }
            else {
                fireNodeValueChanged((KvtVarTreeNode) o);
            }
        }
    }
    
    /**
     * Reusable buffer for child nodes. setSize keeps the existing array when it is large enough
     * and only resets the fill position.
     */
    public static class SortAppend {
        private KvtDefaultTreeNode[] array = new KvtDefaultTreeNode[25];
        private int actPos;

        public void setSize(int size) {
            if (array == null || array.length < size)
                array = new KvtDefaultTreeNode[size];
            actPos = 0;
        }

        /**
         * Doubles capacity when the buffer is full, e.g. from 25 to 50, copying only the filled
         * slots.
         */
        public void addChild(KvtDefaultTreeNode node) {
            if (actPos >= array.length) {
                KvtDefaultTreeNode[] help = new KvtDefaultTreeNode[2 * array.length];
                System.arraycopy(array, 0, help, 0, actPos);
                array = help;
            }
            array[actPos] = node;
            actPos++;
        }

        /**
         * Hands over exactly actPos nodes and then nulls those slots, so the buffer keeps no
         * references to attached nodes.
         */
        public void addChildsToNode(KvtDefaultTreeNode node, boolean sort) {
            if (sort)
                sort();
            node.addChildren(array, actPos);
            // keine ref.leichen produzieren
            for (int i = 0; i < actPos; i++)
                array[i] = null;
            actPos = 0;
        }

        /**
         * Shell sort, ascending by getSortString, with gaps halving from r/2; with five entries
         * the gaps are 2 and then 1. Nodes with equal strings may change their relative order.
         */
        public void sort() {
            boolean greater;
            int gap, counter, pointer, r;
            KvtDefaultTreeNode temp;
            r = actPos;
            for (gap = r / 2; gap > 0; gap = gap / 2) {
                for (counter = gap; counter < r; counter++) {
                    pointer = counter - gap;
                    while (pointer >= 0) {
                        greater=array[pointer].getSortString().compareTo(array[gap + pointer].getSortString())>0;
                        if (greater) {
                            temp = array[pointer];
                            array[pointer] = array[gap + pointer];
                            array[gap + pointer] = temp;
                            pointer = pointer - gap;
                        } else
                            pointer = -1;
                    }
                }
            }
        }
    }
	
    
}
