/*
 * Tree node for a variable tree table. It wraps one of several object kinds and loads that
 * object's children lazily by kind: structural global, project, program, variable-wrapper and
 * constant nodes, network items, catalog IO objects, or a Vector of prepared children. A
 * KvtVariableLoadController filters the candidates, supplies display and sort text, and performs
 * value writes. Column 0 shows the name and column 1 the value; for map-to nodes column 1 shows
 * and edits the mapping target instead. The choices offered in column 1 come from getDataModelAt.
 * It builds and caches, under the teach data layer's lock object, one of three lists: enum
 * wrappers, a shared coordinate-system ReferenceModel, or a scope-ordered list of type-compatible
 * variables produced by the static list builders and checkType.
 */
package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateAdministrator;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateListener;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeModel;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtTreeNodeInterface;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.network.SvAbstractItem;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructGlobal;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructNodeVector;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConst;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeDWord;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeMapTo;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeReal;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSInt;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeString;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeSubrange;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.dfl.structural.var.KStructVar;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarArray;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarRoutine;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarStruct;
import com.garravan.kemro.teach.dfl.structural.var.KStructVarUnit;
import com.garravan.kemro.teach.dfl.value.DWord;
import com.garravan.kemro.teach.dfl.value.KMapTarget;
import com.garravan.kemro.teach.dfl.value.KMapTargetExternal;
import com.garravan.kemro.teach.dfl.value.KMapTargetInternal;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtVarTreeNode extends KvtLoadableTreeTableNode implements KvtRangeSupport {

    /**
     * Shared by every node and read whenever a unit-typed wrapper loads its children. When false,
     * private members of unit-typed variables are left out. Changing it affects only nodes loaded
     * afterwards; children that are already loaded keep their current set.
     */
    protected static boolean includePrivateUnitMembers = false;

    /**
     * Translation key of a placeholder label. changeMapping compares the chosen target path with
     * the translated text and ignores a match, so picking that label in the list leaves the
     * mapping unchanged.
     */
    private static String PARAMETERMASK_VAR_LABEL = "ParameterMask.label.variables";

    /**
     * Scope icons, loaded once when the class loads. copyAndClear attaches them to list entries
     * together with the prefix texts S|, G|, P| and L|.
     */
    private static final Image LOCAL_ICON   = ImageLoader.loadIcon("local_scope.gif");
    private static final Image PROJECT_ICON = ImageLoader.loadIcon("project_scope.gif");
    private static final Image GLOBAL_ICON  = ImageLoader.loadIcon("global_scope.gif");
    private static final Image SYSTEM_ICON  = ImageLoader.loadIcon("system_scope.gif");

    /**
     * The object of the node. Can be of type KStruct.. or SvItem..., KVariable
     */
    protected Object m_node;
    /**
     * Extra object attached by the loader. For a routine listed under a unit-typed variable,
     * appendChildren stores the owning variable wrapper here.
     */
    protected Object m_info;
    /** The model of the selection values. If this node does not hold a value of type Integer or Long or KEnumWrapper   */
    protected DataModel datamodel;
    /** The selected KEnumWrapper node. If this node does not hold a value of type Integer or Long or KEnumWrapper */
    protected KEnumWrapper dataModelSelection;

    /**
     * Tree model that owns this node. It supplies the sort appender for child loading and receives
     * change events. When it is null, events are skipped but loading would fail at
     * getSortAppender.
     */
    protected KvtVariableTreeTableModel m_model;
    /**
     * When non-null and non-empty, toString returns this text instead of anything derived from the
     * wrapped object.
     */
    protected String m_rootName;
    /**
     * Sort key, computed on the first call to getSortString and cached from then on; setNode does
     * not clear it.
     */
    protected String m_sortString;
    /**
     * Decides which candidate nodes are added, whether globals are extracted to project level, how
     * nodes are displayed and sorted, whether they are editable, and how new values are written.
     */
    protected KvtVariableLoadController m_controller;

    /**
     * true, if the model is related to an enumeration with the attribute "coordinatesystem".
     * This attribute indicates, that the model has to be a list of coordinate systems provided by the KvtCoordinateAdministrator.
     */
    protected boolean isReferenceType = false;

    /** indicates, whether the model was scanned for possible data models or not */
    protected boolean isModelChecked = false;

    /**
     * Map-to nodes show the mapping target in column 1 instead of the value. Their selection list
     * lists variables that can serve as mapping targets.
     */
    protected boolean m_isMapToWrapper = false; // to display mappable variables

    protected static DecimalFormat numberFormat;

    /**
     * Returns, whether a variable is a "simple" type.
     * Units are not simple; bool, enum, integer, real, string and subrange types are.
     * @param variable the variable to be checked
     * @return true, if the type is simple
     */
    static boolean isSimpleType(KStructVarWrapper variable) {
      // A unit type is rejected both before and after the map-to layers are removed, so a map-to
      // that points to a unit counts as not simple.
      KStructType t=variable.getKStructType();
      if(t instanceof KStructTypeUnit) return false;
      while(t instanceof KStructTypeMapTo) {
        t= t.getKStructType();
      }
      if (t instanceof KStructTypeUnit) return false;
      // When a type is present, only its class decides. Any type class that extends one of the
      // listed classes passes the same instanceof test.
      if (t!=null) return t instanceof KStructTypeBool ||
        t instanceof KStructTypeEnum ||
        t instanceof KStructTypeLInt ||
        t instanceof KStructTypeReal ||
        t instanceof KStructTypeString ||
        t instanceof KStructTypeSubrange;

        // no type -> check kind to speed up
        int kind= variable.getTypeKind();
        // Without a type, the wrapper's numeric type kind is compared against a fixed set of
        // codes. Any other kind, including an unknown one, counts as not simple.
        return  kind==1 ||
                kind==9 ||
                kind==2 ||
                kind==3 ||
                kind==4 ||
                kind==5 ||
                kind==20 ||
                kind==21 ||
                kind==22 ||
                kind==23 ||
                kind==6 ||
                kind==7 ||
                kind==8;

    }

    /**
     * Sets the shared flag for all nodes. It takes effect the next time a unit-typed wrapper loads
     * its children.
     */
    public static void setIncludePrivateUnitMembers(boolean include) {
        includePrivateUnitMembers = include;
    }

    /**
     * sets the info object
     * @param info the object to be held
     */
    public void setInfo(Object info) {m_info=info;}

    /**
     * Returns the info object.
     * @return info object
     */
    public Object getInfo() {return m_info;}


    /**
     * Create a node. All nodes are created trough this constructor.
     * @param node the userobject
     * @param model The model, which contains the tree
     * @param rootName Is != null, if this is a rootnode.
     * @param control The controller to control this and all children nodes.
     * @param isMapToWrapper If set to true, the node is treated as map to variable node.
     */
    public KvtVarTreeNode(Object node, KvtVariableTreeTableModel model, String rootName, KvtVariableLoadController control, boolean isMapToWrapper) {
      // The superclass gets no user object; the wrapped object lives in m_node. setNode has to run
      // last because it reads m_isMapToWrapper to decide whether children are allowed.
      super(null);
        m_rootName = rootName;
        m_model = model;
        m_controller = control;
        m_isMapToWrapper = isMapToWrapper;
        setNode(node);
    }

    /**
     * Create a node. All nodes are created trough this constructor.
     * @param node the userobject
     * @param model The model, which contains the tree
     * @param rootName Is != null, if this is a rootnode.
     * @param control The controller to control this and all children nodes.
     */
    public KvtVarTreeNode(Object node, KvtVariableTreeTableModel model, String rootName, KvtVariableLoadController control) {
      // Non-map-to variant, used for almost all children created by the loaders.
      this(node, model, rootName, control, false);
    }

    /**
     * sets a new root display name
     */
    public void setRootName(String name) {
      // Overrides the displayed text from now on; an empty string falls back to the controller or
      // node text.
      m_rootName=name;
    }

  /**
   * Hide state used by isVisible. It starts as FALSE, so the node is visible until resetHideState
   * runs. Null means no hide rule applies, and Boolean TRUE hides the node.
   */
  private Object hideNodeValue = Boolean.FALSE;

  public void resetHideState() {
    // Only variable wrappers whose state is still non-null are re-evaluated. Once the state has
    // become null it stays null, and later calls do nothing.
    if(hideNodeValue!=null && m_node instanceof KStructVarWrapper) {
      KvtTreeNodeInterface par=getParent();
      // A component of a unit-typed parent variable is never hidden through this path: its state
      // is set to null for good.
      if (par instanceof KvtVarTreeNode &&
          ((KvtVarTreeNode)par).m_node instanceof KStructVarWrapper &&
          ((KStructVarWrapper)((KvtVarTreeNode)par).m_node).getKStructVar() instanceof KStructVarUnit) {
        hideNodeValue=null;
        return;
      }
      // Otherwise the instance hide table of this variable supplies the state. When no table
      // applies, the state becomes null and the node stays visible.
      KvtHideTable table=KvtHideTable.checkInstanceVariable((KStructVarWrapper)m_node);
      if (table!=null) hideNodeValue= table.getHideValue();
      else hideNodeValue =null;
    }
  }

    /**
     * Sets the node value of this variable tree node.
     * @param node the value to be set
     */
    public void setNode(Object node) {
        m_node = node;
        KStructType t;

        // Map-to wrappers always allow children here, and getAllowsChildren later refuses when no
        // map target can be read. For other wrappers the map-to layers are removed first, so an
        // enum seen through a mapping is still a leaf, and the wrapper itself must also allow
        // children.
        if (m_node instanceof KStructVarWrapper) {
            if(m_isMapToWrapper) setAllowsChildren(true);
            else {
              t = ((KStructVarWrapper)m_node).getKStructType();
              while (t instanceof KStructTypeMapTo) {
                t = t.getKStructType();
              }
              setAllowsChildren(!(t instanceof KStructTypeEnum) &&
                ((KStructVarWrapper)m_node).getAllowsChildren());
            }
        } else {
            // Routines are leaves and structural nodes follow their own flag. Vectors are always
            // branches. Catalog objects are decided by class after a read, and network items are
            // branches only for the three listed item type codes.
            if (m_node instanceof KStructRoutine) {
                setAllowsChildren(false);
            } else if (m_node instanceof KStructNode) {
                 setAllowsChildren(((KStructNode)m_node).getAllowsChildren());
            } else if (m_node instanceof Vector) {
                setAllowsChildren(true);
            } else if (m_node instanceof KCatBaseObj) {
                setAllowsChildren((KCatBaseObj) m_node);
            } else if (m_node instanceof SvItem) {
                setAllowsChildren(    ((SvItem) m_node).getItemType() == 2
                                      || ((SvItem) m_node).getItemType() == 3
                                      || ((SvItem) m_node).getItemType() == 12);
            } else {
                setAllowsChildren(false);
            }
        }
    }

    private void setAllowsChildren(KCatBaseObj obj) {
        // The IO item is read before the class test, and any exception from the read is swallowed,
        // so the test below runs even when the read fails.
        try {
            HmiIOService.getService().readIOItem(obj);
        } catch (Exception e) {}
        // Bool, string, float, 32-bit and 64-bit integer catalog objects are leaves. Every other
        // catalog class may have children.
        if (obj instanceof KCatBoolObj ||
            obj instanceof KCatStringObj ||
            obj instanceof KCatFloatObj ||
            obj instanceof KCatSInt32Obj ||
            obj instanceof KCatSInt64Obj) {
            setAllowsChildren(false);
        } else {
            setAllowsChildren(true);
        }
    }

    /**
     * checks, whether this node has children. node which are marked as MapToNodes,
     * they are checked for mappings. Simple types cannot have children.
     * @return true, if this node has children.
     */
    public boolean getAllowsChildren() {
        // For map-to nodes the target is read from the wrapper on every call. Without a target the
        // node offers no children, whatever setNode decided.
        if(m_node instanceof KStructVarWrapper && m_isMapToWrapper) {
          KMapTarget mapTarget = ((KStructVarWrapper)m_node).readMapTarget();
          if (mapTarget == null) return false;
        }
        return super.getAllowsChildren();
    }

    /**
     * Checks, whether details can be editable for this node.
     * @return true, if details can be dispayed.
     */
    public boolean hasDetails() {
      // Details are offered only for branch nodes whose wrapper carries an "xmlmask" attribute.
      // getValueAt then shows a DetailSwitch instead of the value, and setValueAt opens the mask.
      if(!getAllowsChildren()) return false;

      if(m_node instanceof KStructVarWrapper)
        return ((KStructVarWrapper)m_node).containsAttribute("xmlmask");
      return false;
    }

    /**
     * Shows the details dialog.
     */
    public void showDetails() {
      // Each missing piece ends the call silently: no wrapper, no variable, no type, or no
      // "xmlmask" attribute on the type.
      if (!(m_node instanceof KStructVarWrapper)) return;
      KStructVar var=((KStructVarWrapper)m_node).getKStructVar();
      if (var==null) return;
      KStructType type=var.getKStructType();
      if (type==null) return;
      // The mask name is read from the variable's type, while hasDetails tests the attribute
      // through the wrapper.
      String xmlmask=(String)((KStructNode)type).getAttribute("xmlmask");
      if (xmlmask==null) return;

      String xmlmaskvar=(String)((KStructNode)type).getAttribute("xmlmaskvar");
      // With an "xmlmaskvar" attribute, the variable it names is first mapped onto this variable's
      // path so the mask works on this instance. If the wrapper or target cannot be created or the
      // mapping fails, a dialog names the mask and mask variable and the mask is not shown.
      if (xmlmaskvar!=null) {
        KStructVarWrapper mapvar= KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(xmlmaskvar);
        KTcDfl dfl=KvtSystemCommunicator.getTcDfl();
        KMapTarget maptarget = dfl.variable.createMapTargetInternal(((KStructNode)var).getPath());
        if (mapvar==null || maptarget==null  ||
            !setMapValueAlways(mapvar, maptarget)) {
          KvtMessageDialogController cnt=new KvtMessageDialogController(null,
            KvtTranslation.getTranslationText("XmlUserMask.msg.titleMaskNotFound"),
            KvtTranslation.getTranslationText("XmlUserMask.msg.mappingFailed",
              xmlmask, xmlmaskvar),
            2,
            1);
          ((KvtMainTeachView)KvFrame.getInstance()).openDialog(cnt);
          return;
        }
      }
      ((KvtMainTeachView)KvFrame.getInstance()).showTempMask(xmlmask);
    }

    private boolean setMapValueAlways(KStructVarWrapper mapvar, KMapTarget maptarget) {
      boolean result=false;
      KTcDfl dfl=KvtSystemCommunicator.getTcDfl();
      // Without write access, write access is switched on in the client only for this one mapping.
      // It is switched off again after the attempt even when setMapTarget throws an Exception,
      // which is swallowed and leaves the result false.
      if (!KvtSystem.hasWriteAccess()) {
        try {
          dfl.client.setWriteAccess(true);
          result=mapvar.setMapTarget(maptarget);
        } catch (Exception e) {
          // ignore
        }
        dfl.client.setWriteAccess(false);
      } else result=mapvar.setMapTarget(maptarget);
      return result;
    }

    /**
     * Returns the node value.
     * @return the node value
     */
    public Object getNode() {
        return m_node;
    }

    /**
     * Returns, whether this node is a mapping node or not.
     * @return whether this node is a mapping node or not.
     */
    public boolean isMapToWrapper() {
      return m_isMapToWrapper;
    }

    /**
     * Creates a node.
     *
     * @param o
     * @param model
     * @return node
     */
    public static KvtVarTreeNode createNode(Object o, KvtVariableTreeTableModel model, String rootName, KvtVariableLoadController control) {
        // Factory for a non-map-to node; same as the four-argument constructor.
        return new KvtVarTreeNode(o, model, rootName, control);
    }

    // ************************* HIDE VARIABLE ****************************//
    private KStructVarWrapper hideVariable = null;
    /**
     * Hide rule found for this node's own children during the last load. Both fields are set or
     * cleared on every load of a wrapper with children, and read by closeNode and
     * checkHideVariable.
     */
    private Object hideValue = null;

    protected void closeNode() {
        // Only when a hide rule was active at load time are the children dropped and the node
        // marked unloaded. The next expansion then reloads and re-applies the rule against current
        // values.
        if (hideVariable != null || hideValue != null) {
            removeChildren();
            setLoaded(false);
        }
    }

    protected KStructVarWrapper getHideVariable() {
        // Returns the hide variable stored by the last load; it is null before a load or when no
        // hide table applied.
        if (getChildCount() >= 0) return hideVariable;
        else return hideVariable;
    }

    protected boolean checkHideVariable(KStructVarWrapper value) {
        // True when a hide value is set and the given variable's current value is not equal to it.
        // For example, a hide value of Integer 3 against an actual value of 5 gives true. Without
        // a hide value the answer is always false.
        if (hideValue != null) return !(hideValue.equals(value.getActualValue()));
        return false;
    }

    /**
     * Loads the children, depending on the controller.
     */
    protected void loadChildren() {
        // For a global node that is the tree root and whose controller includes projects: global
        // programs come first. Then, for each project, either its globals plus programs or only
        // its programs are added, depending on extractGlobals.
        if (m_node instanceof KStructGlobal) {
            // getParent() == null limits the project expansion to the root instance; a global node
            // deeper in the tree falls through to the branches below.
            if (m_controller.includeProjectsInGlobal() && getParent() == null) {
                appendChildren(((KStructGlobal)m_node).programs, true);
                KStructProject prj;
                for (int i = 0; i < ((KStructGlobal)m_node).projects.getChildCount(); i++) {
                    prj = (KStructProject)((KStructGlobal)m_node).projects.getChild(i);
                    if (m_controller.extractGlobals()) appendChildrenAndGlobals(prj, true);
                    else appendChildren(prj.programs, true);
                }
            } else if (m_controller.extractGlobals()) {
                    appendChildrenAndGlobals((KStructProject)m_node, true);
            } else appendChildren(((KStructGlobal)m_node).programs, true);
        } else if (m_node instanceof KStructProject) {
            // A project node lists its globals and programs together when extraction is on, and
            // otherwise only its programs.
            if (m_controller.extractGlobals()) appendChildrenAndGlobals((KStructProject)m_node, true);
            else appendChildren(((KStructProject)m_node).programs, true);
        } else if (m_node instanceof KStructProgram) {
            // With extraction on and globals not also shown in programs, a program lists only its
            // non-global members, because a null appender selects that mode. Constants take
            // precedence: when appendConstants is true, variables are not listed at all.
            if (m_controller.extractGlobals() && !m_controller.extractedGlobalsInProgram()) {
                if (m_controller.appendConstants()) appendConstants(((KStructProgram)m_node).constants, null, true);
                else if (m_controller.appendVariables()) appendVariables(((KStructProgram)m_node).variables, null, true);
            } else if (m_controller.appendConstants()) appendChildren(((KStructProgram)m_node).constants, true);
            else if (m_controller.appendVariables()) appendChildren(((KStructProgram)m_node).variables, true);
        } else if (m_node instanceof KStructVarWrapper) {appendChildren((KStructVarWrapper)m_node, false);
        } else if (m_node instanceof SvItem) {appendChildren((SvItem)m_node);
        } else if (m_node instanceof KCatBaseObj) {appendChildren((KCatBaseObj)m_node);
        } else if (m_node instanceof Vector) {
             // Ready-made KvtVarTreeNode elements are added as they are. Any other element is
             // wrapped in a new non-map-to node that shares this node's model and controller.
             for (int i = 0; i < ((Vector)m_node).size(); i++) {
                Object child = ((Vector)m_node).elementAt(i);
                if (child instanceof KvtVarTreeNode) addChild((KvtVarTreeNode)child);
                else if (child instanceof SvItem)
                   addChild(new KvtVarTreeNode(child, m_model, null, m_controller));
                else addChild(new KvtVarTreeNode(child, m_model, null, m_controller));
            }
        }
    }

    private void appendChildren(SvItem wrap) {
        try {
            // Resolves this item's variable name and asks the network client for one level of the
            // tree below it.
            String varName = HmiVariableService.getService().getVarName(((SvAbstractItem)wrap).getId());
            SvItem[] item = HmiVariableService.getService().getNetworkClient().getTree(varName, 1);
            if (item != null) {
                for (int i = 0; i < item.length; i++) {
                    SvItem it = item[i];
                    Object child = null;
                    // For each sub-item, the variable service's object is preferred and the raw
                    // network item is the fallback. A sub-item for which both lookups fail or
                    // return null is left out.
                    varName = HmiVariableService.getService().getVarName(((SvAbstractItem)it).getId());
                    try {
                        child = HmiVariableService.getService().getVariable(varName);
                    } catch (Exception e) {}
                    if (child == null) try {
                        child = HmiVariableService.getService().getNetworkClient().getItem(varName);
                    } catch (Exception e) {}
                    if (child != null) addChild(new KvtVarTreeNode(child, m_model, null, m_controller));
                }
            }
        } catch (Exception e) {}
    }

    private void appendChildren(KCatBaseObj wrap) {
        try {
            // Sub-items come from the IO service and each becomes a plain node. An exception
            // part-way keeps the children added so far.
            Vector c = HmiIOService.getService().getSubItems(wrap);
            for (int i = 0; i < c.size(); i++) {
                Object child = c.elementAt(i);
                addChild(new KvtVarTreeNode(child, m_model, null, m_controller));
            }
        } catch (Exception e) {}
    }

    private void appendChildren(KStructVarWrapper wrap, boolean sort) {
        // Private members are filtered only for unit-typed wrappers, and only while the shared
        // flag is off. For other types include is true, so privacy is not checked.
        boolean include=includePrivateUnitMembers ||
              !(wrap.getKStructType() instanceof KStructTypeUnit);
        // A map-to node over a simple-typed variable gets exactly one child: a plain node for the
        // same wrapper, so its value can be read and edited under the mapping row.
        if(m_isMapToWrapper && isSimpleType(wrap)) {
          KvtVariableTreeTableModel.SortAppend appender=m_model.getSortAppender();
          appender.setSize(1);
          appender.addChild(new KvtVarTreeNode(wrap, m_model, null, m_controller, false));
          appender.addChildsToNode(this, false);
        } else {
          // With dereferencing on, a map-to whose underlying type is a unit and whose target is
          // internal is replaced by a wrapper for the target. The target's components then become
          // the children.
          if (wrap.isMapTo() &&
            skipMapToType(wrap.getKStructType()) instanceof KStructTypeUnit &&
            m_controller.dereferenceMapto()) {
            KMapTarget target=wrap.readMapTarget();
            if (target instanceof KMapTargetInternal) {
              KTcDfl d= KvtSystemCommunicator.getTcDfl();
              if (d!=null) {
                wrap=d.variable.createKStructVarWrapper(((KMapTargetInternal)target).getFullPath());
              }
            }
          }

          // A wrapper without children adds nothing, not even routines, and leaves the stored hide
          // rule from an earlier load untouched.
          int size = wrap.getChildCount();
          if (size > 0) {
            KvtHideTable hideTable=null;
            // For an array element, the hide table comes from the array's element type. When there
            // is none, or for other wrappers, it comes from the instance itself.
            if (wrap.isArrayField()) {
              KStructVarWrapper par=wrap.getParent();
              if (par!=null) {
                KStructType type=par.getKStructType();
                if (type instanceof KStructTypeArray) {
                  hideTable=KvtHideTable.checkType(((KStructTypeArray)type).getArrayElementKStructType());
                }
              }
            }

            if (hideTable==null) hideTable=KvtHideTable.checkInstanceVariable(wrap);

            if (hideTable!=null) {
              hideVariable = hideTable.getHideVariable();
              hideValue = hideTable.getHideValue();
            } else {
              hideVariable=null;
              hideValue = null;
            }
            KvtVariableTreeTableModel.SortAppend appender=m_model.getSortAppender();
            appender.setSize(size);
            for (int i = 0; i < size; i++) {
              KStructVarWrapper child = wrap.getChildAt(i);
              // For an array element, "showref" is looked up on the array variable or its type;
              // for other children, on the child's own variable.
              boolean isShowRefSet = false;
              if (child.isArrayField()) {
                if (wrap.getKStructVar() != null) isShowRefSet = ((KStructNode)wrap.getKStructVar()).containsAttribute("showref");
                if (wrap.getKStructType() != null) isShowRefSet = isShowRefSet || ((KStructNode)wrap.getKStructType()).containsAttribute("showref");
              } else {
                isShowRefSet = (child.getKStructVar() != null && ((KStructNode)child.getKStructVar()).containsAttribute("showref"));
              }
              // The hide table filters by the child's string name. A map-to child with "showref"
              // becomes a map-to node and skips the privacy and controller checks. Other children
              // need to pass both checks.
              if (hideTable==null || hideTable.displayVariable(child.toString())) {
                if (child.isMapTo() && isShowRefSet) appender.addChild(
                    new KvtVarTreeNode(child, m_model, null, m_controller, true));
                else if ((include ||
                           child.getKStructVar()==null ||
                           !((KStructNode)child.getKStructVar()).isPrivate()) &&
                          (m_controller.addNode(child.getKStructVar()))){
                  appender.addChild(new KvtVarTreeNode(wrap.getChildAt(i), m_model, null, m_controller));
                }
              }
            }
            // For a unit-typed wrapper, when the controller wants routines, the unit's routines
            // that the controller accepts, that are user nodes and that are not private are added
            // as extra children. Each carries the owning wrapper as its info object.
            if (m_controller.appendRoutines() && wrap.getKStructType() != null && wrap.getKStructType() instanceof KStructTypeUnit) {
              KStructTypeUnit unit = (KStructTypeUnit)wrap.getKStructType();
              for (int i = 0; i < unit.routines.getChildCount(); i++) {
                KStructRoutine elem = (KStructRoutine)unit.routines.getChild(i);
                if (m_controller.addNode(elem) && ((KStructNode) elem).isUserNode() && !((KStructNode) elem).isPrivate()) {
                  KvtVarTreeNode node = new KvtVarTreeNode(elem, m_model, null, m_controller);
                  node.setInfo(wrap);
                  appender.addChild(node);
                }
              }
            }
            // Sorting is turned off when this node's own variable is an array, so elements keep
            // index order. The test uses m_node's variable, not the possibly dereferenced wrapper.
            boolean isArray = (((KStructVarWrapper)m_node).getKStructVar() instanceof KStructVarArray);
            appender.addChildsToNode(this, !isArray && sort);
          }
        }
    }

    private void appendChildren(KStructNodeVector v, boolean sort) {
        if (v != null) {
            // Each member is handled by kind. Projects and programs are added if the controller
            // accepts them, other non-variable and non-constant members are dropped, and routine
            // variables are skipped. Accepted variables become wrappers, and accepted constants
            // are wrapped directly.
            int size = v.getChildCount();
            if (size > 0) {
                KvtVariableTreeTableModel.SortAppend appender=m_model.getSortAppender();
                appender.setSize(size);
                for (int i = 0; i < size; i++) {
                    KStructNode node = v.getChild(i);
                    if (!(node instanceof KStructVar) && !(node instanceof KStructConst))  {
                        if (node instanceof KStructProject) {
                            if (m_controller.addNode(node)) appender.addChild(
                              new KvtVarTreeNode(node, m_model, null, m_controller));
                        }
                        else if (node instanceof KStructProgram) {
                            if (m_controller.addNode(node)) appender.addChild(
                              new KvtVarTreeNode(node, m_model, null, m_controller));
                        }
                        continue;
                    }
                    if (node instanceof KStructVarRoutine) continue;
                    if (node instanceof KStructVar && m_controller.appendVariables() && m_controller.addNode(node)){
                        // Without the data layer no wrapper can be built, so the variable is
                        // silently left out.
                        KTcDfl d = KvtSystemCommunicator.getTcDfl();
                        if (d != null) appender.addChild(
                          new KvtVarTreeNode(d.variable.createKStructVarWrapper((KStructVar)node), m_model, null, m_controller));
                    }
                    else if (node instanceof KStructConst && m_controller.appendConstants() && m_controller.addNode(node)) appender.addChild(
                      new KvtVarTreeNode(node, m_model, null, m_controller));
                }
                appender.addChildsToNode(this, sort);
            }
        }
    }

    private void appendChildrenAndGlobals(KStructProject project, boolean sort) {
        // Global variables and constants of the project, and then its programs, all go into one
        // shared appender so they are sorted together. Passing a non-null appender limits the
        // members to those flagged global.
        KvtVariableTreeTableModel.SortAppend appender=m_model.getSortAppender();
        appender.setSize(200);
        if (m_controller.appendVariables()) appendVariables(project.variables, appender, sort);
        if (m_controller.appendConstants()) appendConstants(project.constants, appender, sort);
        int size = project.programs.getChildCount();
        for (int i = 0; i < size; i++) {
            KStructNode node = project.programs.getChild(i);
            if (!(node instanceof KStructProgram)) continue;
            if (m_controller.addNode(node)) appender.addChild(
              new KvtVarTreeNode(node, m_model, null, m_controller));
        }
        appender.addChildsToNode(this, sort);
    }

    private void appendVariables(KStructNodeVector v, KvtVariableTreeTableModel.SortAppend appender, boolean sort) {
        // The appender argument doubles as a mode switch. Non-null means adding only global
        // members to the caller's appender, which the caller flushes. Null means adding only
        // non-global members to a fresh appender that is flushed here.
        boolean addOnlyGlobals = appender != null;
        KStructVar node;
        int size = v.getChildCount();
        if (size > 0) {
          if (!addOnlyGlobals) {
            appender=m_model.getSortAppender();
            appender.setSize(size);
          }

          for (int i = 0; i < size; i++) {
            node = (KStructVar)v.getChild(i);
            // Routine variables are never listed among variables.
            if (node instanceof KStructVarRoutine) continue;
            if ((addOnlyGlobals && ((KStructNode)node).isGlobal()) || (!addOnlyGlobals && !((KStructNode)node).isGlobal())) {
              if (m_controller.addNode(node)) {
                KTcDfl d = KvtSystemCommunicator.getTcDfl();
                if (d != null) appender.addChild(
                  new KvtVarTreeNode(d.variable.createKStructVarWrapper(node), m_model, null, m_controller));
              }
            }
          }
          if (!addOnlyGlobals) appender.addChildsToNode(this, sort);
        }

    }

    private void appendConstants(KStructNodeVector v, KvtVariableTreeTableModel.SortAppend appender, boolean sort) {
        // Same mode switch as appendVariables. Constants have no routine filter, and each accepted
        // constant is wrapped directly, without a data-layer wrapper.
        boolean addOnlyGlobals = appender != null;
        KStructConst node;
        int size = v.getChildCount();
        if (size > 0) {
          if (!addOnlyGlobals) {
            appender=m_model.getSortAppender();
            appender.setSize(size);
          }
          for (int i = 0; i < size; i++) {
            node = (KStructConst)v.getChild(i);
            if ((addOnlyGlobals && ((KStructNode)node).isGlobal()) || (!addOnlyGlobals && !((KStructNode)node).isGlobal())) {
              if (m_controller.addNode(node)) appender.addChild(new KvtVarTreeNode(node, m_model, null, m_controller));
            }
          }
          if (!addOnlyGlobals) appender.addChildsToNode(this, sort);
        }

    }

    /**
     * gets the variable wrapper, if node contains a variable of type 'KStructVarWrapper'
     * @return KStructVarWrapper
     */
    public KStructVarWrapper getTTVariable() {
        // Returns the wrapped variable wrapper, or null for any other kind of node. isEditable
        // uses this and the next two getters to decide whether the node has an editable value.
        if (m_node instanceof KStructVarWrapper) return (KStructVarWrapper)m_node;
        return null;
    }

    /**
     * gets the variable, if node contains a KVariable
     * @return KVariable
     */
    public KVariable getSVVariable() {
        if (m_node instanceof KVariable) return (KVariable)m_node;
        return null;
    }

    public KCatBaseObj getCatVariable() {
        if (m_node instanceof KCatBaseObj) return (KCatBaseObj)(m_node);
        return null;
    }

    /**
     * Gets the sort string for the tree node used in sorting
     * @return the string used for sorting.
     */
    public String getSortString() {
        // The controller's key is preferred, and the lower-cased node text is the fallback. The
        // key is cached, so a later setNode keeps the old key.
        if (m_sortString == null) {
            m_sortString = (m_controller != null? m_controller.getSortString(m_node) : null);
            if (m_sortString == null) m_sortString = m_node.toString().toLowerCase();
        }
        return m_sortString;
    }

    /**
     * Override this method to display a proper text, which is not returned by toString() of the node userobject
     */
    public String toString() {
        // A root name wins. Next comes the controller, which gets the node itself for map-to nodes
        // and the wrapped object otherwise. Without a controller: a structural key, a KVariable's
        // short text, or toString; a null object gives an empty string.
        if (m_rootName != null && m_rootName.length() > 0) return m_rootName;
        if (m_controller != null) {
            if (m_isMapToWrapper) return m_controller.getDisplayText(this);
            else return m_controller.getDisplayText(m_node);
        } else if (m_node instanceof KStructNode) return ((KStructNode)m_node).getKey();
        else if (m_node instanceof KVariable) return ((KVariable)m_node).getKurzText();
        else if (m_node != null) return m_node.toString();
        return "";
    }

    /**
     * Returns the value of column 1 (the value, or the mapping target of a map to node) or the text of this node otherwise.
     */
    public Object getValueAt(int column) {
        if (column == 1) {
          // For a map-to wrapper, column 1 shows the target, not the value. An external target
          // shows its name. An internal target without a component path shows its getTcFullPath,
          // and no target shows an empty string.
          if(m_isMapToWrapper) {
            Object var=getNode();
            if (var instanceof KStructVarWrapper) {
              KMapTarget mapTarget = ((KStructVarWrapper)var).readMapTarget();
              if (mapTarget instanceof KMapTargetExternal) {
                return ((KMapTargetExternal)mapTarget).getName();
              } else if (mapTarget instanceof KMapTargetInternal) {
                Object[] path = ((KMapTargetInternal)mapTarget).getVariableComponentPath();
                if (path == null || path.length <= 0) {
                  String fullPath = ((KMapTargetInternal)mapTarget).getTcFullPath();
                  return (fullPath != null? fullPath : "");
                } else if (path.length == 1 || (path.length == 2 && (path[0] instanceof KStructVarUnit || path[0] instanceof KStructVarStruct))) {
                  DataModel model = (DataModel)getDataModelAt(1);
                  if (model != null) {
                    Object obj;
                    for (int i = 0; i < model.getSize(); i++) {
                      obj = model.getElementAt(i);
                      if (obj instanceof IconElement) obj = ((IconElement)obj).getValue();
                      // A SubComponent matches a two-element path by both parts; any other entry
                      // is compared with the first path element.
                      if (obj instanceof SubComponent && path.length == 2) {
                        if (((SubComponent)obj).equals(path[0], path[1])) return model.getElementAt(i);
                      } else if (obj.equals(path[0])) return model.getElementAt(i);
                    }
                  }
                  return path[0];
                } else {
                  // Longer paths are turned into a path string by the data layer; without it the
                  // cell is empty.
                  KTcDfl d = KvtSystemCommunicator.getTcDfl();
                  if (d != null) return d.structure.convertPath(path);
                  return "";
                }
              }
              return "";
            }
          }
          // Map-to nodes without a wrapper and all other nodes reach here. Nodes with details show
          // the button object, and the rest show getActualValue.
          if (hasDetails()) return new DetailSwitch(this);
          return getActualValue();
        } else return toString();
    }

    /**
     * Cell value for nodes with details: it renders as a fixed placeholder text, and its action
     * opens the node's details mask.
     */
    private static class DetailSwitch implements ActionListener {
      KvtVarTreeNode detailnode;
      public DetailSwitch(KvtVarTreeNode node) {
        super();
        detailnode=node;
      }

      public String toString() {
        return "[ . . . ]";
      }
      public void actionPerformed(ActionEvent e) {
        detailnode.showDetails();
      }
    }

    /**
     * Sets the value of column 1. For map to nodes the mapping is changed.
     */
    public void setValueAt(int column, Object value) {
        if (column == 1) {
            // On a node with details, any non-null value only opens the mask; nothing is written.
            if (hasDetails() && value!=null) {
              showDetails();
              return;
            }
            if (value instanceof IconElement) value = ((IconElement)value).getValue();
            // For map-to nodes, a null value or a missing data layer changes nothing, and only the
            // value-changed event below fires.
            if (m_isMapToWrapper) {
                KTcDfl d = KvtSystemCommunicator.getTcDfl();
                if (d != null && value != null) {
                    Object currVal = getValueAt(column);
                    if (currVal instanceof IconElement) currVal = ((IconElement)currVal).getValue();
                    // If the chosen target equals the current one, as returned by getValueAt, only
                    // a value-changed event fires and the mapping is not rewritten.
                    if (currVal != null && currVal.equals(value)) {
                        if (m_model != null) ((KvtDefaultTreeModel)m_model).fireNodeValueChanged(this);
                        return;
                    }
                    String path = "";
                    // An array variable first needs an index. MapArrayIndexInput opens a numeric
                    // keyboard and later calls setValueAt again with the element wrapper. The
                    // value-changed event below fires right away.
                    if (value instanceof KStructVarArray) {
                        new MapArrayIndexInput((KStructVarArray)value, this);
                    } else {
                        if (value instanceof KStructVar) path = ((KStructVar)value).getPath();
                        else if (value instanceof SubComponent) path = ((SubComponent)value).getPath();
                        else if (value instanceof String) path = (String)value;
                        else if (value instanceof KStructVarWrapper) {
                            // An array-element wrapper's path is built from the root variable's
                            // key followed by the wrapper's own key. Other wrappers use their key
                            // alone.
                            KStructVar rt = ((KStructVarWrapper)value).getRootVariable();
                            if (((KStructVarWrapper)value).isArrayField() && rt != null)
                                path = ((KStructNode)rt).getKey() + ((KStructVarWrapper)value).getKey();
                            else path = ((KStructVarWrapper)value).getKey();
                        }
                        changeMapping(path);
                    }
                }
            } else setActualValue(value);
            if (m_model != null) ((KvtDefaultTreeModel)m_model).fireNodeValueChanged(this);
        }
    }

    protected void changeMapping(String targetpath) {
        KTcDfl d = KvtSystemCommunicator.getTcDfl();
        // Selecting the placeholder label entry is ignored.
        if (KvtTranslation.getTranslationText(PARAMETERMASK_VAR_LABEL).equals(targetpath)) {return;}
        KMapTarget mapTarget = null;
        KStructVarWrapper w = d.variable.createKStructVarWrapper(targetpath);
        Object targetValue;
        // A path that resolves to a variable becomes an internal target; any other text becomes an
        // external target with that name.
        if (w != null) targetValue = d.variable.createMapTargetInternal(targetpath);
        else targetValue = d.variable.createMapTargetExternal(targetpath);
        m_controller.setNodeValue(m_node, targetValue);
        // The node-changed event is fired rather than value-changed, because getAllowsChildren and
        // the children of a map-to node depend on its target.
        if (m_model != null) ((KvtDefaultTreeModel)m_model).fireNodeChanged(this);
    }

    private boolean isValueEditableEditable() {
      KStructVarWrapper wrapper=getTTVariable();
      if (wrapper!=null) {
        // A wrapper is editable unless it is read-only, or it is an exported map-to with
        // "showref", or it is a constant while the user level is below 16. Nodes without a wrapper
        // pass this check.
        return !wrapper.isReadOnly() &&
               !(wrapper.isMapTo() && wrapper.containsAttribute("showref") && wrapper.isExportVariable()) &&
               !(wrapper.isConstant() && KvtSystem.getUserLevel()<16);
      } else return true;
    }

    /**
     * Is the cell (0 == name, 1 == value) editable?
     * @param column
     * @return true, if the cell is editable.
     */
    public boolean isEditable(int column) {
        // Only column 1, and only nodes that wrap a variable wrapper, a KVariable or a catalog
        // object, are editable. They also need write access plus the wrapper rules. A node with
        // details stays editable without write access, so its button can still be used.
        return ((column == 1) && (getTTVariable() != null || getSVVariable() != null|| getCatVariable() != null)
                                && ((KvtSystem.hasWriteAccess() && isValueEditableEditable()) || hasDetails()));
    }

    /**
     * Sets the actual value of the variable/const wrapped in this node.
     * @param value The new actual value.
     */
    public void setActualValue(Object value) {
      // An enum choice is replaced by its init value. An array of values is written element by
      // element in order, each through setNodeValue for this same node.
      if (value instanceof KEnumWrapper) value=((KEnumWrapper)value).getInitValue();
      if (value instanceof Object[]) {
          for (int i = 0; i < ((Object[])value).length; i++) setActualValue( ((Object[])value)[i] );
      } else m_controller.setNodeValue(m_node, value);
    }

    /** returns the value, which should be displayed in the valueat (1) column.
     *  If this node is of type KStructVarWrapper, KVariable or KStructConst the real value is returned.
     *  In case the value is of type KEnumWrapper every other identical enumerated value must return the first enumerated occurence.
     *  (The first enumerated occurence is contained in the datamodel.)
     * @return the value in the valueat column.
     */
    public Object getActualValue() {
        Object act = null;
        // Variable wrappers give their current value and enum constants their init value. Those
        // values, and KVariable values, continue to the data-model and display-mode steps. Other
        // constants and catalog objects return right away, with catalog numbers boxed.
        if (m_node instanceof KStructVarWrapper)
            act = ((KStructVarWrapper)m_node).getActualValue();
        else if (m_node instanceof KStructConstEnum)
            act = ((KStructConst)m_node).getInitValue();
        else
        if (m_node instanceof KStructConst) return ((KStructConst)m_node).getInitValue();
        else if (m_node instanceof KVariable) act = ((KVariable)m_node).getValue();
        else if (m_node instanceof KCatFloatObj) return new Double(((KCatFloatObj)m_node).getValue());
        else if (m_node instanceof KCatSInt32Obj) return new Integer(((KCatSInt32Obj)m_node).getValue());
        else if (m_node instanceof KCatSInt64Obj) return new Long(((KCatSInt64Obj)m_node).getValue());
        else if (m_node instanceof KCatStringObj) return ((KCatStringObj)m_node).getValue();

        // search for the value in the data model
        if (act instanceof Integer || act instanceof Long) {
            // An Integer or Long with a selection model is shown as its list entry. The cached
            // selection is reused when its number matches; otherwise it is looked up again. A
            // match flagged invalid, or no match, yields null, so the cell stays blank.
            DataModel model = (DataModel)getDataModelAt(1);
            if (model != null) {
                if (dataModelSelection != null && dataModelSelection.equalsNumber((Number)act)) return dataModelSelection;
                dataModelSelection = model.getNodeForValue(act);
                if (dataModelSelection != null && !dataModelSelection.m_invalid)  return dataModelSelection;
                return null;
            }
        }

        // The display mode starts at 0, which matches neither branch, so values pass unchanged
        // until setDisplayMode is called. Hex mode uses intValue, so a Long such as 4294967297
        // becomes DWord 1.
        if (displayMode == MODE_DEZ && act instanceof DWord) {
            return new Integer(((DWord)act).intValue());
        } else if (displayMode == MODE_HEX && (act instanceof Integer || act instanceof Long) ) {
            return new DWord(((Number)act).intValue());
        } else return act;
    }

    /**
     * Checks, whether a node is editable.
     * @return true, if the node is editable
     */
    public boolean isEditable() {
        // Without a controller no node is editable.
        return (m_controller != null && m_controller.isNodeEditable(m_node));
    }

    /**
     * releases the model on closing (resets the flag isModelChecked)
     */
    public void close() {
      // Drops the cached list and selection so the next getDataModelAt rebuilds them. A node that
      // used the shared coordinate model is also unregistered from it.
      datamodel=null;
      dataModelSelection=null;
      isModelChecked=false;
      if (isReferenceType) ReferenceModel.removeReferenceNode(this);
    }

    /** Resets the buffered data model of this node and removes its children, so that they are loaded again.
    *   This method should be called, when the underlying scope of this node's data model changes
    *   (e.g. an import of a project directly influences this node's data model).
    */
    protected void resetDataModel() {
      // Runs under the data layer's lock so it does not interleave with getDataModelAt. Without
      // the data layer nothing is reset.
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d != null) {
        synchronized (d.getLockObject()) {
          isModelChecked = false;
          datamodel = null;
          removeChildren();
          setLoaded(false); 
        }
      }
    }

    public static DataModel getScopelessVariableList(KStructNode scope, DataModel list, KStructType varType, boolean isReference) {
      // Collects candidates from every loaded project in getLoadedProjectList order. For each
      // project, its own variables come first, then the public variables of each of its programs.
      // Each batch is flushed through copyAndClear with its scope icon.
      if (list == null) list = new DataModel();
      KStructNode projectScope;
      // Walks up from the given scope to the enclosing project, or to null when there is none.
      // Entries are qualified relative to originScope, the scope as passed in.
      for (projectScope = scope; !(projectScope instanceof KStructProject) && projectScope != null; projectScope = projectScope.getParent());
      KStructNode originScope = scope;
      HashVector variables = new HashVector();
      HashVector result = new HashVector();
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      scope = projectScope;
      if (d != null) {
        KStructType formalParameter = KvtStatementAdministrator.skipAlias(varType);
        String vartype = null;
        if (formalParameter != null) vartype = ((KStructNode)formalParameter).getKey();
        KStructProject prj;
        Enumeration en = getLoadedProjectList();
        while (en.hasMoreElements()) {

            // first project variables
          prj = (KStructProject)en.nextElement();
          KStructVar elem;
          KStructVarWrapper w;
          int i, x;
          for (i = 0; i < prj.variables.getChildCount(); i++) {
            elem = (KStructVar)prj.variables.getChild(i);
            w = d.variable.createKStructVarWrapper(elem);
            String key=((KStructNode)elem).getKey();
            // The duplicate check sees only the current batch, because copyAndClear empties it.
            // Across batches, the result HashVector drops any later entry whose short text equals
            // an earlier one.
            if (variables.containsElement(key)) continue;
            if (checkType(w, varType, isReference)) {
              KvtHideTable table=KvtHideTable.checkInstanceVariable(w);
              // A variable is hidden from the list only when its hide value is Boolean TRUE. Other
              // hide values keep it.
              if (table==null || !(table.getHideValue() instanceof Boolean) || !((Boolean)table.getHideValue()).booleanValue())
                variables.addElement(elem);
            }
            else if ((vartype != null && (elem.getKStructType() instanceof KStructTypeUnit)) ||  (elem.getKStructType() instanceof KStructTypeStruct)) {
              KStructVar nd = getSubNode(elem.getKStructType(), vartype);
              if (nd != null) variables.addElement(new SubComponent(elem, nd));
            }
          }
          // add project variables

          copyAndClear(originScope, variables, result, prj);

          // add the public variables of all programs of this project
          KStructProgram prog;
          for (i = 0; i < prj.programs.getChildCount(); i++) {
            prog = (KStructProgram)prj.programs.getChild(i);
            for (x = 0; x < prog.variables.getChildCount(); x++) {
              elem = (KStructVar)prog.variables.getChild(x);
              // Only public program variables are candidates; their hide tables are not consulted.
              if (!((KStructNode)elem).isPublic()) continue;
              w = d.variable.createKStructVarWrapper(elem);
              String key=((KStructNode)elem).getKey();
              if (variables.containsElement(key)) continue;
              if (checkType(w, varType, isReference)) variables.addElement(elem);
              else if ((vartype != null && (elem.getKStructType() instanceof KStructTypeUnit)) ||  (elem.getKStructType() instanceof KStructTypeStruct)) {
                KStructVar nd = getSubNode(elem.getKStructType(), vartype);
                if (nd != null) variables.addElement(new SubComponent(elem, nd));
              }
            }
            copyAndClear(originScope, variables, result, prog);
          }
        }
      }

      copyAndClear(originScope, variables, result, scope);
      if (result.size() > 0) {
        for(int i = 0; i < result.size(); i++)
          ((DataModel)list).addData(result.elementAt(i));
      }
      return list;
    }

    private static KStructVar getSubNode(KStructType varType, String type) {
      // The "exportcomponent" attribute is a ";"-separated list. Text up to a ":" at a position
      // above 0 is dropped. For example, "a:pos;speed" yields the candidates "pos" and then
      // "speed".
      String componentList = (String)((KStructNode)varType).getAttribute("exportcomponent");
      if (componentList == null) return null;
      StringTokenizer tok = new StringTokenizer(componentList, ";");
      String var;
      while (tok.hasMoreElements()) {
        var = (String)tok.nextElement();
        int p = var.indexOf(":");
        if (p > 0) var = var.substring(p + 1);
        KStructNode node;
        KStructNodeVector children = null;
        if (varType instanceof KStructTypeStruct) children = ((KStructTypeStruct)varType).components;
        else if (varType instanceof KStructTypeUnit) children = ((KStructTypeUnit)varType).components;
        // The first listed name whose component has a type named as requested, directly or through
        // base units, is returned. Types other than struct and unit have no components to search.
        if (children != null) {
          for (int i = 0; i < children.getChildCount(); i++) {
            node = (KStructNode)children.getChild(i);
            if (node.getKey().equals(var) &&  checkType(((KStructVar)node).getKStructType(), type))
              return (KStructVar)node;
          }
        }
      }
      return null;
    }

    private static boolean checkType(KStructType actType, String typ) {
      // Matches by type key, recursing through base units. A unit derived from a unit keyed "T"
      // matches "T", and a null type or name never matches.
      if (actType == null || typ == null) return false;
      if (typ.equals(((KStructNode)actType).getKey())) return true;
      if (actType instanceof KStructTypeUnit) return checkType(((KStructTypeUnit)actType).getBaseUnit(), typ);
      return false;
    }

    private static Enumeration getLoadedProjectList() {
      // Only projects whose state equals 4 are listed. Ordinary projects come in administrator
      // order, followed by the global project and then the system project. If several projects are
      // flagged global or system, the last one of each wins.
      Vector projects = new Vector();
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (d != null) {
        synchronized (d.getLockObject()) {
          KvtProject[] prjList = KvtProjectAdministrator.getAllProjects();
          KStructProject global = null, system = null;
          for (int i = 0; i < prjList.length; i++) {
            if (prjList[i].getProjectState() == 4) {
              if (prjList[i].isGlobalProject()) global = prjList[i].getStructProject();
              else if (prjList[i].isSystemProject()) system = prjList[i].getStructProject();
              else projects.addElement(prjList[i].getStructProject());
            }
          }
          if (global != null) projects.addElement(global);
          if (system != null) projects.addElement(system);
        }
      }
      return projects.elements();
    }

    public static DataModel getVariableList(KStructNode scope, DataModel list, KStructType varType, boolean isReference, KStructType[] allowedTypes) {
      if (list == null) list = new DataModel();
      KStructType formalParameter = KvtStatementAdministrator.skipAlias(varType);
      String vartype = null;
      if (formalParameter != null) vartype = ((KStructNode)formalParameter).getKey();
      HashVector variables = new HashVector();
      HashVector result = new HashVector();
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      KStructVarWrapper w;
      KStructVar elem, nd;
      // Walks outward from the given scope. Each program level, and then each project level, is
      // collected and flushed with its scope icon, so inner entries come first. Outer entries with
      // the same short text as an inner one are dropped by the result HashVector.
      while (d != null && scope != null) {
        if (scope instanceof KStructProgram) {
          for (int i = 0; i < ((KStructProgram)scope).variables.getChildCount(); i++) {
            elem = (KStructVar)((KStructProgram)scope).variables.getChild(i);
            w = d.variable.createKStructVarWrapper(elem);
            String key=((KStructNode)elem).getKey();
            if (variables.containsElement(key)) continue;
            // Unlike the scopeless list, allowedTypes filters candidates before any type matching,
            // and no hide table is consulted.
            if (!hasAllowedType(w, allowedTypes)) continue;
            if (checkType(w, varType, isReference)) {
              variables.addElement(elem);
            } else if ((vartype != null && (elem.getKStructType() instanceof KStructTypeUnit)) ||  (elem.getKStructType() instanceof KStructTypeStruct)) {
              nd = getSubNode(elem.getKStructType(), vartype);
              if (nd != null) variables.addElement(new SubComponent(elem, nd));
            }
          }
          copyAndClear(null, variables, result, scope);
          // After a program, the scope moves to its parent so the project check below handles it
          // in the same pass. The getParent at the end of the pass then steps beyond the project.
          // For example, with program P in project J in global G: pass 1 collects P and J and
          // moves to G; pass 2 flushes nothing and moves to G's parent.
          scope = scope.getParent();          
        }
        if (scope instanceof KStructProject) {
          for (int i = 0; i < ((KStructProject)scope).variables.getChildCount(); i++) {
            elem = (KStructVar)((KStructProject)scope).variables.getChild(i);
            w = d.variable.createKStructVarWrapper(elem);
            String key=((KStructNode)elem).getKey();
            if (variables.containsElement(key)) continue;
            if (!hasAllowedType(w, allowedTypes)) continue;
            if (checkType(w, varType, isReference)) {
              variables.addElement(elem);
            } else if ((vartype != null && (elem.getKStructType() instanceof KStructTypeUnit)) ||  (elem.getKStructType() instanceof KStructTypeStruct)) {
              nd = getSubNode(elem.getKStructType(), vartype);
              if (nd != null) variables.addElement(new SubComponent(elem, nd));
            }
          }
        }
        copyAndClear(null, variables, result, scope);
        scope = scope.getParent();
      }
      
      copyAndClear(null, variables, result, scope);
      if (result.size() > 0) {
        for(int i = 0; i < result.size(); i++)
          ((DataModel)list).addData(result.elementAt(i));
      }
      return list;
    }

    private static boolean hasAllowedType(KStructVarWrapper v, KStructType[] allowedTypes) {
      // Types are compared by identity. A null array allows every type, while an empty array
      // allows none.
      if (allowedTypes != null) {
        for (int j = 0; j < allowedTypes.length; j++)
          if (v.getKStructType() == allowedTypes[j]) return true;
        return false;
      } else return true;
    }

    /**
     * Ordered list with a Hashtable that blocks duplicates by toString text. addElement silently
     * ignores an object whose text is already present, and containsElement looks up a plain key
     * string.
     */
    private static class HashVector {
      private Hashtable ht = new Hashtable();
      private Vector vt = new Vector();

      public HashVector() {}

      public int size() {return vt.size();}
      public Object elementAt(int index){return vt.elementAt(index);}
      private boolean containsElement(String key){return ht.containsKey(key);}
      public void addElement(Object obj){
        String key = obj.toString();
        if (!ht.containsKey(key)) {
          ht.put(key, obj);
          vt.addElement(obj);
        }
      }
      public void removeAllElements(){
        vt.removeAllElements();
        ht.clear();
      }

      public void sort() {
        // In-place Shell sort with gaps r/2, r/4 and so on down to 1, comparing lower-cased
        // toString texts, so the order ignores case and is not stable. With r = 5 the gaps are 2
        // and then 1. The Hashtable needs no update because the texts are unchanged.
        String first, second;
        int r = vt.size();
        Object[] elems = new Object[r];
        Object temp;

        vt.copyInto(elems);
      for (int gap = r/2; gap > 0; gap /= 2)
        for ( int counter = gap; counter < r; ++counter ) {
          int pointer = counter - gap;
          while ( pointer >= 0 ) {
            first = elems[ pointer ].toString().toLowerCase();
            second = elems[ gap+pointer ].toString().toLowerCase();
            if ( first.compareTo( second ) > 0 ) {
                temp = elems[ pointer ];
                elems[ pointer ] = elems[ gap + pointer ];
                elems[ gap + pointer ] = temp;
                pointer -= gap;
            } else pointer = -1;
          }
        }
      vt.removeAllElements();
      for (int i = 0; i < elems.length; i++) vt.addElement(elems[i]);
      }
    }

    private static void copyAndClear(KStructNode originScope, HashVector source, HashVector target, KStructNode scope) {
      // Sorts the batch, wraps each element with the icon and prefix of the scope's kind and the
      // origin scope, appends it to the target, then empties the source. For a scope of any other
      // kind the elements are copied unwrapped. The kind checks run from system down to program,
      // and the first match wins.
      if (source.size() > 0) {
        source.sort();
        if (source != null) {
          Image icon = null;
          String text = "   ";
          if (scope instanceof KStructSystem) {
            icon = SYSTEM_ICON; text = "S|";
          } else if (scope instanceof KStructGlobal) {
            icon = GLOBAL_ICON; text = "G|";
          } else if (scope instanceof KStructProject) {
            icon = PROJECT_ICON; text = "P|";
          } else if (scope instanceof KStructProgram) {
            icon = LOCAL_ICON; text = "L|";
          }
          int l = source.size();
          for (int i = 0; i < l; i++) {
            if (icon != null) {
              IconElement e = new IconElement(originScope, icon, source.elementAt(i), null, text);
              target.addElement(e);
            } else target.addElement(source.elementAt(i));
          }
          source.removeAllElements();
        }
      }
    }

    private static Vector sort(Vector elements) {
      // Same case-insensitive Shell sort as HashVector.sort, applied in place to a Vector. Null is
      // returned unchanged.
      String first, second;
      if (elements != null) {
        Object[] elems = new Object[elements.size()];
        elements.copyInto(elems);
        Object temp;
        int r = elements.size();
      for (int gap = r/2; gap > 0; gap /= 2) {
        for ( int counter = gap; counter < r; ++counter ) {
          //the comparison
          int pointer = counter - gap;
          while ( pointer >= 0 ) {
            first = elems[ pointer ].toString().toLowerCase();
            second = elems[ gap+pointer ].toString().toLowerCase();
            if ( first.compareTo( second ) > 0 ) {
                temp = elems[ pointer ];
                elems[ pointer ] = elems[ gap + pointer ];
                elems[ gap + pointer ] = temp;
                pointer -= gap;
            } else pointer = -1;
          }
        }
      }
      elements.removeAllElements();
      for (int i = 0; i < elems.length; i++) elements.addElement(elems[i]);
      }
      return elements;
    }

    /**
     * Pairs a variable with one component of its type. The text is "var.comp" built from keys,
     * while getPath uses the variable's full path. The two-argument equals compares both parts;
     * equals(Object) stays inherited.
     */
    public static class SubComponent {
      private KStructVar par;
      private KStructVar sub;

      public SubComponent(KStructVar parent, KStructVar component) {
        this.par = parent;
        this.sub = component;
      }
      public String toString() {return ((KStructNode)par).getKey() + "." + ((KStructNode)sub).getKey();}
      public String getPath() {return ((KStructNode)par).getPath() + "." + ((KStructNode)sub).getKey();}
      public boolean equals(Object parent, Object component) {return par.equals(parent) && sub.equals(component);}
    }

    /**
     * checks two datatypes, which could have a relation either
     * * automatically
     * * manually
     * in both cases this method should be used to check
     *
     * @param actualValue
     * @param type
     * @param isReference
     * @return true, if the actual value fits the type
     */
    protected static boolean checkType(Object actualValue, KStructType type, boolean isReference) {
      // The formal type is compared after alias skipping. An untyped wrapper is replaced by its
      // cached or freshly read value, so the Java class of that value is matched instead.
      KStructType formalParameter = KvtStatementAdministrator.skipAlias(type);
      // variables without a type are checked by their value
      if (actualValue instanceof KStructVarWrapper &&
          ((KStructVarWrapper)actualValue).getKStructType() == null) {
        Object val = ((KStructVarWrapper)actualValue).getActualValue();
        if (val == null) val = ((KStructVarWrapper)actualValue).readActualValue(null);
        if (val != null) {
          actualValue = val;
        }
      }
      if (formalParameter == null) return false;
      // A formal type keyed "ANY", in any letter case, accepts everything; a formal type that is
      // null after alias skipping accepts nothing.
      if ((((KStructNode)formalParameter).getKey()).equalsIgnoreCase("ANY")) return true;
      if (formalParameter instanceof KStructTypeBool && actualValue instanceof Boolean) return true;
      // Passed by reference, the width must match exactly. Passed by value, narrower values widen:
      // for DINT, only Integer passes by reference, while Integer, Short and Byte pass by value.
      if (isReference) {if (checkIntType(formalParameter, actualValue)) return true;
      } else {
        if (formalParameter instanceof KStructTypeSInt && actualValue instanceof Byte) return true;
        if (formalParameter instanceof KStructTypeInt && (actualValue instanceof Short || actualValue instanceof Byte)) return true;
        if (formalParameter instanceof KStructTypeDWord && (actualValue instanceof DWord || actualValue instanceof DWord)) return true;
        if (formalParameter instanceof KStructTypeDInt && (actualValue instanceof Integer || actualValue instanceof Short || actualValue instanceof Byte)) return true;
        if (formalParameter instanceof KStructTypeLInt && (actualValue instanceof Long || actualValue instanceof Integer || actualValue instanceof Short || actualValue instanceof Byte)) return true;
      }
      if (formalParameter instanceof KStructTypeReal && actualValue instanceof Float) return true;
      if (formalParameter instanceof KStructTypeString && actualValue instanceof String) return true;
      // Check if actual value is enumeration-element 
      if (formalParameter instanceof KStructTypeEnum && actualValue instanceof KStructConstEnum) {
        KStructConst c = (KStructConst)actualValue;
        if (
          ((KStructNode)c).getParent() instanceof KStructType) {
           KStructType t = KvtStatementAdministrator.skipAlias((KStructType)((KStructNode)c).getParent());
           return formalParameter.equals(t);
        }
      }
      // Subrange formals accept Integer and Byte values. Short values are accepted only by value.
      if (formalParameter instanceof KStructTypeSubrange &&
         (actualValue instanceof Integer || (!isReference && actualValue instanceof Short) || actualValue instanceof Byte)) return true;
      KStructType t = null;
      // From here the actual type is used: a wrapper's type, a type itself, a constant's type, or
      // a routine's return type.
      if (actualValue instanceof KStructVarWrapper) {
        t = ((KStructVarWrapper)actualValue).getKStructType();
      } else if (actualValue instanceof KStructType) t = (KStructType)actualValue;
      else if (actualValue instanceof KStructConst) t = ((KStructConst)actualValue).getKStructType();
      else if (actualValue instanceof KStructRoutine) {
        t = ((KStructRoutine)actualValue).getReturnType();
      } else if (actualValue instanceof KStructTypeRoutine) {
        t = ((KStructTypeRoutine)actualValue).getReturnType();
      }
      t = KvtStatementAdministrator.skipAlias(t);
      // An array type is reduced to its element type, so an array variable matches a formal of its
      // element type.
      if (t instanceof KStructTypeArray) t = KvtStatementAdministrator.skipAlias(((KStructTypeArray)t).getArrayElementKStructType());

      if (t == null) return false;
      if (formalParameter instanceof KStructTypeBool && t instanceof KStructTypeBool) return true;
      if (isReference) {
        if (checkIntType(formalParameter, t)) return true;
      } else {
        if (formalParameter instanceof KStructTypeDInt && t instanceof KStructTypeDInt) return true;
        if (formalParameter instanceof KStructTypeLInt && t instanceof KStructTypeLInt) return true;
      }
      if (formalParameter instanceof KStructTypeReal && t instanceof KStructTypeReal) return true;
      if (formalParameter instanceof KStructTypeString && t instanceof KStructTypeString) return true;
      // Enum and subrange matches compare the actual type with the formal type as passed, before
      // alias skipping.
      if (formalParameter instanceof KStructTypeEnum && t instanceof KStructTypeEnum && type.equals(t)) return true;
      if ((formalParameter instanceof KStructTypeSubrange && t instanceof KStructTypeSubrange) && type.equals(t)) return true;
      if (formalParameter.equals(t)) return true;
      // An actual unit fits a formal unit found among its base units. If unit C derives from B,
      // which derives from A, a formal A matches after B and A are checked.
      if (formalParameter instanceof KStructTypeUnit && t instanceof KStructTypeUnit) {
        for (KStructTypeUnit unit = ((KStructTypeUnit)t).getBaseUnit(); unit != null; unit = unit.getBaseUnit())
          if (unit.equals(formalParameter)) return true;
      }
      return false;
    }

    /**
     * check consistency for integer types
     * @param formalType type container from inside 'formal call'
     * @param value concrete parameter, smallest type in range when constant, type else
     * @return true for acceptance call
     */
    protected static boolean checkIntType(KStructType formalType, Object value) {
      // Each integer width accepts only its own boxed class: SINT Byte, INT Short, DINT Integer,
      // LINT Long.
      if (formalType instanceof KStructTypeSInt) return value instanceof Byte;
      else if (formalType instanceof KStructTypeInt) return value instanceof Short;
      else if (formalType instanceof KStructTypeDInt) return value instanceof Integer;
      else if (formalType instanceof KStructTypeLInt) return value instanceof Long;
      return false;
    }

    /**
     * check consistency for integer types
     * @param formalType type container from inside 'formal call'
     * @param actualType type of the concrete parameter
     * @return true for acceptance call
     */
    protected static boolean checkIntType(KStructType formalType, KStructType actualType) {
      // The exclusions reject a type that passes the instanceof test for the formal class but also
      // belongs to a narrower or DWord class, so only the exact width matches.
      if (formalType instanceof KStructTypeSInt) return actualType instanceof KStructTypeSInt;
      else if (formalType instanceof KStructTypeInt) return actualType instanceof KStructTypeInt && !(actualType instanceof KStructTypeSInt);
      else if (formalType instanceof KStructTypeDInt) return actualType instanceof KStructTypeDInt &&
              !(actualType instanceof KStructTypeInt) && !(actualType instanceof KStructTypeDWord);
      else if (formalType instanceof KStructTypeLInt) return actualType instanceof KStructTypeLInt &&
              !(actualType instanceof KStructTypeDInt) && !(actualType instanceof KStructTypeDWord);
      return false;
    }

    private KStructType skipMapToType(KStructType type) {
      // Removes every map-to layer, however deep.
      if (type instanceof KStructTypeMapTo) return skipMapToType(((KStructTypeMapTo)type).getKStructType());
      return type;
    }

    /**
     * Returns the datamodel of the given column.
     * If column is 1 (which is the value column) and the datamodel is null, this method tries to create a new one.
     * @param column The column of the model
     * @return The model of the current display node.
     */
    public Object getDataModelAt(int column) {
      // Column 0 never has a model, and without the data layer there is none either. The result is
      // built once and cached until close or resetDataModel, all under the data layer's lock.
      KTcDfl d = KvtSystemCommunicator.getTcDfl();
      if (column == 0 || d == null) return null;
      synchronized (d.getLockObject()){
        if (isModelChecked) return datamodel;
        // The flag is set before building, so a null result is cached as well.
        isModelChecked = true;
          DataModel data;
        if (m_isMapToWrapper) {
          // For map-to nodes the list holds type-compatible variables from every loaded project,
          // matched with reference rules, and honors the wrapper's "show_instance" attribute.
          data=new DataModel(m_node);
          if (m_node instanceof KStructVarWrapper) {
              KStructVarWrapper varWrapper = (KStructVarWrapper)m_node;
              KStructType mapToType = varWrapper.getKStructType();
              mapToType = skipMapToType(mapToType);
              KStructNode scope = null;
              KStructVar root = varWrapper.getRootVariable();
              if (root != null) scope = ((KStructNode)root).getParent();
              if (scope != null && mapToType != null) {
                data = getScopelessVariableList(scope, data, mapToType, true);
                Object elem;
                KStructVar myVar = varWrapper.getKStructVar();
                for(int i = 0; i < data.getSize(); i++) {
                  elem = data.getElementAt(i);
                  if (elem instanceof IconElement) elem = ((IconElement)elem).getValue();
                  // The node's own variable, or a component with its path, is removed so it cannot
                  // be mapped onto itself. Only the first match is removed.
                  if (elem.equals(myVar) || (elem instanceof SubComponent && ((SubComponent)elem).getPath().equals(((KStructNode)myVar).getPath()))) {
                    data.removeData(i);
                    break;
                  }
                }
              }
            KMapTarget mapTarget = ((KStructVarWrapper)m_node).readMapTarget();
            // The current target is then inserted at position 0. An external target is inserted by
            // name, even if the same text is already present.
            if (mapTarget instanceof KMapTargetExternal) {
              data.addData(((KMapTargetExternal)mapTarget).getName(), 0);
            } else if (mapTarget instanceof KMapTargetInternal) {
              boolean found = false;
              Object[] mapTargetComponentPath = ((KMapTargetInternal)mapTarget).getVariableComponentPath();
              if (mapTargetComponentPath != null && mapTargetComponentPath.length > 0) {
                Object obj;
                if (mapTargetComponentPath.length == 1 ||
                  (mapTargetComponentPath.length == 2 &&
                    (mapTargetComponentPath[0] instanceof  KStructVarUnit || mapTargetComponentPath[0] instanceof KStructVarStruct))) {
                  // A one-element path, or a unit or struct component path, is searched in the
                  // list. If it is missing, its full path string is inserted at the front.
                  String mapTargetFullPath = d.structure.getFullPath(mapTargetComponentPath);
                  if (mapTargetFullPath != null) {
                    for(int i = 0; i < data.getSize(); i++) {
                      obj = data.getElementAt(i);
                      if (obj instanceof IconElement) obj = ((IconElement)obj).getValue();
                      if (obj instanceof SubComponent && mapTargetComponentPath.length == 2) {
                        if (((SubComponent)obj).equals(mapTargetComponentPath[0], mapTargetComponentPath[1])) {
                          found = true;
                          break;
                        }
                      } else if (obj instanceof KStructVar) {
                        if (mapTargetFullPath.equals(((KStructVar)obj).getPath())) {
                          found = true;
                          break;
                        }
                      }
                    }
                    if (!found) {
                      found = true;
                      data.addData(mapTargetFullPath, 0);
                    }
                  }
                }
                // Fallback for longer paths, or when no full path could be built: an array-element
                // entry from getNewArrayNode, or the converted path text.
                if (!found) {
                  String structPath = d.structure.convertPath(mapTargetComponentPath);
                  if (structPath == null) structPath = "";
                  obj = getNewArrayNode(data, structPath);
                  if (obj != null) data.addData(obj, 0);
                  else data.addData(structPath, 0);
                }
              } else {
                // An internal target without a component path is shown by its getTcFullPath, or as
                // an empty string.
                String tcFullPath = ((KMapTargetInternal)mapTarget).getTcFullPath();
                if (tcFullPath == null) tcFullPath = "";
                data.addData(tcFullPath, 0);
              }
            }
          }
          datamodel = data;
          return data;
        } else {
          KStructType type = null;
          // Outside map-to, only wrappers of type kind 9 and constants get a list. An untyped
          // wrapper takes its type from the wrapper of its internal map target.
          if (m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getTypeKind() == 9) {
            type = KvtStatementAdministrator.skipAlias(((KStructVarWrapper)m_node).getKStructType());
            if (type == null) {
              KMapTarget target = ((KStructVarWrapper)m_node).readMapTarget();
              if (target instanceof KMapTargetInternal) {
                KStructVarWrapper wrapper = d.variable.createKStructVarWrapper(((KMapTargetInternal)target).getVariableComponentPath());
                if (wrapper != null) type = wrapper.getKStructType();
              }
            }
          } else if (m_node instanceof KStructConst) type = KvtStatementAdministrator.skipAlias(((KStructConst)m_node).getKStructType());
          isReferenceType = false;
          if (type instanceof KStructTypeEnum) {
            KvtCoordinateAdministrator admin = KvtCoordinateAdministrator.getAdmin();
            // Coordinate-system enums share the single ReferenceModel. The node is registered
            // there so it is refreshed when the systems change.
            if (admin.isReferenceSystem(type)) {
              isReferenceType = true;
              datamodel = ReferenceModel.getModel();
              ReferenceModel.addReferenceNode(this);
              dataModelSelection = datamodel.getNodeForValue(m_node);
              return datamodel;
            } else if (m_node instanceof KStructVarWrapper && (((KStructVarWrapper)m_node).readActualValue(null) == null)) return null; 
            KStructNodeVector nv = ((KStructTypeEnum)type).constants;
            if (nv != null) {
              KvtHideTable hideTable=null;
              if (m_node instanceof KStructVarWrapper) {
                hideTable=KvtHideTable.checkInstanceVariable(
                  (KStructVarWrapper)m_node);
              } else hideTable=KvtHideTable.checkType(type);

              datamodel = new DataModel();

              // With a hide table the list is rebuilt on every call, so the visible enum elements
              // follow current values.
              if (hideTable!=null) isModelChecked=false; // do not cache, if hideTable set

              // The enum elements that are shown are wrapped in declaration order. Each element is
              // assumed to be an enum constant.
              for (int i = 0; i < nv.getChildCount(); i++) {
                KStructConstEnum element = (KStructConstEnum)nv.getChild(i);
                if (hideTable==null ||
                    hideTable.displayElement(((KStructNode)element).getKey())) {
                  ((DataModel)datamodel).addData(new KEnumWrapper(element));
                }
              }
            }
          }
        }
      }
      return datamodel;
    }

    /** Data model for the selection values of a node, like KEnumWrapper objects, variables or IconElements.
     */
    public static class DataModel extends KvtDefaultListModel implements KvListModelInterface {
      /**
       * Shared by all models and set by ReferenceModel.coordinateSystemsChanged. getNodeForValue
       * returns it when nothing matches, so it stays null until a reference model is filled.
       */
      protected static KEnumWrapper m_invalidValue;
      /**
       * Element type of the list, set explicitly or taken from the first IconElement that holds a
       * typed variable. couldBeMember checks against it.
       */
      protected KStructType content;
      protected KStructNode scope;
      /**
       * Unfiltered copy, taken on the first filter run so later filters can start again from the
       * full list.
       */
      protected Vector allNodes;
      /**
       * The restricted scope and all of its ancestors, used as a lookup set by isInScope.
       */
      protected Hashtable scopeTable;

      /**
       * Name of a boolean component read on each listed variable by the "show_instance" filter.
       */
      protected String showInstanceString=null;

      /**
       * The DataModel may only contain symbols from a limited scope. This limitation can be inserted by this method..
       *   @param variable the variable to become the datamodels restricted scope.
       */      
      public void setRestrictedScope(KStructVarWrapper variable) {
        KStructNode scopeNew = null;
        if (variable != null) {
          // A variable without a map target walks up its root path one dotted segment at a time
          // until an ancestor has a target. For example, "a.b.c" tries "a.b" and then "a".
          KMapTarget target = variable.readMapTarget();
          String rootPath=variable.getRootPathString();
          if (rootPath!=null) {
            int i = rootPath.lastIndexOf('.');
            while (target == null && i > 0) {
              if (i > 0) {
                rootPath = rootPath.substring(0, i);
                KStructVarWrapper parentvariable=KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(rootPath);
                if (parentvariable!=null) target=parentvariable.readMapTarget();
              }
              i = rootPath.lastIndexOf('.');
            }
          }
          // An internal target replaces the variable with its target wrapper, resolved by
          // component path first and by full path second. The new scope is the parent of the root
          // variable.
          if (target instanceof KMapTargetInternal) {
            KStructVarWrapper wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getVariableComponentPath());
            if (wrappi == null) wrappi = KvtSystemCommunicator.getTcDfl().variable.createKStructVarWrapper(((KMapTargetInternal)target).getTcFullPath());
            if (wrappi != null) variable = wrappi;
          }
          KStructVar root = variable.getRootVariable();
          if (root != null) scopeNew = ((KStructNode)root).getParent();
        }

        // A null scope always refilters. With no scope the full list is restored and the copy and
        // table are dropped.
        if (scopeNew == null || !scopeNew.equals(scope)) {
          scopeTable = new Hashtable(11);
          scope = scopeNew;
          KStructNode nd = scope ;
          while(nd != null) {
            scopeTable.put(nd, nd);
            nd = nd.getParent();
          }
          updateModel(1, -1);
        }
      }

      /**
       * Filters the model by the "show_instance" attribute.
       * @param sel the index of the current selection
       * @return the new index of the selection
       */
      public int updateModel(int sel) {
        // Applies the "show_instance" filter; the argument and result are selection indexes.
        return updateModel(2, sel);
      }

      // mode 1 filters by scope, mode 2 by the "show_instance" attribute
      private int updateModel(int mode, int selection) {
        int actsel = selection;
        // Nothing is done, and the selection returned unchanged, in mode 1 when there is no copy
        // and no scope, or in mode 2 when there is no "show_instance" attribute.
        if ((allNodes == null && (mode == 1 && scope == null)) || (mode == 2 && showInstanceString==null)) return actsel;
        Object data, sel = null;
        // The selected entry is tracked by equals and its new index returned. If it is filtered
        // out, the old index comes back unchanged.
        if (selection >= 0 && selection < getSize()) sel = getElementAt(selection);
        if (allNodes == null) {
          allNodes = new Vector();
          for(int i = 0; i < getDataCount(); i++) allNodes.addElement(getData(i));
        }
        removeAll();
        KTcDfl dfl=KvtSystemCommunicator.getTcDfl();
        for(int i = 0; i < allNodes.size(); i++) {
          boolean add = true;
          data = allNodes.elementAt(i);
          // Only IconElements with a value are tested against the scope; all other entries are
          // always kept.
          if (mode == 1 && scope != null &&
                data instanceof IconElement &&
                ((IconElement)data).value!=null) add = isInScope(((IconElement)data).value);
          // An entry is kept only when "<path>.<show_instance>" reads as Boolean true. For
          // example, "P.tool" with "visible" reads "P.tool.visible". When no such variable exists,
          // the entry is kept.
          if (mode == 2 && showInstanceString != null &&
                data instanceof IconElement) {
            String path=null;
            if (((IconElement)data).value instanceof KStructVar) {
              path=((KStructVar)((IconElement)data).value).getPath()+"."+showInstanceString;
            } else if (((IconElement)data).value instanceof SubComponent) {
              path=((SubComponent)((IconElement)data).value).getPath()+"."+showInstanceString;
            }
            if (path!=null) {
              KStructVarWrapper wrp=dfl.variable.createKStructVarWrapper(path);
              if (wrp!=null) {
                Object res=wrp.readActualValue(null);
                add = res instanceof Boolean && ((Boolean)res).booleanValue();
              }
            }
          }
          if (add) {
            if (data.equals(sel)) actsel = getSize();
            addData(data);
          }
        }
        // Clearing the scope drops the copy and the table, so the next filter starts from the
        // current contents.
        if (mode == 1 && scope == null) {
            allNodes = null;
            scopeTable = null;
        }
        return actsel;
      }

      private boolean isInScope(Object obj) {
        // Walks up the parents to the first project and checks it against the scope table. A node
        // without a project ancestor is out of scope.
        if (obj instanceof KStructProject) return scopeTable.get(obj) != null;
        else if (obj instanceof KStructNode) return isInScope(((KStructNode)obj).getParent());
        else return false;
      }

      public DataModel() {this(null);}

      public DataModel(Object wrappi) {
        // Only a variable wrapper supplies the "show_instance" attribute; any other argument
        // leaves the filter off.
        if (wrappi!=null && wrappi instanceof KStructVarWrapper) {
          showInstanceString=
            (String)((KStructVarWrapper)wrappi).getAttribute("show_instance");
        }
      }

      public void setContentType(KStructType ct) {content = ct;}

      public void addData(Object obj, int i) {
        // The first IconElement with a typed variable fixes the content type, unless one was
        // already set.
        super.addData(obj, i);
        if (content == null && obj instanceof IconElement && ((IconElement)obj).value instanceof KStructVar) {
          KStructType type = ((KStructVar)((IconElement)obj).value).getKStructType();
          if (type != null) content = type;
        }
      }

      public void removeAll() {
        // Clearing the list also forgets the content type, so the next typed entry sets it again.
        super.removeAll();
        content = null;
      }

      /** If the list model has content of a specific type (provided by setContentType(KStructTYpe)) this method could check, whether
       *   the content could be a valid element of the internal content list.
       */
      public boolean couldBeMember(Object value) {
        // The value's type is followed through base units and map-to layers until it equals the
        // content type. Any other type kind, or no content type, gives false.
        if (content != null && value instanceof KStructVar) {
          KStructType type = ((KStructVar)value).getKStructType();
          while (type != null) {
            if (content.equals(type)) return true;
            if (type instanceof KStructTypeUnit) {
              type = ((KStructTypeUnit)type).getBaseUnit();
            } else if (!(type instanceof KStructTypeMapTo)) return false;
            else type = ((KStructTypeMapTo)type).getKStructType();
          }
        }
        return false;
      }

      /**
       * Numbers are matched by intValue against each enum wrapper's init value, so Long 3 finds
       * the constant with init 3. Enum wrappers are matched by equals. Anything else, or no match,
       * gives the shared invalid wrapper.
       */
      public KEnumWrapper getNodeForValue(Object act) {
        Object obj;
        KEnumWrapper wrap;
        int cnt = getDataCount();
        for(int i = 0; i < cnt; i++) {
          obj = getData(i);
          if (obj instanceof KEnumWrapper) {
            wrap = (KEnumWrapper)obj;
            if (act instanceof Number) {
              if (wrap.equalsNumber((Number)act)) return wrap;
            } else if (act instanceof KEnumWrapper) {
              if (wrap.equals(act)) return wrap;
            }
          }
        }
        return m_invalidValue;
      }
      public int getSize() {return getDataCount();}

      public int indexOf(Object obj) {
        // Unselectable entries are never reported at an index, so they cannot be selected that
        // way.
        if (obj instanceof UnselectableElement) return -1;
        else return super.indexOf(obj);
      }

      public Object getElementAt(int index) {return getData(index);}
    }

    /**
     * Single list of coordinate-system enum values shared by every node whose enum is a reference
     * system. It listens to the coordinate administrator only while registered, and rebuilds its
     * content on each change.
     */
    public static class ReferenceModel extends DataModel implements KvtCoordinateListener {
      protected static ReferenceModel m_model;
      protected static Vector referenceNodes;

      protected boolean isRegistered;

      public static ReferenceModel getModel() {
        // Created lazily on first use; later calls return the same instance.
        if (m_model == null) m_model = new ReferenceModel();
        return m_model;
      }

      public static void addReferenceNode(KvtVarTreeNode node) {
        // The node list is created lazily. Adding a node registers the model as a listener if the
        // model already exists.
        if (referenceNodes == null) referenceNodes = new Vector(5);
        synchronized(referenceNodes) {
          referenceNodes.addElement(node);
          if (m_model != null) m_model.register(referenceNodes.size() > 0);
        }
      }

      /**
       * Clears each registered node's cached selection so getActualValue looks it up again, and
       * fires value-changed so the cells are repainted.
       */
      protected static void notifyReferenceNodes() {
        if (referenceNodes != null) {
          synchronized(referenceNodes) {
            int cnt = referenceNodes.size();
            KvtVarTreeNode node;
            for(int i =0; i < cnt; i++) {
              node = (KvtVarTreeNode)referenceNodes.elementAt(i);
              // the selection is looked up again on the next access
              node.dataModelSelection = null;
              if (node.m_model != null) ((KvtDefaultTreeModel)node.m_model).fireNodeValueChanged(node);
            }
          }
        }
      }

      protected void register(boolean reg) {
        // Only changes of state act. Registering also rebuilds the list at once, so it matches the
        // current systems.
        if (isRegistered && !reg) {
          isRegistered = reg;
          KvtCoordinateAdministrator.getAdmin().removeCoordinateListener(this);
        } else if (!isRegistered && reg) {
          isRegistered = reg;
          KvtCoordinateAdministrator.getAdmin().addCoordinateListener(this);
          coordinateSystemsChanged();
        }
      }

      /**
       * Removing the last node unregisters the listener. A node that was never added is ignored.
       */
      protected static void removeReferenceNode(KvtVarTreeNode node) {
        if (referenceNodes != null) {
          synchronized(referenceNodes) {
            referenceNodes.removeElement(node);
            if (m_model != null) m_model.register(referenceNodes.size() > 0);
          }
        }
      }

      public void coordinateSystemsChanged() {
        // The invalid system comes first, flagged invalid and stored as the shared invalid value.
        // Valid systems with the same number are skipped: with invalid 0 and valid 0, 1, 2 the
        // list is invalid(0), 1, 2.
        KvtCoordinateAdministrator admin = KvtCoordinateAdministrator.getAdmin();
        KEnumWrapper wrap;
        removeAll();
        Enumeration e = admin.getValidSystems();
        KStructConstEnum inval = admin.getInvalidSystem();
        KStructConstEnum elem;
        int invalid = -1;
        if (inval != null) {
          m_invalidValue = new KEnumWrapper(inval, true);
          addData(m_invalidValue);
          invalid = ((Number)inval.getInitValue()).intValue();
        }
        if (e != null) {
          while (e.hasMoreElements()) {
            elem = (KStructConstEnum)e.nextElement();
            if (((Number)elem.getInitValue()).intValue() != invalid) {
             wrap = new KEnumWrapper(elem, false);
              addData(wrap);
            }
          }
        }
        notifyReferenceNodes();
      }
      public KEnumWrapper getNodeForValue(Object act) {
        // Every lookup registers the model, so it is filled and listening from its first use even
        // before any node is added.
        register(true);
        return super.getNodeForValue(act);
      }
    }

    protected IconElement getNewArrayNode(DataModel model, String key) {
      // For a key like "arr[3]", the text before the last "[" is compared with the keys of array
      // variables in the list. A match returns a copy of that entry carrying index 3, and null is
      // returned otherwise.
      for(int i = 0; i < model.getSize(); i++) {
        Object obj = model.getElementAt(i);
        if (obj instanceof IconElement) obj = ((IconElement)obj).getValue();
        if (obj instanceof KStructVarArray) {
          int index = key.lastIndexOf("[");
          if (index >= 0) {
            String arrKey = key.substring(0, index);
            if (arrKey.equals(((KStructVar)obj).getKey())) {
              obj = model.getElementAt(i);
              if (obj instanceof IconElement) {
                IconElement e = (IconElement)obj;
                return new IconElement(e.scope, e.image, e.value, key, e.text);
              }
            }
          }
        }
      }
      return null;
    }

    /**
     * Wraps an enum constant for selection lists; its text is the constant's key. The invalid flag
     * marks the invalid coordinate-system entry, which getActualValue shows as null.
     */
    public static class KEnumWrapper {
      protected KStructConstEnum m_enum;
      protected boolean m_invalid;

      public KEnumWrapper(KStructConstEnum constEnum, boolean isInvalid) {
        m_enum = constEnum;
        m_invalid = isInvalid;
      }

      public KEnumWrapper(KStructConstEnum constEnum) {this(constEnum, false);}

      public String toString() {return ((KStructNode)m_enum).getKey();}
      public Object getInitValue()  {return m_enum.getInitValue();}
      public KStructConstEnum getKStructConstEnum() {return m_enum;}

      public boolean equalsNumber(Number o) {
        if (o != null) return (o.intValue() == ((Number)m_enum.getInitValue()).intValue());
        else return false;
      }
    }

    /**
     * Text-only entry that DataModel.indexOf never reports, so it cannot be selected.
     */
    public static class UnselectableElement {
      String m_key;

      public UnselectableElement(String key) {m_key = key;}
      public String toString() {return m_key;}
    }

    /**
     * Selection entry that pairs a variable, component or other object with a scope icon, a prefix
     * text and an optional array index, and derives the texts shown for it.
     */
    public static class IconElement implements KvtIconElementInterface {

       public Object    value;
       public Image         image;
       public KStructNode       scope;
       public int      arrayIndex;
       public String   arrayName;
       private String  text;
       private String  shortText;

       public IconElement(KStructNode scope, Image image, Object value, String arrayPath, String iconTxt) {
            this.image = image;
            this.value = value;
            this.scope = scope;
            this.text = iconTxt;
            arrayIndex = -1;
            // The index is parsed from between the first "[" and the first "]", so "arr[4]" gives
            // index 4 and name "arr[4]". If parsing fails, the index stays -1.
            if (arrayPath != null) {
               try {
                  int start = arrayPath.indexOf("[") + 1;
                  int end = arrayPath.indexOf("]");
                  arrayIndex = Integer.parseInt(arrayPath.substring(start, end));
                  if (value instanceof KStructVar) arrayName = ((KStructVar)value).getKey() + "[" + arrayIndex + "]";
               } catch (Exception e) {}
            }
            // A SubComponent shows "var.comp". Other values show the last dotted segment of the
            // qualified name: "Prog.x[n]" shows as "x[n]".
            if(value instanceof SubComponent) shortText = value.toString();
            else {
                shortText = getString();
                int index = shortText.lastIndexOf('.');
                if (index > 0) shortText = shortText.substring(index + 1);
             }
        }

        /** Returns the name of the variable as it would be used inside a routine code.
         *  @return the variable name
         */
        public String getVariableKey() {return getString();}

        /** Returns the scope text of this entry.
         *  @return scope text
         */
        public String getStringRepresentation() {return text;}

        /** If the element is an array, this method returns the name inklusive the array index of this array, like a[0]
         *  @return the array name
         */
        public String getArrayName() {return arrayName;}

        /** Returns the image which is displayed for this entry.
         *  @return the image
         */
        public Image getIcon() {return image;}

        /** Returns the wrapped object corresponding to the variable, constant, visualisation parameter or whatsoever.
         *  Depending on the scope of the entry, this could be KStructconst, KStructVar, a visualization, always an object
         *  handled by Task Teach (it is not a subobject like subarray or unit component).
         *  For our internal purpose we provide the class SubComponent, which holds the variable and the subcomponent.
         *  If you want to access the pure non TT object, you have to get the path() from this object (could be in the main,
         *  the local scope, another project or the global project).
         *  @return the value object
         */
        public Object getValue() {return value;}

       private String getString(){
         // Qualifies relative to the origin scope. The same parent gives the bare name, a program
         // of the origin project gives "Prog.x", and a program of another project gives
         // "Proj.Prog.x". Global or system owners give the bare name, and other parents give
         // "parent.x".
         if (scope == null || !(value instanceof KStructVar)) return addArrayString(value.toString());
         KStructNode node = ((KStructVar)value).getParent();
         if (node == scope) return addArrayString(value.toString());
         if (node instanceof KStructProgram) {
           KStructNode prj = node.getParent();
           if (prj == scope) return addArrayString(node.toString() + "." + value.toString());
           else if (prj instanceof KStructGlobal || prj instanceof KStructSystem) return addArrayString(value.toString());
           else return addArrayString(prj.toString() + "." + node.toString() + "." + value.toString());
         } else if (node instanceof KStructGlobal || node instanceof KStructSystem) return addArrayString(value.toString());
                else return addArrayString(node.toString() + "." + value.toString());
       }
       public String toString(){ return shortText; }

       private boolean isArray() {return value instanceof KStructVarArray;}

       private String addArrayString(String text) {
            // Arrays get their index appended, or "[n]" when no index is known.
            if (isArray()) {
               if (arrayIndex >= 0) return text + "[" + arrayIndex + "]";
               else return text + "[n]";
            }
            return text;
        }
    }

    /**
     * MODE_DEFAULT and MODE_DEZ share the value 1, and both are non-final statics.
     */
    public static int MODE_DEFAULT = 1;
    public static int MODE_DEZ = 1;
    public static int MODE_HEX = 2;
    private int displayMode = 0;
    public void setDisplayMode(int mode) {displayMode = mode;}
    public int getDisplayMode() {return displayMode;}

  /**
   * Numeric keyboard model for picking an array index while mapping. Constructing it opens the
   * keyboard at once, and on OK setModelValue maps the parent node onto the chosen element.
   */
  public static class MapArrayIndexInput
    implements KvNumKeyboardModelInterface {

    /**
     * Array being mapped to; it is cleared after the first setModelValue so later calls do
     * nothing.
     */
    KStructVarArray arrayMapTarget;
    KvtVarTreeNode parent;

    public MapArrayIndexInput(KStructVarArray arr, KvtVarTreeNode parent) {
      this.arrayMapTarget=arr;
      this.parent=parent;
      KvKeyboardManager.showNumKeyboard(this);
    }

    /**
     * Returns the value to decrement the current selected numerical
     * value.
     * <br>
     * Attention: The returned value has to be in the same valid range
     * as the other methods for range check (max/min value)!
     *
     * @return {@link Number}
     */
    public Number getDecrementValue() {
      return new Integer(1);
    }

    /**
     * Returns the value to increment the current selected
     * numerical value.
     * <br>
     * Attention: The returned value has to be in the same valid range
     * as the other methods for range check (max/min value)!
     *
     * @return {@link Number}
     */
    public Number getIncrementValue() {
      return new Integer(1);
    }

    protected KStructTypeArray getArrayType(KStructVar var) {
      // Map-to layers are removed, and a variable that is not an array gives null, which leaves
      // both keyboard bounds null.
      KStructType arr=var.getKStructType();
      while (arr instanceof KStructTypeMapTo)
        arr=((KStructTypeMapTo)arr).getKStructType();
      if (arr instanceof KStructTypeArray) {
        return (KStructTypeArray)arr;
      } else return null;
    }
    /**
     * Returns the maximum allowed value for this bridged component.
     *
     * @return {@link Number}
     */
    public Number getMaxValue() {
      KStructTypeArray arr=getArrayType(arrayMapTarget);
      // The upper bound of the array type limits the index that can be entered.
      if (arr!=null) return arr.getUpperBound();
      else return null;
    }

    /**
     * Returns the minimum allowed value for this bridged component.
     *
     * @return {@link Number}
     */
    public Number getMinValue() {
      KStructTypeArray arr=getArrayType(arrayMapTarget);
      if (arr!=null) return arr.getLowerBound();
      else return null;
    }

    /**
     * Returns all possible multiple ranges defined in this bridged property.
     *
     * @return {@link Number[]}
     */
    public Number[] getMultipleRanges() {
      return null;
    }

    /**
     * Returns a descriptive hint of the multiple ranges defined in
     * this bridged property.
     *
     * @return {@link String}
     */
    public String getMultipleRangesString() {
      return null;
    }

    /**
     * Returns the plausibility check state of the bridged value.
     *
     * @return <code>int</code>
     */
    public int getPlausState() {
      return 0;
    }

    /**
     * Returns the <code>int</code> position of the comma of the
     * bridged value.
     *
     * @return <code>int</code>
     */
    public int getPostComma() {
      return 0;
    }

    /**
     * Returns the <code>int</code> number of decades before the comma
     * of the bridged value.
     *
     * @return <code>int</code>
     */
    public int getPreComma() {
      return 1000;
    }

    /**
     * Returns the state indicating if the bridged value is plausibility
     * checked.
     * @return <code>boolean</code>
     */
    public boolean isPlausChecked() {
      return true;
    }

    public boolean isSecurityRelatedValue() {
      return false;
    }

    /**
     * If the KvNumKeyboard was created by a widget, this widget
     * is "deselected" when the keyboard is closed and the
     * <b>OK</b>-button is pressed.
     */
    public void deselectWidget() {
      // Fires node-changed on the parent so the tree refreshes after the keyboard closes.
      if (parent.m_model != null) ((KvtDefaultTreeModel)parent.m_model).fireNodeChanged(parent);
    }

    /**
     * Returns the rectangle of the bridged component.
     *
     * @return {@link Rectangle}
     */
    public Rectangle getComponentBounds() {
      return new Rectangle(40,150);
    }

    /**
     * Returns the ID of the bridged components help message.
     *
     * @return {@link String}
     */
    public String getHelpID() {
      return "";
    }

    /**
     * Returns the value of the bridged property.
     *
     * @return {@link Object}
     */
    public Object getModelValue() {
      // The keyboard always starts at 0, whatever the array's lower bound.
      return new Integer(0);
    }

    /**
     * Returns the title of the bridged widget.
     *
     * @return {@link String}
     */
    public String getTitle() {
      return KvtTranslation.getTranslationText("VarMonitorMask.label.selectIndex")+" "+((KStructNode)arrayMapTarget).getKey();
    }

    /**
     * Returns additional information about the bridged property.
     *
     * @return {@link String}
     */
    public String getVarInfo() {
      return null;
    }

    /**
     * Sets a new value to the bridged property and is called when the
     * modal dialog is closed with <b>OK</b>.
     *
     * @param value the new value
     * @return boolean that the <code>value</code> was accepted. Even if
     * a value is returned, the modal input dialog is closed.
     * If the input is not accepted the return value has to be
     * <code>false</code>.
     */
    public boolean setModelValue(Object value) {
      if (arrayMapTarget!=null) {
        // The element is resolved first as "key[i]", such as "arr[2]", and then by the array's
        // full path. If both fail, null reaches setValueAt, which leaves the mapping unchanged.
        // Non-numeric input is ignored, and true is always returned so the dialog closes.
        String arraypath=((KStructNode)arrayMapTarget).getPath();
        if (value instanceof Number && arraypath!=null) {
          KTcDfl d=KvtSystemCommunicator.getTcDfl();
          String path=((KStructNode)arrayMapTarget).getKey()+"["+((Number)value).intValue()+"]";
          KStructVarWrapper w=d.variable.createKStructVarWrapper(path);
          if (w == null) {
            path=arraypath+"["+((Number)value).intValue()+"]";
            w=d.variable.createKStructVarWrapper(path);
          }
          parent.setValueAt(1, w);
        }
        arrayMapTarget=null;
      }
      return true;
    }

    /**
     * Returns the flag, if this numerical keyboard should
     * be shown centered.
     * <b>Note:</b><br>
     * If this flag is true, all possible touch events are not dispatched to the
     * keyboard, because the modal dialog covers the screen area.
     *
     * @return <code>true</code> if the keyboards should be shown centered.
     */
    public boolean showKeyboardCentered() {
      return true;
    }
  }

    public boolean isVisible() {
      // Hidden only while the hide state is Boolean TRUE; the default FALSE and null both mean
      // visible.
      if (hideNodeValue instanceof Boolean) return !((Boolean)hideNodeValue).booleanValue();
      return true;
    }

  public Number getLowerRange() {
    // Wrappers pass their value ranges through; every other node kind has none.
    if (m_node instanceof KStructVarWrapper) return ((KStructVarWrapper)m_node).getLowerRange();
    else return null;
  }
  public Number getUpperRange() {
    if (m_node instanceof KStructVarWrapper) return ((KStructVarWrapper)m_node).getUpperRange();
    else return null;
  }
    public Number getLowerBound() {
        // Bounds are reported only for wrappers of type kind 8, using the same range values; all
        // other nodes give null.
        if (m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getTypeKind() == 8)
            return ((KStructVarWrapper)m_node).getLowerRange();
      else return null;
    }
    public Number getUpperBound() {
        if (m_node instanceof KStructVarWrapper && ((KStructVarWrapper)m_node).getTypeKind() == 8)
            return ((KStructVarWrapper)m_node).getUpperRange();
      else return null;
    }
}
