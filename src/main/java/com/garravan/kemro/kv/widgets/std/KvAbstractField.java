package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.util.Config;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Rectangle;
import java.beans.Beans;

/**
 * Common superclass for all KEMRO Visual fields.
 *
 * <B>Properties</B><br>
 * <table border="1">
 *   <tr>
 *     <td width="30%"><b>Property</b>
 *     <td><b>Description</b>
 *   </tr><tr valign="top">
 *     <td>background
 *     <td>Initialized with {@link com.garravan.kemro.kv.util.KvConstants#TEXT_FIELD_BG}
 *   </tr><tr valign="top">
 *     <td>minColumns, justification
 *     <td><img src="resources/DocImages/KvPropField.gif" alt="KvPropField">
 *   </tr><tr valign="top">
 *     <td>displayLevel
 *     <td><img src="resources/DocImages/KvPropVisiDisp.gif" alt="KvPropVisiDisp">
 *   </tr><tr valign="top">
 *     <td>inputLevel
 *     <td><img src="resources/DocImages/KvPropVisiIn.gif"
 *   </tr><tr valign="top">
 *     <td>visibilityClass
 *     <td><img src="resources/DocImages/KvPropVisiClass.gif" alt="KvPropVisiClass">
 *   </tr><tr valign="top">
 *     <td>helpID
 *     <td><img src="resources/DocImages/KvPropField.gif" alt="KvPropField">
 *   </tr>
 * </table> <br>
 */

public abstract class KvAbstractField extends KvTextField implements
                                                         KvVisibilitySetup,
                                                         KvHelpIDInterface,
                                                         KvWidgetInterface {

    private final static Color defaultBackGround = KvConstants.TEXT_FIELD_BG;
    /**
     * Column floor read once at class load from the "minFieldLength" config property, with 4 as
     * fallback. Later changes to the property do not affect fields created afterwards.
     */
    private final static int defaultMinCols = Config.getIntProperty("minFieldLength", 4);

    private String helpID;

    /** Cached width of one column, shared by all fields; 0 until first computed. */
    protected static int cw = 0;
    /** Reference character for text column widths. */
    protected static char refChar = 'W';
    /** Reference character for numeric column widths. */
    protected static char refNumChar = '8';

    protected VisibilityController visController = null;
    protected String description = null;
    private int minColumns;


    /* ---------------  constructor section  ---------------- */
    /**
     * Default constructor for <code>KvAbstractField</code>.
     */
    protected KvAbstractField() {
        // Every field starts with the configured floor. Preferred columns are not adjusted here;
        // only setMinColumns can raise them.
        minColumns = defaultMinCols;
    }

    /* ---------------  public methods  ---------------- */
    /**
     * Sets the edit value.
     *
     * @param value The new inital edit value
     */
    public abstract void setValue(String value);

    /**
     * Obtains the edit value as a string.
     *
     * @return the edit value.
    */
    public abstract String getStringValue();

    /**
     * Called when the visibility has been changed
     *
     * @param aEvent the visibility change event; see {@link com.garravan.kemro.kv.control.VisibilityChangeEvent}.
     */
    public void visibilityChanged(VisibilityChangeEvent aEvent) {
        // Goes through getVisiController so the controller is created on first use, even if no
        // level or class was set before.
        getVisiController().visibilityChanged(aEvent);
    }

    /**
     * Sets the help identification to describe this item.
     *
     * @param id The help ID, describing this control
     */
    public void setHelpID(String id) { helpID = id;  }

    /**
     * Obtains the associated help identification of this control.
     *
     * @return The help identification
     */
    public String getHelpID() { return helpID; }

    /**
     * Sets the textual description of the control.
     *
     * @param string The description
     */
    public void setDescription(String string) { description = string; }

    /**
     * Obtains the textual description of the control.
     *
     * @return The description
     */
    public String getDescription() { return description; }

    /**
     * Sets the minimum number of visible columns in the control.
     *
     * @param i The minimum number of columns
     */
    public void setMinColumns(int i) {
        minColumns = i;
        // Only ever raises the preferred columns. A minimum of 10 over a preferred 6 makes it 10,
        // but lowering the minimum to 2 leaves the preferred columns unchanged.
        if (minColumns > getPreferredColumns()) setPreferredColumns(minColumns);
    }

    /**
     * Obtains the current minimum number of columns.
     *
     * @return The current minimum number of columns
     */
    public int getMinColumns() {    return minColumns;  }

    /**
     * Sets the input level of the control. <br>
     * The value is used from the
     * inputLevel class to evaluate, if the control input is visible or not.
     *
     * @param level The new input level
     *
     * @see VisibilityController
     * @see #getInputLevel
     */
    public void setInputLevel(int level) {
        getVisiController().setInputLevel(level);
    }

    /**
     * Obtains the current input level.
     *
     * @return the current input level
     *
     * @see VisibilityController
     * @see #setInputLevel
     */
    public int getInputLevel() {
        return getVisiController().getInputLevel();
    }

    /**
     * Sets the display level of the control. <br>
     * The value is used from the
     * <code>VisibilityController</code> to evaluate, if the control is visible or not.
     *
     * @param level The new display level (as an integer value)
     *
     * @see VisibilityController
     * @see #getDisplayLevel
     */
    public void setDisplayLevel(int level) {
        getVisiController().setDisplayLevel(level);
    }

    /**
     * Obtains the current display level.
     *
     * @return the current display level
     *
     * @see VisibilityController
     * @see #setDisplayLevel
     */
    public int getDisplayLevel() {
        return getVisiController().getDisplayLevel();
    }

    /**
     * Sets the visibility class
     *
     * @param className The new name of the visibility class
     *
     * @see VisibilityController
     * @see #getVisibilityClass
     */
    public void setVisibilityClass(String className) {
        getVisiController().setVisibilityClass(className);
    }

    /**
     * Obtains the current visibility class.
     *
     * @return Name of the current visibility class.
     *
     * @see VisibilityController
     * @see #setVisibilityClass
     */
    public String getVisibilityClass() {
        return getVisiController().getVisibilityClass();
    }

    /** 
     * Sets the visibility class to the configurable interface.
     *
     * @param vci VisibilityController interface
     *
     * @see VisibilityController
     * @see VisibilityCtrlInterface
     */
    public void setVisibilityCtrlInterface(VisibilityCtrlInterface vci) {
        getVisiController().setVisibilityClass(vci);
    }


    /** Control method to hide this control. <br>
     * If the current visibility configuration sees that this request conflicts with a
     * disallowed configuration, then this request will be denied and the control remains visible.
     *
     * @param vflag visiblity state with <code>{true==visible, false==invisible}</code>
     *
     * @see VisibilityController#setVisible
     * @see #setDisplayLevel
     * @see #setInputLevel
     */
    public void setVisible(boolean vflag) {
        // The controller returns true when it has taken over or vetoed the request. Only on false
        // does the call reach the component, so a denied hide leaves the field visible.
        if (!getVisiController().setVisible(vflag))  super.setVisible(vflag);
    }

    /**
     * Enables and disables this component.
     *
     * @param eflag New enabling state. <code>{false==disabled}</code>
     *
     * @see VisibilityController#setEnabled
     * @see #setDisplayLevel
     * @see #setInputLevel
     */
    public void setEnabled(boolean eflag) {
        // In a bean builder the visibility levels are bypassed and the state is applied directly.
        // At runtime the controller may veto it. Both paths repaint so the new look shows at once.
        if (Beans.isDesignTime()) {
            super.setEnabled(eflag);
            repaint();
        } else if (!getVisiController().setEnabled(eflag)) {
            super.setEnabled(eflag);
            repaint();
        }
    }

    /**
     * Obtains the visibility controller.
     * Creates a new visibility controller if necessary.
     *
     * @return The visibility controller
     */
    public VisibilityController getVisiController() {
        // Lazy creation; visController stays null until some visibility accessor runs, so code
        // should read it through this method and not through the field.
        if (visController==null) visController = new VisibilityController(this);
        return visController;
    }

    /**
     * Returns whether this control can obtain the focus from the focus manager or not.
     *
     * @return <code>{true==accept}</code>
     */
    public boolean isFocusTraversable() {
        // Read-only fields are left out of focus traversal even when the component itself would
        // accept focus.
        return super.isFocusTraversable() && isEditable();
    }

    /**
     * Returns whether this control can obtain the focus programmatically or not.
     *
     * @return <code>{true==accept}</code>
     */
    public boolean isRequestFocusEnabled() {
        // The same editable rule applies to programmatic focus requests.
        return super.isFocusingEnabled() && isEditable();
    }

    /**
     * Empty in this class; events passed here are dropped unless a subclass overrides the method.
     */
    public void sendEvent(AWTEvent aEvent, Rectangle aRect) {
    }

    /**
     * Sets the text value of the input field.
     * A text event will be fired.
     *
     * @param text The new text value
     */
    public void setText(String text) {
        // Unlike clear() and internal updates, this notifies text listeners, and only after the
        // text is stored, so they read the new value.
        super.setText(text);
        fireTextEvent();
    }

    /**
     * Deletes the current content of the field.
     */
    protected void clear() { super.setText(""); }

    /**
     * Used to set a validator. This method is empty; it allows all field types
     * to use validation methods. Subclasses override it as needed.
     *
     * @param a_validator the InputValidator
     */
    public void setValidator(InputValidationHook a_validator) {
    }
}
