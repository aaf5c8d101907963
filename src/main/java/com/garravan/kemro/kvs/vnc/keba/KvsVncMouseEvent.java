/*
 * Encodes one pointer event: message type 5, the button mask, and x and y as big-endian 16-bit
 * values. It flushes at once when the sender thread writes it.
 */
package com.garravan.kemro.kvs.vnc.keba;

import java.io.IOException;

/**
 * Implementierung fuer eine Mausaktion im VncControl. 
 */
public class KvsVncMouseEvent implements KvsVncMessage {

	private byte buttonMask;
	private short x;
	private short y;
	
	public KvsVncMouseEvent( byte buttonMask, short x, short y ) {
		this.buttonMask = buttonMask;
		this.x = x;
		this.y = y;
	}
	
	public void write( KvsVncConnection connection ) throws IOException {
		connection.writeByte(5);
		connection.writeByte(buttonMask);
		connection.writeInt16(x);
		connection.writeInt16(y);
		connection.flush();
	}

}
