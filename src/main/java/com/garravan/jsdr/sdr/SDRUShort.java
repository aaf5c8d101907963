package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * An unsigned 16 bit integer, held in a Java short, as an SDR value: the whole argument or answer
 * of a call, or a member of a union.
 */
public class SDRUShort implements SDR
{
   public short m_value;

   public SDRUShort()
   {
      m_value = 0;
   }

   public SDRUShort(short value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readUShort(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeUShort(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeUShort(m_value);
   }

   public void reset()
   {
   }
}
