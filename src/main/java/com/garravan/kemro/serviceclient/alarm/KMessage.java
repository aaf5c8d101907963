package com.garravan.kemro.serviceclient.alarm;

/**
 * A message of the controller's message system, read from a message buffer. It is named by its
 * class (one bit), component, instance and number. The state holds bits: 0x01 to be confirmed by
 * the user, 0x02 to be acknowledged by the application, 0x04 by both, 0x08 by either, 0x10 to
 * 0x40 confirmed in these ways, 0x80 inactive.
 */
public abstract class KMessage
{
  /** state bits that let the user confirm the message */
  private static final int USER_CONFIRM = 0x01 | 0x04 | 0x08;

  public int m_ClassId;
  public int m_CompNr;
  public int m_InstNr;
  public int m_Nr;

  protected KMessageBuffer m_buffer;

  protected KMessage(KMessageBuffer pBuffer, int pClassId, int pCompNr, int pInstNr, int pNr)
  {
    m_buffer = pBuffer;
    m_ClassId = pClassId;
    m_CompNr = pCompNr;
    m_InstNr = pInstNr;
    m_Nr = pNr;
  }

  public KMessageBuffer getBuffer()
  {
    return m_buffer;
  }

  /** the index of the message in its buffer */
  public abstract int getMsgIndex();

  public abstract int getParamCount();

  public abstract int getParamKind(int pIdx);

  public abstract Object getParamValue(int pIdx);

  public abstract int getState();

  /** the time the message came, in milliseconds */
  public abstract long getTimeMSec();

  /** the time the message came, in microseconds */
  protected abstract long getTimeUSec();

  /**
   * Takes over the values of the same message read anew.
   * @return true if something has changed
   */
  protected abstract boolean update(KMessage pMsg);

  /**
   * The key the messages are sorted by: the time they came.
   */
  public long getSortInfo()
  {
    return getTimeUSec();
  }

  /**
   * Whether the user may confirm the message in its state.
   */
  public boolean confirmAllowed()
  {
    return (getState() & USER_CONFIRM) != 0;
  }

  /**
   * Confirms the message at the controller.
   * @return true, if success otherwise false
   */
  public boolean quitMessage()
  {
    return m_buffer.m_service.quitMessage(this);
  }

  /**
   * The id of the message: component, number and instance, e.g. "12_34_5".
   */
  public String getMessageID()
  {
    return getPropertyKey() + "_" + m_InstNr;
  }

  /**
   * The key of the message's text, the same for all instances: component and number, e.g.
   * "12_34".
   */
  public String getPropertyKey()
  {
    return m_CompNr + "_" + m_Nr;
  }

  /**
   * The id of the message's help page.
   */
  public String getShortMessageID()
  {
    return getPropertyKey();
  }

  /**
   * The text of the message in the current language.
   */
  public String getMessageText()
  {
    return m_buffer.m_service.getMessageText(this);
  }

  /**
   * Whether the text of the message comes from the message texts of the language.
   */
  public boolean hasTranslationText()
  {
    return m_buffer.m_service.hasTranslationText(this);
  }

  /**
   * The message as a line of a message text file: key;text template.
   */
  public String getCSVEntry()
  {
    String template = m_buffer.m_service.getMessageTemplate(this);
    return getPropertyKey() + ";" + (template != null ? template : "");
  }
}
