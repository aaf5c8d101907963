/*
 * Holds a login status as one int, with constants for the granted, pending and denied states, and
 * transfers it as a one-member SDR structure whose size is the encoded size of that int.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserLoginStatus implements SDR
{
  public static final int USER_LOGIN_GRANTED = 0;
  public static final int USER_LOGIN_PENDING = 1;
  public static final int USER_LOGIN_DENIED = 2;

  public int value;
  

  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.value = din.readInt(pContext);
      // This is the only member, so the code just records progress when the int is complete;
      // otherwise the next call reads it again from the start.
      if ( pContext.done ) mMemberDone++;
    }
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      out.writeInt(this.value, pContext);
      if ( pContext.done ) mMemberDone++;
    }
  }

  public int size()
  {
    int lResult = 0;

    lResult += SDRUtil.sizeInt( this.value );

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
  }

}
