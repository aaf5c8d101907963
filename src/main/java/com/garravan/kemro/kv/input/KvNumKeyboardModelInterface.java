package com.garravan.kemro.kv.input;

/**
 * Interface for a numeric keyboard model. 
 */
public interface KvNumKeyboardModelInterface extends KvAbstractKeyboardModelInterface {

    /** Plaus state: Attribute is plausibility checked */
    public final static int PLAUS_DEFINED = 0;

    /** Plaus state: min and max values are not defined */
    public final static int PLAUS_UNDEFINED = 1;

    /** Plaus state: min value not yet defined, but to be defined */
    public final static int PLAUS_MIN_UNDEFINED = 2;

    /** Plaus state: max value not yet defined, but to be defined */
    public final static int PLAUS_MAX_UNDEFINED = 3;

    /** Plaus state: Used by dyn attributes that are not plausibility checked */
    public final static int PLAUS_DONT_CARE = -1;

    /**
     * Gets the minimum value
     * @return minimum value
     */
    Number getMinValue();

    /**
     * Gets the maximum value
     * @return maximum value
     */
    Number getMaxValue();
  
    /**
     * Gets the current plausibility state.
     * @return current plausibility state
     */
    int getPlausState();

    /**
     * Gets the multiple ranges if they are defined
     * @return multiple ranges
     */
    Number[] getMultipleRanges();
    
    /**
     * Gets the multiple ranges as a string
     * @return multiple ranges as a string
     */
    String getMultipleRangesString();
    
    /**
     * Returns whether this model is plausibility checked
     * @return true if is plausibility checked, else false
     */
    boolean isPlausChecked();

    /**
     * Gets the value of increment action
     * @return increment value
     */
    Number getIncrementValue();
    
    /**
     * Gets the value of decrement action
     * @return decrement value
     */
    Number getDecrementValue();
 
    /**
     * Returns how many digits should be displayed before the comma; 
     * -1 for unspecified 
     * @return how many digits should be displayed before the comma
     */
    int getPreComma();
    
    /**
     * Returns how many digits should be displayed after the comma; 
     * -1 for unspecified
     * @return how many digits should be displayed after the comma
     */
    int getPostComma();
    
    /**
     * Returns whether this value is security related
     * @return true if the value is security related, else false
     */
    boolean isSecurityRelatedValue();
}
