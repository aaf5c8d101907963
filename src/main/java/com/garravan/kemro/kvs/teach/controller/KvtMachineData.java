/*
 * Builds a tree of machine-data nodes once from a properties-style file and serves it as a
 * tree-table node. The file is read from the working directory if present, otherwise from the
 * system class path. The first non-empty line names the root. Each later dot-separated key creates
 * any missing nodes along its path, and a key with a value turns its last node into a leaf holding
 * a detail key and an optional CPU id after '|'. Leaves create a KvtMachineDataDetail on first
 * getDetail and drop it again once nothing in it is changed. Labels come from a translation table
 * that is reloaded when the default locale changes.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class KvtMachineData extends KvtLoadableTreeTableNode {

	/**
	 * Set only on lines that carried a value, and cleared again if creating the detail fails, so
	 * getDetail stops retrying.
	 */
	private boolean m_containsDetails = false;
	private KvtMachineDataDetail m_detail = null;
	/**
	 * CPU id parsed from after '|' in the value; stays 0 when it is absent or unparsable.
	 */
	private int cpuId = 0;
	/**
	 * Raw path segment, kept because setElement replaces the element with the value text; it is
	 * the translation key and the fallback label.
	 */
	private String key;

	private static final String CONFIG = "machinedata.properties";
	private static final String TEXT = "machinedataTx";

	/**
	 * Static state shared by all instances; getKvtMachineDataTreeRoot fills it and reset() clears
	 * the tree.
	 */
	private static KvtMachineData root;
	private static KvtProperty text;
	private static Locale textLocale;
	private static boolean loaded = false;

	private KvtMachineData(String element) {
		super(element);
		this.key = element;
		setAllowsChildren(true);
	}

	public KvtMachineDataDetail getDetail() {
		// A null result clears m_containsDetails, so a failed read is not repeated for this node.
		if (m_containsDetails && m_detail == null) {
			m_detail = KvtMachineDataDetail.createDetail((String) element, cpuId);
			m_containsDetails = (m_detail != null);
		}
		return m_detail;
	}

	public void clearDetailIfNotChanged() {
		// A detail holding unsaved changes is kept, so switching nodes does not lose pending
		// writes.
		if (m_detail != null && !m_detail.hasAnyNodeChanged()) {
			m_detail = null;
		}
	}

	/**
	 * Setzt den gelesenen Baum zurueck, damit er beim naechsten Zugriff neu
	 * gelesen wird.
	 */
	public static void reset() {
		loaded = false;
		root = null;
	}

	/**
	 * Liest den Kvs-Baum aus der Datei. (machinedata.properties) Der Name der
	 * Datei ist unveraenderbar
	 * 
	 * @return KvtMachineData, die Wurzel des gelesenen Baumes
	 */
	public static KvtMachineData getKvtMachineDataTreeRoot() {
		if (!loaded) {
			// The flag is set before reading, so a missing or failing file leaves root null until
			// reset().
			loaded = true;
			// Maps a bare segment name to its node, so a segment name seen before is reused
			// wherever it appears in a later path.
			Hashtable nodes = new Hashtable(29);
			try {
				InputStream is = null;

				File f = new File(CONFIG);
				if (f != null && f.exists()) {
					is = new FileInputStream(f);
				} else {
					is = ClassLoader.getSystemResourceAsStream(CONFIG);
				}
				// With neither file nor resource, root stays null.
				if (is != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String line = reader.readLine();
					while (line != null) {
						processLine(line.trim(), nodes);
						line = reader.readLine();
					}
					reader.close();
				}
			} catch (Exception ex) {
				KvtLogger.error(KvtMachineData.class,
						"Error reading MachineDataTree file " + CONFIG + "  (" + ex.getMessage() + ")");
				root = null;
			}
		}
		// textLocale starts null, so the first call always loads the table; after that it reloads
		// only on a locale change.
		if (!Locale.getDefault().equals(textLocale)) {
			text = null;
		}
		if (text == null) {
			text = KvtProperty.loadProperty(TEXT);
			textLocale = Locale.getDefault();
		}
		return root;
	}

	protected static String getTranslationText(String key) {
		if (text != null && key != null) {
			return text.get(key);
		}
		return null;
	}

	private static void processLine(String line, Hashtable nodes) {
		if (line.length() > 0) {
			String key = line;
			String value = null;
			int ix = line.indexOf("=");
			// ix > 0, so a line with no '=' or starting with '=' is used whole as a key without a
			// value.
			if (ix > 0) {
				key = line.substring(0, ix).trim();
				value = line.substring(ix + 1).trim();
			}
			// Example: root line "Machine", then "Axes.X=axis1|2" adds Axes under root and X under
			// Axes, with element "axis1" and cpuId 2.
			if (root == null) {
				root = new KvtMachineData(key);
				nodes.put(key, root);
				return;
			}
			KvtMachineData parent = root;
			KvtMachineData node = null;
			StringTokenizer tok = new StringTokenizer(key, ".");
			while (tok.hasMoreElements()) {
				String nodeKey = ((String) tok.nextElement()).trim();
				node = (KvtMachineData) nodes.get(nodeKey);
				if (node == null) {
					node = new KvtMachineData(nodeKey);
					parent.addChild(node);
					nodes.put(nodeKey, node);
				}
				parent = node;
			}
			if (node != null && value != null) {
				node.setAllowsChildren(false);
				int i = value.indexOf('|');
				if (i >= 0) {
					node.setElement(value.substring(0, i).trim());
					try {
						// On a parse failure cpuId keeps its previous value.
						node.cpuId = Integer.parseInt(value.substring(i + 1).trim());
					} catch (NumberFormatException nfe) {
					}
				} else {
					node.setElement(value);
				}
				node.m_containsDetails = true;
			}
		}
	}

	public String toString() {
		if (text != null) {
			// Translates by the raw key, not by the element that setElement replaced.
			String tx = text.get(key);
			if (tx != null)
				return tx;
		}
		return key;
	}

	/**
	 * The whole tree is built while the file is read, so nothing loads lazily.
	 */
	protected void loadChildren() {
	}

	public Object getValueAt(int column) {
		// Column 1 shows the marker only while a created detail has unsaved changes.
		if (column == 1 && m_containsDetails && m_detail != null && m_detail.hasAnyNodeChanged()) {
			return KvtMachineDataDetail.marker;
		}
		if (column == 0)
			return toString();
		return null;
	}

	public void setValueAt(int column, Object value) {
	}

	public boolean isEditable(int column) {
		return false;
	}

	public Object getDataModelAt(int column) {
		return null;
	}

	public boolean isVisible() {
		return true;
	}
}
