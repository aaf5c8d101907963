package com.garravan.kemro.kvs.recipe.persistence;

/**
 * This is the interface for the classes which implement
 * a persistence manager.
 */

public interface PersistenceMgrIF {
      public void writeFile();
      public String readElement(String strElement);
      /**
       * When synchronous is true, the whole store is written out before the call returns.
       */
      public void writeElement(String key, String value, boolean synchronous);
      public void writeElement(String key, String value); // synchronous by default
}
