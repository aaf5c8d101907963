package com.garravan.kemro.kv.widgets;

import rentaria.awt.EBooleanGroup;

/**
 * This class extends <code>EBooleanGroup</code> in order to provide an encapsulation 
 * of the Rentaria base classes.
 */

public class KvBooleanGroup extends EBooleanGroup
{
	/**
	 * Create a new boolean group. 
	 */
	public KvBooleanGroup()
	{
		// Adds no behaviour; widgets use this type in place of the Rentaria class.
		super();
	}
}
