/*
 * A tree-table node wraps one backing object (a structural variable wrapper; a project, program,
 * constant or routine node; a network item; an IO catalog object; a KVariable; or a Vector of
 * children), and that object's runtime class picks the branch taken in setNode, loadChildren,
 * toString and getActualValue. loadChildren builds children lazily through the model's sort
 * appender. They are filtered by the load controller, by hide tables and by the private-member and
 * showref attributes. Column 0 shows the name and column 1 the value, or the current mapping
 * target for map-to target nodes; edits come back through setValueAt to the controller or to
 * changeMapping. getDataModelAt builds and caches the column-1 list: enum constants, the shared
 * ReferenceModel of coordinate systems, or a scope-tagged list of candidate targets gathered by
 * getScopelessVariableList and copyAndClear. The nested classes supply the list entries, that list
 * model and a numeric keyboard model for picking an array index.
 */
package com.garravan.kemro.kvs.teach.model;

import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.controller.KvtVarMonitorController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateAdministrator;
import com.garravan.kemro.kvs.teach.data.coordinate.KvtCoordinateListener;
import com.garravan.kemro.kvs.teach.data.program.KvtStatementAdministrator;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.framework.model.KvtVariableLoadController;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtActiveIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtDefaultListModel;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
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
import com.garravan.kemro.teach.dfl.structural.KStructScope;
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
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeLReal;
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
import com.garravan.util.Config;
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

/**
 * Each child this class creates gets this node's m_model and m_controller, so one tree shares a
 * model and a controller; only the root name and the two map-to flags differ per created node.
 */
public class KvtVarTreeNode extends KvtLoadableTreeTableNode implements
		KvtRangeSupport {
	// The global flag decide whether to show private members of units or not
	// (per default all private members are not displayed)
	protected static boolean includePrivateUnitMembers = false;

	/**
	 * Translation key whose translated text changeMapping treats as no target: a path equal to
	 * that text leaves the mapping as it is.
	 */
	private static String PARAMETERMASK_VAR_LABEL =  "ParameterMask.label.variables"; 

	/**
	 * Icon for the per-program entries that addTargetNode builds from variables carrying the
	 * comboboxvalue attribute.
	 */
	private static final Image EDIT_IN_SCOPE_ICON = ImageLoader
			.loadIcon("edit_in_scope.gif");
	/**
	 * Icon that NoData shows for the empty-mapping entry of a map-to target list.
	 */
	private static final Image NO_VALUE_ICON = ImageLoader
			.loadIcon("unmapped.gif");

	/**
	 * Backing object, written only by setNode; its runtime class chooses the branch in setNode,
	 * loadChildren, toString, getValueAt and getActualValue.
	 */
	protected Object m_node;
	// A generic object associated with the tree Node.
	protected Object m_info;

	/**
	 * Column-1 list built by getDataModelAt and returned again while isModelChecked stays true;
	 * close and resetDataModel clear it.
	 */
	protected DataModel datamodel;
	/**
	 * Enum entry last resolved from the actual value; getActualValue returns it again while its
	 * number still matches, and notifyReferenceNodes clears it when coordinate systems change.
	 */
	protected KEnumWrapper dataModelSelection;

	protected KvtVariableTreeTableModel m_model;
	/**
	 * When non-empty this text replaces whatever the controller or the backing object would show
	 * in toString.
	 */
	protected String m_rootName;
	/**
	 * Filled lazily by getSortString and never recomputed, even if setNode later replaces the
	 * backing object.
	 */
	protected String m_sortString;
	/**
	 * Supplies filters, display text, sort keys and value writes; loading children and writing
	 * values need it, while toString, getSortString and isEditable() also handle a null
	 * controller.
	 */
	protected KvtVariableLoadController m_controller;
	/**
	 * True while this node is registered with the shared ReferenceModel, so close and
	 * resetDataModel know to unregister it.
	 */
	protected boolean isReferenceType = false;
	/**
	 * Set on the first getDataModelAt call so the list is built once; an enum list that has a hide
	 * table clears it again, so that list is rebuilt on each call.
	 */
	protected boolean isModelChecked = false;
	/**
	 * Marks a node that shows and edits the mapping target of a map-to variable instead of its
	 * value; setNode, getAllowsChildren, appendChildren, toString, getValueAt, setValueAt and
	 * getDataModelAt all branch on it.
	 */
	protected boolean m_isMapToWrapper = false;
	/**
	 * When set, getDataModelAt puts a NoData entry first in the target list, so a missing mapping
	 * has an entry to show; appendChildren sets it from the showemptyref attribute.
	 */
	protected boolean m_addNoValue = false;
	protected static DecimalFormat numberFormat;

	// view mode this represent the mode you want to see the value in
	private int displayMode = 0;

	// Konstanten beziehen sich auf die View-mode Zustände
	public static int MODE_DEFAULT = 1;
	/**
	 * MODE_DEFAULT and MODE_DEZ are both 1, so the default mode also turns DWord values into
	 * Integer in getActualValue; displayMode starts at 0, which matches neither constant, so a
	 * fresh node shows values unconverted.
	 */
	public static int MODE_DEZ = 1;
	public static int MODE_HEX = 2;

	/**
	 * Hide variable and value of the hide table found when children were last loaded; closeNode
	 * discards the children only when one of them is set, so the next expansion checks the table
	 * again against current values.
	 */
	private KStructVarWrapper hideVariable = null;
	private Object hideValue = null;

	/**
	 * Pushed to children by addChild and addChildren; isEditable(int) still allows column 1 of
	 * detail nodes when this is false.
	 */
	private boolean editable = true;

	/**
	 * Read once from the configuration, default 1. getAllowsChildren turns nodes with a detail
	 * mask into leaves while this exceeds the user level: with the default, a user at level 0 sees
	 * such nodes as leaves and a user at level 1 can expand them, since 1 > 1 is false.
	 */
	private static int EXPAND_DETAIL_NODE = Config.getIntProperty(
			"expandDetailNodeLevel", 1);
	/**
	 * Starts as FALSE, so isVisible returns true until resetHideState runs; null marks a node that
	 * is never hidden.
	 */
	private Object hideNodeValue = Boolean.FALSE;

	/**
	 * Determines if a KStructVarWrapper has a simple data type e.g. float or
	 * string, but not a struct
	 */
	static boolean isSimpleType(KStructVarWrapper variable) {
		KStructType t = variable.getKStructType();
		if (t instanceof KStructTypeUnit) {
			return false;
		}
		// The map-to chain is unwrapped so a variable mapped onto a simple type counts as simple,
		// while one mapped onto a unit does not.
		while (t instanceof KStructTypeMapTo) {
			t = t.getKStructType();
		}
		if (t instanceof KStructTypeUnit) {
			return false;
		}
		// instanceof also accepts subclasses, so any type derived from one of the listed types
		// counts as simple as well.
		if (t != null) {
			return (t instanceof KStructTypeBool
					|| t instanceof KStructTypeEnum
					|| t instanceof KStructTypeLInt
					|| t instanceof KStructTypeReal
					|| t instanceof KStructTypeString
					|| t instanceof KStructTypeSubrange || t instanceof KStructTypeLReal);
		} else {
			// Without a structural type the wrapper's numeric type kind decides; only the fourteen
			// listed codes count as simple.
			int kind = variable.getTypeKind();
			return kind == 1
					|| kind == 9
					|| kind == 2
					|| kind == 3
					|| kind == 4
					|| kind == 5
					|| kind == 20
					|| kind == 21
					|| kind == 22
					|| kind == 23
					|| kind == 6
					|| kind == 7
					|| kind == 8
					|| kind == 24;

		}
	}

	/**
	 * Takes effect the next time a variable's children are loaded; see includePrivateUnitMembers.
	 */
	public static void setIncludePrivateUnitMembers(boolean include) {
		includePrivateUnitMembers = include;
	}

	public void setInfo(Object i) {
		m_info = i;
	}

	public Object getInfo() {
		return m_info;
	}

	public KvtVarTreeNode(Object node, KvtVariableTreeTableModel model,
			String rootName, KvtVariableLoadController control,
			boolean isMapToWrapper, boolean addNoValue) {
		super(null);
		m_rootName = rootName;
		m_model = model;
		m_controller = control;
		m_isMapToWrapper = isMapToWrapper;
		m_addNoValue = addNoValue;
		// setNode runs last because it reads m_isMapToWrapper to decide whether the node allows
		// children.
		setNode(node);
	}

	public KvtVarTreeNode(Object node, KvtVariableTreeTableModel model,
			String rootName, KvtVariableLoadController control) {
		// Plain node: neither a map-to target node nor one with an empty-mapping entry.
		this(node, model, rootName, control, false, false);
	}

	public void setRootName(String name) {
		m_rootName = name;
	}

	public void resetHideState() {
		// Once hideNodeValue is null this method does nothing, and every assignment of the field
		// below sits inside this check, so a node ruled never-hidden stays visible for the rest of
		// its life.
		if (hideNodeValue != null) {
			if (m_node instanceof KStructVarWrapper) {
				KvtTreeNodeInterface par = getParent();
				if (par instanceof KvtVarTreeNode) {
					// Eine Struct Variable kann nicht Hidden sein wenn der
					// direkte Parent ein Unit ist
					KvtVarTreeNode vt = ((KvtVarTreeNode) par);
					if (vt.m_node instanceof KStructVarWrapper) {
						if (((KStructVarWrapper) vt.m_node).getKStructVar() instanceof KStructVarUnit) {
							this.hideNodeValue = null;
							return;
						}
					}
				}

				// Otherwise the variable's own hide table decides; no table clears the field, and
				// isVisible treats only a Boolean TRUE hide value as hidden.
				KvtHideTable table = KvtHideTable.checkInstanceVariable(
						(KStructVarWrapper) m_node, true);
				if (table != null) {
					this.hideNodeValue = table.getHideValue();
				} else {
					this.hideNodeValue = null;
				}
			}
		}
	}

	/**
	 * @param node
	 */
	public void setNode(Object node) {
		m_node = node;
		if (m_node instanceof KStructVarWrapper) {
			// Map-to target nodes are always marked expandable here; getAllowsChildren refuses
			// them later when no map target can be read.
			if (m_isMapToWrapper) {
				this.setAllowsChildren(true);
			} else {
				// Skip all mapto elements but not the enums
				KStructType t = ((KStructVarWrapper) m_node).getKStructType();
				// Map-to layers are skipped so that a variable whose final type is an enumeration
				// becomes a leaf even when its wrapper reports children.
				while (t instanceof KStructTypeMapTo) {
					t = t.getKStructType();
				}
				this.setAllowsChildren(!(t instanceof KStructTypeEnum)
						&& ((KStructVarWrapper) m_node).getAllowsChildren());
			}
		} else if (m_node instanceof KStructRoutine) {
			this.setAllowsChildren(false);
		} else if (m_node instanceof KStructNode) {
			// Other structural nodes, such as projects and programs, take their expandability from
			// the structural node itself.
			this.setAllowsChildren(((KStructNode) m_node).getAllowsChildren());
		} else if (m_node instanceof Vector) {
			// A Vector holds prepared children, which loadChildren adds one by one.
			this.setAllowsChildren(true);
		} else if (m_node instanceof KCatBaseObj) {
			setAllowsChildren((KCatBaseObj) m_node);
		} else if (m_node instanceof SvItem) {
			// Network items expand only for item types 2, 3 and 12; every other item type is a
			// leaf.
			this.setAllowsChildren(((SvItem) m_node).getItemType() == 2
					|| ((SvItem) m_node).getItemType() == 3
					|| ((SvItem) m_node).getItemType() == 12);
		} else {
			// Any other backing object, including a KVariable, is a leaf.
			this.setAllowsChildren(false);
		}
	}

	/**
	 * @param obj
	 */
	private void setAllowsChildren(KCatBaseObj obj) {
		// The item is read from the IO service first; a failing read is ignored, and the decision
		// below is then made from the object's class alone.
		try {
			HmiIOService.getService().readIOItem(obj);
		} catch (Exception e) {
		}
		// The scalar catalog kinds (bool, string, float, 32- and 64-bit signed integer) are
		// leaves; any other catalog object may have sub-items.
		setAllowsChildren(!(obj instanceof KCatBoolObj)
				&& !(obj instanceof KCatStringObj)
				&& !(obj instanceof KCatFloatObj)
				&& !(obj instanceof KCatSInt32Obj)
				&& !(obj instanceof KCatSInt64Obj));
	}

	public boolean getAllowsChildren() {
		if (m_node instanceof KStructVarWrapper) {
			// A map-to target node has something to expand only while its mapping target can be
			// read.
			if (m_isMapToWrapper) {
				KMapTarget mapTarget = ((KStructVarWrapper) m_node)
						.readMapTarget();
				if (mapTarget == null) {
					return false;
				}
			}
			// The noexpand attribute makes any variable a leaf, whatever its type.
			if (((KStructVarWrapper) m_node).containsAttribute("noexpand")) {
				return false;
			}
		}
		boolean childrenAllowed = super.getAllowsChildren();
		if (childrenAllowed) {
			// Detail-mask nodes become leaves while EXPAND_DETAIL_NODE exceeds the user level;
			// their value column then offers the mask instead.
			if (EXPAND_DETAIL_NODE > KvtSystem.getUserLevel() && hasDetails()) {
				// The false flag is stored, so later calls return false through
				// super.getAllowsChildren even if the user level rises, until setNode sets the
				// flag again.
				setAllowsChildren(false);
				return false;
			}
		}
		return childrenAllowed;
	}

	/**
	 * Description: Returns true if variable has a detail mask, else not.
	 * 
	 * @return
	 **/
	public boolean hasDetails() {
		// Only variable wrappers can carry the xmlmask attribute; every other backing object
		// reports no detail mask.
		if (m_node instanceof KStructVarWrapper) {
			return ((KStructVarWrapper) m_node).containsAttribute("xmlmask");
		}
		return false;
	}

	/**
	 * Description:Request to show the XML User Mask Dialog
	 */
	public void showDetails() {

		// Each missing link, from wrapper to variable to type to mask name, ends the method
		// silently without any message.
		if (!(m_node instanceof KStructVarWrapper)) {
			return;
		}
		KStructVar var = ((KStructVarWrapper) m_node).getKStructVar();
		if (var == null) {
			return;
		}
		KStructType type = var.getKStructType();
		if (type == null) {
			return;
		}
		// The mask name is taken from the variable's structural type, while hasDetails looks for
		// the attribute through the wrapper.
		String xmlmask = (String) ((KStructNode) type)
				.getAttribute("xmlmask");
		if (xmlmask == null) {
			return;
		}

		// The optional xmlmaskvar attribute names a map-to variable that must be pointed at this
		// node before the mask opens.
		String xmlmaskvar = (String) ((KStructNode) type)
				.getAttribute("xmlmaskvar");

		if (xmlmaskvar != null) {
			KStructVarWrapper mapvar = KvtSystemCommunicator.getTcDfl().variable
					.createKStructVarWrapper(xmlmaskvar);
			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			// The new target is an internal mapping to this wrapper's root path, so the mask
			// variable then refers to the variable shown in this row.
			KMapTarget maptarget = dfl.variable
					.createMapTargetInternal(((KStructVarWrapper) this.m_node)
							.getRootPathString());
			// An unknown mask variable, a target that can't be built and a rejected write all show
			// the same alert, naming mask and variable, and the mask stays closed.
			if (mapvar == null || maptarget == null
					|| !setMapValueAlways(mapvar, maptarget)) {
				KvtMessageDialogController cnt = new KvtMessageDialogController(
						null,
						KvtTranslation
								.getTranslationText("XmlUserMask.msg.titleMaskNotFound"),
						KvtTranslation.getTranslationText(
								"XmlUserMask.msg.mappingFailed", xmlmask,
								xmlmaskvar),
						KvtMessageDialogController.MESSAGE_ALERT,
						KvtMessageDialogController.OK);
				KvtMainTeachView.getMainTeachViewInstance().openDialog(cnt);
				return;
			}
		}

		// Reached when there is no mask variable or when its mapping succeeded.
		KvtMainTeachView.getMainTeachViewInstance().showTempMask(xmlmask, true);
	}

	/**
	 * @param mapvar
	 * @param maptarget
	 */
	private boolean setMapValueAlways(KStructVarWrapper mapvar,
			KMapTarget maptarget) {
		boolean result = false;
		KTcDfl dfl = KvtSystemCommunicator.getTcDfl();

		// Without write access the right is granted only around the single setMapTarget call; an
		// exception there leaves the result false.
		if(!KvtSystem.hasWriteAccess()) {
			try {
				dfl.client.setWriteAccess(true);
				result = mapvar.setMapTarget(maptarget);
			} catch (Exception e) {}
			// Revoked outside the try so write access is removed again even when setting the
			// target throws.
			dfl.client.setWriteAccess(false);
		} else {
			// With write access already held, an exception from setMapTarget is not caught and
			// reaches the caller.
			result = mapvar.setMapTarget(maptarget);
		}

		return result;
	}

	public Object getNode() {
		return m_node;
	}

	public boolean isMapToWrapper() {
		return m_isMapToWrapper;
	}

	/**
	 * Factory for a plain node: no map-to target and no empty-mapping entry.
	 */
	public static KvtVarTreeNode createNode(Object o,
			KvtVariableTreeTableModel model, String rootName,
			KvtVariableLoadController control) {
		Object node = o;

		return new KvtVarTreeNode(node, model, rootName, control);
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode#closeNode()
	 */
	protected void closeNode() {
		// Only nodes that found a hide table when loading drop their children and loaded flag; the
		// next expansion then checks hide values again, while other nodes keep their loaded
		// subtree.
		if (hideVariable != null || hideValue != null) {
			removeChildren();
			setLoaded(false);
		}
	}

	/**
	 * hideVariable is assigned only by appendChildren while loading, so it holds a value only once
	 * this node's children were loaded; the getChildCount call is made for that purpose and its
	 * result is discarded.
	 */
	protected KStructVarWrapper getHideVariable() {
		// Fuer den Fall dass der User von AS aus den AS-Baum expandetird wird
		// hier der Name der "versteckten Variable" ermittelt.
		this.getChildCount();
		return this.hideVariable;
	}

	protected boolean checkHideVariable(KStructVarWrapper value) {
		boolean hide = false;
		// No hide value means nothing is hidden; otherwise the node hides when the actual value
		// differs by equals. With hideValue Integer 3, an actual 3 shows it and 4 hides it; a Long
		// 3 also hides it, because Integer.equals rejects other classes.
		if (hideValue != null) {
			hide = !hideValue.equals(value.getActualValue());
		}
		return hide;
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode#loadChildren()
	 */
	protected void loadChildren() {
		if (m_node instanceof KStructGlobal) {
			// The root global node with includeProjectsInGlobal lists the global programs and
			// then, for every project, that project's programs (with its globals when extracting)
			// straight under the root, each call sorting its own batch.
			if (m_controller.includeProjectsInGlobal() && getParent() == null) {
				appendChildren(((KStructGlobal) m_node).programs, true);
				for (int i = 0; i < ((KStructScope) m_node).projects
						.getChildCount(); i++) {
					KStructProject prj = (KStructProject) ((KStructScope) m_node).projects
							.getChild(i);
					if (m_controller.extractGlobals()) {
						appendChildrenAndGlobals(prj, true);
					} else {
						appendChildren(prj.programs, true);
					}
				}
			} else {
				// Any other global node lists either its programs or, when globals are extracted,
				// its globals and programs in one batch.
				if (m_controller.extractGlobals()) {
					appendChildrenAndGlobals((KStructProject) m_node, true);
				} else {
					appendChildren(((KStructGlobal) m_node).programs, true);
				}
			}
		} else if (m_node instanceof KStructProject) {
			if (m_controller.extractGlobals()) {
				appendChildrenAndGlobals((KStructProject) m_node, true);
			} else {
				appendChildren(((KStructProject) m_node).programs, true);
			}
		} else if (m_node instanceof KStructProgram) {
			// When globals were extracted at project level and not again per program, a program
			// lists only its non-global constants, or else its non-global variables:
			// appendConstants and appendVariables given no appender filter out globals. Constants
			// take precedence, so a controller asking for both gets only constants.
			if (m_controller.extractGlobals()
					&& !m_controller.extractedGlobalsInProgram()) {
				if (m_controller.appendConstants()) {
					appendConstants(((KStructProgram) m_node).constants, null,
							true);
				} else if (m_controller.appendVariables()) {
					appendVariables(((KStructProgram) m_node).variables, null,
							true);
				}
			} else {
				// Otherwise the program's whole constant or variable vector goes through the
				// generic appender, again constants first.
				if (m_controller.appendConstants()) {
					appendChildren(((KStructProgram) m_node).constants, true);
				} else if (m_controller.appendVariables()) {
					appendChildren(((KStructProgram) m_node).variables, true);
				}
			}

		} else if (m_node instanceof KStructVarWrapper) {
			// Members of a variable are never sorted: sort is false here and appendChildren's
			// final flag is !isArray && sort.
			appendChildren((KStructVarWrapper) m_node, false);
		} else if (m_node instanceof SvItem) {
			appendChildren((SvItem) m_node);
		} else if (m_node instanceof KCatBaseObj) {
			appendChildren((KCatBaseObj) m_node);
		} else if (m_node instanceof Vector) {
			// Vector entries that are already nodes are added as they are; anything else is
			// wrapped in a new plain node sharing this node's model and controller.
			for (int i = 0; i < ((Vector) m_node).size(); i++) {
				Object child = ((Vector) m_node).elementAt(i);

				if (child instanceof KvtVarTreeNode) {
					this.addChild((KvtVarTreeNode) child);
				} else if (child instanceof SvItem) {
					this.addChild(new KvtVarTreeNode(child, m_model, null,
							m_controller));
				} else {
					this.addChild(new KvtVarTreeNode(child, m_model, null,
							m_controller));
				}
			}
		}
	}

	public void addChild(KvtTreeNodeInterface child) {
		// Each child takes this node's editable flag, so a read-only subtree stays read-only
		// however deep it is loaded.
		if (child instanceof KvtVarTreeNode) {
			((KvtVarTreeNode) child).setEditable(editable);
		}
		super.addChild(child);
	}

	public void addChildren(KvtDefaultTreeNode[] children, int pos) {
		// Unlike addChild, the batch path only pushes false down; when this node is editable the
		// children keep their own flag.
		if (!editable) {
			for (int i = 0; i < children.length; i++) {
				if (children[i] instanceof KvtVarTreeNode) {
					((KvtVarTreeNode) children[i]).setEditable(editable);
				}
			}
		}
		super.addChildren(children, pos);
	}

	/**
	 * @param wrap
	 */
	private void appendChildren(SvItem wrap) {
		// Any exception while listing the tree ends the method; children added before it stay.
		try {
			String varName = HmiVariableService.getService().getVarName(
					((SvAbstractItem) wrap).getId());
			SvItem[] item = HmiVariableService.getService().getNetworkClient()
					.getTree(varName, 1);
			if (item != null) {
				for (int i = 0; i < item.length; i++) {
					SvItem it = item[i];
					Object child = null;

					// Each child is taken as a variable from the variable service if possible,
					// else as the raw network item; a name that yields neither is skipped.
					varName = HmiVariableService.getService().getVarName(
							((SvAbstractItem) it).getId());
					try {
						child = HmiVariableService.getService().getVariable(
								varName);
					} catch (Exception e) {
					}
					if (child == null) {
						try {
							child = HmiVariableService.getService()
									.getNetworkClient().getItem(varName);
						} catch (Exception e) {
						}
					}
					if (child != null) {
						this.addChild(new KvtVarTreeNode(child, m_model, null,
								m_controller));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param wrap
	 */
	private void appendChildren(KCatBaseObj wrap) {
		try {
			// Sub-items come from the IO service; an exception stops the loop and keeps the
			// children added so far.
			Vector subItems = HmiIOService.getService().getSubItems(
					wrap);
			for (int i = 0; i < subItems.size(); i++) {
				Object child = subItems.elementAt(i);
				this.addChild(new KvtVarTreeNode(child, m_model, null,
						m_controller));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param wrap
	 * @param sort
	 */
	private void appendChildren(KStructVarWrapper wrap, boolean sort) {
		// check if private unit members should be ignored
		boolean include = (KvtVarTreeNode.includePrivateUnitMembers || !(wrap
				.getKStructType() instanceof KStructTypeUnit));

		// A map-to target node of a simple type gets exactly one child: a plain node for the same
		// wrapper, which shows the value instead of the mapping.
		if (m_isMapToWrapper && isSimpleType(wrap)) {
			KvtVariableTreeTableModel.SortAppend appender = m_model.getSortAppender();
			appender.setSize(1);
			appender.addChild(new KvtVarTreeNode(wrap, m_model, null,
					m_controller, false, false));
			appender.addChildsToNode(this, false);
		} else {
			// With dereferencing enabled, a map-to of a unit type is replaced by a wrapper for its
			// internal target's full path, so the target instance's members are listed; external
			// targets keep the original wrapper.
			if (wrap.isMapTo()
					&& skipMapToType(wrap.getKStructType()) instanceof KStructTypeUnit
					&& m_controller.dereferenceMapto()) {
				Object target = wrap.readMapTarget();
				if (target instanceof KMapTargetInternal) {
					KTcDfl d = KvtSystemCommunicator.getTcDfl();
					if (d != null) {
						wrap = d.variable
								.createKStructVarWrapper(((KMapTargetInternal) target)
										.getFullPath());
					}
				}
			}
			// A variable without members leaves hideVariable and hideValue as they were from any
			// earlier load.
			int size = wrap.getChildCount();
			if (size > 0) {
				// Check if any children must be hidden
				KvtHideTable hideTable = null;
				// first check the element type if it is an array field
				if (wrap.isArrayField()) {
					// For an array element the hide table comes from the parent array's element
					// type; only when that yields none is the variable itself checked.
					KStructVarWrapper par = wrap.getParent();
					if (par != null) {
						KStructType type = par.getKStructType();
						if (type instanceof KStructTypeArray) {
							KStructType hideTyp = ((KStructTypeArray) type)
									.getArrayElementKStructType();
							hideTable = KvtHideTable.checkType(hideTyp);
						}
					}
				}
				if (hideTable == null) {
					hideTable = KvtHideTable.checkInstanceVariable(wrap, false);
				}

				// Kept for closeNode and checkHideVariable.
				if (hideTable != null) {
					this.hideVariable = hideTable.getHideVariable();
					this.hideValue = hideTable.getHideValue();
				} else {
					this.hideVariable = null;
					this.hideValue = null;
				}
				KvtVariableTreeTableModel.SortAppend appender = m_model.getSortAppender();
				// The appender is sized to the member count before any child is added.
				appender.setSize(size);
				for (int i = 0; i < size; i++) {
					KStructVarWrapper child = wrap.getChildAt(i);
					// we showref determines if a mapto wrapper which points to
					// an enum can be shown in theree
					boolean isShowRefSet = false;
					// For array elements showref and showemptyref are read from the enclosing
					// array variable and its type; for other members, from the member variable
					// itself.
					boolean isShowEmptyRefSet = false;
					// Here an error was made in design - there are attributes
					// to array and arrayelement
					if (child.isArrayField()) {
						if (wrap.getKStructVar() != null) {
							isShowRefSet = ((KStructNode) wrap.getKStructVar())
									.containsAttribute("showref");
							isShowEmptyRefSet = ((KStructNode) wrap
									.getKStructVar())
									.containsAttribute("showemptyref");
						}
						if (wrap.getKStructType() != null) {
							isShowRefSet = isShowRefSet
									|| ((KStructNode) wrap.getKStructType())
											.containsAttribute("showref");
							isShowEmptyRefSet = isShowEmptyRefSet
									|| ((KStructNode) wrap.getKStructType())
											.containsAttribute("showemptyref");
						}
					} else {
						isShowRefSet = (child.getKStructVar() != null && ((KStructNode) child
								.getKStructVar()).containsAttribute("showref"));
						isShowEmptyRefSet = (child.getKStructVar() != null && ((KStructNode) child
								.getKStructVar())
								.containsAttribute("showemptyref"));
					}
					// The showref flag set implicitly shows the showemptyref
					// flag
					isShowRefSet = isShowRefSet || isShowEmptyRefSet;

					// The hide table filters members by their display text; with no table every
					// member passes.
					if (hideTable == null
							|| hideTable.displayElement(child.toString())) {
						// A map-to member marked showref becomes a map-to target node, and
						// showemptyref also gives its list an empty-mapping entry; showemptyref
						// alone implies showref.
						if (child.isMapTo() && isShowRefSet) {
							appender.addChild(new KvtVarTreeNode(child, m_model,
									null, m_controller, true,
									isShowEmptyRefSet));
						} else {
							// only add to node if private members are included
							// or the variable is not private
							if (include
									|| child.getKStructVar() == null
									|| !((KStructNode) child.getKStructVar()).isPrivate()) {
								// The controller may veto each member by its variable; a member
								// without a structural variable is passed as null.
								if (m_controller.addNode(child.getKStructVar())) {
									appender.addChild(new KvtVarTreeNode(wrap
											.getChildAt(i), m_model, null,
											m_controller));
								}
							}
						}
					}
				}

				// Routines are listed only inside the member block, so a unit without member
				// variables shows none; only user-defined, non-private routines the controller
				// accepts are added, each carrying this wrapper as its info.
				if (m_controller.appendRoutines()) {
					if (wrap.getKStructType() != null
							&& wrap.getKStructType() instanceof KStructTypeUnit) {
						KStructTypeUnit unit = (KStructTypeUnit) wrap
								.getKStructType();
						for (int i = 0; i < unit.routines.getChildCount(); i++) {
							KStructRoutine elem = (KStructRoutine) unit.routines
									.getChild(i);
							if (m_controller.addNode(elem)) {
								if (((KStructNode) elem).isUserNode()
										&& !((KStructNode) elem).isPrivate()) {
									KvtVarTreeNode node = new KvtVarTreeNode(
											elem, m_model, null, m_controller);
									node.setInfo(wrap);
									appender.addChild(node);
								}
							}
						}
					}
				}
				// Array elements keep their index order; other members are sorted only when the
				// caller asked.
				boolean isArray = ((KStructVarWrapper) m_node).getKStructVar() instanceof KStructVarArray;
				appender.addChildsToNode(this, !isArray && sort);
			}
		}
	}

	private void appendChildren(KStructNodeVector v, boolean sort) {
		// A null or empty vector adds nothing and leaves the node's children as they are.
		if (v != null) {
			int size = v.getChildCount();

			if (size > 0) {
				KvtVariableTreeTableModel.SortAppend appender = m_model.getSortAppender();
				appender.setSize(size);
				for (int i = 0; i < size; i++) {
					KStructNode node = v.getChild(i);

					// Routine variables are never listed. Variables become wrappers and constants
					// stay structural nodes, each only when the controller wants that kind;
					// projects and programs are added as nested nodes.
					if (node instanceof KStructVar
							|| node instanceof KStructConst) {
						if (!(node instanceof KStructVarRoutine)) {
							if (node instanceof KStructVar
									&& m_controller.appendVariables()) {
								if (m_controller.addNode(node)) {
									KTcDfl d = KvtSystemCommunicator
											.getTcDfl();
									// Without a DFL connection the variable is skipped silently.
									if (d != null) {
										appender
												.addChild(new KvtVarTreeNode(
														d.variable
																.createKStructVarWrapper((KStructVar) node),
														m_model, null,
														m_controller));
									}
								}
							} else if (node instanceof KStructConst
									&& m_controller.appendConstants()) {
								if (m_controller.addNode(node)) {
									appender.addChild(new KvtVarTreeNode(node,
											m_model, null, m_controller));
								}
							}
						}
					} else if (node instanceof KStructProject) {
						if (m_controller.addNode(node)) {
							appender.addChild(new KvtVarTreeNode(node, m_model,
									null, m_controller));
						}
					} else if (node instanceof KStructProgram) {
						if (m_controller.addNode(node)) {
							appender.addChild(new KvtVarTreeNode(node, m_model,
									null, m_controller));
						}
					}
				}
				appender.addChildsToNode(this, sort);
			}
		}
	}

	private void appendChildrenAndGlobals(KStructProject project, boolean sort) {
		KvtVariableTreeTableModel.SortAppend appender = m_model.getSortAppender();
		// One shared appender with a fixed size of 200 collects globals and programs, so all
		// appear in a single batch sorted together.
		appender.setSize(200);
		// Passing the appender makes appendVariables and appendConstants add only global entries
		// and leave the flush to this method.
		if (m_controller.appendVariables()) {
			appendVariables(project.variables, appender, sort);
		}
		if (m_controller.appendConstants()) {
			appendConstants(project.constants, appender, sort);
		}
		// programs
		int size = project.programs.getChildCount();
		for (int i = 0; i < size; i++) {
			KStructNode node = project.programs.getChild(i);
			// Only program nodes the controller accepts are added; other node kinds in the vector
			// are ignored.
			if (node instanceof KStructProgram) {
				if (m_controller.addNode(node)) {
					appender.addChild(new KvtVarTreeNode(node, m_model, null,
							m_controller));
				}
			}
		}
		appender.addChildsToNode(this, sort);
	}

	private void appendVariables(KStructNodeVector v,
			KvtVariableTreeTableModel.SortAppend appender, boolean sort) {
		// The appender parameter doubles as a mode switch: non-null collects only global variables
		// into the caller's batch and leaves flushing to the caller; null makes a local appender,
		// collects only non-global ones and flushes them here. A vector holding global A and local
		// B yields A in the first mode and B in the second.
		boolean addOnlyGlobals = appender != null;
		int size = v.getChildCount();
		if (size > 0) {
			if (!addOnlyGlobals) {
				appender = m_model.getSortAppender();
				appender.setSize(size);
			}
			for (int i = 0; i < size; i++) {
				// Every entry of the vector must be a KStructVar; the cast throws otherwise.
				KStructVar node = (KStructVar) v.getChild(i);
				if (!(node instanceof KStructVarRoutine)
						&& ((addOnlyGlobals && node.isGlobal()) || (!addOnlyGlobals && !node
								.isGlobal()))) {
					if (m_controller.addNode(node)) {
						KTcDfl d = KvtSystemCommunicator.getTcDfl();
						if (d != null) {
							appender.addChild(new KvtVarTreeNode(
									d.variable.createKStructVarWrapper(node),
									m_model, null, m_controller));
						}
					}
				}
			}
			if (!addOnlyGlobals) {
				appender.addChildsToNode(this, sort);
			}
		}
	}

	private void appendConstants(KStructNodeVector v,
			KvtVariableTreeTableModel.SortAppend appender, boolean sort) {
		// Same mode switch as appendVariables, without the routine filter; every entry must be a
		// KStructConst.
		boolean addOnlyGlobals = appender != null;
		int size = v.getChildCount();
		if (size > 0) {
			if (!addOnlyGlobals) {
				appender = m_model.getSortAppender();
				appender.setSize(size);
			}
			for (int i = 0; i < size; i++) {
				KStructConst node = (KStructConst) v.getChild(i);
				if ((addOnlyGlobals && node.isGlobal())
						|| (!addOnlyGlobals && !node.isGlobal())) {
					if (m_controller.addNode(node)) {
						appender.addChild(new KvtVarTreeNode(node, m_model,
								null, m_controller));
					}
				}
			}

			if (!addOnlyGlobals) {
				appender.addChildsToNode(this, sort);
			}
		}
	}

	public KStructVarWrapper getTTVariable() {
		// Each typed accessor returns the backing object only when it has that type, else null.
		if (m_node instanceof KStructVarWrapper) {
			return (KStructVarWrapper) m_node;
		}
		return null;
	}

	public KVariable getSVVariable() {
		if (m_node instanceof KVariable) {
			return (KVariable) m_node;
		}
		return null;
	}

	public KCatBaseObj getCatVariable() {
		if (m_node instanceof KCatBaseObj) {
			return (KCatBaseObj) m_node;
		}
		return null;
	}

	/**
	 * @return Returns the sortString.
	 */
	public String getSortString() {
		// Computed once: the controller's key first, else the lowercase text of the backing
		// object, so 'Speed' becomes 'speed'.
		if (m_sortString == null) {
			m_sortString = (m_controller != null) ? m_controller
					.getSortString(m_node) : null;
			if (m_sortString == null) {
				m_sortString = m_node.toString().toLowerCase();
			}
		}
		return m_sortString;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Display text, first match wins: a non-empty root name, the controller text (given this
		// node for map-to target nodes, the backing object otherwise), the translated key of a
		// structural node, the short text of a KVariable, the object's own text, then the empty
		// string.
		if (m_rootName != null && m_rootName.length() > 0) {
			return m_rootName;
		} else if (m_controller != null) {
			if (m_isMapToWrapper) {
				return m_controller.getDisplayText(this);
			}
			return m_controller.getDisplayText(m_node);
		} else {
			if (m_node instanceof KStructNode) {

				String key = ((KStructNode) m_node).getKey();
				if (KvtTranslation.hasSourceTranslationText(key)) {
					return KvtTranslation.getSourceTranslationText(key);
				}
				return key;
			} else if (m_node instanceof KVariable) {
				return ((KVariable) m_node).getKurzText();
			} else if (m_node != null) {
				return m_node.toString();
			}
		}
		return "";
	}

	public Object getValueAt(int column) {
		return getValueAt(column, false);
	}

	/**
	 * Column 1 holds the value, every other column the display text; foreceRead reaches
	 * getActualValue and makes it read a wrapper value that isn't cached yet.
	 */
	public Object getValueAt(int column, boolean foreceRead) {

		if (column == 1) {
			// Map-to target nodes show the current mapping instead of a value: an external target
			// by name, an internal target by its matching list entry or path, and no target by the
			// model's NoData entry.
			if (m_isMapToWrapper) {

				Object var = getNode();
				if (var instanceof KStructVarWrapper) {
					Object mapTarget = ((KStructVarWrapper) var)
							.readMapTarget();
					if (mapTarget instanceof KMapTargetExternal) {
						return ((KMapTargetExternal) mapTarget).getName();
					} else if (mapTarget instanceof KMapTargetInternal) {
						Object[] path = ((KMapTargetInternal) mapTarget)
								.getVariableComponentPath();

						if (path != null && path.length > 0) {
							// A one-component path, or a two-component path below a unit, a struct
							// or an expandfields array, is looked up in the list so the value
							// shown is the same object the list holds.
							if ((path.length == 1)
									|| (path.length == 2 && (path[0] instanceof KStructVarUnit
											|| path[0] instanceof KStructVarStruct || (path[0] instanceof KStructVarArray && ((KStructVarArray) path[0])
											.isAttributeSet("expandfields"))))) {
								DataModel model = (DataModel) getDataModelAt(1);
								if (model != null) {
									for (int i = 0; i < model.getSize(); i++) {
										Object obj = model.getElementAt(i);
										int arrayIndex = -1;

										// An entry carries an array index when it was built for
										// one element of an expandfields array, -1 otherwise.
										if (obj instanceof IconElement) {
											arrayIndex = ((IconElement) obj).getArrayIndex();
											obj = ((IconElement) obj).getValue();
										}
										// A unit or struct member matches the SubComponent with
										// the same parent and component, so path [tool, speed]
										// matches the entry tool.speed.
										if (obj instanceof SubComponent
												&& path.length == 2) {
											if (((SubComponent) obj).equals(
													path[0], path[1])) {
												return model.getElementAt(i);
											}
										} else {
											// An array element matches by index: path [arr,
											// Integer 3] selects the entry with array index 3. A
											// plain variable matches only an entry without index.
											if (path[0] instanceof KStructVarArray
													&& path[1] instanceof Integer
													&& ((Integer) path[1])
															.intValue() == arrayIndex) {
												return model.getElementAt(i);
											} else if (obj.equals(path[0]) && arrayIndex < 0) {
												return model.getElementAt(i);
											}
										}
									}
								}
								// With no matching entry the raw first component is returned.
								return path[0];
							} else {
								KTcDfl d = KvtSystemCommunicator.getTcDfl();
								if (d != null) {
									// Longer paths are shown as converted path text, or as empty
									// text without a DFL connection.
									return d.structure.convertPath(path);
								}
								return "";
							}
						} else {
							// An internal target without component path falls back to its full
							// path text, or empty text.
							String fullPath = ((KMapTargetInternal) mapTarget)
									.getTcFullPath();
							return (fullPath != null) ? fullPath : "";
						}
					} else {
						// With no target at all the NoData entry is returned, which is null unless
						// the model got one through addNoValue.
						DataModel model = (DataModel) getDataModelAt(1);
						if (model != null)
							return model.getNoData();

						return "";
					}
				}
			}
			// Detail nodes show a DetailSwitch placeholder instead of their value; its action
			// opens the detail mask.
			if (hasDetails()) {
				return new DetailSwitch(this);
			} else {
				return getActualValue(foreceRead);
			}
		}
		return toString();
	}

	/**
	 * Value placeholder for detail nodes: shown as '[ . . . ]', and its action calls showDetails
	 * on the node.
	 */
	private static class DetailSwitch implements ActionListener {
		KvtVarTreeNode detailnode;

		public DetailSwitch(KvtVarTreeNode node) {
			this.detailnode = node;
		}

		public String toString() {
			return "[ . . . ]";
		}

		public void actionPerformed(ActionEvent e) {
			detailnode.showDetails();
		}
	}

	public void setValueAt(int column, Object value) {
		if (column == 1) {
			// On a detail node any non-null value opens the mask; nothing is written and no event
			// is fired.
			if (hasDetails() && value != null) {
				showDetails();
				return;
			}
			int arrayIndex = -1;

			// List entries are unwrapped into their value and array index, -1 for entries without
			// index.
			if (value instanceof IconElement) {
				arrayIndex = ((IconElement) value).getArrayIndex();
				value = ((IconElement) value).getValue();
			}

			if (m_isMapToWrapper) {

				KTcDfl d = KvtSystemCommunicator.getTcDfl();
				if (d != null && value != null) {
					// The current mapping is read back through getValueAt; only a different object
					// or a different index causes a remap.
					Object currVal = getValueAt(column);
					int curIndex = -1;

					if (currVal instanceof IconElement) {
						curIndex = ((IconElement) currVal).getArrayIndex();
						currVal = ((IconElement) currVal).getValue();
					}
					if (currVal == null || !currVal.equals(value)
							|| curIndex != arrayIndex) {
						String path = "";
						// An array target with an index and expandfields maps straight to that
						// element: key[index] first, then the full path with [index] when the key
						// form finds no variable, so key 'axis' and index 2 give 'axis[2]'.
						// Without index a numeric keyboard asks for one and calls setValueAt again
						// with the element wrapper.
						if (value instanceof KStructVarArray) {
							if (arrayIndex >= 0
									&& "true"
											.equalsIgnoreCase((String) ((KStructVarArray) value)
													.getAttribute("expandfields"))) {
								String arraypath = ((KStructVar) value)
										.getPath();
								String indexedPath = ((KStructVar) value)
										.getKey()
										+ "[" + arrayIndex + "]";
								KStructVarWrapper w = d.variable
										.createKStructVarWrapper(indexedPath);
								if (w == null) {
									indexedPath = arraypath + "[" + arrayIndex
											+ "]";
								}
								changeMapping(indexedPath);
								// The return skips fireNodeValueChanged; changeMapping fires its
								// own node change.
								return;
							} else {
								new MapArrayIndexInput(
										(KStructVarArray) value, this);
							}
						} else {
							// Other targets give their path: a variable's path, a member's parent
							// path plus key, a string as it is, or a wrapper's key, prefixed with
							// the root variable's key for array fields.
							if (value instanceof KStructVar) {
								path = ((KStructVar) value).getPath();
							} else if (value instanceof SubComponent) {
								path = ((SubComponent) value).getPath();
							} else if (value instanceof String) {
								path = (String) value;
							} else if (value instanceof KStructVarWrapper) {
								KStructVar rt  = ((KStructVarWrapper)value).getRootVariable();
								if(((KStructVarWrapper)value).isArrayField() && rt != null) {
									path = ((KStructNode)rt).getKey() + ((KStructVarWrapper)value).getKey(); 
								} else {
									path = ((KStructVarWrapper)value).getKey();
								}
							}
							changeMapping(path);
						}
					}
				}
			} else {
				// Plain nodes write the value through setActualValue and the controller.
				setActualValue(value);
			}
			// Reached by every column-1 update except the detail and direct array-element paths,
			// including map-to writes where the mapping was unchanged.
			if (m_model != null) {
				m_model.fireNodeValueChanged(this);
			}
		}
	}

	protected void changeMapping(String targetpath) {

		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		// A target equal to the translated label text is ignored: no mapping is written and no
		// event fired.
		if (!KvtTranslation.getTranslationText(PARAMETERMASK_VAR_LABEL)
				.equals(targetpath)) {
			KMapTarget mapTarget = null;
			// A path that resolves to a variable becomes an internal target; any other text
			// becomes an external target of that name.
			KStructVarWrapper w = d.variable
					.createKStructVarWrapper(targetpath);
			if (w != null) {
				mapTarget = d.variable
						.createMapTargetInternal(targetpath);
			} else {
				mapTarget = d.variable
						.createMapTargetExternal(targetpath);
			}

			// The new target is written through the controller, not directly on the wrapper.
			m_controller.setNodeValue(m_node, mapTarget);

			// node changed to update icon with new mapping
			if (m_model != null) {
				m_model.fireNodeChanged(this);
			}
		}
	}

	private boolean isValueEditableEditable() {
		KStructVarWrapper wrapper = getTTVariable();
		if(wrapper != null) {
			// A wrapper is editable when it is not read-only; when it is not a map-to, or lacks
			// both showref attributes, or is not an export variable; and when it is not a
			// constant, unless the user level is at least 16. Non-wrapper nodes pass here, and
			// isEditable checks them further.
			return !wrapper.isReadOnly() && 
						(!wrapper.isMapTo()
								||
						(!wrapper.containsAttribute("showref") && !wrapper.containsAttribute("showemptyref"))
										|| !wrapper.isExportVariable())
						&&
						(!wrapper.isConstant() || KvtSystem.getUserLevel() >= 16);
		}
		return true;
	}

	public boolean isEditable(int column) {
		// Column 1 of a detail node is always editable, even with editable false, so its
		// placeholder can open the mask; otherwise column 1 needs the editable flag, a variable,
		// catalog or KVariable backing, write access and an editable value.
		return editable
				&& column == 1
				&& (getTTVariable() != null || getSVVariable() != null || getCatVariable() != null)
				&& ((KvtSystem.hasWriteAccess() && isValueEditableEditable()) || 
				    hasDetails())
				|| ((hasDetails()) && column == 1) ;
	}

	public void setActualValue(Object o) {
		// An enum entry is written as the numeric init value of its constant.
		if (o instanceof KEnumWrapper) {
			o = ((KEnumWrapper) o).getInitValue();
		}
		// An array is written element by element, each element sent in turn to the controller for
		// this same node; nested arrays recurse.
		if (o instanceof Object[]) {
			for (int i = 0; i < ((Object[]) o).length; i++) {
				setActualValue(((Object[]) o)[i]);
			}
		} else {
			m_controller.setNodeValue(m_node, o);
		}
	}

	public Object getActualValue() {
		return getActualValue(false);
	}

	public Object getActualValue(boolean forceRead) {
		Object act = null;

		// A wrapper returns its cached value; with forceRead a missing value is read now.
		if (m_node instanceof KStructVarWrapper) {
			act = ((KStructVarWrapper) m_node).getActualValue();
			if (forceRead && act == null) {
				act = ((KStructVarWrapper) m_node).readActualValue(null);
			}
		} else if (m_node instanceof KStructConstEnum) {
			act = ((KStructConstEnum) m_node).getInitValue();
		} else if (m_node instanceof KStructConst) {
			// Plain constants and catalog values return here, skipping enum lookup and
			// display-mode conversion; enum constants and KVariable values go on below.
			return ((KStructConst) m_node).getInitValue();
		} else if (m_node instanceof KVariable) {
			act = ((KVariable) m_node).getValue();
		} else if (m_node instanceof KCatFloatObj) {
			return new Double(((KCatFloatObj) m_node).getValue());
		} else if (m_node instanceof KCatSInt32Obj) {
			return new Integer(((KCatSInt32Obj) m_node).getValue());
		} else if (m_node instanceof KCatSInt64Obj) {
			return new Long(((KCatSInt64Obj) m_node).getValue());
		} else if (m_node instanceof KCatStringObj) {
			return ((KCatStringObj) m_node).getValue();
		}

		// Integer and Long values are shown as enum entries when column 1 has a list model.
		if (act instanceof Integer || act instanceof Long) {
			DataModel model = (DataModel) getDataModelAt(1);
			if (model != null) {
				// use the cached selection if it still matches the value
				if (dataModelSelection != null) {
					// A cached entry whose number still matches avoids a new search.
					if (dataModelSelection.equalsNumber((Number) act)) {
						return dataModelSelection;
					}
				}
				// The search returns the shared invalid entry, possibly null, when nothing
				// matches; an entry flagged invalid is not returned here.
				dataModelSelection = model.getNodeForValue(act);
				if (dataModelSelection != null
						&& !dataModelSelection.m_invalid) {
					return dataModelSelection;
				}
				// value not found in the model, look it up in the enum type
				Object v = m_node;
				if (v instanceof KStructVarWrapper) {
					v = ((KStructVarWrapper) v).getKStructType();
				}

				// For an enum-typed wrapper the constant for the number becomes the list's actual
				// value, and that value is returned.
				if (v instanceof KStructTypeEnum) {
					((KvtDefaultListModel) model)
							.setActualValue(((KStructTypeEnum) v)
									.GetEnumConst(((Number) act).intValue()));
					return ((KvtDefaultListModel) model).getActualValue();
				}

				// An integer whose list model matched nothing and whose node isn't enum-typed
				// shows null.
				return null;
			}
		}

		// Display-mode conversion: in mode 1 a DWord becomes an Integer; in mode 2 an Integer or
		// Long becomes a DWord of its int value, so Integer 255 gives DWord 255 and Long
		// 4294967296 gives DWord 0, since intValue keeps only the low 32 bits.
		if (displayMode == MODE_DEZ && act instanceof DWord) {
			return new Integer(((DWord) act).intValue());
		}
		if (displayMode == MODE_HEX
				&& (act instanceof Integer || act instanceof Long)) {
			return new DWord(((Number) act).intValue());
		}
		return act;

	}

	public boolean isEditable() {
		// Row-level editability also needs the controller's consent for the backing object.
		return (editable && m_controller != null && m_controller
				.isNodeEditable(m_node));
	}

	public void setEditable(boolean edit) {
		this.editable = edit;
	}

	public void close() {
		// Clears the cached list, the cached selection and the built flag so the next
		// getDataModelAt rebuilds them, and leaves the ReferenceModel when registered.
		this.datamodel = null;
		dataModelSelection = null;
		isModelChecked = false;
		if (isReferenceType) {
			ReferenceModel.removeReferenceNode(this);
		}

	}

	protected void resetDataModel() {
		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		if (d != null) {
			// Under the DFL lock the list and the children are dropped and the node is marked
			// unloaded, so both are rebuilt on next use; without a DFL connection nothing is
			// reset.
			synchronized (d.getLockObject()) {
				if (isReferenceType) {
					ReferenceModel.removeReferenceNode(this);
				}
				this.isModelChecked = false;
				this.datamodel = null;
				this.removeChildren();
				this.setLoaded(false);
			}
		}
	}

	/**
	 * @param scope
	 * @param list
	 * @param varType
	 * @param isReference
	 * @return
	 */
	public static DataModel getScopelessVariableList(KStructNode scope,
			DataModel list, KStructType varType, boolean isReference) {
		// Without program and target name, addTargetNode drops every variable carrying
		// comboboxvalue, so this overload never lists them.
		return getScopelessVariableList(scope, list, varType, isReference,
				null, null);
	}

	/**
	 * @param scope
	 * @param list
	 * @param varType
	 * @param isReference
	 * @param program
	 * @param targetVarName
	 * @return
	 */
	public static DataModel getScopelessVariableList(KStructNode scope,
			DataModel list, KStructType varType, boolean isReference,
			KStructProgram program, String targetVarName) {
		// Stellt eine Liste von Variablen zusammen die von dem angegeben
		// Variable Typ sein doerfen.
		// Der Scope ist bedeutungslos
		if (list == null) {
			list = new DataModel();
		}

		KStructNode projectScope = scope;

		// The enclosing project is found by walking up parents; it is used only by the final flush
		// when no loaded project is enumerated.
		while (!(projectScope instanceof KStructProject)
				&& projectScope != null) {
			projectScope = projectScope.getParent();
		}

		KStructNode originScope = scope;
		HashVector variables = new HashVector();
		HashVector result = new HashVector();

		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		scope = projectScope;
		if (d != null) {
			// The key of the alias-resolved type is matched against exported unit and struct
			// components in getSubNode.
			KStructType formalParameter = KvtStatementAdministrator
					.skipAlias(varType);
			String vartype = null;
			if (formalParameter != null) {
				vartype = ((KStructNode) formalParameter).getKey();
			}
			// Loaded projects come ordinary first, then global, then system; each project's
			// variables come before its programs.
			Enumeration en = getLoadedProjectList();
			while (en.hasMoreElements()) {
				scope = (KStructProject) en.nextElement();
				for (int i = 0; i < ((KStructProject) scope).variables
						.getChildCount(); i++) {
					KStructVar elem = (KStructVar) ((KStructProject) scope).variables
							.getChild(i);
					KStructVarWrapper w = d.variable
							.createKStructVarWrapper(elem);
					String key = ((KStructNode) elem).getKey();
					if (!variables.containsElement(key)) {
						// A variable of the wanted type is listed unless its hide table holds
						// Boolean TRUE; a non-Boolean hide value lets it through.
						if (checkType(w, varType, isReference)) {
							// Check if Hidden
							KvtHideTable table = KvtHideTable
									.checkInstanceVariable(w,
											true);
							if (table == null
									|| (!(table.getHideValue() instanceof Boolean) || !((Boolean) table
											.getHideValue()).booleanValue())) {
								variables.addElement(elem);
							}
						} else if ((vartype == null || !(elem.getKStructType() instanceof KStructTypeUnit))
								&& !(elem.getKStructType() instanceof KStructTypeStruct)) {
							// A non-matching variable is skipped unless it is a struct, or a unit
							// while a type key exists; those are searched for exported components
							// of the wanted type.
							continue;
						} else {
							getSubNode(elem, vartype, variables);
						}
					}
				}

				// The project's variables are flushed into the result, tagged with the project
				// icon, before its programs are visited.
				copyAndClear(originScope, variables, result, scope, program,
						targetVarName);
				// With isIMMHandling set, only the programs of the _global and _system projects
				// are searched in full; in other projects only the origin program is.
				boolean isProjectAllowed = !KvtSystem.isIMMHandling
						|| "_global".equalsIgnoreCase(scope.getKey())
						|| "_system".equalsIgnoreCase(scope.getKey());
				for (int i = 0; i < ((KStructProject) scope).programs
						.getChildCount(); i++) {
					KStructProgram prog = (KStructProgram) ((KStructProject) scope).programs
							.getChild(i);
					if (isProjectAllowed || prog.equals(originScope)) {
						for (int x = 0; x < prog.variables.getChildCount(); x++) {
							KStructVar elem = (KStructVar) prog.variables
									.getChild(x);
							// Only public variables and those carrying comboboxvalue are
							// candidates.
							if (elem.isPublic()
									|| elem.containsAttribute("comboboxvalue")) {
								KStructVarWrapper w = d.variable
										.createKStructVarWrapper(elem);
								String key = ((KStructNode) elem).getKey();
								if (!variables.containsElement(key)) {
									if (checkType(w, varType, isReference)) {
										variables.addElement(elem);
									}
									if (vartype != null
											&& elem.getKStructType() instanceof KStructTypeUnit
											|| elem.getKStructType() instanceof KStructTypeStruct) {
										getSubNode(elem, vartype, variables);
									}
								}
							}
						}
					}
					// Each program is flushed on its own with the local icon, so entries stay
					// grouped and sorted per program.
					copyAndClear(originScope, variables, result, prog, program,
							targetVarName);
				}
			}
		}

		copyAndClear(originScope, variables, result, scope, program,
				targetVarName);
		// Results are appended after whatever the list already holds, such as a NoData entry.
		if (result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				list.addData(result.elementAt(i));
			}
		}
		return list;
	}

	private static void getSubNode(KStructVar elem, String type,
			HashVector variables) {
		// Exported components are named in the type's exportcomponent attribute, separated by
		// semicolons; a prefix before the first colon is dropped unless the colon is the first
		// character. 'a:speed;pos' names speed and pos, while ':pos' stays ':pos'.
		KStructType varType = elem.getKStructType();
		String componentList = (String) ((KStructNode) varType)
				.getAttribute("exportcomponent");

		if (componentList != null) {
			StringTokenizer tok = new StringTokenizer(componentList, ";");
			while (tok.hasMoreElements()) {
				String var = (String) tok.nextElement();
				int p = var.indexOf(":");
				if (p > 0) {
					var = var.substring(p + 1);
				}

				KStructNodeVector children = null;
				if (varType instanceof KStructTypeStruct) {
					children = ((KStructTypeStruct) varType).components;
				} else if (varType instanceof KStructTypeUnit) {
					children = ((KStructTypeUnit) varType).components;
				}

				if (children != null) {
					for (int i = 0; i < children.getChildCount(); i++) {
						KStructNode node = children.getChild(i);
						// A component matching both name and type key becomes a SubComponent entry
						// of this variable.
						if (node.getKey().equals(var)
								&& checkType(((KStructVar) node).getKStructType(), type)) {
							variables.addElement(new SubComponent(elem,
									(KStructVar) node));
						}
					}
				}
			}
		}
	}
	
	private static boolean checkType(KStructType actType, String typ) {
		// 'ANY' in any case accepts every type; otherwise the key must match exactly and
		// case-sensitively, or a base unit's key must, searched up the base-unit chain.
		if("ANY".equalsIgnoreCase(typ)) {
			return true;
		}
		if (actType != null && typ != null) {
			if (typ.equals(((KStructNode) actType).getKey())) {
				return true;
			}
			if (actType instanceof KStructTypeUnit) {
				return checkType(((KStructTypeUnit) actType).getBaseUnit(), typ);
			}
		}
		return false;
	}

	private static Enumeration getLoadedProjectList() {
		Vector projects = new Vector();
		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		if (d != null) {
			synchronized (d.getLockObject()) {
				// Under the DFL lock only projects in state 4 are taken; the global and system
				// projects go to the end, global before system. The enumeration runs over a fresh
				// Vector.
				KvtProject[] prjList = KvtProjectAdministrator
						.getAllProjects();
				KStructProject global = null;
				KStructProject system = null;

				for (int i = 0; i < prjList.length; i++) {
					if (prjList[i].getProjectState() == 4) {
						if (prjList[i].isGlobalProject()) {
							global = prjList[i].getStructProject();
						} else if (prjList[i].isSystemProject()) {
							system = prjList[i].getStructProject();
						} else {
							projects.addElement(prjList[i].getStructProject());
						}
					}
				}
				if (global != null) {
					projects.addElement(global);
				}
				if (system != null) {
					projects.addElement(system);
				}
			}
		}
		return projects.elements();
	}

	/**
	 * @param scope
	 * @param list
	 * @param varType
	 * @param isReference
	 * @return
	 */
	public static DataModel getVariableList(KStructNode scope, DataModel list,
			KStructType varType, boolean isReference, KStructType[] allowedTypes) {
		// Walks outward from the scope: a program's variables, then its project's, then each
		// further parent until none is left, flushing each level with its own icon so nearer
		// scopes come first.
		if (list == null) {
			list = new DataModel();
		}

		KStructType formalParameter = KvtStatementAdministrator
				.skipAlias(varType);
		String vartype = null;
		if (formalParameter != null) {
			vartype = ((KStructNode) formalParameter).getKey();
		}

		HashVector variables = new HashVector();
		HashVector result = new HashVector();

		KTcDfl d = KvtSystemCommunicator.getTcDfl();

		while (d != null && scope != null) {
			if (scope instanceof KStructProgram) {
				for (int i = 0; i < ((KStructProgram) scope).variables
						.getChildCount(); i++) {
					KStructVar elem = (KStructVar) ((KStructProgram) scope).variables
							.getChild(i);
					KStructVarWrapper w = d.variable
							.createKStructVarWrapper(elem);
					String key = ((KStructNode) elem).getKey();
					// allowedTypes restricts candidates before any type check.
					if (!variables.containsElement(key)
							&& hasAllowedType(w, allowedTypes)) {
						if (checkType(w, varType, isReference)) {
							variables.addElement(elem);
						}
						if (vartype != null
								&& elem.getKStructType() instanceof KStructTypeUnit
								|| elem.getKStructType() instanceof KStructTypeStruct) {
							getSubNode(elem, vartype, variables);
						}
					}
				}

				// The program level is flushed before moving to the parent; a null originScope
				// means no comboboxvalue variable is listed.
				copyAndClear(null, variables, result, scope);
				scope = scope.getParent();
			}
			if (scope instanceof KStructProject) {
				for (int i = 0; i < ((KStructProject) scope).variables
						.getChildCount(); i++) {
					KStructVar elem = (KStructVar) ((KStructProject) scope).variables
							.getChild(i);
					KStructVarWrapper w = d.variable
							.createKStructVarWrapper(elem);
					String key = ((KStructNode) elem).getKey();
					if (!variables.containsElement(key)
							&& hasAllowedType(w, allowedTypes)) {
						if (checkType(w, varType, isReference)) {
							variables.addElement(elem);
						}
						if (vartype != null
								&& elem.getKStructType() instanceof KStructTypeUnit
								|| elem.getKStructType() instanceof KStructTypeStruct) {
							getSubNode(elem, vartype, variables);
						}
					}
				}
			}
			copyAndClear(null, variables, result, scope);
			scope = scope.getParent();
		}

		copyAndClear(null, variables, result, scope);
		// create the datamodel
		if (result.size() > 0) {
			for (int i = 0; i < result.size(); i++) {
				list.addData(result.elementAt(i));
			}
		}
		return list;
	}

	/**
	 * @param v
	 * @param allowedTypes
	 * @return
	 */
	private static boolean hasAllowedType(KStructVarWrapper v,
			KStructType[] allowedTypes) {
		// A null array allows every type; otherwise the wrapper's type must be the same object as
		// one entry, so an empty array allows none.
		if (allowedTypes != null) {
			for (int j = 0; j < allowedTypes.length; j++) {
				if (v.getKStructType() == allowedTypes[j]) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;
	}

	private static void copyAndClear(KStructNode originScope,
			HashVector source, HashVector target, KStructNode scope) {
		// No program or target name, so comboboxvalue variables are dropped.
		copyAndClear(originScope, source, target, scope, null, null);

	}

	/**
	 * @param originScope
	 * @param source
	 * @param target
	 * @param scope
	 * @param program
	 * @param targetVarName
	 */
	private static void copyAndClear(KStructNode originScope,
			HashVector source, HashVector target, KStructNode scope,
			KStructProgram program, String targetVarName) {
		// Sorts one level's entries, tags them with the scope's icon and prefix, moves them to
		// target and empties source, so duplicate detection starts afresh at the next level.
		if (source.size() > 0) {
			source.sort();
			if (source != null) {
				Image icon = null;

				String text = "   ";

				// Tested in this order, so a scope matching several of these classes takes the
				// first: S| system, G| global, P| project, L| program.
				if (scope instanceof KStructSystem) {
					icon = KvtVarMonitorController.SYSTEM_ICON;
					text = "S|";
				} else if (scope instanceof KStructGlobal) {
					icon = KvtVarMonitorController.GLOBAL_ICON;
					text = "G|";
				} else if (scope instanceof KStructProject) {
					icon = KvtVarMonitorController.PROJECT_ICON;
					text = "P|";
				} else if (scope instanceof KStructProgram) {
					icon = KvtVarMonitorController.LOCAL_ICON;
					text = "L|";
				}

				int l = source.size();
				for (int i = 0; i < l; i++) {
					// A scope with no icon copies the raw entries without IconElement wrapping.
					if (icon != null) {
						Object obj = source.elementAt(i);

						if ((obj instanceof KStructVarArray)
								&& "true"
										.equalsIgnoreCase((String) ((KStructVarArray) obj)
												.getAttribute("expandfields"))) {
							// An expandfields array gets one entry per index from lower to upper
							// bound, so bounds 0 and 2 give three entries, [0], [1] and [2].
							KStructTypeArray arr = (KStructTypeArray) skipMapToType(((KStructVarArray) obj)
									.getKStructType());
							int lb = arr.getLowerBound();
							int ub = arr.getUpperBound();

							for (int x = lb; x <= ub; x++) {
								addTargetNode(target, originScope, obj, icon,
										"[" + x + "]", text, program,
										targetVarName);
							}

						} else {
							addTargetNode(target, originScope, obj, icon, null,
									text, program, targetVarName);
						}
					} else {
						target.addElement(source.elementAt(i));
					}
				}
				source.removeAllElements();
			}
		}
	}

	/**
	 * @param target
	 * @param originScope
	 * @param obj
	 * @param icon
	 * @param arraytext
	 * @param iconToText
	 * @param program
	 * @param targetVarName
	 */
	private static void addTargetNode(HashVector target,
			KStructNode originScope, Object obj, Image icon, String arraytext,
			String iconToText, KStructProgram program, String targetVarName) {
		// A comboboxvalue variable is listed only for its own program and only when its attribute
		// names targetVarName, ignoring case; it then becomes an active entry with the edit icon
		// and prefix V|. Otherwise it is dropped.
		if (obj instanceof KStructVar
				&& ((KStructVar) obj).containsAttribute("comboboxvalue")) {
			if (program != null && program.equals(((KStructVar) obj).getParent())
					&& targetVarName != null
					&& targetVarName.equalsIgnoreCase((String)((KStructVar) obj).getAttribute("comboboxvalue"))) {
				target.addElement(new ActiveIconElement(originScope,
						EDIT_IN_SCOPE_ICON, obj, arraytext, "V|"));
			}
		} else {
			target.addElement(new IconElement(originScope, icon, obj, arraytext,
					iconToText));
		}
	}

	/**
	 * Keeps insertion order in a Vector and rejects a second object whose toString equals that of
	 * one already held, using a Hashtable keyed by that text.
	 */
	private static class HashVector {
		private Hashtable ht;
		private Vector vt;

		public HashVector() {
			ht = new Hashtable();
			vt = new Vector();
		}

		public int size() {
			return vt.size();
		}

		public Object elementAt(int index) {
			return vt.elementAt(index);
		}

		private boolean containsElement(String key) {
			return ht.contains(key);
		}

		public void addElement(Object obj) {
			String key = obj.toString();
			if (!ht.containsKey(key)) {
				ht.put(key, obj);
				vt.addElement(obj);
			}
		}

		public void removeAllElements() {
			vt.removeAllElements();
			ht.clear();
		}

		/**
		 * Shell sort over gaps r/2, r/4 and so on down to 1, by case-insensitive text; with five
		 * elements the gaps are 2 and 1. The sorted array then replaces the Vector content, and
		 * the Hashtable is left as it is.
		 */
		public void sort() {
			int r = vt.size();
			Object[] elems = new Object[r];
			vt.copyInto(elems);

			for (int gap = r / 2; gap > 0; gap /= 2) {
				for (int i = gap; i < r; i++) {
					for (int j = i - gap; j >= 0;) {
						String l = elems[j].toString().toLowerCase();
						String g = elems[gap + j].toString().toLowerCase();
						if (l.compareTo(g) > 0) {
							Object t = elems[j];
							elems[j] = elems[gap + j];
							elems[gap + j] = t;
							j -= gap;
						} else {
							// Setting j to -1 ends the inner insertion pass once a pair is in
							// order.
							j = -1;
						}
					}
				}
			}
			vt.removeAllElements();

			for (int i = 0; i < elems.length; i++) {
				vt.addElement(elems[i]);
			}
		}
	}

	/**
	 * List entry for an exported component of a unit or struct variable: its text is the two keys
	 * joined by a dot, its path the parent's full path plus the component key.
	 */
	public static class SubComponent {
		private KStructVar par;
		private KStructVar sub;

		public SubComponent(KStructVar parent, KStructVar component) {
			par = parent;
			sub = component;
		}

		public String toString() {
			return ((KStructNode) par).getKey() + "."
					+ ((KStructNode) sub).getKey();
		}

		public String getPath() {
			return ((KStructNode) par).getPath() + "."
					+ ((KStructNode) sub).getKey();
		}

		/**
		 * Overload rather than Object.equals: compares parent and component with the objects of a
		 * map target's component path.
		 */
		public boolean equals(Object parent, Object component) {
			return par.equals(parent) && sub.equals(component);
		}
	}

	/**
	 * @param actualValue -
	 *            Depending on isReference, either 1. a KStructType 2. any
	 *            variable supported by checkIntType()
	 * @param type -
	 *            Any kind of KStructType
	 * @param isReference -
	 *            True if the actualType is used as a reference
	 * @return true if actualValue can be assigned to type
	 */
	protected static boolean checkType(Object actualValue, KStructType type,
			boolean isReference) {
		KStructType formalParameter = KvtStatementAdministrator
				.skipAlias(type);

		// A wrapper without structural type is replaced by its value, cached or read now, so the
		// boxed-value checks below can apply.
		if (actualValue instanceof KStructVarWrapper && ((KStructVarWrapper)actualValue).getKStructType() == null) {
			Object val = ((KStructVarWrapper)actualValue).getActualValue();
			if(val == null) {
				val = ((KStructVarWrapper)actualValue).readActualValue(null);
			}
			if(val != null) {
				actualValue = val;
			}
		}

		// A formal type that can't be resolved accepts nothing; 'ANY' in any case accepts
		// everything.
		if (formalParameter == null) {
			return false;
		}

		if (((KStructNode) formalParameter).getKey().equalsIgnoreCase("ANY")) {
			return true;
		}

		if (formalParameter instanceof KStructTypeBool
				&& actualValue instanceof Boolean) {
			return true;
		}

		// For references the integer width must match exactly; by value a narrower boxed integer
		// widens, so a Short fits KStructTypeInt, DInt and LInt by value but only KStructTypeInt
		// by reference.
		if (isReference) {
			if (checkIntType(formalParameter, actualValue)) {
				return true;
			}
		} else {
			if (formalParameter instanceof KStructTypeSInt
					&& actualValue instanceof Byte) {
				return true;
			}
			if (formalParameter instanceof KStructTypeInt
					&& (actualValue instanceof Short || actualValue instanceof Byte)) {
				return true;
			}
			if (formalParameter instanceof KStructTypeDWord
					&& (actualValue instanceof DWord || actualValue instanceof DWord)) {
				return true;
			}
			if (formalParameter instanceof KStructTypeDInt
					&& (actualValue instanceof Integer
							|| actualValue instanceof Short || actualValue instanceof Byte)) {
				return true;
			}
			if (formalParameter instanceof KStructTypeLInt
					&& (actualValue instanceof Long
							|| actualValue instanceof Integer
							|| actualValue instanceof Short || actualValue instanceof Byte)) {
				return true;
			}
		}

		if (formalParameter instanceof KStructTypeReal
				&& actualValue instanceof Float) {
			return true;
		}

		if (formalParameter instanceof KStructTypeString
				&& actualValue instanceof String) {
			return true;
		}

		if (formalParameter instanceof KStructTypeEnum
				&& actualValue instanceof KStructConstEnum) {
			KStructConst c = (KStructConst) actualValue;
			if (((KStructNode) c).getParent() instanceof KStructType) {
				KStructType t = KvtStatementAdministrator
						.skipAlias((KStructType) ((KStructNode) c).getParent());
				return formalParameter.equals(t);
			}
		}

		// A subrange accepts Integer and Byte values, and Short only by value.
		if (formalParameter instanceof KStructTypeSubrange) {
			if (actualValue instanceof Integer
					|| (!isReference && actualValue instanceof Short)
					|| actualValue instanceof Byte) {
				return true;
			}
		}

		// Otherwise the actual value's type is derived: a wrapper's type, a type as it is, a
		// constant's type, or a routine's return type.
		KStructType t = null;
		if (actualValue instanceof KStructVarWrapper) {
			t = ((KStructVarWrapper) actualValue).getKStructType();
		} else if (actualValue instanceof KStructType) {
			t = (KStructType) actualValue;
		} else if (actualValue instanceof KStructConst) {
			t = ((KStructConst) actualValue).getKStructType();
		} else if (actualValue instanceof KStructRoutine) {
			t = ((KStructRoutine) actualValue).getReturnType();
		} else if (actualValue instanceof KStructTypeRoutine) {
			t = ((KStructTypeRoutine) actualValue).getReturnType();
		}

		t = KvtStatementAdministrator.skipAlias(t);

		// Arrays are compared through their element type.
		if (t instanceof KStructTypeArray) {
			KStructType arr = ((KStructTypeArray) t)
					.getArrayElementKStructType();
			t = KvtStatementAdministrator.skipAlias(arr);
		}
		if (t == null) {
			return false;
		}

		if (formalParameter instanceof KStructTypeBool
				&& t instanceof KStructTypeBool) {
			return true;
		}

		if (isReference) {
			if (checkIntType(formalParameter, t)) {
				return true;
			}
		} else {
			if (formalParameter instanceof KStructTypeDInt
					&& t instanceof KStructTypeDInt) {
				return true;
			}
			if (formalParameter instanceof KStructTypeLInt
					&& t instanceof KStructTypeLInt) {
				return true;
			}
		}

		if (formalParameter instanceof KStructTypeReal
				&& t instanceof KStructTypeReal) {
			return true;
		}

		if (formalParameter instanceof KStructTypeString
				&& t instanceof KStructTypeString) {
			return true;
		}

		if (formalParameter instanceof KStructTypeEnum
				&& t instanceof KStructTypeEnum) {
			// Enums and subranges must equal the type as passed in, not the alias-resolved one.
			if (type.equals(t)) {
				return true;
			}
		}
		if (formalParameter instanceof KStructTypeSubrange
				&& t instanceof KStructTypeSubrange) {
			if (type.equals(t)) {
				return true;
			}
		}

		if (formalParameter.equals(t)) {
			return true;
		}

		// Units also match when the formal unit appears in the actual unit's base-unit chain.
		if (formalParameter instanceof KStructTypeUnit
				&& t instanceof KStructTypeUnit) {
			KStructTypeUnit unit = ((KStructTypeUnit) t).getBaseUnit();
			while (unit != null) {
				if (unit.equals(formalParameter)) {
					return true;
				} else {
					unit = unit.getBaseUnit();
				}
			}
		}
		return false;
	}

	/**
	 * @param formalType
	 * @param value
	 * @return true if value is of the same integer type as formalType.
	 */
	protected static boolean checkIntType(KStructType formalType, Object value) {
		// Exact boxed class for each width: Byte, Short, Integer, Long; any other formal type
		// gives false.
		if (formalType instanceof KStructTypeSInt) {
			return value instanceof Byte;
		} else if (formalType instanceof KStructTypeInt) {
			return value instanceof Short;
		} else if (formalType instanceof KStructTypeDInt) {
			return value instanceof Integer;
		} else if (formalType instanceof KStructTypeLInt) {
			return value instanceof Long;
		}
		return false;
	}

	/**
	 * @param formalType
	 * @param actualType
	 * @return true if actualType is of the same integer type as formalType.
	 */
	protected static boolean checkIntType(KStructType formalType,
			KStructType actualType) {
		// The negated instanceof tests remove actual types that pass the first test through
		// subclassing, so only the same width matches, and a DWord never matches DInt or LInt.
		if (formalType instanceof KStructTypeSInt) {
			return actualType instanceof KStructTypeSInt;
		} else if (formalType instanceof KStructTypeInt) {
			return (actualType instanceof KStructTypeInt && !(actualType instanceof KStructTypeSInt));
		} else if (formalType instanceof KStructTypeDInt) {
			return (actualType instanceof KStructTypeDInt
					&& !(actualType instanceof KStructTypeInt) && !(actualType instanceof KStructTypeDWord));
		} else if (formalType instanceof KStructTypeLInt) {
			return (actualType instanceof KStructTypeLInt
					&& !(actualType instanceof KStructTypeDInt) && !(actualType instanceof KStructTypeDWord));
		}

		return false;
	}

	/**
	 * @param type
	 * @return
	 */
	private static KStructType skipMapToType(KStructType type) {
		// Unwraps nested map-to types recursively; null and other types come back unchanged.
		if (type instanceof KStructTypeMapTo) {
			return skipMapToType(((KStructTypeMapTo) type).getKStructType());
		}
		return type;
	}

	/**
	 * Column 0 never has a list. The model is built at most once per node under the DFL lock,
	 * except an enumeration list with a hide table, which is rebuilt on every call. close() and
	 * resetDataModel() clear the cache and force a rebuild.
	 */
	public Object getDataModelAt(int column) {
		KTcDfl d = KvtSystemCommunicator.getTcDfl();
		// Column 0 and a missing DFL connection give null.
		if (column != 0 && d != null) {
			synchronized (d.getLockObject()) {
				if (!isModelChecked) {
					isModelChecked = true;
					// Map-to target nodes list candidate targets for the mapping.
					if (m_isMapToWrapper) {
						// The constructor reads show_instance from the wrapper for later
						// filtering.
						DataModel data = new DataModel(m_node);
						if (m_node instanceof KStructVarWrapper) {
							if (m_addNoValue) {
								data.addNoValue();
							}

							KStructVarWrapper varWrapper = (KStructVarWrapper) m_node;
							KStructType mapToType = varWrapper.getKStructType();
							mapToType = skipMapToType(mapToType);

							KStructNode scope = null;
							KStructVar root = varWrapper.getRootVariable();
							if (root != null) {
								scope = root.getParent();
							}

							// Candidates come from every loaded project and are checked as
							// references, so integer widths must match exactly.
							if (scope != null && mapToType != null) {
								data = getScopelessVariableList(scope, data,
										mapToType, true);

								// remove current mapped variable -> programms
								// should not be mapped to themself
								KStructVar myVar = varWrapper.getKStructVar();
								// Only the first entry equal to the node's own variable, or a
								// SubComponent with its path, is removed.
								for (int i = 0; i < data.getSize(); i++) {
									Object elem = data.getElementAt(i);
									if (elem instanceof IconElement) {
										elem = ((IconElement) elem).getValue();
									}
									if (elem.equals(myVar)
											|| (elem instanceof SubComponent && ((SubComponent) elem)
													.getPath().equals(
															myVar.getPath()))) {
										((KvDefaultListModel)data).removeData(i);
										break;
									}
								}
							}

							Object mapTarget = ((KStructVarWrapper) m_node)
									.readMapTarget();
							// The current target goes to the front: an external one by name, an
							// internal one only when no list entry already stands for it.
							if (mapTarget instanceof KMapTargetExternal) {
								data
										.addData(((KMapTargetExternal) mapTarget)
												.getName(), 0);
							} else if (mapTarget instanceof KMapTargetInternal) {
								boolean found = false;
								Object[] mapTargetComponentPath = ((KMapTargetInternal) mapTarget)
										.getVariableComponentPath();

								if (mapTargetComponentPath != null
										&& mapTargetComponentPath.length > 0) {
									// Only one-component paths and two-component paths below an
									// array, unit or struct are searched for; longer paths are
									// always inserted.
									if ((mapTargetComponentPath.length == 1)
											|| (mapTargetComponentPath.length == 2 && (mapTargetComponentPath[0] instanceof KStructVarArray
													|| mapTargetComponentPath[0] instanceof KStructVarUnit || mapTargetComponentPath[0] instanceof KStructVarStruct))) {
										String mapTargetFullPath = d.structure
												.getFullPath(mapTargetComponentPath);
										if (mapTargetFullPath != null) {
											int arrayindex = -1;
											for (int i = 0; i < data.getSize(); i++) {
												Object elem = data
														.getElementAt(i);
												if (elem instanceof IconElement) {
													arrayindex = ((IconElement) elem)
															.getArrayIndex();
													elem = ((IconElement) elem)
															.getValue();
												}
												if (elem instanceof SubComponent
														&& mapTargetComponentPath.length == 2
														&& ((SubComponent) elem)
																.equals(
																		mapTargetComponentPath[0],
																		mapTargetComponentPath[1])) {
													found = true;
													break;
												}
												if (elem instanceof KStructVar) {
													String varpath = ((KStructVar) elem)
															.getPath();

													// An array entry is compared with its index
													// appended: path 'P.arr' and index 2 give
													// 'P.arr[2]'.
													if (elem instanceof KStructVarArray
															&& arrayindex >= 0) {
														varpath = varpath + "["
																+ arrayindex
																+ "]";
													}

													if (mapTargetFullPath
															.equals(varpath)) {
														found = true;
														break;
													}
												}
											}
										}
									}
									if (!found) {
										String structPath = d.structure
												.convertPath(mapTargetComponentPath);
										if (structPath == null) {
											structPath = "";
										}

										// A target not found becomes a copy of the matching array
										// entry with the index from the path, or else plain path
										// text.
										Object elem = getNewArrayNode(data,
												structPath);
										if (elem != null) {
											data.addData(elem, 0);
										} else {
											data.addData(structPath, 0);
										}
									}
								}
							}
						}
						this.datamodel = data;
						return data;
					} else {
						// Other nodes get a list only for enum types, taken from a map-to wrapper
						// or a constant; an untyped map-to wrapper tries the type of its internal
						// target.
						KStructType type = null;
						if (m_node instanceof KStructVarWrapper
								&& ((KStructVarWrapper) m_node).getTypeKind() == KStructVarWrapper.TYPE_MAPTO) {
							type = KvtStatementAdministrator
									.skipAlias(((KStructVarWrapper) m_node)
											.getKStructType());
							if (type == null) {
								Object target = ((KStructVarWrapper) m_node)
										.readMapTarget();
								if (target instanceof KMapTargetInternal) {
									KStructVarWrapper wrapper = d.variable
											.createKStructVarWrapper(((KMapTargetInternal) target)
													.getVariableComponentPath());
									if (wrapper != null) {
										type = wrapper.getKStructType();
									}
								}
							}
						} else if (m_node instanceof KStructConst) {
							type = KvtStatementAdministrator
									.skipAlias(((KStructConst) m_node)
											.getKStructType());
						}

						isReferenceType = false;
						if (type instanceof KStructTypeEnum) {
							KvtCoordinateAdministrator admin = KvtCoordinateAdministrator
									.getAdmin();
							// Reference-system enums all share the single ReferenceModel; the node
							// registers there to hear of coordinate changes, and its selection is
							// looked up at once.
							if (admin.isReferenceSystem(type)) {
								isReferenceType = true;
								datamodel = ReferenceModel.getModel();
								ReferenceModel.addReferenceNode(this);
								dataModelSelection = datamodel
										.getNodeForValue(m_node);
								return datamodel;
							} else {
								// no list if the value of the variable can't
								// be read
								if (m_node instanceof KStructVarWrapper) {
									// Since isModelChecked is already set, a null returned here
									// stays the result until close or resetDataModel.
									Object v = ((KStructVarWrapper) m_node)
											.readActualValue(null);
									if (v == null)
										return null;
								}

								KStructNodeVector constantVector = ((KStructTypeEnum) type).constants;
								if (constantVector != null) {
									// allow enumeration items to be hidden
									KvtHideTable hideTable = null;
									if (m_node instanceof KStructVarWrapper) {
										hideTable = KvtHideTable
												.checkInstanceVariable(
														(KStructVarWrapper) m_node,
														true);
									} else {
										hideTable = KvtHideTable
												.checkType(type);
									}
									datamodel = new DataModel();
									if (hideTable != null) {
										this.isModelChecked = false;
									}

									for (int i = 0; i < constantVector
											.getChildCount(); i++) {
										KStructConstEnum element = (KStructConstEnum) constantVector
												.getChild(i);
										if (hideTable == null
												|| hideTable
														.displayElement(((KStructNode) element)
																.getKey())) {
											datamodel
													.addData(new KEnumWrapper(
															element));
										}
									}
									return datamodel;
								}
							}
						}
					}
				}
				// Non-enum types build nothing, so this returns the null cache.
				return datamodel;
			}
		}
		return null;
	}

	/**
	 * Empty-mapping entry: translated no-target text with the unmapped icon, an empty string
	 * representation and no variable key.
	 */
	private static class NoData implements KvtListIconElementInterface {
		public String toString() {			
			return KvtTranslation.getTranslationText("VarMonitorMask.NoMapTarget");
		}

		public Image getIcon() {
			return NO_VALUE_ICON;
		}

		public String getStringRepresentation() {
			return "";
		}
		
		public String getVariableKey() {
			return null;
		}

		public Object getBackground() {
			return null;
		}
	}

	/**
	 * List model for column 1; it can filter its entries by scope (setRestrictedScope) or by each
	 * candidate's show_instance flag (updateModel), keeping the full list in allNodes while
	 * filtered.
	 */
	public static class DataModel extends KvtDefaultListModel implements
			KvListModelInterface {
		/**
		 * Shared by every DataModel; ReferenceModel sets it to the invalid coordinate-system
		 * entry, and getNodeForValue returns it, possibly null, when nothing matches.
		 */
		protected static KEnumWrapper m_invalidValue;
		/**
		 * Content type, taken from the first typed variable entry added through the two-argument
		 * addData; removeAll clears it.
		 */
		protected KStructType content;
		protected NoData data;

		protected KStructNode scope;
		/**
		 * Snapshot of the unfiltered entries, filled on the first filtering and dropped when the
		 * scope returns to null.
		 */
		protected Vector allNodes;
		/**
		 * Holds the scope and all its ancestors, for isInScope.
		 */
		protected Hashtable scopeTable;
		protected String showInstanceString = null;

		public void setRestrictedScope(KStructVarWrapper variable) {
			KStructNode scopeNew = null;
			if (variable != null) {

				// Without a target of its own, the dotted root path is shortened one segment at a
				// time until an ancestor has one: 'a.b.c' tries 'a.b', then 'a'.
				Object target = variable.readMapTarget();
				String str = variable.getRootPathString();
				if (str != null) {
					int i = str.lastIndexOf('.');

					while (target == null && i > 0) {
						if (i > 0) {
							str = str.substring(0, i);
							KStructVarWrapper parentvariable = KvtSystemCommunicator
									.getTcDfl().variable
									.createKStructVarWrapper(str);
							if (parentvariable != null) {
								target = parentvariable.readMapTarget();
							}
						}
						i = str.lastIndexOf('.');
					}
				}

				// An internal target replaces the variable by the target's wrapper, built from the
				// component path or else the full path.
				if (target instanceof KMapTargetInternal) {
					KStructVarWrapper wrap = KvtSystemCommunicator
							.getTcDfl().variable
							.createKStructVarWrapper(((KMapTargetInternal) target)
									.getVariableComponentPath());
					if (wrap == null) {
						wrap = KvtSystemCommunicator
								.getTcDfl().variable
								.createKStructVarWrapper(((KMapTargetInternal) target)
										.getTcFullPath());
					}
					if (wrap != null) {
						variable = wrap;
					}
				}
				KStructVar root = variable.getRootVariable();
				if (root != null) {

					scopeNew = root.getParent();
				}
			}
			// Refilters only when the scope changes; a null scope always refilters, which ends
			// scope filtering.
			if (scopeNew == null || !scopeNew.equals(scope)) {
				this.scopeTable = new Hashtable(11);
				this.scope = scopeNew;
				KStructNode nd = this.scope;
				while (nd != null) {
					scopeTable.put(nd, nd);
					nd = nd.getParent();
				}
				updateModel(1, -1);
			}
		}

		public int updateModel(int sel) {
			// Public refilter by show_instance; returns the new index of the previously selected
			// entry.
			return updateModel(2, sel);
		}

		private int updateModel(int mode, int selection) {
			int actsel = selection;
			// With nothing to filter the selection is returned unchanged.
			if ((allNodes == null && mode == 1 && scope == null)
					|| (mode == 2 && this.showInstanceString == null)) {
				return actsel;
			}
			Object sel = null;
			// The selected object is remembered so its new index can be found.
			if (selection >= 0 && selection < getSize()) {
				sel = this.getElementAt(selection);
			}
			// The first filtering keeps the whole list, so later filters start from all entries.
			if (allNodes == null) {
				allNodes = new Vector();
				for (int i = 0; i < super.getDataCount(); i++) {
					allNodes.addElement(super.getData(i));
				}
			}
			this.removeAll();
			KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
			for (int i = 0; i < allNodes.size(); i++) {
				boolean add = true;
				Object data = allNodes.elementAt(i);
				// Scope mode keeps an IconElement only when its value lies under a project in
				// scopeTable; other entries always stay.
				if (mode == 1 && scope != null && data instanceof IconElement) {
					add = ((IconElement) data).value != null
							&& isInScope(((IconElement) data).value);
				}

				// Instance mode reads the variable '<entry path>.<show_instance>' and keeps the
				// entry only when it is Boolean true, so 'P.tool1' with 'active' reads
				// 'P.tool1.active'. Entries whose flag variable doesn't exist stay.
				if (mode == 2 && this.showInstanceString != null
						&& data instanceof IconElement) {
					String path = null;
					if (((IconElement) data).value instanceof KStructVar) {
						path = ((KStructVar) ((IconElement) data).value)
								.getPath()
								+ "." + showInstanceString;
					} else if (((IconElement) data).value instanceof SubComponent) {
						path = ((SubComponent) ((IconElement) data).value)
								.getPath()
								+ "." + showInstanceString;
					}

					if (path != null) {
						KStructVarWrapper wrp = dfl.variable
								.createKStructVarWrapper(path);
						if (wrp != null) {
							Object res = wrp.readActualValue(null);
							add = (res instanceof Boolean && ((Boolean) res)
									.booleanValue());
						}
					}
				}
				if (add) {
					// The selection's new index is the list size just before it is re-added; if it
					// is filtered out, the old index is returned.
					if (data.equals(sel)) {
						actsel = this.getSize();
					}
					super.addData(data);
				}
			}
			// A null scope ends scope filtering: the snapshot and the scope table are dropped.
			if (mode == 1 && scope == null) {
				// Null scope revert back to normal
				allNodes = null;
				this.scopeTable = null;
			}
			return actsel;
		}

		/**
		 * @param obj
		 * @return
		 */
		private boolean isInScope(Object obj) {
			// Climbs parents to the first project and tests it against scopeTable; an object with
			// no project above it is out of scope.
			if (obj instanceof KStructProject) {
				return this.scopeTable.get(obj) != null;
			} else if (obj instanceof KStructNode) {
				return isInScope(((KStructNode) obj).getParent());
			}
			return false;
		}

		public void addNoValue() {
			// Adds the empty-mapping entry at most once.
			if (data == null) {
				data = new NoData();
				super.addData(data);
			}
		}

		public NoData getNoData() {
			return data;
		}

		/**
		 * @param node
		 * @return
		 */
		public boolean isNoValue(Object node) {
			return (node instanceof NoData);
		}

		public DataModel() {
			this(null);
		}

		/**
		 * Reads the show_instance attribute if the given node is a
		 * KStructVarWrapper.
		 * 
		 * @param wrapperNode
		 */
		public DataModel(Object wrapperNode) {
			// Only wrappers supply show_instance; any other object leaves instance filtering off.
			if (wrapperNode instanceof KStructVarWrapper) {
				this.showInstanceString = (String) ((KStructVarWrapper) wrapperNode)
						.getAttribute("show_instance");
			}
		}

		public void setContentType(KStructType ct) {
			content = ct;
		}

		public void addData(Object obj, int i) {
			super.addData(obj, i);
			// Only this two-argument addData sets the content type, from the first entry whose
			// value is a typed variable.
			if (content == null && obj instanceof IconElement) {
				if (((IconElement) obj).value instanceof KStructVar) {
					KStructType var = ((KStructVar) ((IconElement) obj).value)
							.getKStructType();
					if (var != null) {
						content = var;
					}
				}
			}
		}

		public void removeAll() {
			super.removeAll();
			content = null;
		}

		public boolean couldBeMember(Object value) {
			// True when the variable's type, or one reached through base units and map-to types,
			// equals the content type; the loop returns false at the first type that is neither.
			if (content != null && value instanceof KStructVar) {
				KStructType type = ((KStructVar) value).getKStructType();
				while (type != null) {
					if (content.equals(type)) {
						return true;
					} else if (type instanceof KStructTypeUnit) {
						type = ((KStructTypeUnit) type).getBaseUnit();
					} else if (type instanceof KStructTypeMapTo) {
						type = ((KStructTypeMapTo) type).getKStructType();
					} else {
						return false;
					}
				}
				try {

					// Reached only when the base-unit chain ran out without a match: a unit's
					// exported components, tokens without a colon, are then checked the same way.
					// A missing component throws, and the exception ends the check with false.
					if (value instanceof KStructVarUnit) {
						String componentList = (String) ((KStructNode) ((KStructVar) value)
								.getKStructType())
								.getAttribute("exportcomponent");
						if (componentList != null) {
							StringTokenizer tok = new StringTokenizer(
									componentList, ";");
							while (tok.hasMoreElements()) {
								String var = (String) tok.nextElement();
								int p = var.indexOf(":");
								if (p < 0) {
									KStructVar sub = (KStructVar) ((KStructTypeUnit) ((KStructVarUnit) value)
											.getKStructType()).components
											.getChild(var);
									type = sub.getKStructType();
									while (type != null) {
										if (content.equals(type)) {
											return true;
										} else if (type instanceof KStructTypeUnit) {
											type = ((KStructTypeUnit) type)
													.getBaseUnit();
										} else if (type instanceof KStructTypeMapTo) {
											type = ((KStructTypeMapTo) type)
													.getKStructType();
										} else {
											return false;
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
			return false;
		}

		public KEnumWrapper getNodeForValue(Object act) {
			int cnt = super.getDataCount();
			// Numbers match enum entries by the int value of their constant; an enum wrapper
			// matches by equals, which KEnumWrapper leaves as identity.
			for (int i = 0; i < cnt; i++) {
				Object obj = super.getData(i);
				if (obj instanceof KEnumWrapper) {
					KEnumWrapper wrap = ((KEnumWrapper) obj);
					if (act instanceof Number) {
						if (wrap.equalsNumber((Number) act)) {
							return wrap;
						}
					} else {

						if (act instanceof KEnumWrapper && wrap.equals(act)) {
							return wrap;
						}
					}
				}
			}
			// No match gives the shared invalid entry, possibly null.
			return m_invalidValue;
		}

		public int getSize() {
			return super.getDataCount();
		}

		public int indexOf(Object obj) {
			// Unselectable entries report index -1.
			if (obj instanceof UnselectableElement) {
				return -1;
			}
			return super.indexOf(obj);
		}

		public Object getElementAt(int index) {
			return super.getData(index);
		}
	}

	/**
	 * One shared list of coordinate reference systems for all nodes whose enum type is a reference
	 * system; it listens to the coordinate administrator while nodes use it and refreshes them
	 * when systems change.
	 */
	public static class ReferenceModel extends DataModel implements
			KvtCoordinateListener {
		protected static ReferenceModel m_model;
		protected static Vector referenceNodes;
		protected boolean isRegistered;

		public static ReferenceModel getModel() {
			// Created lazily on first request; the same instance is returned afterwards.
			if (m_model == null) {
				m_model = new ReferenceModel();
			}
			return m_model;
		}

		/**
		 * @param node
		 */
		public static void addReferenceNode(KvtVarTreeNode node) {
			// The node Vector is created on the first registration.
			if (referenceNodes == null) {
				referenceNodes = new Vector(5);
			}

			synchronized (referenceNodes) {
				referenceNodes.addElement(node);
				if (m_model != null) {
					// The model starts listening as soon as a node uses it.
					m_model.register(referenceNodes.size() > 0);
				}
			}

		}

		protected static void notifyReferenceNodes() {
			if (referenceNodes != null) {
				synchronized (referenceNodes) {
					int cnt = referenceNodes.size();
					for (int i = 0; i < cnt; i++) {
						KvtVarTreeNode node = (KvtVarTreeNode) referenceNodes
								.elementAt(i);
						// Clearing the cached selection forces getActualValue to look the entry up
						// again in the rebuilt list.
						node.dataModelSelection = null;
						if (node.m_model != null) {
							node.m_model.fireNodeValueChanged(node);
						}
					}
				}
			}
		}

		/**
		 * @param reg
		 */
		protected void register(boolean reg) {
			// Acts only on a change of state: the first node adds the listener and fills the list
			// at once, and the last one leaving removes it.
			if (isRegistered && !reg) {
				isRegistered = reg;
				KvtCoordinateAdministrator.getAdmin()
						.removeCoordinateListener(this);
			} else if (!isRegistered && reg) {
				isRegistered = reg;
				KvtCoordinateAdministrator.getAdmin().addCoordinateListener(
						this);
				coordinateSystemsChanged();
			}
		}

		/**
		 * @param node
		 */
		protected static void removeReferenceNode(KvtVarTreeNode node) {
			if (referenceNodes != null) {
				synchronized (referenceNodes) {
					referenceNodes.removeElement(node);
					if (m_model != null) {
						m_model.register(referenceNodes.size() > 0);
					}
				}
			}
		}

		public void coordinateSystemsChanged() {
			KvtCoordinateAdministrator admin = KvtCoordinateAdministrator
					.getAdmin();
			// The list is rebuilt from scratch: the invalid system first, flagged invalid and
			// stored as the shared invalid entry, then every valid system whose number differs
			// from the invalid one.
			super.removeAll();
			Enumeration validSystems = admin.getValidSystems();
			KStructConstEnum inval = admin.getInvalidSystem();
			int invalid = -1;
			if (inval != null) {
				m_invalidValue = new KEnumWrapper(inval, true);
				super.addData(m_invalidValue);
				invalid = ((Number) inval.getInitValue()).intValue();
			}
			if (validSystems != null) {
				while (validSystems.hasMoreElements()) {
					KStructConstEnum elem = (KStructConstEnum) validSystems
							.nextElement();
					// If the invalid system's init value is 0, a valid system numbered 0 is
					// skipped.
					if (((Number) elem.getInitValue()).intValue() != invalid) {
						KEnumWrapper wrap = new KEnumWrapper(elem);
						super.addData(wrap);

					}
				}
			}
			notifyReferenceNodes();
		}

		public KEnumWrapper getNodeForValue(Object act) {
			// A lookup registers the model first, so the list is filled before the search.
			register(true);
			return super.getNodeForValue(act);
		}
	}

	/**
	 * @param model
	 * @param key
	 * @return
	 */
	protected IconElement getNewArrayNode(DataModel model, String key) {
		// Looks for an array entry whose key equals the text before the last '[' of key and
		// returns a copy carrying key as array path, so 'arr[3]' yields an entry for arr with
		// index 3; null when none matches.
		for (int i = 0; i < model.getSize(); i++) {
			Object obj = model.getElementAt(i);
			if (obj instanceof IconElement) {
				obj = ((IconElement) obj).getValue();
			}
			if (obj instanceof KStructVarArray) {
				int index = key.lastIndexOf("[");
				if (index >= 0) {
					String arrKey = key.substring(0, index);
					if (arrKey.equals(((KStructVar) obj).getKey())) {
						Object original = model.getElementAt(i);
						if (original instanceof IconElement) {
							IconElement e = (IconElement) original;
							return new IconElement(e.scope, e.image, e.value,
									key, e.text);
						}
					}
				}
			}

		}
		return null;
	}

	public Number getLowerRange() {
		// Any wrapper reports its range here, while getLowerBound and getUpperBound report only
		// subranges.
		if (m_node instanceof KStructVarWrapper) {
			return ((KStructVarWrapper) m_node).getLowerRange();
		} else {
			return null;
		}
	}

	public Number getUpperRange() {
		if (m_node instanceof KStructVarWrapper) {
			return ((KStructVarWrapper) m_node).getUpperRange();
		} else {
			return null;
		}
	}

	/**
	 * List entry for an enum constant, shown by its translated key; m_invalid marks the invalid
	 * coordinate-system entry.
	 */
	public static class KEnumWrapper {
		protected KStructConstEnum m_enum;
		protected boolean m_invalid;

		/**
		 * @param constEnum
		 */
		public KEnumWrapper(KStructConstEnum constEnum, boolean isInvalid) {
			m_enum = constEnum;
			m_invalid = isInvalid;
		}

		/**
		 * @param constEnum
		 */
		public KEnumWrapper(KStructConstEnum constEnum) {
			this(constEnum, false);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			return KvtTranslation.getSourceTranslationText(((KStructNode) m_enum)
					.getKey());
		}

		public Object getInitValue() {
			return m_enum.getInitValue();
		}

		public KStructConstEnum getKStructConstEnum() {
			return m_enum;
		}

		/**
		 * @param o
		 * @return
		 */
		public boolean equalsNumber(Number o) {
			// Compares int values, so Long 3 equals a constant with init value 3; null never
			// matches.
			if (o != null) {
				return o.intValue() == ((Number) m_enum.getInitValue())
						.intValue();
			}
			return false;
		}
		
		public int intValue() {
			// A non-numeric init value counts as 0.
			Object obj = getInitValue();
			if(obj instanceof Number) {
				return ((Number)obj).intValue();
			}
			return 0;
		}
	}

	/**
	 * Plain text entry that DataModel.indexOf reports as -1.
	 */
	public static class UnselectableElement {
		String m_key;

		public UnselectableElement(String key) {
			m_key = key;
		}

		public String toString() {
			return m_key;
		}
	}

	/**
	 * Entry whose text is the live value of a wrapper given through setWrapper; until then it
	 * shows the ordinary IconElement text.
	 */
	public static class ActiveIconElement extends IconElement implements
			KvtActiveIconElementInterface {
		KStructVarWrapper wrapper;
		boolean m_showUserValue = true;

		public ActiveIconElement(KStructNode scope, Image image, Object value,
				String arrayPath, String iconTxt) {
			super(scope, image, value, arrayPath, iconTxt);
		}

		/**
		 * @param newWrapper
		 */
		public void setWrapper(KStructVarWrapper newWrapper) {
			this.wrapper = newWrapper;
		}

		/**
		 * @param showUserValue
		 */
		public void showUserValue(boolean showUserValue) {
			m_showUserValue = showUserValue;
		}

		public String toString() {
			// With showUserValue false a translated user-defined text is shown instead; otherwise
			// the cached or freshly read value, else the wrapper key.
			if (!m_showUserValue) {
				return KvtTranslation.getTranslationText("ComboBox.TextUserDefined");
			} else if (wrapper != null) {
				Object obj = wrapper.getActualValue();
				if (obj == null) {
					obj = wrapper.readActualValue(null);
				}
				if (obj != null) {
					return obj.toString();
				} else {
					return wrapper.getKey();
				}
			}
			return super.toString();
		}

		public KStructVarWrapper getWrapper() {
			return wrapper;
		}

		public Number getNumValue() {
			// Only Number values are returned; a hidden user value or a non-numeric value gives
			// null.
			if (!m_showUserValue) {
				return null;
			}
			if (wrapper != null) {
				Object value = wrapper.getActualValue();
				if (value == null) {
					value = wrapper.readActualValue(null);
				}
				if (value instanceof Number) {
					return (Number) value;
				}
			}
			return null;
		}

		/**
		 * @see com.garravan.kemro.kvs.teach.framework.model.list.KvtActiveIconElementInterface#setNumValue(java.lang.Number)
		 */
		public void setNumValue(Number value) {
			// Without a wrapper the value is discarded.
			if (wrapper != null) {
				wrapper.setActualValue(value);
			}
		}

		/**
		 * @see com.garravan.kemro.kvs.teach.framework.model.list.KvtActiveIconElementInterface#getLowerBound()
		 */
		public Number getLowerBound() {
			if (wrapper != null) {
				return wrapper.getLowerRange();
			}
			return null;
		}

		/**
		 * @see com.garravan.kemro.kvs.teach.framework.model.list.KvtActiveIconElementInterface#getUpperBound()
		 */
		public Number getUpperBound() {
			if (wrapper != null) {
				return wrapper.getUpperRange();
			}
			return null;
		}
	}

	/**
	 * List entry pairing a candidate with its scope's icon and prefix text; value may be a
	 * variable, a SubComponent or other object, and arrayIndex is -1 unless an array path was
	 * given.
	 */
	public static class IconElement implements KvtListIconElementInterface {
		public Object value;
		public Image image;
		public KStructNode scope;
		public int arrayIndex;
		public String arrayName;
		private String text;
		private String shortText;

		public IconElement(KStructNode scope, Image image, Object value,
				String arrayPath, String iconTxt) {
			this.image = image;
			this.value = value;
			this.scope = scope;
			this.text = iconTxt;
			this.arrayIndex = -1;
			if (arrayPath != null) {
				try {
					// The index is the text between the first '[' and the first ']': '[4]' gives 4
					// and arrayName key[4]; text without brackets throws, which is caught and
					// leaves -1.
					int start = arrayPath.indexOf("[") + 1;
					int end = arrayPath.indexOf("]");
					arrayIndex = Integer.parseInt(arrayPath.substring(start,
							end));
					if (value instanceof KStructVar) {
						arrayName = ((KStructVar) value).getKey() + "["
								+ arrayIndex + "]";
					}
				} catch (Exception e) {
				}
			}
			// A SubComponent keeps its 'parent.component' text; other values are shortened from
			// the qualified name.
			if (value instanceof SubComponent) {
				shortText = value.toString();
			} else {
				shortText = getString();
				// In the system scope the last two dot segments stay, so 'a.b.c' becomes 'b.c';
				// elsewhere only the last, so 'P.prog.var' becomes 'var'.
				if (scope instanceof KStructSystem) {
					int index = shortText.lastIndexOf('.');
					if (index > 0) {
						index = shortText.lastIndexOf('.', index - 1);
						if (index > 0) {
							shortText = shortText.substring(index + 1);
							return;
						}
					}
				}
				int index = shortText.lastIndexOf('.');
				if (index > 0) {
					shortText = shortText.substring(index + 1);
				}
			}
		}
		
		public String getVariableKey() {
			return getString();
		}
		
		public String getStringRepresentation() {
			return text;
		}

		public int getArrayIndex() {
			return arrayIndex;
		}

		public String getArrayName() {
			return arrayName;
		}

		public Image getIcon() {
			return image;
		}

		public Object getValue() {
			return value;
		}

		private String getString() {
			// Qualifies the name relative to the scope: a variable of the scope itself gives
			// 'var', of a program in the scope 'prog.var', of a program elsewhere 'prj.prog.var',
			// of a global or system parent the bare name, and otherwise 'parent.var'.
			if (scope != null && value instanceof KStructVar) {
				KStructNode node = ((KStructVar) value).getParent();
				if (node == scope) {
					return addArrayString(value.toString());
				}
				if (node instanceof KStructProgram) {
					KStructNode prj = node.getParent();
					if (prj == scope) {
						return addArrayString(node.toString() + "."
								+ value.toString());
					} else if (prj instanceof KStructGlobal
							|| prj instanceof KStructSystem) {
						return addArrayString(value.toString());
					} else {
						return addArrayString(prj.toString() + "."
								+ node.toString() + "." + value.toString());
					}
				} else if (node instanceof KStructGlobal
						|| node instanceof KStructSystem) {
					return addArrayString(value.toString());
				} else {
					return addArrayString(node.toString() + "."
							+ value.toString());
				}
			}
			return addArrayString(value.toString());
		}

		public String toString() {
			// The shortened text is looked up as a source translation.
			return KvtTranslation.getSourceTranslationText(this.shortText);
		}

		public String getShortText() {
			return this.shortText;
		}

		private boolean isArray() {
			return (value instanceof KStructVarArray);
		}

		private String addArrayString(String text) {

			// Arrays get their index appended, or '[n]' for an entry covering the whole array.
			if (isArray()) {
				if (arrayIndex >= 0) {
					return text + "[" + arrayIndex + "]";
				}

				return text + "[n]";
			}
			return text;
		}

		public boolean isActiveElement() {
			return false;
		}
		/**
		 * @see com.garravan.kemro.kvs.teach.framework.model.list.KvtListIconElementInterface#getBackground()
		 */
		public Object getBackground() {
			return null;
		}
	}

	/**
	 * Modes 1 and 2 convert values in getActualValue; any other mode shows them unchanged.
	 */
	public void setDisplayMode(int mode) {
		this.displayMode = mode;
	}

	public int getDisplayMode() {
		return this.displayMode;
	}

	/**
	 * Numeric keyboard model that asks for an array index and then remaps the parent node to that
	 * element.
	 */
	public static class MapArrayIndexInput implements
			KvNumKeyboardModelInterface {
		KStructVarArray arrayMapTarget;
		KvtVarTreeNode parent;

		/**
		 * @param arr
		 */
		public MapArrayIndexInput(KStructVarArray arr, KvtVarTreeNode parent) {
			this.arrayMapTarget = arr;
			this.parent = parent;
			// The keyboard opens as soon as the object is built, so setValueAt only has to
			// construct it.
			KvKeyboardManager.showNumKeyboard(this);
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getDecrementValue()
		 */
		public Number getDecrementValue() {
			// Index steps of one.
			return new Integer(1);
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getIncrementValue()
		 */
		public Number getIncrementValue() {
			return new Integer(1);
		}

		/**
		 * @param var
		 * @return
		 */
		protected KStructTypeArray getArrayType(KStructVar var) {
			// Map-to layers are unwrapped; a variable that isn't an array gives no bounds.
			KStructType arr = var.getKStructType();
			while (arr instanceof KStructTypeMapTo) {
				arr = ((KStructTypeMapTo) arr).getKStructType();
			}
			if (arr instanceof KStructTypeArray) {
				return (KStructTypeArray) arr;
			}
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getMaxValue()
		 */
		public Number getMaxValue() {
			// The allowed index range is the array's bounds.
			KStructTypeArray arr = getArrayType(arrayMapTarget);
			if (arr != null) {
				return arr.getUpperBound();
			}
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getMinValue()
		 */
		public Number getMinValue() {
			KStructTypeArray arr = getArrayType(arrayMapTarget);
			if (arr != null) {
				return arr.getLowerBound();
			}
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getMultipleRanges()
		 */
		public Number[] getMultipleRanges() {
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getMultipleRangesString()
		 */
		public String getMultipleRangesString() {
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getPlausState()
		 */
		public int getPlausState() {
			return 0;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getPostComma()
		 */
		public int getPostComma() {
			// No decimal places, so only whole indexes can be entered.
			return 0;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getPreComma()
		 */
		public int getPreComma() {
			return 1000;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#isPlausChecked()
		 */
		public boolean isPlausChecked() {
			return true;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#isSecurityRelatedValue()
		 */
		public boolean isSecurityRelatedValue() {
			return false;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#deselectWidget()
		 */
		public void deselectWidget() {

			// Closing the keyboard refreshes the node so its shown mapping is redrawn.
			if (parent.m_model != null) {
				parent.m_model.fireNodeChanged(parent);
			}
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getComponentBounds()
		 */
		public Rectangle getComponentBounds() {
			return new Rectangle(40, 150);
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getHelpID()
		 */
		public String getHelpID() {
			return "";
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getModelValue()
		 */
		public Object getModelValue() {
			// Entry starts at 0.
			return new Integer(0);
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getTitle()
		 */
		public String getTitle() {
			return KvtTranslation
					.getTranslationText("VarMonitorMask.label.selectIndex")
					+ " " + ((KStructNode) arrayMapTarget).getKey();
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getVarInfo()
		 */
		public String getVarInfo() {
			return null;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#setModelValue(java.lang.Object)
		 */
		public boolean setModelValue(Object o) {
			// Builds the element path as key[n], falling back to the full path with [n], and
			// passes the wrapper to setValueAt on column 1, which remaps the parent; a null
			// wrapper changes no mapping there. The target is then cleared, so a second call does
			// nothing.
			if (arrayMapTarget != null) {
				String arraypath = ((KStructNode) arrayMapTarget).getPath();
				if (o instanceof Number && arraypath != null) {
					KTcDfl d = KvtSystemCommunicator.getTcDfl();
					String path = ((KStructNode) arrayMapTarget).getKey() + "["
							+ ((Number) o).intValue() + "]";
					KStructVarWrapper w = d.variable
							.createKStructVarWrapper(path);
					if (w == null) {
						path = arraypath + "[" + ((Number) o).intValue() + "]";
						w = d.variable.createKStructVarWrapper(path);
					}
					parent.setValueAt(1, w);
				}
				arrayMapTarget = null;
			}
			return true;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#showKeyboardCentered()
		 */
		public boolean showKeyboardCentered() {
			return true;
		}

		/**
		 * @see com.garravan.kemro.kv.input.KvNumKeyboardModelInterface#getUnitTxt()
		 */
		public String getUnitTxt() {
			return null;
		}
	}
	
	/**
	 * Only a Boolean TRUE hide value hides the node; null or any other value keeps it visible.
	 */
	public boolean isVisible() {
		if(this.hideNodeValue instanceof Boolean) {
			return !((Boolean)hideNodeValue).booleanValue();
		}
		return true;
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport#getLowerBound()
	 */
	public Number getLowerBound() {
		// Only subrange-typed wrappers expose bounds through KvtRangeSupport; everything else
		// returns null.
		if (m_node instanceof KStructVarWrapper
				&& ((KStructVarWrapper) m_node).getTypeKind() == KStructVarWrapper.TYPE_SUBRANGE) {
			return ((KStructVarWrapper) m_node).getLowerRange();
		}
		return null;
	}

	/**
	 * @see com.garravan.kemro.kvs.teach.framework.model.treetable.KvtRangeSupport#getUpperBound()
	 */
	public Number getUpperBound() {
		if (m_node instanceof KStructVarWrapper
				&& ((KStructVarWrapper) m_node).getTypeKind() == KStructVarWrapper.TYPE_SUBRANGE) {
			return ((KStructVarWrapper) m_node).getUpperRange();
		}
		return null;
	}

}
