package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A signed 64 bit integer, as an SDR value: the whole argument or answer of a call, or a member of
 * a union.
 */
public class SDRLong implements SDR
{
   public long m_value;

   public SDRLong()
   {
      m_value = 0;
   }

   public SDRLong(long value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readLong(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeLong(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeLong(m_value);
   }

   public void reset()
   {
   }
}
