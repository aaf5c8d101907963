/*
 * Provides a text field on TextEditorDef that turns Enter and Escape presses into action events.
 * processKeyEvent gives each key to the superclass first. It then maps unconsumed presses through
 * the shared input map's component mask and fires ACTION_ENTER or ACTION_ESCAPE to every listener
 * chained with AWTEventMulticaster. The constructors default the width to 32 columns and keep it
 * at no fewer than 2.
 */
package rentaria.awt;

import rentaria.awt.config.InputMap;
import rentaria.awt.config.KEConfig;
import rentaria.awt.editor.TextEditorDef;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

//==========================================================================
public class ETextField extends TextEditorDef
{


    //----------------------------------------------------------------------
    public static final String ACTION_ENTER = "txtFldEnter";
    /**
     * These are the command strings that listeners see from getActionCommand; ACTION_ENTER is
     * "txtFldEnter".
     */
    public static final String ACTION_ESCAPE = "txtFldEscape";

    //----------------------------------------------------------------------
    public ETextField()
    {
        this(-1);
    }

    //----------------------------------------------------------------------
    public ETextField(int columns)
    {
        this(columns, 'N');
    }

    //----------------------------------------------------------------------
    public ETextField(int columns, char echoChar)
    {
        // Unlike ETextArea, the first flag (multiline) is false: the field has one line.
        super(false, false, columns, echoChar);

        // The superclass already received the raw value, so these adjustments affect only the
        // preferred columns; the default constructor's -1 becomes 32.
        if (columns < 0)
        {
            columns = 32;
        }

        // A request for 0 or 1 column is raised to 2, so 1 gives 2 and 5 stays 5.
        setPreferredColumns(columns < 2 ? 2 : columns);

        // Without this, processKeyEvent would get key events only if a KeyListener were
        // registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Null while no listener is registered; otherwise a single listener or a multicaster chain.
     */
    ActionListener m_actionListener;

    //----------------------------------------------------------------------
    protected void processKeyEvent(KeyEvent a_event)
    {
        // The superclass runs first, so any key the editor consumes never becomes an action.
        super.processKeyEvent(a_event);

        if (!a_event.isConsumed() && a_event.getID() == KeyEvent.KEY_PRESSED)
        {
            // Only KEY_PRESSED is mapped; mappings other than the two cases below do nothing.
            int mapping = KEConfig.getInputMap().getKeyMapping(a_event, InputMap.MASK_COMPONENT);

            switch (mapping)
            {
            case InputMap.M_COMP_BUTTON_PRESS: // enter
                fireActionEvent(ACTION_ENTER);
                break;

            case InputMap.M_COMP_CANCEL: // escape
                fireActionEvent(ACTION_ESCAPE);
                break;
            }
        }
    }

    //----------------------------------------------------------------------
    public void fireActionEvent(String command)
    {
        // With no listeners, no event object is created.
        if (m_actionListener != null)
        {
            ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
            m_actionListener.actionPerformed(event);
        }
    }

    //----------------------------------------------------------------------
    public void addActionListener(ActionListener a_listener)
    {
        // AWTEventMulticaster.add returns the other argument when one is null, so the first
        // listener is stored directly.
        m_actionListener = AWTEventMulticaster.add(m_actionListener, a_listener);
    }

    //----------------------------------------------------------------------
    public void removeActionListener(ActionListener listener)
    {
        // Removing the last listener brings the field back to null.
        m_actionListener = AWTEventMulticaster.remove(m_actionListener, listener);
    }

    //----------------------------------------------------------------------
    // -- properties --
    //----------------------------------------------------------------------

    public char getEchoChar() { return super.getEchoChar(); }
    /**
     * These forward unchanged to TextEditorDef, so ETextField declares the echoChar and text
     * accessors itself.
     */
    public void setEchoChar(char a_ch) { super.setEchoChar(a_ch); }
    public boolean echoCharIsSet() { return super.echoCharIsSet(); }
    public void setText(String a_text) { super.setText(a_text); }

    public void setMaxInput(int a_maxInput)
    {
        // The limit lives in the inherited editor object, and the getter reads it back from there.
        m_editor.setMaxInput(a_maxInput);
    }
    public int getMaxInput()
    {
        return m_editor.getMaxInput();
    }
}
