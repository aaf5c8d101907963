package com.garravan.kemro.serviceclient.alarm;

import com.ibm.log4j.Category;

import java.util.Hashtable;

/**
 * This class provides the KEMRO logging mechanism within the UOS network
 */
public class KAlarmLogger 
{
	/**
	 * Caches one log4j Category per logging class. Entries are never removed, so the table grows
	 * with each distinct class.
	 */
	private static final Hashtable classCategories = new Hashtable(113);

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 */
	public static void debug(Class pClass, String pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.debug(pMessage);
		}
	}

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 */
	public static void debug(Object pInstance, String pMessage)
	{
		// Logs under the runtime class of the instance, not the declaring class. A null instance
		// throws NullPointerException.
		KAlarmLogger.debug(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 */
	public static void debug(Class pClass, Object pMessage)
	{
		// The Object overload hands the message object to Category unchanged, and log4j renders it
		// only if the level is enabled.
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.debug(pMessage);
		}
	}

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 */
	public static void debug(Object pInstance, Object pMessage)
	{
		KAlarmLogger.debug(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void debug(Class pClass, String pMessage, Throwable pCause)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.debug(pMessage, pCause);
		}
	}

	/**
	 * Sends a debug message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void debug(Object pInstance, String pMessage, Throwable pCause)
	{
		KAlarmLogger.debug(pInstance.getClass(), pMessage, pCause);
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Class pClass, String pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.error(pMessage);
		}
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Object pInstance, String pMessage)
	{
		KAlarmLogger.error(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Class pClass, Object pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.error(pMessage);
		}
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Object pInstance, Object pMessage)
	{
		KAlarmLogger.error(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Class pClass, String pMessage, Throwable pCause)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.error(pMessage, pCause);
		}
	}

	/**
	 * Sends an error message to the logger.
	 * @param class
	 * @param message
	 */
	public static void error(Object pInstance, String pMessage, Throwable pCause)
	{
		KAlarmLogger.error(pInstance.getClass(), pMessage, pCause);
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 */
	public static void info(Class pClass, String pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.info(pMessage);
		}
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 */
	public static void info(Object pInstance, String pMessage)
	{
		KAlarmLogger.info(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 */
	public static void info(Class pClass, Object pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.info(pMessage);
		}
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 */
	public static void info(Object pInstance, Object pMessage)
	{
		KAlarmLogger.info(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void info(Class pClass, String pMessage, Throwable pCause)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.info(pMessage, pCause);
		}
	}

	/**
	 * Sends an info message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void info(Object pInstance, String pMessage, Throwable pCause)
	{
		KAlarmLogger.info(pInstance.getClass(), pMessage, pCause);
	}


	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 */
	public static void warn(Class pClass, String pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.warn(pMessage);
		}
	}

	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 */
	public static void warn(Object pInstance, String pMessage)
	{
		KAlarmLogger.warn(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 */
	public static void warn(Class pClass, Object pMessage)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.warn(pMessage);
		}
	}

	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 */
	public static void warn(Object pInstance, Object pMessage)
	{
		KAlarmLogger.warn(pInstance.getClass(), pMessage);
	}

	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void warn(Class pClass, String pMessage, Throwable pCause)
	{
		Category cat = KAlarmLogger.getClassCategory(pClass);
		if (cat != null) {
			cat.warn(pMessage, pCause);
		}
	}

	/**
	 * Sends a warning message to the logger.
	 * @param class
	 * @param message
	 * @param cause the cause of the message
	 */
	public static void warn(Object pInstance, String pMessage, Throwable pCause)
	{
		KAlarmLogger.warn(pInstance.getClass(), pMessage, pCause);
	}

	/**
	 * Category names drop the package, so same-named classes in different packages share one
	 * category. For example, com.garravan.kemro.serviceclient.alarm.KAlarmLogger becomes KAlarmLogger,
	 * and a nested class keeps its $ part, as in Outer$Inner.
	 */
	private static Category getClassCategory(Class pClass)
	{
		// Each Hashtable call is synchronized, but this get-then-put is not atomic. Two first
		// calls for one class may both create and store a category, and the later put stays.
		Category ret = (Category) KAlarmLogger.classCategories.get(pClass);
		if (ret == null) {
			String className = pClass.getName();
			// lastIndexOf returns -1 for a class in the default package, and the name is then used
			// unchanged.
			int index = className.lastIndexOf('.');
			if (index > -1) {
				className = className.substring(index + 1);
			}
			ret = Category.getInstance(className);
			KAlarmLogger.classCategories.put(pClass, ret);
		}
		return ret;
	}
}
