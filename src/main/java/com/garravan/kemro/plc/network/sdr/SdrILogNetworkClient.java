package com.garravan.kemro.plc.network.sdr;

import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.ILogNetworkClient;
import com.garravan.kemro.plc.network.ILogWriteable;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.sdr.RepSys.RepSys;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextResp;
import com.garravan.util.Config;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

public class SdrILogNetworkClient extends ILogNetworkClient
{
  private static final int RESPONSE_Ok =  0;
  private static final int RESPONSE_NO_ELEMENT = 1;
  private static final int RESPONSE_INTERNAL_ERROR = 2;
  
  private RepSys m_repSysClient;
  /**
   * Holds exactly 25 elements: index classID-1 holds the configured idxRepSys for that class, or 0
   * if none is set.
   */
  private Vector mapping = new Vector();
  private int lastIdx;
  /**
   * Bit classID-1 is set for each configured class; for example, classes 1 and 3 give 0b101 = 5.
   */
  private int m_filter = 0;  // default filter is empty
  /**
   * Becomes true as soon as at least one ILogRepSys property is non-zero.
   */
  private boolean m_valid = false; 
  
  
  public SdrILogNetworkClient()
  {
    // loop over all repsys classes
    for(int classID = 1; classID<=25; classID++)
    {
      // Reads the properties ILogRepSys1 to ILogRepSys25; a missing property counts as 0.
      int idxRepSys = Config.getIntProperty("ILogRepSys"+classID, 0); 
      
      // Both branches add an element, so the list position always stays classID-1.
      if(idxRepSys == 0) // no idxRepSys for this classID found
      {
        mapping.addElement( new Integer(idxRepSys) );
      }
      else // idxRepSys for this classID found
      {
        // store idxRepSys for this classID
        m_valid = true;
        mapping.addElement( new Integer(idxRepSys) );
        
        // add classID to filter
        m_filter = m_filter | (1<<(classID-1));
      }
    }
  }

  /**
   * longHistoryNr is ignored; this is the index of the last message seen by readEntries, and 0
   * before any read.
   */
  public int getLastIdx(int longHistoryNr) throws NetworkException, IOException
  {
    return lastIdx;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.ILogNetworkClient#readEntries(long, int, int)
   */
  public Vector readEntries(long idx, final int count, int longHistoryNr)
      throws NetworkException, IOException
  {
    Vector entries = new Vector();
    
    TRepSysClassMaskAndIdxRequ requ = new TRepSysClassMaskAndIdxRequ();
    TRepSysMsgEntryResp resp        = new TRepSysMsgEntryResp();

    requ.classMask = m_filter;
    // The long index is cast to int, so values beyond the int range do not survive.
    requ.msgIdx = (int)idx;

    try{
      m_repSysClient.GetFirstMsgOfProt(requ, resp);

    } catch (SDRException e){
      // Wrap an exception by RepSys into a new NetworkException
      throw convertToNetworkException(e);
    }

    // check for success of the operation
    checkResult( resp.errorCode.value );
    
    // Reads entries one after another until RepSys answers with no element.
    while(resp.errorCode.value != RESPONSE_NO_ELEMENT)
    {
      int idxRepSys = resp.value.mNr.mClassId;
      
      
      // indexOf returns the first match, so the entry is matched to the lowest classID that maps
      // to this idxRepSys.
      int idxClassID = mapping.indexOf(new Integer(idxRepSys));
      
      // we found a classID to the idxRepSys received of GetFirstMsg
      if(idxClassID != -1)
      {
        // Turns the list position back into a class bit; for example, position 2 (classID 3) gives
        // 1<<2 = 4.
        SdrILogEntryRepSys entry = new SdrILogEntryRepSys(1<<idxClassID);
        
        entry.msgParam = RepSysMsgUtil.createParams(resp.value.mParam.mParam_count, 
                                                  resp.value.mParam.mParam, 
                                                  resp.value.mParam.mString);
        entry.setCpuID(resp.value.mCpuId);
        // Seconds and microseconds become milliseconds; sec=5 with usec=250000 gives 5250. The
        // 1000L keeps the multiplication in long.
        entry.setTimeStamp(new Date(resp.value.mTime.sec*1000L + resp.value.mTime.usec/1000L));
        entry.mClassId = resp.value.mNr.mClassId;
        entry.mCompId = resp.value.mNr.mCompId;
        entry.mInstId = resp.value.mNr.mInstId;
        entry.mMsgId = resp.value.mNr.mMsgId;
        
        entry.setIdx(resp.value.mIndex);
        
        //---- get the text of the entry
        
        TRepSysMsgTextRequ msgRequ = new TRepSysMsgTextRequ();
        TRepSysMsgTextResp msgResp = new TRepSysMsgTextResp();

        msgRequ.format.value  = 1; // 'MSG_FORMAT_PLAIN'
        msgRequ.param         = resp.value.mParam;
        msgRequ.msgData       = resp.value.mNr;
        
        try{
          // If fetching the text fails, messageTxt is left unset and the entry is still listed.
          m_repSysClient.GetMsgTextPlain(msgRequ, msgResp);
           
           // create String out of text-array
          entry.messageTxt = new String(msgResp.text, 0, msgResp.text_count);
        }
        catch(SDRException e){
          // No action is performed here in order to list messages, even if 
          // one cannot be converted into text.
          
        }
        catch(IOException e){
          // No action is performed here in order to list messages, even if 
          // one cannot be converted into text.
          
        }
        
        // add this entry to the list
        entries.addElement( entry );
      }

      
      // ----- prepare next message
      
      lastIdx = resp.value.mIndex; // to update lastIdx

      // The next request uses the same class filter and continues after the index just read.
      // Entries for unmapped classes also move the position forward.
      requ.classMask = m_filter;
      requ.msgIdx = lastIdx;
      
      try{
        m_repSysClient.GetNextMsgOfProt(requ, resp);
      
      } catch (SDRException e) {
        // Wrap an exception by RepSys into a new NetworkException
        throw convertToNetworkException(e);
      }
      
      // check for success of the operation
      checkResult( resp.errorCode.value );
      
    } // while more messages
    
    return entries;
  }

  /* (non-Javadoc)
   * @see com.garravan.kemro.plc.network.ILogNetworkClient#writeEntry(com.garravan.kemro.plc.network.ILogWriteable)
   */
  public void writeEntry(ILogWriteable entry) throws NetworkException, IOException
  {
    // read-only protocol !
    throw new NetworkException(5, "writeEntry()");
  }

  public void connect(String addr, String serviceType) throws Throwable
  {
    try {

      SdrConnection cp = new SdrConnection();
      cp.ip = addr;
      cp.timeOut = 10000;
      m_repSysClient = new RepSys(cp);
      m_repSysClient.connect();
      
    } catch( SDRException e ) {
      // Wrap an exception by SDR into a new NetworkException
      throw convertToNetworkException( e );
    }
  }

  public void disconnect() throws Throwable
  {
    // connect must succeed before this call, otherwise m_repSysClient is still null.
    m_repSysClient.close();
  }

  public void setSoTimeout(int timeout) throws IOException
  {
    // Before connect there is no client, so the timeout is silently dropped.
    if (m_repSysClient != null)
      m_repSysClient.setTimeout(timeout);
  }

  /**
   * Wraps an exception by RepSys into a new NetworkException.
   * @return the NetworkException wrapping the given exception.
   */
  NetworkException convertToNetworkException( SDRException ex )
  {
    return new NetworkException(1, ex.getMessage(), ex);
  }
  
  /**
   * Asks the answer from RepSys for errors and throws an exception 
   * if an error is found.
   * @param answer is the returnvalue from RepSys.
   */
  private void checkResult( int answer ) throws NetworkException
  {
    // Only an internal error throws; unknown codes pass through as if the call had succeeded.
    switch(answer) {
      case RESPONSE_INTERNAL_ERROR:
        throw new NetworkException(6);
      
      // nothing to do with the following two cases
      case RESPONSE_Ok:
      case RESPONSE_NO_ELEMENT:
      default:
        break;
    }
  }
  
  public boolean isConfigValid()
  {
    return m_valid;
  }
  
}
