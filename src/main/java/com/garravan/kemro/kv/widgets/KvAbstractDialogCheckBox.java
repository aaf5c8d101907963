package com.garravan.kemro.kv.widgets;

import com.garravan.kemro.kv.control.VisibilityChangeEvent;
import com.garravan.kemro.kv.control.VisibilityController;
import com.garravan.kemro.kv.widgets.std.KvHelpIDInterface;
import com.garravan.kemro.kv.widgets.std.KvVisibilitySetup;
import com.garravan.kemro.kv.widgets.std.KvWidgetInterface;
import com.garravan.util.VisibilityCtrlInterface;

/**
 * Diese Klasse macht einen Dialog-Checkbox, welcher für die Anzeige
 * und Hilfe-Anzeige spezifisch für die Dialoge darsgestellt wird.
 */
public abstract class KvAbstractDialogCheckBox extends KvCheckBox
        implements KvVisibilitySetup, KvWidgetInterface, KvHelpIDInterface
{
    //Member fields
    protected VisibilityController visController = null;
    private String  helpID;

    /**
     * Create a new dialog checkbox.
     */
    public KvAbstractDialogCheckBox()
    {
        super();
    }
    /**
     * Returns the state of this checkbox.
     * Returns <code>true</code> if the checkbox is in the 'on' state,
     * <code>false</code> otherwise.
     *
     * @return  <code>true</code> if the checkbox is in the 'on' state,
     *          <code>false</code> otherwise
     * @see     #setState
     */
    public boolean isSelected() { return getState(); }
    /**
     * Sets the help id to the checkbox.
     *
     * @param helpID The help id.
     * @see #getHelpID
     */
    public void setHelpID(String helpID){ this.helpID=helpID; }
    /**
     * The method returns the help ID.
     *
     * @return The help ID.
     * @see #setHelpID
     */
    public String getHelpID(){ return helpID; }
    /**
     * Setzt den Level der Berechtigung.
     * @param aInputLevel der neue Level.
     */
    public void setInputLevel(int aInputLevel){
        // Every level and visibility accessor goes through getVisiController, which creates the
        // controller on first use, so none of them meets a null controller.
        getVisiController().setInputLevel(aInputLevel);
    }
    /**
     * @return den Level der Berechtigung.
     */
    public int getInputLevel(){
        return getVisiController().getInputLevel();
    }
    /**
     * Setzt den Level der Anzeige.
     * @param aDisplayLevel der neue Level.
     */
    public void setDisplayLevel(int aDisplayLevel){
        getVisiController().setDisplayLevel(aDisplayLevel);
    }
    /**
     * @return den Level der Anzeige.
     */
    public int getDisplayLevel(){
        return getVisiController().getDisplayLevel();
    }
    /**
     * Setzt die zu verwaltenden Visibilitaetsinformationen.
     */
    public void setVisibilityClass(String aClassName){
        getVisiController().setVisibilityClass(aClassName);
    }
    /**
     * @return die zu verwaltenden Visibilitaetsinformationen.
     */
    public String getVisibilityClass(){
        return getVisiController().getVisibilityClass();
    }
    /**
     * Setzt eine Visibilitaetsklasse, die verwendet wird, um die Daten zu
     * manipulieren.
     */
    public void setVisibilityCtrlInterface(VisibilityCtrlInterface aVci){
        // This has the same setter name as the String variant; the controller receives the
        // interface instance instead of a class name.
        getVisiController().setVisibilityClass(aVci);
    }
    /**
     * Ueberdefinierte setVisible-Methode.
     */
    public void setVisible(boolean b)
    {
        // Falls Visibilitaetsinformationen gesetzt wurden, die Visibilitaet
        // nur nach Ruecksprache mit der Visibilitaetsklasse setzen.
        if(!getVisiController().setVisible(b))
            super.setVisible(b);
    }

    /**
     * Ueberdefinierte setEnabled-Methode.
     */
    public void setEnabled( boolean b )
    {
        // As with setVisible, a true result from the controller means it has handled the request,
        // and the superclass enabled state is left as it is.
        if(!getVisiController().setEnabled(b))
            super.setEnabled(b);
    }
    /**
     * Gibt den entsprechenden VisibilityController zurueck, welcher die
     * Anzeige verwaltet.
     * @return VisibilityController
     */
    public VisibilityController getVisiController(){
        // Created lazily, with this checkbox as its owner. Later calls reuse the same instance, so
        // levels and visibility class set earlier are kept.
        if(visController == null){
            visController = new VisibilityController(this);
        }
        return visController;
    }
    /**
     * Wird aufgerufen, wenn sich der Visibilitaetsstatus verandert hat.
     * @param aEvent enthält Informationen welcher Visibilitaetsstatus gilt.
     */
    public void visibilityChanged(VisibilityChangeEvent aEvent){
        getVisiController().visibilityChanged(aEvent);
    }
}
