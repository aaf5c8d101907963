/*
 * Encodes one property description in a fixed order: unsigned id, name string, attribute byte,
 * then a nested TStdSvcBasicType that handles its own encoding. mMemberDone counts finished
 * fields, so an interrupted stream call resumes at the unfinished one. reset rewinds both this
 * counter and the nested type's progress, and size sums the encoded sizes of the four fields.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicType;

import java.io.IOException;

public class
	TStdSvcPropertyInfo
	implements SDR
{


	public int id;
	public StringBuffer name;
	public byte attribute;
	public TStdSvcBasicType type;
	private int mMemberDone = 0;

	/**
	 * name and type are allocated here because read passes name into readString and calls
	 * type.read directly, and write and size use both without null checks.
	 */
	public TStdSvcPropertyInfo()
	{
		super();
		name = new StringBuffer();
		type = new TStdSvcBasicType();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					id = in.readUInt(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				name = in.readString(name, ctx);
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					attribute = in.readByte(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				// The nested type keeps its own progress, so a retry here continues the type where
				// it stopped rather than restarting it.
				type.read(in, ctx);
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					out.writeUInt(id, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					// Names longer than 32 characters are refused with IllegalArgumentException
					// before writing; 32 is accepted.
					if(name.length() > 32) throw new IllegalArgumentException();
					out.writeString(name, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					out.writeByte(attribute, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
		{
			if(mMemberDone == memberNo)
			{
				{
					type.write(out, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
				// Resetting the nested type after it is fully written lets this object be written
				// again.
				type.reset();
			}
			memberNo++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(id);
		l += SDRUtil.sizeString(name);
		l += SDRUtil.sizeByte(attribute);
		l += type.size();
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
		type.reset();
	}
}
