// Stand-in for com.ibm.log4j.TTCCLayout of the early IBM log4j, which no registry serves (it is
// named as layout class in the logging configuration): hands the formatting on to
// org.apache.log4j.TTCCLayout, with its options as bean properties.
package com.ibm.log4j;

import org.apache.log4j.spi.LoggingEvent;

public class TTCCLayout extends Layout {
  private final org.apache.log4j.TTCCLayout m_layout = new org.apache.log4j.TTCCLayout();

  public void setThreadPrinting(boolean threadPrinting) {
    m_layout.setThreadPrinting(threadPrinting);
  }

  public void setCategoryPrefixing(boolean categoryPrefixing) {
    m_layout.setCategoryPrefixing(categoryPrefixing);
  }

  public void setContextPrinting(boolean contextPrinting) {
    m_layout.setContextPrinting(contextPrinting);
  }

  public void setDateFormat(String dateFormat) {
    m_layout.setDateFormat(dateFormat);
  }

  public void activateOptions() {
    m_layout.activateOptions();
  }

  public String format(Category category, Priority priority, String message) {
    return format(new LoggingEvent(Category.class.getName(), category.getLogger(), priority.getLevel(), message, null));
  }

  public String format(LoggingEvent event) {
    return m_layout.format(event);
  }
}
