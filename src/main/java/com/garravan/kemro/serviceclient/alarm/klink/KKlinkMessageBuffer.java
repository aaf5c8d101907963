/*
 * Reads messages one at a time from the RepSys client held by the owning KKlinkMessageClient.
 * Report buffers are walked with the buffer calls keyed by class id. Other buffers use the
 * protocol calls, with the same class id sent as a class mask. m_lastMessageIter carries the
 * position between calls: at 0 or below the first entry is requested, otherwise the entry after
 * it. resetIteration returns to the start. A missing client, a nonzero error code or any exception
 * yields null or 0 rather than an exception.
 */
package com.garravan.kemro.serviceclient.alarm.klink;

import com.garravan.kemro.plc.network.sdr.RepSys.RepSys;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryResp;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;

public class KKlinkMessageBuffer extends KMessageBuffer
{
  /**
   * Holds the mIndex of the last entry returned; 0 or below means the next read starts from the
   * first entry.
   */
  protected int m_lastMessageIter = 0;
  
  protected KKlinkMessageBuffer(KKlinkMessageClient pService,
                                String pBufferName,
                                int pClassId,
                                boolean pActive,
                                boolean pIsReportBuffer,
                                int pNrNewMessages)
  {
    super(pService, pBufferName, pClassId, pActive, pIsReportBuffer, pNrNewMessages);
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#getNextMessage()
   */
  protected KMessage getNextMessage()
  {
    // The client is read from the service on each call, so a null client simply yields no message.
    RepSys client = ((KKlinkMessageClient)m_service).m_client;
    if (client != null) {
      try
      {
        TRepSysMsgEntryResp out = new TRepSysMsgEntryResp();
        if (this.isReportBuffer()) {
          TRepSysClassIdAndIdxRequ in = new TRepSysClassIdAndIdxRequ();
          // Report buffers address the buffer by exact class id; the protocol branch below sends
          // the same number as a mask.
          in.classId = this.getClassId();
          in.msgIdx = this.m_lastMessageIter;
          if (m_lastMessageIter <= 0) { // get first
            out = client.GetFirstMsgOfBuf(in, out);
          }
          else { // get next
            out = client.GetNextMsgOfBuf(in, out);
          }
        }
        else {
          TRepSysClassMaskAndIdxRequ in = new TRepSysClassMaskAndIdxRequ();
          in.classMask = this.getClassId();
          in.msgIdx = this.m_lastMessageIter;
          if (m_lastMessageIter <= 0) { // get first
            out = client.GetFirstMsgOfProt(in, out);
          }
          else { // get next
            out = client.GetNextMsgOfProt(in, out);
          }
        }
        // On a nonzero error code the iterator is left unchanged, so a later call asks again from
        // the same position.
        if (out.errorCode.value != 0) {
          return null;
        }
        // The next call continues after this entry's index.
        this.m_lastMessageIter = out.value.mIndex;
        return new KKlinkMessage(out.value, this);
      }
      catch (Exception ex)
      {
        return null;
      }
    }
    return null;  
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#getLastMessageId()
   */
  protected int getLastMessageId()
  {
    RepSys client = ((KKlinkMessageClient)m_service).m_client;
    if (client != null) {
      try
      {
        TRepSysMsgEntryResp out = new TRepSysMsgEntryResp();
        // Non-report buffers always report 0 here.
        if (!this.isReportBuffer()) {
          // TODO: correct getLastMsgOfProt or Buffer??
          return 0;
        }
        TRepSysClassIdAndIdxRequ in = new TRepSysClassIdAndIdxRequ();
        in.classId = this.getClassId();
        in.msgIdx = 0;
      
        // The last entry is queried only when iteration is at its start; once iteration has moved
        // on the method returns 0 without a call.
        if (this.m_lastMessageIter <= 0) { // get last
          out = client.GetLastMsgOfBuf(in, out);
        }
        else {
          return 0;
        }
        if (out.errorCode.value != 0) {
          return 0;
        }
        // Same formula as KKlinkMessage.getMsgIndex: mMsgId 12 and mInstId 3 give 12003.
        return (out.value.mNr.mMsgId * 1000) + out.value.mNr.mInstId;
      }
      catch (Exception ex)
      {
        return 0;
      }
    }
    return 0;
      
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#resetIteration()
   */
  protected void resetIteration()
  {
    this.m_lastMessageIter = 0;
  }
  
  protected void doRefresh()
  {
    // Skips the superclass refresh entirely while no RepSys client exists.
    if (((KKlinkMessageClient)m_service).m_client != null) {
      super.doRefresh();
    }
  }
}
