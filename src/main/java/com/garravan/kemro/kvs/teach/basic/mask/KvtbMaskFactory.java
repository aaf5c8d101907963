package com.garravan.kemro.kvs.teach.basic.mask;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.basic.framework.mask.KvtbMask;
import com.garravan.kemro.kvs.teach.basic.framework.mask.KvtbWizardMask;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;
import com.garravan.kemro.kvs.teach.framework.mask.KvtMask;
import com.garravan.kemro.kvs.teach.framework.mask.KvtWizardMask;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.mask.KvtMaskManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates and initializes masks for KeTEACH.
 *
 * This class extends the mask factory from the KeTEACH framework.
 * 
 */
public class KvtbMaskFactory implements KvtMaskManager.KvtMaskFactoryInterface {
    private static class MaskInfo {
        public KvMask mask;
        public String shortCut;
    }
    
    /**
     * Static, so every factory instance shares one registry keyed by mask ID.
     */
    private static Hashtable m_masks = new Hashtable();

    public KvtbMaskFactory() {
    }

    /**
     * Creates a new mask for the given controller.
     * After this method the client has to call addMask() on the new mask.
     */
    public KvMask createMask(String key, KvtControllerInterface controller) {
        // The controller key is set only after the mask constructor has completed.
        KvtbMask mask = new KvtbMask(controller);
        mask.maskConstructorCompleted();
        controller.setControllerKey(key);

        return mask;
    }

    /**
     * Creates a new wizard mask for the given vector of controller.
     * After this method the client has to call addMask() on the new mask.
     */
    public KvMask createMask(String key, Vector controllers) {
        KvtWizardMask mask;
        // An empty vector makes firstElement() throw NoSuchElementException, so at least one
        // controller is required.
        if (!(controllers.firstElement() instanceof KvtAbstractController)) {
            KvtLogger.error(this, 
                        "controller is not an instance of KvtAbstractController: "
                        + controllers.firstElement().getClass().getName());
            return null;
        }
        
        // Index 0 is the wizard's first page; its key is set without a page index.
        mask = new KvtbWizardMask((KvtControllerInterface) controllers.elementAt(0));
        
        ((KvtControllerInterface) controllers.firstElement()).setControllerKey(key);
        
        // kvtbWizardMask begins with 0. iteration starts with second controller.
        for (int i = 1; i < controllers.size(); i++) {
            // On a wrong element, null is returned, but controllers before it keep the keys
            // already set.
            if (!(controllers.elementAt(i) instanceof KvtAbstractController)) {
                KvtLogger.error(this, 
                            "controller is not an instance of KvtAbstractController: "
                                            + controllers.elementAt(i).getClass().getName());
                return null;
            }

            ((KvtControllerInterface) controllers.elementAt(i)).setControllerKey(key, i);
            mask.addController((KvtControllerInterface) controllers.elementAt(i));
        }
        // Completion is signalled only after all controllers have been added.
        mask.maskConstructorCompleted();

        return mask;
    }

    /**
     * Register an instance of mask. Adds it to the mask list.
     * And calls addMask() to trigger further processing.
     *
     * @param maskID the unique id for this mask.
     * @param maskInstance the mask which should be registered
     */
    public void registerMask(String maskID, KvMask maskInstance, Object maskData) {
        // The ID must be set before the mask is stored, because getMask() compares against
        // getID().
        maskInstance.setID(maskID);

        MaskInfo m = new MaskInfo();
        m.mask = maskInstance;
        // The short cut of the mask's first page: maintenance and IO monitor show pages of other keys
        if (maskInstance instanceof KvtMask) {
            m.shortCut = ((KvtMask) maskInstance).getMaskShortCut();
        }

        // A second registration under the same ID replaces the earlier entry without calling
        // removeMask() on it.
        m_masks.put(maskID, m);

        // addMask() runs only after the mask is reachable through the registry.
        m.mask.addMask();
    }

    /**
     * Removes a mask form mask list.
     * And calls removeMask() to trigger further processing.
     *
     * @param maskID the unique id of the mask.
     */
    public void removeMask(String maskID) {
        // An unknown ID does nothing; removeMask() runs while the entry is still registered.
        MaskInfo m = (MaskInfo) m_masks.get(maskID);
        if (m != null) {
            m.mask.removeMask();
            m_masks.remove(maskID);
        }
    }

    /**
     * Returns a mask for the given searchValue. 
     * The search value can be either the id of the mask or a
     * short cut for the mask if its controller is an abstract xml 
     * controller.
     */
    public KvMask getMask(String searchValue) {
        // A null search value never matches and returns null.
        if (searchValue != null) {
            Enumeration e = m_masks.elements();
            while (e.hasMoreElements()) {
                // Each entry is tested for an ID match and then a short-cut match. Hashtable order
                // is unspecified, so one mask's short cut can win over another mask's exact ID.
                MaskInfo elem = (MaskInfo) e.nextElement();
                if (elem.mask.getID().equals(searchValue)) {
                    return elem.mask;
                }
                else if (searchValue.equals(elem.shortCut)) {
                    return elem.mask;
                }
            }
        }
        return null;
    }
    
    /**
     * Checks if a mask is registered within the mask factory
     *
     * @param maskID id of the mask
     * @return true, if mask is registered
     */
    public boolean isRegistered(String maskID) {
        // A null ID makes Hashtable throw NullPointerException.
        return m_masks.containsKey(maskID);
    }

} // end of public class KvtbMaskFactory
