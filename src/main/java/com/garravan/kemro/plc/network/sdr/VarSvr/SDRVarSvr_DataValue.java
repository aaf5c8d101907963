/*
 * Holds one tagged value: an integer kind code selects which payload object sits in the single
 * field mElem, and read, write, size and reset each switch on that code to pick the payload's
 * type. On the wire the kind code comes first as an unsigned int, followed by the payload; the
 * OPAQUE kind adds its own length prefix before its bytes. Read and write are resumable. They
 * share a step counter that records finished steps, so a call that returns with ctx.done false can
 * be repeated to continue, and reset() must clear that counter before the object is read or
 * written again. Typed get methods check the kind code, and typed set methods assign it together
 * with the payload.
 */
package com.garravan.kemro.plc.network.sdr.VarSvr;

/**
 * Every kind except STRING and OPAQUE keeps its payload in an SDR wrapper object. Several kinds
 * share one wrapper type, so the kind code, not the payload's class, tells them apart: BYTE and
 * UINT8 both hold an SDRUByte, and all four time kinds hold an SDRVarSvr_TimeStamp.
 */
public class SDRVarSvr_DataValue implements com.garravan.jsdr.sdr.SDR {
/**
* Constructor.
*/
public SDRVarSvr_DataValue() {}

/**
 * The current payload, whose class depends on nodeType; it is null until a set method runs and is
 * cleared again when a fresh read starts.
 */
private Object mElem;
/**
 * Number of steps already finished by the read or write in progress: 0 before the kind code, 1
 * after it, and 2 after an OPAQUE length. Read and write share this counter.
 */
private int mMemberDone = 0;

/**
 * Kind code. Values 0 to 20, 22, 990 and 999 carry a payload, and any other value is carried with
 * none.
 */
private int nodeType;

public void read(com.garravan.jsdr.sdr.SDRInputStream in,
				 com.garravan.jsdr.sdr.SDRContext ctx)
				 throws com.garravan.jsdr.sdr.SDRException,java.io.IOException {
	
	int i = 0;
	
	// Only a fresh decode drops the old payload. On a resumed call the partly filled payload must
	// survive so that its own read can continue.
	if (mMemberDone == 0) {
		mElem = null;
	}
	
	if (mMemberDone == i) {
		nodeType = in.readUInt(ctx);
		// If the stream could not supply the whole tag, the method returns with the counter still
		// at 0, so the next call retries the tag and clears mElem again.
		if (!ctx.done) return;
		mMemberDone++;
	}

	i = i + 1;
	
	// The kind code, read now or on an earlier call, selects the payload type. The wrapper is
	// created only if absent, so a resumed call continues into the same object, whose own counter
	// tracks its progress.
	switch (nodeType) {
	case /* NONE */0:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).read(in, ctx);
		break;
	case /* BOOL */1:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRBool();
		((com.garravan.jsdr.sdr.SDRBool) mElem).read(in, ctx);
		break;
	case /* SINT8 */2:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRByte();
		((com.garravan.jsdr.sdr.SDRByte) mElem).read(in, ctx);
		break;
	case /* SINT16 */3:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRShort();
		((com.garravan.jsdr.sdr.SDRShort) mElem).read(in, ctx);
		break;
	case /* SINT32 */4:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRInt();
		((com.garravan.jsdr.sdr.SDRInt) mElem).read(in, ctx);
		break;
	case /* SINT64 */5:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRLong();
		((com.garravan.jsdr.sdr.SDRLong) mElem).read(in, ctx);
		break;
	case /* UINT8 */6:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUByte();
		((com.garravan.jsdr.sdr.SDRUByte) mElem).read(in, ctx);
		break;
	case /* UINT16 */7:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUShort();
		((com.garravan.jsdr.sdr.SDRUShort) mElem).read(in, ctx);
		break;
	case /* UINT32 */8:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUInt();
		((com.garravan.jsdr.sdr.SDRUInt) mElem).read(in, ctx);
		break;
	case /* UINT64 */9:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRULong();
		((com.garravan.jsdr.sdr.SDRULong) mElem).read(in, ctx);
		break;
	case /* REAL */10:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRFloat();
		((com.garravan.jsdr.sdr.SDRFloat) mElem).read(in, ctx);
		break;
	case /* LREAL */11:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRDouble();
		((com.garravan.jsdr.sdr.SDRDouble) mElem).read(in, ctx);
		break;
	case /* BYTE */12:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUByte();
		((com.garravan.jsdr.sdr.SDRUByte) mElem).read(in, ctx);
		break;
	case /* WORD */13:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUShort();
		((com.garravan.jsdr.sdr.SDRUShort) mElem).read(in, ctx);
		break;
	case /* DWORD */14:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRUInt();
		((com.garravan.jsdr.sdr.SDRUInt) mElem).read(in, ctx);
		break;
	case /* LWORD */15:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRULong();
		((com.garravan.jsdr.sdr.SDRULong) mElem).read(in, ctx);
		break;
	case /* DATE */16:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).read(in, ctx);
		break;
	case /* TIME */17:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).read(in, ctx);
		break;
	case /* TOD */18:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).read(in, ctx);
		break;
	case /* DT */19:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).read(in, ctx);
		break;
	case /* ENUM */20:
		if (mElem == null) mElem = new com.garravan.jsdr.sdr.SDRInt();
		((com.garravan.jsdr.sdr.SDRInt) mElem).read(in, ctx);
		break;
	case /* STRING */22:
		// Strings use a plain StringBuffer, and readString returns the buffer to keep, which
		// replaces mElem.
		if (mElem == null) mElem = new java.lang.StringBuffer();
		mElem = in.readString((java.lang.StringBuffer) mElem, ctx);
		break;
	case /* DIR */990:
		if (mElem == null) mElem = new com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal();
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).read(in, ctx);
		break;
	case /* OPAQUE */999:
		{
			// On a resumed call the length has already been consumed, so it is recovered from the
			// array that was allocated for it. With no array yet it starts at 0 and is overwritten
			// below.
			int ub_mOPAQUE = mElem == null ? 0 : ((byte[])mElem).length;
			
			if (mMemberDone == i) {
				ub_mOPAQUE = in.readUInt(ctx);
				// The length arrives unsigned but lands in a signed int, so any value of 2^31 or
				// more shows as negative. Masking restores it for the message: 0x80000000 reads as
				// -2147483648 and is reported as 2147483648.
				if (ctx.done && ub_mOPAQUE < 0)
					throw new java.io.IOException("invalid OPAQUE length: " + (ub_mOPAQUE & 0xFFFFFFFFL));
				// The array is sized only once the full length is known. If readBytes then stops
				// early, a later call finds the counter at 2, skips the length step and passes the
				// same array and length again.
				if (ctx.done)
					mElem = new byte[ub_mOPAQUE];
				if (!ctx.done) return;
				mMemberDone++;
			}
			
			i = i + 1;
			
			mElem = in.readBytes((byte[]) mElem, ub_mOPAQUE, ctx);
			break;
		}
	// Unknown kind codes, 21 among them, carry no payload, so only the tag is consumed.
	default:
		break;
	}

}

/**
 * Encodes the tag and then the payload chosen by nodeType, resuming the same way read does. It
 * starts wherever mMemberDone stands, so after a finished read or write, reset() is needed first
 * or the tag would be skipped.
 */
public void write(com.garravan.jsdr.sdr.SDROutputStream out,
				  com.garravan.jsdr.sdr.SDRContext ctx)
				  throws com.garravan.jsdr.sdr.SDRException,java.io.IOException {	
	
	int i = 0;

	if (mMemberDone == i) {
		out.writeUInt(nodeType, ctx);
		if (!ctx.done) return;
		mMemberDone++;

	}

	i = i + 1;
	
	// Payload writes assume mElem matches the kind, as left by a set method or a read. For the
	// wrapped kinds, a null payload fails with a NullPointerException and a wrong class fails with
	// a ClassCastException.
	switch (nodeType) {
	case /* NONE */0:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).write(out, ctx);
		break;
	case /* BOOL */1:
		((com.garravan.jsdr.sdr.SDRBool) mElem).write(out, ctx);
		break;
	case /* SINT8 */2:
		((com.garravan.jsdr.sdr.SDRByte) mElem).write(out, ctx);
		break;
	case /* SINT16 */3:
		((com.garravan.jsdr.sdr.SDRShort) mElem).write(out, ctx);
		break;
	case /* SINT32 */4:
		((com.garravan.jsdr.sdr.SDRInt) mElem).write(out, ctx);
		break;
	case /* SINT64 */5:
		((com.garravan.jsdr.sdr.SDRLong) mElem).write(out, ctx);
		break;
	case /* UINT8 */6:
		((com.garravan.jsdr.sdr.SDRUByte) mElem).write(out, ctx);
		break;
	case /* UINT16 */7:
		((com.garravan.jsdr.sdr.SDRUShort) mElem).write(out, ctx);
		break;
	case /* UINT32 */8:
		((com.garravan.jsdr.sdr.SDRUInt) mElem).write(out, ctx);
		break;
	case /* UINT64 */9:
		((com.garravan.jsdr.sdr.SDRULong) mElem).write(out, ctx);
		break;
	case /* REAL */10:
		((com.garravan.jsdr.sdr.SDRFloat) mElem).write(out, ctx);
		break;
	case /* LREAL */11:
		((com.garravan.jsdr.sdr.SDRDouble) mElem).write(out, ctx);
		break;
	case /* BYTE */12:
		((com.garravan.jsdr.sdr.SDRUByte) mElem).write(out, ctx);
		break;
	case /* WORD */13:
		((com.garravan.jsdr.sdr.SDRUShort) mElem).write(out, ctx);
		break;
	case /* DWORD */14:
		((com.garravan.jsdr.sdr.SDRUInt) mElem).write(out, ctx);
		break;
	case /* LWORD */15:
		((com.garravan.jsdr.sdr.SDRULong) mElem).write(out, ctx);
		break;
	case /* DATE */16:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).write(out, ctx);
		break;
	case /* TIME */17:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).write(out, ctx);
		break;
	case /* TOD */18:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).write(out, ctx);
		break;
	case /* DT */19:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).write(out, ctx);
		break;
	case /* ENUM */20:
		((com.garravan.jsdr.sdr.SDRInt) mElem).write(out, ctx);
		break;
	case /* STRING */22:
		out.writeString((java.lang.StringBuffer) mElem, ctx);
		break;
	case /* DIR */990:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).write(out, ctx);
		break;
	case /* OPAQUE */999:
		{
			// The array's own length is the length prefix, taken again on each call because the
			// array is not replaced during a write.
			int ub_mOPAQUE = ((byte[])mElem).length;
			if (mMemberDone == i) {
				if (! (((byte[])mElem).length >= ub_mOPAQUE)) throw new java.lang.IllegalArgumentException();
				out.writeUInt(ub_mOPAQUE, ctx);
				if (!ctx.done) return;
				mMemberDone++;
			}
		
			i = i + 1;
			
			// The bytes follow the prefix. On a resumed call the counter at 2 skips the prefix and
			// comes straight here.
			out.writeBytes((byte[]) mElem, ub_mOPAQUE, ctx);
			break;
		}
	// Unknown kinds write only the tag, which matches what read consumes for them.
	default:
		break;
	}

}

/**
 * Each get method throws IllegalAccessException unless nodeType equals its kind code, then casts
 * mElem to that kind's wrapper. Object kinds return the stored object itself, and primitive kinds
 * copy out the wrapper's m_value.
 */
public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal valNONE_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* NONE */ 0) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal)mElem;
}

public boolean valBOOL_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* BOOL */ 1) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRBool)mElem).m_value;
}

public byte valSINT8_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* SINT8 */ 2) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRByte)mElem).m_value;
}

public short valSINT16_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* SINT16 */ 3) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRShort)mElem).m_value;
}

public int valSINT32_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* SINT32 */ 4) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRInt)mElem).m_value;
}

public long valSINT64_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* SINT64 */ 5) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRLong)mElem).m_value;
}

/**
 * The unsigned kinds return Java's signed types, so the bits are kept but large values turn
 * negative. An 8-bit 200 comes back as -56, and & 0xFF gives 200 again.
 */
public byte valUINT8_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* UINT8 */ 6) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUByte)mElem).m_value;
}

public short valUINT16_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* UINT16 */ 7) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUShort)mElem).m_value;
}

public int valUINT32_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* UINT32 */ 8) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUInt)mElem).m_value;
}

/**
 * The same holds at 64 bits, where every value from 2^63 up comes back negative.
 */
public long valUINT64_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* UINT64 */ 9) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRULong)mElem).m_value;
}

public byte valBYTE_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* BYTE */ 12) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUByte)mElem).m_value;
}

public short valWORD_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* WORD */ 13) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUShort)mElem).m_value;
}

public int valDWORD_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* DWORD */ 14) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRUInt)mElem).m_value;
}

public long valLWORD_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* LWORD */ 15) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRULong)mElem).m_value;
}

public float valREAL_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* REAL */ 10) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRFloat)mElem).m_value;
}

public double valLREAL_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* LREAL */ 11) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRDouble)mElem).m_value;
}

public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp valDATE_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* DATE */ 16) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp)mElem;
}

public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp valTIME_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* TIME */ 17) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp)mElem;
}

public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp valTOD_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* TOD */ 18) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp)mElem;
}

public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp valDT_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* DT */ 19) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp)mElem;
}

public int valENUM_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* ENUM */ 20) throw new java.lang.IllegalAccessException();
	return ((com.garravan.jsdr.sdr.SDRInt)mElem).m_value;
}

/**
 * Returns the live buffer, so edits to it change what write sends.
 */
public java.lang.StringBuffer valSTRING_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* STRING */ 22) throw new java.lang.IllegalAccessException();
	return (java.lang.StringBuffer)mElem;
}

public com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal valDIR_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* DIR */ 990) throw new java.lang.IllegalAccessException();
	return (com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal)mElem;
}

/**
 * Returns the array itself, whose length is what write sends as the OPAQUE prefix.
 */
public byte[] valOPAQUE_get() throws java.lang.IllegalAccessException {
	if (nodeType != /* OPAQUE */ 999) throw new java.lang.IllegalAccessException();
	return (byte[])mElem;
}

/**
 * Each set method switches the kind and replaces the payload. Object kinds keep the caller's
 * reference, while primitive kinds wrap the value in a new wrapper. None of them touch
 * mMemberDone, so a value set after a read still needs reset() before write.
 */
public void valNONE_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal elem) {
	nodeType = /* NONE */ 0;
	mElem = elem;
}

public void valBOOL_set(boolean elem) {
	nodeType = /* BOOL */ 1;
	mElem = new com.garravan.jsdr.sdr.SDRBool(elem);
}

public void valSINT8_set(byte elem) {
	nodeType = /* SINT8 */ 2;
	mElem = new com.garravan.jsdr.sdr.SDRByte(elem);
}

public void valSINT16_set(short elem) {
	nodeType = /* SINT16 */ 3;
	mElem = new com.garravan.jsdr.sdr.SDRShort(elem);
}

public void valSINT32_set(int elem) {
	nodeType = /* SINT32 */ 4;
	mElem = new com.garravan.jsdr.sdr.SDRInt(elem);
}

public void valSINT64_set(long elem) {
	nodeType = /* SINT64 */ 5;
	mElem = new com.garravan.jsdr.sdr.SDRLong(elem);
}

/**
 * Unsigned setters take signed Java types holding the same bits; a UINT8 of 200 is passed as
 * (byte) 200, which is -56.
 */
public void valUINT8_set(byte elem) {
	nodeType = /* UINT8 */ 6;
	mElem = new com.garravan.jsdr.sdr.SDRUByte(elem);
}

public void valUINT16_set(short elem) {
	nodeType = /* UINT16 */ 7;
	mElem = new com.garravan.jsdr.sdr.SDRUShort(elem);
}

public void valUINT32_set(int elem) {
	nodeType = /* UINT32 */ 8;
	mElem = new com.garravan.jsdr.sdr.SDRUInt(elem);
}

public void valUINT64_set(long elem) {
	nodeType = /* UINT64 */ 9;
	mElem = new com.garravan.jsdr.sdr.SDRULong(elem);
}

public void valBYTE_set(byte elem) {
	nodeType = /* BYTE */ 12;
	mElem = new com.garravan.jsdr.sdr.SDRUByte(elem);
}

public void valWORD_set(short elem) {
	nodeType = /* WORD */ 13;
	mElem = new com.garravan.jsdr.sdr.SDRUShort(elem);
}

public void valDWORD_set(int elem) {
	nodeType = /* DWORD */ 14;
	mElem = new com.garravan.jsdr.sdr.SDRUInt(elem);
}

public void valLWORD_set(long elem) {
	nodeType = /* LWORD */ 15;
	mElem = new com.garravan.jsdr.sdr.SDRULong(elem);
}

public void valREAL_set(float elem) {
	nodeType = /* REAL */ 10;
	mElem = new com.garravan.jsdr.sdr.SDRFloat(elem);
}

public void valLREAL_set(double elem) {
	nodeType = /* LREAL */ 11;
	mElem = new com.garravan.jsdr.sdr.SDRDouble(elem);
}

public void valDATE_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp elem) {
	nodeType = /* DATE */ 16;
	mElem = elem;
}

public void valTIME_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp elem) {
	nodeType = /* TIME */ 17;
	mElem = elem;
}

public void valTOD_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp elem) {
	nodeType = /* TOD */ 18;
	mElem = elem;
}

public void valDT_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp elem) {
	nodeType = /* DT */ 19;
	mElem = elem;
}

public void valENUM_set(int elem) {
	nodeType = /* ENUM */ 20;
	mElem = new com.garravan.jsdr.sdr.SDRInt(elem);
}

public void valSTRING_set(java.lang.StringBuffer elem) {
	nodeType = /* STRING */ 22;
	mElem = elem;
}

public void valDIR_set(com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal elem) {
	nodeType = /* DIR */ 990;
	mElem = elem;
}

/**
 * The array's length becomes the encoded length prefix.
 */
public void valOPAQUE_set(byte[] elem) {
	nodeType = /* OPAQUE */ 999;
	mElem = elem;
}

/**
 * Returns the raw kind code, which after decoding an unknown tag may be one that has no payload.
 */
public int getUnionKind() {
	return nodeType;
}

/**
 * Counts the tag's bytes plus the payload's, as each wrapper or SDRUtil sizes them. A kind with a
 * payload but a null mElem throws IllegalArgumentException, while unknown kinds add nothing beyond
 * the tag.
 */
public int size() {
	int s = 0;
	
	s = s + com.garravan.jsdr.sdr.SDRUtil.sizeUInt(nodeType);
	
	switch (nodeType) {
	case /* NONE */0:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).size();
		break;
	case /* BOOL */1:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRBool) mElem).size();
		break;
	case /* SINT8 */2:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRByte) mElem).size();
		break;
	case /* SINT16 */3:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRShort) mElem).size();
		break;
	case /* SINT32 */4:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRInt) mElem).size();
		break;
	case /* SINT64 */5:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRLong) mElem).size();
		break;
	case /* UINT8 */6:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUByte) mElem).size();
		break;
	case /* UINT16 */7:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUShort) mElem).size();
		break;
	case /* UINT32 */8:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUInt) mElem).size();
		break;
	case /* UINT64 */9:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRULong) mElem).size();
		break;
	case /* REAL */10:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRFloat) mElem).size();
		break;
	case /* LREAL */11:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRDouble) mElem).size();
		break;
	case /* BYTE */12:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUByte) mElem).size();
		break;
	case /* WORD */13:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUShort) mElem).size();
		break;
	case /* DWORD */14:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRUInt) mElem).size();
		break;
	case /* LWORD */15:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRULong) mElem).size();
		break;
	case /* DATE */16:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).size();
		break;
	case /* TIME */17:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).size();
		break;
	case /* TOD */18:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).size();
		break;
	case /* DT */19:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).size();
		break;
	case /* ENUM */20:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.jsdr.sdr.SDRInt) mElem).size();
		break;
	case /* STRING */22:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + com.garravan.jsdr.sdr.SDRUtil.sizeString((java.lang.StringBuffer) mElem);
		break;
	case /* DIR */990:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		s = s + ((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).size();
		break;
	case /* OPAQUE */999:
		if(mElem == null) throw new java.lang.IllegalArgumentException();
		// OPAQUE adds its length prefix and then its raw bytes. A 3-byte array costs sizeUInt(999)
		// + sizeUInt(3) + 3, with the first term already counted above as the tag.
		s = s + com.garravan.jsdr.sdr.SDRUtil.sizeUInt(((byte[])mElem).length);
		s = s + ((byte[]) mElem).length;
		break;
	default:
		break;
	}

	return (s);
}

/**
 * Restarts progress for the next read or write without touching nodeType or the payload, so
 * writing after reset() re-encodes the same value.
 */
public void reset() {
	
	mMemberDone = 0;
	
	// With no payload there is no nested counter to restart.
	if (mElem == null) return;
	
	// Nested wrappers keep their own step counters, so they are reset too; otherwise a reused
	// wrapper would resume partway through.
	switch (nodeType) {
	case /* NONE */0:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).reset();
		break;
	case /* BOOL */1:
		((com.garravan.jsdr.sdr.SDRBool) mElem).reset();
		break;
	case /* SINT8 */2:
		((com.garravan.jsdr.sdr.SDRByte) mElem).reset();
		break;
	case /* SINT16 */3:
		((com.garravan.jsdr.sdr.SDRShort) mElem).reset();
		break;
	case /* SINT32 */4:
		((com.garravan.jsdr.sdr.SDRInt) mElem).reset();
		break;
	case /* SINT64 */5:
		((com.garravan.jsdr.sdr.SDRLong) mElem).reset();
		break;
	case /* UINT8 */6:
		((com.garravan.jsdr.sdr.SDRUByte) mElem).reset();
		break;
	case /* UINT16 */7:
		((com.garravan.jsdr.sdr.SDRUShort) mElem).reset();
		break;
	case /* UINT32 */8:
		((com.garravan.jsdr.sdr.SDRUInt) mElem).reset();
		break;
	case /* UINT64 */9:
		((com.garravan.jsdr.sdr.SDRULong) mElem).reset();
		break;
	case /* REAL */10:
		((com.garravan.jsdr.sdr.SDRFloat) mElem).reset();
		break;
	case /* LREAL */11:
		((com.garravan.jsdr.sdr.SDRDouble) mElem).reset();
		break;
	case /* BYTE */12:
		((com.garravan.jsdr.sdr.SDRUByte) mElem).reset();
		break;
	case /* WORD */13:
		((com.garravan.jsdr.sdr.SDRUShort) mElem).reset();
		break;
	case /* DWORD */14:
		((com.garravan.jsdr.sdr.SDRUInt) mElem).reset();
		break;
	case /* LWORD */15:
		((com.garravan.jsdr.sdr.SDRULong) mElem).reset();
		break;
	case /* DATE */16:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).reset();
		break;
	case /* TIME */17:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).reset();
		break;
	case /* TOD */18:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).reset();
		break;
	case /* DT */19:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_TimeStamp) mElem).reset();
		break;
	case /* ENUM */20:
		((com.garravan.jsdr.sdr.SDRInt) mElem).reset();
		break;
	case /* DIR */990:
		((com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Internal) mElem).reset();
		break;
	// STRING and OPAQUE have no nested counter and fall through to here. A fresh read discards
	// their old buffer or array anyway, because the counter is then 0.
	default:
		break;
	}
	
}

}
