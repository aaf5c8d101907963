package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A signed 16 bit integer, as an SDR value: the whole argument or answer of a call, or a member of
 * a union.
 */
public class SDRShort implements SDR
{
   public short m_value;

   public SDRShort()
   {
      m_value = 0;
   }

   public SDRShort(short value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readShort(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeShort(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeShort(m_value);
   }

   public void reset()
   {
   }
}
