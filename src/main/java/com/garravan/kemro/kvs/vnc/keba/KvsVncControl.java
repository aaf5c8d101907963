/*
 * Connects to an RFB 3.8 server on a thread of its own and shows the remote screen as a panel. The
 * thread performs the handshake, lets KvsVncRenderer read the screen size and pixel format, then
 * asks for the whole framebuffer. After that it starts a sender thread (outgoing message queue)
 * and a receiver thread (draws incoming rectangles into the renderer and calls repaintBitmap).
 * connect must be called first because run needs ip and controller. Nothing is painted until the
 * first rectangle arrives, and disconnect stops both threads, closes the socket and informs the
 * controller.
 */
package com.garravan.kemro.kvs.vnc.keba;

import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kvs.vnc.KvsVncControllerInterface;
import com.garravan.kemro.kvs.vnc.KvsVncListenerInterface;
import com.garravan.util.Utilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.Socket;

public class KvsVncControl extends KvPanel implements Runnable, KvsVncControllerInterface {

	/**
	 * Default server port
	 */
	private static final int DEFAULT_PORT = 5900;

	/** Protocoll Connection */
	private KvsVncConnection connection = null;

	/** Protocol Version */
	private String protocolName = "";
	
	/** Socket */
	private Socket socket;

	/** Renderer */
	private KvsVncRenderer renderer;
	
	/** Screen Width */
	private int width;
	
	/** Screen Height */
	private int height;
	
	/** Sender Task */
	private KvsVncSenderTask senderTask;
	
	/** Receiver Task */
	private KvsVncReceiverTask receiverTask;

	/** Name of VNC Hosts */
	private String viewName;
	
	/** IP oder HostName */
	private String ip;

	/** VNC Controller Listener */
	private KvsVncListenerInterface controller;
	
	private boolean isConnected;
	
	private double scaleX = 1.0d;
	private double scaleY = 1.0d;
	private boolean fitImage;

	/**
	 * Has a side effect: when fitting is off it resets both scales to 1, so the coordinate
	 * converters stop scaling as soon as paint next calls this.
	 */
	public boolean fitImage() {
		if (!fitImage) {
			scaleX = 1;
			scaleY = 1;
		}
		return fitImage;
	}

	public void setFitImage(boolean fit) {
		this.fitImage = fit;
	}

	public KvsVncRenderer getRenderer() {
		return renderer;
	}
	
	/**
	 * Gets the width attribute of the VncControl object
	 *
	 * @return The width value
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the height attribute of the VncControl object
	 *
	 * @return The height value
	 */
	public int getHeight() {
		return height;
	}

	protected KvsVncConnection getConnection() {
		return connection;
	}

	public String getDesktopName(){
		return viewName;
	}

	@SuppressWarnings("deprecation")
	public void run() {
		
		try {

			int index = ip.lastIndexOf(":");
			controller.setState(1, ip);
			viewName = ip;
			if (index > 0) {
				String ip_addr = ip.substring(0, index);
				int port = Integer.parseInt(ip.substring(index + 1));
				socket = new Socket(ip_addr, port);
			} else {
				socket = new Socket(ip, DEFAULT_PORT);
			}
			
			if ( null != socket ) {
				controller.setState(2, ip);

				/** Connect */
				connection = new KvsVncConnection(socket);

				// Exactly 12 version bytes are read. Any version other than 3.8 ends run silently,
				// with no connection set up and no disconnect.
				protocolName = connection.readString(12);
				if ( "RFB 003.008\n".equals( protocolName )) {
					/** Echo the protocol name back */
					connection.write(protocolName);
					connection.flush();
					
					/** Number of security types */
					int secTypesNum = connection.readUInt8();

					/** Read security types */
					boolean noneOffered = false;
					// Every offered type byte is read, even after type 1 has been seen, so that
					// the next read starts at the right byte.
					for (int i = 0; i < secTypesNum; i++) {
						if (1 == connection.readUInt8()) {
							noneOffered = true;
						}
					}
					if ( !noneOffered ) {
						throw new IOException("Security type none not offered by server");
					}

					if ( noneOffered ) {

						/** Write security type */
						connection.writeByte(1);
						connection.flush();

						/** Read security result */
						int status = connection.readInt32();
						if( 0 == status ) {
							/** Initialization successful ! */

							/** Client init (shared flag) */
							connection.writeByte(1);
							connection.flush();

							// The renderer consumes the screen size and pixel format, so the
							// desktop name that follows can only be read after it.
							renderer = new KvsVncRenderer(connection);
							width = renderer.getWidth();
							height = renderer.getHeight();
						
							viewName = connection.readString();
							controller.setState(2, viewName);

							/** Set encodings */
							connection.writeByte(2);
							connection.writeByte(0);
							connection.writeInt16(1);
							connection.writeInt32(-232);
							
							connection.flush();

							/** Request the full frame buffer */
							connection.writeByte(3);
							// Incremental flag 0 asks for the full screen once; after that, each
							// completed update makes the sender queue an incremental request.
							connection.writeByte(0);
							connection.writeInt16(0);
							connection.writeInt16(0);
							connection.writeInt16(width);
							connection.writeInt16(height);
							connection.flush();
							
							setSize( width, height );
							
							// The sender is created first because the mouse listener and the
							// receiver both fetch it through getSenderTask in their constructors.
							senderTask = new KvsVncSenderTask(this);
							KvsVncMouseEventListener mouseEventListener = new KvsVncMouseEventListener(this);
							addMouseListener(mouseEventListener);
							addMouseMotionListener(mouseEventListener);
							receiverTask = new KvsVncReceiverTask(this);
							controller.connected(width, height);
						}
					}
				}
			}
			
		}catch (Exception e) {
			e.printStackTrace();
			disconnect();
		}
	}

	public KvsVncReceiverTask getReceiverTask() {
		return receiverTask;
	}

	public KvsVncSenderTask getSenderTask() {
		return senderTask;
	}

	public boolean isDoubleBuffered() {
		return false;
	}
	
	public void paint(Graphics g) {
		if (isConnected) {
			if (fitImage()) {
				Rectangle r = getBounds();
				// Example: bounds 400x300 and a frame of 800x600 give scales of 0.5 and 0.5.
				scaleX = (double) r.width / (double) width;
				scaleY = (double) r.height / (double) height;
				renderer.paint(g, r.width, r.height);
			} else {
				renderer.paint(g);
			}
		}
	}

	public boolean isConnected() {
		return isConnected;
	}

	public void connect(String host, KvsVncListenerInterface control) {
		this.ip  = host;
		this.controller = control;
		new Thread(this, "KvtVncControl").start();
	}

	public Dimension getPreferredSize() {
		return new Dimension( width, height );
	}
	
	public Dimension getMinimumSize() {
		return new Dimension( width, height );
	}
	
	public Dimension getMaximumSize() {
		return new Dimension( width, height );
	}
	
	public void repaintBitmap( final int x, final int y, final int width, final int height ) {

		repaint( x, y, width, height );

		// The first drawn rectangle marks the panel as connected and passes a Runnable to
		// Utilities.invokeLater that revalidates the controller if it is a Component.
		if (!isConnected) {
			isConnected = true;
			Utilities.invokeLater(new Runnable(){
				public void run() {
					if( controller instanceof Component ) {
						((Component)controller).invalidate();
						((Component)controller).validate();
						((Component)controller).repaint();
					}
				}
			});
		}
	}

	public void repaint(int x, int y, int width, int height) {

		// Frame coordinates become panel coordinates, shifted by -1 and widened by 2 to cover
		// rounding. At scale 0.5, x=100 and w=10 become 49 and 7.
		super.repaint(convertX(x, false), convertY(y, false),convertX(width, true), convertY(height, true));

	}

	private int convertX(int value, boolean isLength) {

		if (scaleX == 1.0d) {
			if (isLength) {
				return Math.max(value + 2, 0);
			} else {
				return Math.max(value - 1, 0);
			}
		}
		if (isLength) {
			return (int) Math.max(0.0d , (value * scaleX + 2.0d));
		} else {
			return (int) Math.max(0.0d , (value * scaleX - 1.0d));
		}
	}

	private int convertY(int value, boolean isLength) {

		if (scaleY == 1.0d) {
			if (isLength) {
				return Math.max(value + 2, 0);
			} else {
				return Math.max(value - 1, 0);
			}
		}
		if (isLength) {
			return (int) Math.max(0.0d , (value * scaleY + 2.0d));
		} else {
			return (int) Math.max(0.0d , (value * scaleY - 1.0d));
		}
	}

	/**
	 * Does the inverse, from panel to frame, for mouse positions: 200 at scale 0.5 gives 400.
	 * Negative results are clamped to 0.
	 */
	public int convertX(int value) {
		if (scaleX == 1.0d) {
			return value;
		}
		return (int) Math.max(0.0d, (value / scaleX));
	}
	
	public int convertY(int value) {
		if (scaleY == 1.0d) {
			return value;
		}
		return (int) Math.max(0.0d, (value / scaleY));
	}

	/**
	 * Can be reached from run, the sender and the receiver, hence synchronized. Each call reports
	 * state 5 and disconnected again.
	 */
	public synchronized void disconnect() {
		controller.setState(5, null);
		// The threads exist only if the handshake completed, so before that only the socket is
		// closed.
		if (null != senderTask) {
			isConnected = false;

			if (senderTask != null) {
				senderTask.stopTask();
			}

			if (receiverTask != null) {
				receiverTask.stopTask();
			}
			senderTask = null;
			receiverTask = null;
		}

		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
		controller.disconnected();
	}

}
