/*
 * Sends queued messages on its own thread through a singly linked FIFO. put appends under the
 * lock, and run drains the queue with get, then sleeps 100 ms. A message may therefore wait up to
 * that long before it is written. A write error stops the thread and disconnects the control.
 */
package com.garravan.kemro.kvs.vnc.keba;

public class KvsVncSenderTask extends Thread {

	private KvsVncConnection connection;
	private boolean isRunning = false;
	private KvsVncControl vnccontrol;

	/**
	 * Erster Listeninhalt
	 */
	private Elem first;

	/**
	 * Letzter Listeninhalt
	 */
	private Elem last;

	private KvsVncUpdate frameBufferUpdate;

	public KvsVncSenderTask( KvsVncControl vnccontrol ) {
		this.connection = vnccontrol.getConnection();
		this.vnccontrol = vnccontrol;
		// One shared incremental request for the whole screen, queued again after every update.
		this.frameBufferUpdate = new KvsVncUpdate( 0, 0, vnccontrol.getWidth(), vnccontrol.getHeight(), true );
		this.start();
	}

	public synchronized void put( KvsVncMessage message ) {

		Elem newMsg = new Elem( message );
		
		if( first == null ) {
			last = newMsg;
			first = newMsg;
		}
		else if( first == last ){
			first.next = newMsg;
			last = newMsg;
		}
		else {
			last.next = newMsg;
			last = newMsg;
		}
		notify();
	}

	private synchronized KvsVncMessage get() throws InterruptedException {

		KvsVncMessage msg = null;
		if( first != null ) {
			msg = first.o;
			// last is left pointing at the removed element; the next put sees first == null and
			// resets both ends.
			first = first.next;
		}
		
		return msg;
	}
	
	/**
	 * Einzelner Listeninhalt
	 */
	private class Elem {
		
		KvsVncMessage o;		// Objekt
		Elem next;				// Folgeobjekt
		
		public Elem( KvsVncMessage obj ) {
			o = obj;
		}
	}

	public void run() {
		isRunning = true;

		while( isRunning ) {

			KvsVncMessage message = null;

			try {
				message = get();
				while( message != null ) {
					message.write( connection );
					message = get();
				}
				// The thread polls rather than waits, so messages put during the sleep are sent on
				// the next pass.
				Thread.sleep(100);
			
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
	
	public void updateFrameBuffer() {
		put( frameBufferUpdate );
	}
}
