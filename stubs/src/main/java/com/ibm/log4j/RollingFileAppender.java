// Stand-in for com.ibm.log4j.RollingFileAppender of the early IBM log4j, which no registry serves:
// an appender set up through its option strings, writing the formatted messages of Categories
// to a file. Rolling the file over is left to its subclass com.garravan.util.ExtRollingFileAppender,
// its only user. PropertyConfigurator attaches it to the org.apache.log4j loggers.
package com.ibm.log4j;

import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.helpers.LogLog;

import com.ibm.log4j.helpers.Converter;
import com.ibm.log4j.helpers.QuietWriter;
import com.ibm.log4j.helpers.TracerPrintWriter;

public class RollingFileAppender {
  public final static String FILE_OPTION = "File";
  public final static String APPEND_OPTION = "Append";
  public final static String MAX_FILE_SIZE_OPTION = "MaxFileSize";
  public final static String MAX_BACKUP_INDEX_OPTION = "MaxBackupIndex";

  protected String fileName;
  protected boolean fileAppend = true;
  protected long maxFileSize = 10*1024*1024;
  protected int maxBackupIndex = 1;
  protected QuietWriter qw;
  protected TracerPrintWriter tp;
  /** True when qw was opened by this appender, which then also closes it. */
  protected boolean qwIsOurs;
  protected Layout layout;
  private String m_name;

  public String getName() {
    return m_name;
  }

  public void setName(String name) {
    m_name = name;
  }

  public Layout getLayout() {
    return layout;
  }

  public void setLayout(Layout layout) {
    this.layout = layout;
  }

  public String [] getOptionStrings() {
    return new String [] { FILE_OPTION, APPEND_OPTION, MAX_FILE_SIZE_OPTION, MAX_BACKUP_INDEX_OPTION };
  }

  public void setOption(String option, String value) {
    if (value == null)
      return;
    if (option.equalsIgnoreCase(FILE_OPTION)) {
      fileName = value.trim();
    } else if (option.equalsIgnoreCase(APPEND_OPTION)) {
      fileAppend = Converter.toBoolean(value, fileAppend);
    } else if (option.equalsIgnoreCase(MAX_FILE_SIZE_OPTION)) {
      maxFileSize = Converter.toFileSize(value, maxFileSize + 1);
    } else if (option.equalsIgnoreCase(MAX_BACKUP_INDEX_OPTION)) {
      try {
        maxBackupIndex = Integer.parseInt(value.trim());
      } catch (NumberFormatException e) {
        LogLog.error("Invalid " + MAX_BACKUP_INDEX_OPTION + " \"" + value + "\".", e);
      }
    }
  }

  /** Opens the file once the options are set. */
  public void activateOptions() {
    if (fileName != null) {
      try {
        setFile(fileName, fileAppend);
      } catch (IOException e) {
        LogLog.error("setFile(" + fileName + ", " + fileAppend + ") call failed.", e);
      }
    }
  }

  /** Closes the current file and opens fileName, appending to it or truncating it. */
  public synchronized void setFile(String fileName, boolean append) throws IOException {
    closeWriterIfOurs();
    qw = new QuietWriter(new FileWriter(fileName, append));
    tp = new TracerPrintWriter(qw);
    this.fileName = fileName;
    qwIsOurs = true;
  }

  protected void closeWriterIfOurs() {
    if (qwIsOurs && qw != null) {
      try {
        qw.close();
      } catch (IOException e) {
        LogLog.error("Could not close " + fileName, e);
      }
      qw = null;
      tp = null;
      qwIsOurs = false;
    }
  }

  public synchronized void doAppend(Category category, Priority priority, String message, Throwable t) {
    if (qw != null) {
      qw.write(layout.format(category, priority, message));
      if (t != null)
        t.printStackTrace(tp);
      qw.flush();
    }
  }

  public synchronized void close() {
    closeWriterIfOurs();
  }
}
