/*
 * Shows the element list of a KvtListVisItem and mirrors the selection in both directions.
 * setVisItem applies font, color, size and enabled and visible state directly. It defers the model
 * and the selection to ChangeEvent runnables passed to Utilities.invokeLater, with the model
 * queued before the selection. User selection changes come back through valueChanged, which stores
 * a KvtSelection as the item's data. Item changes arrive through visItemChanged, which re-queues
 * the relevant part. A static ListDataRenderer turns each element into a text item or an icon
 * item.
 */
package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListModelInterface;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtListVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtSelection;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.list.KvtIconElementInterface;
import com.garravan.kemro.kvs.teach.framework.widgets.item.KvtIconicItem;
import com.garravan.util.Utilities;

import rentaria.awt.item.Item;
import rentaria.datasource.DataRenderer;
import rentaria.datasource.list.ListDataSource;
import rentaria.datasource.selection.DefaultSelectionManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;

/**
 * KV list implementation of the KvtList.
 *
 */
public class KvtList extends KvList
                     implements KvtVisItemControl,
                                KvListSelectionListenerInterface,
                                KvtScrollable {

	
    /**
     * The kinds of deferred update a ChangeEvent can perform. MODEL replaces the list model and
     * SELECT applies a selection value.
     */
    private static final int MODEL = 0;
    private static final int SELECT = 1;

    private KvtListVisItem m_visItem;
    /**
     * One renderer is shared by every KvtList instance, and its getItemForData(Object) refills the
     * same two static items.
     */
    private static ListDataRenderer renderer = new ListDataRenderer();

    /**
     * The list listens to its own selection so that choices are written into the bound item. It
     * starts with a preferred height of one row.
     */
    public KvtList() {
        super();
        addListSelectionListener(this);
        setDataRenderer(renderer);
        setPreferredRowCount(1);
    }

    public void setVisItem(KvtVisItem visItem) {
        if (visItem instanceof KvtListVisItem) {
            m_visItem = (KvtListVisItem) visItem;
            if (m_visItem.getFont() != null) {
                setFont(m_visItem.getFont());
            }
            if (m_visItem.getForegroundColor() != null) {
                setForeground( m_visItem.getForegroundColor());
            }
            // Negative preferred sizes fall back to 100 by 50, while zero is kept. For example,
            // width -1 and height 30 gives 100 by 30. The size is set on the scroll panel, not on
            // the list itself.
            int psW = m_visItem.getPreferredWidth();
            if (psW < 0) psW = 100;
            int psH = m_visItem.getPreferredHeight();
            if (psH < 0) psH = 50;

            ((KvPanel) ((KvListBox)this).getScrollPanel()).setPreferredSize(psW, psH);
            
            setMultipleSelect(m_visItem.isMultipleSelection());
            setEnabled(m_visItem.isEnabled());
            setVisible(m_visItem.isVisible());
            // The selection is queued after the model, so when the runnables run in order its
            // indices refer to the new model.
            Utilities.invokeLater(new ChangeEvent(MODEL, (KvListModelInterface)m_visItem.getModel(), null));
            Utilities.invokeLater(new ChangeEvent(SELECT, null, m_visItem.getData()));
        } else {
            // Unbinding disables the list and queues a model update with a null model.
            m_visItem = null;
            setEnabled(false);
            Utilities.invokeLater(new ChangeEvent(MODEL, null, null));
        }
    }
    
    /**
     * Once set, this size replaces the superclass computation in getPreferredSize. Setting null
     * returns to the computed size.
     */
    private Dimension prefSize;
    public void setPreferredSize(Dimension preferredSize) {
        Dimension old = getPreferredSize();
        prefSize = preferredSize;
        // The old value reported is the effective previous size, which may be the computed one.
        firePropertyChange("preferredSize", old, preferredSize);
    }
    
    public Dimension getPreferredSize() {
        if (prefSize != null) return prefSize;
        return super.getPreferredSize();
    }

    /**
     * When focus management is active, Enter is consumed instead of reaching the list. All other
     * keys pass through unchanged.
     */
    protected void processKeyEvent(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                if (!hasFocusManagement())
                    super.processKeyEvent(keyEvent);
                else 
                    keyEvent.consume();
                break;
            default:
                super.processKeyEvent(keyEvent);
                break;
        }
    }

    /**
     * Detaches the data source. The bound item stays referenced.
     */
    public void free() {
        super.setListDataSource(null);
    }
    
    /**
     * Accepts a KvtSelection, a single Integer, or a two-element Object[] of Integers. For
     * example, {2, 5} selects rows 2 to 5, while {2, "x"}, null or any other type clears the
     * selection with (-1, -1).
     */
    private void setSelectionInterval(Object range) {
        if (range instanceof KvtSelection) {
        	if (((KvtSelection) range).isMultiSelection()) {            	    
                setSelectionInterval(((KvtSelection) range).getSel(), 
                                     ((KvtSelection) range).getLastSel());
            } else {
                // A single selection is applied only when it differs from the current index, which
                // avoids a redundant selection change.
                if (getSelectedIndex() != ((KvtSelection) range).getSel()) {
                    setSelectionInterval(((KvtSelection) range).getSel(),
                                         ((KvtSelection) range).getSel());
                }
            }
        } else if (range instanceof Integer) {
        	setSelectionInterval((Integer) range, (Integer) range);             
        } else if (range instanceof Object[] && ((Object[]) range).length == 2) {
            Object min = ((Object[]) range)[0];
            Object max = ((Object[]) range)[1];
            
            if ((min instanceof Integer) && 
                (max instanceof Integer)) {
                setSelectionInterval((Integer) min, (Integer) max);             
            } else {
            	setSelectionInterval(-1, -1);            
            }
        } else {
        	setSelectionInterval(-1, -1);            
        }        
    }
            
    public KvtVisItem getVisItem() {
        return m_visItem;
    }

    /**
     * Event types handled are 0 (rebind), 1 (re-queue the selection), 2 (re-queue the model) and 4
     * (enabled and visible). All other types are ignored.
     */
    public void visItemChanged(KvtChangedEvent ev) {
        if (m_visItem != null) {
            switch (ev.getEventType()) {
            case 0:
                setVisItem(m_visItem);
                break;
            case 1:
                 Utilities.invokeLater(new ChangeEvent(SELECT, null, m_visItem.getData()));
                 break;
            case 2:
                 Utilities.invokeLater(new ChangeEvent(MODEL, (KvListModelInterface)m_visItem.getModel(),
                                                       null));
                 break;
            case 4:
                 setEnabled(m_visItem.isEnabled());
                 setVisible(m_visItem.isVisible());
                 break;
            }
        }
    }
    
    /**
     * Acts only on a real change. The root ancestor is validated so the surrounding layout adapts
     * to the shown or hidden list.
     */
    public void setVisible(boolean visible){
        if ((isVisible() && !visible) ||
            (!isVisible() && visible)) {
            super.setVisible(visible);
            Component c = this;                                                   
            while (c.getParent() != null) c = c.getParent();
            invalidate();                 
            c.validate();
        }
    }  
    
    /**
     * In multi-select mode the range is derived from the index of the last selected object and the
     * selection count, as a contiguous block ending there. For example, index 7 with 3 selected
     * gives 5 to 7, and the start is clamped at 0. If no object is selected or it is not found,
     * (-1, -1) is stored.
     */
    public void valueChanged(KvListSelectionEvent e) {
        if (m_visItem != null) {
            if (m_visItem.isMultipleSelection()) {
                Object last = ((DefaultSelectionManager) m_sel) .
                                                            getSelectedObject();
                int firstIndex = -1;
                int lastIndex = -1;
                if (last != null) {
                    lastIndex = ((ListDataSource) getModel()).indexOfRef(last);
                    if (0 <= lastIndex) {
                        firstIndex = lastIndex + 1 -
                                     ((DefaultSelectionManager) m_sel)
                                         .getSelectedCount();
                        if (firstIndex < 0)
                            firstIndex = 0;
                    }
                }
                m_visItem.setData(new KvtSelection(firstIndex, lastIndex));
            } else {
                m_visItem.setData(new KvtSelection(getSelectedIndex()));
            }
        }
    }
    
    /**
     * Carries one deferred update. The kind decides whether the model or the selection field is
     * used.
     */
    private class ChangeEvent implements Runnable {
        
        private int kind;
        private KvListModelInterface model;    
        private Object selection;
        
        private ChangeEvent(int kind, KvListModelInterface model, Object selection) {
            this.kind = kind;
            this.model = model;
            this.selection = selection;
        }
        
        /*
         * @see Runnable#run()
         */
        public void run() {
            switch (kind) {
            case MODEL:
                // The new model is followed by a revalidation of this list, and every run ends
                // with a repaint.
                KvtList.this.setModel(model);
                invalidate();                
                validate();
                break;
            case SELECT:
                setSelectionInterval(selection);
                break;
            }
            KvtList.this.repaint();
        }
    }
    
    
    /**
     * KvtIconElementInterface elements become icon items named by their toString. Everything else
     * becomes a text item, and null becomes empty text.
     */
    private static class ListDataRenderer implements DataRenderer {
        
        /**
         * These shared items are reused by every getItemForData(Object) call, so each call refills
         * the item returned by the previous one.
         */
        private static KvTextItem text = new KvTextItem();
        private static KvtIconicItem icon = new KvtIconicItem(null);
        
        static {
            icon.setImagePosition(7);
            icon.setGap(0);
        }

        /* (non-Javadoc)
         * @see rentaria.datasource.DataRenderer#getUniqueItemForData(java.lang.Object)
         */
        public Item getUniqueItemForData(Object data) {
            // Passes no reusable items, so each call builds fresh ones.
            return getItemForData(data, null, null);
        }
        
        /**
         * Fills the given txt or icn when present and creates a new item otherwise. Both branches
         * set a fixed height.
         */
        private Item getItemForData(Object data, KvTextItem txt, KvtIconicItem icn) {
            String s = null;
            if (data instanceof KvtIconElementInterface) {
                s = data.toString();
                Image img = ((KvtIconElementInterface) data).getIcon();
                if (icn == null)
                    icn = new KvtIconicItem(null);
                icn.setName(s);
                icn.setIcon(img);
                icn.setFixHeight(true);
                return icn;
            } else {
                if (data instanceof String) {
                    s = (String) data;
                } else if (data != null) {
                    s = data.toString();
                } else
                    s = "";
                if (txt == null)
                    txt = new KvTextItem();
                txt.setFixHeight(true);
                txt.setName(s);
                return txt;
            }
        }
        /* (non-Javadoc)
         * @see rentaria.datasource.DataRenderer#getItemForData(java.lang.Object)
         */
        public Item getItemForData(Object data) {
            return getItemForData(data, text, icon);
        }       
    }
}
