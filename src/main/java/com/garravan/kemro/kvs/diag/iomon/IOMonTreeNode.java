package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.espresso.awt.item.KvIconicItem;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;

/**
 * IOMonTreeNode wraps a KCatBaseOjb for use as a node in a IOMonTreeTable,
 * providing the logic to supply column data.
 * All nodes share one static RowData array for storing the column fields.
 */
public class IOMonTreeNode extends IOMonBaseNode {

    /**
     * Column indices into ioRowData. ROW_SELECTION is also the only editable column.
     */
    private int ROW_IO_NAME = 0;
    private int ROW_CFG_NAME = 1;
    private int ROW_STATE = 2;
    private int ROW_SELECTION = 3;

    /**
     * One item set is shared by all nodes. fillrow overwrites it before each row is rendered, so
     * nothing set for one node may be relied on for another.
     */
    private static Object[] ioRowData = {new KvTextItem(),
                                         new KvTextItem(),
                                         new KvIconicItem(),
                                         new BooleanItem(false, false)};

    public IOMonTreeNode(KvDefaultTreeDataModel treeModel, KCatBaseObj userObj) {
        super(treeModel, userObj, ioRowData);
    }

    protected void fillrow() {
        KCatBaseObj obj = getUserObject();

        ((KvTextItem)ioRowData[ROW_IO_NAME]).setName(m_factory.createIoName(obj));
        if (obj != null)
            ((KvTextItem)ioRowData[ROW_CFG_NAME]).setName(m_factory.createIoDescription(obj));
        else
            ((KvTextItem)ioRowData[ROW_CFG_NAME]).setName("");
        ((BooleanItem) ioRowData[ROW_SELECTION]).setState(isNodeSelected());
        ((BooleanItem) ioRowData[ROW_SELECTION]).setJustification(34);

        if (obj instanceof KCatIOBaseObj) {
            // add status icon
            ((KvIconicItem)ioRowData[ROW_STATE]).
                setImageBundle(IOMonUtil.getStatusImage(((KCatIOBaseObj) obj).getState()));
        } else {
            //the row items are shared, so clear an image set for a previous node
            ((KvIconicItem)ioRowData[ROW_STATE]).setImageBundle(null);
        }
        ((KvIconicItem)ioRowData[ROW_STATE]).setJustification(34);
    }

    /**
     * Only the selection column is editable, and an edit there toggles the node's selection in
     * IOMonHwTreeTable.
     */
    public boolean isEditable(int columnIndex){
        return columnIndex == ROW_SELECTION;
    }
}
