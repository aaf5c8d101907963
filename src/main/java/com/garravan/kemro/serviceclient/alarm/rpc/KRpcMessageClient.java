/*
 * Implements the message client over UOS RPC for one host, m_hostName. Most calls fetch the
 * RpcAlarmClient or catalog client from the UosService singleton by that host name instead of
 * keeping one, so each may see null. The exception is the client read when each buffer is built in
 * KRpcMessageBuffer's constructor. connect registers this object as a connection listener, applies
 * the socket timeout and sets the default locale's language. createdBuffers scans the
 * UOS.MSGBUFFER and UOS.MSGLOGGER catalog directories and adds one KRpcMessageBuffer per usable
 * entry. A host connection event of type 0 closes the whole KMessageService.
 */
package com.garravan.kemro.serviceclient.alarm.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.serviceclient.alarm.KMessage;
import com.garravan.kemro.serviceclient.alarm.KMessageBuffer;
import com.garravan.kemro.serviceclient.alarm.KMessageClient;
import com.garravan.kemro.serviceclient.alarm.KMessageService;
import com.garravan.kemro.serviceclient.network.UosConnectionEvent;
import com.garravan.kemro.serviceclient.network.UosConnectionListener;
import com.garravan.kemro.serviceclient.network.UosService;
import com.garravan.kemro.serviceclient.network.catalog.DirInfo;
import com.garravan.kemro.serviceclient.network.catalog.RpcCatalogClient;
import com.garravan.kemro.serviceclient.network.message.RpcAlarmClient;

import java.io.IOException;
import java.util.Locale;

/**
 * Client implementation of a RPC CATV message service
 *
 *  @see com.garravan.kemro.serviceclient.alarm.KMessageService
 */
public class KRpcMessageClient extends KMessageClient implements UosConnectionListener
{
	/**
	 * Creates new KRpcMessageClient
	 * @param pHostName   the name of the host
	 * @param pConnectionTimeOut timeout
	 *
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageClient#KMessageClient(java.lang.String, int)
	 */
	protected KRpcMessageClient(String pHostName, int pConnectionTimeOut)
	{
		super(pHostName, pConnectionTimeOut);
	}

	/**
	 * creates the CATV connection
	 *
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageClient#connect()
	 */
	protected boolean connect()
	{
		boolean connected = false;

		// Registration happens before the try, so the listener stays registered even when no
		// client is found; disconnect and close remove it.
		UosService.getInstance().addConnectionListener(this);
		try
		{
			RpcAlarmClient client = UosService.getInstance().getMessageClient(m_hostName);
			if (client == null) {
				return connected;
			}
			// Any IOException or RPCException from these calls is swallowed and connect returns
			// false.
			client.setSoTimeout(m_connectionTimeOut);
			client.uosMsgSetLanguage(Locale.getDefault().getLanguage());
			connected = true;
		}
        catch (IOException pEx){ ; }
		catch (RPCException pEx){ ; }

		return connected;
	}

	/**
	 * Close the conection to the catv messagesystem
	 *
	 * @see KMessageClient#disconnect()
	 */
	public void disconnect()
	{
		// disconnect and close do the same two steps: unregister, then close the host connection.
		UosService.getInstance().removeConnectionListener(this);
		UosService.getInstance().close(m_hostName);
	}

    public void close()
    {
        UosService.getInstance().removeConnectionListener(this);
        UosService.getInstance().close(m_hostName);
    }
    
	/**
	 * Creates corresponding message buffer object
	 *
	 * @see KMessageBuffer
	 */
	protected void createdBuffers()
	{
        // The catalog, handles and class ids all come from m_hostName. An exception outside the
        // per-entry handling ends the scan, is logged, and keeps the buffers already added.
        try
		{
			RpcCatalogClient catClient = UosService.getInstance().getCatalogClient(m_hostName);
			if (catClient == null) {
				return;
			}	
			DirInfo d;
			int rootHdl = catClient.uosCatGetRoot();
			//
			//	Get all Message-Buffer
			//
			d = catClient.uosDirGet(rootHdl, "UOS.MSGBUFFER");
            DirInfo d1 = catClient.uosDirGetFirst(d.getDirHdl());
			// A directory handle of 0 marks the end of the entries.
			while (d1.getDirHdl() != 0)
			{
				try
				{
					// A buffer handle and a class id other than -1 are both needed before an entry
					// is added; failing entries are silently skipped.
					int bufferHnd = createBufferHandle(d1.getName());
					if (bufferHnd != -1)
					{
						int classId = getBufferClassId(bufferHnd); //KATV message buffer hdl, not interested in logger objects
						if (classId != -1) { //this ensures that message buffer and catvmessageservice conform to each other
							// Entries under UOS.MSGBUFFER are added as report buffers; logger
							// entries below are added with the report flag false.
							addBuffer(d1.getName(), bufferHnd, classId, true, true);
						}
					}
				}
				catch (Exception pEx)
				{
					// The Class used for logging is resolved once by classForName and cached in a
					// static field. The error is logged and the loop goes on with the next entry.
					KvtLogger.error(kvtAlarmLineControllerClass == null
							? (kvtAlarmLineControllerClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtAlarmLineController"))
							: kvtAlarmLineControllerClass,
									"connectMessageSystem: Error creating alarmbuffer name="+d1.getName()+" refresh ="+100);
				}

                // Advancing sits outside the inner try, so an entry that throws is not retried
                // forever.
                d1 = catClient.uosDirGetNext(d1.getDirHdl());
			}
			//
			//	Get all Message-Logger
			//
			d = catClient.uosDirGet(rootHdl, "UOS.MSGLOGGER");
            d1 = catClient.uosDirGetFirst(d.getDirHdl());
			while (d1.getDirHdl() != 0)
			{
				try
				{
					int bufferHnd = createBufferHandle(d1.getName());
					if (bufferHnd != -1)
					{
						int classId = getBufferClassId(bufferHnd);
						if (classId != -1) {
							addBuffer(d1.getName(), bufferHnd, classId, true, false);
						}
					}
				}
				catch (Exception pEx)
				{
					KvtLogger.error(kvtAlarmControllerClass == null
							? (kvtAlarmControllerClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtAlarmController"))
							: kvtAlarmControllerClass,
									"connectMessageSystem: Error creating alarmbuffer name="+d1.getName()+" refresh ="+100);
				}
                d1 = catClient.uosDirGetNext(d1.getDirHdl());
			}
		}
		catch (Exception e)
		{
			KvtLogger.error(kvtAlarmControllerClass == null
					? (kvtAlarmControllerClass = classForName("com.garravan.kemro.kvs.teach.controller.KvtAlarmController"))
					: kvtAlarmControllerClass,
							"connectMessageSystem: Error reading message buffers: " + e);
		}
	}

	/**
	 * @see com.garravan.kemro.serviceclient.alarm.KMessageClient#getMessageBuffer(java.lang.String)
	 */
	protected KMessageBuffer getMessageBuffer(String pBufferName)
	{
		KMessageBuffer ret = null;

		// Linear search by exact name; the first match wins, and null is returned when none
		// matches.
		for (int i=0; i<m_buffers.size(); i++)
		{
			KMessageBuffer buffer = (KMessageBuffer)m_buffers.elementAt(i);
			if (buffer.getBufferName().equals(pBufferName)) {
				ret = buffer;
				break;
			}
		}
		return ret;
	}

	/**
	 * Adds an alarmbuffer for polling active alarms
	 *
	 * @param pName buffer name
	 * @param pHandle buffer handle
	 */
	protected void addBuffer(String pName, int pHandle, int pClassId, boolean pActive, boolean pIsReportBuffer)
	{
		// The name acts as the key, so a second buffer with an existing name is ignored. Report
		// buffers get 0 new-message entries and others get m_maxNrEntries.
		if (getMessageBuffer(pName) == null) {
			m_buffers.addElement(new KRpcMessageBuffer(this,
					pName,
					pHandle,
					pClassId,
					pActive,
					pIsReportBuffer,
					pIsReportBuffer ? 0 : m_maxNrEntries));
		}
	}

	/**
	 * Returns a handle for the given buffer name
	 * @param pBufferName the name of the buffer
	 * @return handle of the buffer
	 *
	 * @see com.garravan.kemro.serviceclient.network.message.RpcAlarmClient#uosDescLookupHdl(int, java.lang.String)
	 */
	protected int createBufferHandle(String pBufferName)
	{
		int hdl = -1;

		RpcAlarmClient client = UosService.getInstance().getMessageClient(m_hostName);
		if (client != null) {
			try
			{
				// For name "Alarm" the lookup tries "UOS.MSGBUFFER.Alarm" and, if that handle is 0
				// or below, "UOS.MSGLOGGER.Alarm". The second result is returned as is, and -1 is
				// returned only on a missing client or a caught exception.
				hdl = client.uosDescLookupHdl(client.uosCatGetRoot(), "UOS.MSGBUFFER." + pBufferName);
				if (hdl <= 0) {
					hdl = client.uosDescLookupHdl(client.uosCatGetRoot(), "UOS.MSGLOGGER." + pBufferName);
				}
			}
			catch (IOException pEx)
			{ hdl = -1; }
			catch (RPCException pEx)
			{ hdl = -1; }
		}
		return hdl;
	}

	/**
	 * Returns the class ID for the given buffer
	 * @param pBufferHandle the handle of the buffer
	 * @return class id of the messages in the buffer
	 *
	 * @see com.garravan.kemro.serviceclient.network.message.RpcAlarmClient#uosMsgBufferGetClassId(int)
	 */
	protected int getBufferClassId(int pBufferHandle)
	{
		RpcAlarmClient client = UosService.getInstance().getMessageClient(m_hostName);
		if (client != null)
		{
			try
			{
				// -1 covers both a missing client and an RPC or IO failure, so callers cannot tell
				// them apart from a class id of -1.
				return client.uosMsgBufferGetClassId(pBufferHandle);
			}
			catch (RPCException re)
			{ ; }
			catch (IOException io)
			{ ; }
		}

		return -1; // error
	}

	/**
	 * Quits the alarm message
	 * @param pMsg the message to quit
	 * @return true, if success otherwise false
	 *
	 * @see com.garravan.kemro.serviceclient.network.message.RpcAlarmClient#uosMsgQuit
	 */
	protected boolean quitMessage(KMessage pMsg)
	{
		boolean ret = false;

		RpcAlarmClient client = UosService.getInstance().getMessageClient(m_hostName);
		if (client != null)
		{
			try
			{
				// Quits by the message's class, component, instance and number fields; any
				// exception gives false.
				ret = client.uosMsgQuit(pMsg.m_ClassId,
						pMsg.m_CompNr, pMsg.m_InstNr, pMsg.m_Nr);
			}
			catch (Exception pEx)
			{ ; }
		}
		return ret;
	}

    /*
     * (non-Javadoc)
     * @see com.garravan.kemro.serviceclient.alarm.KMessageClient#getMessageTextFromControl(com.garravan.kemro.serviceclient.alarm.KMessage)
     */
    protected String getMessageTextFromControl(KMessage pMsg)
    {
        try
        {
            // pMsg must be a KRpcMessage; the string is fetched for its message data, and IO or
            // RPC failures return null.
            return UosService.getInstance().getMessageClient(m_hostName)
            								.uosMsgGetString(((KRpcMessage)pMsg).m_msg.getMsgData());
        }
        catch (IOException io) {}
        catch (RPCException e) { }
        
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.garravan.kemro.serviceclient.alarm.KMessageClient#getMessageTemplateFromControl(com.garravan.kemro.serviceclient.alarm.KMessage)
     */
    protected String getMessageTemplateFromControl(KMessage pMsg)
    {
        // Currently sends the same request as getMessageTextFromControl, so the template equals
        // the message text.
        try
        {
            // TODO: get template
            return UosService.getInstance().getMessageClient(m_hostName)
					.uosMsgGetString(((KRpcMessage)pMsg).m_msg.getMsgData());
        }
        catch (IOException io) {}
        catch (RPCException e) { }
        
        return null;
    }

	protected RpcAlarmClient getRpcAlarmClient()
	{
		// Looked up afresh on each call and may return null.
		return UosService.getInstance().getMessageClient(m_hostName);
	}
	
    protected void languageChanged()
    {
        super.languageChanged();
        
        // Only the control's own language is switched; with an external text source nothing is
        // sent to the control.
        if (m_messageTextSource == null) { // internal language used
            try
            {
                RpcAlarmClient client = UosService.getInstance().getMessageClient(m_hostName);
                if (client != null && this.m_actLanguage != null) {
                    // The language is set and messageToText is cleared only when the control's
                    // current language differs, ignoring case.
                    if (client != null &&
                            !client.uosMsgGetLanguage().equalsIgnoreCase(m_actLanguage.getLanguage())) {
                        client.uosMsgSetLanguage(m_actLanguage.getLanguage());
                        this.messageToText.clear();
                    }
                }
            }
            catch (RPCException rpce) {}
            catch (IOException rpce) {}
            catch (NullPointerException npe) {}
        }    
    }

    public void connectionStateChanged(UosConnectionEvent pEvt)
    {
        // Holds the m_thread monitor while checking, so the close runs under the same lock as
        // other code locking that object.
        synchronized (m_thread)
        {
	        // Events of type 0 for this host close the static KMessageService, not only this
	        // client.
	        if (pEvt.getType() == 0
	            && pEvt.getHost().equals(m_hostName)) {
	            KMessageService.close();        
	        }
        }
    }
    
    protected boolean checkMsgChange()
    {
        RpcAlarmClient client = this.getRpcAlarmClient();
        try
        {
            int oldCnt = m_msgChgCnt;
            // With an old count of 7 and a new count of 8 the method returns true at once.
            // Protocol entry counts are then not read during this call.
            m_msgChgCnt = client.uosMsgBufferGetNrOfNewBufferEntries(-1);
            if (m_msgChgCnt != oldCnt) {
                return true;
            }
            // Logger counts are read only while m_activeInfoLog is set.
            if (!m_activeInfoLog) { 
                return false;
            }
            oldCnt = m_logChgCnt;
            m_logChgCnt = client.uosMsgBufferGetNrOfNewProtocolEntries(-1);
            return m_logChgCnt != oldCnt;
        }
        catch (Exception ex)
        {
            // Any exception, including a null client, reports no change; the counts stored before
            // the failure remain.
            return false;
        }
    }

      /**
       * Both fields start null and are filled by classForName the first time an error is logged
       * for that class.
       */
      static Class kvtAlarmLineControllerClass;
      static Class kvtAlarmControllerClass;

      static Class classForName(final String className) {
        try {
          return Class.forName(className);
        }
        catch (final ClassNotFoundException e) {
          // A missing class becomes a NoClassDefFoundError carrying the same message.
          throw new NoClassDefFoundError(e.getMessage());
        }
      }
}
