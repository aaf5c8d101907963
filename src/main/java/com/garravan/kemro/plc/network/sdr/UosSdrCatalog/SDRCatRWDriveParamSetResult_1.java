/*
 * Holds a tagged union whose tag is an SDRCatDriveType value: 0 carries an SDRBool, 1 carries a
 * Sercos result, and 10 carries a Movi result. Any other tag carries no payload. The tag is read
 * or written first with resumable progress in mMemberDone, and then the payload of the matching
 * class is handled. The typed getters refuse the wrong variant, and the setters replace tag and
 * payload together.
 */
package com.garravan.kemro.plc.network.sdr.UosSdrCatalog;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRBool;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRCatRWDriveParamSetResult_1 implements SDR {

	private SDRCatDriveType type;
	/**
	 * The payload element. Its class must match type.value, because read, write, size and reset
	 * all cast it according to the tag.
	 */
	private Object mElem;
	private int mMemberDone = 0;

	public SDRCatRWDriveParamSetResult_1() {
		type = new SDRCatDriveType();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			// Only a read that starts from the beginning drops the previous payload; a resumed
			// read keeps the partly filled element.
			if (mMemberDone == 0)
				mElem = null;
			{
				if (mMemberDone == member) {
					type.read(in, ctx);
					if (!ctx.done)
						return;
					mMemberDone++;
				}
				++member;
				// Once the tag is done, every call goes on into the payload, which resumes through
				// its own state; tags other than 0, 1 and 10 have no payload to read.
				switch (type.value) {
				case 0:
					if (mElem == null)
						mElem = new SDRBool();
					((SDRBool) mElem).read(in, ctx);
					break;
				case 1:
					if (mElem == null)
						mElem = new SDRCatRWSercosParamSetResult_1();
					((SDRCatRWSercosParamSetResult_1) mElem).read(in, ctx);
					break;
				case 10:
					if (mElem == null)
						mElem = new SDRCatRWMoviParamSetResult_1();
					((SDRCatRWMoviParamSetResult_1) mElem).read(in, ctx);
					break;
				default:
					break;
				}
			}
		}
	}

	public void write(SDROutputStream out, SDRContext ctx) throws SDRException,
			IOException {
		int member = 0;
		{
			if (mMemberDone == member) {
				type.write(out, ctx);
				if (!ctx.done)
					return;
				mMemberDone++;
				type.reset();
			}
			++member;
			// The payload must already be set to the class that matches the tag; it is written
			// after the tag within the same call or on later calls.
			switch (type.value) {
			case 0:
				((SDRBool) mElem).write(out, ctx);
				break;
			case 1:
				((SDRCatRWSercosParamSetResult_1) mElem).write(out, ctx);
				break;
			case 10:
				((SDRCatRWMoviParamSetResult_1) mElem).write(out, ctx);
				break;
			default:
				break;
			}
		}
	}

	public boolean dummy_get() throws IllegalAccessException {
		// The tag check makes IllegalAccessException the result whenever the stored variant is not
		// the requested one.
		if (type.value != 0)
			throw new IllegalAccessException();
		return ((SDRBool) mElem).m_value;
	}

	public SDRCatRWSercosParamSetResult_1 sercos_get()
			throws IllegalAccessException {
		if (type.value != 1)
			throw new IllegalAccessException();
		return (SDRCatRWSercosParamSetResult_1) mElem;
	}

	public SDRCatRWMoviParamSetResult_1 movi_get()
			throws IllegalAccessException {
		if (type.value != 10)
			throw new IllegalAccessException();
		return (SDRCatRWMoviParamSetResult_1) mElem;
	}

	/**
	 * The boolean variant wraps its value in a new SDRBool, while the other two setters store the
	 * reference they are handed.
	 */
	public void dummy_set(boolean value) {
		type.value = 0;
		mElem = new SDRBool(value);
	}

	public void sercos_set(SDRCatRWSercosParamSetResult_1 element) {
		type.value = 1;
		mElem = element;
	}

	public void movi_set(SDRCatRWMoviParamSetResult_1 element) {
		type.value = 10;
		mElem = element;
	}

	public SDRCatDriveType getUnionKind() {
		return type;
	}

	public int size() {
		int size = 0;
		size += type.size();
		switch (type.value) {
		case 0:
			// A known tag with no payload cannot be sized, so the method throws instead of
			// returning a partial size.
			if (mElem == null)
				throw new IllegalArgumentException();
			size += ((SDRBool) mElem).size();
			break;
		case 1:
			if (mElem == null)
				throw new IllegalArgumentException();
			size += ((SDRCatRWSercosParamSetResult_1) mElem)
					.size();
			break;
		case 10:
			if (mElem == null)
				throw new IllegalArgumentException();
			size += ((SDRCatRWMoviParamSetResult_1) mElem)
					.size();
			break;
		default:
			break;
		}
		return size;
	}

	public void reset() {
		mMemberDone = 0;
		type.reset();
		// With no element there is nothing more to reset.
		if (mElem == null)
			return;
		switch (type.value) {
		case 0:
			((SDRBool) mElem).reset();
			break;
		case 1:
			((SDRCatRWSercosParamSetResult_1) mElem).reset();
			break;
		case 10:
			((SDRCatRWMoviParamSetResult_1) mElem).reset();
			break;
		default:
			break;
		}
	}
}
