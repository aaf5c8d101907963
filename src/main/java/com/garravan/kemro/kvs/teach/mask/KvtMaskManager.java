/*
 * Static front end that delegates every call to one factory, which must be set through
 * setMaskFactory before any other call, or a NullPointerException follows. Creation builds and
 * registers a mask only when the key is not yet registered; an already used key returns null and
 * leaves the existing mask in place.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

public class KvtMaskManager {
	
	public static interface KvtMaskFactoryInterface {
		KvMask createMask(String controllerKey, KvtControllerInterface controller);
		KvMask createMask(String controllerKey, Vector controllers);
		void registerMask(String key, KvMask mask, Object controller);
		void removeMask(String controllerKey);
		KvMask getMask(String controllerKey);
		boolean isRegistered(String controllerKey);
	}
	
	/**
	 * The single shared factory; replacing it leaves masks registered in the old factory out of
	 * reach.
	 */
	private static KvtMaskFactoryInterface m_fact;
	
	public static void setMaskFactory(KvtMaskFactoryInterface fact) {
		m_fact = fact;
	}

	public static KvMask createMask(String key, KvtControllerInterface controller) {
		if (!isRegistered(key)) {
			KvMask mask = m_fact.createMask(key, controller);
			registerMask(key, mask, controller);
			return mask;
		} else {
			return null;
		}
	}
	
	/**
	 * Unlike the single-controller variant, a null result from the factory is not registered; the
	 * controller vector is passed as the registration object.
	 */
	public static KvMask createMask(String key, Vector controllers) {
		if (!isRegistered(key)) {
			KvMask mask = m_fact.createMask(key, controllers);
			if (mask != null) {
				m_fact.registerMask(key, mask, controllers);
			}
			return mask;
		} else {
			return null;
		}
	}
	
	/**
	 * Registers a mask built elsewhere, with no controller attached.
	 */
	public static void registerMask(String key, KvMask mask) {
		m_fact.registerMask(key, mask, null);
	}

	private static void registerMask(String key, KvMask mask, KvtControllerInterface controller) {
		m_fact.registerMask(key, mask, controller);
	}

	public static void removeMask(String key) {
		m_fact.removeMask(key);
	}

	public static Object getMask(String controller) {
		return m_fact.getMask(controller);
	}
	
	public static boolean isRegistered(String key) {
		return m_fact.isRegistered(key);
	}
	
}
