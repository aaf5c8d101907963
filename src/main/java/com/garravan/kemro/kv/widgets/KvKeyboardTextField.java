package com.garravan.kemro.kv.widgets;

/**
 * <b> Enhancements to java.awt.TextField for the KeNet KeyboardTextField.</b>
 * 
 */
public class KvKeyboardTextField extends KvTextField {
    /**
     * Constructs a new KvKeyboardTextField.
     */
    public KvKeyboardTextField() {
        super();
    }

    /**
     * Constructs a new KvKeyboardTextField with the specified number of columns.
     * 
     * @param columns
     *            The amount of columns which are used in width.
     */
    public KvKeyboardTextField(int columns) {
        super(columns);
    }

    /**
     * Assign focus management

     */
    public boolean assignFocusManagement() {
        // As in KvKeyboardTextArea, these four methods return constants: the field never takes
        // focus management and always reports it as disabled.
        return false;
    }

    /**
     * Release assigned focus management

     */
    public boolean releaseFocusManagement() {
        return false;
    }

    /**
     * Has focus management

     */
    public boolean hasFocusManagement() {
        return false;
    }

    /**
     * is focus management disabled

     */
    public boolean isFocusManagementDisabled() {
        return true;
    }
}
