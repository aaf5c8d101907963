package com.garravan.jsdr.sdr;

/**
 * The encoded sizes of the SDR types in bytes (see SDRInputStream for the encoding). The value is
 * passed so that every type is sized the same way; only strings depend on it.
 */
public class SDRUtil
{
   public static int sizeBool(boolean value)
   {
      return 1;
   }

   public static int sizeByte(byte value)
   {
      return 1;
   }

   public static int sizeUByte(byte value)
   {
      return 1;
   }

   public static int sizeShort(short value)
   {
      return 2;
   }

   public static int sizeUShort(short value)
   {
      return 2;
   }

   public static int sizeInt(int value)
   {
      return 4;
   }

   public static int sizeUInt(int value)
   {
      return 4;
   }

   public static int sizeLong(long value)
   {
      return 8;
   }

   public static int sizeULong(long value)
   {
      return 8;
   }

   public static int sizeFloat(float value)
   {
      return 4;
   }

   public static int sizeDouble(double value)
   {
      return 8;
   }

   /** The uint32 length and one byte per character. */
   public static int sizeString(StringBuffer value)
   {
      return 4 + value.length();
   }
}
