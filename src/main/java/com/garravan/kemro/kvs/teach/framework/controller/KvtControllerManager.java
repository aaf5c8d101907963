package com.garravan.kemro.kvs.teach.framework.controller;

import java.util.Hashtable;

/**
 * Allows Controller access by key.
 * Typically controllers are not constructed by yourself. The Controller framework
 * infrastructure does this work for you.
 */

public class KvtControllerManager {



	/**
	 * Values are either a single controller or, once sub-controllers exist, a Hashtable of subKey
	 * to controller. m_controllerKeys likewise holds a String or a Hashtable of Class to key.
	 */
	private static final Hashtable m_controllers = new Hashtable ();
	private static final Hashtable m_controllerKeys = new Hashtable ();


  /**
   * Register the controller under the specified key.
   * This method is only needed, if the Controller is not created by
   * infrastructure (XML masks use this method for controller registration)
   * @param key IN the mask key for the controller
   * @param cont IN the controller to register
   */
	public static void registerController(String key, KvtControllerInterface cont) {
		// Replaces any earlier entry, including a whole sub-controller table.
		m_controllers.put(key, cont);
	}

  /**
   * Register the key to access this controller.
   * This method should only be used for internal sub-controllers, which can
   * be constructed multiple times.
   * @param cont IN the class of the controller to register
   * @param key IN the controller key (the same as main-controller)
   */
	public static void registerControllerKey(Class cont, String key) {
		m_controllerKeys.put(cont, key);
	}

  /**
   * Register a internal sub-controller under the specified key.
   * This method should only be used for internal sub-controllers, which can
   * be constructed multiple times.
   * @param mainKey IN the mask key for the main-controller (the one selected by the operator)
   * @param subKey IN the key for the class in which the resource of the sub-controller is used
   * @param cont IN the controller to register
   */
	public static void registerController(String mainKey, String subKey, KvtControllerInterface cont) {
		// The first sub-registration turns a single controller entry into a table, keeping the old
		// controller under mainKey itself so getController(mainKey) still finds it.
		Object value = m_controllers.get(mainKey);
		Hashtable controllers = null;
		if (value instanceof Hashtable) { controllers = (Hashtable)value; }
		else {
			controllers = new Hashtable ();
			m_controllers.put(mainKey, controllers);
			if (value instanceof KvtControllerInterface) { controllers.put(mainKey, value); }
		}
		controllers.put(subKey, cont);
	}

  /**
   * Register the key to access internal sub-controllers.
   * The sub-controller has to call <code>getXmlInfo().registerController</code> in order to use this key.
   * This method should only be used for internal sub-controllers, which can
   * be constructed multiple times.
   * @param mainKey IN the controller class of the main-controller (the one selected by the operator)
   * @param subKey IN the controller class of sub-controller
   * @param key IN the controller key
   */
	public static void registerControllerKey(Class mainKey, Class subKey, String key) {
		// Same promotion as for controllers: an existing plain key stays reachable under mainKey
		// inside the new table.
		Object value = m_controllerKeys.get(mainKey);
		Hashtable keys = null;
		if (value instanceof Hashtable) { keys = (Hashtable)value; }
		else {
			keys = new Hashtable ();
			m_controllerKeys.put(mainKey, keys);
			if (value instanceof String) { keys.put(mainKey, value); }
		}
		keys.put(subKey, key);
	}

  /**
   * Get the controller registered under the specified key
   * @param key The unique name of the controller
   */
	public static KvtControllerInterface getController(String key) {
		// A null key gives null. For a table entry, the controller stored under the key itself is
		// returned.
		if (key != null) {
			Object value = m_controllers.get(key);
			if (value instanceof KvtControllerInterface) { return (KvtControllerInterface)value; }
			else if (value instanceof Hashtable) { return (KvtControllerInterface)((Hashtable)value).get(key); }
		}
        return null;
	}

  /**
   * Get the controller key registered for the specified controller class
   * @param cont The class of the controller
   */
	public static String getControllerKey(Class cont) {
		// For a table entry, the key stored under the class itself is returned.
		Object value = m_controllerKeys.get(cont);
		if (value instanceof String) { return (String)value; }
		else if (value instanceof Hashtable) { return (String)((Hashtable)value).get(cont); }
		return null;
	}

	public static KvtControllerInterface getControllerByClass(Class cls) {
		return getController(getControllerKey(cls));
	}

  /**
   * Get a internal sub-controller registered under the specified key.
   * This method should only be used for internal sub-controllers, which can
   * be constructed multiple times. The sub-controller has to call <code>getXmlInfo().registerController</code>
   * in order to use this key.
   * @param mainKey IN the key for the main-controller (the one selected by the operator)
   * @param subKey IN the key for the class in which the resource of the sub-controller is used
   * @return The internal sub-controller stored under the specified mainKey and subKey
   */
	public static KvtControllerInterface getController(String mainKey, String subKey) {
		if ((mainKey != null) && (subKey != null)) {
			Object value = m_controllers.get(mainKey);
			if (value instanceof Hashtable) { return (KvtControllerInterface)((Hashtable)value).get(subKey); }
		}
        return null;
	}

	public static String getControllerKey(Class mainKey, Class subKey) {
		Object value = m_controllerKeys.get(mainKey);
		if (value instanceof Hashtable) { return (String)((Hashtable)value).get(subKey); }
		return null;
	}

	/**
	 * Null when either key is unregistered.
	 */
	public static KvtControllerInterface getControllerByClass(Class main, Class sub) {
		String mainKey = getControllerKey(main);
		String subKey = getControllerKey(main, sub);
		return getController(mainKey, subKey);
	}
}
