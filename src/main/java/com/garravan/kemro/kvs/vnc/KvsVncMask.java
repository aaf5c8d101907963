/*
 * Shows a remote VNC desktop as a mask inside the teach view, with a splash image and status line
 * while no remote screen is available. A controller class named in the configuration, with a fixed
 * fallback, is created by reflection and placed in the centre of a border layout. It either fills
 * that centre or sits in a scroll panel, and four filler panels around it centre the image. The
 * controller reports back through setState, connected, disconnected and getPassword, and connected
 * stores the remote size that isConnected and adjustSize depend on. Showing the mask connects and
 * hiding it disconnects, while passwords come from the on-screen keyboard, whose callbacks end the
 * wait in getPassword.
 */
package com.garravan.kemro.kvs.vnc;

import com.garravan.kemro.kv.input.KvAlfanumKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.kemro.kvs.teach.mask.KvtMainTeachView;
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

public class KvsVncMask extends KvsMask implements KvsVncListenerInterface, KvAlfanumKeyboardModelInterface {

	private String host = "localhost";
	/**
	 * Shared by all instances so that each mask gets a distinct ID suffix.
	 */
	private static int instanceCount = 0;
	private Filler top, left, right, bottom;

	/**
	 * Remote screen size from connected(). It is -1 before any connection and 0 after a
	 * disconnect, so only a positive width counts as connected.
	 */
	private int contentW = -1, contentH = -1;
	/**
	 * True only while getPassword waits, and it switches getTitle to the password prompt.
	 */
	private boolean enterPassWord = false;
	
	private KvsVncControllerInterface controller;
	private KvScrollPanel scroller;

	private String message = "";
	/**
	 * Loaded once when the class initialises, and null if no candidate image was usable.
	 */
	protected static Image bgImage = getVNCSplash();
	
	protected static String defaultControllerClass="com.garravan.kemro.kvs.vnc.keba.KvsVncControl";
	/**
	 * Configured controller class name. createController falls back to the default if this class
	 * cannot be instantiated.
	 */
	protected static String controllerClass=Config.getStringProperty("VncControllerClass",defaultControllerClass);

	private boolean isFullScreen = false;
	/**
	 * Written by keyboard callbacks and polled by getPassword, hence volatile. Null means no
	 * answer has arrived yet.
	 */
	private volatile String password = null;
	private String bundleName;
	
	/**
	 * Any failure with the configured class (missing, not instantiable or of the wrong type)
	 * retries with the default. Failures of the default propagate to the constructor.
	 */
	private static KvsVncControllerInterface createController() throws InstantiationException,IllegalAccessException,ClassNotFoundException {
		try {
			Class cl=Class.forName(controllerClass);
			return(KvsVncControllerInterface)cl.newInstance();
		} catch(Exception e) {
			Class cl=Class.forName(defaultControllerClass);
			return(KvsVncControllerInterface)cl.newInstance();
		}
	}

	public KvsVncMask() throws Exception {
		this(null);
	}

	public KvsVncMask(String hostname) throws Exception {
		this.setID(getID()+instanceCount++);
		// Text bundle for status messages: the VncControllerResource property, else
		// defaultTextBundle, else KvtTx.
		bundleName=Config.getStringProperty("VncControllerResource",Config.getStringProperty("defaultTextBundle","KvtTx"));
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

		// The controller must be an AWT Component, because setFitImage casts it in order to add it
		// to the layout.
		controller = createController();
		setFitImage(true);
		
		this.addMask();
		this.maskConstructorCompleted();
		completeMask();
	}

	public void setHostName(String hostName) {
		host = hostName;
		if (host != null)
			setTitle("VNC " + host);
		else
			setTitle("VNC");
	}

	public void setHostName(String hostName, int port) {
		host = hostName + ":" + port;
		setTitle("VNC " + host);
	}

	public void onShow() {
		// The surrounding frame is hidden only in full-screen mode.
		KvtMainTeachView.getMainTeachViewInstance().showTVFrame(!isFullScreen);
		super.onShow();
		// With a null host no connection is attempted, so the splash and the current message stay
		// on screen.
		if (host != null && !controller.isConnected()) {
			controller.connect(host, this);
		}
		repaint();
	}

	public void onHide() {
		super.onHide();
		// Disconnects whenever the mask is hidden, then restores the frame that onShow may have
		// hidden.
		if (controller != null)
			controller.disconnect();
		KvtMainTeachView.getMainTeachViewInstance().showTVFrame(true);
	}

	/**
	 * Fit mode puts the controller directly in the centre and drops the scroller. Otherwise the
	 * controller is wrapped once in a scroll panel, which takes it out of this container because
	 * an AWT component has a single parent.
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

	public void setFullScreen(boolean fullScreen) {
		isFullScreen = fullScreen;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}


	public Dimension getPreferredContentSize() {
		return new Dimension(contentW, contentH);
	}

	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Padding depends on the bounds, so it is recomputed on every resize.
		adjustSize();
	}

	public boolean isConnected() {
		// Requires both a positive width from connected() and the controller's own state. paint
		// uses this to choose between the remote screen and the splash.
		return contentW > 0 && controller.isConnected();
	}

	/**
	 * A lookup that returns the key itself, or one that throws, is treated as missing and yields
	 * the default text.
	 */
	private String getTextString(String key,String defaultText) {
		try {
			String s = KResourceManager.getTextString(this,bundleName,key).trim();
			if (key.equals(s)) return( defaultText);
			return( s);
		} catch(Exception e) {
			return( defaultText);
		}
	}
	
	/**
	 * Host text is appended for the first three states only, and unknown states show msg as given.
	 * Example: STATE_CONNECTING with "host1" and no bundle entry gives "Connecting to host1".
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
		// A zero width makes isConnected false, so paint falls back to the splash.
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
	 * Tries three images in order and accepts the first one that loads with a width of at least
	 * 50. getWidth returns -1 while the width is unknown, so an image that is not yet loaded is
	 * also rejected.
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
	 * When connected, the children are painted (the controller and the fillers). Otherwise the
	 * splash is scaled to the panel width keeping its aspect ratio: a 400x300 image in an 800-wide
	 * panel at x 0 gives scale 2.0 and is drawn at 800x600.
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
				// The status line is centred horizontally near the bottom. With height 480 and
				// descent 4, the baseline is 480 - (30 - 4) / 2 = 467.
				g.drawString(message, (b.width - w) / 2, b.height - (30 - g.getFontMetrics().getDescent()) / 2);
			}
		}
	}

	/**
	 * Pads only when a remote size is known and the image is scrolled rather than fitted;
	 * otherwise every filler gets zero. Example: content 800x600 in a 1000x700 panel at the origin
	 * needs no scrollbars, so left and right get (1000-800)/2 = 100 and top and bottom get
	 * (700-600)/2 = 50.
	 */
	private void adjustSize() {
		int w = 0, h = 0;
		if (contentW > 0 && !controller.fitImage() && scroller != null) {
			Rectangle bounds = getBounds();

			int wmax = bounds.width - bounds.x;
			int hmax = bounds.height - bounds.y;

			int scrollerSizeH = 0;
			int scrollerSizeW = 0;
			// Overflow on one axis brings a scrollbar whose thickness is subtracted from the other
			// axis.
			if (contentW > wmax) {
				scrollerSizeH = scroller.getHScrollbar().getPreferredSize().height;
			}
			if (contentH > hmax) {
				scrollerSizeW = scroller.getVScrollbar().getPreferredSize().width;
			}

			// Math.max clamps the padding to zero when the content is larger than the view.
			w = Math.max(0, (wmax - contentW - scrollerSizeW) / 2);
			h = Math.max(0, (hmax - contentH - scrollerSizeH) / 2);
		}
		left.setDim(w, 0);
		right.setDim(w, 0);
		top.setDim(0, h);
		bottom.setDim(0, h);
	}

	/**
	 * Empty spacer whose preferred size is set by adjustSize. BorderLayout uses its width for the
	 * west and east fillers and its height for the north and south fillers.
	 */
	private static class Filler extends KvPanel {
		Dimension d;
		private final KvsVncMask owner;

		private Filler(KvsVncMask mask) {
			owner = mask;
			d = new Dimension(0, 0);
		}

		public void setDim(int w, int h) {
			d.width = w;
			d.height = h;
		}

		/**
		 * Returns the live Dimension, so setDim takes effect at the next layout pass.
		 */
		public Dimension getPreferredSize() {
			return d;
		}
	}
	
	public String getTitle() {
		// While a password is awaited, the title becomes the prompt plus the remote desktop name.
		if (enterPassWord)
			return (getTextString("KvsVncMask.enterpassword","Enter password")+"  ("+controller.getDesktopName()+")");
		return super.getTitle();
	}

	/**
	 * Blocks the calling thread, polling every 500 ms, until setModelValue or deselectWidget
	 * supplies a value. An interrupt only cuts the current sleep short, and the loop keeps
	 * waiting.
	 */
	public String getPassword() {
		enterPassWord = true;
		// Cleared first so that an answer from an earlier prompt does not end this wait.
		password = null;
		KvKeyboardManager.showSingleLineAlfanumKeyboardEncrypted(this);
		while(password==null)
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {}
		enterPassWord = false;
		return password;
	}

/* ---------------------------------------------------------------------------------------------------
												Keyboard
--------------------------------------------------------------------------------------------------- */
	public int getMaxInput() {
		return 0;
	}
	
	public void deselectWidget() {
		// Closing the keyboard without input answers with an empty string, while an answer that
		// was already given is kept.
		if (password == null) password = "";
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
	
	/**
	 * Input is trimmed. Values that are not Strings are rejected and leave the wait running.
	 */
	public boolean setModelValue(Object o) {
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
