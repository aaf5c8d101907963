/*
 * Pairs a TStdSvcPropertyRef with a TStdSvcBasicOversizeValue and transfers them property first,
 * handing each to the nested object's own read or write. Each nested object tracks its own
 * progress, so while one is unfinished this object's mMemberDone stays put and the next call
 * resumes inside that same nested object.
 */
package com.garravan.kemro.plc.network.sdr.StdSvcInterface;

import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcBasicOversizeValue;
import com.garravan.kemro.plc.network.sdr.StdSvcTypes.TStdSvcPropertyRef;

import java.io.IOException;

public class TStdSvcWriteOversizePropertyValue implements SDR {
   
  
   public TStdSvcPropertyRef property;
   public TStdSvcBasicOversizeValue value; 
  
   public TStdSvcWriteOversizePropertyValue() {
      // Both parts are created here, so read, write and size find them in place on a new object.
      property = new TStdSvcPropertyRef();
      value = new TStdSvcBasicOversizeValue();
   }
  
   private int mMemberDone = 0;
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException  {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        property.read( in,ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
      if(mMemberDone == memberDone++){
        value.read( in,ctx);
        if(! ctx.done) return;
        mMemberDone++;     
      }
  
   }
   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException {
      int memberDone = 0;
      if(mMemberDone == memberDone++){
        property.write( out,ctx);
        if(! ctx.done) return;
        mMemberDone++;     
        // Clearing the nested counter once its write finishes lets the same part be written again.
        property.reset();
      }
      if(mMemberDone == memberDone++){
        value.write( out,ctx);
        if(! ctx.done) return;
        mMemberDone++;     
        value.reset();
      }
   }
   public int size()  {
      return 0
               + property.size()
               + value.size()
         ;
   }
   public void reset()  {
      mMemberDone = 0;
     
      // Clears both nested counters too, so a transfer broken off in the middle of a part starts
      // that part from scratch.
      property.reset();
      value.reset();
   }
}
