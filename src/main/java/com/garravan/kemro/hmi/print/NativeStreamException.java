package com.garravan.kemro.hmi.print;

import java.io.IOException;

/**
 * A write to a print job's native stream failed: either the job was aborted (the stream set
 * invalid) or the native write itself failed.
 */
public class NativeStreamException extends IOException
{
  public NativeStreamException(String message, boolean aborted)
  {
    super((aborted ? "aborted: " : "") + message);
  }

  public NativeStreamException(IOException cause, boolean aborted)
  {
    this(cause.getMessage(), aborted);
    initCause(cause);
  }
}
