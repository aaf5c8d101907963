package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A 32 bit float as an SDR value: the whole argument or answer of a call, or a member of a union.
 */
public class SDRFloat implements SDR
{
   public float m_value;

   public SDRFloat()
   {
      m_value = 0;
   }

   public SDRFloat(float value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readFloat(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeFloat(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeFloat(m_value);
   }

   public void reset()
   {
   }
}
