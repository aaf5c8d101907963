/*
 * Encodes a profile listing: an RPCPdResult, then a counted array of RPCPdProType, then a separate
 * counted array of RPCString names. Each array carries its own count, and the two counts are
 * written and read independently of each other. read rebuilds every field from the stream in the
 * exact order that write emits them.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RPCProfilesRet_1 implements XDR {

    public RPCPdResult     result;      //PlcDaemon Result Information
    public RPCPdProType [] types;       //num Profile Types (PROTYPE)
    public RPCString []    names;       //num Profile Names
    
    public RPCProfilesRet_1()
    {
        super();
    }

    /*************************************************************************
     * 
     *   Method:      write
     * 
     *   Description: Writes the object to the stream.
     * 
     */
    public void write(RPCOutputStream out) 
            throws RPCException, IOException
    {
        result.write(out);
        
        // All types, count then entries, are written before the names count begins, and the reader
        // depends on this grouping.
        out.writeInt(types.length);
        for (int idx=0; idx<types.length; idx++)
        {
            types[idx].write(out);
        }
        
        out.writeInt(names.length);
        for (int idx=0; idx<names.length; idx++)
        {
            names[idx].write(out);
        }
    }


    /*************************************************************************
     * 
     *   Method:      read
     * 
     *   Description: Reads the object from the stream.
     * 
     */
    public void read(RPCInputStream in) 
            throws RPCException, IOException
    {
        result = new RPCPdResult();
        result.read(in);
       
        int typeCount = in.readInt();
        // Each count is checked for negative values separately; if the names count fails, result
        // and types have already been assigned.
        if (typeCount < 0)
        {
            throw new IOException("invalid array length: " + typeCount);
        }
        List<RPCPdProType> typeList = new ArrayList<RPCPdProType>();
        for (int idx=0; idx<typeCount; idx++)
        {
            RPCPdProType type = new RPCPdProType();
            type.read(in);
            typeList.add(type);
        }
        types = typeList.toArray(new RPCPdProType[typeList.size()]);
        
        int nameCount = in.readInt();
        if (nameCount < 0)
        {
            throw new IOException("invalid array length: " + nameCount);
        }
        List<RPCString> nameList = new ArrayList<RPCString>();
        for (int idx=0; idx<nameCount; idx++)
        {
            RPCString name = new RPCString();
            name.read(in);
            nameList.add(name);
        }
        names = nameList.toArray(new RPCString[nameList.size()]);
    }
   

}
