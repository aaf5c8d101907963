/*
 * Static facade that forwards mask creation, registration, removal and lookup to one factory
 * installed with setMaskFactory. Every method dereferences that factory, so setMaskFactory has to
 * be called before any other method. Both createMask variants register the new mask under its ID
 * together with its controller or controllers right after creating it.
 */
package com.garravan.kemro.kvs.teach.mask;

import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerInterface;

import java.util.Vector;

/**
 * Manager class to create, get and delete masks.
 */
public class KvtMaskManager {

  /**
   * interface with all needed actions of a mask factory.
   */
  public interface KvtMaskFactoryInterface {

    public KvMask createMask(String maskID, KvtControllerInterface controller);

    public KvMask createMask(String maskID, Vector controllers);

    /**
     * The controllers argument is a single controller, a Vector of controllers, or null, depending
     * on which manager method calls it.
     */
    public void registerMask(String maskID, KvMask mask, Object controllers);

    public void removeMask(String maskID);

    public KvMask getMask(String controller);

    public boolean isRegistered(String maskID);

  };

  // ------------------------------
  // ------ mask factory methods ------
  // ------------------------------

  private static KvtMaskFactoryInterface m_fact;

  /**
   * set the mask factory
   * 
   * @param fact
   *          the KvtMaskFactoryInterface to use
   */
  public static void setMaskFactory(KvtMaskFactoryInterface fact) {
    // Replaces any previously installed factory for all later calls.
    m_fact = fact;
  }

  public static KvMask createMask(String maskID, KvtControllerInterface controller) {
    KvMask mask = m_fact.createMask(maskID, controller);
    registerMask(maskID, mask, controller);
    return mask;
  }

  public static KvMask createMask(String maskID, Vector controllers) {
    KvMask mask = m_fact.createMask(maskID, controllers);
    m_fact.registerMask(maskID, mask, controllers);
    return mask;
  }

  public static void registerMask(String maskID, KvMask mask) {
    // Registers the mask with no controller, passing null to the factory.
    m_fact.registerMask(maskID, mask, null);
  }

  private static void registerMask(String maskID, KvMask mask, KvtControllerInterface controller) {
    m_fact.registerMask(maskID, mask, controller);
  }

  public static void removeMask(String maskID) {
    m_fact.removeMask(maskID);
  }

  public static Object getMask(String controller) {
    return m_fact.getMask(controller);
  }

  public static boolean isRegistered(String maskID) {
    return m_fact.isRegistered(maskID);
  }

}
