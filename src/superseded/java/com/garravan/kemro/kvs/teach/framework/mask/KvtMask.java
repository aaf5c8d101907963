package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.teach.framework.base.KvtMenuBar;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandModel;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtDialogControllerInterface;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtLayoutVisModelRenderer;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemListener;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.util.Config;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Locale;

/**
 * Base mask that shows one controller's vis model through a renderer in the centre and its command
 * model in a menu bar at the bottom. Controller and model notifications are handed to
 * Utilities.invokeLater and applied later.
 */
@SuppressWarnings("serial")
public class KvtMask extends KvMask
implements KvtControllerListener, UserChangedListener, KvtSystemListener {

	/**
	 * Read once when the class loads; when set, onShow and onHide log their duration.
	 */
	public static boolean SHOW_MASK_LOAD_INFO = Config.getBooleanProperty("MaskLoadInfo");

	protected KvtControllerInterface m_controller;

	protected KvtVisModelRenderer m_dataRenderer;

	protected KvtMenuBar m_menu;

	protected boolean initialized;

	// true, solange onFirstShow() noch nicht aufgerufen wurde
	protected boolean firstShow = true;

	/**
	 *
	 * @param inController KvtControllerInterface - Controller der Maske
	 */
	public KvtMask(KvtControllerInterface inController) {

		m_controller = inController;
		// If inController is null, the registration throws. The exception is only logged and
		// construction goes on with a null controller, which is why removeMask, changeLocale and
		// changeUserAccess check for null.
		try {
			m_controller.addControllerListener(this);

			// null, weil der Renderer initialisiert werden muss
			m_dataRenderer = null;

			// keine Verticale und horizontale abstände
			setLayout(new BorderLayout(0, 0));
		} catch (Exception ex) {
			KvtLogger.error(this, "Constructor", ex);
		} // end of try-catch

		// Runs even when the controller registration above failed.
		createMaskAction();

		KvtSystem.addSystemListener(this);

		// Listener zum UserManager hinzufügen
		UserManager.getSharedInstance().addUserChangedListener(this);
	} // end of constructor


	public void removeMask() {
		super.removeMask();
		if (m_controller != null) {
			m_controller.freeResources();
		}
	}

	protected void changeLocale(Locale l) {
		if (m_controller != null) {
			m_controller.languageChanged();
		}
	}

	/**
	 * DataRenderer auf default Renderer zeigen.
	 */
	protected KvtLayoutVisModelRenderer getDefaultRenderer() {
		return new KvtLayoutVisModelRenderer();
	}


	/**
	 * Aufgerufen, wenn die Maske das erste mal angezeigt wird.
	 * das KVS-Klassenmodel muss hier fertig aufgebaut sein.
	 */
	public void onFirstShow() throws Exception {
		// Cleared before anything can throw, so a failing beforeFirstShow is not retried on the
		// next onShow.
		firstShow = false;
		m_controller.beforeFirstShow();
		//add Renderer
		KvtLayoutVisModelRenderer rend = getDefaultRenderer();
		rend.setEnableAutoScroll(true);
		setDataRenderer(rend);
		super.onFirstShow();

	}

	/** 
	    * informs the controller that the user access changed 
	    */
	public void changeUserAccess() {
		if (m_controller != null) {
			m_controller.userAccessChanged();
		}
	} // end of changeUserAccess

	protected KvScrollPanel createScrollPanel(Component comp) {
		return new KvScrollPanel(comp);
	} // end of createScrollPanel

	/**
	 * setzt einen neuen Renderer
	 * Bei inDataRenderer == null wird der aktuelle Renderer
	 * deregistriert und nicht gesetzt.
	 * @param inDataRenderer KvtVisModelRenderer vom InView
	 */
	public void setDataRenderer(KvtVisModelRenderer inDataRenderer) {

		try {

			// The old renderer is freed and removed before the new one is taken, so the two are
			// never in the container together.
			if (m_dataRenderer != null) {
				// alten Renderer deregistrieren
				m_dataRenderer.free();
				remove(m_dataRenderer);
			} // end of if ()

			// neuen Renderer übernehmen (kann auch null sein)
			m_dataRenderer = inDataRenderer;
			if (m_dataRenderer == null) {
				return;
			}
			m_dataRenderer.setVisModel(m_controller.getVisModel());

			add(m_dataRenderer, BorderLayout.CENTER);

			this.invalidate();

			repaint();

		} catch (Exception ex) {
			KvtLogger.error(this, "setDataRenderer", ex);
		} // end of try-catch

	} // end of setDataRenderer

	public KvScrollPanel getScrollPane() {
		if (m_dataRenderer != null) {
			return m_dataRenderer.getScroller();
		}

		return null;
	} // end of getScrollPane

	/**
	 * liefert das KvtCommandModel der Maske
	 * @return KvtCommandModel
	 */
	public final KvtCommandModel getCommandModel() {
		return m_controller.getCommandModel();
	} // end of getCommandModel

	/**
	 * liefert den Namen der Maske
	 * @return String
	 */
	public String getMaskName() {
		return getID();
	} // end of getMaskName

	/**
	 * kvt masks key stroke...
	 */
	public String getMaskShortCut() {
		if (m_controller instanceof KvtAbstractXmlController) {
			return ((KvtAbstractXmlController) m_controller).getMaskShortCut();
		}
		return null;
	}

	/**
	 * liefert die AbstractMenü-Panel Menuzeile Button.
	 * wird von der MaskenKlasse überschrieben!!!
	 * @return KvtMenuBar
	 */
	protected KvtMenuBar createButtonMenu() {
		return new KvtMenuBar();
	} // end of createButtonMenu

	/**
	 * call proxy for beforeShow();
	 * wenn menuMask null ist innerhalb onShow das Menü aktualisieren.
	 */
	/* PRQA S 3518 1 */
	public void onShow() {
		// First-show setup must come before super.onShow so that the renderer exists. Its
		// exceptions are logged and the mask is shown anyway.
		if (firstShow) {
			try {
				onFirstShow();
			} catch (Exception e) {
				KvtLogger.error(this, "Exception in onFirstShow: ", e);
			} // end of try-catch
		} // end of if ()
		
		// The time measured covers super.onShow, menu creation and onShowMask, but not
		// onFirstShow.
		long startTime = System.currentTimeMillis();
		super.onShow();		
		// The menu is created once, on the first show. Afterwards it only gets new command models
		// through commandModelChanged.
		if (m_menu == null) {
			m_menu = createButtonMenu();
			m_menu.setCommandModel(m_controller.getCommandModel());
			add(m_menu, BorderLayout.SOUTH);
			validate();
		} // end of if ()
		
		if (m_dataRenderer != null) {
			((KvPanel) m_dataRenderer).setPreferredSize(10, ((KvPanel) m_dataRenderer).getPreferredSize().height);
		}

		m_controller.onShowMask();
		if (SHOW_MASK_LOAD_INFO) {
			String clsName = getClass().getName();
			// Reduces the class name to its simple name, e.g. "a.b.FooMask" gives "FooMask".
			int idx = clsName.lastIndexOf(".");
			if (idx >= 0) {
				clsName = clsName.substring(idx + 1);
			}
			KvtLogger.info(this, clsName + ".OnShow() : " + (System.currentTimeMillis() - startTime) + " ms.");
		}
		m_menu.onShow();
	} // end of onShow

	/**
	 * call proxy for afterHide();
	 */
	public void onHide() {
		super.onHide();
		m_menu.onHide();
		long startTime = System.currentTimeMillis();
		m_controller.onHideMask();
		if (SHOW_MASK_LOAD_INFO) {
			String clsName = getClass().getName();
			int idx = clsName.lastIndexOf(".");
			if (idx >= 0) {
				clsName = clsName.substring(idx + 1);
			}
			KvtLogger.info(this, clsName + ".OnHide() : " + (System.currentTimeMillis() - startTime) + " ms.");
		}
	} // end of onHide()

	// --------------------------------------
	// commandModel changed
	// commandModel changed
	// commandModel changed

	/**
	 * called if the current CommandModel has changed
	 */
	public void commandModelChanged() {
		// The handler reads m_menu and m_controller when it runs, not when the event is posted.
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.COMMAND_MODEL, null, null));
	} // end of commandModelChanged

	private void _commandModelChanged() {
		if (m_menu != null && m_controller != null) {
			m_menu.setCommandModel(m_controller.getCommandModel());
		}
	} // end of _commandModelChanged

	// --------------------------------------
	// visItemChanged changed
	// visItemChanged changed
	// visItemChanged changed

	/**
	 * called if the current VisModel has changed
	 * um die neue GUI performance etc. zu steigern wird der aufruf mittels
	 * Utilities.invokeLater durchgeführt
	 *
	 * @param inItem KvtVisItem
	 * @param inEvent KvtChangedEvent
	 */
	public void visItemChanged(KvtVisItem inItem, KvtChangedEvent inEvent) {
		// The renderer is looked up when the event runs, not when it is posted. An item change
		// posted before a renderer switch is applied to the new renderer, and with no renderer it
		// is dropped.
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS, inItem, inEvent));
	} // end of visItemChanged

	private void _visItemChanged(KvtVisItem inItem, KvtChangedEvent inEvent) {
		try {
			if (m_dataRenderer != null) {
				m_dataRenderer.visItemChanged(inItem, inEvent);
			}
		} catch (Exception ex) {
			KvtLogger.error(this, "visItemChanged", ex);
		} // end of try-catch
	} // end of visItemChanged

	// --------------------------------------
	// visItemChanged changed
	// visItemChanged changed
	// visItemChanged changed
	/**
	 * called if the all VisItem has changed
	 *
	 * @param inEvent KvtChangedEvent
	 */
	public void visItemChanged(KvtChangedEvent inEvent) {
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.ALL_VIS, null, inEvent));
	} // end of visItemChanged

	private void _visItemChanged(KvtChangedEvent inEvent) {
		try {
			if (m_dataRenderer != null) {
				m_dataRenderer.visItemChanged(inEvent);
			}
		} catch (Exception ex) {
			KvtLogger.error(this, "visItemChanged", ex);
		} // end of try-catch
	} // end of visItemChanged

	// --------------------------------------
	// visModel changed
	// visModel changed
	// visModel changed

	/**
	 * called if the VisModel has changed
	 */
	public void visModelChanged() {
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS_MODEL, null, null));
		// Focus is reset by a separate event posted after the model update.
		updateFocus();
	} // end of visModelChanged

	protected void updateFocus() {
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.FOCUS, null, null));
	}

	/**
	 * setze das Model neu
	 */
	void _visModelChanged() {
		try {
			if (m_dataRenderer != null) {
				m_dataRenderer.setVisModel(m_controller.getVisModel());
				this.validate();
			} // end of if ()
		} catch (Exception ex) {
			KvtLogger.error(this, "visModelChanged", ex);
		} // end of try-catch
	} // end of visModelChanged

	/**
	 * open a Mask
	 *
	 * @param maskKey key of the mask to show
	 */
	public void openMask(String maskKey) {
		// The mask manager's result must be a KvMask, otherwise the cast throws.
		KvMask mask = (KvMask) KvtMaskManager.getMask(maskKey);
		KvFrame.getInstance().showMask(mask);
	} // end of openMask

	/**
	 * open a Dialog.
	 *
	 * @param dialog KvtDialogControllerInterface
	 */
	public void openDialog(final KvtDialogControllerInterface dialog) {
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.OPEN_DIALOG, dialog));
	} // end of openDialog

	private void _openDialog(final KvtDialogControllerInterface dialog) {
		KvtDialogFactory.openDialog(dialog);
	} // end of _openDialog

	/**
	 * close a Dialog.
	 *
	 * @param dialog KvtDialogControllerInterface
	 */
	public void closeDialog(final KvtDialogControllerInterface dialog) {
		Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.CLOSE_DIALOG, dialog));
		updateFocus();
	} // end of closeDialog

	private void _closeDialog(KvtDialogControllerInterface dialog) {
		KvtDialogFactory.closeDialog(dialog);
	} // end of _closeDialog

	/**
	 * liefert den Maskencontroller
	 *
	 * @return KvtControllerInterface
	 */
	public KvtControllerInterface getController() {
		return m_controller;
	} // end of getController

	/**
	 * One deferred notification for a mask. kind selects the handler, and only the fields that
	 * kind uses are set.
	 */
	private static class ChangeEvent implements Runnable {
		private static final int COMMAND_MODEL = 0;
		private static final int VIS_MODEL = 1;
		private static final int ALL_VIS = 3;
		private static final int VIS = 4;
		private static final int OPEN_DIALOG = 5;
		private static final int CLOSE_DIALOG = 6;
		private static final int FOCUS = 7;

		private KvtMask mask;
		private int kind;
		private KvtVisItem item;
		private KvtChangedEvent event;
		/**
		 * Stored with the wider controller type. OPEN_DIALOG casts it unconditionally, while
		 * CLOSE_DIALOG checks the type first and logs otherwise.
		 */
		private KvtControllerInterface dialog;

		private ChangeEvent(KvtMask inMask, int inKind, KvtVisItem inItem, KvtChangedEvent inEvent) {
			mask = inMask;
			kind = inKind;
			item = inItem;
			event = inEvent;
		} // end of constructor

		private ChangeEvent(KvtMask inMask, int inKind, KvtControllerInterface inDialog) {
			mask = inMask;
			kind = inKind;
			dialog = inDialog;
		} // end of constructor

		@SuppressWarnings("squid:S1185")
		public void run() {
			switch (kind) {
			case COMMAND_MODEL:
				mask._commandModelChanged();
				break;

			case VIS_MODEL:
				mask._visModelChanged();
				break;

			case VIS:
				mask._visItemChanged(item, event);
				break;

			case ALL_VIS:
				mask._visItemChanged(event);
				break;

			case OPEN_DIALOG:
				mask._openDialog((KvtDialogControllerInterface) dialog);
				break;

			case CLOSE_DIALOG:
				if (dialog instanceof KvtDialogControllerInterface) {
					mask._closeDialog((KvtDialogControllerInterface) dialog);
				} else {
					KvtLogger
							.error(this, "close not allowed for masks (" + dialog.getClass().getName() + ")");
				}
				break;
			case FOCUS:
				FocusManager focusmanager = FocusManager.getManager();
				if (focusmanager != null) {
					focusmanager.focusFirstComponent(mask);
				}
				break;
			// Unknown kinds are ignored.
			default:
				break;
			} // end of switch ()
		} // end of run

	} // end of class ChangeEvent


	/**
	 * bekommt das UserChangedEvent
	 * 
	 * @param inEvent UserChangedEvent
	 */
	public void userChanged(UserChangedEvent inEvent) {
		// User changes and operation mode changes both end in changeUserAccess, which subclasses
		// may extend.
		changeUserAccess();
	} // end of userChanged

	/**
	 * wird bei Änderung der Betriebsart aufgerufen
	 */
	public void operationModeChanged() {
		changeUserAccess();
	} //end operationModeChanged

	/**
	 * liefert den Shorttest Titel
	 */
	public String getShortTitle() {
		// Title and short title are the same translation of the mask id.
		return KvtTranslation.getTranslationText(getID());
	} // end getShortTitle

	/**
	 * liefert den Titel
	 */
	public String getTitle() {
		return KvtTranslation.getTranslationText(getID());
	} // end getTitle
} // end of Class
