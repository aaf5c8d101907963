/*
 * Encodes and decodes a tagged union: an SDRCatDriveType tag followed by a payload whose class the
 * tag chooses, SDRBool for 0, SDRCatSercosData_1 for 1 and SDRCatMoviData_1 for 10. mElem holds
 * the payload as an Object, and the typed getters and setters cast it according to the tag. Once
 * the tag has been transferred, mMemberDone stays at 1, and every later read or write call goes
 * straight to the payload, whose own cursor tracks its progress. A tag with any other value
 * carries no payload.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatDriveParamData_1 implements SDR {
	/**
	 * Besides being sent on the wire, the tag is the only record of which class mElem currently
	 * holds.
	 */
	private SDRCatDriveType type;
	private Object mElem;

	private int mMemberDone = 0;

	public SDRCatDriveParamData_1() {
		type = new SDRCatDriveType();
	}

	public void read(SDRInputStream _istream, SDRContext context) throws SDRException, IOException {
		// A read that starts from the beginning drops the old payload, so a fresh object of the
		// new tag's class is built below.
		if (mMemberDone == 0) mElem = null;
		if (mMemberDone == 0) {
			type.read(_istream, context);
			if (!context.done) return;
			mMemberDone++;
		}
		// For example, a tag of 10 creates an SDRCatMoviData_1 on the first pass and reuses it on
		// later calls until that object reports completion through context.done.
		switch(type.value) {
		case 0:
			if (mElem == null) mElem = new SDRBool();
			((SDRBool)mElem).read(_istream, context);
			break;
		case 1:
			if (mElem == null) mElem = new SDRCatSercosData_1();
			((SDRCatSercosData_1)mElem).read(_istream, context);
			break;
		case 10:
			if (mElem == null) mElem = new SDRCatMoviData_1();
			((SDRCatMoviData_1)mElem).read(_istream, context);
			break;
		// For an unknown tag nothing further is read, and mElem stays null.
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
		// The payload is written on this call and on every later one. mElem must hold the class
		// that matches the tag, set by the matching setter or by an earlier read; otherwise the
		// cast or the call fails.
		switch(type.value) {
		case 0:
			((SDRBool)mElem).write(_ostream, context);
			break;
		case 1:
			((SDRCatSercosData_1)mElem).write(_ostream, context);
			break;
		case 10:
			((SDRCatMoviData_1)mElem).write(_ostream, context);
			break;
		default:
			break;
		}
	}
	
	public boolean dummy_get() throws IllegalAccessException {
		// Each getter checks the tag first and throws IllegalAccessException on a mismatch.
		// dummy_get unwraps the boolean held in SDRBool.
		if (type.value != 0) throw new IllegalAccessException();
		return ((SDRBool)mElem).m_value;
	}
	public SDRCatSercosData_1 sercos_get() throws IllegalAccessException {
		if (type.value != 1) throw new IllegalAccessException();
		return (SDRCatSercosData_1)mElem;
	}
	public SDRCatMoviData_1 movi_get() throws IllegalAccessException {
		if (type.value != 10) throw new IllegalAccessException();
		return (SDRCatMoviData_1)mElem;
	}
	public void dummy_set(boolean value) {
		// Each setter changes the tag and the payload together but leaves mMemberDone untouched.
		type.value = 0;
		mElem = new SDRBool(value);
	}
	public void sercos_set(SDRCatSercosData_1 value) {
		type.value = 1;
		mElem = value;
	}
	public void movi_set(SDRCatMoviData_1 value) {
		type.value = 10;
		mElem = value;
	}
	/**
	 * Returns the tag object itself, so changing its value changes which payload class the other
	 * methods expect.
	 */
	public SDRCatDriveType getUnionKind() {
		return type;
	}
	
	/**
	 * For tags 0, 1 and 10, a missing payload throws IllegalArgumentException; any other tag
	 * counts only the tag's own size.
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
			ret += ((SDRCatSercosData_1)mElem).size();
			break;
		case 10:
			if (mElem == null) throw new IllegalArgumentException();
			ret += ((SDRCatMoviData_1)mElem).size();
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * After this, the next read starts again at the tag and discards mElem.
	 */
	public void reset() {
		mMemberDone = 0;
		type.reset();
		// With no payload, only this cursor and the tag's are cleared.
		if (mElem == null) return;
		switch(type.value) {
		case 0:
			((SDRBool)mElem).reset();
			break;
		case 1:
			((SDRCatSercosData_1)mElem).reset();
			break;
		case 10:
			((SDRCatMoviData_1)mElem).reset();
			break;
		default:
			break;
		}
	}
}
