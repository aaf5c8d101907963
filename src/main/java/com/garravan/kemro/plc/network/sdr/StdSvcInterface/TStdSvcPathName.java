/*
 * Carries a single string, path, through the SDR streams and can resume across calls. mMemberDone
 * stays 0 until the stream reports the string complete; after that, further calls do nothing until
 * reset sets it back to 0.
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
	TStdSvcPathName
	implements SDR
{


	public StringBuffer path;
	private int mMemberDone = 0;

	public TStdSvcPathName()
	{
		super();
		path = new StringBuffer();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		{
			int memberNo = 0;
			if(mMemberDone == memberNo)
			{
				path = in.readString(path, ctx);
				if(!ctx.done)return;
				mMemberDone++;
			}
			memberNo++;
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		{
			int memberNo = 0;
			if(mMemberDone == memberNo)
			{
				{
					// A path longer than 502 characters is refused with IllegalArgumentException
					// before anything is written; exactly 502 passes.
					if(path.length() > 502) throw new IllegalArgumentException();
					out.writeString(path, ctx);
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
		l += SDRUtil.sizeString(path);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
	}
}
