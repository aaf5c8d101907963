/*
 * Encodes and decodes a reply made of a nested result code followed by a nested SDRUser_1 record,
 * passing each to its own read, write and size. mMemberDone is 0, 1 or 2, so a resumed call
 * continues inside whichever nested object was unfinished. write resets each nested object after
 * finishing it, so both start fresh the next time. reset rewinds this counter and both nested
 * counters.
 */
package com.garravan.kemro.plc.network.sdr.AadSdr;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;

import java.io.IOException;

public class SDRUserRet_1 implements SDR
{

  public SDRUserResult result;
  public SDRUser_1 user;
  
  public SDRUserRet_1()
  {
    super();
    this.result = new SDRUserResult();
    this.user = new SDRUser_1();
  }
  
  // number of members already transferred, so an incomplete read or write can resume
  private int mMemberDone = 0;

  public void read( SDRInputStream din, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.read(din, pContext);
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.user.read(din, pContext);
      // mMemberDone stays at 1 until the user record reports completion, so the next call does not
      // read the result again.
      if (!pContext.done) return; else mMemberDone++;
    }

    lMember++;
  }

  public void write( SDROutputStream out, SDRContext pContext ) throws SDRException, IOException
  {
    int lMember = 0;
  
    if ( mMemberDone == (lMember + 0))
    {
      this.result.write(out, pContext);
      if (!pContext.done) return; else mMemberDone++;
      this.result.reset();
    }

    lMember++;
    if ( mMemberDone == (lMember + 0))
    {
      this.user.write(out, pContext);
      if (!pContext.done) return; else mMemberDone++;
      this.user.reset();
    }

    lMember++;
  }

  public int size()
  {
    int lResult = 0;

    lResult += result.size();
    lResult += user.size();

    return lResult;
  }

  public void reset()
  {
    mMemberDone = 0;
    result.reset();
    user.reset();
  }

}
