package com.garravan.kemro.serviceclient.network;

import com.ibm.log4j.Category;

import java.util.Hashtable;

/**
 * Static facade that logs through one log4j Category per calling class. Each method skips logging
 * when no category is found.
 */
public class KNetworkLogger
{
  /**
   * Cache from Class object to its Category. The initial capacity of 113 is a prime.
   */
  private static final Hashtable classCategories = new Hashtable(113);

  /**
  * log info-message for class c
  */
  public static void info(Class c, String message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.info(message);
  }

  /**
  * log info-message for class of instance
  */
  public static void info(Object instance, String message)
  {
    // The instance must be non-null, because getClass() on null throws NullPointerException before
    // anything is logged.
    info(instance.getClass(), message);
  }

  /**
  * log info-message for class c
  */
  public static void info(Class c, Object message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.info(message);
  }

  /**
  * log info-message for class of instance
  */
  public static void info(Object instance, Object message)
  {
    info(instance.getClass(), message);
  }

  /**
  * log info-message and Throwable for class c
  */
  public static void info(Class c, String message, Throwable t)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.info(message, t);
  }

  /**
  * log info-message and Throwable for class of instance
  */
  public static void info(Object instance, String message, Throwable t)
  {
    info(instance.getClass(), message, t);
  }

  /**
  * log warn-message for class c
  */
  public static void warn(Class c, String message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.warn(message);
  }

  /**
  * log warn-message for class of instance
  */
  public static void warn(Object instance, String message)
  {
    warn(instance.getClass(), message);
  }

  /**
  * log warn-message for class c
  */
  public static void warn(Class c, Object message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.warn(message);
  }

  /**
  * log warn-message for class of instance
  */
  public static void warn(Object instance, Object message)
  {
    warn(instance.getClass(), message);
  }

  /**
  * log warn-message and Throwable for class c
  */
  public static void warn(Class c, String message, Throwable t)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.warn(message, t);
  }

  /**
  * log warn-message and Throwable for class of instance
  */
  public static void warn(Object instance, String message, Throwable t)
  {
    warn(instance.getClass(), message, t);
  }

  /**
  * log error-message for class c
  */
  public static void error(Class c, String message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.error(message);
  }

  /**
  * log error-message for class of instance
  */
  public static void error(Object instance, String message)
  {
    error(instance.getClass(), message);
  }

  /**
  * log error-message for class c
  */
  public static void error(Class c, Object message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.error(message);
  }

  /**
  * log error-message for class of instance
  */
  public static void error(Object instance, Object message)
  {
    error(instance.getClass(), message);
  }

  /**
  * log error-message and Throwable for class c
  */
  public static void error(Class c, String message, Throwable t)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.error(message, t);
  }

  /**
  * log error-message and Throwable for class of instance
  */
  public static void error(Object instance, String message, Throwable t)
  {
    error(instance.getClass(), message, t);
  }


  /**
  * log debug-message for class c
  */
  public static void debug(Class c, String message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.debug(message);
  }

  /**
  * log debug-message for class of instance
  */
  public static void debug(Object instance, String message)
  {
    debug(instance.getClass(), message);
  }

  /**
  * log debug-message for class c
  */
  public static void debug(Class c, Object message)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.debug(message);
  }

  /**
  * log debug-message for class of instance
  */
  public static void debug(Object instance, Object message)
  {
    debug(instance.getClass(), message);
  }

  /**
  * log debug-message and Throwable for class c
  */
  public static void debug(Class c, String message, Throwable t)
  {
    Category cat = getClassCategory(c);
    if (cat != null)
      cat.debug(message, t);
  }

  /**
  * log debug-message and Throwable for class of instance
  */
  public static void debug(Object instance, String message, Throwable t)
  {
    debug(instance.getClass(), message, t);
  }

  /**
  * search <code>Category</code> for class c
  * @param c for this class the category is searched
  * @return the category
  */
  private static Category getClassCategory(Class c)
  {
    // Every class is looked up once, and later calls reuse the cached category.
    Category cat = (Category)classCategories.get(c);
    if (cat == null)
    {
      String className = c.getName();
      // Only the simple name is kept: "com.garravan.Foo" becomes "Foo". Classes with the same simple
      // name in different packages share one category. Nested classes keep their "$" part, since
      // only '.' is split.
      int index = className.lastIndexOf('.');
      // An index of -1 means a class in the default package, whose name is used unchanged.
      if (index > -1)
        className = className.substring(index + 1);
      cat = Category.getInstance(className);
      // Get-then-put is not atomic, so two threads may both create an entry. Category.getInstance
      // returns the same category for the same name, so the second put stores an equal value.
      classCategories.put(c, cat);
    }
    return cat;
  }

}
