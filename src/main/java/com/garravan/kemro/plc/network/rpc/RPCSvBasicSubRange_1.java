package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCSvBasicSubRange_1 implements XDR {
	
	public RPCSvBasic_1 basic;
	public long lowerLimit; //RPC_HYP
	public long upperLimit; //RPC_HYP
	
	public boolean lowerLimitSign; //RPC_BOOL
	public boolean upperLimitSign; //RPC_BOOL

	// Konstruktor
	public RPCSvBasicSubRange_1() {

	}

	// Methoden
	public void write(final RPCOutputStream output) throws RPCException, IOException {

		basic.write(output); // in den Puffer schreiben

		// Wire order is basic, the lower and upper hypers, then the two sign flags. Read mirrors
		// this exactly.
		output.writeHyper(lowerLimit); // in den Puffer schreiben
		output.writeHyper(upperLimit); // in den Puffer schreiben
			
		output.writeBool(lowerLimitSign);// in den Puffer schreiben		
		output.writeBool(upperLimitSign);// in den Puffer schreiben
	}

	public void read(RPCInputStream input) throws RPCException, IOException {
		
		// A new basic object is created on every read and is never reused from an earlier call.
		basic = new RPCSvBasic_1();
		basic.read(input);
		
		lowerLimit = input.readHyper();
		upperLimit = input.readHyper();
		
		lowerLimitSign = input.readBool();
		upperLimitSign = input.readBool();
	}

}
