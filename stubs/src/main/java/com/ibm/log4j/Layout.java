// Stand-in for com.ibm.log4j.Layout of the early IBM log4j, which no registry serves: a layout
// that formats a message of a Category, and as an org.apache.log4j.Layout also serves log4j's
// own appenders.
package com.ibm.log4j;

import org.apache.log4j.spi.LoggingEvent;

public abstract class Layout extends org.apache.log4j.Layout {

  /** The formatted line of the message, as written by an appender. */
  public abstract String format(Category category, Priority priority, String message);

  public String format(LoggingEvent event) {
    return format(Category.getInstance(event.getLoggerName()), Priority.toPriority(event.getLevel()),
                  event.getRenderedMessage());
  }

  /** The appender writes the throwable after the formatted message. */
  public boolean ignoresThrowable() {
    return true;
  }

  public void activateOptions() {
  }
}
