package com.garravan.kemro.serviceclient.network.message;

import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgIdent;

/**
 * <code>MsgId</code> identifies a message.
 * 
 */
public class MsgId {
    /** comp number */
    public final int m_CompNr;

    /** class id */
    public final int m_ClassId;

    /** instance no */
    public final int m_InstNr;

    /** msg number */
    public final int m_Nr;

    /** hash bits 0..11 - m_Nr  12..25  m_CompNr  26..31 m_InstNr  */
    private final int m_hashCode;  
    

    /**
     * Constructor for MsgId.
     * 
     * @param msgIdent
     *            rpc_TUosMsgIdent
     */
    public MsgId(rpc_TUosMsgIdent msgIdent) {
        this.m_CompNr = msgIdent.mCompNr;
        this.m_InstNr = msgIdent.mInstNr;
        this.m_Nr = msgIdent.mMsgNr;
        this.m_ClassId = msgIdent.mClassId.value;
        /**
         * for fast hashing hash bits 0..11 - m_Nr 12..25 m_CompNr 26..31 m_InstNr
         */
        int hashCode = ((m_InstNr & 0x003f) << 26) | ((m_CompNr & 0x3fff) << 12) | ((m_Nr & 0x0fff));
        m_hashCode = hashCode;

    }

    /**
     * creates a normal property key
     * 
     * @return String
     */
    private String getPropertyKey() {
        return String.valueOf(m_CompNr) + '_' + String.valueOf(m_Nr);
    }

    /**
     * Method getMessageID.
     * 
     * @return String
     */
    private String getMessageID() {
        // The mask prints the instance number as unsigned, so -1 appears as 4294967295. The other
        // fields keep their sign.
        return String.valueOf(m_CompNr) + '_' + String.valueOf(m_Nr) + '_' + String.valueOf(m_InstNr & 0xffffffffL);
    }

    
    /** 
     * get a key containing all ids, uniq
     * @return the unique key
     */
    private String getUniqueKey() {
        StringBuffer key = new StringBuffer();
        key.append(String.valueOf(m_ClassId));
        key.append('_');
        key.append(String.valueOf(m_CompNr));
        key.append('_');
        key.append(String.valueOf(m_InstNr & 0xffffffffL));
        key.append('_');
        key.append(String.valueOf(m_Nr));
        return key.toString();
    }



    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MsgId)) {
            return false;
        }
        // All four fields must match, including the class id that the hash leaves out.
        return ((m_CompNr == ((MsgId) obj).m_CompNr) && (m_ClassId == ((MsgId) obj).m_ClassId) && (m_InstNr == ((MsgId) obj).m_InstNr) && (m_Nr == ((MsgId) obj).m_Nr));
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return m_hashCode;
    }

}
