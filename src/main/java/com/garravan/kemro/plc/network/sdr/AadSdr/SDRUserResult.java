/*
 * Carries an int status code for user operations as a one-member SDR structure. In the constants,
 * 0 means success, negative values mean out-of-memory and internal errors, and 1 to 7 mean a
 * rejected name, password or level, a login limit, no login, or no authorization. size is the
 * encoded size of that int.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class SDRUserResult implements SDR
{
  public static final int USER_OUT_OF_MEMORY = -2;
  public static final int USER_INTERNAL_ERROR = -1;
  public static final int USER_OK = 0;
  public static final int USER_INVALID_NAME = 1;
  public static final int USER_INVALID_PASSWORD = 2;
  public static final int USER_INVALID_LEVEL = 3;
  public static final int USER_MAX_LOGINS = 4;
  public static final int USER_MAX_WRITE_LOGINS = 5;
  public static final int USER_NOT_LOGGED_IN = 6;
  public static final int USER_USER_UNAUTHORIZED = 7;

  public int value;
  

  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.value = din.readInt(pContext);
      // Progress is recorded only when the int is complete, so an unfinished read repeats this
      // member on the next call.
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
