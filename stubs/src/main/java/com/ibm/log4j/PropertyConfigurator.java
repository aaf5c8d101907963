// Stand-in for com.ibm.log4j.PropertyConfigurator of the early IBM log4j, which no registry serves:
// hands the configuration on to org.apache.log4j.PropertyConfigurator. Appenders of the old kind
// (com.ibm.log4j.RollingFileAppender and its subclasses) are built here first, through their option
// strings, and handed to it under their names.
package com.ibm.log4j;

import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.LogManager;
import org.apache.log4j.config.PropertySetter;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class PropertyConfigurator extends org.apache.log4j.PropertyConfigurator {
  private final static String APPENDER_PREFIX = "log4j.appender.";

  /** Configures the logging from props, for example "log4j.rootCategory" = "INFO, A2". */
  public static void configure(Properties props) {
    new PropertyConfigurator().doConfigure(props, LogManager.getLoggerRepository());
  }

  public void doConfigure(Properties props, LoggerRepository repository) {
    for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      if (key.startsWith(APPENDER_PREFIX) && key.indexOf('.', APPENDER_PREFIX.length()) < 0) {
        RollingFileAppender appender = parseOldAppender(props, key);
        if (appender != null)
          registry.put(appender.getName(), new OldAppender(appender));
      }
    }
    super.doConfigure(props, repository);
  }

  /** The appender of the old kind named by key, set up and opened; null for any other appender. */
  private RollingFileAppender parseOldAppender(Properties props, String key) {
    String className = OptionConverter.findAndSubst(key, props);
    try {
      Class clazz = Loader.loadClass(className.trim());
      if (!RollingFileAppender.class.isAssignableFrom(clazz))
        return null;
      RollingFileAppender appender = (RollingFileAppender) clazz.newInstance();
      appender.setName(key.substring(APPENDER_PREFIX.length()));
      String layoutKey = key + ".layout";
      Layout layout = (Layout) OptionConverter.instantiateByKey(props, layoutKey, Layout.class, null);
      if (layout != null) {
        PropertySetter.setProperties(layout, props, layoutKey + ".");
        appender.setLayout(layout);
      }
      String [] options = appender.getOptionStrings();
      for (int i = 0; i < options.length; i++)
        appender.setOption(options[i], OptionConverter.findAndSubst(key + "." + options[i], props));
      appender.activateOptions();
      return appender;
    } catch (Exception e) {
      // log4j reports the class again when it fails to build it.
      LogLog.error("Could not set up appender " + key + " of class " + className, e);
      return null;
    }
  }

  /** An appender of the old kind as org.apache.log4j appender. */
  static class OldAppender extends AppenderSkeleton {
    private final RollingFileAppender m_appender;

    OldAppender(RollingFileAppender appender) {
      m_appender = appender;
      setName(appender.getName());
    }

    protected void append(LoggingEvent event) {
      ThrowableInformation info = event.getThrowableInformation();
      m_appender.doAppend(Category.getInstance(event.getLoggerName()), Priority.toPriority(event.getLevel()),
                          event.getRenderedMessage(), info != null ? info.getThrowable() : null);
    }

    public boolean requiresLayout() {
      return false;
    }

    public void close() {
      closed = true;
      m_appender.close();
    }
  }
}
