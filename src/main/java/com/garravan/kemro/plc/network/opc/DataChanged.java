package com.garravan.kemro.plc.network.opc;

/**
 * The items of the server changed while they were read: the change count of the server no longer
 * matches the one read at the start. The reader starts again after reading the count anew.
 */
public class DataChanged extends Exception {

   public DataChanged() {
      super("server data changed");
   }
}
