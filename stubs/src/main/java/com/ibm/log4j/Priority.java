// Stand-in for com.ibm.log4j.Priority of the early IBM log4j, which no registry serves: the
// priorities of a Category, each one handing on to the org.apache.log4j.Level of the same name.
package com.ibm.log4j;

import org.apache.log4j.Level;

public class Priority {
  public final static Priority FATAL = new Priority(Level.FATAL);
  public final static Priority ERROR = new Priority(Level.ERROR);
  public final static Priority WARN  = new Priority(Level.WARN);
  public final static Priority INFO  = new Priority(Level.INFO);
  public final static Priority DEBUG = new Priority(Level.DEBUG);

  private final Level m_level;

  protected Priority(Level level) {
    m_level = level;
  }

  public Level getLevel() {
    return m_level;
  }

  /** The priority of the given log4j level; levels between or below the five map to the next lower one. */
  public static Priority toPriority(org.apache.log4j.Priority level) {
    if (level.isGreaterOrEqual(Level.FATAL))
      return FATAL;
    if (level.isGreaterOrEqual(Level.ERROR))
      return ERROR;
    if (level.isGreaterOrEqual(Level.WARN))
      return WARN;
    if (level.isGreaterOrEqual(Level.INFO))
      return INFO;
    return DEBUG;
  }

  public String toString() {
    return m_level.toString();
  }
}
