package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.util.EventListenerList;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Swing/AWT Component which can be used in the Basic OperationStation Options.
 * This Component provides all aspects of the KServices- and KProperty-
 * visibility logic. It is the core component of the "Componentwrapper" concept,
 * delivered in the Standardlibrary.
 * 
 * There is no need to implement own Property Management, when using this
 * component for displaying the values
 *
 */
public abstract class KvAbstractArea extends KvTextArea implements
        KvVisibilitySetup, KvHelpIDInterface, KvWidgetInterface {

    private String helpID;
    /**
     * Defines the maximum number of rows for a MultiLineInput.
     */
    private static final int MAX_ROWS = 10;
    private static final int MAX_COLS = 20;
    protected VisibilityController visController = null;
    protected Component forbiddenComp = null;
    private Color bgColor = null;
    private Color fgColor = null;
    /**
     * This starts null, so events carry getText() until setActionCommand is
     * called with a non-null value.
     */
    private String command = null;
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * constructor <br/>
     * <br/>
     * Force the word wrap.
     */
    protected KvAbstractArea() {
        // This goes through the one-argument constructor, so line wrap and word-style wrap are
        // both true.
        this(true);
    }

    protected KvAbstractArea(boolean lineWrap, boolean wrapStyleWord) {
        super(lineWrap, -1, wrapStyleWord);
        this.setEditable(true);
    }

    protected KvAbstractArea(boolean lineWrap) {
        // Line wrap is always true here. The argument goes in the slot that the two-argument
        // constructor fills with wrapStyleWord.
        super(true, -1, lineWrap);
        this.setEditable(true);
    }

    /**
     * get value as a String and set it to EBox <br/>
     * <br/>
     * 
     * @param value
     *            value
     */
    public abstract void setValue(String value);

    /**
     * get value from EBox and return the String <br/>
     * <br/>
     * 
     * @return value
     */
    public abstract String getStringValue();

    /**
     * set text and cause text event <br/>
     * <br/>
     * 
     * @param text
     *            text
     */
    public void setText(String text) {
        // The text is stored before the event fires, so listeners read the new value.
        super.setText(text);
        this.fireTextEvent();
    }

    public void visibilityChanged(VisibilityChangeEvent event) {
        this.getVisiController().visibilityChanged(event);
    }

    /**
     * set InputLevel <br/>
     * <br/>
     * 
     * @param inputLevel
     *            inputLevel
     */
    public void setInputLevel(int inputLevel) {
        this.getVisiController().setInputLevel(inputLevel);
    }

    /**
     * get InputLevel <br/>
     * <br/>
     * 
     * @return inputLevel
     */
    public int getInputLevel() {
        return this.getVisiController().getInputLevel();
    }

    /**
     * set DisplayLevel <br/>
     * <br/>
     * 
     * @param displayLevel
     *            displayLevel
     */
    public void setDisplayLevel(int displayLevel) {
        this.getVisiController().setDisplayLevel(displayLevel);
    }

    /**
     * get DisplayLevel <br/>
     * <br/>
     * 
     * @return displayLevel
     */
    public int getDisplayLevel() {
        return this.getVisiController().getDisplayLevel();
    }

    public void setVisibilityClass(String classDef) {
        this.getVisiController().setVisibilityClass(classDef);
    }

    /**
     * get the name of the KSerieml VisibilityClass. <br/>
     * <br/>
     * 
     * @return visibilityClass
     */
    public String getVisibilityClass() {
        return this.getVisiController().getVisibilityClass();
    }

    /**
     * set userdefined visibility class <br/>
     * 
     * @param visibilityClass
     *            visibilityClass
     */
    public void setVisibilityCtrlInterface(VisibilityCtrlInterface visibilityClass) {
        this.getVisiController().setVisibilityClass(visibilityClass);
    }

    public void setVisible(boolean b) {

        // The controller decides first. The component's own visibility changes only when the
        // controller returns false.
        if (!this.getVisiController().setVisible(b)) {
            super.setVisible(b);
        }
    }

    public void setEnabled(boolean b) {

        // The controller decides first. The component's own enabled state changes only when the
        // controller returns false.
        if (!this.getVisiController().setEnabled(b)) {
            super.setEnabled(b);
        }
    }

    /**
     * get visibilityController instance <br/>
     * <br/>
     * 
     * @return visibilityController
     */
    public VisibilityController getVisiController() {

        // The controller is created on first use, so every visibility and level call works without
        // prior setup.
        if (this.visController == null) {
            this.visController = new VisibilityController(this);

        }
        return this.visController;
    }

    /**
     * setHelpID <br/>
     * <br/>
     * 
     * @param id
     *            helpID
     */
    public void setHelpID(String id) {
        this.helpID = id;
    }

    /**
     * getHelpID <br/>
     * <br/>
     * 
     * @return helpID
     */
    public String getHelpID() {
        return this.helpID;
    }

    public boolean isFocusTraversable() {
        // Areas that are not editable are skipped in focus traversal.
        return super.isFocusTraversable() && this.isEditable();
    }

    public boolean isRequestFocusEnabled() {
        // Focus requests are refused while the area is not editable.
        return super.isFocusingEnabled() && this.isEditable();
    }

    /**
     * Sets the Keyevent consumable by *forbiddenComp* <br/>
     * <br/>
     * 
     * @param component
     *            component
     */
    public void setforbiddenComponent(Component component) {
        this.forbiddenComp = component;
    }

    /**
     * Returns the component, which can't use getKeyEvents() <br/>
     * <br/>
     * 
     * @return forbiddenComponent
     */
    public Component getforbiddenComponent() {
        return this.forbiddenComp;
    }

    /**
     * set linecount <br/>
     * <br/>
     * 
     * @param lines
     *            lines
     */
    public void setPreferredLines(int lines) {
        super.setPreferredRows(lines);
    }

    /**
     * set columncount <br/>
     * <br/>
     * 
     * @param columns
     *            columns
     */
    public void setPreferredColumns(int columns) {
        super.setPreferredColumns(columns);
    }

    /**
     * set columncount, same as setPreferredColumns() <br/>
     * <br/>
     * 
     * @param columns
     *            columns
     */
    public void setPreferredColums(int columns) {
        // This is a second spelling of setPreferredColumns; both set the same value.
        this.setPreferredColumns(columns);
    }

    /**
     * Adds an ActionListener to the KvAbstractArea.
     * 
     * @param listener
     *            the listener to add
     */
    public synchronized void addActionListener(ActionListener listener) {
        // The listener is stored as a pair with its class, and fireActionPerformed matches on that
        // class.
        this.listenerList.add(ActionListener.class, listener);
    }

    /**
     * Removes ActionListener from the KvAbstractArea.
     * 
     * @param listener
     *            the listener to remove
     */
    public synchronized void removeActionListener(ActionListener listener) {
        this.listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Notify all listeners that have registered interest for notification on
     * this event type.
     * 
     * @see EventListenerList
     */
    protected void fireActionPerformed() {
        // Guaranteed to return a non-null array
        Object[] listeners = this.listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ActionEvent e = new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED,
                ((this.command != null) ? this.command : this.getText()));
        // The list holds (class, listener) pairs, so i steps over class slots and i + 1 is the
        // listener.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    /**
     * Sets the action command that will be included in an event fired by this
     * widget when it is activated.
     * 
     * @param actionCommand
     *            A non-null String to use as the action command.
     */
    public void setActionCommand(String actionCommand) {
        // Null is accepted here; fireActionPerformed then uses the current text as the command.
        command = actionCommand;
    }

    /**
     * Returns this widget's action command. If there is no action command, null
     * is returned.
     * 
     * @return the action command
     */
    public String getActionCommand() {
        return command;
    }
}
