package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A 64 bit float, as an SDR value: the whole argument or answer of a call, or a member of a union.
 */
public class SDRDouble implements SDR
{
   public double m_value;

   public SDRDouble()
   {
      m_value = 0;
   }

   public SDRDouble(double value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readDouble(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeDouble(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeDouble(m_value);
   }

   public void reset()
   {
   }
}
