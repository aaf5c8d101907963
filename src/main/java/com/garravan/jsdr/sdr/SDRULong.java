package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * An unsigned 64 bit integer, held in a Java long, as an SDR value: the whole argument or answer
 * of a call, or a member of a union.
 */
public class SDRULong implements SDR
{
   public long m_value;

   public SDRULong()
   {
      m_value = 0;
   }

   public SDRULong(long value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readULong(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeULong(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeULong(m_value);
   }

   public void reset()
   {
   }
}
