/*
 * Keeps the list of VNC hosts offered as command items and persists it in the "vncConnections"
 * configuration property. readVncHosts loads the static Vector lazily from that property, and
 * every public list operation calls it first. List changes and most single-field host setters call
 * saveVncNames, which rewrites the whole property; list changes also notify the one registered
 * listener. Each VncHost creates its KvsVncMask on first use, adds it to the KvFrame, and
 * reapplies its settings every time the mask is fetched.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.control.KvMask;
import com.garravan.kemro.kvs.teach.framework.command.KvtCommandItem;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.vnc.KvsVncMask;
import com.garravan.util.Config;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class KvtVncMaskController {

	public interface KvtVncMaskChangeListener {
		public void vncMasksChanged ();
	}

	/**
	 * One VNC target whose mask is created lazily and reused until freeResources drops it.
	 */
	public static class VncHost extends KvtCommandItem {
		private String m_ip ;
		private String m_title;
		private boolean m_fullscreen; 
		private boolean m_scale;
		/**
		 * Applied to the mask as its display level; 0 makes isVisible false.
		 */
		private int    m_maskLevel;
		KvsVncMask kvsmask;
		
		/**
		 * Returns null when no IP is set or the mask cannot be created, and exceptions from the
		 * settings are swallowed. Being synchronized means concurrent callers create only one mask
		 * per host.
		 */
		private synchronized KvMask getMask () {
			if (m_ip != null) {
				if (kvsmask == null) {
					try {
						kvsmask = new KvsVncMask (m_ip);
						KvFrame.getInstance().addMask(kvsmask);
					} catch (Exception ex) {
					}
				}
				try {
					kvsmask.setFitImage(m_scale);
					kvsmask.setHostName(m_ip);
					((KvMask) kvsmask).setDisplayLevel(m_maskLevel);
					kvsmask.setFullScreen(m_fullscreen);
				} catch (Exception ex) {
				}			 
			}
			return kvsmask;
		}

		protected void setResourceKey(String resourceKey) {
		}

		/**
		 * Removes the mask from the frame and clears the IP, so a later getMask returns null.
		 */
		public void freeResources() {
			if (kvsmask != null) {
				KvFrame.getInstance().removeMask(kvsmask);
			}
			kvsmask = null;
			m_ip = null;
		}

		public void setIP (String ip) {
			if (m_title != null && m_title.equals(m_ip)) {
				m_ip = ip;
				m_title = m_ip; 
			} else {
				m_ip = ip;
			}
			saveVncNames();
		}
		
		/**
		 * Determines if the VNC mask can be operated. Requires a connection and a
		 * user level at least as high as the mask's input level.
		 * @return True if the mask can be operated.
		 */
		public boolean isEnabled () {
			if (KvtSystemCommunicator.isConnected()) {
				final KvMask m = getMask ();
				if (m != null) {
					return KvtSystem.getUserLevel () >=  m.getInputLevel();
				}
			}
			return false;
		}

		/**
		 * Determines if the VNC mask can be shown. Requires a mask level greater
		 * than zero and a user level at least as high as the mask's display level.
		 * @return True if the mask can be shown.
		 */
		public boolean isVisible () {
			if (m_maskLevel > 0) {
				final KvMask m = getMask ();
				if (m != null) {
					return KvtSystem.getUserLevel () >=  m.getDisplayLevel();
				}
			}
			return false;
		}

		public String getName() {
			return m_title;
		}
		public String getText () {
			return getName();
		}

		public void executeCommand() {
			KvMask m = getMask ();
			if (m != null) {
				KvFrame.getInstance().showMask(m);
			}
		}

		/**
		 * Does not call saveVncNames, so building hosts while parsing the property writes nothing
		 * back.
		 */
		private VncHost (String ip, String title, boolean fullscreen, boolean scale, int maskLevel) {
			setIP (ip, title, fullscreen, scale, maskLevel);
		}
		
		/**
		 * Unlike the single-field setters, this one does not persist. A blank title falls back to
		 * the IP.
		 */
		public void setIP (String ip, String title, boolean fullscreen, boolean scale, int maskLevel) {
			m_ip = ip;
			m_title = title;
			if (m_title == null || m_title.trim().length() <= 0) {
				m_title = m_ip;
			}
			m_scale = scale;
			m_maskLevel = maskLevel;
			m_fullscreen = fullscreen;
		}
		public void setTitle (String title) {
			m_title = title;
			if (m_title == null || m_title.trim().length() <= 0) {
				m_title = m_ip;
			}
			saveVncNames();
		}
		public void setFullScreen (boolean full) {
			m_fullscreen = full;
			saveVncNames();
		}	
		public void setScaled (boolean scale) {
			m_scale = scale;
			saveVncNames();
		}	
		public void setMaskLevel	 (int maskLevel) {
			m_maskLevel = maskLevel;
			saveVncNames();
		}
		
		public int getMaskLevel () {
			return m_maskLevel;
		}
		
		public String getTitle () {
			return m_title;
		}
		
		public String toString() {
			return m_title;
		}
		
		public boolean isFullScreen() {
			return m_fullscreen;
		}
		public boolean isScaled() {
			return m_scale;
		}
		public String getIP () {
			return m_ip;
		}
		public String getHostName () {
			if (m_title != null) {
				return m_title;
			} else {
				return m_ip;
			}
		}
		protected String getData () {
			String result = m_ip;

			if (m_title != null) {
				result += "," + m_title;
			}
			if (m_fullscreen) {
				result += ",fullscreen";
			}
			if (m_scale) {
				result += ",scale";
			}
			result += "," + m_maskLevel;
			return result;
		}
	}
	
	/**
	 * Only one listener is kept; a new registration replaces the previous one.
	 */
	private static KvtVncMaskChangeListener listener;

	private static Vector vncnames;
	
	public static void addVncMaskChangeListener (KvtVncMaskChangeListener l) {
		listener = l;
	}
	
	public static Enumeration getVncHosts () {
		readVncHosts();
		return vncnames.elements();
	}
	
	/**
	 * Returns the new host's index, which is always the last position.
	 */
	public static int addNewHost (String ip, String title, boolean fullscreen, boolean scale, int level) {
		readVncHosts();
		vncnames.addElement(new VncHost (ip, title, fullscreen, scale, level));
		vncMasksChanged ();
		return vncnames.size() - 1;
	}
	
	private static void vncMasksChanged () {
		if (listener != null) {
			listener.vncMasksChanged ();
		}
		saveVncNames();
	}
	
	public static  VncHost getVncHost (int index) {
		readVncHosts();
		return (VncHost) vncnames.elementAt(index);
	}
	
	/**
	 * Returns the index before the removed one, so removing the first gives -1. An index at or
	 * past the end is returned unchanged, and a negative index makes removeElementAt throw.
	 */
	public static int removeVncHost (int index) {
		readVncHosts();
		if (index < vncnames.size()) {
			vncnames.removeElementAt(index);				
			vncMasksChanged ();
			index --;
		}
		return index;
	}
	
	/**
	 * Returns the host's new index, or the given index when the host is already first. moveDown
	 * mirrors this at the end of the list.
	 */
	public static int moveUp (int index) {
		readVncHosts();
		if (index > 0) {
			VncHost sel = getVncHost(index);
			vncnames.removeElementAt(index);
			vncnames.insertElementAt(sel, index - 1);
			vncMasksChanged ();
			return vncnames.indexOf(sel);
		}
		return index;
	}
	
	public static int moveDown (int index) {
		readVncHosts();
		if (index < vncnames.size() - 1) {
			VncHost sel = getVncHost(index);
			vncnames.removeElementAt(index);
			vncnames.insertElementAt(sel, index + 1);
			vncMasksChanged ();
			return vncnames.indexOf(sel);
		}
		return index;
	}
	
	/**
	 * Saves the host entries into the "vncConnections" configuration property
	 */
	private static void saveVncNames () {
		// Goes through getVncHosts so the list is loaded before writing. An empty list writes an
		// empty string.
		Enumeration hn = getVncHosts();
		String names = "";
		while (hn.hasMoreElements()) {
			names = names + "|" + ((VncHost)hn.nextElement()).getData();
		}
		if (names.startsWith("|")) {
			names = names.substring(1);
		}
		Config.writeProperty("vncConnections", names);
	}

	private static Vector readVncHosts () {
		if (vncnames == null) {
			vncnames = new Vector();
			String hostNames = Config.getStringProperty("vncConnections", null);
			if (hostNames != null) {
				StringTokenizer names = new StringTokenizer (hostNames.trim(), "|");
				while (names.hasMoreElements()) {
					String entry = ((String) names.nextElement()).trim();
					StringTokenizer tk = new StringTokenizer (entry, ",");
					String host = null, title = null;
					int level = 0;
					boolean fullscreen = false;
					boolean scale = false;
					while (tk.hasMoreElements()) {
						String p = (String) tk.nextElement(); 
						if (host == null) {
							host = p;
						} else if (p.equals("fullscreen")) {
							fullscreen = true;
						} else if (p.equals("scale")) {
							scale = true;
						} else {
							try {
								level = Integer.parseInt(p);
							} catch (Exception ex) {
								title = p;
							}
						}
					}
					vncnames.addElement(new VncHost (host, title, fullscreen, scale, level));
				}
			}
		}
		return vncnames;
	}
}
