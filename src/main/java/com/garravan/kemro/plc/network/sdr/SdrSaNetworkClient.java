package com.garravan.kemro.plc.network.sdr;

import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.OnlineAlarmDecl;
import com.garravan.kemro.plc.network.SaAckable;
import com.garravan.kemro.plc.network.SaAlarm;
import com.garravan.kemro.plc.network.SaAlarmInfo;
import com.garravan.kemro.plc.network.SaNetworkClient;
import com.garravan.kemro.plc.network.sdr.RepSys.RepSys;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntry;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgNrStructRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysRespErr;
import com.garravan.util.Config;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * Alarm client over the RepSys SDR service; alarm classes come from the SaRepSys1 to SaRepSys7
 * configuration entries.
 */
public class SdrSaNetworkClient  extends SaNetworkClient   
{
  public static final int STATE_NOP 						= 0;
  public static final int STATE_MSG_ACKN 					= 1;
  public static final int STATE_MSG_RESEET 					= 2;
  public static final int STATE_MSG_ACKN_AND_RESET 			= 4;
  public static final int STATE_MSG_ACKN_OR_RESET	 		= 8;    
    
  /**
   * Bit flags tested in an entry's mFlag to derive the acknowledge mode in createSaAlarm.
   */
  public static final int MSG_TO_QUIT    					= 0x10;
  public static final int MSG_TO_RESET    					= 0x20;
  public static final int MSG_TO_QUIT_AND_RESET  			= 0x40;
  public static final int MSG_IS_QUIT    					= 0x80;	

	/**
	 * Response constants.
	 */
	private static final int RESPONSE_Ok            		= 0;
	private static final int RESPONSE_NO_ELEMENT    		= 1;
	private static final int RESPONSE_INTERNAL_ERROR    	= 2;

	/**
	 * Vector representing the mapping from the alarm class (index) to the sdr class bit. 
	 */
	Vector mapping = new Vector();

	/**
	 * The filter used to read messages. 
	 */
	private int m_filter=0;

	/**
	 * The client.
	 */
	private RepSys m_repSysClient;

	/**
	 * Constructor.
	 */
	public SdrSaNetworkClient()
	{
		// Each entry SaRepSysN holds a 1-based bit number, e.g. 3 gives bit 4. A value of 0 keeps
		// a 0 placeholder, so the vector always has 7 entries and position N-1 belongs to
		// SaRepSysN. Java masks the shift count, so 33 wraps to bit 1.
		for (int i=1;i <=7;i++){
			int t = Config.getIntProperty("SaRepSys"+i,0);
			if (t == 0) mapping.addElement(new Integer(t));
			else {
				int bit = (1 << (t-1));
				mapping.addElement(new Integer(bit));
				// The filter is the union of all configured bits and is used for every buffer
				// read.
				m_filter |= bit;
			}
		}
	}

	/** 
	 * Acknowledge the corresponding alarm.
	 * @param alarm The alarm to acknowledge.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public void ackAlarm(SaAckable alarm) throws NetworkException, IOException
	{
		TRepSysRespErr resp=new TRepSysRespErr();
		TRepSysMsgNrStructRequ request=new TRepSysMsgNrStructRequ();
	
		try
		{
			// These fields are the same ones createSaAlarm copies the ids from, so an alarm read
			// here can be acknowledged.
			request.msgNr.mClassId=alarm.getMainId();
			request.msgNr.mCompId=alarm.getSubId1();
			request.msgNr.mInstId=alarm.getSubId2();
			request.msgNr.mMsgId=alarm.getSubId3();
			m_repSysClient.QuitMsg(request, resp);
			checkResult(resp.value);
		}
		catch(SDRException ex)
			{
			throw convertToNetworkException(ex);
		}
	}

	/**
	 * Declare an online alarm for a fastupdater. Not supported.
	 * @param onlineAlarm Provides information about the alarm.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public void declareOnlineAlarm(OnlineAlarmDecl onlineAlarm) throws com.garravan.kemro.plc.network.NetworkException, java.io.IOException
	{
		// Code 5 is used for every unsupported operation in this class.
		throw new NetworkException(5,"declareOnlineAlarm()");
	}

	/**
	 * Declare an online fastupdater. Not supported.
	 * @param name The name of the fastupdater.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public int declareOnlineFu(String name) throws com.garravan.kemro.plc.network.NetworkException, java.io.IOException
	{
		throw new NetworkException(5,"declareOnlineFu()");
	}

	/** 
	 * Returns the alarm info. Includes the latest alarm and the number of pending alarms.
	 * @return The alarm info, or null if there is no alarm.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public SaAlarmInfo getAlarmInfo() throws NetworkException, IOException
	{
		SaAlarmInfo info = new SaAlarmInfo();
		TRepSysClassIdAndIdxRequ request = new TRepSysClassIdAndIdxRequ();
		TRepSysMsgEntryResp resp = new TRepSysMsgEntryResp();
		request.classId = m_filter;			
		request.msgIdx =  0;

		int count = 0;
		
		try
		{
		m_repSysClient.GetFirstMsgOfBuf(request, resp);		
		
		// Only the first read is checked for no element; checkResult below applies to the second
		// read.
		if (resp.errorCode.value == RESPONSE_NO_ELEMENT) return null;
			
		int first = resp.value.mIndex;
		
			// The response object is reused, so after this call resp holds the last entry, which
			// becomes the latest alarm.
			m_repSysClient.GetLastMsgOfBuf(request, resp);
		
		int last = resp.value.mIndex;

		// This is the number of entries from first to last inclusive, e.g. first 10 and last 14 give 5.
		count = last - first + 1;
	}
		catch (SDRException ex)
		{
			throw convertToNetworkException(ex);
		}		
		
		checkResult(resp.errorCode.value);

		info.setLatestAlarm(createSaAlarm(resp.value));
		info.setPendingAlarmCount(count);

		return info;
	}

	/** 
	 * Creates an SaAlarm object from SDR message.
	 * @param msg The source.
	 * @return The corresponding alarm.
	 */	
	private SaAlarm createSaAlarm(TRepSysMsgEntry msg){
		SaAlarm alarm = new SaAlarm();
		alarm.setRepSysEntry(true);
		alarm.setMainId(msg.mNr.mClassId);	
		alarm.setSubId1(msg.mNr.mCompId);
		alarm.setSubId2(msg.mNr.mInstId);
		alarm.setSubId3(msg.mNr.mMsgId);

		alarm.setSubId1Used(true);
		alarm.setSubId2Used(true);
		alarm.setSubId3Used(true);

		// Later checks win: MSG_TO_RESET gives 3, otherwise MSG_TO_QUIT_AND_RESET gives 2,
		// otherwise MSG_TO_QUIT gives 1, and no flag gives 2. For example, flag 0x30 gives 3.
		int t = 2;

		if ((msg.mFlag.value & MSG_TO_QUIT) == MSG_TO_QUIT) t = 1;
		if ((msg.mFlag.value & MSG_TO_QUIT_AND_RESET) == MSG_TO_QUIT_AND_RESET) t = 2;
		if ((msg.mFlag.value & MSG_TO_RESET) == MSG_TO_RESET) t = 3;

		alarm.setAckMode(t);
		// Class ids are compared against the configured bits, giving the configuration position 0
		// to 6, or -1 if the class is not configured.
		alarm.setAlarmClass(mapping.indexOf(new Integer(msg.mNr.mClassId)));
		alarm.setLogging(false);
		alarm.setName("RepSys");

		Vector params = RepSysMsgUtil.createParams(msg.mParam.mParam_count,msg.mParam.mParam,msg.mParam.mString);
		
		alarm.setParams(params);

		//		we should create a plain text
		TRepSysMsgTextRequ request = new TRepSysMsgTextRequ();
		TRepSysMsgTextResp response = new TRepSysMsgTextResp();
		
		request.format.value=1;
		request.param = msg.mParam;
		request.msgData = msg.mNr;
		
		try{
			m_repSysClient.GetMsgTextPlain(request, response);
			// text_count limits the conversion to the valid characters. On failure the default
			// format stays unset and the alarm is still returned.
			String alias = new String(response.text,0,response.text_count);

			alarm.setDefaultFormat(alias);			
		}catch (SDRException ex){
		}catch (IOException ex){
		}

		// Later checks win: bit 2 gives 0 above all, then bit 8 gives 3, then bit 4 gives 1,
		// otherwise 2. For example, flag 0x0C gives 3.
		int state = 2;
		if ((msg.mFlag.value & 1) == 1) state = 2;
		if ((msg.mFlag.value & 4) == 4) state = 1;
		if ((msg.mFlag.value & 8) == 8) state = 3;
		if ((msg.mFlag.value & 2) == 2) state = 0;

		alarm.setState(state);
			
			alarm.setTimeStamp(new Date(msg.mTime.sec*1000L + msg.mTime.usec/1000L));
		
		return alarm;
	}

	/** 
	 * Returns the alarm info; the filter is ignored.
	 * @return The alarm info.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public com.garravan.kemro.plc.network.SaAlarmInfo getAlarmInfo(int filter) throws NetworkException, IOException
	{
		// The configured m_filter is always used instead of the argument.
		return getAlarmInfo();
	}

	/** 
	 * Returns the name of the alarm properties file.
	 * @param s A text identifying the alarm.
	 * @return The file name.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public String getAlarmPropertiesFile(String s) throws NetworkException, IOException
	{
		return "alarmTx";
	}

	/** 
	 * Reads all sdr - alarms and returns them as a sequence of alarms.
	 * @return The alarms.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public SaAlarm[] readAlarms() throws NetworkException, IOException
	{
		Vector vector = new Vector();
		TRepSysClassIdAndIdxRequ request = new TRepSysClassIdAndIdxRequ();
		TRepSysMsgEntryResp resp = new TRepSysMsgEntryResp();
		request.classId = m_filter;
		request.msgIdx =  0;
		
		try{
			m_repSysClient.GetFirstMsgOfBuf(request, resp);
					
		
		// Reading stops at the end of the buffer or at the first entry with flag bit 2 set, which
		// createSaAlarm would map to state 0.
		while (resp.errorCode.value != RESPONSE_NO_ELEMENT && (resp.value.mFlag.value & 2) != 2){
			
			checkResult(resp.errorCode.value);
									
			SaAlarm alarm = createSaAlarm(resp.value);				 

			vector.addElement(alarm);
		
			// GetNext continues from the current entry's index; resp is overwritten by each call.
			request.msgIdx = resp.value.mIndex;
			m_repSysClient.GetNextMsgOfBuf(request, resp);
				}
		}
		catch (SDRException ex)
		{
			throw convertToNetworkException(ex);
		}

		SaAlarm arr[] = new SaAlarm[vector.size()];
		vector.copyInto(arr);
		return arr;
	}

	/**
	 * Remove an online fastupdater. Not supported.
	 * @param id The id of the fastupdater.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public void removeOnlineFu(int id) throws com.garravan.kemro.plc.network.NetworkException, java.io.IOException
	{
		throw new NetworkException(5,"removeOnlineFu()");
	}

	/** 
	 * Connect to the sdr. 
	 * @param address The Address String to connect to.
	 * @param password A password to connect with.
	 * @throws NetworkException
	 * @throws IOException 
	 */
	public void connect(String address, String password) throws Throwable
	{
		try
		{
			SdrConnection con = new SdrConnection();
			con.ip = address;
			con.timeOut = 10000;
			m_repSysClient = new RepSys(con);
			m_repSysClient.connect();
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}
	
	/** 
	 * Disconnects from the sdr. 
	 * @throws NetworkException
	 * @throws IOException
	 */
	public void disconnect() throws Throwable
	{
		m_repSysClient.close();
	}

	public void setSoTimeout(int timeout) throws IOException{
		if (m_repSysClient != null)
			m_repSysClient.setTimeout(timeout);
	}
	
	/** 
	 * Internal method to check for errors.
	 * @param state The state to check.
	 * @throws NetworkException
	 */
	private void checkResult(int state) throws NetworkException
	{
		// Only code 2 raises NetworkException(6); other codes return normally.
		switch(state)	
		{
			case RESPONSE_INTERNAL_ERROR:	
				throw new NetworkException(6);						
		}		
	}	

	/** 
	 * Converts a SDR exception to a network exception.
	 * @param sdre The exception to convert.
	 * @return The converted exception.
	 */	

	NetworkException convertToNetworkException(SDRException sdre)
	{
		return new NetworkException(1, sdre.getMessage(), sdre);
	}
}
