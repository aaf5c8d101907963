/*
 * Carries a boolean done flag followed by sec and usec and transfers them to or from an SDR stream
 * in that fixed order, with read and write mirroring each other so the field order is the wire
 * order. Progress is kept in mMemberDone, which both directions share, so a call that ends with
 * ctx.done false resumes at the unfinished member on the next call.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcSysTimeResp implements SDR {
   
  
   /**
    * Plain data field read from the stream; it is separate from ctx.done, which is what decides
    * whether a step finished.
    */
   public boolean done;
   public int sec;
   public int usec; 
  
   public TStdSvcSysTimeResp() {
   }
  
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        done = in.readBool( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        sec = in.readInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        usec = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeBool(done, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeInt(sec, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(usec, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   public int size()  {
      return 0
      + SDRUtil.sizeBool( done)
      + SDRUtil.sizeInt( sec)
      + SDRUtil.sizeUInt( usec)
         ;
   }
   /**
    * Only clears progress; the field values stay as they are.
    */
   public void reset()  {
      mMemberDone = 0;
     
   }
}
