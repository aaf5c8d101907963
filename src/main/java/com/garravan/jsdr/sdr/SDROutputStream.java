package com.garravan.jsdr.sdr;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes SDR values to the connection, in the encoding SDRInputStream describes, through a buffer
 * that flush() empties.
 *
 * A write puts its bytes out only when they all fit in SDRContext.remainingStreamBytes (the length
 * announced in the header); else it sets done to false and writes nothing. Byte arrays are the
 * exception: they write what fits and go on at the next call (see SDRContext).
 */
public class SDROutputStream
{
   private OutputStream m_out;

   public SDROutputStream(OutputStream out)
   {
      m_out = new BufferedOutputStream(out);
   }

   public void flush() throws IOException
   {
      m_out.flush();
   }

   private boolean take(int count, SDRContext ctx)
   {
      if(count > ctx.remainingStreamBytes)
      {
         ctx.done = false;
         return false;
      }
      ctx.remainingStreamBytes -= count;
      ctx.done = true;
      return true;
   }

   private void put(long value, int count, SDRContext ctx) throws IOException
   {
      if(take(count, ctx))
      {
         bits(value, count);
      }
   }

   private void bits(long value, int count) throws IOException
   {
      for(int shift = 8 * (count - 1); shift >= 0; shift -= 8)
      {
         m_out.write((int) (value >>> shift) & 0xFF);
      }
   }

   public void writeBool(boolean value, SDRContext ctx) throws SDRException, IOException
   {
      put(value ? 1 : 0, 1, ctx);
   }

   public void writeByte(byte value, SDRContext ctx) throws SDRException, IOException
   {
      put(value, 1, ctx);
   }

   public void writeUByte(byte value, SDRContext ctx) throws SDRException, IOException
   {
      writeByte(value, ctx);
   }

   public void writeShort(short value, SDRContext ctx) throws SDRException, IOException
   {
      put(value, 2, ctx);
   }

   public void writeUShort(short value, SDRContext ctx) throws SDRException, IOException
   {
      writeShort(value, ctx);
   }

   public void writeInt(int value, SDRContext ctx) throws SDRException, IOException
   {
      put(value, 4, ctx);
   }

   public void writeUInt(int value, SDRContext ctx) throws SDRException, IOException
   {
      writeInt(value, ctx);
   }

   public void writeLong(long value, SDRContext ctx) throws SDRException, IOException
   {
      put(value, 8, ctx);
   }

   public void writeULong(long value, SDRContext ctx) throws SDRException, IOException
   {
      writeLong(value, ctx);
   }

   public void writeFloat(float value, SDRContext ctx) throws SDRException, IOException
   {
      put(Float.floatToIntBits(value), 4, ctx);
   }

   public void writeDouble(double value, SDRContext ctx) throws SDRException, IOException
   {
      put(Double.doubleToLongBits(value), 8, ctx);
   }

   public void writeString(StringBuffer value, SDRContext ctx) throws SDRException, IOException
   {
      int length = value.length();
      if(take(SDRUtil.sizeString(value), ctx))
      {
         bits(length, 4);
         for(int i = 0; i < length; i++)
         {
            char c = value.charAt(i);
            m_out.write(c <= 0xFF ? c : '?');
         }
      }
   }

   /** Writes the first count bytes of array; goes on at the next call if they do not all fit. */
   public void writeBytes(byte[] array, int count, SDRContext ctx) throws SDRException, IOException
   {
      int done = ctx.getBytesDone(array);
      int n = Math.min(count - done, ctx.remainingStreamBytes);
      if(n > 0)
      {
         m_out.write(array, done, n);
         ctx.remainingStreamBytes -= n;
         done += n;
         ctx.setBytesDone(array, done);
      }
      ctx.done = done >= count;
   }
}
