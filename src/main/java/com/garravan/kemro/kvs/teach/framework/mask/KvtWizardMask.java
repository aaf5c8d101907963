package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Maske, die mehrere Controller verwaltet und zwischen ihnen umschaltet.
 */

public class KvtWizardMask extends KvtMask implements KvtControllerListener {

	/**
	 * Cards are keyed by controller class name, so a second controller of the same class replaces
	 * the first.
	 */
	protected Hashtable<String,KvtWizardMaskElement> m_cards;

	protected String m_currentMaskId;

	private class KvtWizardMaskElement {

		private KvtControllerInterface ctrl;
		private KvtVisModelRenderer m_renderer;
		private boolean m_initialized;

		/**
		 *
		 * @param c1 KvtControllerInterface
		 * @param r1 KvtVisModelRenderer
		 */
		private KvtWizardMaskElement(KvtControllerInterface c1, KvtVisModelRenderer r1) {
			ctrl = c1;
			m_renderer = r1;
			m_initialized = false;
		} // end of constructor

	} // end of class KvtWizardMaskElement

	public void onShow() {
		super.onShow();
	}

	/**
	 * create a wizard mask with a start controller.
	 *
	 * @param controller KvtControllerInterface
	 */
	public KvtWizardMask(KvtControllerInterface controller) {
		super(controller);
		// The start card counts as initialized because the KvtMask constructor already set its
		// controller up. showController below returns at once because the name equals
		// m_currentMaskId.
		m_currentMaskId = controller.getClass().getName();
		m_cards = new Hashtable<>();
		KvtWizardMaskElement e = new KvtWizardMaskElement(controller, null);
		e.m_initialized = true;
		super.initialized = true;
		m_cards.put(controller.getClass().getName(), e);

		showController(m_currentMaskId);
	} // end of constructor

	/**
	 * add a controller to the wizard mask
	 *
	 * @param controller KvtControllerInterface
	 */
	public void addController(KvtControllerInterface controller) {
		m_cards.put(controller.getClass().getName(), new KvtWizardMaskElement(controller, null));
		controller.addControllerListener(this);
	} // end of addController

	/**
	 * füge den dataRenderer in die Liste ein
	 * 
	 * @see KvtMask#onFirstShow()
	 * @throws Exception
	 */
	public void onFirstShow() throws Exception {
		super.onFirstShow();

		KvtWizardMaskElement f = m_cards.get(m_currentMaskId);
		// Keeps the renderer that KvtMask created, so a later switch back to this card can
		// reinstall it.
		f.m_renderer = super.m_dataRenderer;
	} // end of onFirstShow

	protected void showController(String inControllerName) {
		KvtWizardMaskElement newElem, currentElem;
		// Switching to the current card or to an unknown name does nothing.
		if (m_currentMaskId != null && inControllerName != null && inControllerName.equals(m_currentMaskId)) {
			return;
		}

		Object newMask = m_cards.get(inControllerName);
		Object currentMask = m_cards.get(m_currentMaskId);

		if (newMask != null && newMask instanceof KvtWizardMaskElement) {
			newElem = (KvtWizardMaskElement) newMask;
			currentElem = (KvtWizardMaskElement) currentMask;
			// The current renderer is freed and the mask hidden before the controller is swapped,
			// so onHideMask reaches the old controller.
			super.m_dataRenderer.free();
			currentElem.m_initialized = super.initialized;
			this.onHide();
			super.m_controller = newElem.ctrl;
			super.initialized = newElem.m_initialized;
			// For a card shown the first time, beforeFirstShow runs here and firstShow is cleared
			// so onShow does not run onFirstShow again. The card then takes over the renderer
			// already installed. If beforeFirstShow throws, initialized stays false and it is
			// retried on the next switch.
			if (super.initialized == false) {
				try {
					super.m_controller.beforeFirstShow();
					super.firstShow = false;
					super.initialized = true;
				} catch (Exception e) {
					KvtLogger.error(this, e);
				}
				newElem.m_renderer = super.m_dataRenderer;
			}
			if (super.m_menu != null) {
				super.m_menu.setCommandModel(newElem.ctrl.getCommandModel());
			}
			setDataRenderer(newElem.m_renderer);
			this.onShow();
			// Updated only after onShow, so during onShow m_currentMaskId still names the previous
			// card.
			m_currentMaskId = inControllerName;
			this.invalidate();
			this.validate();
			this.repaint();
			updateFocus();
		}
	} // end of showController

	/**
	 * überprüft ob es sich um eine lokale maske eines cards oder einem anderen wizard-set handelt
	 * wenn ja dann wird showController aufgerufen wenn nicht wird der aufruf an den super weiter gegeben
	 * this mehtods ckecks the xml file key binding of any controller and if it's match
	 * with the wished controller then it will displayed
	 * @see KvtMask#openMask(java.lang.String)
	 */
	public void openMask(String wantedController) {
		String controllerKey;
		KvtWizardMaskElement elem;
		Enumeration<KvtWizardMaskElement> e = m_cards.elements();
		while (e.hasMoreElements()) {
			elem = e.nextElement();
			// Every card controller must be a KvtAbstractController. The first card whose key
			// matches wins; otherwise the mask manager opens the mask.
			controllerKey = ((KvtAbstractController) elem.ctrl).getControllerKey();
			if (controllerKey.equals(wantedController)) {
				showController(elem.ctrl.getClass().getName());
				return;
			}
		}
		super.openMask(wantedController);
	} // end of openMask

	protected void changeLocale(Locale l) {
		KvtWizardMaskElement f;
		// m_cards is null while the KvtMask constructor runs, because it is assigned after
		// super(controller). The active controller is also in m_cards, so it is notified here and
		// again by super.
		if (m_cards != null) {
			Enumeration<KvtWizardMaskElement> e = m_cards.elements();
			while (e.hasMoreElements()) {
				f = e.nextElement();
				f.ctrl.languageChanged();
			}
		}
		super.changeLocale(l);
	} // end of changeLocale

	/** 
		 * informs each controller that user access changed, and the collection of controller
		 */
	public void changeUserAccess() {
		KvtWizardMaskElement f;
		// As in changeLocale, the active controller is notified here and again by super.
		if (m_cards != null) {
			Enumeration<KvtWizardMaskElement> e = m_cards.elements();
			while (e.hasMoreElements()) {
				f = e.nextElement();
				f.ctrl.userAccessChanged();
			} // end of while ()

		} // end of if ()
		super.changeUserAccess();
	} // end of changeUserAccess
} // end of class
