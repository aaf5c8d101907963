package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * Parameter-Klasse, die an der RPC-Schnittstelle zur Profildatenermittlung benutzt wird:
 * verpackt die Angaben zu Profil und Modus
 *
 */
public class RPCPdStartParam_1 implements XDR {

	public int profile;
	public boolean initMeasure;	

    /**
     * Wire order is profile, then initMeasure. read() must consume the fields in exactly this
     * order.
     */
    public void write(RPCOutputStream out) throws RPCException, IOException {
        out.writeInt(profile);
        out.writeBool(initMeasure);
    }

    public void read(RPCInputStream in) throws RPCException, IOException {
        profile = in.readInt();
        initMeasure = in.readBool();
    }

}
