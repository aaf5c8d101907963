/*
 * Serializes three unsigned ints, user, node and lastReceivedProperty, in that fixed order, and
 * read decodes them in the same order. mMemberDone counts how many fields are finished, and each
 * call skips the fields below that count. So when the stream stops mid-message, the next call
 * resumes at the first unfinished field. size adds the encoded sizes of all three, and reset
 * rewinds to the first field.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class
	TStdSvcPropertiesOfNodeRequ
	implements SDR
{


	public int user;
	public int node;
	public int lastReceivedProperty;
	private int mMemberDone = 0;

	public TStdSvcPropertiesOfNodeRequ()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		// memberNo is the index of the field each block handles, and a block runs only when it
		// equals mMemberDone. For example, with user done and node interrupted, mMemberDone is 1,
		// so the first block is skipped and node is read again.
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					user = in.readUInt(ctx);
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
					node = in.readUInt(ctx);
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
					lastReceivedProperty = in.readUInt(ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	/**
	 * Writes the fields in the order read consumes them; changing one order without the other
	 * breaks decoding.
	 */
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		int memberNo = 0;
		{
			if(mMemberDone == memberNo)
			{
				{
					out.writeUInt(user, ctx);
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
					out.writeUInt(node, ctx);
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
					out.writeUInt(lastReceivedProperty, ctx);
				}
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeUInt(user);
		l += SDRUtil.sizeUInt(node);
		l += SDRUtil.sizeUInt(lastReceivedProperty);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
	}
}
