/*
 * Creates the IO monitor views according to the actions the menu bar offers: a container view when
 * "minimize" or "maximize" exists, and a tree view when "btnShowTreeview" exists. If the container
 * view is created it becomes the first current view; otherwise the tree view does. Menu actions
 * are bound to methods of this controller, or of the tree view, by name through
 * registerMenuListener. Value-change events from the IO service are passed on to the group that
 * sent them and then to the tree view.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kvs.diag.iomon.compview.IOMonitorContainerMask;
import com.garravan.kemro.kvs.diag.iomon.treeview.IOMonTreeViewMask;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.event.ValueChangedEvent;

import java.awt.event.ActionEvent;

public class ViewController extends AbstractViewContoller {
    IOMonitorContainerMask m_containerView;
    IOMonTreeViewMask m_treeView;
    
    public ViewController(IOMon ioMon, IOMenuController menuController) {
        super(ioMon, menuController);
    }

    protected void initViews() {
        MenuBarInterface menuBar = m_menuController.getMenuBar();
        // A container view created here becomes the current view, so the tree view below takes
        // that role only when no container exists.
        if (menuBar.getMenuAction("minimize") != null || menuBar.getMenuAction("maximize") != null) {
            m_containerView = new IOMonitorContainerMask(m_mask);
            m_currentView = m_containerView;
            m_menuController.registerMenuListener(this, "minimize", "minimizeView");
            m_menuController.registerMenuListener(this, "maximize", "maximizeView");
            addView(m_currentView);
        }
        if (menuBar.getMenuAction("btnShowTreeview") != null) {
            m_treeView = new IOMonTreeViewMask(m_mask);
            // The short-description action goes straight to the tree view and starts disabled.
            m_menuController.registerMenuListener(m_treeView, "btnShowShortDescription", "showShortDescription");
            m_menuController.disableMenu("btnShowShortDescription");
            m_treeView.setMenuController(m_menuController);
            if (m_currentView == null) {
                m_currentView = m_treeView;
            }
            addView(m_treeView);
            m_menuController.registerMenuListener(this, "btnShowTreeview", "showTreeview");
        }

        // Registered in every case, but print acts only when a container view exists.
        m_menuController.registerMenuListener(this, "btnPrint", "print");
    }

    public void print(ActionEvent e) {
        if (m_containerView != null) {
            m_containerView.actionPerformed(e);
        }
    }

    public void maximizeView(ActionEvent e) {
        if (m_containerView != null) {
            m_containerView.minimizeComponents(false);
            showView(m_containerView);
        }
    }

    public void minimizeView(ActionEvent e) {
        if (m_containerView != null) {
            // "minimize" minimizes the container's components; any other command routed here
            // restores them.
            if (e.getActionCommand().equals("minimize")) {
                m_containerView.minimizeComponents(true);
            } else {
                m_containerView.minimizeComponents(false);
            }
            
            showView(m_containerView);
        }
    }

    public void showTreeview(ActionEvent e) {
        // Registered only when initViews created the tree view.
        showView(m_treeView);
    }

    /**
     * The service's refresh tells the card's group: each of its endpoints tells its components,
     * and the tree view reads its values.
     */
    public void valueChanged(ValueChangedEvent event) {
        ((KCatGroup) event.getSource()).fireElementsChanged();
        if (m_treeView != null) {
            m_treeView.valuesChanged();
        }
    }
}
