/*
 * Transfers the state of one axis as sixteen fields, eight ints, seven floats and one double, in a
 * fixed order that read mirrors exactly.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;

/**
 * rpc struct CAT_IoAxisData_1_t
 */
public class RPCCatIoAxisData_1 implements XDR {

    public int driverMode; /*enum*/
    public int drivecomMode;/*enum*/
    public int positionMode;/*enum*/
    public int state;
    public int control;
    /**
     * setPos, setVeloc and setTorque are floats while setRawPos between them is an int, so each
     * line must keep its matching float or int call.
     */
    public float setPos;
    public int setRawPos;
    public float setVeloc;
    public float setTorque;
    /**
     * Actual values follow the same float, int, float pattern as the set values, with
     * actIndexPulseDist added before the velocity.
     */
    public float actPos;
    public int actRawPos;
    public float actIndexPulseDist;
    public float actVeloc;
    public float actTorque;
    public int doMileage;
    public double mileage;
	
	@Override
	public void write(RPCOutputStream stream) throws RPCException, IOException {

        // Each write call pairs with the read call at the same position, and adding a field to
        // only one method shifts all later values on the other side.
        stream.writeInt(driverMode);
        stream.writeInt(drivecomMode);
        stream.writeInt(positionMode);
        stream.writeInt(state);
        stream.writeInt(control);
        stream.writeFloat(setPos);
        stream.writeInt(setRawPos);
        stream.writeFloat(setVeloc);
        stream.writeFloat(setTorque);
        stream.writeFloat(actPos);
        stream.writeInt(actRawPos);
        stream.writeFloat(actIndexPulseDist);
        stream.writeFloat(actVeloc);
        stream.writeFloat(actTorque);
        stream.writeInt(doMileage);
        // mileage goes last as the only double, right after the int doMileage.
        stream.writeDouble(mileage);

	}

	@Override
	public void read(RPCInputStream stream) throws RPCException, IOException {
		
        driverMode = stream.readInt();
        drivecomMode = stream.readInt();
        positionMode = stream.readInt();
        state = stream.readInt();
        control = stream.readInt();
        setPos = stream.readFloat();
        setRawPos = stream.readInt();
        setVeloc = stream.readFloat();
        setTorque = stream.readFloat();
        actPos = stream.readFloat();
        actRawPos = stream.readInt();
        actIndexPulseDist = stream.readFloat();
        actVeloc = stream.readFloat();
        actTorque = stream.readFloat();
        doMileage = stream.readInt();
        mileage = stream.readDouble();
        
	}

}
