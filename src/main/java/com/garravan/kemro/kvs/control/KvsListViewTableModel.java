/*
 * Table model that keeps a group of PLC variables and shows as rows only those that a shared
 * visibility controller reports as visible, with each row holding widget items bound to its
 * variable. m_group holds every variable in display order, and refresh rebuilds the parallel
 * vectors m_varVector and m_row from it, so index i in both always refers to the same visible
 * variable. Value changes from the variables fire content updates, which are held back between the
 * start and stop events of a language change. A visibility event is stored and then triggers
 * refresh, and the newly built value widgets get that event. Changes to the rows are bracketed by
 * writeBegin and writeFinish.
 */
package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.VisiChangedListener;
import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kvs.util.KvsLanguageProgressEvent;
import com.garravan.kemro.kvs.util.KvsLanguageProgressListener;
import com.garravan.kemro.kvs.util.KvsLanguageUnitChanger;
import com.garravan.kemro.kvs.widgets.KvsSymbolSelectList;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.kvs.widgets.item.KvsBooleanItem;
import com.garravan.kemro.kvs.widgets.item.KvsDateFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsNumFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsSelectListItem;
import com.garravan.kemro.kvs.widgets.item.KvsTextFieldItem;
import com.garravan.kemro.kvs.widgets.item.KvsTextFieldStdItem;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.variable.KDate;
import com.garravan.kemro.plc.variable.KString;
import com.garravan.kemro.plc.variable.KVarSymbolFormat;
import com.garravan.kemro.plc.variable.KVarTextFormat;
import com.garravan.kemro.plc.variable.KVariable;

import java.util.Enumeration;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

public class KvsListViewTableModel extends KvAbstractTableModel
        implements ValueChangedListener, VisiChangedListener, KvsLanguageProgressListener {
    protected static final Category CAT = Category.getInstance(KvsListViewTableModel.class.getName());

    /**
     * Every variable added, whether visible or hidden; refresh tolerates null, and removeVariable,
     * addGroup and removeAll expect a vector.
     */
    protected Vector m_group;
    /**
     * Visible variables only; entry i belongs to row i in m_row.
     */
    protected Vector m_varVector = new Vector();
    protected Vector m_row = new Vector();
    protected int m_userLevel;
    /**
     * One controller is shared by all variables, so init(kv) must come before each checkVisible or
     * checkEnabled call, whose answers refer to the variable most recently initialized.
     */
    protected VisibilityController m_visiController = new VisibilityController(null);
    protected int m_valueCol = 2;

    /**
     * True between LANGUAGE_CHANGE_STARTED and LANGUAGE_CHANGE_STOPPED; while set, valueChanged
     * fires nothing.
     */
    private boolean duringLanguageChange = false;
    
    /**
     * Last visibility event received, which is replayed onto each value widget created afterwards;
     * it stays null until the first visibilityChanged.
     */
    private VisibilityChangeEvent m_visEv;

    public KvsListViewTableModel(String[] altName) {
        this(new Vector(), altName, null);
    }

    /**
     * Registers as listener on each variable and with the language unit changer, but builds no
     * rows: getRowCount is 0 until refresh runs.
     */
    public KvsListViewTableModel(Vector group, String[] altName, int[] prefWidth) {
        super(altName, null, prefWidth);
        m_group = group;
        if (group != null) {
            for (Enumeration e = group.elements(); e.hasMoreElements();) {
                KVariable kv = (KVariable) e.nextElement();
                kv.addListener(this);
            }
        }
        KvsLanguageUnitChanger.addLanguageProgressListener(this);
    }

    /**
     * An index outside 0..size appends. Insertion keeps the order of vect and skips variables
     * already in the group; for example, group [A,B] with vect [C,A,D] and i=1 gives [A,C,D,B].
     * The refresh that follows builds rows for the new variables.
     */
    public void addGroup(Vector vect, int i) {
        if (i < 0 || i > m_group.size())
            i = m_group.size();
        for (Enumeration e = vect.elements(); e.hasMoreElements();) {
            KVariable kv = (KVariable) e.nextElement();
            if (!m_group.contains(kv)) {
                m_group.insertElementAt(kv, i++);
                kv.add(ValueChangedListener.class, this);
            }
        }
        refresh();
    }

    public void removeVariable(KVariable kv) {
        // Only a variable that was in the group is unregistered, and the other rows stay as they
        // are because no refresh is run.
        if (m_group.removeElement(kv)) {
            kv.remove(ValueChangedListener.class, this);
            int idx = m_varVector.indexOf(kv);
            // hidden variables have no row
            if (idx >= 0) {
                writeBegin();
                try {
                    removeRowAt(idx);
                } finally {
                    writeFinish();
                }
            }
        }
    }

    public void addRowAt(Object row[], int i) {
    }

    public void addRow(Object row[]) {
    }

    /**
     * Keeps both vectors aligned and records the change the same way refresh does, with DATA_REMOVED_FLAG.
     */
    public void removeRowAt(int i) {
        // Detaches the row's widgets from their variable before the row is dropped.
        cleanRow((Object[]) m_row.elementAt(i));
        m_varVector.removeElementAt(i);
        m_changeCount++;
        m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;

        m_row.removeElementAt(i);
    }

    public void removeAll() {
        // Listeners are detached before the group is cleared; m_varVector and m_row are emptied,
        // and the rows' widgets detached, by the refresh that follows.
        if (!m_group.isEmpty()) {
            writeBegin();
            try {
                for (Enumeration e = m_group.elements(); e.hasMoreElements();) {
                    KVariable kv = (KVariable) e.nextElement();
                    kv.remove(ValueChangedListener.class, this);
                }
                m_group.removeAllElements();
            } finally {
                writeFinish();
            }
            refresh();
        }
    }

    public int getRowCount() {
        // Counts visible rows, not the whole group.
        return m_varVector.size();
    }

    public Object[] getRowAt(int i) {
        // A negative index gives null, while an index at or past the end makes Vector.elementAt
        // throw.
        if (i < 0)
            return null;
        else
            return (Object[]) m_row.elementAt(i);
    }

    public int indexOf(Object row[]) {
        // Rows are arrays, so they are found by identity; a row not held here maps to index 0.
        int rv = m_row.indexOf(row);
        if (rv < 0) {
            return 0;
        }
        return rv;
    }

    public Object getValueAt(int i, int j) {
        return ((Object[]) m_row.elementAt(i))[j];
    }

    /**
     * Chooses the value widget in a fixed order: text format, symbol format, Boolean value, Number
     * value, KDate, KString, and otherwise a plain text item. Each branch creates a new item,
     * binds it to kv, points the controller at kv and replays the last visibility event; any
     * exception there is logged at debug and the partly set up item is still returned.
     */
    protected Object getItemForVar(KVariable kv) {
        if (kv.getFormat() instanceof KVarTextFormat) {
            KvsSelectListItem item = new KvsSelectListItem(new KvsTextSelectList());
            try {
                ((KvsTextSelectList) item.getSelectList()).setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    ((KvsTextSelectList) item.getSelectList()).visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else if (kv.getFormat() instanceof KVarSymbolFormat) {
            KvsSelectListItem item = new KvsSelectListItem(new KvsSymbolSelectList());
            try {
                ((KvsSymbolSelectList) item.getSelectList()).setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    ((KvsSymbolSelectList) item.getSelectList()).visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else if (kv.getValue() instanceof Boolean) {
            KvsBooleanItem item = new KvsBooleanItem(false);
            try {
                item.setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    item.getCheckBox().visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else if (kv.getValue() instanceof Number) {
            KvsNumFieldItem item = new KvsNumFieldItem();
            try {
                item.setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    item.getNumField().visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else if (kv instanceof KDate) {
            KvsDateFieldItem item = new KvsDateFieldItem();
            try {
                item.setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    item.getDateField().visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else if (kv instanceof KString) {
            KvsTextFieldItem item = new KvsTextFieldItem();
            try {
                item.setVariable(kv);

                if (kv != null) {
                    m_visiController.init(kv);
                    item.getTextField().visibilityChanged(m_visEv);
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
            return item;
        } else
            return getItemForString(kv.getStringValue(), checkVarEnabled(kv));
    }

    public void setValueAt(Object value, int row, int column) {
    }

    public void valueChanged(ValueChangedEvent evt) {
        // Rows are not rebuilt here, because their items are bound to the variables; this only
        // tells listeners that the contents changed, and only when there are rows.
        if (!duringLanguageChange && !m_varVector.isEmpty())
            super.fireContentsChangedEvent(DataSourceListener.DATA_CHANGED_FLAG);
    }

    /**
     * LANGUAGE_CHANGE_STARTED opens a language change and LANGUAGE_CHANGE_STOPPED closes it; other
     * reasons are ignored. On close, one update is fired to cover the value changes suppressed in
     * the meantime.
     */
    public void languageProgressChanged(KvsLanguageProgressEvent ev) {
        int reason = ev.getReason();
        if (reason == KvsLanguageProgressEvent.LANGUAGE_CHANGE_STARTED)
            duringLanguageChange = true;
        else if (reason == KvsLanguageProgressEvent.LANGUAGE_CHANGE_STOPPED) {
            duringLanguageChange = false;
            if (!m_varVector.isEmpty())
                super.fireContentsChangedEvent(DataSourceListener.DATA_CHANGED_FLAG);
        }
    }

    public void visibilityChanged(VisibilityChangeEvent evt) {
    	// Stored before refresh so that the value widgets built during refresh receive this event.
    	m_visEv = evt;
        m_visiController.visibilityChanged(evt);
        refresh();
    }

    public String[] getVarNames() {
        // Includes hidden variables, in group order.
        String men[] = new String[m_group.size()];

        for (int loop = 0; loop < m_group.size(); loop++)
            men[loop] = ((KVariable) m_group.elementAt(loop)).getName();
        return men;
    }

    public void refresh() {
        // Row arrays are reused in place. For example, with five variables of which three are
        // visible and four rows held before, rows 0 to 2 are cleaned and refilled, row 3 is
        // cleaned, and both vectors are cut to three.
        int index = 0;
        int numColumns = super.getColumnCount();
        // Counted and flagged even when the group is empty, so clearing the table is still
        // reported as a removal.
        m_changeCount++;
        m_changeModFlags |= DataSourceListener.DATA_REMOVED_FLAG;
        if (m_group != null && m_group.size() > 0) {
            writeBegin();
            try {
                for (Enumeration varsEnum = m_group.elements(); varsEnum.hasMoreElements();) {
                    KVariable kv = (KVariable) varsEnum.nextElement();
                    if (kv != null)
                        m_visiController.init(kv);
                    if (m_visiController.checkVisible()) {
                        Object[] row;
                        // An existing array is cleaned first, so that its old items release the
                        // variable they were bound to before new items replace them.
                        if (index < m_varVector.size()) {
                            row = getRowAt(index);
                            cleanRow(row);
                            fillRow(kv, numColumns, row);
                            m_varVector.setElementAt(kv, index);
                            m_row.setElementAt(row, index);
                        } else {
                            row = new Object[numColumns];
                            fillRow(kv, numColumns, row);
                            m_varVector.addElement(kv);
                            m_row.addElement(row);
                        }
                        index++;
                    }
                }

            } finally {
                writeFinish();
            }
        }
        // Rows past the new count are cleaned before truncation so that their items let go of
        // their variables.
        for (int k = index; k < m_row.size(); k++)
            cleanRow((Object[]) m_row.elementAt(k));
        m_varVector.setSize(index);
        if (m_row.size() > index)
            m_row.setSize(index);
    }

    /**
     * Only items bound to a variable are cleared; plain text items and a null row are left alone.
     */
    private void cleanRow(Object[] row) {
        if (row != null) {
            for (Object aRow : row) {
                if (aRow instanceof KvsNumFieldItem)
                    ((KvsNumFieldItem) aRow).setVariable(null);
                else if (aRow instanceof KvsBooleanItem)
                    ((KvsBooleanItem) aRow).setVariable(null);
                else if (aRow instanceof KvsTextFieldItem)
                    ((KvsTextFieldItem) aRow).setVariable(null);
                else if (aRow instanceof KvsDateFieldItem)
                    ((KvsDateFieldItem) aRow).setVariable(null);
                else if (aRow instanceof KvsSelectListItem)
                    ((KvsSelectListItem) aRow).setVariable(null);
            }
        }
    }

    public KVariable getVariableAt(int index) {
        // An index at or past the end gives null, while a negative index makes elementAt throw.
        if (index >= m_varVector.size())
            return null;
        return (KVariable) m_varVector.elementAt(index);
    }

    public Vector getGroup() {
        return m_group;
    }

    protected void fillRow(KVariable kv, int numColumns, Object[] row) {
        // The enabled state is computed once for the text cells. The column count chooses the
        // layout: with 4 columns the row is long text, short text, value widget and unit text. Any
        // other count above 4, or 0, leaves the row untouched.
        boolean enabled = checkVarEnabled(kv);

        switch (numColumns) {
            case 4:
                row[0] = getItemForString(kv.getLangText(), enabled);
                row[1] = getItemForString(kv.getKurzText(), enabled);
                row[2] = getItemForVar(kv);
                row[3] = getItemForString(kv.getUnit().getUnitText(), enabled);
                break;
            case 3:
                row[0] = getItemForString(kv.getLangText(), enabled);
                row[1] = getItemForString(kv.getKurzText(), enabled);
                row[2] = getItemForVar(kv);
                break;
            case 2:
                row[0] = getItemForString(kv.getLangText(), enabled);
                row[1] = getItemForString(kv.getKurzText(), enabled);
                break;
            case 1:
                row[0] = getItemForString(kv.getLangText(), enabled);
                break;
            default:
                break;
        }
    }

    protected Object getItemForString(String text, boolean enabled) {
        // A new item is created for each call, so no two cells share one.
        KvsTextFieldStdItem kvstfi = new KvsTextFieldStdItem();
        kvstfi.setText(text);
        kvstfi.getTextField().setEnabled(enabled);
        return kvstfi;
    }

    protected boolean checkVarEnabled(KVariable kv) {
        if (kv != null)
            m_visiController.init(kv);
        // With a null kv the controller stays on the previous variable, and the result is that
        // variable's enabled state.
        return m_visiController.checkEnabled();
    }

    public boolean isCellEditable(int row, int col) {
        // Every column of a row follows its variable's enabled state; a row past the end gives
        // null, so the answer comes from whichever variable the controller last saw.
        KVariable var = getVariableAt(row);

        if (var != null)
            m_visiController.init(var);

        boolean enabled = m_visiController.checkEnabled();

        return enabled;
    }


}
