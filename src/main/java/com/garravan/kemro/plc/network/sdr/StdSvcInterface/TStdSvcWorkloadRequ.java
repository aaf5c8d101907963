/*
 * Carries three unsigned-int values, timeWorkload, cpuStressFactor and desiredPriority, and moves
 * them through an SDR stream in that order. read and write share the step counter mMemberDone:
 * each finished value raises it by one, and a call that leaves ctx.done false returns so the next
 * call starts at the same value.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcWorkloadRequ implements SDR {
   
  
   public int timeWorkload;
   public int cpuStressFactor;
   public int desiredPriority; 
  
   public TStdSvcWorkloadRequ() {
   }
  
   /**
    * Runs from 0 to 3; it reaches 3 only after desiredPriority is transferred and stays there
    * until reset.
    */
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        timeWorkload = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        cpuStressFactor = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        desiredPriority = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeUInt(timeWorkload, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(cpuStressFactor, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(desiredPriority, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   /**
    * Sum of the three unsigned-int sizes computed from the current values, independent of transfer
    * progress.
    */
   public int size()  {
      return 0
      + SDRUtil.sizeUInt( timeWorkload)
      + SDRUtil.sizeUInt( cpuStressFactor)
      + SDRUtil.sizeUInt( desiredPriority)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}
