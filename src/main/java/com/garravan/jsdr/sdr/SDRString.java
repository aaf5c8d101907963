package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A string, as an SDR value: the whole argument or answer of a call, or a member of a union.
 */
public class SDRString implements SDR
{
   public StringBuffer m_value;

   public SDRString()
   {
      m_value = new StringBuffer();
   }

   public SDRString(StringBuffer value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readString(m_value, ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeString(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeString(m_value);
   }

   public void reset()
   {
   }
}
