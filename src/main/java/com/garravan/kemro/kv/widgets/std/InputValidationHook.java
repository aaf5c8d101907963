package com.garravan.kemro.kv.widgets.std;

/**
 * Interface to be used by non-core-components that wants to validate input changes.
 *
 */
public interface InputValidationHook {
    /**
     * Called before an KvTextFiled is changed. 
     * @param value Object with the new value
     * @return true to make the input valid, false to reject this input.
     * @throws Exception
     */
    public boolean isValueWritten(Object value) throws Exception;

    /**
     * Determine the usage of the keyboard when editing an input field
     * @return	true to show a keyboard
     * 		false to use a in-place editor
     */
    public boolean isShowKeyboard();
}
