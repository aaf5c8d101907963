/*
 * Lets one mask show several controllers in turn by swapping the controller, renderer and
 * initialized state of the base mask. Each controller is kept in m_cards under its class name,
 * with its own renderer and initialization flag. showController saves the current entry's flag,
 * hides the mask, installs the chosen entry, runs beforeFirstShow for an entry seen for the first
 * time, and shows the mask again. openMask, locale changes and user access changes are checked
 * against, or sent to, all entries.
 */
package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class KvtWizardMask extends KvtMask implements KvtControllerListener
{

    /**
     * Keyed by controller class name, so a second controller of the same class replaces the first
     * entry.
     */
    protected Hashtable m_cards;

    /**
     * Class name of the controller now installed in m_controller.
     */
    protected String m_currentMaskId;

    /**
     * Per-controller state: the controller, its renderer and whether beforeFirstShow has run for
     * it.
     */
    private class KvtWizardMaskElement
    {
        private KvtControllerInterface ctrl;

        private KvtVisModelRenderer m_renderer;

        private boolean m_initialized;


        private KvtWizardMaskElement(KvtControllerInterface controller, KvtVisModelRenderer renderer)
        {
            ctrl = controller;
            m_renderer = renderer;
            m_initialized = false;
        }

    }

    public void onShow()
    {
    	super.onShow();
    }

    public KvtWizardMask(KvtControllerInterface controller)
    {
        super(controller);
        m_currentMaskId = controller.getClass().getName();

        m_cards = new Hashtable();
        KvtWizardMaskElement e = new KvtWizardMaskElement(controller, null);
        e.m_initialized = true;
        // Marked initialized because the base onFirstShow prepares this controller; the following
        // showController call returns at once, since the id equals m_currentMaskId.
        super.initialized = true;

        m_cards.put(controller.getClass().getName(), e);
        showController(m_currentMaskId);

    }


    public void addController(KvtControllerInterface controller)
    {
        m_cards.put(controller.getClass().getName(), new KvtWizardMaskElement(controller, null));
        // Notifications from the added controller reach this mask even while that controller is
        // not installed.
        controller.addControllerListener(this);
    }


    public void onFirstShow() throws Exception
    {
        super.onFirstShow();

        Object currentMask = m_cards.get(m_currentMaskId);
        KvtWizardMaskElement currentElem = (KvtWizardMaskElement) currentMask;

        // Records the renderer created by the base onFirstShow, so switching back to this entry
        // reinstalls it.
        currentElem.m_renderer = super.m_dataRenderer;
    }


    protected void showController(String controllerClassName)
    {
        // Switching to the installed entry, or to a name not in m_cards, changes nothing.
        if ((m_currentMaskId != null) && (controllerClassName != null) && (controllerClassName.equals(m_currentMaskId)))
            return;

        Object newMask = m_cards.get(controllerClassName);
        Object currentMask = m_cards.get(m_currentMaskId);

        if ((newMask != null) && (newMask instanceof KvtWizardMaskElement))
        {
            KvtWizardMaskElement newElem = (KvtWizardMaskElement) newMask;
            KvtWizardMaskElement currentElem = (KvtWizardMaskElement) currentMask;

            // The current flag is saved before onHide, which also closes any side mask and calls
            // onHideMask on the outgoing controller.
            super.m_dataRenderer.free();
            currentElem.m_initialized = super.initialized;
            onHide();

            super.m_controller = newElem.ctrl;

            super.initialized = newElem.m_initialized;

            if (!super.initialized)
            {
                // If beforeFirstShow throws, the error is logged and the flag stays false, so the
                // next switch tries again. A new entry takes over the renderer that is currently
                // installed; setDataRenderer then frees, removes and re-adds that object bound to
                // the new controller's vis model.
                try
                {
                    super.m_controller.beforeFirstShow();
                    super.firstShow = false;
                    super.initialized = true;
                }
                catch (Exception e)
                {
                    KvtLogger.error(this, e);
                }

                newElem.m_renderer = super.m_dataRenderer;
            }

            // Before the first show there is no menu; onShow then builds it with the installed
            // controller's command model.
            if (super.m_menu != null)
            {
                super.m_menu.setCommandModel(newElem.ctrl.getCommandModel());
            }

            setDataRenderer(newElem.m_renderer);

            onShow();

            // Updated only after onShow, so during onShow m_currentMaskId still names the previous
            // controller.
            m_currentMaskId = controllerClassName;
            invalidate();
            validate();
            repaint();
            updateFocus();
        }
    }


    public void openMask(String controllerKey)
    {
        // An entry whose controller key matches is installed in place; only if none matches is the
        // mask manager asked. Each entry's controller is cast to KvtAbstractController.
        Enumeration e = m_cards.elements();
        while (e.hasMoreElements())
        {
            KvtWizardMaskElement elem = (KvtWizardMaskElement) e.nextElement();
            if (((KvtAbstractController) elem.ctrl).getControllerKey().equals(controllerKey))
            {
                showController(elem.ctrl.getClass().getName());
                return;
            }
        }
        super.openMask(controllerKey);
    }


    protected void changeLocale(Locale l)
    {
        if (m_cards != null)
        {
            // Every entry is notified, including the installed one, which super notifies a second
            // time.
            Enumeration e = m_cards.elements();
            while (e.hasMoreElements())
            {
                KvtWizardMaskElement elem = (KvtWizardMaskElement) e.nextElement();
                elem.ctrl.languageChanged();
            }
        }
        super.changeLocale(l);
    }


    public void changeUserAccess()
    {
        if(m_cards!=null){
        	// Same broadcast as changeLocale; super notifies the installed controller again.
        	Enumeration e = m_cards.elements();
	        while (e.hasMoreElements())
	        {
	            KvtWizardMaskElement elem = (KvtWizardMaskElement) e.nextElement();
	            elem.ctrl.userAccessChanged();
	        }        	
        }
    	super.changeUserAccess();
    }


}
