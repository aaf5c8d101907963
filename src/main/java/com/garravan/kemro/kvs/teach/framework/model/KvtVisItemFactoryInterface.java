package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

/** 
 * Interface for implementing a VisItemFactory.
 *
 */
public interface KvtVisItemFactoryInterface {
	/**
	 * Create the VisItem assoziated with this tag.
	 * 
	 * @param tag The assigned XML tag
	 * @param controller The nodes controller.
	 * @return The created VisItem.
	 */
	public KvtVisItem createVisItem(String tag, KvtControllerInterface controller); 
	
	/**
	 * Get the supported tags.
	 * 
	 * @return The supported XML tags.
	 */
	public Vector getValidTags();	
}
