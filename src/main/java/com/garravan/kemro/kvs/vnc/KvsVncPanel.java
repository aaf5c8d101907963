/*
 * Shows a remote VNC desktop in a plain panel that the caller connects and disconnects explicitly,
 * with a splash image and status line while no remote screen is available. The controller class
 * comes from configuration with a fixed fallback and is created by reflection. It is placed in the
 * centre of a border layout, either filling it or inside a scroll panel that four filler panels
 * centre. The controller reports back through setState, connected, disconnected and getPassword,
 * and connected stores the remote size that isConnected, paint and adjustSize rely on. Passwords
 * are entered on the on-screen keyboard, whose callbacks end the wait in getPassword.
 */
package com.garravan.kemro.kvs.vnc;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * Simple panel to display VNC canvas.
 */

public class KvsVncPanel extends KvPanel implements KvsVncListenerInterface, 
													KvAlfanumKeyboardModelInterface {

	private String host = "localhost";
	private Filler top, left, right, bottom;

	/**
	 * This is -1 until the first connected() call and 0 after disconnected(), so only a positive
	 * width counts as connected.
	 */
	private int contentW = -1, contentH = -1;
	
	private KvsVncControllerInterface controller;
	private KvScrollPanel scroller;

	private String message = "";
	/**
	 * Loaded once at class initialisation, and stays null when none of the candidate images is
	 * usable.
	 */
	protected static Image bgImage = getVNCSplash();

	/**
	 * This default differs from the mask's. It is used when the configured VncControllerClass
	 * cannot be instantiated.
	 */
	protected static String defaultControllerClass = "com.garravan.kemro.kvs.vnc.gnu.KvsVncControl";
	protected static String controllerClass = Config.getStringProperty("VncControllerClass",defaultControllerClass);

	/**
	 * Set from keyboard callbacks and polled by getPassword on the waiting thread, so it is
	 * volatile.
	 */
	private volatile String password = null;
	private String bundleName;

	/**
	 * Falls back to the default class on any exception with the configured one. An exception from
	 * the default reaches the constructor.
	 */
	private static KvsVncControllerInterface createController() throws InstantiationException,IllegalAccessException,ClassNotFoundException {
		try {
			Class cl = Class.forName(controllerClass);
			return(KvsVncControllerInterface)cl.newInstance();
		} catch(Exception e) {
			Class cl = Class.forName(defaultControllerClass);
			return(KvsVncControllerInterface)cl.newInstance();
		}
	}

	public KvsVncPanel() throws Exception {
		this(null);
	}

	public KvsVncPanel(String hostname) throws Exception {
		// Status text bundle: VncControllerResource, else defaultTextBundle, else KvtTx.
		bundleName = Config.getStringProperty("VncControllerResource",Config.getStringProperty("defaultTextBundle", "KvtTx"));
		setHostName(hostname);
		// focus, key and mouse events
		enableEvents(28L);
		setLayout(new BorderLayout());

		this.top = new Filler(this);
		this.left = new Filler(this);
		this.right = new Filler(this);
		this.bottom = new Filler(this);
		
		add(top, BorderLayout.NORTH);
		add(left, BorderLayout.WEST);
		add(right, BorderLayout.EAST);
		add(bottom, BorderLayout.SOUTH);

		// Must be created before setFitImage, which casts the controller to Component and adds it
		// to the layout.
		controller = createController();
		setFitImage(true);
	}

	/**
	 * The host is only stored here. Nothing connects until connect() is called, and no title is
	 * set.
	 */
	public void setHostName(String hostName) {
		host = hostName;
	}

	public void setHostName(String hostName, int port) {
		host = hostName + ":" + port;
	}

	/**
	 * Only repaints when no host is set or the controller already reports a connection.
	 */
	public void connect() {
		if (host != null && !controller.isConnected()) {
			controller.connect(host, this);
		}
		repaint();
	}

	public void disconnect() {
		if (controller != null)
			controller.disconnect();
	}

	/**
	 * Fit mode shows the controller directly and discards any scroller. Non-fit mode wraps the
	 * controller in a scroll panel once and reuses that panel on repeated calls.
	 */
	public void setFitImage(boolean fit) {
		controller.setFitImage(fit);
		if (fit) {
			if (scroller != null) {
				remove(scroller);
				scroller = null;
			}
			add(BorderLayout.CENTER, (Component) controller);
		} else {
			if (scroller == null) {
				scroller = new KvScrollPanel((Component) controller);
				add(BorderLayout.CENTER, scroller);
			}
		}
		adjustSize();
	}

	public boolean fitImage() {
		return controller.fitImage();
	}

	public Dimension getPreferredContentSize() {
		return new Dimension(contentW, contentH);
	}

	/**
	 * Every resize recomputes the filler padding.
	 */
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		adjustSize();
	}

	/**
	 * Requires a positive remote width from connected() as well as the controller's own flag.
	 * paint relies on this to pick the remote screen or the splash.
	 */
	public boolean isConnected() {
		return contentW > 0 && controller.isConnected();
	}

	/**
	 * A lookup that returns the key unchanged, or any exception, counts as a missing entry.
	 */
	private String getTextString(String key,String defaultText) {
		try {
			String s = KResourceManager.getTextString(this,bundleName,key).trim();
			if (key.equals(s)) 
				return( defaultText);
			return( s);
		} catch(Exception e) {
			return( defaultText);
		}
	}
	
	/**
	 * The keys share the KvsVncMask prefix with the mask. Example: STATE_ERROR_CONNECTING with
	 * "host1" and no bundle entry gives "Error connecting to host1", while the auth-failed and
	 * disconnected states ignore msg.
	 */
	public void setState(int state, String msg) {
		switch (state) {
			case STATE_CONNECTING:
				message = getTextString("KvsVncMask.stateConnectingTo","Connecting to") + " " + msg;
				break;
			case STATE_CONNECTED:
				message = getTextString("KvsVncMask.stateConnectedTo","Connected to") + " " + msg;
				break;
			case STATE_ERROR_CONNECTING:
				message = getTextString("KvsVncMask.stateErrorConnectingTo","Error connecting to") + " " + msg;
				break;
			case STATE_AUTH_FAILED:
				message = getTextString("KvsVncMask.stateAuthFailed","Authentification failed.");
				break;
			case STATE_DISCONNECTED:
				message = getTextString("KvsVncMask.stateDisconnected","Disconnected.");
				break;
			default:
				message = msg;
		}
		repaint();
	}

	public void disconnected() {
		// Zeroing the remote size makes isConnected false, and all padding is cleared as well.
		contentW = 0;
		contentH = 0;
		left.setDim(0, 0);
		right.setDim(0, 0);
		top.setDim(0, 0);
		bottom.setDim(0, 0);
		repaint();
	}

	public void connected(int width, int height) {
		contentW = width;
		contentH = height;
		adjustSize();
	}

	/**
	 * The first image with a width of at least 50 wins, tried in the order vncsplash.gif,
	 * vncsplash.jpg, splash.jpg. A width of -1, meaning not yet known, also rejects a candidate.
	 */
	private static Image getVNCSplash() {
		if (bgImage == null) {
			bgImage = ImageLoader.loadIcon("vncsplash.gif");
			if (bgImage == null || bgImage.getWidth(null) < 50) {
				bgImage = ImageLoader.loadIcon("vncsplash.jpg");
				if (bgImage == null || bgImage.getWidth(null) < 50) {
					bgImage = ImageLoader.loadIcon("splash.jpg");
					if (bgImage == null || bgImage.getWidth(null) < 50) {
						bgImage = null;
					}
				}
			}
		}
		return bgImage;
	}

	/**
	 * Without a connection, the splash fills the panel width at its own aspect ratio. For example,
	 * a 200x100 image in a 600-wide panel at x 0 scales by 3.0 to 600x300.
	 */
	public void paint(Graphics g) {
		if (isConnected()) {
			super.paint(g);
		} else if (bgImage != null) {
			int w = bgImage.getWidth(this);

			Rectangle b = getBounds();

			g.setColor(Color.white);
			g.fillRect(b.x, b.y, b.width, b.height);

			float scale = (float) (b.width - b.x) / bgImage.getWidth(this);
			g.drawImage(bgImage, 0, 0, b.width - b.x, (int) (bgImage.getHeight(this) * scale), this);

			if (message != null && message.trim().length() > 0) {
				g.setFont(KvConstants.FONT16);
				w = g.getFontMetrics().stringWidth(message);
				g.setColor(Color.black);
				// The baseline sits (30 - descent) / 2 above the bottom: height 400 and descent 6
				// give 400 - 12 = 388.
				g.drawString(message, (b.width - w) / 2, b.height - (30 - g.getFontMetrics().getDescent()) / 2);
			}
		}
	}

	/**
	 * Padding is non-zero only for a known size in scroll mode, and overflow on one axis reserves
	 * the other axis's scrollbar. Example: content 1200x500 in a 1000x700 view at the origin with
	 * a 16-high horizontal bar gives h = (700 - 500 - 16) / 2 = 92 and w = max(0, -100) = 0.
	 */
	private void adjustSize() {
		int w = 0, h = 0;
		if (contentW > 0 && !controller.fitImage() && scroller != null) {
			Rectangle bounds = getBounds();

			int wmax = bounds.width - bounds.x;
			int hmax = bounds.height - bounds.y;

			int scrollerSizeH = 0;
			int scrollerSizeW = 0;
			if (contentW > wmax) {
				scrollerSizeH = scroller.getHScrollbar().getPreferredSize().height;
			}
			if (contentH > hmax) {
				scrollerSizeW = scroller.getVScrollbar().getPreferredSize().width;
			}

			w = Math.max(0, (wmax - contentW - scrollerSizeW) / 2);
			h = Math.max(0, (hmax - contentH - scrollerSizeH) / 2);
		}
		left.setDim(w, 0);
		right.setDim(w, 0);
		top.setDim(0, h);
		bottom.setDim(0, h);
	}

	/**
	 * Spacer sized by adjustSize. The border layout reads its preferred width on the sides and its
	 * height at the top and bottom.
	 */
	private static class Filler extends KvPanel {
		Dimension d;
		private final KvsVncPanel owner;

		private Filler(KvsVncPanel panel) {
			owner = panel;
			d = new Dimension(0, 0);
		}

		public void setDim(int w, int h) {
			d.width = w;
			d.height = h;
		}

		/**
		 * The same Dimension instance is returned, so later setDim calls show up in the next
		 * layout.
		 */
		public Dimension getPreferredSize() {
			return d;
		}
	}

	public String getTitle() {
		// Always returns the password prompt with the remote desktop name, whatever the connection
		// state.
		return (getTextString("KvsVncMask.enterpassword", "Enter password") + "  ("
				+ controller.getDesktopName() + ")");
	}

	/**
	 * Blocks the caller until setModelValue or deselectWidget sets password, or the caller is
	 * interrupted. Closing the keyboard without input, or an interrupt, yields "".
	 */
	public String getPassword() {
		password = null;
		KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
		while (password == null)
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// With the flag restored, every further sleep would throw at once, so the wait is
				// ended here with an empty answer.
				Thread.currentThread().interrupt();
				if (password == null)
					password = "";
			}
		return password;
	}

	/* ---------------------------------------------------------------------------------------------------
												Keyboard
	--------------------------------------------------------------------------------------------------- */
	
	public int getMaxInput() {
		return 0;
	}
	
	public void deselectWidget() {
		// Keyboard closed: an empty answer ends the wait unless setModelValue already supplied
		// one.
		if (password == null) 
			password = "";
	}
	
	public Rectangle getComponentBounds() {
		return null;
	}
	
	public String getHelpID() {
		return null;
	}
	
	public Object getModelValue() {
		return null;
	}
	
	public String getVarInfo() {
		return null;
	}
	
	public boolean setModelValue(Object o) {
		// Trimmed string input ends the wait. Other types return false and the wait continues.
		if (o instanceof String) {
			password = ((String)o).trim();
			return true;
		}
		return false;
	}
	
	public boolean showKeyboardCentered() {
		return true;
	}
}
