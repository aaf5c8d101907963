/*
 * Carries one system command code as a single int, sent as the request of the set-system-command
 * call. Reading and writing are resumable, retrying the int until the stream context reports done.
 */
package com.garravan.kemro.plc.network.sdr.SysSm;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TSysSmSystemCmd implements SDR
{
  /**
   * The codes run from 0 to 18 without gaps; value is a plain int, so a code outside this range is
   * written unchanged.
   */
  public static final int eSysSm_SystemCmdDelete          = 0;
  public static final int eSysSm_SystemCmdClearRetain     = 1;
  public static final int eSysSm_SystemCmdLoad            = 2;
  public static final int eSysSm_SystemCmdUnload          = 3;
  public static final int eSysSm_SystemCmdFirmwareUpdate  = 4;
  public static final int eSysSm_SystemCmdReInitRetain    = 5;
  public static final int eSysSm_SystemCmdActivate        = 6;
  public static final int eSysSm_SystemCmdStop            = 7;
  public static final int eSysSm_SystemCmdStartDebug      = 8;
  public static final int eSysSm_SystemCmdStopDebug       = 9;
  public static final int eSysSm_SystemCmdBreak           = 10;
  public static final int eSysSm_SystemCmdContinue        = 11;
  public static final int eSysSm_SystemCmdWrite           = 12;
  public static final int eSysSm_SystemCmdReStart         = 13;
  public static final int eSysSm_SystemCmdSoftReStart     = 14;
  public static final int eSysSm_SystemCmdStayInState     = 15;    // Keep current state
  public static final int eSysSm_SystemCmdUnKnown         = 16;
  public static final int eSysSm_SystemCmdShutDown        = 17;
  public static final int eSysSm_SystemCmdSoftShutDown    = 18;

	public int value;
	
	
	// serialisation part
	private int mMemberDone = 0;
	
	/**
	 * Once the int has been read, mMemberDone is 1 and later calls return at once until reset is
	 * called.
	 */
	public void read(SDRInputStream in, SDRContext sdrContext) throws SDRException, IOException
	{
		if(mMemberDone == 0)
		{
			value = in.readInt(sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
	}
	
	/**
	 * Reading and writing share one counter, so reset is needed between a completed write and a
	 * read, and between two writes of one instance.
	 */
	public void write(SDROutputStream out, SDRContext sdrContext) throws SDRException, IOException
	{
		if(mMemberDone == 0)
		{
			out.writeInt(value, sdrContext);
			if(sdrContext.done)
				mMemberDone++;
			else
				return;
		}
	}
	
	public int size()
	{
		int size = 0;
		size += SDRUtil.sizeInt(value);
		return size;
	}
	
	public void reset()
	{
		mMemberDone = 0;
	}
}
