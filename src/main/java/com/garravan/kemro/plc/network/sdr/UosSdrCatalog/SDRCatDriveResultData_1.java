/*
 * Encodes and decodes a tagged union of drive result data. An SDRCatDriveType tag comes first,
 * then a payload chosen by its value: SDRBool for 0, SDRCatSercosResultData_1 for 1 and
 * SDRCatMoviResultData_1 for 10. The payload is stored as an untyped Object and cast on each use
 * according to the tag. After the tag completes, mMemberDone remains 1, so each later read or
 * write call resumes directly in the payload, which keeps its own progress. Tag values outside
 * these three have no payload.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatDriveResultData_1 implements SDR {
	/**
	 * The tag selects which cast every method applies to mElem, so it must always agree with the
	 * object stored there.
	 */
	private SDRCatDriveType type;
	private Object mElem;

	private int mMemberDone = 0;

	public SDRCatDriveResultData_1() {
		type = new SDRCatDriveType();
	}

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		// Only a read starting afresh discards the payload; a read resumed mid-payload keeps the
		// partly filled object.
		if (mMemberDone == 0) mElem = null;
		if (mMemberDone == 0) {
			type.read(_istream, context);
			if (!context.done) return;
			mMemberDone++;
		}
		// For example, a tag of 1 builds an SDRCatSercosResultData_1 on first entry, and later
		// calls continue reading into that same instance.
		switch(type.value) {
		case 0:
			if (mElem == null) mElem = new SDRBool();
			((SDRBool)mElem).read(_istream, context);
			break;
		case 1:
			if (mElem == null) mElem = new SDRCatSercosResultData_1();
			((SDRCatSercosResultData_1)mElem).read(_istream, context);
			break;
		case 10:
			if (mElem == null) mElem = new SDRCatMoviResultData_1();
			((SDRCatMoviResultData_1)mElem).read(_istream, context);
			break;
		// Any other tag ends the read after the tag, with mElem left null.
		default:
			break;
		}
	}
	
	public void write(SDROutputStream _ostream, SDRContext context) throws SDRException, IOException {
		if (mMemberDone == 0) {
			type.write(_ostream, context);
			if (!context.done) return;
			mMemberDone++;
			type.reset();
		}
		// Writes the payload on this and every following call. It requires a payload of the tag's
		// class, set through a setter or an earlier read, or the cast fails.
		switch(type.value) {
		case 0:
			((SDRBool)mElem).write(_ostream, context);
			break;
		case 1:
			((SDRCatSercosResultData_1)mElem).write(_ostream, context);
			break;
		case 10:
			((SDRCatMoviResultData_1)mElem).write(_ostream, context);
			break;
		default:
			break;
		}
	}
	
	public boolean dummy_get() throws IllegalAccessException {
		// Typed access is guarded by the tag: asking for the wrong variant throws
		// IllegalAccessException instead of returning a mis-cast object.
		if (type.value != 0) throw new IllegalAccessException();
		return ((SDRBool)mElem).m_value;
	}
	public SDRCatSercosResultData_1 sercos_get() throws IllegalAccessException {
		if (type.value != 1) throw new IllegalAccessException();
		return (SDRCatSercosResultData_1)mElem;
	}
	public SDRCatMoviResultData_1 movi_get() throws IllegalAccessException {
		if (type.value != 10) throw new IllegalAccessException();
		return (SDRCatMoviResultData_1)mElem;
	}
	public void dummy_set(boolean value) {
		// Setting a variant overwrites both the tag value and the payload, but does not rewind
		// mMemberDone.
		type.value = 0;
		mElem = new SDRBool(value);
	}
	public void sercos_set(SDRCatSercosResultData_1 value) {
		type.value = 1;
		mElem = value;
	}
	public void movi_set(SDRCatMoviResultData_1 value) {
		type.value = 10;
		mElem = value;
	}
	/**
	 * Gives out the live tag instance; altering its value changes which payload class the other
	 * methods assume.
	 */
	public SDRCatDriveType getUnionKind() {
		return type;
	}
	
	/**
	 * A known tag with no payload throws IllegalArgumentException; an unknown tag adds only the
	 * tag's size.
	 */
	public int size() {
		int ret = 0;
		ret += type.size();
		switch(type.value) {
		case 0:
			if (mElem == null) throw new IllegalArgumentException();
			ret += ((SDRBool)mElem).size();
			break;
		case 1:
			if (mElem == null) throw new IllegalArgumentException();
			ret += ((SDRCatSercosResultData_1)mElem).size();
			break;
		case 10:
			if (mElem == null) throw new IllegalArgumentException();
			ret += ((SDRCatMoviResultData_1)mElem).size();
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * Rewinds this object and its tag, then the payload chosen by the current tag value, so the
	 * next read begins at the tag again.
	 */
	public void reset() {
		mMemberDone = 0;
		type.reset();
		// If no payload exists, only the cursors go back to zero.
		if (mElem == null) return;
		switch(type.value) {
		case 0:
			((SDRBool)mElem).reset();
			break;
		case 1:
			((SDRCatSercosResultData_1)mElem).reset();
			break;
		case 10:
			((SDRCatMoviResultData_1)mElem).reset();
			break;
		default:
			break;
		}
	}
}
