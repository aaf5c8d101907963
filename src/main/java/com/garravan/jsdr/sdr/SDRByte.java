package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A signed byte as an SDR value: the whole argument or answer of a call, or a member of a union.
 */
public class SDRByte implements SDR
{
   public byte m_value;

   public SDRByte()
   {
      m_value = 0;
   }

   public SDRByte(byte value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readByte(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeByte(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeByte(m_value);
   }

   public void reset()
   {
   }
}
