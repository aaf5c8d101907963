package com.garravan.jsdr.sdr;

import java.io.IOException;

/**
 * A value that travels over an SDR connection: every message, every part of a message and the
 * value wrappers (SDRInt, SDRString, ...).
 *
 * read and write may stop on partial data: they then leave SDRContext.done false and remember
 * how far they got, and the next call with the same context resumes there. reset() starts the
 * value over, so that it can be read or written again.
 */
public interface SDR
{
   public void read(SDRInputStream in, SDRContext ctx) throws SDRException, IOException;

   public void write(SDROutputStream out, SDRContext ctx) throws SDRException, IOException;

   /** The number of bytes write() puts on the wire. */
   public int size();

   public void reset();
}
