package com.garravan.kemro.serviceclient.alarm.rpc;

import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.network.message.Msg;
import com.garravan.kemro.serviceclient.network.message.RpcAlarmClient;

/**
 *		Message buffer implementation for messages coming from CATV
 * 
 * @see com.garravan.kemro.serviceclient.network.message.RpcAlarmClient
 */
public class KRpcMessageBuffer extends KMessageBuffer
{
	/**
	 * Fetched once in the constructor and never reassigned, so it can be null for the whole life
	 * of the buffer.
	 */
	private RpcAlarmClient client;
	/**
	 * Handle of the RPC message buffer
	 */
	private int m_bufferHnd = -1;
	/**
	 * Iterator for the messages
	 */
	protected int m_lastMessageIter = 0;

	protected KRpcMessageBuffer(KRpcMessageClient pService,
                                String pName,
	                            int pBufferHandle,
	                            int pClassId,
	                            boolean pActive,
					            boolean pIsReportBuffer,
	                            int pNrNewMessages)
	{        
	    super(pService, pName, pClassId, pActive, pIsReportBuffer, pNrNewMessages);
		
		// A value of -1 means no handle, and clear() sets it back to -1.
		m_bufferHnd = pBufferHandle;
        client = ((KRpcMessageClient)m_service).getRpcAlarmClient();
	}

	/**
	 * Clears the buffer, no new messages will be obtained
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#clear()
	 */
	protected void clear()
	{
	    super.clear();		
		m_bufferHnd = -1;
	}

	/**
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#resetIteration()
	 */
	protected void resetIteration()
	{
	    m_lastMessageIter = 0;
	}

	/**
	 * Returns the index of the last message in the buffer
	 * @return the index of the last message in the buffer
	 */
	protected int getLastMessageId()
	{
		// Returns -1 when the reply is null or any exception occurs. Otherwise it returns the mIdx
		// of the last entry.
		int ret = -1;

		try
		{
			Msg alarmMessage = client.uosMsgBufferGetLast(m_bufferHnd);
			if (alarmMessage == null) {
				ret = -1; // error
			}
			else {
				ret = alarmMessage.getMsgData().mIdx;
			}
		}
		catch (Exception pEx)
		{
			ret = -1;
		}

		return ret;
	}

    /*
     * (non-Javadoc)
     * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer#getNextMessage()
     */
    protected KMessage getNextMessage()
    {
        KMessage ret = null;
        try
        {
            Msg alarmMessage = null;
            // An iterator of 0 or below restarts at the first entry. After that, the iteration
            // count of the previous Msg is passed to GetNext.
            if (m_lastMessageIter <= 0) { // get first
                alarmMessage = client.uosMsgBufferGetFirst(m_bufferHnd, 0);
            }
            else { // get next
                alarmMessage = client.uosMsgBufferGetNext(m_bufferHnd, m_lastMessageIter);
            }
            // A null reply ends the walk and leaves m_lastMessageIter unchanged.
            if (alarmMessage == null) {
                ret = null; // error
            }
            else {
                m_lastMessageIter = alarmMessage.getIterCnt();
                ret = new KRpcMessage(alarmMessage, this);
            }
        }
        catch (Exception pEx)
        {
            ret = null;
        }
        return ret;
    }
    
    protected void doRefresh()
    {
        // The refresh is skipped when no client was available at construction.
        if (client != null) {
            super.doRefresh();
        }
    }
}
