package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * An unsigned 32 bit integer, held in a Java int, as an SDR value: the whole argument or answer of
 * a call, or a member of a union.
 */
public class SDRUInt implements SDR
{
   public int m_value;

   public SDRUInt()
   {
      m_value = 0;
   }

   public SDRUInt(int value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readUInt(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeUInt(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeUInt(m_value);
   }

   public void reset()
   {
   }
}
