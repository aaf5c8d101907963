/*
 * Carries retCode, timeTaken and grantedPriority as three unsigned ints and transfers them to or
 * from an SDR stream in that order. The same mMemberDone counter drives both read and write, so a
 * partial transfer resumes at the first unfinished value, and reset must set it back to 0 before
 * the object handles another message.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcWorkloadResp implements SDR {
   
  
   public int retCode;
   public int timeTaken;
   public int grantedPriority; 
  
   public TStdSvcWorkloadResp() {
   }
  
   private int mMemberDone = 0;
   /**
    * On a fresh object all three values are read in one call if each step completes; otherwise the
    * early return leaves earlier fields set and later ones untouched.
    */
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        retCode = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        timeTaken = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        grantedPriority = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeUInt(retCode, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(timeTaken, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(grantedPriority, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   public int size()  {
      return 0
      + SDRUtil.sizeUInt( retCode)
      + SDRUtil.sizeUInt( timeTaken)
      + SDRUtil.sizeUInt( grantedPriority)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}
