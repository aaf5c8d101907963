/*
 * Wraps a jog-panel controller and a renderer in one panel. The constructor builds the controller,
 * prepares it, makes it visible, gives its visual model to a renderer placed in the centre, and
 * then registers the panel as the controller's listener. After that, the listener callbacks pass
 * model and item changes to the renderer and then revalidate and repaint. The dialog callbacks go
 * straight to the dialog factory. Errors during construction are logged, not thrown, so the panel
 * can be left without a renderer or listener.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.controller.KvtJogPanelController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtJogPanelVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;

import java.awt.BorderLayout;
import java.awt.Component;

public class KvtJogPanel extends KvPanel implements KvtControllerListener {
    
    private KvtJogPanelController m_controller;
    private KvtVisModelRenderer m_renderer;
    
    public KvtJogPanel() {
        try {
            m_controller = new KvtJogPanelController();
            // beforeFirstShow runs before setVisible, and the model is fetched only after both, so
            // the renderer starts from the prepared model.
            m_controller.beforeFirstShow();
            m_controller.setVisible(true);
            m_renderer = new KvtJogPanelVisModelRenderer();
            m_renderer.setVisModel(m_controller.getVisModel());
            ((KvPanel)m_renderer).setOpaque(false);
            // Registration comes after the renderer is set, so no callback can arrive before there
            // is a renderer to forward to.
            m_controller.addControllerListener(this);
            setLayout(new BorderLayout());
            add((Component)m_renderer, BorderLayout.CENTER);
        } catch (Exception e) {
            // The exception is swallowed. If it happens before the renderer is assigned,
            // m_renderer stays null, which the null checks in the callbacks allow for.
            KvtLogger.error(this, "", e);
        }
    }
    
    public KvtControllerInterface getController() {
        return m_controller;
    }

    /**
     * Command-model changes and mask-open requests need no action from this panel.
     */
    public void commandModelChanged() {
        
    }
    
    public void openMask(String key) {
        
    }

    /**
     * The renderer is handed the controller's current model again; validate and repaint run even
     * if that step failed.
     */
    public void visModelChanged() {
        try {
            if (m_renderer != null)
                m_renderer.setVisModel(m_controller.getVisModel());
        } catch(Exception ex) {
            KvtLogger.error(this, "visModelChanged", ex);
        }
        validate();
        repaint();
    }

    public void visItemChanged(KvtChangedEvent event) {
        try {
            if (m_renderer != null)
                m_renderer.visItemChanged(event);
        } catch(Exception ex) {
            KvtLogger.error(this, "visItemChanged", ex);
        }
        validate();
        repaint();
    }

    public void visItemChanged(KvtVisItem item, KvtChangedEvent event) {
        try {
            if (m_renderer != null)
                m_renderer.visItemChanged(item, event);
        } catch(Exception ex) {
            KvtLogger.error(this, "visItemChanged", ex);
        }
        validate();
        repaint();
    }

    /**
     * Opening and closing both go to KvtDialogFactory; the panel keeps no dialog state of its own.
     */
    public void closeDialog(KvtDialogControllerInterface controller) {
        KvtDialogFactory.closeDialog(controller);
    }

    public void openDialog(KvtDialogControllerInterface controller) {
        KvtDialogFactory.openDialog(controller);
    }

}
