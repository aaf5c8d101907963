package com.garravan.kemro.kv.widgets.std;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.util.VisibilityCtrlInterface;

import java.awt.AWTEvent;
import java.awt.Rectangle;

/**
 * Swing/AWT Component which can be used in the Basic OperationStation Options.
 * This Component provides all aspects of the KServices- and KProperty-
 * visibility logic. It is the core component of the "Componentwrapper" concept,
 * delivered in the Standardlibrary.
 * 
 * There is no need to implement own Property Management, when using this
 * component for displaying the values
 * 
 *
 */

public abstract class KvAbstractCheckBox extends KvCheckBox implements
        KvVisibilitySetup, KvHelpIDInterface, KvWidgetInterface {

    /**
     * This is created lazily by getVisiController. Every level, visibility-class, visible and
     * enabled call goes through it.
     */
    protected VisibilityController visController = null;
    private String helpID;

    public void setHelpID(String id) {
        this.helpID = id;
    }

    public String getHelpID() {
        return this.helpID;
    }

    /**
     * setValidator, not used by this widget
     * 
     * @param validator
     *            the Validator;
     */
    public void setValidator(InputValidationHook validator) {
    };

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

    /*
     * Sets the name of the KProperty Visibility Class. <br/> <br/>
     * 
     * @param classDef name of the visibility class
     */
    public void setVisibilityClass(String classDef) {
        this.getVisiController().setVisibilityClass(classDef);
    }

    /**
     * get the name of the KProperty VisibilityClass. <br/>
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
        // The controller is created on first use, so level and visibility calls need no prior
        // setup.
        if (this.visController == null) {
            this.visController = new VisibilityController(this);
        }
        return this.visController;
    }

    public void visibilityChanged(VisibilityChangeEvent event) {
        this.getVisiController().visibilityChanged(event);
    }

    public void sendEvent(AWTEvent event, Rectangle rect) {
    }
}
