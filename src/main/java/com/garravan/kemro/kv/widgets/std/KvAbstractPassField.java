package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvTextField;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Color;
import java.awt.Component;

/**
 * Common superclass for all KEMRO Visual password fields. <br>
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
 *     <td>preferredColumns
 *     <td><img src="resources/DocImages/KvPropField.gif" alt="KvPropField">
 *   </tr><tr valign="top">
 *     <td>displayLevel
 *     <td><img src="resources/DocImages/KvPropVisiDisp.gif" alt="KvPropVisiDisp">
 *   </tr><tr valign="top">
 *     <td>inputLevel
 *     <td><img src="resources/DocImages/KvPropVisiIn.gif" alt="KvPropVisiIn">
 *   </tr><tr valign="top">
 *     <td>visibilityClass
 *     <td><img src="resources/DocImages/KvPropVisiClass.gif" alt="KvPropVisiClass">
 *   </tr><tr valign="top">
 *     <td>helpID
 *     <td><img src="resources/DocImages/KvPropField.gif" alt="KvPropField">
 *   </tr>
 * </table> <br>
 */

public abstract class KvAbstractPassField extends KvTextField implements
                                                                 KvVisibilitySetup,
                                                                 KvHelpIDInterface,
                                                                 KvWidgetInterface,
                                                                 KvConstants {

    /**
     * Created eagerly, unlike in KvAbstractField, so after construction the accessors below use
     * the field directly without a null check.
     */
    protected VisibilityController visController = new VisibilityController(this);
    protected Component forbiddenComp = null;
    protected String description;

    private String helpID;
    private final static Color defaultBackGround = KvConstants.TEXT_FIELD_BG;
    /**
     * Seven columns until setPreferredColumns is called with another value.
     */
    private final static int DEF_PREF_COLS = 7;
    private static final char BLIND_CHAR = '*';

    protected int preferredColumns = DEF_PREF_COLS;


/* ---------------  constructor section  ---------------- */
    /**
     * Default constructor for <code>KvAbstractPassField</code>.
     */
    protected KvAbstractPassField() {
        // Every typed character is echoed as '*', so the entered text never appears on screen.
        setEchoChar(BLIND_CHAR);
    }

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



/* ---------------  public methods  ---------------- */
    /**
     * Sets the edit value.
     *
     * @param value The new inital edit value
     */
    public abstract void setValue(String value);

    /**
     * Obtains the edit value.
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
        // Passed straight to the controller; this class keeps no visibility state of its own.
        visController.visibilityChanged(aEvent);
    }

    /**
     * Obtains the visibility controller.
     *
     * @return The visibility controller
     */
    public VisibilityController getVisiController() {
        return visController;
    }

    /**
     * Sets the visibility of this control.
     *
     * @param vflag visiblity state with <code>{true==visible, false==invisible}</code>
     *
     * @see VisibilityController#setVisible
     * @see #setDisplayLevel
     * @see #setInputLevel
     */
    public void setVisible(boolean vflag) {
        // The controller returns true when it has taken over or vetoed the request. Only on false
        // does the component change, so a denied hide leaves it visible.
        if (!visController.setVisible(vflag))  super.setVisible(vflag);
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
       // Unlike KvAbstractField there is no design-time bypass and no explicit repaint; the
       // controller decides in a bean builder as well.
       if (!visController.setEnabled(eflag)) super.setEnabled(eflag);
   }

    /**
     * Sets the help identification to describe this item.
     *
     * @param id the help ID, describing this control
     */
    public void setHelpID(String id) { helpID = id;  }

    /**
     * Obtains the associated help identification of this control.
     *
     * @return The help identification
     */
    public String getHelpID() { return helpID; }

    /**
     * Sets the preferred number of columns in the control.
     *
     * @param i The preferred number of columns
     */
    public void setPreferredColumns(int i) {
        // An equal value returns early, so repeated calls with the same count trigger no relayout.
        if (preferredColumns != i) {
            preferredColumns = i;
            super.setPreferredColumns(i);
            // Marks the layout as stale so the container recomputes the size from the new column
            // count.
            invalidate();
        }
    }

    /**
     * Sets the input level of this control. <br>
     * The value is used from the class <code>inputLevel</code>
     * to evaluate, if the control input is visible or not.
     *
     * @param level The new input level (as an integer value)
     *
     * @see VisibilityController
     * @see #getInputLevel
     */
    public void setInputLevel(int level) { visController.setInputLevel(level); }

    /**
     * Obtains the current input level.
     *
     * @return the current input level
     *
     * @see VisibilityController
     * @see #setInputLevel
     */
    public int getInputLevel() { return visController.getInputLevel(); }

    /**
     * Sets the display level of the control. <br>
     * Display level is used for the visibility. It is used from the class
     * <code>DisplayLevel</code> to evaluate, if the control is visible or not.
     *
     * @param level The new display level (as an integer value)
     *
     * @see VisibilityController
     * @see #getDisplayLevel
     */
    public void setDisplayLevel(int level) { visController.setDisplayLevel(level); }

    /**
     * Obtains the current display level.
     *
     * @return the current display level
     *
     * @see VisibilityController
     * @see #setDisplayLevel
     */
    public int getDisplayLevel() { return visController.getDisplayLevel(); }


    /**
     * Sets the visibility class
     *
     * @param className The new name of the visibility class
     *
     * @see VisibilityController
     * @see #getVisibilityClass
     */
    public void setVisibilityClass(String className) {
        visController.setVisibilityClass(className);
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
        return visController.getVisibilityClass();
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
        visController.setVisibilityClass(vci);
    }
}
