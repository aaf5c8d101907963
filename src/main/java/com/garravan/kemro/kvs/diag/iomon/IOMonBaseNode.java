package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.widgets.item.KvBooleanItemStd;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeDataModel;
import com.garravan.kemro.kv.widgets.treetable.KvDefaultTreeTableNode;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonUtil;
import com.garravan.kemro.plc.catalog.IoTextFactory;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Tree-table node wrapping a catalog object. It listens for value changes on that object and asks
 * the tree model to redraw the node.
 */
public abstract class IOMonBaseNode extends KvDefaultTreeTableNode
    implements ValueChangedListener {
    protected IoTextFactory m_factory = IOMonUtil.createFactory();

    //remember the current and the previous selection status
    private boolean isSelected;
    private boolean oldSelectionState;
    private KCatBaseObj m_userObj;
    private KvDefaultTreeDataModel treeModel;
    
    protected IOMonBaseNode(KvDefaultTreeDataModel treeModel
                          , KCatBaseObj userObj, Object[] rowData) {
        super(rowData);
        isSelected = false;
        this.treeModel = treeModel;
        m_userObj = userObj;
    }

    public void selectNode(boolean selection) {
        // The previous state is recorded and the model notified only on a real change, so
        // repeating the same value leaves getOldNodeSelection untouched and triggers no redraw.
        if (isSelected != selection) {
            oldSelectionState = isSelected;
            isSelected = selection;
            treeModel.nodeModified(this, 4);
        }
    }
    
    /**
     * Is the node currently selected?
     */
    public boolean isNodeSelected() {
    	return isSelected;
    }
    
    public boolean getOldNodeSelection() {
        return oldSelectionState;
    }
    
    public String toString() {
        return m_factory.createIoDetailDescription(m_userObj);
    }

    public KCatBaseObj getUserObject() {
        return m_userObj;
    }

    /**
     * Diese Methode wird beim Eintreten
     * eines ValueChangedEvents
     * aufgerufen und bewirkt das Aktualisieren der Baumanzeige
     * @param ev das ValueChangedEvent
     */
    public void valueChanged(ValueChangedEvent ev) {
	    treeModel.nodeModified(this, 4);
    }

    //fill all KvItems with the data supplied by the user object
    //always called from getRenderableData()
    protected abstract void fillrow();

    /**
     * Fuellt die Zeilendaten ueber fillrow() und liefert sie zurueck.
     */
    public Object getRenderableData() {
        // fillrow must run before the row array is returned, because subclasses may share one row
        // array among all nodes, as IOMonTreeNode does.
        fillrow();
        // the data array (rowData) is already initialized
        return super.getRenderableData();
    }

    /**
     * Boolean item drawn with a small inset border.
     */
    public static class BooleanItem extends KvBooleanItemStd {

        BooleanItem(boolean value, boolean active) {
            super(value, active);
        }

        /**
         * Erzeugen Borders (weil 3-D)
         */
        public void drawItem(Graphics graphics, Component component, Rectangle rect, boolean paintFocused) {
            // Insets the item by 2 pixels on each side, e.g. a 20x20 cell at (0,0) is drawn as
            // 16x16 at (2,2). The caller's rectangle itself is changed.
            rect.width -= 4;
            rect.height -= 4;
            rect.x += 2;
            rect.y += 2;
            super.drawItem(graphics, component, rect, paintFocused);
        }
    }

    /**
     * Removes this node as listener and drops its references, then recurses into the children,
     * which must all be IOMonBaseNode. Afterwards selectNode, valueChanged and toString cannot be
     * used, since the model and user object are null.
     */
    public void cleanup(){
       m_userObj.removeListener(this);
       m_userObj = null;
       treeModel = null;
       int count = this.getChildCount();
       for (int i = 0; i < count; i++) {
    	   ((IOMonBaseNode) this.getChildAt(i)).cleanup();
	   }
    }
}
