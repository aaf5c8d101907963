package com.garravan.kemro.serviceclient.alarm;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Client of the controller's message system for one host: connects, finds the message buffers
 * and keeps them up to date from a thread of its own, which refreshes the active buffers when the
 * controller reports a change. The texts of the messages come from the controller in its
 * language, or from the message text files of a text source: lines "key;text" whose text takes
 * the parameters of the message in the order of its %-conversions.
 */
public abstract class KMessageClient implements Runnable
{
  /** the time between two looks for changes, in milliseconds */
  private static final int REFRESH_TIME = 500;

  protected String m_hostName;
  protected int m_connectionTimeOut;
  /** the message buffers of the host */
  protected Vector m_buffers = new Vector();
  /** the most messages kept of a logger */
  protected int m_maxNrEntries = 500;
  protected KMessageTextSource m_messageTextSource;
  /** the language of the texts */
  protected Locale m_actLanguage = Locale.getDefault();
  /** the texts made of the messages */
  protected Hashtable messageToText = new Hashtable();
  protected Thread m_thread;
  /** the change counters the controller reported last, for buffers and loggers */
  protected int m_msgChgCnt = -1;
  protected int m_logChgCnt = -1;
  /** whether the loggers are read too */
  protected boolean m_activeInfoLog;

  /** the texts of the text source by key, read when first needed */
  private Hashtable m_sourceTexts;
  private volatile boolean m_running;

  protected KMessageClient(String pHostName, int pConnectionTimeOut)
  {
    m_hostName = pHostName;
    m_connectionTimeOut = pConnectionTimeOut;
    m_thread = new Thread(this, "KMessageClient " + pHostName);
    m_thread.setDaemon(true);
  }

  /** connects to the message system; false if it can't be reached */
  protected abstract boolean connect();

  public abstract void disconnect();

  public abstract void close();

  /** finds the message buffers and loggers of the host and adds them */
  protected abstract void createdBuffers();

  protected abstract KMessageBuffer getMessageBuffer(String pBufferName);

  protected abstract boolean quitMessage(KMessage pMsg);

  protected abstract String getMessageTextFromControl(KMessage pMsg);

  protected abstract String getMessageTemplateFromControl(KMessage pMsg);

  /** whether the controller reports a change since the last call */
  protected abstract boolean checkMsgChange();

  /**
   * Connects, finds the buffers and starts the thread that keeps them up to date.
   * @return false if the message system can't be reached
   */
  protected boolean start()
  {
    if (!connect()) {
      return false;
    }
    createdBuffers();
    m_running = true;
    m_thread.start();
    return true;
  }

  /**
   * Ends the thread and drops the buffers.
   */
  protected void stop()
  {
    m_running = false;
    m_thread.interrupt();
    synchronized (m_buffers) {
      for (int i = 0; i < m_buffers.size(); i++) {
        ((KMessageBuffer)m_buffers.elementAt(i)).clear();
      }
      m_buffers.removeAllElements();
    }
  }

  public void run()
  {
    boolean first = true;
    while (m_running) {
      if (checkMsgChange() || first) {
        first = false;
        synchronized (m_buffers) {
          for (int i = 0; i < m_buffers.size() && m_running; i++) {
            KMessageBuffer buffer = (KMessageBuffer)m_buffers.elementAt(i);
            if (buffer.isActive() && (buffer.isReportBuffer() || m_activeInfoLog)) {
              buffer.doRefresh();
            }
          }
        }
      }
      try {
        Thread.sleep(REFRESH_TIME);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  /**
   * The buffer of the message class; a report buffer for the alarms, else a logger.
   */
  protected KMessageBuffer getMessageBuffer(int pClassId, boolean pReportBuffer)
  {
    for (int i = 0; i < m_buffers.size(); i++) {
      KMessageBuffer buffer = (KMessageBuffer)m_buffers.elementAt(i);
      if (buffer.getClassId() == pClassId && buffer.isReportBuffer() == pReportBuffer) {
        return buffer;
      }
    }
    return null;
  }

  /**
   * Reads the loggers from now on, or stops reading them.
   */
  protected void activateInfoLogBuffers(boolean pActive)
  {
    m_activeInfoLog = pActive;
    m_logChgCnt = -1;
    m_msgChgCnt = -1;
  }

  protected synchronized void setMessageTextSource(KMessageTextSource pSource)
  {
    m_messageTextSource = pSource;
    m_sourceTexts = null;
    messageToText.clear();
  }

  /**
   * The language has changed: the texts are made anew.
   */
  protected synchronized void languageChanged()
  {
    m_actLanguage = Locale.getDefault();
    m_sourceTexts = null;
    messageToText.clear();
  }

  protected void clearMessageText(KMessage pMsg)
  {
    messageToText.remove(pMsg);
  }

  /**
   * The text of the message: from the text source if it has one for the message, else from the
   * controller; the text made is kept until the language changes.
   */
  protected String getMessageText(KMessage pMsg)
  {
    String text = (String)messageToText.get(pMsg);
    if (text != null) {
      return text;
    }
    String template = getSourceText(pMsg);
    if (template != null) {
      text = fillParameters(template, pMsg);
    }
    else {
      text = getMessageTextFromControl(pMsg);
    }
    if (text == null) {
      text = pMsg.getMessageID();
    }
    messageToText.put(pMsg, text);
    return text;
  }

  /**
   * The template of the message's text, with the %-conversions for its parameters.
   */
  protected String getMessageTemplate(KMessage pMsg)
  {
    String template = getSourceText(pMsg);
    return template != null ? template : getMessageTemplateFromControl(pMsg);
  }

  /**
   * Whether the text source has a text for the message; without a text source the texts of the
   * controller count as translated.
   */
  protected boolean hasTranslationText(KMessage pMsg)
  {
    if (m_messageTextSource == null) {
      return true;
    }
    return getSourceText(pMsg) != null;
  }

  private synchronized String getSourceText(KMessage pMsg)
  {
    if (m_messageTextSource == null) {
      return null;
    }
    if (m_sourceTexts == null) {
      m_sourceTexts = new Hashtable();
      Enumeration e = m_messageTextSource.getLanguageTexts();
      while (e != null && e.hasMoreElements()) {
        Object o = e.nextElement();
        if (o instanceof Reader) {
          readTexts((Reader)o);
        }
      }
    }
    return (String)m_sourceTexts.get(pMsg.getPropertyKey());
  }

  private void readTexts(Reader pReader)
  {
    BufferedReader in = new BufferedReader(pReader);
    try {
      String line;
      while ((line = in.readLine()) != null) {
        int sep = line.indexOf(';');
        if (sep > 0) {
          m_sourceTexts.put(line.substring(0, sep).trim(), line.substring(sep + 1));
        }
      }
    }
    catch (Exception e) {
      KAlarmLogger.error(KMessageClient.class, "error reading message texts", e);
    }
    finally {
      try {
        in.close();
      }
      catch (Exception e) {
        KAlarmLogger.error(KMessageClient.class, "error reading message texts", e);
      }
    }
  }

  /**
   * Puts the parameters of the message into the template: each %-conversion takes the next
   * parameter, texts are translated by the text source, %% stands for '%'.
   */
  private String fillParameters(String pTemplate, KMessage pMsg)
  {
    StringBuffer b = new StringBuffer();
    int next = 0;
    for (int i = 0; i < pTemplate.length(); i++) {
      char c = pTemplate.charAt(i);
      if (c != '%' || i + 1 >= pTemplate.length()) {
        b.append(c);
        continue;
      }
      int j = i + 1;
      while (j < pTemplate.length() && "-+ #0123456789.lh".indexOf(pTemplate.charAt(j)) >= 0) {
        j++;
      }
      if (j >= pTemplate.length()) {
        b.append(pTemplate.substring(i));
        break;
      }
      if (pTemplate.charAt(j) == '%') {
        b.append('%');
      }
      else if (next < pMsg.getParamCount()) {
        Object value = pMsg.getParamValue(next++);
        if (value instanceof String && m_messageTextSource != null) {
          value = m_messageTextSource.translateParameter((String)value);
        }
        b.append(value);
      }
      else {
        b.append(pTemplate.substring(i, j + 1));
      }
      i = j;
    }
    return b.toString();
  }
}
