/*
 * Describes how a value is formatted and travels as the payload of RPCSvFormatRet_1; write and
 * read walk the six fields in one fixed order, with two strings interleaved among four ints.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvFormat_1 implements XDR
{
	public String name;
	public int formatType; // RPCSvFormatType
	public String fileName;
	public int preComma;
	public int postComma;
	public int stringLength;
	
	public void write(RPCOutputStream pOutputStream)
		throws RPCException, IOException
	{
		pOutputStream.writeString(name);
		pOutputStream.writeInt(formatType);
		pOutputStream.writeString(fileName);
		pOutputStream.writeInt(preComma);
		pOutputStream.writeInt(postComma);
		pOutputStream.writeInt(stringLength);
	}
	
	public void read(RPCInputStream pInputStream)
		throws RPCException, IOException
	{
		name = pInputStream.readString();
		formatType = pInputStream.readInt();
		fileName = pInputStream.readString();
		preComma  = pInputStream.readInt();
		postComma = pInputStream.readInt();
		stringLength = pInputStream.readInt();
	}
}
