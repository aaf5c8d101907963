/*
 * Builds a read-only, three-column tree table of version entries read from the controller's IO
 * catalog through HmiIOService. generateModel picks the layout. If an "Application.versions" item
 * exists, a hidden root holds separate System and Application subtrees; otherwise one "versions"
 * node searches under both prefixes. Each node reads its label, version and comparison result in
 * its constructor, and loadChildren later creates child nodes from non-string sub-items. A
 * Hashtable shared by all nodes of one subtree maps relative paths to nodes, so each path is added
 * once; hardware type and device IP are cached in static fields.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.jni.NativeNetConfig;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

public class KvtVersionNode extends KvtLoadableTreeTableNode {

	/**
	 * Holds the three column cells: display name, version, and either OK_ICON, a differing
	 * expected version, "-" or an empty string. It stays null when no prefix yields data.
	 */
	private Object[] data = null ;
	/**
	 * Shared by every node of the subtree and keyed by the path relative to the prefix.
	 */
	private Hashtable pathinfo ;
	/**
	 * Catalog prefixes ("System." and/or "Application.") that are put in front of each relative
	 * path.
	 */
	private String[] root ;
	
	private static final Image OK_ICON = ImageLoader.loadIcon( "com/garravan/kemro/kvs/teach/image/alarm/confirm_m.gif");
	private static String hardWareType;
	private static String deviceIP;
	
	/**
	 * The result is cached once non-null, and failures leave it null so the next call retries. If
	 * "cp" occurs after position 0, up to five characters from there are kept and "_" is
	 * prepended. For example, "V1 CP123x" gives "_CP123".
	 */
	private static String getHWTypeString () {
		if (hardWareType == null) {
			try {
				KCatBaseObj variable = HmiIOService.getService().getIOItem (0,
						"System.firmwareVersion");
				if (variable != null) {
					hardWareType = ((KCatStringObj) variable).getValue().trim();
					int index = hardWareType.toLowerCase().indexOf("cp");
					if (index > 0) {
						hardWareType = hardWareType.substring(index, Math.min(index + 5, hardWareType.length()));
					}
					hardWareType= "_" + hardWareType;
				}
			} catch (Exception e) {
			}
		}
		return hardWareType;
	}
	
	public static boolean splitRootNodes () {
		try {
			return HmiIOService.getService().getIOItemWithoutRead(0, "Application.versions") != null;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * In split mode the parameterless constructor builds a root with two subtrees. Otherwise one
	 * node searches both prefixes.
	 */
	public static KvtDefaultTreeTableModel generateModel () {
		if (splitRootNodes()) {
			return new KvtDefaultTreeTableModel(new KvtVersionNode(),3);
		} else {
			return new KvtDefaultTreeTableModel(new KvtVersionNode("versions", new Hashtable(11), new String[]{"Application.", "System."}),3);
		}
	}
	
	private KvtVersionNode() {
		this(null, null, null);
	}
	
	/**
	 * Registers itself in the shared map, then takes its data from the first prefix whose readData
	 * returns non-null. Children are allowed only when checkNextLevel finds a non-string sub-item.
	 */
	private KvtVersionNode(String path, Hashtable info, String[] rootStrings) {
		super(path);
		root = rootStrings;
		if (path != null) {
			pathinfo = info;
			info.put(path, this);
			for (int i = 0; i <	root.length ; ++i) {
				if (data == null) {
					data = readData (root[i] + path);
				}
			}
			setAllowsChildren(checkNextLevel());
		} else {
			// separate root nodes for System and Application versions
			addChild(new KvtVersionNode ("versions", new Hashtable(11), new String[] {"System."}));
			addChild(new KvtVersionNode ("versions", new Hashtable(11), new String[] {"Application."}));
			// Marked as loaded because both of its children are added directly above.
			setLoaded(true);
		}
	}

	/**
	 * Returns null when the item is missing, has neither a label nor a name, or any lookup throws.
	 * Column 0 is the translated label with a leading "@" removed, or else the name, translated
	 * only if a translation exists. Column 1 prefers the hardware-specific version string. Column
	 * 2 compares against the value named by systemVersionKey, or, for an "@" key, against
	 * getVersionInfoFor.
	 */
	private Object[] readData (String path ) {
		try {
			if (HmiIOService.getService().getIOItemWithoutRead(0, path) == null) {
				return null;
			}
			Object [] m_data = new Object[3];
			String key = getValue (path+".label", null);
			if (key != null) {			
				m_data[0] = KvtTranslation.getTranslationText (cutOffLeadingAt (key));
			} else {
				key = getValue (path+".name", null);
				m_data[0] = cutOffLeadingAt (key);
				if (KvtTranslation.hasTranslationText ((String)m_data[0])) {
					m_data[0] = KvtTranslation.getTranslationText ((String)m_data[0]);
				}
			}
			// key is null only when both the label and the name are absent.
			if (key == null) {			
				return null;		
			}

			String hw = getHWTypeString();			
			// For example, with hw "_CP123" this tries path.systemVersionString_CP123 first.
			String version = getValue (path + ".systemVersionString" + hw, null);
			if (version == null) {
				version = getValue (path + ".systemVersionString", "");
			}
			if (version != null) {
				// For example, "0012" becomes "12", so it can match the zero-stripped expected
				// version in compareVersionStrings.
				while (version.startsWith("0")) {
					version = version.substring(1);
				}
				m_data[1] = version;				
				String versionKey = getValue (path+".systemVersionKey", null);
				if (versionKey != null) {
					m_data[2] = compareVersionStrings (getValue (versionKey, null), (String)m_data[1]);
				} else {
					m_data[2] = "";
					if (key != null && key.startsWith("@")) {
						String val = getVersionInfoFor (cutOffLeadingAt(key));
						if (val != null) {
							m_data[2] = compareVersionStrings (val, (String)m_data[1]);
						}
					}
				}
			}
			return m_data;
		} catch (Exception e) {
			return null;
		}
	}
	
	private String cutOffLeadingAt (String str) {
		if (str != null && str.startsWith ("@")) {
			return str.substring(1);
		}
		return str;
	}
	
	/**
	 * Drops everything up to the first "_" and any leading zeros. It returns OK_ICON on a match
	 * with comp and the stripped expected version otherwise; with no expected version it returns
	 * "-". For example, "_1.20" against "1.20" yields OK_ICON.
	 */
	private Object compareVersionStrings (String version, String comp) {
		if (version != null) {
			int index = version.indexOf('_');
			if (index >= 0) {
				version = version.substring(index+1).trim();
			}
			while (version.startsWith("0")) {
				version = version.substring(1);
			}
			if (version.equals(comp)) {
				return OK_ICON;
			} else {
				return version;
			}
		}
		return "-";
	}
	
	/**
	 * A missing item, a non-string item or any service error all end in the catch and yield
	 * defaultVal.
	 */
	private String getValue (String path, final String defaultVal) {
		try {
			KCatBaseObj variable = HmiIOService.getService().getIOItem (0,
					path);
			return ((KCatStringObj) variable).getValue().trim();
		} catch (Exception e) {
		}
		return defaultVal;
	}
	
	/**
	 * Returns true as soon as any prefix has a non-string sub-item under this node's path. An
	 * error for one prefix moves on to the next.
	 */
	private boolean checkNextLevel () {
		for (int z = 0; z < root.length; ++z)
		try {
			KCatBaseObj svelem = HmiIOService.getService()
					.getIOItemWithoutRead(0, 
							root[z] +(String)getElement());
			// Search children
			Vector c = HmiIOService.getService().getSubItems(svelem);
			for (int i = 0; i < c.size(); ++i) {
				KCatBaseObj child = (KCatBaseObj) c.elementAt(i);
				if (!(child instanceof KCatStringObj)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Stripping the prefix from each full path gives children the same relative form as this node.
	 * The pathinfo check keeps an entry that exists under both prefixes from being added twice.
	 */
	protected void loadChildren() {
		for (int z = 0; z < root.length; ++z) 
		try {
			KCatBaseObj svelem = HmiIOService.getService()
					.getIOItemWithoutRead(0, 
							root[z] +(String)getElement());
			if (svelem != null) {
				// Search children
				Vector c = HmiIOService.getService().getSubItems(svelem);
				for (int i = 0; i < c.size(); ++i) {
					KCatBaseObj child = (KCatBaseObj) c.elementAt(i);
					if (!(child instanceof KCatStringObj)) {
						String path = child.getFullPath().substring(root[z].length());
						if (pathinfo.get(path) == null) {
							addChild(new KvtVersionNode(path, pathinfo, root));
						}
					}
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	public Object getDataModelAt(int column) {
		return null;
	}
	
	/**
	 * column must be 0 to 2. A node without data shows "???".
	 */
	public Object getValueAt(int column) {
		if (data != null) {
			return data[column];
		}
		return "???";
	}

	public boolean isEditable(int column) {
		return false;
	}

	public void setValueAt(int column, Object value) {
	}

	/**
	 * Maps a name, ignoring case, to a locally known version; unknown names return null, so column
	 * 2 stays empty. The Java and operating system values get a leading "_", which
	 * compareVersionStrings strips.
	 */
	private static String getVersionInfoFor(String val) {
		if ("Teachview".equalsIgnoreCase(val) ||
			"Kemro.Teachview".equalsIgnoreCase(val)) {
			return KvtSystem.getTeachViewVersion();
		} else if ("ViewStandard".equalsIgnoreCase(val) ||
				 "Kemro.ViewStandard".equalsIgnoreCase(val)) {
		  	return Config.getVersionInfo("kemro.kvs");
		  } else if ("KAIRO".equalsIgnoreCase(val) ||
					 "KairoVersion".equalsIgnoreCase(val)) {
			  return KvtSystem.getKAIROVersion();
		} else if ("Java".equalsIgnoreCase(val)) {
			return "_" + System.getProperty("java.version");
		} else if ("HostIP".equalsIgnoreCase(val)) {
			return getHostIP();
		} else if ("DeviceIP".equalsIgnoreCase(val)) {
			return getDeviceIP();
		} else if ("OperatingSystem".equalsIgnoreCase(val)) {
			return "_" + System.getProperty("os.name") +" (" +
				System.getProperty("os.version") + ")";
		} else if ("Firmware".equalsIgnoreCase(val)) {
			// On VxWorks the firmware version comes from system properties; elsewhere it comes
			// from the catalog value.
			if (KvToolkit.isVxWorks()) {
				String firmware = System.getProperty("FirmwareVersion");
				if (firmware == null) {
					firmware = System.getProperty("ImageVersion");
				}
				return firmware;
			} else {
				try {
					KCatStringObj obj = (KCatStringObj)HmiIOService.getService().getIOItem (0,"System.firmwareVersion");
					return obj.getValue();
				} catch (Exception e) {
				}
				return null;
			}
		}
		return null;	  
	}

	private static String getHostIP () {
		return ((HmiService)HmiSystemService.getService()).getHostName();
	}

	private static String getDeviceIP() {
		if (deviceIP == null) {
			try {
				NativeNetConfig.readConfiguration();
			} catch (IOException e) {
			}
			deviceIP = "0.0.0.0";
			if (SystemInfo.nativeNativeMethodsAvailable (NativeNetConfig.class)) {
				deviceIP= NativeNetConfig.getIpAddress();
			} else {
				try {
					InetAddress inetAdr = InetAddress.getLocalHost();
					deviceIP  = inetAdr.getHostAddress();
				} catch (UnknownHostException _unkex) {
				}
			}
		}
		return deviceIP;
	}
	
	public boolean isVisible() {
		return true;
	}
	

}
