package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

public class RPCCatMoviSelection_1 implements XDR {
	/** bit pattern used for devicetyp selection
	bit mask to add the controller/unit type to the search;
	example: (1 << CAT_AX_CAT_UNIT_TECHNO_KEBA) */
	public int pos;
	/** see movi spec
	example: 4737 for OS_SFC file */
	public int index;
	/** header sub-index to request */
	public int subIndex;

	/**
	 * The wire order is pos, index, subIndex, and read must decode in the same order. No values
	 * are range-checked here.
	 */
	public void write(RPCOutputStream out) throws RPCException, IOException {
		out.writeInt(pos);
		out.writeInt(index);
		out.writeInt(subIndex);
	}

	public void read(RPCInputStream in) throws RPCException, IOException {
		pos = in.readInt();
		index = in.readInt();
		subIndex = in.readInt();
	}
}
