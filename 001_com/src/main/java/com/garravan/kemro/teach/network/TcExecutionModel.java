package com.garravan.kemro.teach.network;

/**
 * Execution side of the teach control connection: reading the memory of variables.
 */
public abstract class TcExecutionModel
{
  /**
   * Reads size bytes of the memory behind the access handle from offset on, one int per byte;
   * null when the teach control refuses.
   */
  public abstract int[] getTcMemdump(int offset, int size, TcAccessHandle handle);

  /**
   * Reads the memory of one value of the given type behind the access handle, at the memory
   * offset of the component variable node (from the start when component is null). The result
   * goes into buffer when that is large enough, else into a new array.
   */
  public abstract int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer);
}
