/*
 * Wraps one execution unit, or null for the root, as a read-only tree-table row. The constructor
 * sorts the unit into a kind and keeps a display name, using the structural parent's key for
 * unnamed routines. getValueAt dispatches each column index to a getter that reads live state from
 * the unit at call time. The labels sit in static fields shared by all nodes and filled by
 * loadText; until it runs they are null.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.model.tree.KvtDefaultTreeNode;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtTreeTableNodeInterface;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtMotionModeAdministrator;
import com.garravan.kemro.teach.dfl.execution.KExecUnitGlobal;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;

public class KvtExecutionTreeTableNode extends KvtDefaultTreeNode implements KvtTreeTableNodeInterface {
    private static final String ROOT_KEY = "ExecutionMask.label.rootNode";
    private static final String GLOBAL_PROJECT_KEY = "ExecutionMask.label.globalProject";
    private static final String TYPE_MAIN_KEY = "ExecutionMask.label.typeMain";
    private static final String TYPE_SUB_KEY = "ExecutionMask.label.typeSub";
    private static final String STATE_STOP_KEY = "ExecutionMask.label.stateStop";
    private static final String STATE_RUN_KEY = "ExecutionMask.label.stateRun";

    private static final int KIND_ROOT = 0;
    private static final int KIND_PROJECT = 1;
    private static final int KIND_NEW = 2;
    private static final int KIND_MAIN = 3;
    private static final int KIND_SUB = 4;

    /**
     * Translated labels shared by every node; loadText refills them after a language change.
     */
    private static String ROOT;
    private static String GLOBAL_PROJECT;
    private static String TYPE_MAIN;
    private static String TYPE_SUB;
    private static String STATE_STOP;
    private static String STATE_RUN;

    /**
     * Reused by both line columns: getMainFlowLine and getVLLine make a new Integer only when the
     * line differs from the one stored last.
     */
    private Integer sLine = new Integer(0); // storing one Integer
    private String name;
    private String parentName;
    /**
     * Stays KIND_ROOT for the null root and any unit that is neither routine nor project.
     */
    private int type = KIND_ROOT;
    
    
    public KvtExecutionTreeTableNode(KExecUnitNode node) {
        super(node);
        
        name = (node != null) ? node.getName() : null;
        
        // A named routine stays KIND_NEW; an unnamed routine is KIND_SUB when its parent is a
        // routine and KIND_MAIN otherwise.
        if (node instanceof KExecUnitRoutine) {
            type = KIND_NEW;
            KStructRoutine sr = (KStructRoutine)node.getKStructNode();
            if (sr != null && sr.isUnnamedRoutine()) {
                KExecUnitNode p = node.getParent();
                // For unnamed routines the key of the structural parent replaces the unit's own
                // name.
                name = sr.getParent().getKey();
                if (p instanceof KExecUnitRoutine) {
                    type = KIND_SUB;
                    KStructRoutine psr = (KStructRoutine)p.getKStructNode();
                    if (psr.isUnnamedRoutine()) {
                        // parentName is set only when the calling routine is itself unnamed;
                        // otherwise that column shows null.
                        parentName = psr.getParent().getKey();
                    }
                } else {
                    type = KIND_MAIN;
                }
            }
        } else if (node instanceof KExecUnitProject) {
            type = KIND_PROJECT;
        }
    }

    public static void loadText() {
        ROOT = KvtTranslation.getTranslationText(ROOT_KEY);
        GLOBAL_PROJECT = KvtTranslation.getTranslationText(GLOBAL_PROJECT_KEY);
        TYPE_MAIN = KvtTranslation.getTranslationText(TYPE_MAIN_KEY);
        TYPE_SUB = KvtTranslation.getTranslationText(TYPE_SUB_KEY);
        STATE_STOP = KvtTranslation.getTranslationText(STATE_STOP_KEY);
        STATE_RUN = KvtTranslation.getTranslationText(STATE_RUN_KEY);
    }

    // from KvtDefaultTreeNode
    public boolean getAllowsChildren() {
        // Only the root and projects allow children; routines are always leaves.
        return ((element == null) || (element instanceof KExecUnitProject));
    }
    
    protected String getName() {
        String value = null;

        if (element == null) {
            value = ROOT;
        } else if (element instanceof KExecUnitGlobal) {
            value = GLOBAL_PROJECT;
        } else {
            value = name;
        }

        return value;
    }    
    
    private String getType() {
        switch (type) {
        case KIND_ROOT :
        case KIND_PROJECT:
        case KIND_NEW:
            return null;
        case KIND_MAIN:
            return TYPE_MAIN;
        case KIND_SUB:
            return TYPE_SUB;
        default:
            return null;
        }
    }
    
    private Object getMainFlowLine() {
        if (element instanceof KExecUnitRoutine) {
            int l = ((KExecUnitRoutine)element).getMainFlowLine();
            if (0 <= l){
                if (sLine == null || sLine.intValue() != l) {
                    sLine = new Integer(l);
                }
                return sLine;
            }
        }
        return null;
    }
    
    private Object getVLLine() {
        if (element instanceof KExecUnitRoutine) {
            int l = ((KExecUnitRoutine)element).getLine();
            if (0 <= l){
                if (sLine == null || sLine.intValue() != l) {
                    sLine = new Integer(l);
                }
                return sLine;
            }
        }
        return null;
    }
    
    private Object getState() {
        // Only listed numeric states map to a label or short fixed code; any other value returns
        // null.
        if (type == KIND_NEW) {
            switch (((KExecUnitNode)element).getExecutionState()) {
            case 0 : return "W";
            case 1 : return "R";
            case 2 : return "S";
            case 3 : return "F";
            case 4 : return STATE_STOP;
            case -1 : return "I";
            }
        } else if (type == KIND_PROJECT) {
            switch (((KExecUnitNode)element).getExecutionState()) {
            case 100 : return "L";
            case 101 : return "U";
            }
        } else {
            // Main and sub rows show the stop label only for state 4 and the run label for every
            // other state; the root has no routine element and gets null.
            if (((KExecUnitNode)element) instanceof KExecUnitRoutine) {
                switch (((KExecUnitRoutine)element).getExecutionState()) {
                case 4: return STATE_STOP;
                default: return STATE_RUN;
                }
            }
        }
        
        return null;
    }
    
    private String getMode() {
        if (element instanceof KExecUnitRoutine) {
            return KvtMotionModeAdministrator.getMainFlowState((KExecUnitRoutine)element);
        }
        
        return null;
    }

    private String getParentName() {
        return parentName;
    }

    private Boolean getStartFlag() {
        // Null for other kinds or flag 0; flag 2 gives TRUE and any other non-zero flag FALSE.
        if ((type == KIND_MAIN || type == KIND_PROJECT) && ((KExecUnitNode)element).getStartFlag() != 0) {
            return ((KExecUnitNode)element).getStartFlag() == 2 ? Boolean.TRUE : Boolean.FALSE;
        }
        return null;
    }

    /**
     * Rows are read-only, matching isEditable, so written values are dropped.
     */
    public void setValueAt(int column, Object value) {
    }
    
    public Object getValueAt(int column) {
        // An index outside 0 to 7 returns this fixed text instead of cell data.
        Object value = "invalid column";
        
        switch (column) {
        case 0: value = getName(); break;
        case 1: value = getType(); break;
        case 2: value = getMainFlowLine(); break;
        case 3: value = getVLLine(); break;
        case 4: value = getState(); break;
        case 5: value = getMode(); break;
        case 6: value = getParentName(); break;
        case 7: value = getStartFlag(); break;
        }
        
        return value;
    }    
    
    public String toString() {
        return getName();
    }

    public boolean isEditable(int column) {
        return false;    
    }

    public Object getDataModelAt(int column) {
        return null;
    }
}
