package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

/**
 *  This VisItem displays a textline in a mask. It can have an input limit.
 */
public class KvtTextVisItem extends KvtVisItem {
	/**
	 * Stays -1 until setMaxInput is called; setMaxInput stores any value without a range check.
	 */
	protected int maxInput = -1;		/* maximum input length */
	/**
	 * Generate a KvtTextVisItem.
	 * 
	 * @param controller The assigned controller.
	 */
	public KvtTextVisItem(KvtControllerInterface controller) {
		super(controller);
	}
  
	/**
	 * Get the maximum textline length.
	 * 
	 * @return The maximum length.
	 */
	public int getMaxInput() {
		return maxInput;
	}
	
	/**
	 * Set the maximum textline length.
	 * 
	 * @param max The maximum length.
	 */
	public void setMaxInput(int max) {
		maxInput = max;
	}

}
