/*
 * Reaches the controller's message system through the SDR report system. connect opens a RepSys to
 * the host with its timeout, and createdBuffers asks it for all class ids and adds a report buffer
 * and a logger for each. The polling thread of the base class then calls checkMsgChange to learn
 * when to refresh. Quitting, and fetching texts and templates, each read m_client once into a
 * local and return false or null when it is null or when the call throws.
 */
package com.garravan.kemro.serviceclient.alarm.klink;

import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.sdr.RepSys.RepSys;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdMultiResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgNrStructRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextTemplRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysRespErr;
import com.garravan.kemro.plc.network.sdr.RepSys.UINT32;
import com.garravan.kemro.serviceclient.alarm.KAlarmLogger;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageClient;

/**
 * Client of the message system over the report system (RepSys) of the SDR layer. Every message
 * class of the report system gets a report buffer (its pending messages) and a logger (its
 * protocol).
 */
public class KKlinkMessageClient extends KMessageClient
{
  /** 'MSG_FORMAT_PLAIN' */
  private static final int FORMAT_PLAIN = 1;

  /** the report system; null while not connected */
  RepSys m_client;

  /**
   * KMessageService builds clients by reflection, looking up a declared constructor of exactly
   * (String, int), so changing these parameters makes startClient fail for this class.
   */
  protected KKlinkMessageClient(String pHostName, int pConnectionTimeOut)
  {
    super(pHostName, pConnectionTimeOut);
  }

  protected boolean connect()
  {
    try
    {
      SdrConnection con = new SdrConnection();
      con.ip = m_hostName;
      con.timeOut = m_connectionTimeOut;
      RepSys client = new RepSys(con);
      // m_client is set only after connect returns, so a failed connect leaves it null and every
      // other method takes its not-connected case.
      client.connect();
      m_client = client;
      return true;
    }
    catch (Exception e)
    {
      KAlarmLogger.error(this, "no report system on " + m_hostName, e);
      // With false, KMessageService.startClient closes this client and gets no client from it.
      return false;
    }
  }

  public void disconnect()
  {
    close();
  }

  public void close()
  {
    RepSys client = m_client;
    // The field is cleared before the close, so a second call finds null and does nothing;
    // disconnect ends up here too.
    m_client = null;
    if (client != null) {
      try
      {
        client.close();
      }
      catch (Exception e)
      {
        // A failing close is only logged, so close never throws to the service.
        KAlarmLogger.debug(this, "error closing the report system", e);
      }
    }
  }

  /**
   * A report buffer and a logger for each class bit of the report system.
   */
  protected void createdBuffers()
  {
    try
    {
      // start calls this only after connect succeeded, so m_client is set here; class ids {1, 4}
      // give MSGBUFFER.1, MSGLOGGER.1, MSGBUFFER.4 and MSGLOGGER.4.
      TRepSysClassIdMultiResp resp = m_client.GetAllClassIds(new TRepSysClassIdMultiResp());
      int[] classIds = resp.classIdArr;
      // A null id array adds no buffers; an exception stops the loop but keeps the buffers added
      // before it.
      for (int i = 0; classIds != null && i < classIds.length; i++) {
        addBuffer("MSGBUFFER." + classIds[i], classIds[i], true);
        addBuffer("MSGLOGGER." + classIds[i], classIds[i], false);
      }
    }
    catch (Exception e)
    {
      KAlarmLogger.error(this, "error reading the message classes", e);
    }
  }

  private void addBuffer(String pName, int pClassId, boolean pIsReportBuffer)
  {
    // A name already present is skipped, so a second run adds no duplicates.
    if (getMessageBuffer(pName) == null) {
      // Report buffers get 0 as the last argument and loggers m_maxNrEntries, 500 unless changed.
      m_buffers.addElement(new KKlinkMessageBuffer(this, pName, pClassId, true, pIsReportBuffer,
          pIsReportBuffer ? 0 : m_maxNrEntries));
    }
  }

  protected KMessageBuffer getMessageBuffer(String pBufferName)
  {
    // Exact, case-sensitive match on the buffer name; null if none matches.
    for (int i = 0; i < m_buffers.size(); i++) {
      KMessageBuffer buffer = (KMessageBuffer)m_buffers.elementAt(i);
      if (buffer.getBufferName().equals(pBufferName)) {
        return buffer;
      }
    }
    return null;
  }

  protected boolean quitMessage(KMessage pMsg)
  {
    RepSys client = m_client;
    if (client == null) {
      return false;
    }
    try
    {
      TRepSysMsgNrStructRequ request = new TRepSysMsgNrStructRequ();
      TRepSysRespErr resp = new TRepSysRespErr();
      request.msgNr.mClassId = pMsg.m_ClassId;
      request.msgNr.mCompId = pMsg.m_CompNr;
      request.msgNr.mInstId = pMsg.m_InstNr;
      request.msgNr.mMsgId = pMsg.m_Nr;
      client.QuitMsg(request, resp);
      // Only a reply value of 0 counts as quit; any other value, or an exception, gives false.
      return resp.value == 0;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  protected String getMessageTextFromControl(KMessage pMsg)
  {
    RepSys client = m_client;
    if (client == null) {
      return null;
    }
    try
    {
      // pMsg must be a KKlinkMessage; any other type throws here, the catch returns null, and
      // getMessageText then falls back to the message id.
      KKlinkMessage msg = (KKlinkMessage)pMsg;
      TRepSysMsgTextRequ request = new TRepSysMsgTextRequ();
      TRepSysMsgTextResp resp = new TRepSysMsgTextResp();
      request.format.value = FORMAT_PLAIN;
      request.param = msg.m_msg.mParam;
      request.msgData = msg.m_msg.mNr;
      client.GetMsgTextPlain(request, resp);
      // Only the first text_count elements of the reply's text buffer form the string.
      return new String(resp.text, 0, resp.text_count);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  protected String getMessageTemplateFromControl(KMessage pMsg)
  {
    RepSys client = m_client;
    if (client == null) {
      return null;
    }
    try
    {
      TRepSysMsgTextTemplRequ request = new TRepSysMsgTextTemplRequ();
      TRepSysMsgTextResp resp = new TRepSysMsgTextResp();
      // The template is asked for by component and message number alone, without parameters, so
      // its %-conversions stay unfilled.
      request.compId = pMsg.m_CompNr;
      request.msgId = pMsg.m_Nr;
      request.format.value = FORMAT_PLAIN;
      client.GetMsgTextTempl(request, resp);
      return new String(resp.text, 0, resp.text_count);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * The report system counts the new entries of its buffers; a change of the count is a change.
   */
  protected boolean checkMsgChange()
  {
    RepSys client = m_client;
    if (client == null) {
      return false;
    }
    try
    {
      UINT32 start = new UINT32();
      start.UINT32_value = 0;
      UINT32 count = new UINT32();
      client.GetNrOfNewBufEntries(start, count);
      // The base starts the counter at -1, so the first answer, say 3, is a change; a second 3 is
      // not, unless the loggers are read, which makes every poll a change.
      int oldCnt = m_msgChgCnt;
      m_msgChgCnt = count.UINT32_value;
      return m_msgChgCnt != oldCnt || m_activeInfoLog;
    }
    catch (Exception e)
    {
      // A failed query reports no change; the thread keeps polling every 500 ms.
      return false;
    }
  }
}
