package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.teach.controller.KvtTeachViewController;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBarInterface;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtStateLine;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.util.KvtSystem;

import rentaria.awt.EContainer;
import rentaria.awt.EInternalFrame;
import rentaria.awt.EInternalWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Base class for each teachview.
 * Each teachview requires a regular menubar (no range menu!) and optionally a visModelRenderer as statusline.
 * The status lines need to employ an own DataController and can be set using setStateline... ().
 */
public abstract class KvtAbstractTeachView extends KvPanel implements KvtControllerListener {
	/**
	 * The view built last; each constructor overwrites it. getMaskArea only checks whether it is
	 * set.
	 */
	private static KvtAbstractTeachView m_teachView;
	protected KvtStateLine m_stateLinePanel;
	protected KvtStateLine m_alarmLinePanel;
	protected KvtMenuBarInterface m_teachMenuPanel;
	/**
	 * Cached and changed in place, so every caller gets the same instance.
	 */
	private static Rectangle m_maskPanel;

	/**
	 * Shared by all views and overwritten by setMaskInsets; a single value is used for all four
	 * sides.
	 */
	public static int INSET = 0;

	/**
	 * @return dimensions of the TeachAppPanel, which represents the area for
	 *         applications to display on This is the space not occupied by the
	 *         main menubar and the statusline. (Meaning this space is also
	 *         availible in the range menubar.
	 */
	public static Rectangle getMaskArea() {
		if (m_teachView != null) {
			KvFrame frame = KvFrame.getInstance();
			if (frame != null) {
				// The area is only recomputed while the mask pane is showing; otherwise the last
				// cached value is returned.
				if (((Component) frame.getMaskPane()).isShowing()) {
					Dimension pSize = ((Component) frame.getMaskPane()).getSize();
					if (m_maskPanel == null) {
						m_maskPanel = new Rectangle();
					}
					// Example: a pane of 800x480 with INSET 2 gives 796x476, placed 2 pixels right
					// of and below the pane's screen position.
					m_maskPanel.width = pSize.width - (2 * INSET);
					m_maskPanel.height = pSize.height - (2 * INSET);
					Point cPos = KvToolkit.getScreenPos(frame.getMaskPane());
					m_maskPanel.x = cPos.x + INSET;
					m_maskPanel.y = cPos.y + INSET;
				}
			}
		}

		// Fixed fallback until the pane has been seen showing once. It is a new object each time:
		// with INSET 0 and a root width of 640 on Ketop, this gives (13, 50, 586, 429).
		if (m_maskPanel == null) {
			if (KvtSystem.isKetop()) {
				int border = ((Component) KvToolkit.getRoot()).getSize().width - 54;
				return new Rectangle(13 + INSET, 50 + INSET, border - (2 * INSET), 429 - (2 * INSET));
			} else {
				int border = ((Component) KvToolkit.getRoot()).getSize().width - 85;
				return new Rectangle(41 + INSET, 53 + INSET, border - (2 * INSET), 426 - (2 * INSET));
			}
		}
		
		return m_maskPanel;
	}

	protected KvtTeachViewController controller;

	/**
	 * Order matters: beforeFirstShow runs before createViewLayout, and commandModelChanged after
	 * it, so a menu bar set there gets the model. A null controller throws.
	 */
	public void setController(KvtTeachViewController controller) {
		if (this.controller != null) {
			((KvtAbstractController) this.controller).removeKControllerListener(this);
		}
		this.controller = controller;
		controller.beforeFirstShow();
		createViewLayout();
		commandModelChanged();
		((KvtAbstractController) controller).addControllerListener(this);
	}

	protected KvtAbstractTeachView() {
		m_stateLinePanel = new KvtStateLine();
		// The flag passed here is true on small-screen devices or with IMM handling.
		m_alarmLinePanel = new KvtStateLine(KvtSystem.SMALL_SCREEN_DEVICE|| KvtSystem.isIMMHandling);
		m_teachView = this;
		m_alarmLinePanel.setPreferredSize(0, 26);
		setMaskInsets();
	}
	
	//Liefert true wenn es im ContentPort vor den Mask ein Fenster (Dialog) geöffnet hat
	//sonst false
	private static Container modalContainer = null;
	/**
	 * An EInternalFrame counts as a dialog. Without forceClosePopups the scan returns at the first
	 * frame. With it, the scan continues, closes every EInternalWindow and still reports true if
	 * anything was found.
	 */
	public static boolean isDialogOpen(boolean forceClosePopups)
	{
		// Found lazily, and retried on every call while it is still null.
		if(modalContainer==null)
			initModalContainer();
		if(modalContainer != null)
		{
			boolean found = false;
			for(int i=0;i<modalContainer.getComponentCount();i++)
			{
			    try
			    {
					Component c = modalContainer.getComponent(i);
					if(c instanceof EInternalFrame)
					{
						if(!forceClosePopups) // Da gibt's definitiv einen Dialog --> sofort truen
							return true;
						else
							found = true;  // weitermachen und evtl. vorhandene Windows auch löschen!
					}
					else if(c instanceof EInternalWindow) // internal Windows bei forceClosePopups schließen
					{
						if(forceClosePopups)
						{
							EInternalWindow win = (EInternalWindow) c;
							win.close();
						}
						found = true;
					}
			    }catch (Exception e) {}
			}
			return found;
		}
		return false;
	}

	//Gibt das oder einen zu oberst geöffneten Dialog zurück oder null
	public static KvDialog getTopDialog()
	{
		if(modalContainer==null)
			initModalContainer();
		KvDialog dialog = null;
		if(modalContainer != null)
		{
			for(int i=0;i<modalContainer.getComponentCount();i++)
			{
			    try
			    {
					Component c = modalContainer.getComponent(i);
					if(c instanceof EInternalFrame)
					{
						EInternalFrame frame = (EInternalFrame)c;
						//Content des Frames holen und prüfen ob es ein Dialog ist
						EContainer content = frame.getClient();
						Component comp = ((Container) content).getComponent(0);
						if(comp instanceof KvDialog)
						{
							dialog = (KvDialog)comp;
							//Wir brauchen nur den obersten, abbrechen
							break;
						}
					}
			    }catch (Exception e) {}
			}
		}
		return dialog;
	}
	
	/**
	 * The modal container is the grandparent of the root content; it stays null if either ancestor
	 * is missing.
	 */
	private static void initModalContainer() {
		Container c = KvToolkit.getRoot().getContent(); // 1. Container
		if(c != null)
		{
			Container c1 = c.getParent(); // 2. Container
			if(c1 != null)
				modalContainer = c1.getParent(); // 3. Container - Dort werden modale Dialoge geöffnet
		}
	}
	
	/**
	 * Only the top inset is taken. A view without a border leaves the previous INSET in place.
	 */
	protected void setMaskInsets() {
		if (getBorder() != null) {
			Insets i = getBorder().getInsets(this);
			if (i != null) {
				INSET = i.top;
			}
		}
	}

	public KvtTeachViewController getController() {
		return controller;
	}

	// abstract class initializes these objects
	protected abstract void createViewLayout();

	// assoziations to help managing the status line
	/**
	 * abstract class initializes the constructor must initialize the status
	 * line if available
	 */
	public void setStateLine(KvtAbstractController stateLineController,
			KvtLayoutVisModelRenderer stateLineRenderer) {
		stateLineController.beforeFirstShow();
		m_stateLinePanel.setStateLineController(stateLineController);
		stateLineController.addControllerListener(this);
		m_stateLinePanel.setStateLineVisModelRenderer(stateLineRenderer);
	}

	/**
	 * abstract class initializes the constructor must initialize the status
	 * line if available
	 */
	public void setAlarmLine(KvtAbstractController alarmLineController,
			KvtLayoutVisModelRenderer alarmLineRenderer) {
		alarmLineController.beforeFirstShow();
		m_alarmLinePanel.setStateLineController(alarmLineController);
		// A separate listener sends vis model events to the alarm line instead of the state line
		// handlers of this class.
		alarmLineController.addControllerListener(new AlarmControllerListener(this));
		m_alarmLinePanel.setStateLineVisModelRenderer(alarmLineRenderer);

	}

	public KvtAbstractController getStateLineController() {
		return m_stateLinePanel.getStateLineController();
	}

	public KvtAbstractController getAlarmLineController() {
		return m_alarmLinePanel.getStateLineController();
	}

	public void localeChanged() {
		// Hauptcontroller
		if (controller != null) {
			((KvtAbstractController) controller).languageChanged();
		}
		// Statuscontroller
		if (getStateLineController() != null) {
			getStateLineController().languageChanged();
		}
	}

	public void userChanged() {
		if (controller != null) {
			((KvtAbstractController) controller).userAccessChanged();
		}
		if (getStateLineController() != null) {
			getStateLineController().userAccessChanged();
		}
	}

	/**
	 * Without a menu bar this only logs an error; otherwise controller must already be set.
	 */
	public void commandModelChanged() {
		if (m_teachMenuPanel != null) {
			m_teachMenuPanel.setCommandModel(controller.getCommandModel());
		} else {
			KvtLogger.error(this, "no teachview menu defined");
		}
	}

	/**
	 * Returns null when no menu bar exists, even if a controller is set.
	 */
	public KvtCommandModel getCommandModel() {
		if (m_teachMenuPanel != null) {
			return controller.getCommandModel();
		}
		return null;
	}

	/**
	 * Only KvtMainMenuBar can disable a mask. A null mask, another menu type or an unknown ID
	 * gives true.
	 */
	public boolean isMaskEnabled(KvMask mask) {
		// dzt. nur für Hauptmenü
		if (m_teachMenuPanel instanceof KvtMainMenuBar) {
			if (mask != null) {
				String id = mask.getID();
				KvtCommandItem item = ((KvtMainMenuBar) m_teachMenuPanel).getKvtCommandItem(id); // einziger
																									// Fall
																									// wo
																									// direkt
																									// auf
																									// Controller
																									// zugegriffen
																									// wird
				if (item != null) {
					return item.isEnabled();
				}
			}
		}

		return true;
	}

	public KvtMenuBarInterface getMenu() {
		return m_teachMenuPanel;
	}

	/**
	 * setStateLine must have run first; the renderer and state line controller are used without
	 * null checks.
	 */
	public void visModelChanged() {
		// also update status line
		if (m_stateLinePanel != null) {
			m_stateLinePanel.getStateLineVisModelRenderer().setVisModel(
					getStateLineController().getVisModel());
		}
	}

	public void visItemChanged(KvtChangedEvent event) {
		// lokaler zugriff
		if (this.m_stateLinePanel.getStateLineVisModelRenderer() != null) {
			((KvtVisModelRenderer) this.m_stateLinePanel.getStateLineVisModelRenderer())
					.visItemChanged(event);
		}
	}

	public void visItemChanged(KvtVisItem dataKey, KvtChangedEvent event) {
		// lokaler zugriff
		if (this.m_stateLinePanel.getStateLineVisModelRenderer() != null) {
			((KvtVisModelRenderer) this.m_stateLinePanel.getStateLineVisModelRenderer())
					.visItemChanged(dataKey, event);
		}
	}

	// This can be implemented by returning an KvtMainController new mask
	// through showMask(controller.getKey())
	public abstract void openMask(String controllerKey);

	private class AlarmControllerListener implements KvtControllerListener {
		@SuppressWarnings("unused")
		private KvtAbstractTeachView m_tv;

		private AlarmControllerListener(KvtAbstractTeachView tv) {
			super();
			m_tv = tv;
		}

		@Override
		public void commandModelChanged() {
		}

		@Override
		public void visModelChanged() {
			if (m_alarmLinePanel != null) {
				m_alarmLinePanel.getStateLineVisModelRenderer().setVisModel(
						getAlarmLineController().getVisModel());
			}
		}

		@Override
		public void visItemChanged(KvtChangedEvent event) {

			if (m_alarmLinePanel.getStateLineVisModelRenderer() != null) {
				((KvtVisModelRenderer) m_alarmLinePanel.getStateLineVisModelRenderer())
						.visItemChanged(event);
			}

		}

		@Override
		public void visItemChanged(KvtVisItem dataKey, KvtChangedEvent event) {
			if (m_alarmLinePanel.getStateLineVisModelRenderer() != null) {
				((KvtVisModelRenderer) m_alarmLinePanel.getStateLineVisModelRenderer())
						.visItemChanged(dataKey, event);
			}
		}

		@Override
		public void openDialog(KvtDialogControllerInterface controller) {
		}

		@Override
		public void closeDialog(KvtDialogControllerInterface controller) {
		}

		@Override
		public void openMask(String controllerKey) {
			KvFrame.getInstance().showMask(controllerKey);
		}
	}

}
