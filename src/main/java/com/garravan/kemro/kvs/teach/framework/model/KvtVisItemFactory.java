package com.garravan.kemro.kvs.teach.framework.model;

import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

/**
 * This class is a wrapper around the assigned KvtVisItemFactoryInterface.
 */
public class KvtVisItemFactory {
	
	/** 
	 * Call the createVisItem method on the KvtVisItemFactoryInterface.
	 * 
	 * @see com.garravan.kemro.kvs.teach.framework.model.KvtVisItemFactoryInterface#createVisItem(String, KvtControllerInterface)
	 */
	public static KvtVisItem createVisItem(String itemType, KvtControllerInterface controller) {
		// setFactory must have been called first. The factory is one static instance shared by all
		// callers, so replacing it affects every later call.
		return m_fact.createVisItem(itemType,controller);
	}
	
	/**
	 * 
	 * @param fact The new factory.
	 */
	public static void setFactory(KvtVisItemFactoryInterface fact) {
		m_fact = fact;
	}

	/**
	 * Get the supported tags.
		
	 * @return The supported xml tags.
	 */
	public static Vector getValidTags() {
		return m_fact.getValidTags();
	}
	
	private static KvtVisItemFactoryInterface	m_fact;

}
