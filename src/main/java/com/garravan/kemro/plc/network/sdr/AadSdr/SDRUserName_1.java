/*
 * Wraps a single user name string as a one-member SDR structure and is used as the entry type in
 * SDRUserNameArrRet_1's list. write refuses names longer than 32 characters, and reset rewinds the
 * progress counter so the name can be transferred again.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserName_1 implements SDR
{

  public StringBuffer userName;
  
  public SDRUserName_1()
  {
    super();
    this.userName = new StringBuffer();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.userName = din.readString(this.userName, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      // The length check runs before writing, so an over-long name leaves mMemberDone at 0 and
      // none of the name is written by this call.
      if ( userName.length() > 32 )
      {
        throw new IllegalArgumentException();
      }
      out.writeString(this.userName, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public int size()
  {
    int lResult = 0;

    lResult += SDRUtil.sizeString( this.userName );

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
  }

}
