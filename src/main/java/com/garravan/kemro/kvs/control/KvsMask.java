package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.espresso.AncestorEvent;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvMaskChangeButton;
import com.garravan.kemro.kv.widgets.KvPopupMenu;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.print.HeaderBuilder;
import com.garravan.kemro.kvs.print.Page;
import com.garravan.kemro.kvs.widgets.KvsActionScrollPanel;
import com.garravan.kemro.kvs.widgets.KvsHeader;
import com.garravan.kemro.kvs.widgets.KvsMaskChangeButton;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * KvsMask is the base class for masks. <br>
 * Subclasses override onFirstShow() to perform their initialisation.
 */
public class KvsMask extends KvMask {
    /**
     * Logger shared by every mask; the nested SortableComponent also logs through it.
     */
    public static Category CAT = Category.getInstance("KvsMask");

    /**
     * Read once when the class loads, so changing InkSaveMode later has no effect. When true,
     * print(Graphics) paints on a white background.
     */
    protected static boolean INK_SAVE = Config.getBooleanProperty(
            "InkSaveMode", false);

    private static KvsMaskPrintable textPrinter;
    // a vector of ResourceBundles that contain a mapping between components names and their (optional) variable names
    private static java.util.Vector cfgBundles;

    protected HmiVariableService hmiService;

    protected Integer commGroup;

    private String backgroundIconName;

    /**
     * Variables collected while the subclass constructor ran. maskConstructorCompleted sets it,
     * and completeMask consumes it and sets it back to null.
     */
    private Vector variablesInMask;

    /** Indicates whether the mask is completed or not */
    private boolean isCompleted;

    /** determines whether this mask will use extern (separated files e.g xml) or intern sub masks */
    private boolean m_bLoadSubMaskExtern;

    private boolean isPrintable = true;

    /** Creates an new instance of KvsMask */
    public KvsMask() {
        this(null, null);
    }

    /**
     * Creates an new instance of KvsMask
     *
     * @param id
     *            the Id which uniquely identifies this mask
     */
    public KvsMask(String id) {
        this(null, id, null);
    }

    /**
     * Creates an new instance of KvsMask
     *
     * @param title
     *            the title of this mask
     * @param m
     *            a layout manager for this mask
     */
    public KvsMask(String title, LayoutManager m) {
        this(title, null, m, false);
    }

    /**
     * Creates an new instance of KvsMask
     *
     * @param bLoadSubMasksExtern
     *            determines whether this mask will use extern (separated files
     *            e.g xml) or intern sub masks
     */
    public KvsMask(boolean bLoadSubMasksExtern) {
        this(null, null, null, bLoadSubMasksExtern);
    }

    /**
     * Creates an new instance of KvsMask
     *
     * @param title
     *            the title of this mask
     * @param id
     *            the Id which uniquely identifies this mask
     * @param m
     *            a layout manager for this mask
     */
    public KvsMask(String title, String id, LayoutManager m) {
        this(title, id, m, false);
    }

    /**
     * Creates an new instance of KvsMask
     *
     * @param title
     *            the title of this mask
     * @param id
     *            the Id which uniquely identifies this mask
     * @param m
     *            a layout manager for this mask
     * @param bLoadSubMasksExtern
     *            determines whether this mask will use extern (separated files
     *            e.g xml) or intern sub masks
     */
    public KvsMask(String title, String id, LayoutManager m,
                   boolean bLoadSubMasksExtern) {
        super();
        // Starts collecting the variables created while the mask is built. A subclass must end its
        // constructor with maskConstructorCompleted, which takes them back.
        KVariable.pushVariablesInMaskTable();

        setTitle(title);
        this.m_bLoadSubMaskExtern = bLoadSubMasksExtern;
        if (id != null) {
            setID(id);
        } else {
            // Without an id the class name is the ID. Two instances of one class then share an ID,
            // and the later one replaces the earlier in the frame's mask table.
            setID(getClass().getName());
        }
        setName(getID());

        // Config keys are "DisplayLevel.<ID>" and "InputLevel.<ID>", both defaulting to 0.
        displayLevel = Config.getIntProperty("DisplayLevel." + getID(), 0);
        inputLevel = Config.getIntProperty("InputLevel." + getID(), 0);
        maximize = Config.getBooleanProperty("Maximize." + getID());

        // do not allow inputLevel > 16
        if (inputLevel > 0x10) {
            inputLevel = 0x10;
        }

        if (m != null) {
            setLayout(m);
        } else {
            setLayout(new BorderLayout());
        }

        // At design time, or without a frame, the mask is not registered. maskAction and
        // hmiService then stay unset, and every comm group method does nothing.
        if (!Beans.isDesignTime() && kvsFrame != null) {
            kvsFrame.getMaskTable().put(getID(), this);

            // Must come before the sub mask loop below, which casts maskAction.
            createMaskAction();

            // Must be set before getSubcomponents runs, because SortableComponent reads each
            // entry's enabling variable through this service.
            hmiService = HmiVariableService.getService();

            if (!m_bLoadSubMaskExtern) {
                for (Enumeration tmp = getSubcomponents(); tmp
                        .hasMoreElements();) {
                    KvMask o = (KvMask) tmp.nextElement();
                    ((KvsMaskAction) maskAction).addSubMask(o);
                }
            }
        }
    }

    /**
     * Returns the enabled sub masks configured with the prefix "FK".
     *
     * @return Enumeration of the sub mask instances
     */
    public Enumeration getSubcomponents() {
        Vector subMasks = new Vector();
        // Disabled entries are skipped, and names for which the frame gives no mask instance are
        // dropped without a log entry.
        for (Enumeration masks = getSubComponents("FK"); masks.hasMoreElements();) {
            SortableComponent sortableComponent = (SortableComponent) masks.nextElement();
            if(sortableComponent.isEnabled()){
                KvMask m = kvsFrame.getMaskInstance(sortableComponent.getComponentName());
                if (m != null) {
                    subMasks.addElement(m);
                }
            }
        }
        return subMasks.elements();
    }

    /**
     * Returns all sub components that are named with property '[prefix]_[classname]'
     * where [prefix] stands for the given prefix.  
     * 
     * @param prefix the property prefix
     * @return the sub components, sorted by their order
     */
    Enumeration getSubComponents(String prefix) {
        Vector subComponents = new Vector();
        // getClass() gives the runtime subclass even inside this constructor. For example, prefix
        // "FK" and class a.b.FooMask give the key "FK_a.b.FooMask".
        String key = prefix + '_' + this.getClass().getName();

        // Filled once on the first call and shared by all masks. If the file list can't be read,
        // the Vector stays empty for the life of the class and is never retried.
        if (cfgBundles == null) {
            cfgBundles = new Vector();
            try {
                String[] cfgFiles = HmiSystemService.getService()
                        .getCfgPropertiesFiles();
                if (cfgFiles != null) {
                    for (int i = 0; i < cfgFiles.length; i++) {
                        try {
                            // A file that can't be found as a bundle is logged and skipped; the
                            // others still load.
                            cfgBundles.addElement(ResourceBundle
                                    .getBundle(cfgFiles[i]));
                        } catch (MissingResourceException ex) {
                            CAT.debug(null, ex);
                        }
                    }
                }
            } catch (Exception e) {
                CAT.debug(null, e);
            }
        }

        // Entries for the key are gathered from every bundle, so a key present in two files yields
        // both lists, duplicates included.
        for (java.util.Enumeration elems = cfgBundles.elements(); elems
                .hasMoreElements();) {
            try {
                ResourceBundle maskResources = (ResourceBundle) elems
                        .nextElement();
                // The value is a "|"-separated list of "name[;variable] [order]" entries. A bundle
                // without the key throws MissingResourceException and adds nothing.
                StringTokenizer tok = new StringTokenizer(maskResources
                        .getString(key), "|");
                while (tok.hasMoreTokens()) {
                    subComponents.addElement(new SortableComponent(
                            tok.nextToken(), hmiService));
                }
            } catch (MissingResourceException ex) {
                CAT.debug(null, ex);
            }
        }

        // True only for a strictly smaller order; equal orders are not "smaller". Entries without
        // an order count as 0, so orders 5, none and 2 come out as 0, 2, 5.
        AbstractTreeSort sorter = new AbstractTreeSort() {
            protected boolean compare(Object o0, Object o1) {
                boolean smaller = false;
                SortableComponent p0 = (SortableComponent) o0;
                SortableComponent p1 = (SortableComponent) o1;
                if (p0.getOrder() < p1.getOrder()) {
                    smaller = true;
                }
                return smaller;
            }
        };
        sorter.sort(subComponents);

        return subComponents.elements();
    }

    /**
     * This method must be invoked at the end of the constructor of a
     * subclass.
     */
    public final void maskConstructorCompleted() {
        // Only the first call before completeMask takes the variables; a repeated call does not
        // take them a second time.
        if (variablesInMask == null) {
            setVariablesInMaskTable(KVariable.popVariablesInMaskTable());
        }
    }

    /**
     * Invoked by KvsMaskAction. Shows the mask and updates maskchange buttons.
     *
     * @see KvsMaskAction
     * @see KvsMaskChangeButton
     */
    public void showMask() {
        // The change buttons are updated before the mask itself is shown.
        KvsMaskChangeButton.update();
        super.showMask();
    }

    /**
     * Add a CommGroup for all KVariables.
     */
    protected void registerCommGroup(Vector variablesInMask) {
        // No group is created for an empty list, and commGroup then stays null. The list must not
        // be null.
        if ((hmiService != null) && !variablesInMask.isEmpty()) {
            try {
                // On failure commGroup stays null. The later activate, deactivate, refresh and
                // remove calls then pass null to the service.
                commGroup = hmiService.addGroup(getID(), variablesInMask);
            } catch (Exception ex) {
                CAT.debug(null, ex);
            }
        }
    }

    /**
     * Setter for the variables table.
     *
     * @param v
     *            the variables of this mask
     */
    void setVariablesInMaskTable(Vector v) {
        variablesInMask = v;
    }

    /**
     * Removes the registered group.
     */
    void unregisterCommGroup() {
        if (hmiService != null) {
            try {
                hmiService.removeGroup(commGroup);
                // Cleared only when removal succeeded; after a failure the old id is kept.
                commGroup = null;
            } catch (Exception ex) {
                CAT.debug(null, ex);
            }
        }
    }

    /**
     * Called from preOnShow each time the mask is shown.
     */
    void activateCommGroup() {
        if (hmiService != null) {
            try {
                hmiService.activateGroup(commGroup);
            } catch (Exception ex) {
                CAT.debug(null, ex);
            }
        }
    }

    /**
     * Called from postOnHide each time the mask is hidden.
     */
    void deactivateCommGroup() {
        if (hmiService != null) {
            try {
                hmiService.deactivateGroup(commGroup);
            } catch (Exception ex) {
                CAT.debug(null, ex);
            }
        }
    }

    /**
     * Override super's dispose method to remove commGroup.
     */
    public void dispose() {
        // The group is removed after the superclass dispose has run.
        super.dispose();
        unregisterCommGroup();
    }

    /**
     * Returns wether the mask is completed or not
     *
     * @return true if the mask is completed
     */
    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Sets the name or the resource name of a background icon to paint as
     * background for this mask
     *
     * @param iconName
     *            the icon name
     */
    public void setBackgroundIconName(String iconName) {
        this.backgroundIconName = iconName;

        if (backgroundIconName != null) {
            // A null name only clears the stored name. An icon already loaded stays and is still
            // drawn by print.
            backgroundIcon = ImageLoader.loadIcon(iconName);
            repaint();
        }
    }

    /**
     * Gets the background icon name
     *
     * @return the icon name, or null
     */
    public String getBackgroundIconName() {
        if (backgroundIconName != null) {
            return backgroundIconName;
        } else {
            return null;
        }
    }

    /**
     * Sets the background icon position <Br>
     * Note: if position not set the icon is centered.
     *
     * @param backgroundIconPosition
     *            the icon position
     */
    public void setBackgroundIconPosition(Point backgroundIconPosition) {
        // With null, print centres the icon in the mask.
        this.backgroundIconPosition = backgroundIconPosition;
        repaint();
    }

    /**
     * Gets the background icon position
     *
     * @return The backgroundIconPosition value
     */
    public Point getBackgroundIconPosition() {
        return backgroundIconPosition;
    }

    /**
     * Determines whether this mask will use extern (separated files e.g xml)
     * or intern sub masks
     *
     * @return true if sub masks are loaded extern
     */
    public boolean isLoadSubMaskExtern() {
        return m_bLoadSubMaskExtern;
    }

    /**
     * Gets called before this mask is shown the first time. Override this method
     * to perform custom initialisation.
     *
     * @throws Exception
     *             any error which may occur while initialising
     * @see #addMask()
     */
    public void onFirstShow() throws Exception {
        // nothing to do
    }

    /**
     * Completes the mask on its first show and registers its variables.
     */
    public void completeMask() {
        // Runs once. isCompleted is set at the very end, even when onFirstShow failed, so a failed
        // initialisation is not retried.
        if (!isCompleted) {
            setCursor(Cursor.WAIT_CURSOR);

            // Reopens the table collected during construction, so variables created in onFirstShow
            // are gathered with it before the pop below.
            KVariable.pushVariablesInMaskTable(variablesInMask);
            try {
                onFirstShow();
            } catch (java.util.MissingResourceException ex) {
                CAT.error(ex.getMessage());
                // The wait cursor is reset before the error dialog appears.
                setCursor(Cursor.DEFAULT_CURSOR);
                KvMessageDialog.showMissingResourceException(ex, false, null);
            } catch (Throwable ex) {
                CAT.error("Creation of mask failed", ex);
                setCursor(Cursor.DEFAULT_CURSOR);
                KvMessageDialog.showException(ex, false, null);
            }

            // Outside the try, so the pop always balances the push above, including after a failed
            // onFirstShow.
            variablesInMask = KVariable.popVariablesInMaskTable();

            registerCommGroup(variablesInMask);

            variablesInMask = null;
            // clear mouse cursor
            setCursor(Cursor.DEFAULT_CURSOR);

            // Register change listeners for visibilities.
            registerVisiChangedListeners();

            // Counterpart of the FALSE set in createMaskAction.
            getAction().putValue("complete", Boolean.TRUE);

            isCompleted = true;
        }
    }

    public void print(Graphics g) {
        Color origColor = getBackground();
        // The original colour is saved first and restored after super.print.
        if (INK_SAVE) {
            setBackground(Color.WHITE);
        }

        if (backgroundIcon != null) {
            Dimension d = getSize();
            int x;
            int y;

            if (backgroundIconPosition != null) {
                x = backgroundIconPosition.x;
                y = backgroundIconPosition.y;
            } else {
                // Centres the icon. For a 400x300 mask and a 100x50 icon, x = 150 and y = 125. An
                // icon larger than the mask gives negative offsets and is clipped on both sides.
                x = (d.width - backgroundIcon.getWidth(null)) / 2;
                y = (d.height - backgroundIcon.getHeight(null)) / 2;
            }

            g.drawImage(backgroundIcon, x, y, null);
        }
        // Called after the icon is drawn, so the child components paint over it.
        super.print(g);

        if (INK_SAVE) {
            setBackground(origColor);
        }
    }

    /**
     * On show (visible is irrelevant).
     */
    public final void preOnShow() {
        // Final, so a subclass can't skip activating the group; activation follows the superclass
        // handling.
        super.preOnShow();
        activateCommGroup();
    }

    /**
     * On hide (invisible is irrelevant).
     */
    public final void postOnHide() {
        super.postOnHide();
        deactivateCommGroup();
    }

    /**
     * Scroll panels are activated only while attached below this mask and are deactivated in
     * ancestorRemoved.
     */
    public void ancestorAdded(AncestorEvent event) {
        Component component = event.getComponent();
        if (component instanceof KvsActionScrollPanel) {
            ((KvsActionScrollPanel) component).activate();
        }
    }

    public void ancestorRemoved(AncestorEvent event) {
        Component component = event.getComponent();
        if (component instanceof KvsActionScrollPanel) {
            ((KvsActionScrollPanel) component).deactivate();
        }
    }

    public void ancestorMoved(AncestorEvent event) {
    }

    /**
     * Provide focustraversal policy in sense of uncontrolled behaviour.
     */
    public boolean isFocusCycleRoot() {
        return true;
    }

    /**
     * Returns a <code>String</code> representation of this object.
     *
     * @return a <code>String</code> representation of this object
     */
    public String toString() {
        String s = getTitle();
        if (s != null) {
            return s;
        } else {
            // Only the class name without the package is used.
            s = "";
            // Keeps the last dot-separated token, so "a.b.FooMask" gives "FooMask" and
            // "a.b.Outer$Inner" gives "Outer$Inner".
            StringTokenizer st = new StringTokenizer(getClass().getName(), ".");
            while (st.hasMoreTokens()) {
                s = st.nextToken();
            }
            return s;
        }
    }

    /**
     * Returns the text that should be used in the header of the mask.
     *
     * @return a <code>String</code> for the mask header. If no title is
     *         available the name is used.
     */
    public String getHeaderText() {
        String s = getTitle();
        if (s != null) {
            return s;
        } else {
            // The name is set to the ID in the constructor unless changed later.
            return getName();
        }
    }

    /**
     * Prints this mask and a subheading on a page.
     *
     * @param page
     *            the page to print to.
     */
    public void print(Page page) {
        print(page, false);
    }

    /**
     * Prints this mask and a subheading on a page.
     *
     * @param page
     *            the page to print to.
     * @param printText whether the mask is printed as text
     */
    public void print(Page page, boolean printText) {
        createPageHeader(page, printText);

        // Text output needs both a text printer and printText; otherwise the mask is added as a
        // component image.
        if (textPrinter != null && printText) {
            textPrinter.print(page, this);
        } else {
            // just print the mask as a component.
            page.addComponent(this);
        }
    }

    /**
     * Creates a header for the page and places a heading with the title
     * on top.
     *
     * @param page
     *            the page to print the header on.
     * @param printText
     *            indicates if this is an textmask.
     */
    protected void createPageHeader(Page page, boolean printText) {
        page.addTable(HeaderBuilder.createHeader("/Mask.xml", getTitle()), new int[] {100, 100});
    }

    /**
     * Sets how many columns (if any) you want in the sub menu
     */
    public void setSubmenuColumns(int subMenuColumn) {
        // Set the kvsMask sub menu columns only if maskAction is set
        // as this is done at mask creation time
        if (maskAction != null) {
            // maskAction exists only when the mask was created with a frame outside design time.
            KvsMaskAction act = (KvsMaskAction) maskAction;
            act.setSubmenuColumns(subMenuColumn);
        }
    }

    /**
     * Creates the maskAction.
     */
    protected void createMaskAction() {
        maskAction = new KvsMaskAction(kvsFrame.getMaskPane()) {
            protected void onInvoke(ActionEvent ev) {
                if (!disposed) {
                    // The wait cursor is set only when switching from another mask, not when this
                    // mask is already current.
                    if (kvsFrame.getCurrentMask() != KvsMask.this) {
                        setCursor(Cursor.WAIT_CURSOR);
                    }

                    try {
                        showMyself();
                    } catch (RuntimeException ex) {
                        setCursor(Cursor.DEFAULT_CURSOR);
                        throw ex;
                    } finally {
                        setCursor(Cursor.DEFAULT_CURSOR);
                    }
                } else {
                    // A disposed mask is not shown. Instead this instance is detached from the
                    // change button that fired the event.
                    Object source = ev.getSource();
                    if (source instanceof KvMaskChangeButton) {
                        KvMaskChangeButton mcb = (KvMaskChangeButton) source;
                        mcb.setMaskInstance(null);
                    }
                }
            }
        };
        // Stays FALSE until completeMask sets it to TRUE.
        maskAction.putValue("complete", Boolean.FALSE);
    }

    /**
     * Sets if printing of this mask is allowed.
     * @param  value - true means allowed in context with supported printing device.
     */
    public void setPrintable(boolean value) {
        isPrintable = value;
    }

    /**
     * Gets if this mask is printable.
     *
     * @return boolean
     */
    public boolean isPrintable() {
        return isPrintable;
    }

    /**
     * Returns a scroll panel which can be used for the mask.
     * Overridden to return a KvsScrollPanel instead of a KvScrollPanel.
     *
     * @return a <code>KvsScrollPanel</code> representing the scrolled area.
     */
    public KvScrollPanel createScrollPane() {
        // The frame must be a KvsFrame here, otherwise the cast throws ClassCastException.
        return ((KvsFrame) kvsFrame).createScrollPane();
    }

    /**
     * Will be called when view changes.
     */
    protected void viewChanged(View view) {
        super.viewChanged(view);
        if (hmiService != null) {
            hmiService.refreshGroup(commGroup);
        }
    }

    /**
     * Update the header of the mask.
     */
    public void updateHeader() {
        // update the header only when the view pane of this mask is visible
        if (getViewPane().isVisible()) {
            KvsHeader headerLabel = ((KvsFrame) kvsFrame).getMaskHeaderLabel();
            if (headerLabel != null) {
                headerLabel.setText(getTitle());
                // Slot 1 of the header shows the view title. It is set to "" when there is none,
                // so the title of a previous view does not remain.
                if ((currentView != null) && (currentView.getViewTitle() != null)) {
                    headerLabel.setText(currentView.getViewTitle(), 1);
                } else {
                    headerLabel.setText("", 1);
                }
                headerLabel.setIcon(getIcon());
                headerLabel.repaint();
            }
        }
    }

    /**
     * Adds a KvsMask as sub mask to this mask.
     *
     * @param m
     *            The mask which will become a sub mask
     */
    public void addSubMask(KvsMask m) {
        synchronized (LOCK_OBJ) {
            if ((kvsFrame != null) && (m != null)) {
                // addMask is called on the sub mask before its button is added to this mask's
                // menu.
                m.addMask();
                ((KvsMaskAction) maskAction).addSubMask(m);
            }
        }
    }

    /**
     * Adds a KvsMask as sub mask to this mask.
     *
     * @param m
     *            The mask which will become a sub mask
     * @param index
     *            Position the new mask at this place in the menu list
     */
    public void addSubMask(KvsMask m, int index) {
        synchronized (LOCK_OBJ) {
            if ((kvsFrame != null) && (m != null)) {
                // An index outside 0..size-1 appends at the end. This overload rebuilds the whole
                // menu; the one above only appends a button.
                m.addMask();
                ((KvsMaskAction) maskAction).addSubMask(m,
                        KvPopupMenu.HORIZONTAL, index);
            }
        }
    }

    /**
     * Removes a KvsMask as sub mask from this mask.
     *
     * @param m
     *            The mask to be removed
     */
    public void removeSubMask(KvsMask m) {
        synchronized (LOCK_OBJ) {
            if ((kvsFrame != null) && (m != null)) {
                ((KvsMaskAction) maskAction).removeSubMask(m);
            }
        }
    }

    /**
     * Returns the IDs of the sub masks that are added to this mask.
     *
     * @return Enumeration of mask IDs, that may be empty.
     */
    public Enumeration getSubMasks() {
        // These are Hashtable keys, so their order is unspecified and differs from the menu order.
        return ((KvsMaskAction) maskAction).getSubMasks();
    }

    /**
     * Returns the communication group id.
     *
     * @return Integer
     */
    public Integer getCommGroupId() {
        return commGroup;
    }

    /**
     * Adds the given KVariable to the communication group.
     *
     * @param v the variable to add to the mask communication group
     */
    public void addVariableToCommGroup(KVariable v) {
        if (hmiService != null) {
            try {
                // With no registered group, commGroup is null and is passed as is. Failures are
                // only logged.
                hmiService.addVariablesToGroup(commGroup, new KVariable[] {
                                                   v
                                               });
            } catch (Exception exc) {
                CAT.kebaDebug("", exc);
            }
        }
    }

    /**
     * Removes the given KVariable from the communication group.
     *
     * @param v the variable to remove from the mask communication group
     */
    public void removeVariableFromCommGroup(KVariable v) {
        if (hmiService != null) {
            try {
                hmiService.removeVariablesFromGroup(commGroup, new KVariable[] {
                                                        v
                                                    });
            } catch (Exception exc) {
                CAT.kebaDebug("", exc);
            }
        }
    }

    // ********************************************************************************************************
    protected static class SortableComponent {
        private String componentName;
        private int order;
        private boolean enabled;
        /**
         * Creates a new KvsMask.SortableComponent object.
         *
         * @param entry the entry "name[;variable] [order]"
         * @param hmiService the service used to read the enabling variable
         */
        SortableComponent(String entry, HmiVariableService hmiService) {
            // The whole entry is split on whitespace. "Foo;x.y 3" gives name Foo, variable x.y and
            // order 3; tokens after the order are ignored. An entry of only spaces makes nextToken
            // throw NoSuchElementException, which is caught neither here nor in getSubComponents.
            StringTokenizer st = new StringTokenizer(entry);
            String name = st.nextToken();
            int i = name.indexOf(';');
            if (i < 0) {
                componentName = name;
                enabled = true;
            } else {
                componentName = name.substring(0, i);
                try{
                    KVariable var = hmiService.getVariable(name.substring(i + 1));
                    // Any nonzero value enables the entry. An unknown variable, a read error or a
                    // null service disables it and logs the entry.
                    enabled = var.getIntValue() != 0;
                } catch (Exception e) {
                    CAT.error(e.getLocalizedMessage() + ": " + name);
                    enabled = false;
                }
            }
            if (st.hasMoreElements()) {
                try {
                    // A missing or non-numeric order leaves 0.
                    order = Integer.parseInt(st.nextToken());
                } catch (Exception e) {
                    CAT.debug(null, e);
                }
            }
        }

        /**
         * Returns the component name.
         *
         * @return the component name
         */
        String getComponentName() {
            return componentName;
        }

        /**
         * Returns the sort order.
         *
         * @return the sort order
         */
        public int getOrder() {
            return order;
        }
        
        public boolean isEnabled(){
            return enabled;
        }
    }
}
