package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * An unsigned byte, held in a Java byte, as an SDR value: the whole argument or answer of a call,
 * or a member of a union.
 */
public class SDRUByte implements SDR
{
   public byte m_value;

   public SDRUByte()
   {
      m_value = 0;
   }

   public SDRUByte(byte value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readUByte(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeUByte(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeUByte(m_value);
   }

   public void reset()
   {
   }
}
