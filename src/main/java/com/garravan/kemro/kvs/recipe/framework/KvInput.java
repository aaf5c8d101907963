/*
 * Keyboard model that opens the single-line alphanumeric on-screen keyboard for itself and keeps
 * whatever value the keyboard submits. Callers subclass it and override setModelValue to act on
 * the entered text. The text given to setDescription before showKeyboard becomes the keyboard
 * title. The keyboard is shown centered, with no component bounds.
 */
package com.garravan.kemro.kvs.recipe.framework;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.widgets.std.KvAbstractDelegator;

import java.awt.Rectangle;

/**
 * Class zur Realisierung eines Alphanumerischen
 * Keyboards.
 */

public class KvInput extends KvAbstractDelegator
                     implements KvAlfanumKeyboardModelInterface
{

    //Variablein
    private Object m_value;
    private String description;

    /**
     * Anzeigen des Alphanumerischen Keyboards.
     */
    public void showKeyboard()
    {
        KvKeyboardManager.showSingleLineAlfanumKeyboard( this );
    }

    /**
     * Stores the value and always returns true. Overriding subclasses call this first and then
     * return their own result instead.
     */
    public boolean setModelValue(Object value) {
        m_value = value;
        return true;

    }

    public Object getModelValue()
    {
        return m_value;
    }


    public String getHelpID() {
        return "";
    }

    public String getVarInfo() {
        return null;
    }

    /**
     * Rueckgabe der Description als Ueberschrift des Keyboards
     */
    public String getTitle() {
        // Null unless setDescription was called before the keyboard asks for its title.
        return description;
    }

    public Rectangle getComponentBounds() {
        return null;
    }

    public boolean showKeyboardCentered() {
        return true;
    }

    public void deselectWidget() {
    }

    /**
     * Setzen der Beschreibung
     * @param description
     */
    public void setDescription(String description) {
      this.description = description;
    }

    public int getMaxInput() {
        return -1;
    }
}
