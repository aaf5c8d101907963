/*
 * Routes info, warn, error and debug calls from a caller's Class or instance to a log4j Category
 * named after the simple class name, caching one Category per Class. Each level has overloads for
 * a String message, an Object message, or a String plus Throwable, each taking either a Class or
 * an instance. The instance forms use the runtime class, so a subclass logs under its own name
 * rather than the declaring class's. Every call resolves its category through getClassCategory.
 */
package com.garravan.kemro.kvs.teach.framework.util;

import com.ibm.log4j.Category;

import java.util.Hashtable;

/**
 *
 * Multiplexer of log4j logging calls: sends all log information to appropriate category.
 * 
 */
public class KvtLogger
{
    /**
     * Cache keyed by Class; getClassCategory adds entries on first use, and none are ever removed.
     */
    private static final Hashtable classCategories = new Hashtable(113);

    public static void info(Class c, String message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.info(message);
        }
    }

    public static void info(Object instance, String message)
    {
        // Takes the runtime class of instance, so a null instance throws NullPointerException
        // before anything is logged.
        info(instance.getClass(), message);
    }

    public static void info(Class c, Object message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.info(message);
        }
    }

    public static void info(Object instance, Object message)
    {
        info(instance.getClass(), message);
    }

    public static void info(Class c, String message, Throwable t)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.info(message,t);
        }
    }

    public static void info(Object instance, String message, Throwable t)
    {
        info(instance.getClass(), message, t);
    }

     public static void warn(Class c, String message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.warn(message);
        }
    }

    public static void warn(Object instance, String message)
    {
        warn(instance.getClass(), message);
    }

    public static void warn(Class c, Object message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.warn(message);
        }
    }

    /**
     * Same effect as the other instance overloads, with the delegation written out inline.
     */
    public static void warn(Object instance, Object message)
    {
        Category cat = getClassCategory(instance.getClass());
        if (cat != null)
        {
            cat.warn(message);
        }
    }

    public static void warn(Class c, String message, Throwable t)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.warn(message,t);
        }
    }

    public static void warn(Object instance, String message, Throwable t)
    {
        warn(instance.getClass(), message, t);
    }
 
    public static void error(Class c, String message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.error(message);
        }
    }

    public static void error(Object instance, String message)
    {
        error(instance.getClass(), message);
    }

    public static void error(Class c, Object message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.error(message);
        }
    }


      public static void error(Object instance, Object message)
    {
        error(instance.getClass(), message);
    }

    public static void error(Class c, String message, Throwable t)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.error(message,t);
        }
    }

    public static void error(Object instance, String message, Throwable t)
    {
        error(instance.getClass(), message, t);
    }
  
    public static void debug(Class c, String message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.debug(message);
        }
    }

    public static void debug(Object instance, String message)
    {
        debug(instance.getClass(), message);
    }

    public static void debug(Class c, Object message)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.debug(message);
        }
    }

    public static void debug(Object instance, Object message)
    {
        debug(instance.getClass(), message);
    }

    public static void debug(Class c, String message, Throwable t)
    {
        Category cat = getClassCategory(c);
        if (cat != null)
        {
            cat.debug(message,t);
        }
    }

    public static void debug(Object instance, String message, Throwable t)
    {
        debug(instance.getClass(), message, t);
    }


    /**
     * Returns the cached category for c, or on first use builds one from the class name without
     * its package and caches it.
     */
    private static Category getClassCategory(Class c)
    {
        Category cat = (Category)classCategories.get(c);
        if (cat == null)
        {
            //use the class name stripped of its package
            String className = c.getName();
            // For example, com.foo.Bar becomes Bar, a nested com.foo.Outer$Inner becomes
            // Outer$Inner, and a class without a package keeps its full name.
            int index = className.lastIndexOf('.');
            if (index > -1)
            {
                className=className.substring(index+1);
            }

            //get the category of the stripped class name
            cat = Category.getInstance(className);
            // The key is the Class and not the name, so two classes with the same simple name in
            // different packages get separate cache entries but the same category name.
            classCategories.put(c,cat);
        }
        return cat;
    }


}
