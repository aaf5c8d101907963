package com.garravan.kemro.serviceclient.network.message;

/**
 * <code>MsgBufferGetTimeResult</code> - class for return a new Message from the cyclical buffer
 *
 *
 */
public class MsgBufferGetTimeResult {

    /** max count of buffer */
    private static final int MAX_BUFFER = 10; 
    
    /** actual count of buffer */
    private static int m_counter = 0;
    
    /** simple lock obkjekt */
    private static final Object m_locker = new Object();
    
    /** the usec iteration time of the request message */
    private long     m_iterTime;

    /** requested message from buffer */
    private Msg      m_msg;

    /** flag for message is active or released*/
    private boolean  m_valid;

    /** number of RT-cycles since the kernel was booted */
    private int      m_iterCnt;
    
    /**
     * creat the container.
     */
    private MsgBufferGetTimeResult() {
        // not visible
    }
    
    /** 
     * release the msg data and set the object to state released.  
     */
    public void release(){
        // The reset and the count run under one lock shared by all instances. The counter stops at
        // MAX_BUFFER (10), so releases beyond that do not raise it further.
        synchronized (m_locker) {
            m_iterTime = 0;
            m_msg = null;
            m_iterCnt=0;
            m_valid = false;
            if (m_counter <  MAX_BUFFER){
                m_counter++;
            }
        }
    }
    
    
    /**
     * get the usec iteration time of the request message
     * @return iter time
     */
    public long getIterTime(){
        return m_iterTime;
    }
    
    /**
     * get the iteration counter since the kernel was booted
     * @return iteration counter
     */
    public int getIterCnt(){
        return m_iterCnt;
    }
    
    /**
     * get the requested message
     * @return the message
     */
    public Msg getMsg(){
        return m_msg;
    }
    
    /**
     * true if object is not release
     * @return true if the object is valid
     */
    public boolean isValid(){
        return m_valid;
    }
    
    
    /**
     * set status of object valid or released
     * @param valid true or false
     */
    public void setValid(boolean valid){
        // Unlike release, this runs without the lock.
        m_valid = valid;
    }
    /** 
     * for internal use
     * @param obj
     * @return true if iteration time and message are equal
     */
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }else{
            if (obj instanceof MsgBufferGetTimeResult){
                // A released result, whose message is null, matches only another result
                // whose message is also null.
                Msg otherMsg = ((MsgBufferGetTimeResult)obj).m_msg;
                return (((MsgBufferGetTimeResult)obj).m_iterTime == m_iterTime) && (otherMsg == null ? m_msg == null : otherMsg.equals(m_msg));
            }else{
                return false;
            }
        }
    }
    
    /** 
     * for internal use
     * @return hash
     */
    public int hashCode() { 
        // The cast keeps only the low 32 bits of the iteration time. Equal objects share
        // m_iterTime, so this stays consistent with equals.
        return (int)m_iterTime;
    }
    
}
