package com.garravan.kemro.serviceclient.network.message;

import com.garravan.kemro.serviceclient.network.rpc.rpc_TUosMsgParams;

/**
 * <code>MsgParamList</code> is the list of parameters of a message.
 *
 */
public class MsgParamList {

    private int m_NrParams;
    private String[] m_Format;
    private MsgParam[] m_Param;
    private String[] m_String;
    
    /** 
     * creates a new parameterlist 
     * @param msgParams the msg parameters from the native layer
     */
    public  MsgParamList( rpc_TUosMsgParams msgParams){
         // The declared count is kept as given and is not checked against the length of the
         // parameter array.
         m_NrParams = msgParams.mNrParams;
         
         // The array is sized by the native parameter array, not by mNrParams.
         m_Param = new MsgParam[msgParams.mParam.length];
         for(int i=0;i<m_Param.length;++i) {
            Object o = null;
            switch(msgParams.mParam[i].mKind.value){
            case 0: // int
                o = new Integer(msgParams.mParam[i].mIntValue);
                break;
            case 5: // uint32
                // The value is held in a signed Integer, so a uint32 above 2147483647 reads as
                // negative, for example 0xFFFFFFFF as -1.
                o = new Integer(msgParams.mParam[i].mUint32Value);
                break;
                
            case 7: // uint64
                // A signed Long likewise shows a uint64 above Long.MAX_VALUE as negative.
                o = new Long(msgParams.mParam[i].mUInt64Value);
                break;
            case 1: // float
                o = new Float(msgParams.mParam[i].mFloatValue);
                break;
            case 6: // double
                o = new Double(msgParams.mParam[i].mDoubleValue);
                break;
            // Kinds 4 and 2 both read the string at the same index i, so mString must be at least
            // as long as mParam wherever these kinds occur.
            case 4 :
                o = new String(msgParams.mString[i]);
                break;
            case 2 : // string
                o = new String(msgParams.mString[i]);
                break;
            default:
                // unknown kinds keep a null value
                break;
            }
            // The raw kind code is stored unmapped. Codes 4 to 7 have no matching constant in Msg.
            m_Param[i] = new MsgParam(msgParams.mParam[i].mKind.value, o);
         }
         
         
         m_Format = new String[msgParams.mFormat.length];
         // The arrays are copied, so later writes to the native arrays do not show up in this
         // list.
         System.arraycopy(msgParams.mFormat,0,m_Format,0,m_Format.length);
         
         m_String = new String[msgParams.mString.length];
         System.arraycopy(msgParams.mString,0,m_String,0,m_String.length);
    }
    

    /**
     * Method getFormat.
     * 
     * @return String[]
     */
    public String[] getFormat() {
        return m_Format;
    }

    /**
     * Method getNrParams.
     * 
     * @return m_NrParams
     */
    public int getNrParams() {
        return m_NrParams;
    }

    /**
     * Method getParam.
     * 
     * @return MsgParam[]
     */
    public MsgParam[] getParam() {
        return m_Param;
    }

    /**
     * Method getString.
     * 
     * @return String[]
     */
    public String[] getString() {
        return m_String;
    }

}
