package com.garravan.jsdr.sdr;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads SDR values from a buffer that is filled from the connection by ensureAvailableBytes.
 *
 * Encoding (big-endian, no padding): bool and the byte types 1 byte (bool 0 or 1), the short
 * types 2, the int types and float 4, the long types and double 8 bytes (float and double as IEEE
 * 754 bits); a string is its length in bytes as uint32 followed by its characters, one ISO-8859-1
 * byte each and no terminator; byte arrays are their bytes alone (the callers send the count).
 *
 * A read takes its bytes only when they are all in the buffer and within
 * SDRContext.remainingStreamBytes; else it sets done to false, takes nothing and returns 0 (the
 * buffer passed in, for strings and arrays). Byte arrays are the exception: they take what there
 * is and go on at the next call (see SDRContext).
 */
public class SDRInputStream
{
   private InputStream m_in;
   private byte[] m_buffer = new byte[1024];
   private int m_pos;
   private int m_count;

   public SDRInputStream(InputStream in)
   {
      m_in = in;
   }

   /** The number of bytes in the buffer not yet read. */
   private int availableBytes()
   {
      return m_count - m_pos;
   }

   /**
    * Reads from the connection until at least count bytes are in the buffer, and no more than
    * that.
    */
   public void ensureAvailableBytes(int count) throws IOException
   {
      if(availableBytes() >= count)
      {
         return;
      }
      if(m_pos + count > m_buffer.length)
      {
         byte[] buffer = m_buffer;
         if(count > buffer.length)
         {
            buffer = new byte[Math.max(count, 2 * m_buffer.length)];
         }
         System.arraycopy(m_buffer, m_pos, buffer, 0, m_count - m_pos);
         m_count -= m_pos;
         m_pos = 0;
         m_buffer = buffer;
      }
      while(availableBytes() < count)
      {
         int n = m_in.read(m_buffer, m_count, m_pos + count - m_count);
         if(n < 0)
         {
            throw new EOFException("SDR connection closed");
         }
         m_count += n;
      }
   }

   /** Drops count bytes, from the buffer first and then from the connection. */
   public void skip(int count) throws IOException
   {
      int n = Math.min(count, availableBytes());
      m_pos += n;
      count -= n;
      while(count > 0)
      {
         long skipped = m_in.skip(count);
         if(skipped <= 0)
         {
            if(m_in.read() < 0)
            {
               throw new EOFException("SDR connection closed");
            }
            skipped = 1;
         }
         count -= (int) skipped;
      }
   }

   /** Takes count bytes if they are there, and tells whether it did. */
   private boolean take(int count, SDRContext ctx)
   {
      if(count > ctx.remainingStreamBytes || count > availableBytes())
      {
         ctx.done = false;
         return false;
      }
      ctx.remainingStreamBytes -= count;
      ctx.done = true;
      return true;
   }

   private long bits(int count)
   {
      long value = 0;
      for(int i = 0; i < count; i++)
      {
         value = (value << 8) | (m_buffer[m_pos++] & 0xFF);
      }
      return value;
   }

   public boolean readBool(SDRContext ctx) throws SDRException, IOException
   {
      return take(1, ctx) ? bits(1) != 0 : false;
   }

   public byte readByte(SDRContext ctx) throws SDRException, IOException
   {
      return take(1, ctx) ? (byte) bits(1) : 0;
   }

   public byte readUByte(SDRContext ctx) throws SDRException, IOException
   {
      return readByte(ctx);
   }

   public short readShort(SDRContext ctx) throws SDRException, IOException
   {
      return take(2, ctx) ? (short) bits(2) : 0;
   }

   public short readUShort(SDRContext ctx) throws SDRException, IOException
   {
      return readShort(ctx);
   }

   public int readInt(SDRContext ctx) throws SDRException, IOException
   {
      return take(4, ctx) ? (int) bits(4) : 0;
   }

   public int readUInt(SDRContext ctx) throws SDRException, IOException
   {
      return readInt(ctx);
   }

   public long readLong(SDRContext ctx) throws SDRException, IOException
   {
      return take(8, ctx) ? bits(8) : 0;
   }

   public long readULong(SDRContext ctx) throws SDRException, IOException
   {
      return readLong(ctx);
   }

   public float readFloat(SDRContext ctx) throws SDRException, IOException
   {
      return take(4, ctx) ? Float.intBitsToFloat((int) bits(4)) : 0;
   }

   public double readDouble(SDRContext ctx) throws SDRException, IOException
   {
      return take(8, ctx) ? Double.longBitsToDouble(bits(8)) : 0;
   }

   /**
    * Reads a string into buffer (a new one when buffer is null) and returns it; the old contents
    * are replaced.
    */
   public StringBuffer readString(StringBuffer buffer, SDRContext ctx)
      throws SDRException, IOException
   {
      if(availableBytes() < 4 || ctx.remainingStreamBytes < 4)
      {
         ctx.done = false;
         return buffer;
      }
      long length = ((m_buffer[m_pos] & 0xFFL) << 24) | ((m_buffer[m_pos + 1] & 0xFF) << 16)
                    | ((m_buffer[m_pos + 2] & 0xFF) << 8) | (m_buffer[m_pos + 3] & 0xFF);
      if(!take(4 + (int) Math.min(length, Integer.MAX_VALUE - 4), ctx))
      {
         return buffer;
      }
      m_pos += 4;
      if(buffer == null)
      {
         buffer = new StringBuffer((int) length);
      }
      buffer.setLength(0);
      for(int i = 0; i < (int) length; i++)
      {
         buffer.append((char) (m_buffer[m_pos++] & 0xFF));
      }
      return buffer;
   }

   /**
    * Reads count bytes into array (a new one when array is null) and returns it. Takes what is
    * there and goes on at the next call with the same context.
    */
   public byte[] readBytes(byte[] array, int count, SDRContext ctx)
      throws SDRException, IOException
   {
      if(array == null)
      {
         array = new byte[count];
      }
      int done = ctx.getBytesDone(array);
      int n = Math.min(count - done, Math.min(availableBytes(), ctx.remainingStreamBytes));
      if(n > 0)
      {
         System.arraycopy(m_buffer, m_pos, array, done, n);
         m_pos += n;
         ctx.remainingStreamBytes -= n;
         done += n;
         ctx.setBytesDone(array, done);
      }
      ctx.done = done >= count;
      return array;
   }
}
