// Stand-in for com.ibm.log4j.Category of the early IBM log4j, which no registry serves: a named
// logger that hands every call on to the org.apache.log4j.Logger of the same name.
package com.ibm.log4j;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class Category {
  /** Named in the events, so that location information points at the caller of this class. */
  private final static String FQCN = Category.class.getName();
  private final static Hashtable s_instances = new Hashtable();

  private final Logger m_logger;

  protected Category(Logger logger) {
    m_logger = logger;
  }

  /** The one Category of this name. */
  public static Category getInstance(String name) {
    synchronized (s_instances) {
      Category cat = (Category) s_instances.get(name);
      if (cat == null) {
        cat = new Category(Logger.getLogger(name));
        s_instances.put(name, cat);
      }
      return cat;
    }
  }

  public static Category getInstance(Class clazz) {
    return getInstance(clazz.getName());
  }

  public Logger getLogger() {
    return m_logger;
  }

  public String getName() {
    return m_logger.getName();
  }

  public void log(Priority priority, Object message, Throwable t) {
    m_logger.log(FQCN, priority.getLevel(), message, t);
  }

  public void log(Priority priority, Object message) {
    log(priority, message, null);
  }

  public boolean isEnabledFor(Priority priority) {
    return m_logger.isEnabledFor(priority.getLevel());
  }

  public boolean isDebugEnabled() {
    return m_logger.isDebugEnabled();
  }

  public boolean isInfoEnabled() {
    return m_logger.isInfoEnabled();
  }

  public void debug(Object message) {
    m_logger.log(FQCN, Level.DEBUG, message, null);
  }

  public void debug(Object message, Throwable t) {
    m_logger.log(FQCN, Level.DEBUG, message, t);
  }

  /** Internal diagnostics of the controller software, logged at debug priority. */
  public void kebaDebug(Object message) {
    m_logger.log(FQCN, Level.DEBUG, message, null);
  }

  public void kebaDebug(Object message, Throwable t) {
    m_logger.log(FQCN, Level.DEBUG, message, t);
  }

  public void info(Object message) {
    m_logger.log(FQCN, Level.INFO, message, null);
  }

  public void info(Object message, Throwable t) {
    m_logger.log(FQCN, Level.INFO, message, t);
  }

  public void warn(Object message) {
    m_logger.log(FQCN, Level.WARN, message, null);
  }

  public void warn(Object message, Throwable t) {
    m_logger.log(FQCN, Level.WARN, message, t);
  }

  public void error(Object message) {
    m_logger.log(FQCN, Level.ERROR, message, null);
  }

  public void error(Object message, Throwable t) {
    m_logger.log(FQCN, Level.ERROR, message, t);
  }

  public void fatal(Object message) {
    m_logger.log(FQCN, Level.FATAL, message, null);
  }

  public void fatal(Object message, Throwable t) {
    m_logger.log(FQCN, Level.FATAL, message, t);
  }
}
