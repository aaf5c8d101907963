/*
 * Encodes a tagged value: the kind object comes first, then only the one field that kind selects,
 * and the other fields are not sent. A maintainer changing a case must change write and read
 * together, or the peer reads a value of the wrong width and every following field shifts.
 */
package com.garravan.kemro.serviceclient.network.rpc;

public class rpc_TUosMsgParamValue implements com.garravan.jrpc.rpc.XDR {
	public rpc_TUosMsgParamKind mKind;
	public int mIntValue;
	public float mFloatValue;
	public int mStringSize;
	public int mMemSize;
	public int mWStringSize;
	public int mUint32Value;
	public long mUInt64Value;
	public double mDoubleValue;

	public rpc_TUosMsgParamValue() {
		mKind = new rpc_TUosMsgParamKind();
	}

	public void write(com.garravan.jrpc.rpc.RPCOutputStream out) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.write(out);
		// the parameter kind selects which value field follows on the wire
		switch (this.mKind.value) {
		// Worked example: a kind of 6 sends the kind followed by mDoubleValue through writeDouble,
		// while mIntValue and the rest stay off the wire.
		case 0:
			out.writeInt(this.mIntValue);
			break;
		case 1:
			out.writeFloat(this.mFloatValue);
			break;
		case 2:
			out.writeInt(this.mStringSize);
			break;
		case 3:
			out.writeInt(this.mMemSize);
			break;
		case 4:
			out.writeInt(this.mWStringSize);
			break;
		// mUint32Value is a Java int, so values above 2147483647 show up negative even though all
		// 32 bits are carried unchanged.
		case 5:
			out.writeInt(this.mUint32Value);
			break;
		case 6:
			out.writeDouble(this.mDoubleValue);
			break;
		case 7:
			out.writeHyper(this.mUInt64Value);
			break;
		// Any kind outside 0 to 7 sends nothing after the kind itself, so both sides must agree
		// that such kinds carry no payload.
		default:
			break;
		}
	}

	public void read(com.garravan.jrpc.rpc.RPCInputStream in) throws com.garravan.jrpc.rpc.RPCException, java.io.IOException {
		mKind.read(in);
		// Only the field chosen by the kind is assigned. When one instance is reused across reads,
		// the other fields keep whatever the earlier read left in them.
		switch (this.mKind.value) {
		case 0:
			this.mIntValue = in.readInt();
			break;
		case 1:
			this.mFloatValue = in.readFloat();
			break;
		case 2:
			this.mStringSize = in.readInt();
			break;
		case 3:
			this.mMemSize = in.readInt();
			break;
		case 4:
			this.mWStringSize = in.readInt();
			break;
		case 5:
			this.mUint32Value = in.readInt();
			break;
		case 6:
			this.mDoubleValue = in.readDouble();
			break;
		case 7:
			this.mUInt64Value = in.readHyper();
			break;
		default:
			break;
		}
	}
}
