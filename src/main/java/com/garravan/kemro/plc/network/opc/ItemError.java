package com.garravan.kemro.plc.network.opc;

/**
 * The server could not give the properties of an item, for example because the item ID is
 * unknown. The message names the item.
 */
public class ItemError extends Exception {

   public ItemError(String message) {
      super(message);
   }
}
