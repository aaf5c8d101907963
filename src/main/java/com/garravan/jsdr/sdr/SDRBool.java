package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A bool as an SDR value: the whole argument or answer of a call, or a member of a union.
 */
public class SDRBool implements SDR
{
   public boolean m_value;

   public SDRBool()
   {
      m_value = false;
   }

   public SDRBool(boolean value)
   {
      m_value = value;
   }

   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException
   {
      m_value = in.readBool(ctx);
   }

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException
   {
      out.writeBool(m_value, ctx);
   }

   public int size()
   {
      return SDRUtil.sizeBool(m_value);
   }

   public void reset()
   {
   }
}
