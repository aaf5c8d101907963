package com.garravan.jsdr.sdr;

import java.util.Hashtable;

/**
 * The state of one transfer between the calls of read or write.
 *
 * done tells whether the last read or write finished; remainingStreamBytes is the part of the body
 * not yet read or written, counted down by the streams. A read or write that would go past it, or
 * that finds too few bytes in the input buffer, sets done to false and takes nothing.
 *
 * Byte arrays may be transferred in pieces: the context keeps how many bytes of each array (by
 * identity) are done, so a readBytes or writeBytes that is called again after a resume goes on
 * where it stopped and does nothing when the array is complete.
 */
public class SDRContext
{
   public boolean done;
   public int remainingStreamBytes;

   private Hashtable m_bytesDone = new Hashtable();

   public SDRContext()
   {
      done = true;
      remainingStreamBytes = 0;
   }

   int getBytesDone(byte[] array)
   {
      Integer count = (Integer) m_bytesDone.get(new Key(array));
      return count == null ? 0 : count.intValue();
   }

   void setBytesDone(byte[] array, int count)
   {
      m_bytesDone.put(new Key(array), Integer.valueOf(count));
   }

   /** Identity key: byte arrays with the same contents are still different arrays. */
   private static class Key
   {
      private final Object m_object;

      Key(Object object)
      {
         m_object = object;
      }

      public int hashCode()
      {
         return System.identityHashCode(m_object);
      }

      public boolean equals(Object other)
      {
         return other instanceof Key && ((Key) other).m_object == m_object;
      }
   }
}
