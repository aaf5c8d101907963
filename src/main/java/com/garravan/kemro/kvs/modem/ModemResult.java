/*
 * Holds one modem exchange: the command sent, the raw reply text and its numeric result code, each
 * with a getter and setter. toString prints the three on separate lines, for example "cmd: ATH",
 * "resultCode: 0", "value: OK".
 */
package com.garravan.kemro.kvs.modem;

public class ModemResult
{
  protected String m_command;

  protected String m_result;

  /**
   * Numeric code matching the ModemResultCode constants; no value is checked here.
   */
  protected int m_resultCode;

  public ModemResult(final String command,
                     final String result,
                     final int resultCode)
  {
    m_command = command;
    m_result = result;
    m_resultCode = resultCode;
  }

  public String getCommand()
  {
    return m_command;
  }

  public String getResult()
  {
    return m_result;
  }

  public int getResultCode()
  {
    return m_resultCode;
  }

  public void setCommand(final String cmd)
  {
    m_command = cmd;
  }

  public void setResult(final String res)
  {
    m_result = res;
  }

  public void setResultCode(final int resultCode)
  {
    m_resultCode = resultCode;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("cmd: ").append(m_command).append("\n").append("resultCode: ")
        .append(m_resultCode).append("\n").append("value: ").append(m_result);
    return buf.toString();
  }

}
