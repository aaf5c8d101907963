/*
 * Displays one screen driven by a controller. A renderer for the controller's vis model fills the
 * centre of a BorderLayout, the command menu takes the bottom and an optional side mask takes the
 * right. The first onShow installs the renderer through onFirstShow, and any onShow builds the
 * menu if it does not exist yet; onHide closes the side mask and the popup menu. Controller
 * notifications are wrapped in ChangeEvent runnables that run later or on a separate thread, where
 * the private underscore methods update the renderer, menu, dialogs or focus. One static field
 * tracks the single open popup menu across all masks.
 */
package com.garravan.kemro.kvs.teach.framework.mask;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.util.KvTouchUI;
import com.garravan.kemro.kv.widgets.KvMultiButton;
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
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTable;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtTreeTable;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisItemControl;
import com.garravan.kemro.kvs.teach.framework.widgets.KvtVisModelRenderer;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;
import com.garravan.kemro.kvs.teach.util.KvtStopwatch;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemListener;
import com.garravan.kemro.kvs.teach.xmlmask.KvtUserXmlController;
import com.garravan.kemro.plc.event.UserChangedEvent;
import com.garravan.kemro.plc.event.UserChangedListener;
import com.garravan.util.Config;
import com.garravan.util.UserManager;
import com.garravan.util.Utilities;

import rentaria.awt.FocusManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Locale;

/**
 * The constructor registers each instance as a listener of its controller, of system events and of
 * user changes. User changes and operation-mode changes both end in changeUserAccess, which
 * subclasses can widen.
 */
public class KvtMask extends KvMask implements KvtControllerListener, UserChangedListener,
                                               KvtSystemListener, ActionListener
{

    /**
     * Supplies the vis model, the command model and the lifecycle callbacks, and receives each
     * show, hide, locale and access change; KvtWizardMask replaces it at runtime.
     */
    protected KvtControllerInterface m_controller;
    /**
     * Null until onFirstShow installs the default renderer, so most methods check it before use.
     */
    protected KvtVisModelRenderer m_dataRenderer;
    /**
     * Built by the first onShow that finds it missing, through createButtonMenu, and then kept.
     */
    protected KvtMenuBar m_menu;

    /**
     * the view is initialized (contains valid model)
     */
    protected boolean initialized;

    /**
     * onFirstShow has not yet been called
     */
    protected boolean firstShow = true;

    /**
     * Read once when the class loads; when true, onShow and onHide log how many milliseconds they
     * took.
     */
    public static boolean SHOW_MASK_LOAD_INFO = Config.getBooleanProperty("MaskLoadInfo");

    /**
     * Used on small-screen devices in place of the docked menu: a thin button in the SOUTH area
     * that opens the real menu as a popup through actionPerformed.
     */
    private KvMultiButton minimizedMenu;

    // there can be only one open mask(-menu) at a time
    private static KvtMenuBar m_openMenu;

    /**
     * Used as the preferred width of the minimized button and defaults to 10; a value of 0 or less
     * leaves a small-screen mask with nothing in the SOUTH area.
     */
    static int MINIMIZED_HEIGHT = KvTouchUI.getIntProperty("popupmenu.minimized.height", 10);

    /**
     * Lower bound for the popup menu height in showMenu; defaults to 44.
     */
    private static int MINIMUM_HEIGHT = KvTouchUI.getIntProperty("popupmenu.min.height", 44);

    /**
     * Mask shown in the EAST area beside the renderer; set by setSideMask and cleared by
     * closeSideMask.
     */
    private KvtMask m_sideMask;

    /**
     * True while this mask is shown as another mask's side mask; it makes getPreferredSize,
     * setBounds and setSize cap the width at a third of the mask pane.
     */
    private boolean isSideMask = false;

    /**
     * Times the steps of onFirstShow; created in setID.
     */
    private KvtStopwatch m_firstOpen;

    /**
     * Times onShow and onHide; created in setID. Both stopwatches are null until setID runs, so
     * setID must come before the first show.
     */
    private KvtStopwatch m_stp;


    public KvtMask(KvtControllerInterface controller)
    {
        super();
        m_controller = controller;

        // Exceptions from listener registration or layout setup are logged and swallowed, so
        // construction still goes on to register with the system and the user manager.
        try
        {
            m_controller.addControllerListener(this);
            m_dataRenderer = null;
            setLayout(new BorderLayout(0, 0));
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "Constructor", ex);
        }

        createMaskAction();
        KvtSystem.addSystemListener(this);
        UserManager.getSharedInstance().addUserChangedListener(this);
    }


    public void setID(String id)
    {
        // Both stopwatches start before the id reaches the superclass; the _FO suffix keeps the
        // first-open timings apart from the per-show ones.
        m_stp = new KvtStopwatch(id, false);
        m_firstOpen = new KvtStopwatch(id + "_FO", false);
        m_stp.start(false);
        m_firstOpen.start(false);

        super.setID(id);
    }
    
    public void removeMask() {
    	super.removeMask();
        // After the superclass removal, the controller is asked to release its resources; a null
        // controller is skipped.
        if(m_controller!=null){
        	m_controller.freeResources();
        }
    }

    protected void changeLocale(Locale l)
    {
        // The locale argument is not used; only the controller is told that the language changed.
        if(m_controller!=null){
        	m_controller.languageChanged();
        }
    }

    /**
     * Override point used by onFirstShow to pick the renderer class.
     */
    protected KvtLayoutVisModelRenderer getDefaultRenderer()
    {
        return new KvtLayoutVisModelRenderer();
    }


    /**
     *  This method is called when the mask is shown first time. It creates
     *  and shows the default data renderer
     */
    public void onFirstShow() throws Exception
    {
        m_firstOpen.reset();
        m_firstOpen.lap("Begin onFirstShow()");
        // Cleared before the controller call, so onShow will not run this again even if
        // beforeFirstShow throws.
        firstShow = false;
        m_controller.beforeFirstShow();
        m_firstOpen.lap(m_controller.toString() + ".beforeFirstShow() done");

        // The renderer is built only after beforeFirstShow, so setDataRenderer reads the vis model
        // from a controller that has already been prepared.
        KvtLayoutVisModelRenderer rend = getDefaultRenderer();
        rend.setEnableAutoScroll(true);
        setDataRenderer(rend);
        super.onFirstShow();
        m_firstOpen.lap("onFirstShow() done");
        m_firstOpen.stop(false);
    }


    public void changeUserAccess()
    {
        if(m_controller!=null){
        	m_controller.userAccessChanged();
        }
    }


    /**
     * Creates a renderer specific scrollpanel
     */
    protected KvScrollPanel createScrollPanel(Component view)
    {
        return new KvScrollPanel(view);
    }


    /**
     * This method can be used in a subclass to replace the actual datarenderer
     * with another one
     */
    public void setDataRenderer(KvtVisModelRenderer inDataRenderer)
    {
        try
        {
        	// The old renderer is freed and removed first; passing null leaves the centre empty.
        	// Exceptions are logged, not thrown.
        	if(m_dataRenderer!=null){
        		m_dataRenderer.free();
            	remove((Component) m_dataRenderer);
        	}
            m_dataRenderer = inDataRenderer;
            if (m_dataRenderer == null)
            {
                return;
            }

            // The new renderer is bound to the controller's current vis model before it is added.
            m_dataRenderer.setVisModel(m_controller.getVisModel());

            add(m_dataRenderer, BorderLayout.CENTER);
            // The side mask is added to EAST again, so it keeps its place after the renderer is
            // swapped.
            if (m_sideMask != null)
            {
                add(m_sideMask, BorderLayout.EAST);
            }
            invalidate();
            repaint();
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "setDataRenderer", ex);
        }
    }


    public void setSideMask(KvtMask mask)
    {
        // Any previous side mask is closed first; passing null only closes it and lays the mask
        // out again.
        closeSideMask();
        m_sideMask = mask;
        if (m_sideMask != null)
        {
	        add(m_sideMask, BorderLayout.EAST);
	        // Flagging it caps its width; its own menu is hidden only after onShow, because onShow
	        // is where that menu is created.
	        m_sideMask.isSideMask = true;

	        m_sideMask.preOnShow();
	        m_sideMask.onShow();
	        m_sideMask.m_menu.setVisible(false);
        	m_sideMask.invalidate();
        }
        m_dataRenderer.invalidate();
        validate();
        repaint();
    }


    public KvtMask getSideMask()
    {
        return m_sideMask;
    }


    /**
     * @return the Scroll Pane of the default data renderer
     */
    public KvScrollPanel getScrollPane()
    {
        // Null until a renderer is installed.
        if (m_dataRenderer != null)
        {
            return m_dataRenderer.getScroller();
        }
        else
        {
            return null;
        }
    }


    public final KvtCommandModel getCommandModel()
    {
        return m_controller.getCommandModel();
    }


    public String getMaskName()
    {
        return getID();
    }
    
    public String getMaskShortCut() {
    	// Null unless the controller is a KvtAbstractXmlController.
    	return (m_controller instanceof KvtAbstractXmlController)?((KvtAbstractXmlController)m_controller).getMaskShortCut():null;
    }

    protected KvtMenuBar createButtonMenu()
    {
        return new KvtMenuBar();
    }


    public void onShow()
    {
        m_stp.reset();
        m_stp.lap("Begin of onShow()");
        // On the first show onFirstShow installs the renderer; its exceptions are logged and the
        // show goes on, possibly with no renderer.
        if (firstShow)
        {
            try
            {
                onFirstShow();
            }
            catch (Exception e)
            {
                KvtLogger.error(this, "Exception in onFirstShow: ", e);
            }
        }

        // Start of the interval logged when SHOW_MASK_LOAD_INFO is set; it covers super.onShow,
        // menu building and the controller's onShowMask.
        long time = System.currentTimeMillis();	// num ms from 1970 dfor initialization time measuring

        super.onShow();

        // The menu is built once. On small screens it is not docked: if MINIMIZED_HEIGHT is
        // positive, a minimized button created once goes into SOUTH and opens the menu as a popup.
        // Other devices dock the menu itself in SOUTH.
        if (m_menu == null)
        {
            m_stp.lap("building menu...");
            m_menu = createButtonMenu();
            m_menu.setCommandModel(m_controller.getCommandModel());
            if(KvtSystem.SMALL_SCREEN_DEVICE){
                if (MINIMIZED_HEIGHT > 0)
                {
                    if (minimizedMenu == null)
                    {
                        minimizedMenu = new KvMultiButton()
                        {
                            public Dimension getPreferredSize()
                            {
                                return new Dimension(MINIMIZED_HEIGHT, 10);
                            }
                        };
                        minimizedMenu.setPreferredSize(10, 10);
                        minimizedMenu.addActionListener(this);
                    }
                    add(minimizedMenu, BorderLayout.SOUTH);
                }
            }else{
                    add((Component) m_menu, BorderLayout.SOUTH);
            }
            validate();
            m_stp.lap("building menu done");
        }
        // Screen size mode 1 hides the TV frame while this mask is shown; onHide always shows it
        // again.
        if (m_controller.screenSizeMode() == 1)
        {
            KvtMainTeachView.getMainTeachViewInstance().showTVFrame(false);
        }
        // Keeps the renderer's preferred height but sets its preferred width to 10, so the
        // renderer's content width does not widen the mask's preferred size.
        if (m_dataRenderer != null)
        {
            ((KvPanel) m_dataRenderer).setPreferredSize(10, ((KvPanel) m_dataRenderer).getPreferredSize().height);
        }
        m_stp.measure();
        m_controller.onShowMask();
        m_stp.lap(m_controller.toString() + ".onShowMask() done");
        // Logs only the simple class name, e.g. a.b.MyMask becomes MyMask; a name without a dot is
        // kept whole.
        if(SHOW_MASK_LOAD_INFO) {
            String name = getClass().getName();
            int index = name.lastIndexOf(".");
            if (index >= 0)
            {
            	name = name.substring(index + 1);
            }
            KvtLogger.info(this, name + ".OnShow() : " + (System.currentTimeMillis() - time) + " ms.");
        }
        m_stp.measure();
        m_menu.onShow();
        m_stp.lap("KvtMenuBar.onShow done");
        if (KvtSystem.SMALL_SCREEN_DEVICE) {
        }
        m_stp.lap("onShow() finished");
    }


    public void onHide()
    {
        m_stp.reset();
        super.onHide();

        if (m_menu != null)
        {
            m_menu.onHide();
        }

        // On small screens the menu is a popup, so it is closed if it is the one currently open.
        if (KvtSystem.SMALL_SCREEN_DEVICE)
        {
            closeMenu();
        }

        long time = System.currentTimeMillis();	// num ms from 1970 dfor initialization time measuring
        // Shown unconditionally, which undoes the hide done in onShow for screen size mode 1.
        KvtMainTeachView.getMainTeachViewInstance().showTVFrame(true);
        m_controller.onHideMask();

        if(SHOW_MASK_LOAD_INFO){
            String name = getClass().getName();
            int index = name.lastIndexOf(".");
            if (index >= 0)
            {
            	name = name.substring(index + 1);
            }
            KvtLogger.info(this, name + ".OnHide() : " + (System.currentTimeMillis() - time) + " ms.");
        }

        // The side mask is dropped on every hide and has to be set again after the next show.
        closeSideMask();
        invalidate();
        m_stp.lap("onHide() finished");
    }


    private void closeSideMask()
    {
        // The field and flag are cleared before the old side mask is hidden, so its width is no
        // longer capped. A pending close action of a KvtUserXmlController is confirmed and then
        // cleared, so a later close does not confirm it again. The menu that setSideMask hid is
        // made visible again.
        if (m_sideMask != null)
        {
            KvtMask helpMask = m_sideMask;
            m_sideMask = null;
            helpMask.isSideMask = false;
            remove(helpMask);
            KvtControllerInterface c = helpMask.getController();
            if (c instanceof KvtUserXmlController)
            {
                KvtUserXmlController.UserCloseAction action = ((KvtUserXmlController) c).getUserCloseAction();
                if (action != null)
                {
                    action.userCloseActionOk();
                    ((KvtUserXmlController) c).setUserCloseAction(null);
                }
            }
            helpMask.onHide();
            helpMask.invalidate();
            helpMask.m_menu.setVisible(true);
        }
    }


    /*****************************************************************************************************************
     * KvtControllerListener methods
     *****************************************************************************************************************/
    public void commandModelChanged()
    {
        // Only queues the work; _commandModelChanged later hands the new command model to the
        // menu.
        Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.COMMAND_MODEL, null, null));
    }


    /**
     * Opens a dialog (queued with Utilities.invokeLater).
     */
    public void openDialog(final KvtDialogControllerInterface dialog)
    {
        // The dialog is opened through KvtDialogFactory from the queued ChangeEvent, not inside
        // the controller's call.
        Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.OPEN_DIALOG, dialog));
    }


    private void _openDialog(final KvtDialogControllerInterface dialog)
    {
        KvtDialogFactory.openDialog(dialog);
    }


    /**
     * Closes a dialog (queued with Utilities.invokeLater) and gives the focus back to the mask.
     */
    public void closeDialog(final KvtDialogControllerInterface dialog)
    {
        Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.CLOSE_DIALOG, dialog));
        // Also queues a FOCUS event, which focuses the first component of this mask.
        updateFocus();
    }


    private void _closeDialog(KvtDialogControllerInterface dialog)
    {
        KvtDialogFactory.closeDialog(dialog);
    }


    private void _commandModelChanged()
    {
        // The menu may not exist yet; in that case onShow gives it the current command model when
        // it builds it.
        if (m_menu != null && m_controller != null)
        {
            m_menu.setCommandModel(m_controller.getCommandModel());
        }
    }


    public void visItemChanged(KvtVisItem item, KvtChangedEvent changeEvent)
    {
        // If the renderer holds a KvtTable or KvtTreeTable, or there is no renderer, the update is
        // queued with Utilities.invokeLater. Otherwise it runs on a new thread named after the
        // item key, one thread per change.
        if (shouldLoadSync())
        {
            Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS, item, changeEvent));
        }
        else
        {
            Thread t = new Thread(new ChangeEvent(this, ChangeEvent.VIS, item, changeEvent), item.getKey().toString());
            t.start();
        }
    }


    /**
     * Provides a controller access to the KvtVisItemControl of an item
     */
    public KvtVisItemControl getVisItemControl(KvtVisItem item)
    {
        try
        {
            // Null when no renderer is installed yet or when the lookup throws.
            if (m_dataRenderer == null)
                return null;
            else
                return m_dataRenderer.getKvtVisItemControl(item);
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "getVisItemControl", ex);
            return null;
        }
    }


    private void _visItemChanged(KvtVisItem item, KvtChangedEvent changeEvent)
    {
        try
        {
            if (m_dataRenderer != null)
            {
                m_dataRenderer.visItemChanged(item, changeEvent);
            }
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "visItemChanged", ex);
        }
    }

    public void visItemChanged(KvtChangedEvent changeEvent)
    {
        if (shouldLoadSync())
        {
            Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.ALL_VIS, null, changeEvent));
        }
        else
        {
            // Same choice as the single-item case, but the thread gets no name because there is no
            // item key.
            Thread t = new Thread(new ChangeEvent(this, ChangeEvent.ALL_VIS, null, changeEvent));
            t.start();
        }

    }


    /**
     * True when there is no renderer or when any renderer element is a KvtTable or KvtTreeTable; a
     * null or empty element enumeration gives false. Example: elements {label, KvtTable} give
     * true, elements {label, button} give false.
     */
    private boolean shouldLoadSync()
    {
        if (m_dataRenderer == null) return true;

        Enumeration e = m_dataRenderer.getAllElements();
        boolean re = false;
        while (e != null && e.hasMoreElements())
        {
            Object obj = e.nextElement();
            // Does not stop at a match; the result is the OR over all elements.
            re |= (obj instanceof KvtTreeTable || obj instanceof KvtTable);
        }

        return re;
    }


    private void _visItemChanged(KvtChangedEvent changeEvent)
    {
        try
        {
            if (m_dataRenderer != null)
            {
                m_dataRenderer.visItemChanged(changeEvent);
            }
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "visItemChanged", ex);
        }

    }


    public void visModelChanged()
    {
        // Queues the model swap, then queues a FOCUS event.
        Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.VIS_MODEL, null, null));
        updateFocus();
    }


    protected void updateFocus()
    {
        Utilities.invokeLater(new ChangeEvent(this, ChangeEvent.FOCUS, null, null));
    }


    void _visModelChanged()
    {
        try
        {
            // Without a renderer the new model is not applied here; setDataRenderer reads it when
            // a renderer is installed.
            if (m_dataRenderer != null)
            {
                m_dataRenderer.setVisModel(m_controller.getVisModel());
                validate();
            }
        }
        catch (Exception ex)
        {
            KvtLogger.error(this, "visModelChanged", ex);

        }
    }


    /**
     * This method will be called by the command mechanism of the mask
     * @param controllerKey the key of the controller to be shown
     */
    public void openMask(String controllerKey)
    {
        // The mask manager's result is cast to KvMask and handed to the frame to show.
        KvMask mask = (KvMask) KvtMaskManager.getMask(controllerKey);
        KvFrame.getInstance().showMask(mask);
    }


    public KvtControllerInterface getController()
    {
        return m_controller;
    }


    /*****************************************************************************************************************
     * UserManagerListener Mask
     *****************************************************************************************************************/
    public void userChanged(UserChangedEvent e)
    {
        // User changes and operation-mode changes both end in changeUserAccess.
        changeUserAccess();
    }


    public void operationModeChanged()
    {
        changeUserAccess();
    }


    public String getShortTitle()
    {
        // Short title and full title are the same: the translation of the mask id.
        return KvtTranslation.getTranslationText(getID());
    }


    public String getTitle()
    {
        return KvtTranslation.getTranslationText(getID());
    }


    /**
     * Runnable carrying one deferred piece of mask work; kind selects which private mask method
     * run calls. The first constructor serves model and item changes, the second serves opening
     * and closing dialogs, and run uses only the fields the matching constructor set.
     */
    private static class ChangeEvent implements Runnable
    {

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
        private KvtControllerInterface dialog;


        private ChangeEvent(KvtMask mask, int kind, KvtVisItem item, KvtChangedEvent event)
        {
            this.mask = mask;
            this.kind = kind;
            this.item = item;
            this.event = event;
        }


        private ChangeEvent(KvtMask mask, int kind, KvtControllerInterface dialog)
        {
            this.mask = mask;
            this.kind = kind;
            this.dialog = dialog;
        }


        public void run()
        {
            switch (kind)
            {
            case COMMAND_MODEL:
                mask._commandModelChanged();
                break;
            case VIS_MODEL:
                mask._visModelChanged();
                break;
            case ALL_VIS:
                mask._visItemChanged(event);
                break;
            case VIS:
                mask._visItemChanged(item, event);
                break;
            case OPEN_DIALOG:
                mask._openDialog((KvtDialogControllerInterface) dialog);
                break;
            case CLOSE_DIALOG:
                // Only dialog controllers are closed; any other controller is logged and left
                // open.
                if (dialog instanceof KvtDialogControllerInterface)
                {
                    mask._closeDialog((KvtDialogControllerInterface) dialog);
                }
                else
                {
                    KvtLogger.error(this, "close not allowed for masks (" + dialog.getClass().getName() + ")");
                }
                break;
            case FOCUS:
                FocusManager focusmanager = FocusManager.getManager();
                // Focus is not changed when there is no focus manager.
                if (focusmanager != null)
                {
                    focusmanager.focusFirstComponent(mask);
                }
                break;
            default:
                break;
            }
        }
    }


    private int getMaskPaneWidth()
    {
        // Width of the frame's mask pane, the reference for the one-third side-mask limit.
        return KvFrame.getInstance().getMaskPane().getSize().width;
    }


    public void actionPerformed(ActionEvent e)
    {
        // The minimized menu button is the action source this class registers; every action opens
        // the popup menu.
        showMenu();
    }


    public Dimension getPreferredSize()
    {
        Dimension dim = super.getPreferredSize();
        // A side mask asks for a third of the mask pane width, e.g. a 900 px pane gives 300 px;
        // the height comes from the superclass.
        if (isSideMask)
        {
            dim.width = getMaskPaneWidth() / 3;
        }
        return dim;
    }


    public void setBounds(int x, int y, int width, int height)
    {
        // A side mask never gets more than a third of the pane: 500 px requested on a 900 px pane
        // becomes 300 px, while 200 px stays 200 px.
        if (isSideMask)
        {
            width = Math.min(width, getMaskPaneWidth() / 3);
        }
        super.setBounds(x, y, width, height);
    }


    public void setSize(int width, int height)
    {
        // Same cap as setBounds, for size-only changes.
        if (isSideMask)
        {
            width = Math.min(width, getMaskPaneWidth() / 3);
        }
        super.setSize(width, height);
    }


    public void showMenu()
    {
        // Whichever mask menu is open is closed first, this one included.
        if (m_openMenu != null)
        {
            closeOpenMaskMenu();
        }

        if (m_menu != null)
        {
            // The popup spans the whole frame width on the bottom edge: with a preferred height of
            // 30 and a 480 px frame, h = max(44, 30) = 44 and the popup starts at y = 436.
            int h = Math.max(MINIMUM_HEIGHT, m_menu.getPreferredSize().height);
            m_menu.setPreferredSize(KvFrame.getInstance().getSize().width, h);
            m_menu.invalidate();
            m_menu.pack();
            // showPopup auf unterem Bildschirmrand
            m_menu.showPopup(0, KvFrame.getInstance().getSize().height - h);
            m_menu.repaint();
        }

        // Set even when this mask has no menu yet.
        m_openMenu = m_menu;
    }


    public KvtMenuBar getMenu()
    {
        return m_menu;
    }


    public void closeMenu()
    {
        if (isMenuOpen())
        {
            closeOpenMaskMenu();
        }
    }


    /**
     * determine wether open menu belongs to this mask
     */
    public boolean isMenuOpen()
    {
        // The menu must be the shared open menu and still on screen; a popup closed some other way
        // fails the isShowing check.
        return (m_menu != null) && m_menu.equals(m_openMenu) && m_menu.isShowing();
    }


    public static void closeOpenMaskMenu()
    {
        // Static, so any code can close the popup whichever mask opened it; clearing the field
        // lets the next showMenu skip the close.
        if (m_openMenu != null)
        {
            m_openMenu.closePopup();
            KvToolkit.closePopup(); // closes (for example) toplevel menu as well

            m_openMenu = null;
        }
    }

}
