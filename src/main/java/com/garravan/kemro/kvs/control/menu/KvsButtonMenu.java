package com.garravan.kemro.kvs.control.menu;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPanel;

import java.awt.Component;

/**
 * Row of menu buttons built from the command menus of a mask's command model.
 * Listens to the model and updates the buttons when commands change; unused
 * slots are filled with disabled buttons.
 */
public class KvsButtonMenu extends KvPanel implements KvsCommandModelListener {

    private static Category m_logger;

    /**
     * The number of grid columns. Menus beyond this count are logged and dropped, and a shorter
     * row is padded with disabled buttons.
     */
    private static final int MAX_MENU_COUNT = 6;

    /**
     * height of a menu button
     */
    public static final int BUTTON_HEIGHT = 40;

    /**
     * The logger is created lazily on first use.
     */
    private static Category getLogger() {
        if (m_logger == null) {
            m_logger = Category.getInstance(KvsButtonMenu.class.getName());
        }
        return m_logger;
    }

    private KvsCommandModel m_maskMenu;

    public KvsButtonMenu() {
        super();
        // One row with MAX_MENU_COUNT columns and a 2 pixel gap in each direction.
        setLayout(new KvsGridLayout(1, MAX_MENU_COUNT, 2, 2));
        setBackground(KvConstants.APP_BG);
        setOpaque(true);
    }

    private KvButton createFillButton() {
        KvButton b = new KvButton();
        b.setEnabled(false);
        return b;
    }

    /**
     * Sets the menu model.
     * 
     * @param aCommandModel
     *            the command menu model for the mask
     */
    public void setMaskCommandModel(KvsCommandModel aCommandModel) {
        // Detach from the previous model first so it stops notifying this panel. A null model
        // leaves the bar empty.
        if (m_maskMenu != null) {
            m_maskMenu.removeKCommandModelListener(this);
        }
        m_maskMenu = aCommandModel;

        if (m_maskMenu != null) {
            m_maskMenu.addKCommandModelListener(this);
        }
        makeMenu();
    }

    /**
     * creates the menu buttons out of the commandmodel
     */
    private void makeMenu() {
        // Open popups belong to buttons that are about to be removed, so they are closed before
        // removeAll.
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp instanceof KvsMenu) {
                ((KvsMenu) comp).hidePopupMenu();
            }
        }
        removeAll();

        // With no model, or a model without menus, the bar stays empty and gets no fill buttons.
        if (m_maskMenu != null && (m_maskMenu.getCommandMenuCount() > 0)) {
            int m_count = 0;
            if (m_maskMenu != null) {
                m_count = m_maskMenu.getCommandMenuCount();
                addMenu(m_maskMenu);
            }
            // Pads the row to MAX_MENU_COUNT, e.g. 4 menus get 2 fill buttons. With more menus
            // than slots no padding is added.
            for (int i = m_count; i < MAX_MENU_COUNT; i++) {
                add(createFillButton());
            }
        }
        validate();
    }

    private void addMenu(KvsCommandModel cm) {
        for (int i = 0; i < cm.getCommandMenuCount(); i++) {
            KvsCommandMenu km = cm.getCommandMenuAt(i);
            KvsMenu menu = new KvsMenu(km, null);

            menu.setHideSelection(true);
            menu.updateState();
            menu.setSize(KvsDefaultPopupMenu.WIDTH, BUTTON_HEIGHT);
            if (i >= MAX_MENU_COUNT) {
                getLogger().warn("addMenu(...), menus exceed "
                        + MAX_MENU_COUNT + " - menu will not be added");
            } else {
                add(menu);
            }
        }
    }

    /**
     * Buttons are greyed out in a disabled view
     * 
     * @see from com.garravan.kemro.kv.widgets.KvPanel
     */
    public void setLocked(boolean b) {
        // Only menu buttons are toggled. Fill buttons stay disabled either way.
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            if (comp instanceof KvsMenu) {
                ((KvsMenu) comp).setEnabled(!b && ((KvsMenu) comp).getCommandItem().isEnabled());
            }
        }
    }

    public void clear() {
        removeAll();
    }

    /**
     * @see KvsCommandModelListener
     */
    public void commandChanged(int cmdState) {
        // A model-wide change is applied to every top-level menu button.
        for (int i = 0; i < getComponentCount(); i++) {
            // skip the disabled fill buttons
            if (!(getComponent(i) instanceof KvsMenu)) {
                continue;
            }
            KvsMenuItem miItem = (KvsMenu) getComponent(i);
            menuCommandChanged(miItem, miItem.getCommandItem(), cmdState);
        }
    }

    /**
     * @see KvsCommandModelListener
     */
    public void commandChanged(KvsCommandItem ci, int cmdState) {
        KvsMenuItem kmi = getKMenuItem(ci);
        if (kmi != null) {
            menuCommandChanged(kmi, ci, cmdState);
        }
    }

    /**
     * handle command changed
     */
    private void menuCommandChanged(KvsMenuItem miItem, KvsCommandItem ci,
            int cmdState) {
        // cmdState 1 refreshes the enabled state from the item and 2 refreshes the text. Any other
        // code, such as 3 or 4 from the model, only leads to a repaint.
        switch (cmdState) {
        case 1: { // enabled state
            miItem.setEnabled(ci.isEnabled());
            break;
        }
        case 2: { // resource key (text)
            miItem.setText(ci.getText());
            break;
        }
        default:
            new Exception(
                    "default switch: unknown cmdState of KCommandModelListener");
        }
        miItem.repaint();
    }

    /**
     * Finds the menu component showing the given command item, or null if it
     * is not visible.
     */
    private KvsMenuItem getKMenuItem(KvsCommandItem ci) {
        // Top-level items are matched against the buttons. Nested items are found only through an
        // open parent menu, recursively, so an item inside a closed menu yields null.
        KvsCommandItem parent = ci.getParent();
        if (parent == null) {
            for (int i = 0; i < getComponentCount(); i++) {
                Component comp = getComponent(i);
                if (comp instanceof KvsMenu) {
                    KvsMenuItem mi = (KvsMenu) comp;
                    if (mi.getCommandItem().equals(ci)) {
                        return mi;
                    }
                }
            }
            return null;
        }
        KvsMenuItem miItem = getKMenuItem(parent);
        if (miItem instanceof KvsMenu) {
            if (((KvsMenu) miItem).isOpen()) {
                return ((KvsMenu) miItem).getMenuItem(ci);
            }
        }
        return null;
    }

    protected void finalize() throws Throwable {
        super.finalize();
        // Unregisters from the model so the model no longer holds this panel as a listener.
        if (m_maskMenu != null) {
            m_maskMenu.removeKCommandModelListener(this);
        }
    }

    /**
     * Notification for language changes.
     */
    public void languageChanged() {
        // Rebuilds all buttons so texts and states are read again from the model.
        makeMenu();
        invalidate();
        repaint();
    }

    /**
     * Rebuilds the menu after a user change.
     */
    public void userChanged() {
        // Rebuilds all buttons from the current state of the model.
        makeMenu();
        invalidate();
        repaint();
    }


}
