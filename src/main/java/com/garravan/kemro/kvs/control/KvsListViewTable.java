/*
 * Shows PLC variables in a four-column table whose header labels come from language keys and are
 * relabelled whenever the language manager reports a change. The constructors chain down to the
 * one that takes a model: a plain vector of variables is wrapped in a KvsListViewTableModel built
 * with the header labels and column widths declared here. Selection changes go through a list-view
 * handler that stops them from requesting scrolling while blockScrolling is set.
 * VariableDataRender picks a display item for a variable from its format or value type.
 */
package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.widgets.table.KvAbstractTableModel;
import com.garravan.kemro.kv.widgets.table.KvListViewTableHandler;
import com.garravan.kemro.kv.widgets.table.KvTable;
import com.garravan.kemro.kvs.widgets.KvsSymbolSelectList;
import com.garravan.kemro.kvs.widgets.KvsTextSelectList;
import com.garravan.kemro.kvs.widgets.item.KvsBooleanItem;
import com.garravan.kemro.kvs.widgets.item.KvsSelectListItem;
import com.garravan.kemro.plc.variable.KVarSymbolFormat;
import com.garravan.kemro.plc.variable.KVarTextFormat;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;

import rentaria.awt.item.Item;
import rentaria.awt.item.TextItem;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.selection.SelectionManager;

import java.awt.AWTEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class KvsListViewTable extends KvTable implements LanguageChangedListener {
    /**
     * One key per column, paired by index with COL_WIDTH; the keys are resolved into header labels
     * at construction and again on each language change.
     */
    protected static final String[] headerKeys = {"Listview.col1", "Listview.col2", "Listview.col3", "Listview.col4"};
    /**
     * Preferred column widths, given both to the model built from a vector and to
     * setPreferredWidths.
     */
    private static final int[] COL_WIDTH = {400, 80, 80, 80};

    private boolean inputMode = true;

    private LanguageManager langManager;
    /**
     * Column that holds the variable's value widget; the model's fillRow puts that widget at index
     * 2.
     */
    protected int valueColIdx = 2;

    /**
     * Keeps one item per kind and hands back that same instance on every call, reconfigured for
     * the given data (the boolean item is recreated with the value), so a returned item is only
     * valid until the next call.
     */
    public class VariableDataRender implements DataRenderer {
        TextItem textItem = new TextItem();
        KvsSelectListItem varTextItem = new KvsSelectListItem(new KvsTextSelectList());
        KvsSelectListItem varSymbolItem = new KvsSelectListItem(new KvsSymbolSelectList());
        KvsBooleanItem varBooleanItem = new KvsBooleanItem(false);


        protected VariableDataRender() {
        }

        /**
         * Checks run in a fixed order: text format first, then symbol format, then a Boolean
         * value, and only then plain string text, so a variable with a text format is shown as a
         * select list even if its value is Boolean. Any object that is not a KVariable is shown by
         * its toString text.
         */
        public Item getItemForData(Object data) {
            if (data instanceof KVariable) {
                KVariable var = (KVariable) data;
                if (var.getFormat() instanceof KVarTextFormat) {
                    ((KvsTextSelectList) varTextItem.getSelectList()).setVariable(var);
                    return varTextItem;
                } else if (var.getFormat() instanceof KVarSymbolFormat) {
                    varSymbolItem.setVariable(var);
                    return varSymbolItem;
                } else if (var.getValue() instanceof Boolean) {
                    // A new boolean item is created so that it starts with the variable's current
                    // value; the instance returned earlier is no longer held here.
                    varBooleanItem = new KvsBooleanItem(((Boolean) var.getValue()).booleanValue());
                    return varBooleanItem;
                } else {
                    textItem.setName(var.getStringValue());
                    return textItem;
                }
            } else {
                textItem.setName(data.toString());
                return textItem;
            }
        }
    }

    public KvsListViewTable(LanguageManager langManager) {
        // Starts with an empty group, so the model has no rows.
        this(langManager, new Vector());
    }

    public KvsListViewTable(LanguageManager langManager, Vector vect) {
        // The first header labels come from LanguageManager.sharedInstance(), while later
        // relabelling uses the manager passed in here.
        this(langManager, new KvsListViewTableModel(vect, LanguageManager.sharedInstance().getStringArray(headerKeys), COL_WIDTH));
    }

    public KvsListViewTable(LanguageManager langManager, KvAbstractTableModel model) {
        m_handler = new KvListViewTableHandler(this) {
            public void selectionStateChanged(Object obj, boolean scroll, SelectionManager sm) {
                // While blockScrolling is set, scroll as passed on is always false.
                super.selectionStateChanged(obj, scroll && !KvsListViewTable.this.blockScrolling, sm);
            }
        };
        setModel(model);

        getTableHeader().setFitColumnsEnabled(true);
        this.langManager = langManager;
        // From here on langManager holds this table as a listener, and each language change calls
        // languageChanged.
        langManager.addLanguageChangedListener(this);
        setPreferredWidths();

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
            }
        });


    }

    protected boolean isVarValueColumn(int col) {
        return col == valueColIdx;
    }

    /**
     * LanguageChangedListener method
     */
    public void languageChanged(LanguageChangedEvent ev) {
        // Reads the labels from the stored manager using the same keys, so the header keeps its
        // column count and order.
        setHeaderValue(langManager.getStringArray(headerKeys));
    }

    protected void setPreferredWidths() {
        // Passes COL_WIDTH on to the inherited overload that takes an array.
        setPreferredWidths(COL_WIDTH);
    }

    public void editCellAt(int row, int column, Item item, AWTEvent event) {
        super.editCellAt(row, column, item, event);
    }
}
