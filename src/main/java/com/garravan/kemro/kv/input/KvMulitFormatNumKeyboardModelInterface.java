package com.garravan.kemro.kv.input;

/**
 * Interface for a multi format numeric keyboard model. 
 */
public interface KvMulitFormatNumKeyboardModelInterface extends KvNumKeyboardModelInterface {

    /**
     * Gets the current format mode
     * @return format mode
     */
    int getFormatMode();    
}
