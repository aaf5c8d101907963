/*
 * Standard factory behind KvtMaskManager. It builds a KvtMask for one controller, or a
 * KvtWizardMask for an ordered list of controllers. Registered masks are kept in a static table
 * keyed by registration key and shared by all instances. Registering sets the mask ID to the key
 * and calls addMask; removing calls removeMask and drops the entry.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.mask.KvtWizardMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtMaskFactoryViewStd implements
		KvtMaskManager.KvtMaskFactoryInterface {
	
	private static class MaskInfo {
		KvMask mask;
	}
	
	/**
	 * Maps each registration key to a MaskInfo holding its mask.
	 */
	private static final Hashtable m_masks = new Hashtable();
	
	public KvMask createMask(String key, KvtControllerInterface controller) {
		KvtMask mask = new KvtMask(controller);
		mask.maskConstructorCompleted();
		// The controller key is set only after maskConstructorCompleted has run.
		controller.setControllerKey(key);
		return mask;
	}

	/**
	 * The first controller is the wizard's base and gets the plain key; each later one gets the
	 * key plus its index, so the third gets (key, 2). A wrong-typed element returns null after
	 * earlier ones were keyed. An empty vector makes firstElement throw NoSuchElementException.
	 */
	public KvMask createMask(String key, Vector controllers) {
		if (!(controllers.firstElement() instanceof KvtAbstractController)) {
			KvtLogger.error(this, "controller is not an instance of KvtAbstractController: " + controllers.firstElement().getClass().getName());
			return null;
		}
		KvtWizardMask m = new KvtWizardMask((KvtControllerInterface) controllers.elementAt(0));
		((KvtControllerInterface) controllers.firstElement()).setControllerKey(key);
		for(int i = 1; i < controllers.size(); i++) {
			if (!(controllers.elementAt(i) instanceof KvtAbstractController)) {
				KvtLogger.error(this, "controller is not an instance of KvtAbstractController: " + controllers.elementAt(i).getClass().getName());
				return null;
			}
			((KvtControllerInterface) controllers.elementAt(i)).setControllerKey(key, i);
			m.addController((KvtControllerInterface) controllers.elementAt(i));
		}
		m.maskConstructorCompleted();
		return m;
	}

	public void registerMask(String key, KvMask mask, Object controller) {
		mask.setID(key);
		MaskInfo m = new MaskInfo();
		m.mask = mask;
		m_masks.put(key, m);
		mask.addMask();
	}

	public void removeMask(String key) {
		MaskInfo m = (MaskInfo) m_masks.get(key);
		if (m != null) {
			m.mask.removeMask();
			m_masks.remove(key);
		}
	}

	/**
	 * This searches by mask ID, not by table key, with a linear scan; registerMask set each ID to
	 * its key.
	 */
	public KvMask getMask(String controller) {
		for (Enumeration e = m_masks.elements(); e.hasMoreElements();) {
			MaskInfo elem = (MaskInfo) e.nextElement();
			if (elem.mask.getID().equals(controller)) {
				return elem.mask;
			}
		}
		return null;
	}

	public boolean isRegistered(String key) {
		return m_masks.containsKey(key);
	}

}
