package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvPopupComboListBox;
import com.garravan.util.EventListenerList;
import com.garravan.util.ImageLoader;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

/**
 * Common superclass for select list controls.<br>
 *
 * <B>Properties</B><br>
 * <table border="1">
 *   <tr>
 *     <td width="30%"><b>Property</b>
 *     <td><b>Description</b>
 *   </tr><tr valign="top">
 *     <td>font
 *     <td>Initialized with {@link com.garravan.kemro.kv.util.KvConstants#DEF_LIST_FONT}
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
 *   </tr><tr valign="top">
 *     <td>actionCommand
 *     <td><img src="resources/DocImages/KvPropField2.gif" alt="KvPropField2">
 *   </tr>
 * </table> <br>
 *
 */
public abstract class KvAbstractSelectListStd extends KvPopupComboListBox 
        implements KvVisibilitySetup, KvHelpIDInterface {
    /**
     * Null until setHelpID is called; a non-null value also creates the help button.
     */
    protected String helpID;
    /**
     * Created lazily by getVisiController; read it through that method, not through this field.
     */
    protected VisibilityController visController = null;
    protected EventListenerList listenerList = null;
	protected String[] textTags;
	protected KvButton helpButton;
	protected boolean helpEnabled;
	/**
	 * Null until setActionCommand is called.
	 */
	private String command = null;


    /************************************************************************
     *	Konstruktoren
     ************************************************************************/
    /**
     * Constructor for empty selection list.
     */
    protected KvAbstractSelectListStd() {
        // The list font is set before the selection listener is attached, so it is in place for
        // any handling that listener does.
        setFont(KvConstants.DEF_LIST_FONT);
		// Help starts disabled whether or not a help ID is set later.
		setHelpEnabled(false);
        
        // The selection listener is attached only at runtime, so a bean builder instantiating the
        // list triggers no selection handling. createSelectionListener runs inside this
        // constructor, so an override must not rely on its own class's field initialisers.
        if(!Beans.isDesignTime()) {
            addActionListener(createSelectionListener());
        }
    }

    /**
     * Called when the visibility has been changed
     *
     * @param aEvent the visibility change event; see {@link com.garravan.kemro.kv.control.VisibilityChangeEvent}.
     */
    public void visibilityChanged(VisibilityChangeEvent aEvent) {
        getVisiController().visibilityChanged(aEvent);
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
        if (!getVisiController().setEnabled(eflag)) super.setEnabled(eflag);
    }

    /**
     * Sets the help identification to describe this item.
     *
     * @param id the help ID, describing this control
     */
    public void setHelpID(String id) {
        helpID = id;
		
		// The button is created only once, for the first non-null ID. Later IDs reuse it, and
		// passing null keeps the existing button.
		if(id!=null && helpButton==null) {
            this.helpButton = new KvButton();
            this.helpButton.setImage(ImageLoader.loadStdIcon("com/garravan/images/help20.gif")); // help icon
            // The click listener is wired only at runtime, so in a bean builder the button shows
            // but does nothing.
            if(!Beans.isDesignTime()) {
                this.helpButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        showAdditionalInfo();
                    }
                });
            }
		}
	}


	/**
	 * Empty here; help clicks have no effect unless a subclass overrides this.
	 */
	protected void showAdditionalInfo() {
	}

    /**
     * Enables and disables the help button.
     *
     * @param eflag New enabling state. <code>{false==disabled}</code>
     */
    public void setHelpEnabled(boolean eflag) {
        // Only the flag is stored; the button's own enabled state is not changed here.
        helpEnabled = eflag;
    }

    /**
     * Obtains the associated help identification of this control.
     *
     * @return The help identification
     */
    public String getHelpID() { return helpID; }

    /**
     * Determines whether the help button is enabled.
     *
     * @return <TT><B>true</B></TT>, if the help is enabled, otherwise
     * <TT><B>false</B></TT>.
     */
    public boolean isHelpEnabled() { return helpEnabled; }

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
     * Display level is used for the visibility. It is used from the class
     * <code>DisplayLevel</code> to evaluate, if the control is visible or not.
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

    /**
     * Obtains the visibility controller.
     * Creates a new visibility controller if necessary.
     *
     * @return The visibility controller
     */
    public VisibilityController getVisiController() {
        // Lazy creation on first access by any visibility method.
        if (visController==null) visController = new VisibilityController(this);
        return visController;
    }

    /**
    	* Updates the list box.
    	*/
	public abstract void initControl();
    
    /**
     * Creates a listener for selection inside the list.
     * Initialized the listener for selection.
     *
     * @return The listener for selection.
     */
    protected ActionListener createSelectionListener() {
        // The default listener ignores every event; subclasses override createSelectionListener to
        // react to selections.
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // empty; subclasses supply their own listener
            }
        };
    }
    
    /************************************************************************
     *	Event-Verarbeitung
     ************************************************************************/

    /**
     * Adds an action listener to this select.
     *
     * @param listener the select action listener
     */
    public synchronized void addListener (ActionListener listener)
  {
        // Synchronized so that two threads adding at the same time create only one list.
        if (listenerList == null)
            listenerList = new EventListenerList();
        // Listeners are stored under the ActionListener class key.
        listenerList.add(ActionListener.class, 
                         listener);
    }

    /**
     * Removes an action listener from the select.
     *
     * @param listener the select action listener
     */
    public synchronized void removeListener(ActionListener listener)
  {
        // A remove before any add creates an empty list and removes nothing.
        if (listenerList == null)
            listenerList = new EventListenerList();
        listenerList.remove(ActionListener.class, 
                            listener);
    }

   /** Sets the action command which gets sent to an {@link ActionListener} of this component.
    *  @param aCmdString command string for this component
    *  @see #addListener(ActionListener)
    */
    public void setActionCommand(String aCmdString) {
        // Only stored here; the value is returned by getActionCommand.
        command = aCmdString;
    }

    /** Obtains the action command string which gets set to the {@link ActionEvent}
     *  sent to an {@link ActionListener} of this component.
     *  @return command string of this component
     *  @see #addListener(ActionListener)
     */
    public String getActionCommand() {
        return command;
    }
}
