package com.garravan.kemro.serviceclient.network.message;

import java.util.Arrays;

import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgData;

/**
 * <code>Msg</code> is representing a system and use message
 *
 */
public class Msg {

    
	/** kind of parameter */
	public static final int INT_PARAM = 0;
	/** kind of parameter */
	public static final int FLOAT_PARAM = 1;
	/** kind of parameter */
	public static final int STRING_PARAM = 2;
	/** kind of parameter */
	public static final int MEMORY_PARAM = 3;
	
	
	/** message state nop */
	public static final int STATE_eUosMsgNop = 0;
	/** message state acknowledge */
	public static final int STATE_eUosMsgAckn = 1;
	/** message state reset */
	public static final int STATE_eUosMsgReset = 2;
	/** message state acknowledge and reset */
	public static final int STATE_eUosMsgAcknAndReset = 4;
	/** message state acknowledge or reset */
	public static final int STATE_eUosMsgAcknOrReset = 8;
	
    /** check sum */
    private int m_crc;

    /** message index */
    private int m_idx;
    
    /** time in mSec */
    private long m_time;

    /** message identifer */
    private MsgId m_msgNr;

    /** List of parameters */
    private MsgParamList m_paramList;
    
    /** iteration time which belongs to that message */
    private long m_iterTime;
    
    /** iter cnt which belongs to that message */
    private int m_iterCnt;
   
    /** message state*/
    private int m_state;
    
    /** data format of msg from kc */
    private rpc_TUosMsgData m_msgdata;
    
    
    /**
     * get the raw message data
     * @return the message data
     */
    public rpc_TUosMsgData getMsgData(){
    	return m_msgdata;
    }
    
    
    /**
     * get message state
     * @return the message state
     */
    public int getState(){
    	return m_state;
    }

    /**
     * Constructor create a Msg object with properties from internal Message Object.
     * 
     * @param msgData
     *            message properties
     * @param iter the iteration counter
     */
    public Msg(rpc_TUosMsgData msgData, int iter) {
        m_iterCnt = iter;
        m_state = msgData.mState; 
        m_idx = msgData.mIdx; 
        m_crc = msgData.mCrc;
        m_msgdata = msgData;
        m_msgNr = new MsgId(msgData.mNr);
        m_paramList = new MsgParamList(msgData.mParamList);
        // mTime is in microseconds, as getTimeUSec returns it unchanged. Integer division
        // truncates to milliseconds, so 1234567 us becomes 1234 ms.
        m_time = msgData.mTime/1000;
    }

    
        /**
         * get index
         * @return the index
         */
        public int getMessageIndex(){
        	return m_idx;
        }


    
    /**
     * updates this object by the properties of the incoming message
     * @param newMsg the incoming message
     * @return true if any value has changed
     */
    public boolean update(Msg newMsg){
    	// The message identifier is never compared or copied here, so this object's equals and
    	// hashCode stay the same across updates. The raw data is always taken over but never
    	// counted as a change.
    	boolean ret = false;
    	if (this.m_iterCnt != newMsg.getIterCnt()){
    		this.m_iterCnt = newMsg.getIterCnt();
    		ret = true;
    	}
        if (this.m_idx != newMsg. m_idx){
        	this.m_idx = newMsg. m_idx;
        	ret = true;
        }
        if (this.m_crc != newMsg.m_crc){
        	this.m_crc = newMsg.m_crc;
        	ret = true;
        }
        // This compares the parameter kinds and values, so a separately built list with identical
        // parameters is not reported as a change.
        if (!sameParams(this.m_paramList, newMsg.m_paramList)){
        	this.m_paramList = newMsg.m_paramList;
        	ret = true;
        }
        if (this.m_time != newMsg.m_time){
        	this.m_time = newMsg.m_time;
        	ret = true;
        }
        if (this.m_state != newMsg.m_state){
            this.m_state = newMsg.m_state;
            ret = true;
        }
        this.m_msgdata = newMsg.m_msgdata;
        return ret;
    }

    /**
     * compares two parameter lists by parameter kind and value
     */
    private static boolean sameParams(MsgParamList a, MsgParamList b){
        if (a == b) return true;
        if (a == null || b == null) return false;
        MsgParam[] pa = a.getParam();
        MsgParam[] pb = b.getParam();
        if (pa == null || pb == null) return pa == pb;
        if (pa.length != pb.length) return false;
        for (int i = 0; i < pa.length; i++) {
            if (pa[i] == pb[i]) continue;
            if (pa[i] == null || pb[i] == null) return false;
            if (pa[i].getKind() != pb[i].getKind()) return false;
            if (!Arrays.deepEquals(new Object[]{pa[i].getValue()}, new Object[]{pb[i].getValue()})) return false;
        }
        return true;
    }
    
    /**
     * Method getCrc.
     * 
     * @return int
     */
    public int getCrc() {
        return m_crc;
    }

    /**
     * Method getMsgNr.
     * 
     * @return MsgId
     */
    public MsgId getMsgNr() {
        return m_msgNr;
    }

    /**
     * Method getParamList.
     * 
     * @return MsgParamList
     */
    public MsgParamList getParamList() {
        return m_paramList;
    }

    
    /**
     * get parameter kind @see Msg
     * @param paramIndex index of the parameter
     * @return the parameter kind
     */
    public int getParamKind(int paramIndex){
    MsgParam[] param = m_paramList.getParam();
    // paramIndex is not range checked. The valid range is the array length, which can differ from
    // getNrParams. An index outside it throws ArrayIndexOutOfBoundsException.
    MsgParam msgParam = param[paramIndex];
    return msgParam.getKind(); 
    }

    /**
     * get parameter value
     * @param paramIndex index of the parameter
     * @return the parameter value
     */
    public Object getParamValue(int paramIndex){
    MsgParam[] param = m_paramList.getParam();
    MsgParam msgParam = param[paramIndex];
    return msgParam.getValue(); 
    }
    
   
    /**
     * @return time in msec
     */
    public long getTimeMSec(){
    	return m_time;
    }
    
    /**
     * @return time in usec
     */
    public long getTimeUSec(){
        // This reads the raw data, not m_time. After setTime or update the two time getters can
        // disagree.
        return m_msgdata.mTime;
    }

    /**
     * Method setCrc.
     * 
     * @param crc
     */
    public void setCrc(int crc) {
        this.m_crc = crc;
    }

    /**
     * Method setMsgNr.
     * 
     * @param msgNr
     */
    public void setMsgNr(MsgId msgNr) {
        this.m_msgNr = msgNr;
    }

    /**
     * Method setParamList.
     * 
     * @param paramList
     */
    public void setParamList(MsgParamList paramList) {
        this.m_paramList = paramList;
    }

  
   
    /**
     * Method setTime.
     * 
     * @param time
     */
    public void setTime(long time) {
        this.m_time = time;
    }

    /**
     * Method toString.
     * 
     * @return String
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("CRC ");
        b.append(m_crc);
        b.append("\nm_idx ");
        b.append(m_idx);
        b.append("\nm_time ");
        b.append(m_time);
        b.append("\nm_format ");
        append(m_paramList.getFormat(), b);
        b.append("\nm_msgNr ");
        b.append(m_msgNr);
        b.append("\nparamList ");
        append(m_paramList.getString(), b);
        // The loop runs to the declared parameter count taken from the native data, not to the
        // array length.
        for (int i = 0; i < m_paramList.getNrParams(); i++) {
            b.append("\n" + m_paramList.getParam()[i]);
        }
        return b.toString();
    }

    /**
     * for toString only
     * 
     * @param array
     * @param b
     *            StringBuffer
     */
    private void append(String[] array, StringBuffer b) {
        for (int i = 0; i < array.length; i++) {
            b.append('[');
            b.append(array[i]);
            b.append(']');
        }
    }

    
    /**
     * @return the iterTime
     */
    public long getIterTime() {
        return m_iterTime;
    }
    
    /**
     * @return the iterCnt
     */
    public int getIterCnt() {
        return m_iterCnt;
    }
    
  
    
    /**
     * checks whether a message is equal to this message
     * @param obj
     * @return true if both messages have the same message identifier
     */
    public boolean equals(Object obj) {
    	if (this == obj){
    		return true;
    	}else{
    		if (obj instanceof Msg){
    			// Equality rests only on the message identifier. Messages that differ in state,
    			// time or parameters are still equal. Changing the identifier with setMsgNr while
    			// the message sits in a hash-based collection would leave it under the wrong hash.
    			return (((Msg)obj).getMsgNr().equals(getMsgNr()));
    		}else{
    			return false;
    		}
    	}
        
    }
    
    
    /**
     * returns the hashcode
     * @return the hashcode of the message identifier
     */
    public int hashCode() { 
        return getMsgNr().hashCode();
    }
    
  
}
