package com.garravan.kemro.kvs.vnc.gnu.exceptions;

import java.io.IOException;

/**
 * The VNC server refused the authentication (wrong password, or no security type in common).
 */
public class KvsVncAuthenticationFailedException extends IOException
{
  public KvsVncAuthenticationFailedException(String reason)
  {
    super(reason);
  }
}
