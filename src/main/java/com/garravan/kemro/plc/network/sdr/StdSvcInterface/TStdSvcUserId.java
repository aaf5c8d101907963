/*
 * Wraps a single unsigned-int user id for SDR transfer, with the same resumable step counter as
 * the other messages: read or write stops without advancing when ctx.done is false and picks up
 * the value again on the next call.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcUserId implements SDR {
   
  
   public int TStdSvcUserId_value;
  
  
   /**
    * 0 before the value is transferred and 1 after; reset returns it to 0 so the object can be
    * read or written again.
    */
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        TStdSvcUserId_value = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        out.writeUInt(TStdSvcUserId_value, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   public int size()  {
      return 0
      + SDRUtil.sizeUInt( TStdSvcUserId_value)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}
