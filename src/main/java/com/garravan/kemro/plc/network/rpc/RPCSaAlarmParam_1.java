/*
 * Encodes a tagged alarm parameter: the type tag first, then exactly one value chosen by that tag,
 * or nothing for an unrecognised tag. write and read branch on the same tag, so the value fields
 * that are not selected keep whatever they held and are never sent.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSaAlarmParam_1 implements XDR
{
    public RPCSaAlarmParamType type;
    public int      intValue;
    public float    floatValue;
    public String   stringValue;
    public byte []  wStringValue;
    
    public RPCSaAlarmParam_1()
    {
        // type is created in the constructor because both write and read dereference it; read
        // fills it in place.
        type = new RPCSaAlarmParamType();
    }
        
    public void write(RPCOutputStream out) 
            throws RPCException, IOException 
    {
        type.write(out);
        
        // For example, a tag of 2 writes only floatValue, while a tag of 0 or 7 matches no case
        // and writes only the tag.
        switch (type.value)
        {
        case RPCSaAlarmParamType.SA_PARAM_INT:
            out.writeInt(intValue);
            break;

        case RPCSaAlarmParamType.SA_PARAM_FLOAT:
            out.writeFloat(floatValue);
            break;

        case RPCSaAlarmParamType.SA_PARAM_STRING:
            out.writeString(stringValue);
            break;

        case RPCSaAlarmParamType.SA_PARAM_WSTRING:
            out.writeBytes(wStringValue);
            break;
        }
    }

    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        // The tag must be read before the switch, since it decides which value follows in the
        // stream.
        type.read(in);

        switch (type.value)
        {
        case RPCSaAlarmParamType.SA_PARAM_INT:
            intValue = in.readInt();
            break;

        case RPCSaAlarmParamType.SA_PARAM_FLOAT:
            floatValue = in.readFloat();
            break;

        case RPCSaAlarmParamType.SA_PARAM_STRING:
            stringValue = in.readString();
            break;

        case RPCSaAlarmParamType.SA_PARAM_WSTRING:
            wStringValue = in.readBytes();
            break;
        }
    }
}
