/*
 * Reads server messages in a loop on its own thread. For a framebuffer update it reads each
 * rectangle's raw pixels, draws them through the renderer, repaints that area, and then queues the
 * next incremental update request. Cut-text messages are read and discarded. Any exception ends
 * the loop and disconnects the control.
 */
package com.garravan.kemro.kvs.vnc.keba;

import java.io.IOException;

public class KvsVncReceiverTask extends Thread {

	private static final byte FRAMEBUFFER_UPDATE = 0;
	private static final byte SERVER_CUT_TEXT = 3;

	private KvsVncConnection connection;
	private boolean isRunning = false;
	private KvsVncControl vnccontrol;
	private KvsVncSenderTask senderTask;
	private KvsVncRenderer renderer;
	/**
	 * Static, so all instances share it. It only ever grows, to the largest rectangle seen.
	 */
	private static byte[] buffer;

	public KvsVncReceiverTask( KvsVncControl control ) {
		vnccontrol = control;
		connection = control.getConnection();
		senderTask = control.getSenderTask();
		renderer = control.getRenderer();
		this.start();
	}
	
	public void run() {
		isRunning = true;

		while( isRunning ) {
			try {
				byte messageId = connection.readByte();
				if( messageId == FRAMEBUFFER_UPDATE ) {
					// Skips the padding byte after the message type.
					connection.readByte();
					int numberOfRectangles = connection.readUInt16();

					for( int cnt = 0; cnt < numberOfRectangles; cnt++ ) {
						int rx = connection.readUInt16();
						int ry = connection.readUInt16();
						int rwidth = connection.readUInt16();
						int rheight = connection.readUInt16();
						int encoding = connection.readInt32();
						// The size is checked before the pixels are read, so a bad rectangle ends
						// the session instead of drawing outside the image.
						if( rx + rwidth > renderer.getWidth() || ry + rheight > renderer.getHeight() ) {
							throw new IOException( "Rectangle exceeds frame buffer" );
						}
						// Computed as long because 65535 x 65535 x 4 does not fit in an int.
						long size = (long)rwidth * rheight * renderer.getBytesPerPixel();
						if( size < 0 || size > Integer.MAX_VALUE ) {
							throw new IOException( "Invalid rectangle size" );
						}
						int length = (int)size;
						if(buffer == null || buffer.length < length) {
							buffer = new byte[length];
						}
						connection.readBytes( buffer, 0, length );
						renderer.drawBytes( buffer, 0, rx, ry, rwidth, rheight );
						vnccontrol.repaintBitmap( rx, ry, rwidth , rheight );
					}
					senderTask.updateFrameBuffer();
				}
				else if( messageId == SERVER_CUT_TEXT ) {
					// Skips three padding bytes. The text is then read in 1024-byte chunks and
					// thrown away; a negative length reads nothing.
					connection.readByte();
					connection.readByte();
					connection.readByte();
					int lenght = connection.readInt32();
					byte[] text = new byte[1024];
					int remaining = lenght;
					while( remaining > 0 ) {
						int n = Math.min( remaining, text.length );
						connection.readBytes( text, 0, n );
						remaining -= n;
					}
				}
			}
			catch( Exception e ) {
				isRunning = false;
				vnccontrol.disconnect();
			}
		}
	}

	public void stopTask() {
		isRunning = false;
	}
}
