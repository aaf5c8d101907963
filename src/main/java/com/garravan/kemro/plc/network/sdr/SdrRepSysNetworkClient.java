package com.garravan.kemro.plc.network.sdr;

import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.network.IRepSysMessage;
import com.garravan.kemro.plc.network.IRepSysMsgId;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.RepSysEntryType;
import com.garravan.kemro.plc.network.RepSysMessage;
import com.garravan.kemro.plc.network.RepSysMsgId;
import com.garravan.kemro.plc.network.RepSysNetworkClient;
import com.garravan.kemro.plc.network.RepSysParam;
import com.garravan.kemro.plc.network.sdr.RepSys.RepSys;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassIdMultiResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskAndIdxRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysClassMaskRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysEntryTypeResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysLanguageResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntry;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryMultiResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgEntryResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgNrStructRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamList;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgParamUnion;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextResp;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysMsgTextTemplRequ;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysNr;
import com.garravan.kemro.plc.network.sdr.RepSys.TRepSysRespErr;
import com.garravan.kemro.plc.network.sdr.RepSys.UINT32;

import java.io.IOException;
import java.util.Vector;

/**
 * Specific RepSys class for an SDR network connection.
 *
 */
public class SdrRepSysNetworkClient extends RepSysNetworkClient
{
	/**
	 * The client.
	 */
	protected RepSys m_repSysClient;

	/**
	 * Response constants.
	 */
	private static final int RESPONSE_Ok            		= 0;
	/**
	 * Single-entry reads return null for this code instead of throwing.
	 */
	private static final int RESPONSE_NO_ELEMENT    		= 1;
	/**
	 * The only code checkResult turns into an exception, NetworkException(6).
	 */
	private static final int RESPONSE_INTERNAL_ERROR    	= 2;

	/**
	 * Default constructor.
	 */
	public SdrRepSysNetworkClient()
	{
		super();
	}

	/**
	 * Connects to the sdr.
	 * @param address The Address String to connect to.
	 * @param password A password to connect with.
	 */
	public void connect(String address, String password) throws Throwable
	{
		try
		{
			SdrConnection con = new SdrConnection();
			con.ip = address;
			// This is the initial connection timeout; setSoTimeout can change it after connect.
			con.timeOut = 10000;
			// The field is assigned before connect(), so after a failed connect it still refers to
			// the new, unconnected client.
			m_repSysClient = new RepSys(con);
			m_repSysClient.connect();
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}
	
	/**
	 * Disconnects.
	 */
	public void disconnect() throws Throwable
	{
		// Requires a prior connect(); until then the field is null.
		m_repSysClient.close();
	}

	public void setSoTimeout(int timeout) throws IOException{
		// Before connect this call does nothing.
		if (m_repSysClient != null)
			m_repSysClient.setTimeout(timeout);
	}
	
	/**
	 * Convert the given exception to a network exception.
	 * @param sdre The exception to convert.
	 * @return NetworkException
	 */
	NetworkException convertToNetworkException(SDRException sdre)
	{
		// Every SDR error maps to code 1, keeping the message and the original exception as cause.
		return new NetworkException(1, sdre.getMessage(), sdre);
	}

	/** 
	 * Returns all class id's.
	 * @return All class id match with the component.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public int[] getAllClassIds() throws NetworkException, IOException
	{
		TRepSysClassIdMultiResp resp=new TRepSysClassIdMultiResp();
		try
		{
			// The returned response replaces the local one; no error code is checked for this
			// call.
			resp = m_repSysClient.GetAllClassIds(resp);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}

		return resp.classIdArr;
	}

	/** 
	 * Returns the class name to the corresponding class id.
	 * @param classMask The class bit.
	 * @return Request class name, or null if there is no such element.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public RepSysEntryType getClassName(int classMask) throws NetworkException, IOException
	{
		TRepSysEntryTypeResp resp=null;
		
		try
		{
			TRepSysClassMaskRequ request = new TRepSysClassMaskRequ();
			request.classMask = classMask;
			resp = new TRepSysEntryTypeResp();
			m_repSysClient.GetClassName(request, resp);
			// No element yields null; only an internal error throws here, and any other code
			// falls through to reading resp.value.
			if(resp.errorCode.value==RESPONSE_NO_ELEMENT)
			{
				return null;
			}
			checkResult(resp.errorCode.value);
			RepSysEntryType returnEntry = new RepSysEntryType();

			returnEntry.setClassId(resp.value.mClassId);
			returnEntry.setName(resp.value.mEntryName.toString());
			return returnEntry;
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}

	/** 
	 * Checks for internal error.
	 * @param result The result to check.
	 * @throws NetworkException If an internal error has occured.
	 */	
	private void checkResult(int result) throws NetworkException
	{
		// Only code 2 raises NetworkException(6); 0, 1 and unknown codes return normally.
		switch(result)
		{
			case RESPONSE_INTERNAL_ERROR:	
				throw new NetworkException(6);						
		}		
	}	

	/** 
	 * Quit the corresponding system message (given from message id object).
	 * @param msgId The system message id identifier.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public void quitMsg(IRepSysMsgId msgId) throws NetworkException, IOException
	{
		TRepSysRespErr resp=new TRepSysRespErr();
		TRepSysMsgNrStructRequ request=new TRepSysMsgNrStructRequ();
		
		try
		{
			idToParamId(msgId, request.msgNr);					
			m_repSysClient.QuitMsg(request, resp);
			checkResult(resp.value);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}

	/**
		 * Copies the data from a msgId object to a TRepSysNr object.
	 * @param msgIn The source.
	 * @param paramOut  The destination.
		 */
	private void idToParamId(IRepSysMsgId msgIn, TRepSysNr paramOut)
		{
		paramOut.mClassId=msgIn.getClassId();
		paramOut.mCompId=msgIn.getCompId();
		paramOut.mInstId=msgIn.getInstId();
		paramOut.mMsgId=msgIn.getMsgId();
		}
		
		/**
	 * Creates a msgId object from a TRepSysNr object.
	 * @param paramIn The source.
	 * @return The corresponding msgId object.
		 */
	private IRepSysMsgId createMsgId(TRepSysNr paramIn)
		{
		RepSysMsgId msgId=new RepSysMsgId();
		msgId.setClassId(paramIn.mClassId);
		msgId.setCompId(paramIn.mCompId);
		msgId.setInstId(paramIn.mInstId);
		msgId.setMsgId(paramIn.mMsgId);
		return msgId;
		}
		
	/** 
	 * Returns a list of all class components corresponding to a mask.
	 * @param classMask The class mask.
	 * @param msgIdx The index of the component.
	 * @return Vector of class components.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public Vector getAllMsgOfBufStartWithN(int classMask, int msgIdx) throws NetworkException, IOException
	{
		TRepSysMsgEntryMultiResp resp=null;

		try
		{
			TRepSysClassMaskAndIdxRequ request = new TRepSysClassMaskAndIdxRequ();
			request.classMask = classMask;
			request.msgIdx = msgIdx;
			resp = new TRepSysMsgEntryMultiResp();
			m_repSysClient.GetAllMsgOfBufStartWithN(request, resp);
			// The count, not the array length, bounds the loop, and no error code is checked for
			// this call.
			Vector returnEntry = new Vector(resp.TRepSysMsgEntryMultiResp_value_count);

			for(int i=0; i<resp.TRepSysMsgEntryMultiResp_value_count; ++i)
			{
				returnEntry.addElement(createMessage(resp.TRepSysMsgEntryMultiResp_value[i].value));
			}

			return returnEntry;
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}

	/**
	 * Resets the corresponding system message (given from message id object). 
	 * @param msgId The system message id identifier.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public void resetMsg(IRepSysMsgId msgId) throws NetworkException, IOException
	{
		
		try
		{
		TRepSysMsgNrStructRequ request=new TRepSysMsgNrStructRequ();	
		TRepSysRespErr resp=new TRepSysRespErr();	
		idToParamId(msgId, request.msgNr);
		m_repSysClient.ResetMsg(request,resp);
		checkResult(resp.value);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}
			
	/** 
	 * Reads a message of the buffer.
	 * @param classId The class bit.
	 *@param msgIdx The entry index.
	 * @param op The detailed operation (0 first, 1 last, 2 next, 3 previous).
	 * @return Request system message, or null if there is no such element.
	 * @throws NetworkException
	 * @throws IOException
	 */		
	public IRepSysMessage getMsgOfBuf(int classId, int msgIdx, int op) throws NetworkException, IOException
		{
		TRepSysMsgEntryResp resp=null;
		
		try{	
			TRepSysClassIdAndIdxRequ request=new TRepSysClassIdAndIdxRequ();	
			resp = new TRepSysMsgEntryResp();	
			request.classId=classId;
			request.msgIdx=msgIdx;
			// An op outside 0 to 3 sends no request, so the checks below see the untouched new
			// response.
			switch(op)
						{
				case 0:
					m_repSysClient.GetFirstMsgOfBuf(request,resp);
					break;	 
				case 1:
					m_repSysClient.GetLastMsgOfBuf(request,resp);
					break;
				case 2:
					m_repSysClient.GetNextMsgOfBuf(request,resp);
					break;
				case 3:
					m_repSysClient.GetPrevMsgOfBuf(request,resp);
					break;
						}
		
			// This must come before checkResult so that running off the end of the buffer yields
			// null rather than an exception.
			if(resp.errorCode.value==RESPONSE_NO_ELEMENT)	
				{
					return null;
				}

			checkResult(resp.errorCode.value);
			
			return createMessage(resp.value);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
		}		
		
	/** 
	 * Reads a message of the protocol.
	 * @param classMask The class bit.
	 *@param msgIdx The entry index.
	 * @param op The detailed operation (0 first, 1 last, 2 next, 3 previous).
	 * @return Request system message, or null if there is no such element.
	 * @throws NetworkException
	 * @throws IOException
	 */		
	public IRepSysMessage getMsgOfProt(int classMask, int msgIdx, int op) throws NetworkException, IOException
		{
		TRepSysMsgEntryResp resp=null;
		try{	
			TRepSysClassMaskAndIdxRequ request=new TRepSysClassMaskAndIdxRequ();	
			resp = new TRepSysMsgEntryResp();	
			request.classMask=classMask;
			request.msgIdx=msgIdx;
			// Same dispatch as getMsgOfBuf, but the request carries a class mask instead of a
			// class id.
			switch(op)
			{
				case 0:
					m_repSysClient.GetFirstMsgOfProt(request,resp);
					break;	 
				case 1:
					m_repSysClient.GetLastMsgOfProt(request,resp);
					break;
				case 2:
					m_repSysClient.GetNextMsgOfProt(request,resp);
					break;
				case 3:
					m_repSysClient.GetPrevMsgOfProt(request,resp);
					break;
			}
		
			if(resp.errorCode.value==RESPONSE_NO_ELEMENT)	
			{
				return null;
			}

			checkResult(resp.errorCode.value);
			
			return createMessage(resp.value);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}

		}		
	
	/** 
	 * Creates a RepSysMessage object from a TRepSysMsgEntry object.
	 * @param paramIn The source.
	 * @return The corresponding RepSysMessage object.
	 */
	private IRepSysMessage createMessage(TRepSysMsgEntry paramIn)
	{
		RepSysMessage msg = new RepSysMessage();
		msg.setCpuId(paramIn.mCpuId);
		msg.setFlag(paramIn.mFlag.value);
		msg.setIdx(paramIn.mIndex);
		msg.setId(createMsgId(paramIn.mNr));
		// The raw parameter list is kept so getMsgTextPlain can send it back unchanged.
		msg.setInternalMsgParam(paramIn.mParam);
		msg.setMsgParams(createParam(paramIn.mParam));
		// 1000L forces long arithmetic so large second counts do not overflow; microseconds are
		// truncated to milliseconds, e.g. sec 5, usec 123456 gives 5123.
		msg.setTime(paramIn.mTime.sec*1000L + paramIn.mTime.usec/1000L);
		return msg;
	}

	/** 
	 * Creates the RepSysParam objects from a TRepSysMsgParamList object.
	 * @param paramList The source.
	 * @return The corresponding RepSysParam objects.
	 */		
	private RepSysParam[] createParam(TRepSysMsgParamList paramList)
		{
			TRepSysMsgParamUnion item;
		// Every slot gets a RepSysParam; unknown kinds and failed accessors produce type -1 with a
		// null value.
		RepSysParam[] result=new RepSysParam[paramList.mNrParams];
		int type;
			Object value;
			int index;
			
		for(int i=0;i<paramList.mNrParams;i++)
			{
			int intVal;
			
				item=paramList.mParam[i];

			try
			{
			// Union kinds and RepSysParam type codes differ: kind 0 maps to type 1, kind 1 to type
			// 0, kind 2 to type 6, and so on below.
			switch(item.getUnionKind().value)
						{
					case 0:
						type = 1;
						intVal=item.mIntVal_get();
						value = new Integer(intVal);
							break;
					case 1:
						type = 0;
						float fltVal=item.mFltVal_get();
						value = new Float(fltVal);
							break;
					case 2:
						type = 6;
							// the int value is the offset of the text in the string buffer
							index=item.mIntVal_get();
							// The whole string buffer is converted, then cut from the offset to
							// the next NUL; for "ab\0cd\0" and offset 3 the result is "cd". If no
							// NUL follows the offset, the text runs to the end of the buffer.
							value = new String(paramList.mString);
							int terminator = ((String)value).indexOf((char)0,index);
							if(terminator!=-1)
							value = ((String)value).substring(index,terminator);
							else
							value = ((String)value).substring(index);
							break;
					case 3:
						type = 2;
						value = null;
							break;
					case 4:
						type = 3;
						value = null;
							break;
					case 5:
						type = 1;
						intVal=item.mIntVal_get();
						value = null;
							break;
					case 6:
						type = 5;
						value = null;
							break;
					case 7:
						type = 4;
						value = null;
							break;
					default:
						type = -1;
						value = null;
						}
		
					}
			catch(IllegalAccessException ex)
		{
				// An accessor that throws is treated like an unknown kind, so one bad item does
				// not abort the list.
				type = -1;
					value = null;
		}
			
					result[i]=new RepSysParam(type,value);	
			
			}
			return result;
		}						
	
	/** 
	 * Returns a list of all class components corresponding to a mask.
	 * @param classMask The class mask.
	 * @param msgIdx The index of the component.
	 * @return Vector of class components.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public Vector getAllMsgOfProtStartWithN(int classMask, int msgIdx) throws NetworkException, IOException
	{
		TRepSysMsgEntryMultiResp resp=null;

		try
		{
			TRepSysClassMaskAndIdxRequ request = new TRepSysClassMaskAndIdxRequ();
			request.classMask = classMask;
			request.msgIdx = msgIdx;
			resp = new TRepSysMsgEntryMultiResp();
			m_repSysClient.GetAllMsgOfProtStartWithN(request, resp);
			Vector returnEntry = new Vector(resp.TRepSysMsgEntryMultiResp_value_count);

			for(int i=0; i<resp.TRepSysMsgEntryMultiResp_value_count; ++i)
			{
				returnEntry.addElement(createMessage(resp.TRepSysMsgEntryMultiResp_value[i].value));
			}

			return returnEntry;
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}




	}
	
	/** 
	 * Returns the corresponding message. The format describes the template
	 * of this message. For example %d and %f are text replacements.
	 * @param format The description of the message.
	 * @param msgId The system message id identifier.
	 * @return The message in plain text.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public String getMsgTextTempl(int format, IRepSysMsgId msgId) throws NetworkException, IOException
	{
		TRepSysMsgTextResp resp=null;
		
		try
		{
			TRepSysMsgTextTemplRequ request = new TRepSysMsgTextTemplRequ();
			resp = new TRepSysMsgTextResp();
			request.compId = msgId.getCompId();
			request.msgId = msgId.getMsgId();
			request.format.value = format;
			m_repSysClient.GetMsgTextTempl(request, resp);
			// The whole text array is converted; text_count is not applied here.
			return new String(resp.text);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}	
	}

	/** 
	 * Returns the corresponding message. The format describes the template
	 * of this message. For example %d and %f are text replacements.
	 * The message is filled with the corresponding message parameter.
	 * @param format The description of the message.
	 * @param msg The plain core of the message.
	 * @return The message in plain text.
	 * @throws NetworkException
	 * @throws IOException
	 */
	public String getMsgTextPlain(int format, RepSysMessage msg) throws NetworkException, IOException
	{
		TRepSysMsgTextResp resp=null;
		
		try
		{
			TRepSysMsgTextRequ request = new TRepSysMsgTextRequ();
			resp = new TRepSysMsgTextResp();
			request.format.value = format;
			idToParamId(msg.getMsgNr(), request.msgData);
			// The message must come from createMessage, otherwise this cast throws
			// ClassCastException.
			request.param = (TRepSysMsgParamList)msg.getInternalMsgParam();
			m_repSysClient.GetMsgTextPlain(request, resp);
			return new String(resp.text);
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}
	}
	
	/** 
	 * Returns which language the message system speaks.
	 * @return The language used.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public String getLanguage() throws NetworkException, IOException
	{
		TRepSysLanguageResp resp=null;
		
		try
		{
					resp = new TRepSysLanguageResp();
			m_repSysClient.GetLanguage(resp);
			return resp.language.toString();
			}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}	
	}
	
	/** 
	 * Returns the number of new entries.
	 * @param startIdx The index to count from.
	 * @return The number of new entries corresponding to the startIdx.
	 * @throws NetworkException
	 * @throws IOException
	 */	
	public int getNrOfNewBufEntries(int startIdx) throws NetworkException, IOException
	{
		try
		{
			UINT32 resp = new UINT32();
			// The start index travels as the request value; the count comes back in the second
			// argument.
			resp.UINT32_value=startIdx;
			UINT32 nrOfNewEntries =new UINT32();
			m_repSysClient.GetNrOfNewBufEntries(resp,nrOfNewEntries);
			return nrOfNewEntries.UINT32_value;
		}
		catch(SDRException ex)
		{
			throw convertToNetworkException(ex);
		}	
	}
	
	/**
	 * Entry point.
	 */
	public static void main(String[] args)
	{
		SdrRepSysNetworkClient client = new SdrRepSysNetworkClient();
		
		try{
			client.connect(com.garravan.util.Config.getStringProperty("hostname"),""); 
			// Reads the first buffer entry for class mask 0xFF, then walks forward by iteration
			// counter while new entries are reported.
			IRepSysMessage msg=client.getMsgOfBuf(0xFF,0,0);	
			System.out.println(msg);
			while(client.getNrOfNewBufEntries(msg.getIterCnt())>0)
			{
				msg=client.getMsgOfBuf(0xFF,msg.getIterCnt(),2);
				System.out.println(msg);
			}	
			msg=client.getMsgOfProt(0xFF,0,0);	
			System.out.println(msg);
			// This loop has no exit condition; only a thrown exception ends it, and the catch then
			// disconnects.
			while(true)
			{
				msg=client.getMsgOfProt(0xFF,msg.getIterCnt(),2);
				System.out.println(msg);
			}

		}catch(Throwable t){
			t.printStackTrace();
			try{client.disconnect();}catch(Throwable t2){t2.printStackTrace();}
			return;		
		}
		
	}
}
