/*
 * Adds to a list icon element an active flag and a settable number with lower and upper bounds.
 */
package com.garravan.kemro.kvs.teach.framework.model.list;

public interface KvtActiveIconElementInterface extends KvtListIconElementInterface {

  public boolean isActiveElement();
  public Number getNumValue();
  public void setNumValue(Number val);
  public Number getLowerBound();
  public Number getUpperBound();
  
}
