package com.garravan.kemro.kv.input;

/**
 * This interface specifies the method to be 
 * implemented for listening to data changes.
 */
public interface KvKeyboardModelChangeListener {
   /**
    * This method gets called, if the listener has to take
    * over the changed keyboard data.
    */
   void dataChanged();
}
