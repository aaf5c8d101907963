/*
 * Wraps one execution unit (or nothing, for the invisible root) as a row of the execution tree
 * table and turns its live state into cell values. The constructor sorts the wrapped unit once
 * into root, project, new, main or sub, and records a display name and, for sub-routines, the
 * parent routine's name. getValueAt then sends each of eight columns to a private getter that
 * reads the current state of the wrapped element on every call. The static labels are filled by
 * loadText, which must run before rows are shown.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.teach.dfl.execution.KExecUnitGlobal;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;

public class KvtExecutionTreeTableNode extends KvtDefaultTreeNode implements KvtTreeTableNodeInterface {

	private static final String ROOT_KEY = "ExecutionMask.label.rootNode";
	private static final String GLOBAL_PROJECT_KEY = "ExecutionMask.label.globalProject";
	private static final String TYPE_MAIN_KEY = "ExecutionMask.label.typeMain";
	private static final String TYPE_SUB_KEY = "ExecutionMask.label.typeSub";
	private static final String STATE_STOP_KEY = "ExecutionMask.label.stateStop";
	private static final String STATE_RUN_KEY = "ExecutionMask.label.stateRun";
	private static final String MODE_CONT_KEY = "ExecutionMask.label.modeCont";
	private static final String MODE_STEP_KEY = "ExecutionMask.label.modeStep";

	private static final int KIND_ROOT = 0;
	private static final int KIND_PROJECT = 1;
	private static final int KIND_NEW = 2;
	private static final int KIND_MAIN = 3;
	private static final int KIND_SUB = 4;

	/**
	 * Translated labels shared by all nodes; they stay null until loadText has run, so the root's
	 * name and the type, state and mode texts would be null before that.
	 */
	private static String ROOT;
	private static String GLOBAL_PROJECT;
	private static String TYPE_MAIN;
	private static String TYPE_SUB;
	private static String STATE_STOP;
	private static String STATE_RUN;
	private static String MODE_CONT;
	private static String MODE_STEP;

	/**
	 * One cached Integer used by both line getters; it is replaced only when the line differs from
	 * the last value returned by either getter.
	 */
	private Integer sLine = new Integer(0);

	private String name;
	private String parentName;
	/**
	 * Fixed in the constructor; a null element, and any unit that is neither a routine nor a
	 * project, keeps KIND_ROOT.
	 */
	private int type = KIND_ROOT;

	/**
	 * loads the strings from language pool
	 */
	public static void loadText() {
		ROOT = KvtTranslation.getTranslationText(ROOT_KEY);
		GLOBAL_PROJECT = KvtTranslation.getTranslationText(GLOBAL_PROJECT_KEY);
		TYPE_MAIN = KvtTranslation.getTranslationText(TYPE_MAIN_KEY);
		TYPE_SUB = KvtTranslation.getTranslationText(TYPE_SUB_KEY);
		STATE_STOP = KvtTranslation.getTranslationText(STATE_STOP_KEY);
		STATE_RUN = KvtTranslation.getTranslationText(STATE_RUN_KEY);
		MODE_CONT = KvtTranslation.getTranslationText(MODE_CONT_KEY);
		MODE_STEP = KvtTranslation.getTranslationText(MODE_STEP_KEY);
	}

	/**
	 * A routine starts as KIND_NEW and keeps it unless its structural routine is unnamed. In that
	 * case the row takes the key of the structural parent as its name and becomes KIND_SUB when
	 * its execution parent is a routine, else KIND_MAIN. For example, an unnamed routine whose
	 * execution parent is a project becomes KIND_MAIN and shows its structural parent's key.
	 */
	public KvtExecutionTreeTableNode(KExecUnitNode node) {
		super(node);
		name = node != null ? node.getName() : null;
		if (node instanceof KExecUnitRoutine) {
			type = KIND_NEW;
			KStructRoutine sr = (KStructRoutine) node.getKStructNode();
			if (sr != null && sr.isUnnamedRoutine()) {
				KExecUnitNode p = node.getParent();
				name = ((KStructNode) sr).getParent().getKey();
				if(p instanceof KExecUnitRoutine){
					type = KIND_SUB;
					KStructRoutine psr = (KStructRoutine) p.getKStructNode();
					// parentName is set only when the parent routine is unnamed too; otherwise
					// column 6 stays null.
					if(psr.isUnnamedRoutine())
						parentName = ((KStructNode) psr).getParent().getKey();
				} else type = KIND_MAIN;
			}
		} else if (node instanceof KExecUnitProject)
			type = KIND_PROJECT;

	}

	/**
	 * @see KvtDefaultTreeNode
	 */
	public boolean getAllowsChildren() {
		// Only the root (null element) and project rows accept children, which keeps routines
		// directly under their project.
		return element == null || element instanceof KExecUnitProject;
	}

	/**
	 * The root and the global project show fixed translated labels; every other row shows the name
	 * chosen in the constructor.
	 */
	protected String getName() {
		if (element == null)
			return ROOT;
		if (element instanceof KExecUnitGlobal)
			return GLOBAL_PROJECT;
		return name;
	}

	private String getType() {

		// Only main and sub routines have a type label; KIND_NEW, project and root rows give null.
		switch (type) {
		case KIND_MAIN:
			return TYPE_MAIN;
		case KIND_SUB:
			return TYPE_SUB;
			default:
				return null;					
		} 

	}

	/**
	 * A negative line from the routine means there is none, so the cell is left empty (null).
	 */
	private Object getMainFlowLine() {
		if (element instanceof KExecUnitRoutine) {
			int l = ((KExecUnitRoutine) element).getMainFlowLine();
			if (0 <= l) {
				if (sLine == null || sLine.intValue() != l)
					sLine = new Integer(l);
				return sLine;
			}
		}
		return null;
	}

	private Object getVLLine() {
		if (element instanceof KExecUnitRoutine) {
			int l = ((KExecUnitRoutine) element).getLine();
			if (0 <= l) {
				if (sLine == null || sLine.intValue() != l)
					sLine = new Integer(l);
				return sLine;
			}
		}
		return null;
	}

	/**
	 * KIND_NEW routines show a one-letter code per execution state, or the translated stop label.
	 * Projects show a letter only while loaded or unloading. Main and sub routines show only
	 * stopped or running. Any other state or row kind gives null.
	 */
	private Object getState() {

		if (type == KIND_NEW) {
			switch (((KExecUnitNode) element).getExecutionState()) {
			case KExecUnitNode.STATE_NOT_STARTED:
				return "I";
			case KExecUnitNode.STATE_WAITING:
				return "W";
			case KExecUnitNode.STATE_RUNNING:
				return "R";
			case KExecUnitNode.STATE_INTERRUPTED:
				return "S";
			case KExecUnitNode.STATE_FINISHING:
				return "F";
			case KExecUnitNode.STATE_STOPPED:
				return STATE_STOP;
			}
		} else if (type == KIND_PROJECT) {
			switch (((KExecUnitNode) element).getExecutionState()) {
			case KExecUnitNode.STATE_LOADED:
				return "L";
			case KExecUnitNode.STATE_UNLOADING:
				return "U";
			}
		} else if (element instanceof KExecUnitRoutine) {
			switch (((KExecUnitRoutine) element).getExecutionState()) {
			case KExecUnitNode.STATE_STOPPED:
				return STATE_STOP;
			default:
				return STATE_RUN;
			}
		} 

		return null;
	}

	/**
	 * Mode exists only for routines: the step label while the main flow is stepping, else the
	 * continuous label.
	 */
	private String getMode() {
		if (element instanceof KExecUnitRoutine) {
			if (((KExecUnitRoutine) element).isMainFlowStepping())
				return MODE_STEP;
			return MODE_CONT;
		}

		return null;
	}
	
	private String getParentName() {
		return parentName;
	}
	
	/**
	 * Only main routines and projects have a start flag. A flag of 0 gives null (empty cell), 2
	 * gives TRUE and any other value gives FALSE.
	 */
	private Boolean getStartFlag() {
		if ((type == KIND_MAIN
				|| type == KIND_PROJECT)
				&& ((KExecUnitNode) element).getStartFlag() != 0) {
			return ((KExecUnitNode) element).getStartFlag() == 2 ? Boolean.TRUE
					: Boolean.FALSE;
		}

		return null;
	}

	
	/**
	 * @see KvtTreeTableNodeInterface
	 */
	public Object getValueAt(int column) {
		// Column order here must match the header and width lists the controller loads for this
		// table.
		switch (column) {
		case 0:
			return getName();
		case 1:
			return getType();
		case 2:
			return getMainFlowLine();
		case 3:
			return getVLLine();
		case 4:
			return getState();
		case 5:
			return getMode();
		case 6:
			return getParentName();
		case 7:
			return getStartFlag();
		}
		// Columns outside 0 to 7 show this text rather than throwing.
		return "invalid column";
	}

	/**
	 * @see KvtTreeTableNodeInterface
	 */
	public void setValueAt(int column, Object value) {

	}

	/**
	 * @see KvtTreeTableNodeInterface
	 */
	public boolean isEditable(int column) {
		// No cell can be edited, in line with setValueAt ignoring its input.
		return false;
	}

	public String toString() {
		return getName();
	}

	/**
	 * @see KvtTreeTableNodeInterface
	 */
	public Object getDataModelAt(int column) {
		return null;
	}

}
