/*
 * Simulates the hard keys of a handheld terminal as image strips placed on up to four sides of a
 * container, with rectangles on each strip bound either to a native key code or to a controller
 * variable. The singleton's constructor first reads a name-to-code table from the "htkeys"
 * resource bundle, then reads a layout file line by line into SidePanels that each hold
 * ButtonDims. On a teachview connection it creates a variable group, listens for structure
 * changes, and rebinds every variable button to a wrapper. A mouse press writes TRUE to the bound
 * variable or sends a native key down and fires a MessageEvent, and a release undoes it. Static
 * state is shared by all panels and buttons: the current pressed button, the drawing scale,
 * buttons grouped by key, and feedback wrappers mapped to their panel.
 */
package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.jni.MessageEvent;
import com.garravan.kemro.jni.MessageEventListener;
import com.garravan.kemro.jni.NativeHTKeys;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvDirectoryChooserDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.controller.assistant.KvtTransferAssistant;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructScope;
import com.garravan.kemro.teach.dfl.structural.KStructSystem;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;
import com.garravan.util.ImageLoader;
import com.garravan.util.KResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtHTKeySimulation implements KvtTeachviewConnectionListener, KVariableGroupListener, KStructAdministratorListener {
	/**
	 * Each panel stays null unless the layout file has a line with its prefix ("l_", "r_", "t_",
	 * "b_") or a DEFINE line.
	 */
	private SidePanel left, right, top, bottom;
	/**
	 * Set by a "DEFINE" line in the layout file. It turns on rectangle drawing in mousePressed and
	 * red outlines in paint.
	 */
	private static boolean DEFINEMODE = false;
	/**
	 * Built in the constructor from the hard key setting key plus ".properties". It is read by
	 * tryOpen and overwritten by store.
	 */
	private static String fileName;

	/**
	 * Created on each connection and set back to null on disconnect. Every wrapper that setKey
	 * binds is added here.
	 */
	private static KVariableGroup vars;

	private static KvtHTKeySimulation sim;

	/**
	 * Guards activateIfInitilized so the connection listener is registered only once.
	 */
	private static boolean activated = false;
	/**
	 * Maps hard key names to integer key codes, filled once by loadKeys.
	 */
	private static final Hashtable keys = new Hashtable(47);

	/**
	 * Maps the wrapper of each feedback button to the SidePanel that must repaint when that
	 * variable changes.
	 */
	private static final java.util.Hashtable feedbackTable = new Hashtable(11);

	/**
	 * MessageEventListeners that are told about every simulated hard key down and up.
	 */
	private final java.util.Vector listener = new java.util.Vector(5);

	/**
	 * Maps a resolved key to one ButtonDim, or to a Vector of them once a second button uses the
	 * same key. This lets a press repaint every panel that shows that key.
	 */
	private static final Hashtable equalVars = new Hashtable(11);

	/**
	 * When true, a press while a modal dialog is open only closes popups and popup menus instead
	 * of acting as a key.
	 */
	private static boolean isTouchMode = false;
	/**
	 * While set, variable buttons write nothing, except key switches on press. Native hard keys
	 * are not affected.
	 */
	private static boolean keyLock = false;

	private KTcDfl dfl;

	/**
	 * Countdown of allActualValuesUpdated calls. Starting at 3, the fourth call triggers the first
	 * repaint, and each third call after that triggers another.
	 */
	int updater = 3;

	public static void lockKeys(boolean lock) {
		keyLock = lock;
	}

	/**
	 * Shows or hides every existing panel, then revalidates and repaints the parent of the last
	 * non-null panel so the layout takes in the change.
	 */
	public void setVisibile(boolean visible) {
		Container parent = null;

		if (left != null) {
			left.setVisible(visible);
			parent = left.getParent();
		}
		if (right != null) {
			right.setVisible(visible);
			parent = right.getParent();
		}
		if (top != null) {
			top.setVisible(visible);
			parent = top.getParent();
		}
		if (bottom != null) {
			bottom.setVisible(visible);
			parent = bottom.getParent();
		}

		if (parent != null) {
			parent.invalidate();
			parent.validate();
			parent.repaint();
		}
	}

	/**
	 * @return com.garravan.kemro.kvs.teach.util.KvtHTKeySimulation
	 */
	public static KvtHTKeySimulation getInstance() {
		// Created on first use. The constructor reads the key table and the layout file before the
		// instance is assigned here.
		if (sim == null)
			sim = new KvtHTKeySimulation();
		return sim;
	}
	/**
	 * Places each existing panel at the matching BorderLayout edge of p, so p is expected to use
	 * BorderLayout. Unless running as a panel, the nearest enclosing Frame grows by the panels'
	 * preferred sizes, e.g. left and right strips 60 pixels wide add 120 to its width.
	 */
	public void addSimulationTo(Container p) {
		int width = 0;
		int height = 0;

		KvtHTKeySimulation tmp = KvtHTKeySimulation.getInstance();
		if (tmp.getLeftPanel() != null) {
			p.add(tmp.getLeftPanel(), BorderLayout.WEST);
			width += tmp.getLeftPanel().getPreferredSize().width;
		}
		if (tmp.getRightPanel() != null) {
			p.add(tmp.getRightPanel(), BorderLayout.EAST);
			width += tmp.getRightPanel().getPreferredSize().width;
		}
		if (tmp.getTopPanel() != null) {
			p.add(tmp.getTopPanel(), BorderLayout.NORTH);
			height += tmp.getTopPanel().getPreferredSize().height;
		}
		if (tmp.getBottomPanel() != null) {
			p.add(tmp.getBottomPanel(), BorderLayout.SOUTH);
			height += tmp.getBottomPanel().getPreferredSize().height;
		}

		// Walks up the parents to the first Frame; only that frame is resized and revalidated.
		Container parent = p;
		while (parent != null) {
			if (parent instanceof Frame) {
				if (!KvtSystem.isPanel()) {
					Dimension d = parent.getSize();
					parent.setSize(d.width + width, d.height + height);
				}
				parent.invalidate();
				parent.validate();
				parent.repaint();
				break;
			}
			parent = parent.getParent();
		}
	}
	/**
	 * Registers the singleton for connection events once. If a connection already exists, the
	 * connection setup runs at once instead of waiting for a later connect event. It does nothing
	 * before getInstance has created the singleton.
	 */
	public static void activateIfInitilized() {
		if (!activated && sim != null) {
			activated = true;
			KvtSystemCommunicator.addConnectionListener(sim);
			if (KvtSystemCommunicator.getTcDfl() != null)
				sim.teachviewConnected();
		}
	}
	/**
	 * Each bundle value is either "code" or "code|text", and only the number before '|' is kept,
	 * e.g. "12|Start" stores 12. A value that starts with '|' is skipped, and a non-numeric value
	 * throws and is skipped silently.
	 */
	private void loadKeys() {
		ResourceBundle b = KResourceManager.getResourceBundle("htkeys", Locale.getDefault());
		if (b != null) {
			Enumeration e = b.getKeys();
			while (e.hasMoreElements()) {
				try {
					String key = ((String) e.nextElement()).trim();
					String val = b.getString(key).trim();
					int index = val.indexOf('|');
					if (index > 0) {
						keys.put(key, new Integer(val.substring(0, index)));
					} else if (index < 0) {
						keys.put(key, new Integer(val));
					}
				} catch (Exception ex) {
				}
			}
		} else {
			KvtLogger.error(KvtHTKeySimulation.class, "htkeys not found");
		}
	}
	/**
	 * @return boolean - true wenn left, right, top oder bottom gesetzt, sonst false
	 */
	public boolean isValid() {
		// True as soon as any side was defined by the layout file.
		return left != null || right != null || top != null || bottom != null;
	}
	/**
	 * The key table must load before the layout. While the layout loads, sim is still null, so
	 * setKey finds no connection and creates no wrappers: variable buttons stay disabled until
	 * createAllVariables binds them after a connection.
	 */
	private KvtHTKeySimulation() {
		loadKeys();
		fileName = KvtSystem.getHardKeySettingKey() + ".properties";
		loadProperty();
	}
	//+++++++++++++++++++++++++++++++++
	//VariableGroup section START
	//+++++++++++++++++++++++++++++++++	
	public void teachviewConnected() {
		// Locks this object, then the DFL lock, so the rebuild does not overlap disconnect
		// handling or DFL callbacks. The old group and both maps are discarded before a new group
		// is created.
		synchronized (this) {
			dfl = KvtSystemCommunicator.getTcDfl();

			if (dfl != null) {
				synchronized (dfl.getLockObject()) {
					feedbackTable.clear();
					if (vars != null)
						vars.release();
					equalVars.clear();

					createVariableGoups();
					// treeChanged on the root rebuilds all button variables if the root is a
					// scope.
					dfl.structure.addStructAdministratorListener(sim);
					treeChanged(dfl.structure.getRoot());
				}
			}
		}
	}
	/**
	 * Undoes teachviewConnected under the same two locks. Afterwards dfl and vars are null, so
	 * mouse handlers ignore input and createAllVariables does nothing.
	 */
	public void teachviewDisconnected() {
		synchronized (this) {
			if (dfl != null) {
				synchronized (dfl.getLockObject()) {
					dfl.structure.removeStructAdministratorListener(sim);

					feedbackTable.clear();
					vars.release();
					equalVars.clear();
					dfl = null;
					vars = null;
				}
			}
		}
	}
	/**
	 * The new group reports value changes to changed and update rounds to allActualValuesUpdated.
	 */
	private void createVariableGoups() {
		KTcDfl d = dfl;
		if (d != null) {
			vars = d.variable.createVariableGroup("HardKeySimulation");
			vars.addListener(this);
		}
	}
	/**
	 * Only feedback wrappers are in feedbackTable, so changes to write-only variables cause no
	 * repaint.
	 */
	public void changed(KStructVarWrapper variable) {
		if (variable != null) {
			Component c = (Component) feedbackTable.get(variable);
			if (c != null)
				c.repaint();
		}
	}
	/**
	 * These periodic repaints are only made for panels whose tooltip text is set. They let paint
	 * show the tooltip after its 300 ms delay and hide it after 5 s.
	 */
	public void allActualValuesUpdated() {
		updater--;
		if (updater < 0) {
			//repaint when popup is available from translations
			if (top != null && top.popText != null)
				top.repaint();
			if (left != null && left.popText != null)
				left.repaint();
			if (bottom != null && bottom.popText != null)
				bottom.repaint();
			if (right != null && right.popText != null)
				right.repaint();
			updater = 2;
		}
	}	
	//+++++++++++++++++++++++++++++++++
	//VariableGroup section END
	//+++++++++++++++++++++++++++++++++

	/**
	 * @param l com.garravan.kemro.jni.MessageEventListener
	 */
	public void addMessageListener(MessageEventListener l) {
		listener.addElement(l);
	}
	/**
	 * @param l com.garravan.kemro.jni.MessageEventListener
	 */
	public void removeMessageListener(MessageEventListener l) {
		listener.removeElement(l);
	}
	/**
	 * @param e com.garravan.kemro.jni.MessageEvent
	 */
	protected void fireMessageReceived(MessageEvent e) {
		// Listeners are notified synchronously in the order they were added.
		for (int i = 0; i < listener.size(); i++) {
			MessageEventListener l = (MessageEventListener) listener.elementAt(i);
			l.messageReceived(e);
		}
	}
	/**
	 * Overwrites the layout file with every panel's image names and buttons in the format
	 * processLine reads. An IOException is ignored, so nothing is reported if saving fails.
	 */
	private void store() {
		try {
			File file = new File(fileName);
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			left.write(out);
			right.write(out);
			top.write(out);
			bottom.write(out);
			out.close();
		} catch (IOException e) {
		}
	}
	/**
	 * @param line java.lang.String
	 */
	private void processLine(String line) {
		// A "DEFINE" line creates all four panels and turns on define mode. Any other line must
		// start with a two-character side prefix; other lines are ignored.
		SidePanel panel = null;
		if (line.startsWith("DEFINE")) {
			DEFINEMODE = true;
			if (right == null)
				right = new SidePanel(this, "r_");
			if (top == null)
				top = new SidePanel(this, "t_");
			if (left == null)
				left = new SidePanel(this, "l_");
			if (bottom == null)
				bottom = new SidePanel(this, "b_");

			left.addMouseMotionListener(left);
			right.addMouseMotionListener(right);
			top.addMouseMotionListener(top);
			bottom.addMouseMotionListener(bottom);

			return;
		} else if (line.startsWith("l_")) {
			if (left == null)
				left = new SidePanel(this, "l_");
			panel = left;
		} else if (line.startsWith("r_")) {
			if (right == null)
				right = new SidePanel(this, "r_");
			panel = right;
		} else if (line.startsWith("t_")) {
			if (top == null)
				top = new SidePanel(this, "t_");
			panel = top;
		} else if (line.startsWith("b_")) {
			if (bottom == null)
				bottom = new SidePanel(this, "b_");
			panel = bottom;
		} else
			return;

		// Example: "l_HT_F1=fb,10,20,40,30" goes to the left panel with key "HT_F1" and value
		// "fb,10,20,40,30". An empty key (index 0) or a missing '=' drops the line.
		line = line.substring(2);
		int index = line.indexOf("=");
		if (index > 0) {
			String key = line.substring(0, index).trim();
			String val = line.substring(index + 1).trim();

			if (key.equalsIgnoreCase("image"))
				panel.setImage(val);
			else if (key.equalsIgnoreCase("imagePressed"))
				panel.setPressedImage(val);
			else
				panel.addButton(key, val);
		}
	}
	/**
	 * Blank lines and lines starting with "#" are skipped. Any exception, including one from
	 * tryOpen or a panel image, is logged and stops loading, leaving the panels built so far.
	 */
	private void loadProperty() {
		if (fileName != null) {
			try {
				InputStream stream = tryOpen();
				if (stream != null) {
					BufferedReader in = new BufferedReader(new InputStreamReader(stream));
					String line = in.readLine();
					while (line != null) {
						line = line.trim();
						if (!line.startsWith("#") && line.length() > 0) {
							processLine(line);
						}
						line = in.readLine();
					}
					in.close();
				}
			} catch (Exception e) {
				KvtLogger.error(this, "file loading failed", e);
			}
		}
	}
	/**
	 * A key switch is any button whose key contains "keySwitch". It can be pressed and written
	 * even when key lock or a disabled state would block other variable buttons.
	 */
	protected static boolean isKeySwitch(ButtonDim b) {
		return b.varKey.contains("keySwitch");
	}
	/**
	 * Lookup order is: a file with fileName, a system class path resource, then the same two with
	 * the width inserted before the extension. The width is the screen width on VxWorks, otherwise
	 * the default application width rounded to 800 (below 810) or 1024. Example: "hk.properties"
	 * with width 900 falls back to "hk1024.properties".
	 */
	private java.io.InputStream tryOpen() {
		java.io.InputStream stream = null;

		try {
			File file = new File(fileName);
			if (file != null && file.exists())
				return new BufferedInputStream(new java.io.FileInputStream(file));
		} catch (Exception e) {
		}

		stream = ClassLoader.getSystemResourceAsStream(fileName);
		if (stream == null) {
			int index = fileName.lastIndexOf(".");
			if (index > 0) {
				int w = KvConstants.DEFAULT_APPL_SIZE.width;
				if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS)
					w = ((Component) KvFrame.getInstance()).getToolkit().getScreenSize().width;
				// For HHT only either 800 or 1024 are valid values
				else if (w<810) {
					w = 800;
				}
				else {
					w = 1024;
				}
				// Inserts the width just before the last dot.
				String fileNameNew = fileName.substring(0, index) + w + fileName.substring(index);

				try {
					File file = new File(fileNameNew);
					if (file != null && file.exists())
						return new BufferedInputStream(new java.io.FileInputStream(file));
				} catch (Exception e) {
				}

				return ClassLoader.getSystemResourceAsStream(fileNameNew);
			}
		}
		return stream;
	}
	/**
	 * @return java.awt.Component
	 */
	public java.awt.Component getLeftPanel() {
		return left;
	}
	/**
	 * @return java.awt.Component
	 */
	public java.awt.Component getRightPanel() {
		return right;
	}
	/**
	 * @return java.awt.Component
	 */
	public java.awt.Component getTopPanel() {
		return top;
	}
	/**
	 * @return java.awt.Component
	 */
	public java.awt.Component getBottomPanel() {
		return bottom;
	}
	//+++++++++++++++++++++++++++++++++
	//NEW VAR Listener section START
	//+++++++++++++++++++++++++++++++++	
	public void treeChanged(KStructNode parent) {
		// Rebuilds all button variables only when the changed subtree root is a scope.
		if (parent instanceof KStructScope)
			createAllVariables();
	}
	/**
	 * A newly inserted scope may provide variables that buttons failed to bind before, so all
	 * bindings are rebuilt.
	 */
	public void nodeInserted(KStructNode parent, KStructNode node) {
		if (node instanceof KStructScope)
			createAllVariables();
	}

	/**
	 * Called when a system node is removed. It drops every wrapper reference, while each button's
	 * enabled flag keeps its last value.
	 */
	private void releaseVariables() {
		feedbackTable.clear();
		vars.release();
		equalVars.clear();
		if (left != null)
			left.releaseVariables();
		if (right != null)
			right.releaseVariables();
		if (top != null)
			top.releaseVariables();
		if (bottom != null)
			bottom.releaseVariables();
	}

	/**
	 * Besides the panel that handled the event, any panel with feedback buttons is repainted,
	 * because a press may change a value that lights a button there.
	 */
	private void repaintAll(SidePanel panel) {
		if (left != null && (left.hasFeedBackButtons || left == panel))
			left.repaint();

		if (right != null && (right.hasFeedBackButtons || right == panel))
			right.repaint();

		if (top != null && (top.hasFeedBackButtons || top == panel))
			top.repaint();

		if (bottom != null && (bottom.hasFeedBackButtons || bottom == panel))
			bottom.repaint();
	}
	/**
	 * Rebinds every button by rerunning setKey through createVariables, which refills vars,
	 * feedbackTable and equalVars. The group is activated only after all wrappers are added.
	 * Nothing happens before a connection has created the group.
	 */
	private void createAllVariables() {
		if (dfl != null) {
			feedbackTable.clear();
			equalVars.clear();
			if (vars != null) {
				vars.release();
				if (left != null)
					left.createVariables();
				if (right != null)
					right.createVariables();
				if (top != null)
					top.createVariables();
				if (bottom != null)
					bottom.createVariables();

				vars.activate();
			}
		}
	}
	/**
	 * Only removal of a system node releases the bindings; other removals keep them.
	 */
	public void nodeRemoved(KStructNode parent, KStructNode node) {
		if (node instanceof KStructSystem) {
			releaseVariables();
		}
	}
	//+++++++++++++++++++++++++++++++++
	//NEW VAR Listener section END
	//+++++++++++++++++++++++++++++++++
	//*****************************************************************
	//inner class SidePanel START	
	private static class SidePanel extends java.awt.Component implements MouseListener, MouseMotionListener, KvtControllerResponseListener {
		private final java.util.Vector buttons;
		private java.awt.Image img, pimg;
		private String imgStr, pimgStr;
		private final java.awt.Dimension dimension;
		/**
		 * In define mode oldX and oldY hold the first corner clicked; -1 means no corner is
		 * pending.
		 */
		private int oldX, oldY;
		private java.awt.Point mouse;
		private String prefix;
		private ButtonDim defineButton;
		private boolean hasFeedBackButtons;
		/**
		 * Position and size of the yellow tooltip box, in component pixels.
		 */
		private int popX, popY, popH, popW;
		private String popText;
		private java.awt.Font popFont;
		private java.awt.FontMetrics popFontMet;
		/**
		 * Time the current tooltip text was set; paint shows it only from 300 ms to 5 s after
		 * this.
		 */
		private long popTime;
		private final KvtHTKeySimulation owner;

		/**
		 * Writes a blank line, both image names, then one line per button with its feedback
		 * markers and coordinates.
		 */
		private void write(BufferedWriter out) throws IOException {
			out.write("\n");
			out.write(prefix + "image=" + imgStr + "\n");
			out.write(prefix + "imagePressed=" + pimgStr + "\n");
			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim d = (ButtonDim) buttons.elementAt(i);
				// Coordinates are written truncated to whole pixels, after the feedback markers, in
				// the same format that processLine reads back.
				out.write(prefix + d.varKey + "=" + (d.toggleFeedback ? "tfb," : "") + (d.activeFeedback ? "afb," : "") + (d.feedback && !d.toggleFeedback && !d.activeFeedback ? "fb," : "") + ((int) d.x) + "," + ((int) d.y) + "," + ((int) d.w) + "," + ((int) d.h) + "\n");
			}
			System.out.println("");
		}

		/**
		 * SidePanel constructor comment.
		 */
		private SidePanel(KvtHTKeySimulation sim, String p) {
			// The panel listens to its own mouse events, and the pop font is fixed at
			// construction.
			super();
			owner = sim;
			buttons = new java.util.Vector();
			dimension = new java.awt.Dimension();
			oldX = -1;
			oldY = -1;
			hasFeedBackButtons = false;

			popText = null;
			popFont = KvConstants.DEF_LABEL_FONT;

			prefix = p;
			addMouseListener(this);
			addMouseMotionListener(this);
		}
		private void releaseVariables() {
			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim b = (ButtonDim) buttons.elementAt(i);
				b.releaseVariable();
			}
		}
		/**
		 * Each button resolves its key again against the current connection.
		 */
		private void createVariables() {
			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim b = (ButtonDim) buttons.elementAt(i);
				b.createVariable();
			}
		}
		/**
		 * @param i name of the pressed image
		 */
		private void setPressedImage(String i) {
			pimgStr = i;
			pimg = ImageLoader.loadIcon(i);
		}
		/**
		 * @param i name of the image
		 */
		private void setImage(String i) {
			// The preferred size is the image's natural size, which addSimulationTo uses to grow
			// the frame.
			imgStr = i;
			img = ImageLoader.loadIcon(i);
			dimension.width = img.getWidth(null);
			dimension.height = img.getHeight(null);
		}
		/**
		 * @return java.awt.Dimension
		 */
		public Dimension getPreferredSize() {
			return dimension;
		}
		/**
		 * @param key variable or hard key name
		 * @param val optional feedback prefix followed by x,y,w,h
		 */
		private void addButton(String key, String val) {
			// setKey runs before the feedback markers are parsed, so bindings that depend on those
			// flags only take effect when createVariable reruns setKey after a connection.
			ButtonDim dim = new ButtonDim(this, key);
			dim.setKey(key);

			// Markers are checked in the order tfb, afb, fb, each stripped when present.
			// "tfb,afb,..." therefore sets both flags, while markers in another order reach the
			// number parser and fail.
			if (val.toLowerCase().startsWith("tfb,")) {
				dim.feedback = true;
				dim.toggleFeedback = true;
				val = val.substring(4);
				hasFeedBackButtons = true;
			}
			if (val.toLowerCase().startsWith("afb,")) {
				dim.feedback = true;
				dim.activeFeedback = true;
				val = val.substring(4);
				hasFeedBackButtons = true;
			}
			if (val.toLowerCase().startsWith("fb,")) {
				dim.feedback = true;
				val = val.substring(3);
				hasFeedBackButtons = true;
			}
			// Up to four numbers set x, y, w, h, and extra numbers are ignored. Example:
			// "afb,5,10,40,30" gives x=5, y=10, w=40, h=30. Fewer numbers leave the rest at 0. A
			// non-numeric field is logged and the button is not added.
			try {
				int pos = 0;
				StringTokenizer tok = new StringTokenizer(val, ",");
				while (tok.hasMoreElements()) {
					int i = Integer.parseInt(((String) tok.nextElement()).trim());
					switch (pos) {
						case 0 :
							dim.x = i;
							break;
						case 1 :
							dim.y = i;
							break;
						case 2 :
							dim.w = i;
							break;
						case 3 :
							dim.h = i;
							break;
					}
					pos++;
				}
				buttons.addElement(dim);
			} catch (NumberFormatException e) {
				KvtLogger.error(this, e);
			}
		}
		//*********************************************************************************
		//Events
		//*********************************************************************************	
		public void mouseClicked(MouseEvent e) {
		}
		/**
		 * Ignored while there is no connection. Outside touch mode with an open modal, or in touch
		 * mode without one, the first button under the point acts.
		 */
		public void mousePressed(MouseEvent e) {
			if (owner.dfl != null) {	
				if(KvtHTKeySimulation.isTouchMode && KvToolkit.getOpenModalCount() > 0) {
					KvToolkit.closePopup();
					KvToolkit.closePopupMenu();
				}					
				else {
					Point p = e.getPoint();
					// Two presses define a rectangle. The second converts both corners to image
					// pixels, e.g. scaleX 2 with clicks at x=100 then x=40 gives x=20, w=30. An
					// OK/Cancel dialog follows, and its answer comes back in respond.
					if (DEFINEMODE) {
						if (defineButton == null)
							defineButton = new ButtonDim(this, "");

						if (oldX >= 0) {
							String msgTxt = "";
							defineButton.x = Math.min(oldX, p.x) / ButtonDim.scaleX;
							defineButton.y = Math.min(oldY, p.y) / ButtonDim.scaleY;
							defineButton.w = Math.abs(p.x - oldX) / ButtonDim.scaleX;
							defineButton.h = Math.abs(p.y - oldY) / ButtonDim.scaleY;

							msgTxt = "x=" + defineButton.x + ", y=" + defineButton.y + ", w=" + defineButton.w + ", h=" + defineButton.h;
							KvtDialogFactory.openDialog(new KvtMessageDialogController(this, "Button Key", msgTxt, KvtMessageDialogController.OK_CANCEL));

							owner.repaintAll(this);
							oldX = -1;
						} else {
							oldX = p.x;
							oldY = p.y;
						}
					}
					// The rectangle clicks in define mode also fall through to button handling.
					// Only the first matching button acts, and the handler then returns.
					for (int i = 0; i < buttons.size(); i++) {
						ButtonDim b = (ButtonDim) buttons.elementAt(i);
						boolean doesFit = b.fit(p.x, p.y);
						if ((doesFit && b.varKey != null && b.isHardKeyEnabled()) || (doesFit && b.varKey != null && isKeySwitch(b))) {
							// A toggle button that currently reads TRUE is switched off by writing
							// FALSE; otherwise it is pressed.
							if (b.toggleFeedback) {
								if (b.forcedUpdate()) {
									b.released(false);
								} else {
									b.pressed();
								}
							} else
								b.pressed();

							// Repaints the other panels that show the same key, so all copies of
							// the key look pressed.
							Object o = equalVars.get(b.varKey);
							if (o instanceof Vector) {
								for (int index = 0; index < ((Vector) o).size(); index++) {
									Object obj = ((Vector) o).elementAt(index);
									if (!obj.equals(ButtonDim.pressed)) {
										((ButtonDim) obj).parent.repaint();
									}
								}
							}
							owner.repaintAll(this);
							return;
						}
					}
				}
			}
		}

		/**
		 * Non-feedback buttons are released here, which writes FALSE or sends the key up. Feedback
		 * buttons keep their written value. An activeFeedback button is released with exit set,
		 * which only clears the pressed state.
		 */
		public void mouseReleased(MouseEvent e) {
			if (owner.dfl != null) {
				if (ButtonDim.pressed != null && ButtonDim.pressed.varKey != null && !ButtonDim.pressed.activeFeedback) {
					//repaint the edges
					Object o = equalVars.get(ButtonDim.pressed.varKey);
					if (o instanceof Vector) {
						for (int index = 0; index < ((Vector) o).size(); index++) {
							Object obj = ((Vector) o).elementAt(index);
							if (!ButtonDim.pressed.equals(obj)) {
								((ButtonDim) obj).parent.repaint();
							}
						}
					}

					if (!ButtonDim.pressed.feedback)
						ButtonDim.pressed.released(false);
					owner.repaintAll(this);
				} else if (ButtonDim.pressed != null) {
					ButtonDim.pressed.released(true);
					owner.repaintAll(this);
				}
			}
		}

		//****************************************************************
		//paint section START
		//****************************************************************

		/**
		 * @param g java.awt.Graphics
		 */
		public void paint(java.awt.Graphics g) {
			// The scale factors are static, so they always hold the ratio of the panel painted
			// last, e.g. a 100-pixel image shown 150 high gives scaleY 1.5.
			java.awt.Dimension d = getSize();
			ButtonDim.scaleY = ((double) d.height) / dimension.height;
			ButtonDim.scaleX = ((double) d.width) / dimension.width;
			g.drawImage(img, 0, 0, d.width, d.height, null);

			// Clipping to the pressed button makes only that button's area take the pressed image.
			if (ButtonDim.pressed != null && pimg != null && this.equals(ButtonDim.pressed.parent)) {
				ButtonDim.pressed.setClipping(g);
				g.drawImage(pimg, 0, 0, d.width, d.height, null);

				//repaint the edges
				Object o = equalVars.get(ButtonDim.pressed.varKey);
				if (o instanceof Vector) {
					for (int i = 0; i < ((Vector) o).size(); i++) {
						Object obj = ((Vector) o).elementAt(i);
						if (!ButtonDim.pressed.equals(obj)) {
							((ButtonDim) obj).parent.repaint();
						}
					}
				}
			}

			// Lit buttons, and any button sharing the pressed key, also get the pressed image
			// within their own clip.
			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim b = (ButtonDim) buttons.elementAt(i);
				if (b.showFeedBack() || b.forcedUpdate()) {
					b.setClipping(g);
					g.drawImage(pimg, 0, 0, d.width, d.height, null);
				}
			}

			// Define mode draws saved buttons in red, the rectangle being dragged in white, and
			// the last completed rectangle in yellow.
			if (DEFINEMODE) {
				g.setColor(java.awt.Color.red);
				for (int i = 0; i < buttons.size(); i++) {
					ButtonDim b = (ButtonDim) buttons.elementAt(i);
					b.paint(g);
				}
				// rectangle currently being defined
				if (oldX >= 0 && mouse != null) {
					g.setColor(java.awt.Color.white);
					int w = Math.abs(mouse.x - oldX);
					int h = Math.abs(mouse.y - oldY);
					g.drawRect(Math.min(oldX, mouse.x), Math.min(oldY, mouse.y), w, h);
				}
				if (defineButton != null && defineButton.w > 0) {
					g.setColor(java.awt.Color.yellow);
					defineButton.paint(g);
				}
			}
			// The tooltip appears only on a repaint between 300 ms and 5 s after it was set. It is
			// drawn right of the button, two pixels wider than the text.
			if (popText != null && popTime + 300 <= System.currentTimeMillis() && popTime + 5000 >= System.currentTimeMillis()) {
				g.setColor(java.awt.Color.yellow);
				g.fillRect(popX, popY, popW + 2, popH);
				g.setColor(java.awt.Color.black);
				g.setFont(popFont);
				g.drawString(popText, popX + 1, popY + popFontMet.getAscent());
			}
		}

		public void mouseEntered(java.awt.event.MouseEvent e) {
		}
		/**
		 * @param e java.awt.event.MouseEvent
		 */
		public void mouseExited(java.awt.event.MouseEvent e) {
			// Leaving the panel releases any pressed button with exit set, so feedback buttons
			// keep their value. It also drops the tooltip.
			if (ButtonDim.pressed != null) {
				ButtonDim.pressed.released(true);
				owner.repaintAll(this);
			}
			popText = null;
			repaint();
		}
		/**
		 * @param e java.awt.event.MouseEvent
		 */
		public void mouseDragged(java.awt.event.MouseEvent e) {
			// Dragging off the pressed button, onto another or empty space, releases it as if the
			// mouse had left.
			java.awt.Point p = e.getPoint();
			ButtonDim button = null;

			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim b = (ButtonDim) buttons.elementAt(i);
				if (b.fit(p.x, p.y)) {
					button = b;
					break;
				}
			}
			if (ButtonDim.pressed != null && (button == null || !button.equals(ButtonDim.pressed))) {
				ButtonDim.pressed.released(true);
				owner.repaintAll(this);
			}
		}
		/**
		 * @param e java.awt.event.MouseEvent
		 */
		public void mouseMoved(java.awt.event.MouseEvent e) {
			// Shows the translated text of the first hovered button that has one, or clears the
			// tooltip. Example: scale 1, button x=10, w=40, y=20, h=30 and text height 16 gives
			// popX=50 and popY=20+15-8=27.
			mouse = e.getPoint();

			java.awt.Point p = e.getPoint();
			for (int i = 0; i < buttons.size(); i++) {
				ButtonDim b = (ButtonDim) buttons.elementAt(i);
				if (b.fit(p.x, p.y) && KvtTranslation.hasTranslationText(b.varKey)) {
					String txt = KvtTranslation.getTranslationText(b.varKey);
					if (txt != null && !txt.equals(popText)) {
						// Font metrics are taken lazily from the main frame, and no tooltip is set
						// until that frame exists.
						if (popFontMet == null && KvFrame.getInstance() != null)
							popFontMet = ((Component) KvFrame.getInstance()).getFontMetrics(popFont);

						if (popFontMet != null) {
							popText = txt;
							popW = popFontMet.stringWidth(txt);
							popH = popFontMet.getHeight();
							popX = (int) ((b.x + b.w) * ButtonDim.scaleX);
							popY = (int) (b.y * ButtonDim.scaleY + b.h * ButtonDim.scaleY / 2) - popH / 2;
							popTime = System.currentTimeMillis();
						}
						repaint();
					}
					return;
				}
			}
			popText = null;
			repaint();
		}

		/**
		 * Adds and stores the defined button on OK, otherwise discards it.
		 */
		public boolean respond(Object chooser, Object selected) {
			// On OK the drawn rectangle is added to this panel, a fresh one is started, and the
			// whole layout is stored. Any other answer zeroes the size so the yellow outline
			// disappears.
			if ("OK".equals(selected)) {
				buttons.addElement(defineButton);
				defineButton = new ButtonDim(this, "");
				sim.store();
			} else {
				defineButton.w = 0;
				defineButton.h = 0;
			}
			return true;
		}
	}
	/**
	 * Directory chooser with a given title, used to choose the USB transfer path.
	 */
	public static class MyKvDirectoryChooserDialog extends KvDirectoryChooserDialog {
		public MyKvDirectoryChooserDialog(KvDialogInfoInterface info, String text) {
			super(0, null, info);
			this.setTitle(text);
		}
		public boolean selectDir(File dir){
			return super.selectDir(dir);
		}
	}
	/**
	 * inner class ButtonDim
	 */
	private static class ButtonDim implements KvDialogInfoInterface, KvtTransferAssistant.KvtTransferAssistantWriteListener {
		/**
		 * Shared by all buttons and set by SidePanel.paint.
		 */
		private static double scaleY = 1, scaleX = 1;
		/**
		 * At most one button is pressed at a time across all panels; null when none is pressed.
		 */
		private static ButtonDim pressed;

		private double x, w, y, h;
		private String varKey;

		private KStructVarWrapper wrapper;

		private SidePanel parent;

		private boolean enabled = true;
		private boolean feedback = false, activeFeedback = false;
		private boolean toggleFeedback = false;

		/**
		 * The key exactly as read, possibly "a|b". varKey holds the name that was actually
		 * resolved.
		 */
		private String originKey;
		private static MyKvDirectoryChooserDialog chooser;
		private boolean isUSBButton = false;
		private boolean isWriting = false;
		private static Color usb_write = new Color(205, 49, 49), usb_back = new Color(73, 72, 71); 

		/**
		 * @param p the side panel holding this button
		 */
		private ButtonDim(SidePanel p, String key) {
			parent = p;
			originKey = key;
		}
		/**
		 * Example: x=10, w=40, scaleX 2 matches px from 20 to 100 inclusive.
		 */
		private boolean fit(double px, double py) {
			return px >= x * scaleX && py >= y * scaleY && px <= x * scaleX + w * scaleX && py <= y * scaleY + h * scaleY;
		}
		/**
		 * @return boolean
		 */
		public boolean showFeedBack() {
			// Uses the cached actual value of the variable. An HT_USB feedback button is lit while
			// an alternative transfer path is set.
			if (feedback && wrapper != null) {
				Object val = wrapper.getActualValue();
				if (val instanceof Boolean)
					return ((Boolean) val).booleanValue();
			}else if (feedback && "HT_USB".equalsIgnoreCase(varKey)) {
				return KvtTransferAssistant.getAlternativeKetopPath() != null;
			}

			return false;
		}
		/**
		 * Reads the variable fresh for enabled feedback buttons. It is also true for any button
		 * sharing the pressed button's key, so duplicates are drawn pressed.
		 */
		private boolean forcedUpdate() {
			if (feedback && enabled && wrapper != null) {
				Object val = wrapper.readActualValue(null);
				if (val instanceof Boolean)
					return ((Boolean) val).booleanValue();
			}

			if (pressed != null && pressed.varKey != null && pressed.varKey.equals(varKey)) {
				return true;
			}
			return false;
		}
		/**
		 * Example: "var1|var2" binds var1 if it resolves, otherwise var2. Without a connection no
		 * wrapper is made and the button is disabled. A bound feedback button is registered for
		 * change repaints, and of those only activeFeedback and toggle buttons stay pressable.
		 */
		private void setKey(String key) {
			// keys starting with "HT" are hard keys, all others name variables ("var1|var2" tries var1 first)
			if (key.startsWith("HT"))
				varKey = key;
			else {
				KTcDfl d = (sim == null) ? null : sim.dfl;
				wrapper = null;
				if (d != null) {
					int index = key.indexOf("|");
					if (index > 0) {
						String key1 = key.substring(0, index);
						wrapper = d.variable.createKStructVarWrapper(key1);
						if (wrapper != null)
							key = key1;
						else
							key = key.substring(index + 1);
					}
					if (wrapper == null)
						wrapper = d.variable.createKStructVarWrapper(key);
				}
				varKey = key;
				enabled = wrapper != null;

				if (enabled){
					wrapper.setWriteOnly(!feedback && !toggleFeedback);
					vars.add(wrapper);
					if (feedback) {
						feedbackTable.put(wrapper, parent);
						enabled = activeFeedback || toggleFeedback;
					}
				}
			}

			// The second button with a key turns the entry into a Vector and copies its enabled
			// and feedback flags to the first button. Later ones are appended to the Vector.
			Object o = equalVars.get(key);
			if (o == null)
				equalVars.put(key, this);
			else if (o instanceof Vector)
				((Vector) o).addElement(this);
			else if (o instanceof ButtonDim) {
				((ButtonDim) o).enabled = enabled;
				((ButtonDim) o).feedback = feedback;

				equalVars.remove(key);
				Vector v = new Vector(3);
				v.addElement(o);
				v.addElement(this);
				equalVars.put(key, v);
			}
		}
		/**
		 * Only the wrapper is dropped; vars and the maps are cleared by the caller.
		 */
		public void releaseVariable() {
			wrapper = null;
		}
		/**
		 * Resolves originKey again, so a "a|b" key can bind a different variable after a
		 * reconnect.
		 */
		public void createVariable() {
			setKey(originKey);
		}

		/**
		 * @return boolean
		 */
		private boolean isHardKeyEnabled() {
			// Variable buttons need a wrapper and no key lock. Hard keys need a name and no
			// wrapper.
			return enabled && ((wrapper != null && !keyLock) || (varKey != null && wrapper == null));
		}
		/**
		 * If write access is not already held, it is taken just for this write and given back
		 * afterwards. A failure to take it is ignored, and the write is still tried.
		 */
		private void writeWrapper(Boolean val) {
			if (wrapper != null) {
				boolean grabbed = false;
				if (!KvtSystem.hasWriteAccess()) {
					try {
						KvtSystemCommunicator.getTcDfl().client.setWriteAccess(true);
						grabbed = true;
					} catch (Exception e) {
					}
				}
				wrapper.setActualValue(val);
				if (grabbed)
					try {
						KvtSystemCommunicator.getTcDfl().client.setWriteAccess(false);
					} catch (Exception e) {
					}
			}
		}
		/**
		 * A native code comes from the key table, but if the text after the first three characters
		 * parses as a number it wins, e.g. "HT_12" gives 12. Errors from the native call are
		 * ignored, and listeners are still told.
		 */
		private void pressed() {
			if (enabled) {
				pressed = this;
				if (wrapper != null) {
					if (!keyLock || isKeySwitch(this)) {
						writeWrapper(Boolean.TRUE);
					}
				} else if (varKey != null) {
					// a numeric suffix after the first three characters overrides the table entry
					Integer i = (Integer) keys.get(varKey);
					try {
						i = new Integer(Integer.parseInt(varKey.substring(3)));
					} catch (Exception e) {
					}

					if (i != null) {
						int value = i.intValue();
						try {
							NativeHTKeys.getInstance().sendKey(value, true);
						} catch (Exception e) {
						}

						com.garravan.kemro.jni.MessageEvent e = new com.garravan.kemro.jni.MessageEvent(this, value);
						KvtHTKeySimulation.getInstance().fireMessageReceived(e);
					}else if("HT_USB".equalsIgnoreCase(varKey) && chooser == null){
						pressed=null;
						isUSBButton = true;
						String title = KvtTranslation.getTranslationText("KvtProjectControllerIMM.menu.import")+" / "+KvtTranslation.getTranslationText("KvtProjectControllerIMM.menu.export");
						String txt = KvtTransferAssistant.getAlternativeKetopPath();
						if(txt == null || txt.trim().length()==0) txt = "";
						KvtTransferAssistant.setAlternativeKetopPath(txt);
						KvtTransferAssistant.setWriteListener(this);
						chooser = new MyKvDirectoryChooserDialog(this, title);
						parent.repaint();
						chooser.selectDir(new File(txt));
						((KvDialog)chooser).showDialog();
					}
					else {
						pressed = null;
					}
				} //else if varKey != null
			} //enabled
		}
		/**
		 * Clears the pressed state first. With exit set, feedback variables keep their value.
		 * Native keys are sent up, and listeners get the code with bit 0x80 set, e.g. 12 becomes
		 * 140.
		 */
		private void released(boolean exit) {
			pressed = null;

			if (wrapper != null) {
				if (!keyLock) {
					if (feedback) {
						if (!exit)
							writeWrapper(Boolean.FALSE);
					} else
						writeWrapper(Boolean.FALSE);
				}
			} else if (varKey != null) {
				Integer i = (Integer) keys.get(varKey);
				try {
					i = new Integer(Integer.parseInt(varKey.substring(3)));
				} catch (Exception e) {
				}

				if (i != null) {
					int value = i.intValue();
					try {
						NativeHTKeys.getInstance().sendKey(value, false);
					} catch (Exception e) {
					}

					com.garravan.kemro.jni.MessageEvent e = new com.garravan.kemro.jni.MessageEvent(this, value | 0x80);
					KvtHTKeySimulation.getInstance().fireMessageReceived(e);
				}
			}
		}
		/**
		 * @param g java.awt.Graphics
		 */
		private void paint(Graphics g) {
			// Outline in component pixels, used in define mode.
			g.drawRect((int) (x * scaleX), (int) (y * scaleY), (int) (w * scaleX), (int) (h * scaleY));
		}
		/**
		 * @param g java.awt.Graphics
		 */
		private void setClipping(Graphics g) {
			// The clip reaches one pixel past the rectangle on each side. The USB button's area is
			// filled with a write colour while transferring, or a background colour otherwise.
			g.setClip(((int) (x * scaleX)) - 1, ((int) (y * scaleY)) - 1, ((int) (w * scaleX)) + 2, ((int) (h * scaleY)) + 2);
			if(isUSBButton){
				if(isWriting){
					g.setColor(usb_write);
				}
				else{
					g.setColor(usb_back);
				}
				g.fillRect(((int) (x * scaleX)) - 1, ((int) (y * scaleY)) - 1, ((int) (w * scaleX)), ((int) (h * scaleY)));
			}
		}


		/**
		 * Option 0 keeps the selected directory as the transfer path; any other option clears it.
		 * Resetting chooser allows the dialog to open again.
		 */
		public boolean getPressedOption(int option) {
			String path = ((KvDirectoryChooserDialog)chooser).getSelectedDirectoryPath();
			if(option == 0)
				KvtTransferAssistant.setAlternativeKetopPath(path);
			else
				KvtTransferAssistant.setAlternativeKetopPath(null);

			chooser = null;
			return true;
		}
		/**
		 * Called by the transfer assistant to switch the USB button's fill colour while writing.
		 */
		public void isWriting(boolean write) {
			isWriting = write;
			parent.repaint();
		}
	}//INNER CLASS END	
}//HAUPTKLASSE END
