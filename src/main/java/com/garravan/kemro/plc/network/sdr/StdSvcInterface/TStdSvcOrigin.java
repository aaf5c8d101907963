/*
 * Holds one int and encodes or decodes it through the SDR streams. mMemberDone records whether
 * that int has been fully transferred, so a call the stream leaves incomplete can be repeated.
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
	TStdSvcOrigin
	implements SDR
{
	/**
	 * Named int constants for value; nothing in this class checks that value is one of them.
	 */
	public final static int eStdSvc_FILE_END                     = 1;
	public final static int eStdSvc_FILE_CUR                     = 2;
	public final static int eStdSvc_FILE_SET                     = 4;

	public int value;
	private int mMemberDone = 0;

	public TStdSvcOrigin()
	{
		super();
	}

	public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException 
	{
		if(mMemberDone == 0)
		{
			value = in.readInt(ctx);
			// The counter advances only when the stream reports the int complete; once it is 1,
			// further read or write calls do nothing until reset.
			if(ctx.done)mMemberDone++;
		}
	}
	public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException 
	{
		if(mMemberDone == 0)
		{
			out.writeInt(value, ctx);
			if(ctx.done)mMemberDone++;
		}
	}
	public int size() 
	{
		int l = 0;
		l += SDRUtil.sizeInt(value);
		return l;
	}
	public void reset() 
	{
		mMemberDone = 0;
	}
}
