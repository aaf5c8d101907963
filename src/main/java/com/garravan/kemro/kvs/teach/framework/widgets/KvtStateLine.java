package com.garravan.kemro.kvs.teach.framework.widgets;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvPopup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerPopup;

import java.awt.BorderLayout;

/**
 * Container that represents the state line. Its content is rendered by a
 * KvtLayoutVisModelRenderer; it can be shown as a popup that closes itself after a timeout.
 */
public class KvtStateLine extends KvPopup implements KvtControllerPopup {

	private KvtLayoutVisModelRenderer m_generalStateLineRenderer;
	private KvtAbstractController m_generalStateLineController;
	private boolean m_isPopup;
	private boolean isMyCloseCall = false;
	private ClosePopupTimer m_closePopupTimer;
	/**
	 * Height used by showPopup; it comes from the property default.alarmPopupHeight and is 54 when
	 * that property is not set.
	 */
	private static int m_alarmPopupHeight = KvTouchUI.getIntProperty("default.alarmPopupHeight", 54);


	public KvtStateLine() {
		this(false);
	}

	public boolean isPopup() {
		return m_isPopup;
	}


	/**
	 * Constructor builds the layout of the KvtStateLine, which is merely a BorderLayout and
	 * a background with opaque=false.
	 *
	 * @param isPopup = true means as Popup.
	 */
	public KvtStateLine(boolean isPopup) {
		super();

		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		// The initial height is fixed at 54 with the frame's width; showPopup later resizes to
		// m_alarmPopupHeight.
		this.setPreferredSize(KvFrame.getInstance().getSize().width, 54);
		m_isPopup = isPopup;

	} //KvtStateLine (constructor)

	/**
	 * sets an object (which must be of type KvtLayoutVisModelRenderer) as component which
	 * renders the state line. A previously set renderer is removed from the container.<br>
	 * The setVisModel - method is called on the added component, so this component gets
	 * prepared for rendering.<br>
	 * The object is inserted to the container, dependent on the given layout constraint and
	 * the used layout manager.<br>
	 *
	 * @param component is the state line rendering component, that holds all visual widgets
	 */
	public void setStateLineVisModelRenderer(KvtLayoutVisModelRenderer component) {
		setStateLineVisModelRenderer(component, BorderLayout.CENTER);
	}

	/**
	 * A null component is ignored. A controller must be set before this call, because its vis
	 * model is handed to the new renderer.
	 */
	private void setStateLineVisModelRenderer(KvtLayoutVisModelRenderer component, Object constraints) {

		if (component != null) {
			if (m_generalStateLineRenderer != null) {
				// The previous renderer's controller is detached from this popup before the
				// renderer is removed.
				m_generalStateLineController.setControllerPopup(null);
				remove(m_generalStateLineRenderer); // kvpanel
			}

			m_generalStateLineRenderer = component;
			add(m_generalStateLineRenderer, constraints); // kvpanel
			// Only a state line built as a popup registers itself as the controller's popup.
			if (m_isPopup) {
				m_generalStateLineController.setControllerPopup(this);
			}
			m_generalStateLineRenderer.setVisModel(m_generalStateLineController.getVisModel());
		}

	}

	public KvtLayoutVisModelRenderer getStateLineVisModelRenderer() {
		return m_generalStateLineRenderer;
	}

	/**
	 * sets an KvtAbstractController, which holds the corresponding model for this
	 * container. The previous controller is set invisible, the new one visible.
	 *
	 * @param controller is the visibility controller, that controls this Container
	 */
	public void setStateLineController(KvtAbstractController controller) {
		// Passing null only hides the previous controller.
		if (m_generalStateLineController != null) {
			m_generalStateLineController.setVisible(false);
		}
		m_generalStateLineController = controller;

		if (m_generalStateLineController != null) {
			m_generalStateLineController.setVisible(true);
		}

	}

	public KvtAbstractController getStateLineController() {
		return m_generalStateLineController;

	}

	public void showPopup() {
		// If this is already the current popup, nothing happens, so no second close timer is
		// started.
		if (KvToolkit.getPopup() != this) {
			setPreferredSize(KvFrame.getInstance().getSize().width, m_alarmPopupHeight);
			invalidate();
			pack();

			super.showPopup(0, 0);

			// The popup closes itself after 10000 ms (10 s).
			if (m_closePopupTimer != null) {
				m_closePopupTimer.restart = true;
			}
			m_closePopupTimer = new ClosePopupTimer(this, 10000);
		}
	}

	@Override
	public void closePopup() {
		super.closePopup();
		// isMyCloseCall stops a call back into this method from KvToolkit.closePopup from
		// repeating the toolkit close and reset.
		if (!isMyCloseCall) {
			if (KvToolkit.getPopup() == this) {
				isMyCloseCall = true;
				KvToolkit.closePopup();
				KvToolkit.setPopup(null);
				isMyCloseCall = false;
			}
		}
	}

	/**
	 * Thread that starts in its constructor, sleeps, then closes the state line unless restart is
	 * set. An interruption or exception is swallowed, and the popup then stays open.
	 */
	private static class ClosePopupTimer extends Thread {

		int m_sleepTime;
		volatile boolean restart;
		private final KvtStateLine stateLine;

		private ClosePopupTimer(KvtStateLine stateLine, int sleepTime) {
			this.stateLine = stateLine;
			m_sleepTime = sleepTime;
			start();
		}

		@Override
		public void run() {
			try {
				Thread.sleep(m_sleepTime);
				if (!restart) {
					stateLine.closePopup();
				}
			} catch (Exception e) {
			}

		} // run
	} // class ClosePopupTimer
} //class KvtStateLine
