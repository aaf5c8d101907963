/*
 * Adapts one TRepSysMsgEntry record to the KMessage contract. The constructor passes the entry's
 * mNr class, component, instance and message ids to the superclass. State comes from mFlag, time
 * from the mTime seconds and microseconds pair, and parameters from the mParam union array by
 * index. update swaps in a newer entry and reports whether its time or flag differs.
 */
package com.garravan.kemro.serviceclient.alarm.klink;

import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntry;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;

public class KKlinkMessage extends KMessage 
{  
  protected TRepSysMsgEntry m_msg;
  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#KMessage(KMessageBuffer,int,int,int,int)
   */
  protected KKlinkMessage(TRepSysMsgEntry pMsg, KMessageBuffer pBuffer) 
  {
    super(pBuffer, pMsg.mNr.mClassId, pMsg.mNr.mCompId, pMsg.mNr.mInstId,
        pMsg.mNr.mMsgId);
    
    m_msg = pMsg;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamCount()
   */
  public int getParamCount()
  {
    return 0; //TODO
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamKind(int)
   */
  public int getParamKind(int pIdx)
  {
    int ret = 0;
    
    // An index outside 0..mParam_count-1 returns 0, the same value as a real kind 0.
    if (0 <= pIdx && pIdx < m_msg.mParam.mParam_count) {
      ret = m_msg.mParam.mParam[pIdx].getUnionKind().value;
    }
    return ret;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamValue(int)
   */
  public Object getParamValue(int pIdx)
  {
    Object ret = null;
    
    if (0 <= pIdx && pIdx < m_msg.mParam.mParam_count) {
      try
      {
        // Kinds 0 and 5 give Integer and 7 gives a Long widened from the int value. Kind 1 gives
        // Float and 6 a Double widened from the float value. Kinds 2 and 4 turn the int value into
        // a one-character String, so 65 becomes "A". Kind 3 and unknown kinds give null, and so
        // does any exception from the union accessors.
        switch(m_msg.mParam.mParam[pIdx].getUnionKind().value) {
        case 0:
          ret = new Integer(m_msg.mParam.mParam[pIdx].mIntVal_get());
          break;
        case 1:
          ret = new Float(m_msg.mParam.mParam[pIdx].mFltVal_get());
          break;
        case 2:
          ret = String.valueOf((char)m_msg.mParam.mParam[pIdx].mIntVal_get());
          break;
        case 3:
          ret = null; // TODO
          break;
        case 4:
          ret = String.valueOf((char)m_msg.mParam.mParam[pIdx].mIntVal_get());
          break;
        case 5:
          ret = new Integer(m_msg.mParam.mParam[pIdx].mIntVal_get());
          break;
        case 6:
          ret = new Double(m_msg.mParam.mParam[pIdx].mFltVal_get());
          break;
        case 7:
          ret = new Long(m_msg.mParam.mParam[pIdx].mIntVal_get());
          break;
          default:
            ret = null;
        }
      }
      catch (Exception ex)
      {
        ret = null;
      }
    }
    return ret;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getState()
   */
  public int getState()
  {
    return m_msg.mFlag.value;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getTimeMSec()
   */
  public long getTimeMSec()
  {
    // Casting to long before multiplying keeps large second counts from overflowing int. With sec
    // 5 and usec 250999 the result is 5000 + 250 = 5250 ms, and the sub-millisecond part is
    // truncated.
    return (long)m_msg.mTime.sec * 1000L + (long)m_msg.mTime.usec / 1000;
  }
  
  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getTimeUSec()
   */
  protected long getTimeUSec()
  {
    // With sec 5 and usec 250999 the result is 5250999 microseconds.
    return (long)m_msg.mTime.sec * 1000000L + (long)m_msg.mTime.usec;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#update(com.garravan.kemro.serviceclient.alarm.KMessage)
   */
  protected boolean update(KMessage pMsg)
  {
    boolean changed = false;
    
    // pMsg must be a KKlinkMessage, or the cast throws ClassCastException. Only time and flag are
    // compared, so a difference in parameters alone reports no change.
    if (this.m_msg.mTime.sec != ((KKlinkMessage)pMsg).m_msg.mTime.sec) {
      changed = true;
    }
    if (this.m_msg.mTime.usec != ((KKlinkMessage)pMsg).m_msg.mTime.usec) {
      changed = true;
    }
    if (this.m_msg.mFlag.value != ((KKlinkMessage)pMsg).m_msg.mFlag.value) {
      changed = true;
    }
    // The newer entry replaces the old one even when nothing compared differs, so later parameter
    // reads see the newest data.
    this.m_msg = ((KKlinkMessage)pMsg).m_msg;
    return changed;  
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.serviceclient.alarm.KMessage#getMsgIndex()
   */
  public int getMsgIndex()
  {
    // mMsgId 12 with mInstId 3 gives 12003. Each pair gets a distinct index only while mInstId
    // stays within 0..999.
    return (m_msg.mNr.mMsgId * 1000) + m_msg.mNr.mInstId;
  }
}
