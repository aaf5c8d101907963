/*
 * Supplies a numeric lower and upper bound as Number values.
 */
package com.garravan.kemro.kvs.teach.framework.model.treetable;

public interface KvtRangeSupport
{

	public Number getLowerBound();
  
	public Number getUpperBound();

}
