/*
 * Holds two time values, sec and usec, and moves them to and from an SDR stream in that order, sec
 * through the signed-int calls and usec through the unsigned-int calls. read and write can be
 * called repeatedly: mMemberDone records how many members are finished, so a call that stops early
 * resumes at the same member, and reset must zero it before the object is reused.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcSysTimeRequ implements SDR {
   
  
   public int sec;
   public int usec; 
  
   public TStdSvcSysTimeRequ() {
   }
  
   /**
    * Shared by read and write; after a full read it is 2, so a write without a reset in between
    * would send nothing.
    */
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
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
      + SDRUtil.sizeInt( sec)
      + SDRUtil.sizeUInt( usec)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}
