package com.garravan.kemro.kvs.vnc.gnu.rfb.client;

import com.garravan.kemro.kvs.vnc.gnu.rfb.KvsVncWriter;

import java.io.IOException;

/**
 * A message from the client to the server, as the sender task writes it.
 */
public interface KvsVncClientMessage
{
  void write(KvsVncWriter out) throws IOException;
}
