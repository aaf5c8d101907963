package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A signed 32 bit integer, as an SDR value: the whole argument or answer of a call, or a member of
 * a union.
 */
public class SDRInt implements SDR
{
   public int m_value;

   public SDRInt()
   {
      m_value = 0;
   }

   public SDRInt(int value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readInt(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeInt(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeInt(m_value);
   }

   public void reset()
   {
   }
}
