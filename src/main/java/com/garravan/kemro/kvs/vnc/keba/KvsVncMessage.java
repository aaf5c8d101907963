package com.garravan.kemro.kvs.vnc.keba;

import java.io.IOException;

/**
 * Interface fuer alle Messages, die vom VncControl ueber die 
 * Sender-Task an den Server geschickt werden.
 */
public interface KvsVncMessage {
	public void write( KvsVncConnection out ) throws IOException;
}
