package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.control.KvMaskAction;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.util.KTimer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

public abstract class KvsMaskAction extends KvMaskAction {
    private KTimer timer;
    private java.util.Hashtable itemTable;
    private java.util.Vector maskTable;
    private KvPopupMenu popup;
    /**
     * Static, so it is shared by every mask action. It holds the last KvButton that fired and is
     * cleared at the start of each event.
     */
    private static KvButton prevButton;
    private final static Category CAT = Category.getInstance(KvsMaskAction.class.getName());

    /**
     * Creates a new KvsMaskAction object.
     *
     * @param source the component this action belongs to
     */
    protected KvsMaskAction(Component source) {
        super(source);
        itemTable = new java.util.Hashtable();
        maskTable = new java.util.Vector();
        popup = new KvPopupMenu(false, true);
    }

    public void actionPerformed(ActionEvent ev) {
        try {
            // A failure in the superclass handling is logged, and the popup handling below still
            // runs.
            super.actionPerformed(ev);
        } catch (Exception exc) {
            CAT.kebaDebug("", exc);
        }

        Object source = ev.getSource();
        KvButton prb = prevButton;
        prevButton = null;

        if (source instanceof KvButton) {
            KvButton b = (KvButton) source;

            if (b instanceof KvsMaskChangeButton) {
                // do nothing if this button does not open a menu
                if (!((KvsMaskChangeButton) b).getOpenMenu()) {
                    // Leaves prevButton null for buttons that don't open a menu.
                    return;
                }
                popup.setMenuOrientation(KvPopupMenu.VERTICAL);
                KvsMaskChangeButton mcb = (KvsMaskChangeButton) b;
                popup.setPopupOrientation(mcb.getSubMenuOrientation());
                popup.resizeAll(b);
                popup.setAutoClose(true);
                // The close delay grows by 1000 ms per item, so with 4 items it is
                // POPUP_DISAPPEAR_DELAY_IN_MS + 4000.
                popup.setCloseTime(KvConstants.POPUP_DISAPPEAR_DELAY_IN_MS +
                        (1000 * popup.getComponentCount()));
                popup.show(b);
            }

            prevButton = b;
        }
    }

    /**
     * Adds a sub mask to the popup menu.
     *
     * @param m the mask to add
     * @param orientation the sub menu orientation of the new button
     */
    public void addSubMask(KvMask m, int orientation) {
        // Duplicates are detected by ID, so a second mask with the same ID is ignored even if it
        // is a different instance.
        if (!itemTable.containsKey(m.getID())) {
            KvsMaskChangeButton cb = new KvsMaskChangeButton();
            cb.setMask(m.getID());
            popup.addMenuItem(cb);
            cb.setSubMenuOrientation(orientation);
            itemTable.put(m.getID(), cb);
            maskTable.addElement(m);
        }
    }

    /**
     * Adds a sub mask at the given position and rebuilds the popup menu.
     *
     * @param m the mask to add
     * @param orientation the sub menu orientation
     * @param index the position in the menu list
     */
    public void addSubMask(KvMask m, int orientation, int index) {
        if (!itemTable.containsKey(m.getID())) {
            // Every existing button is detached and removed. New buttons are then built for all
            // masks in maskTable order, replacing the itemTable entries.
            Component[] comps = popup.getComponents();

            for (int i = 0; i < comps.length; i++) {
                if (comps[i] instanceof KvMaskChangeButton) {
                    ((KvMaskChangeButton) comps[i]).setMaskInstance(null);
                }

                popup.removeMenuItem(comps[i]);
            }

            // For size 3, index 1 inserts in second place, while index 3 or -1 appends.
            if ((index >= 0) && (index < maskTable.size())) {
                maskTable.insertElementAt(m, index);
            } else {
                maskTable.addElement(m);
            }

            for (int i = 0; i < maskTable.size(); i++) {
                KvMask mask = (KvMask) maskTable.elementAt(i);
                KvsMaskChangeButton cb = new KvsMaskChangeButton();
                cb.setMask(mask.getID());
                popup.addMenuItem(cb);
                KvsMaskChangeButton old = (mask == m) ? null
                        : (KvsMaskChangeButton) itemTable.get(mask.getID());
                cb.setSubMenuOrientation((old != null) ? old.getSubMenuOrientation() : orientation);
                itemTable.put(mask.getID(), cb);
            }
        }
    }

    /**
     * Adds a sub mask to the popup menu.
     *
     * @param m the mask to add
     */
    public void addSubMask(KvMask m) {
        addSubMask(m, 0);
    }

    /**
     * Removes a sub mask out of this KvsMaskAction
     *
     * @param m
     *            The mask to be removed
     */
    public void removeSubMask(KvMask m) {
        // The button is looked up by ID, but the mask is removed from maskTable by equality,
        // whether or not a button was found.
        Component c = (Component) itemTable.remove(m.getID());

        if (c != null) {
            if (c instanceof KvMaskChangeButton) {
                ((KvMaskChangeButton) c).setMaskInstance(null);
            }

            popup.removeMenuItem(c);
        }

        maskTable.removeElement(m);
    }

    /**
     * Returns the IDs of the sub masks.
     *
     * @return Enumeration of mask IDs, that may be empty.
     */
    public Enumeration getSubMasks() {
        return itemTable.keys();
    }

    /**
     * Removes all sub masks out of this KvsMaskAction
     */
    public void removeAllSubMasks() {
        // Always removes element 0. Each call shrinks maskTable by one, so counting down from the
        // size empties it.
        for (int i = maskTable.size(); i > 0; i--) {
            removeSubMask((KvMask) maskTable.elementAt(0));
        }
    }

    /**
     * Sets how many Columns the submenu appears in if any
     */
    public void setSubmenuColumns(int subMenuColumns) {
        if (popup != null) {
            popup.setSubmenuColumns(subMenuColumns);
        }
    }
}
