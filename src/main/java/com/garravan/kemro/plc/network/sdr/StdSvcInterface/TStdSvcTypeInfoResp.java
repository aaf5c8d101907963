/*
 * Carries a name, a superClass number and a one-byte result and transfers them to or from an SDR
 * stream in that order, name first. Like the other messages it keeps a resumable step counter in
 * mMemberDone that read and write both use, so reset is needed between transfers.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRUtil;

import java.io.IOException;

public class TStdSvcTypeInfoResp implements SDR {
   
  
   public StringBuffer name;
   public int superClass;
   public byte result; 
  
   public TStdSvcTypeInfoResp() {
      // Created up front so a new object has a name buffer for write and size; read passes this
      // buffer to readString and stores whatever buffer comes back.
      name = new StringBuffer();
   }
  
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        name = in.readString( name,ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        superClass = in.readUInt( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        result = in.readByte( ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        // Names over 32 characters are rejected before any part of this member is written; since
        // the counter has not moved, a retry runs into the same check.
        if(name.length() > 32) throw new IllegalArgumentException();
        
        out.writeString(name, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeUInt(superClass, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        out.writeByte(result, ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
   }
   public int size()  {
      return 0
      + SDRUtil.sizeString( name)
      + SDRUtil.sizeUInt( superClass)
      + SDRUtil.sizeByte( result)
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
   }
}
