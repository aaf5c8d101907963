package com.garravan.kemro.serviceclient.alarm.rpc;

import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.network.message.Msg;
import com.garravan.kemro.serviceclient.network.message.MsgId;

/**
 * Message implementation for messages coming from CATV 
 * containing a link to the CATV internal message.
 * 
 * @see com.garravan.kemro.serviceclient.network.message.Msg
 */
public class KRpcMessage extends KMessage
{
	/**
	 * The CATV message instance
	 */
	protected Msg m_msg;

	/**
	 * Constructor will be called by KMessageBuffer
	 * 
	 * @param pAlarmMessage the CATV message containing data
	 * @param pBuffer the message buffer 
	 * 
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageBuffer
	 * @see com.garravan.kemro.serviceclient.network.message.Msg
	 */
	protected KRpcMessage(Msg pAlarmMessage, KMessageBuffer pBuffer)
	{
		// The four identity fields come from the MsgId of the wrapped message, and getMsgNr is
		// called once per field.
		super(pBuffer, pAlarmMessage.getMsgNr().m_ClassId,
				pAlarmMessage.getMsgNr().m_CompNr,
				pAlarmMessage.getMsgNr().m_InstNr,
				pAlarmMessage.getMsgNr().m_Nr);
        m_msg = pAlarmMessage;
	}

	/**
	 * @see com.garravan.kemro.serviceclient.alarm.KMessage#getMsgIndex()
	 * @see com.garravan.kemro.serviceclient.network.message.Msg#getMessageIndex()
	 */
	public int getMsgIndex()
    {
        // The index comes from Msg itself rather than from msgId * 1000 + instId as in
        // KKlinkMessage.
        return m_msg.getMessageIndex();
    }

    /**
     * Return the parameter kind
     * @param pIdx parameter index
     * @return parameter kind
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getParamKind(int)
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamKind(int)
     */
    public int getParamKind(int pIdx)
    {
        // Range checking of pIdx is left to Msg.
        return m_msg.getParamKind(pIdx);
    }

    /**
     * Return the parameter value
     * @param pIdx the parameter index
     * @return the parameter value
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getParamValue(int)
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamValue(int)
     */
    public Object getParamValue(int pIdx)
    {
        // Range checking of pIdx and the choice of value type are left to Msg.
        return m_msg.getParamValue(pIdx);
    }

    /**
     * return the number of parameter in this message
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getParamList()
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getParamCount()
     */
    public int getParamCount()
    {
        // The count comes from the parameter list of the wrapped message.
        return m_msg.getParamList().getNrParams();
    }

    /**
     * return the state of the current message
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getState()
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getState()
     */
    public int getState()
    {
        return m_msg.getState();
    }

    /**
     * Return the time in mSec of this message was received
     * 
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getTimeMSec()
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getTimeMSec()
     */
    public long getTimeMSec()
    {
        // The time comes from the wrapped message, and no conversion happens here.
        return m_msg.getTimeMSec();
    }
    
    /**
     * Return the time in uSec of this message was received
     * 
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getTimeUSec()
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#getTimeUSec()
     */
    protected long getTimeUSec()
    {
        return m_msg.getTimeUSec();
    }
    
    /**
     * For two messages calls update() of CATV message
     * 
     * @return true if something has changed
     * @see com.garravan.kemro.serviceclient.network.message.Msg#update(com.garravan.kemro.serviceclient.network.message.Msg)
     * @see com.garravan.kemro.serviceclient.alarm.KMessage#update(com.garravan.kemro.serviceclient.alarm.KMessage)
     */
    protected boolean update(KMessage pMsg)
    {
        // pMsg must be a KRpcMessage, otherwise a ClassCastException is thrown. Both the change
        // check and the taking over of values are delegated to Msg.update.
        return m_msg.update(((KRpcMessage)pMsg).m_msg);
    }
    
    /**
     * Returns the CATV message id of the message
     * @return the message id
     * @see com.garravan.kemro.serviceclient.network.message.Msg#getMsgNr()
     */
    public MsgId getMsgID()
    {
        return m_msg.getMsgNr();
    }
}
