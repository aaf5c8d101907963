/*
 * Encodes a framebuffer update request: type 3, the incremental flag as 1 or 0, then x, y, width
 * and height. Each is written by writeInt16, which keeps only the low 16 bits.
 */
package com.garravan.kemro.kvs.vnc.keba;

import java.io.IOException;

/**
 * Implementierung fuer eine Update-Anforderung.
 */
public class KvsVncUpdate implements KvsVncMessage {

	private final boolean incremental;
	private final int height;
	private final int width;
	private final int y;
	private final int x;

	public KvsVncUpdate( int x, int y, int width, int height, boolean incremental ) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.incremental = incremental;
	}

	public void write( KvsVncConnection connection ) throws IOException {
		connection.writeByte(3);
		connection.writeByte(incremental ? 1 : 0);
		connection.writeInt16(x);
		connection.writeInt16(y);
		connection.writeInt16(width);
		connection.writeInt16(height);
		connection.flush();
	}

}
