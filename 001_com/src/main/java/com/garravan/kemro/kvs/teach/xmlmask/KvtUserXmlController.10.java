package com.garravan.kemro.kvs.teach.xmlmask;

import com.garravan.kemro.kv.input.KvNumKeyboardModelInterface;
import com.garravan.kemro.kv.widgets.list.KvDefaultListModel;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kvs.teach.data.program.KvtVarManager;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministratorListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.xml.KvtXmlInfoInterface;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Dialog controller for user XML masks; it also hosts the combo list models below, which keep
 * themselves registered in keyToModel and comboModelTable until freeResources is called.
 */
public class KvtUserXmlController extends KvtAbstractController implements KvtDialogControllerInterface,
        KVariableGroupListener, ValueChangedListener, KvtXmlInfoInterface, KvtProjectAdministratorListener,
        KStructAdministratorListener, KvNumKeyboardModelInterface {
    private KVariableGroup m_variables;
    private MyHashtable comboModelTable = new MyHashtable();
    private Hashtable keyToModel = new Hashtable();
    private Integer m_hmiVarGroupId = null;
    private KTcDfl dfl;

    /**
     * Wraps one list entry, a KStructVarWrapper or a KVariable. Its text is used both for display
     * and for matching entries in getSelectedIndex and setSelectedIndex.
     */
    private class DataWrapper {
        private Object wrapper;
        private KvtUserXmlController controller;
        private boolean translatetext;
        private int dataPosition;

        public DataWrapper(Object source, KvtUserXmlController contr, boolean translate) {
            wrapper = source;
            controller = contr;
            translatetext = translate;
        }

        /**
         * Uses the cached value and reads it only when none is cached. Without a value the text is
         * empty. The text is replaced by its translation only when translation is enabled and a
         * translation exists.
         */
        public String toString() {
            String value = "";
            if (wrapper instanceof KStructVarWrapper) {
                Object val = ((KStructVarWrapper) wrapper).getActualValue();
                if (val == null) {
                    val = ((KStructVarWrapper) wrapper).readActualValue(null);
                }
                if (val != null) {
                    value = val.toString();
                }
            } else if (wrapper instanceof KVariable) {
                value = ((KVariable) wrapper).getStringValue();
            }
            if (translatetext && controller != null && controller.hasTranslationText(value)) {
                return controller.getTranslationText(value);
            }
            return value;
        }
    }

    /**
     * Combo model over HMI variables. var holds the index into the full array at
     * modelVariablePath, and the optional mask variable chooses which array elements are listed.
     */
    public static class StringArrayModelSV extends KvDefaultListModel implements KvListModelInterface {
        private KVariable var;
        private KVariable visMmask;
        private KvtVisItem dataKey;
        private KvtUserXmlController controller;
        private String modelVariablePath;
        private DataWrapper[] originData;
        private int mask;
        private boolean translateModel;
        private final KvtUserXmlController outer;

        /**
         * A change of the selection variable only needs a redraw. A mask change rebuilds the list,
         * but only if the mask value really differs.
         */
        private void variableChanged(KVariable changed) {
            if (changed.equals(var)) {
                controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
            } else if (changed.equals(visMmask)) {
                int oldMask = mask;
                try {
                    mask = visMmask.getIntValue();
                } catch (Exception e) {
                    mask = 0;
                }
                if (oldMask != mask) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                    controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
                }
            }
        }

        /**
         * Positions refer to the visible list, not to array indices. The values of the two entries
         * are exchanged on the controller, while the list order stays the same.
         */
        private void swap(int pos1, int pos2) {
            if (Math.min(pos1, pos2) >= 0 && Math.max(pos1, pos2) < getDataCount()) {
                DataWrapper w1 = (DataWrapper) getElementAt(pos1);
                DataWrapper w2 = (DataWrapper) getElementAt(pos2);
                if (w1 != null && w2 != null) {
                    Object v1 = ((KVariable) w1.wrapper).getValue();
                    Object v2 = ((KVariable) w2.wrapper).getValue();
                    try {
                        HmiVariableService.getService().writeValidValue((KVariable) w1.wrapper, v2);
                        HmiVariableService.getService().writeValidValue((KVariable) w2.wrapper, v1);
                    } catch (Exception e) {
                        KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
                    }

                }
            }
        }

        /**
         * outer (the first argument) supplies the variable group and the lookups. parent receives
         * change events and translations and listens to the mask.
         */
        public StringArrayModelSV(KvtUserXmlController controller, KVariable variable, String modelVariablePath,
                KVariable maskVariable, KvtVisItem key, KvtUserXmlController parent, boolean translate) {
            super();
            outer = controller;
            mask = -1;
            translateModel = false;
            var = variable;
            translateModel = translate;
            this.modelVariablePath = modelVariablePath;
            visMmask = maskVariable;
            this.controller = parent;
            dataKey = key;
            // Registered under the key and under both variables so that freeResources and incoming
            // change events can find this model.
            controller.keyToModel.put(dataKey.getKey(), this);
            try {
                HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId,
                        new KVariable[] { var });
            } catch (Exception e) {
            }
            controller.comboModelTable.put(var, this);
            if (visMmask != null) {
                try {
                    HmiVariableService.getService().addVariablesToGroup(controller.m_hmiVarGroupId,
                            new KVariable[] { visMmask });
                } catch (Exception e) {
                }
                visMmask.addListener(parent);
                controller.comboModelTable.put(visMmask, this);
            }
            fillModel();
        }

        /**
         * Rebuilds the visible entries. With no mask variable, mask stays -1 and every element is
         * listed. A mask that cannot be read becomes 0, which lists nothing.
         */
        private void fillModel() {
            removeAll();
            mask = -1;
            if (visMmask != null) {
                try {
                    mask = visMmask.getIntValue();
                } catch (Exception e) {
                    mask = 0;
                }
            }
            // Earlier elements leave the HMI group first, so elements that are deselected no
            // longer stay subscribed.
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                    }
                }
            }
            originData = new DataWrapper[64];
            // Bit i of the mask selects element i. For example, mask 5 (binary 101) lists elements
            // 0 and 2. Because mask is an int, a non-negative mask can only select elements 0 to
            // 30.
            long pos = 1;
            int i = 0;
            KVariable child = null;
            do {
                if (mask < 0 || (mask & pos) == pos) {
                    if (originData[i] == null) {
                        child = outer.getKVariable(modelVariablePath + "[" + i + "]");
                        if (child != null) {
                            originData[i] = outer.new DataWrapper(child, controller, translateModel);
                        }
                    }
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().addVariablesToGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                        addData(originData[i]);
                    }
                }
                pos *= 2;
            } while (++i < 64 && child != null);
        }

        /**
         * Undoes every registration made by the constructor and by fillModel.
         */
        private void freeResources() {
            outer.keyToModel.remove(dataKey.getKey());
            try {
                HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                        new KVariable[] { var });
            } catch (Exception e) {
            }
            outer.comboModelTable.remove(var, this);
            if (visMmask != null) {
                try {
                    HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                            new KVariable[] { visMmask });
                } catch (Exception e) {
                }
                outer.comboModelTable.remove(visMmask, this);
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        try {
                            HmiVariableService.getService().removeVariablesFromGroup(outer.m_hmiVarGroupId,
                                    new KVariable[] { (KVariable) originData[i].wrapper });
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        /**
         * var holds an index into the full array, which is mapped to a position in the filtered
         * list by comparing entry text. With duplicate texts the first match wins. Any failure,
         * such as a null model, an out-of-range index or an unreadable value, returns -1.
         */
        public int getSelectedIndex() {
            try {
                if (originData == null) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                }
                DataWrapper value = originData[var.getIntValue()];
                if (value != null) {
                    String val = value.toString();
                    for (int i = 0; i < getDataCount(); i++) {
                        if (val.equals(getData(i).toString())) {
                            return i;
                        }
                    }
                }
            } catch (Exception e) {
            }
            return -1;
        }

        /**
         * Inverse of getSelectedIndex: writes the array index of the first element whose text
         * equals the chosen entry. A failed write is logged and the remaining elements are still
         * tried.
         */
        public void setSelectedIndex(int index) {
            try {
                String value = getData(index).toString();
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null && value.equals(originData[i].toString())) {
                        try {
                            HmiVariableService.getService().writeValidValue(var, new Integer(i));
                            return;
                        } catch (Exception e) {
                            KvtLogger.warn(this, "Exception while writing back value:" + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        public Object getElementAt(int index) {
            return getData(index);
        }

        public int getSize() {
            return getDataCount();
        }
    }

    /**
     * Same combo model as StringArrayModelSV, but built on KStructVarWrapper values, which are
     * kept in the controller's variable group instead of an HMI group.
     */
    public static class StringArrayModelTT extends KvDefaultListModel implements KvListModelInterface {
        private KStructVarWrapper var;
        private KStructVarWrapper modelVariable;
        private KStructVarWrapper visMmask;
        private KvtVisItem dataKey;
        private KvtUserXmlController controller;
        private DataWrapper[] originData;
        private int mask;
        private boolean translateModel;
        private final KvtUserXmlController outer;

        private void variableChanged(KStructVarWrapper changed) {
            if (changed.equals(var)) {
                controller.fireVisItemChanged(dataKey, KvtChangedEvent.VALUE);
            } else if (changed.equals(visMmask)) {
                int oldMask = mask;
                // A mask whose value is not an Integer counts as 0, which lists nothing.
                Object o = visMmask.getActualValue();
                if (o == null) {
                    o = visMmask.readActualValue(null);
                }
                if (o instanceof Integer) {
                    mask = ((Integer) o).intValue();
                } else {
                    mask = 0;
                }
                if (oldMask != mask) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                    controller.fireVisItemChanged(dataKey, KvtChangedEvent.ALL);
                }
            }
        }

        /**
         * As in StringArrayModelSV, outer provides the group and lookups, and parent receives
         * events and translations.
         */
        public StringArrayModelTT(KvtUserXmlController controller, KStructVarWrapper variable,
                KStructVarWrapper modelVariable, KStructVarWrapper maskVariable, KvtVisItem key,
                KvtUserXmlController parent, boolean translate) {
            super();
            outer = controller;
            mask = -1;
            translateModel = false;
            var = variable;
            translateModel = translate;
            this.modelVariable = modelVariable;
            visMmask = maskVariable;
            this.controller = parent;
            dataKey = key;
            controller.keyToModel.put(dataKey.getKey(), this);
            controller.m_variables.add(var);
            controller.comboModelTable.put(var, this);
            if (visMmask != null) {
                controller.m_variables.add(visMmask);
                controller.comboModelTable.put(visMmask, this);
            }
            fillModel();
            // The group is deactivated and activated again after its members change.
            controller.m_variables.deactivate();
            controller.m_variables.activate();
        }

        /**
         * The model variable is handled in two ways. Without a struct type it is treated as an
         * array probed by index, up to 64 elements. With a struct type, its children are the
         * entries.
         */
        private void fillModel() {
            removeAll();
            mask = -1;
            if (visMmask != null) {
                Object o = visMmask.getActualValue();
                if (o == null) {
                    o = visMmask.readActualValue(null);
                }
                if (o instanceof Integer) {
                    mask = ((Integer) o).intValue();
                } else {
                    mask = 0;
                }
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        outer.m_variables.remove((KStructVarWrapper) originData[i].wrapper);
                    }
                }
                originData = null;
            }
            if (modelVariable.getKStructType() == null) {
                originData = new DataWrapper[64];
                String rootPath = modelVariable.getRootPathString();
                long pos = 1;
                int i = 0;
                KStructVarWrapper child = null;
                boolean finished = false;
                do {
                    if (mask < 0 || (mask & pos) == pos) {
                        if (originData[i] == null) {
                            child = outer.dfl.variable.createKStructVarWrapper(rootPath + "[" + i + "]");
                            if (child != null) {
                                originData[i] = outer.new DataWrapper(child, controller, translateModel);
                            }
                        }
                        if (originData[i] != null) {
                            outer.m_variables.add((KStructVarWrapper) originData[i].wrapper);
                            // dataPosition records where the entry sits in the filtered list.
                            originData[i].dataPosition = this.getDataCount();
                            addData(originData[i]);
                        }
                        // finished is only updated for selected bits, so unselected bits never end
                        // the loop.
                        finished = (child == null);
                    }
                    pos *= 2;
                } while (++i < 64 && !finished);
            } else {
                if (originData != null && originData.length == modelVariable.getChildCount()) {
                    for (int i = 0; i < originData.length; i++) {
                        outer.m_variables.add((KStructVarWrapper) originData[i].wrapper);
                        originData[i].dataPosition = this.getDataCount();
                        addData(originData[i]);
                    }
                } else {
                    originData = new DataWrapper[modelVariable.getChildCount()];
                    Vector tmpData = new Vector();
                    DataWrapper dw;
                    KStructVarWrapper child;
                    boolean addElemToList;
                    for (int i = 0; i < modelVariable.getChildCount(); i++) {
                        child = modelVariable.getChildAt(i);
                        // Child i is listed only when bit i of the mask is set. A mask of -1 lists
                        // all children and 0 lists none. Unlisted children are still added to the
                        // group and kept in originData, so indices keep matching the child
                        // positions.
                        addElemToList = ((mask & (int) Math.pow(2, i)) == Math.pow(2, i));
                        outer.m_variables.add(child);
                        dw = outer.new DataWrapper(child, controller, translateModel);
                        tmpData.addElement(dw);
                        if (addElemToList) {
                            dw.dataPosition = this.getDataCount();
                            addData(dw);
                        }
                    }
                    originData = new DataWrapper[tmpData.size()];
                    tmpData.copyInto(originData);
                }
            }
        }

        private void swap(int pos1, int pos2) {
            if (Math.min(pos1, pos2) >= 0 && Math.max(pos1, pos2) < getDataCount()) {
                DataWrapper w1 = (DataWrapper) getElementAt(pos1);
                DataWrapper w2 = (DataWrapper) getElementAt(pos2);
                if (w1 != null && w2 != null) {
                    Object v1 = ((KStructVarWrapper) w1.wrapper).readActualValue(null);
                    Object v2 = ((KStructVarWrapper) w2.wrapper).readActualValue(null);
                    ((KStructVarWrapper) w1.wrapper).setActualValue(v2);
                    ((KStructVarWrapper) w2.wrapper).setActualValue(v1);
                }
            }
        }

        private void freeResources() {
            outer.keyToModel.remove(dataKey.getKey());
            outer.m_variables.remove(var);
            outer.comboModelTable.remove(var, this);
            if (visMmask != null) {
                outer.m_variables.remove(visMmask);
                outer.comboModelTable.remove(visMmask, this);
            }
            if (originData != null) {
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null) {
                        outer.m_variables.remove((KStructVarWrapper) originData[i].wrapper);
                    }
                }
            }
        }

        /**
         * Same mapping as StringArrayModelSV.getSelectedIndex. A value that is not an Integer
         * gives -1.
         */
        public int getSelectedIndex() {
            try {
                if (originData == null) {
                    fillModel();
                    outer.m_variables.deactivate();
                    outer.m_variables.activate();
                }
                Object o = var.getActualValue();
                if (o == null) {
                    o = var.readActualValue(null);
                }
                if (o instanceof Integer) {
                    DataWrapper value = originData[((Integer) o).intValue()];
                    if (value != null) {
                        String val = value.toString();
                        for (int i = 0; i < getDataCount(); i++) {
                            if (val.equals(getData(i).toString())) {
                                return i;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return -1;
        }

        /**
         * Sets the array index of the first element whose text matches the chosen entry, then
         * writes it back through KvtVarManager.
         */
        public void setSelectedIndex(int index) {
            try {
                String value = getData(index).toString();
                for (int i = 0; i < originData.length; i++) {
                    if (originData[i] != null && value.equals(originData[i].toString())) {
                        var.setActualValue(new Integer(i));
                        KvtVarManager.writeBackValue(controller, var, null);
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }

        public Object getElementAt(int index) {
            return getData(index);
        }

        public int getSize() {
            return getDataCount();
        }
    }

    public interface UserCloseAction {
        void userCloseActionOk();

        void userCloseActionCancel();
    }
}
