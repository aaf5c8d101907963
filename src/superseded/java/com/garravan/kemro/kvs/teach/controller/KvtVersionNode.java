/*
 * Builds a lazily loaded tree table of version information read from the controller's variable
 * catalog through HmiIOService. generateModel creates a root node for the path "versions" in a
 * three-column model. Each node looks up its path under the "Application." prefix, then under
 * "System.", and fills one row with a label, a version string and a comparison result.
 * loadChildren adds a node for each non-string sub-item, while a Hashtable shared by all nodes of
 * one tree maps each path to its node, so a path found under both prefixes gets only one node.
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

/**
 * A versions tree table node among with the static <code>generateModel</code>
 * factory method generates and build the hierarchical structure of the system
 * version information
 */
public class KvtVersionNode extends KvtLoadableTreeTableNode {

  /**
   * Shown in the third column when compareVersionStrings finds the expected version equal to the
   * displayed one.
   */
  private static final Image OK_ICON = ImageLoader.loadIcon(
      "com/garravan/kemro/kvs/teach/image/alarm/confirm_m.gif");

  /**
   * Row of label, version and comparison result. It stays null when no prefix yields a readable
   * item, and getValueAt then shows "???".
   */
  private Object[] data = null;

  /**
   * Map shared by every node of one tree, from relative path to node, used to skip duplicate
   * children.
   */
  private Hashtable pathinfo;

  /**
   * Prefixes tried in this order, so an Application entry takes precedence over a System entry
   * with the same path.
   */
  private static String[] root = {
    "Application.",
    "System."
  };

  /**
   * Cached by getDeviceIP on first use and reused by every node afterwards.
   */
  private static String deviceIP = null;

  /**
   * Static factory method
   * 
   * @return an initialized tree table model
   */
  public static KvtDefaultTreeTableModel generateModel() {
    // The column count of 3 matches the length of the row built by readData.
    return new KvtDefaultTreeTableModel(new KvtVersionNode(), 3);
  }

  private KvtVersionNode() {
    this("versions", new Hashtable(11));
  }

  private KvtVersionNode(String path, Hashtable info) {
    super(path);
    pathinfo = info;
    // The node registers itself before any children are loaded, so loadChildren never adds a
    // second node for the same path.
    info.put(path, this);
    // test first Application than System
    for (int i = 0; i < root.length; i++) {
      // Once one prefix has produced a row, the remaining prefixes are not read.
      if (data == null) {
        data = readData(root[i] + path);
      }
    }
    // Whether the node can have children is decided now, but the children themselves are created
    // only later, in loadChildren.
    setAllowsChildren(checkNextLevel());
  }

  /**
   * Returns null when the item is absent, has neither label nor name, or any lookup throws.
   */
  private Object[] readData(String path) {
    try {
      if (HmiIOService.getService().getIOItemWithoutRead(0,
          path) == null) {
        return null;
      }
      Object[] rowData = new Object[3];

      // A label is treated as a translation key after a leading "@" is removed. A name is used as
      // text as it is, apart from that same "@".
      String key = getValue(path + ".label", null);
      if (key != null) {
        rowData[0] = KvtTranslation.getTranslationText(cutOffLeadingAt(key));
      } else {
        key = getValue(path + ".name", null);
        rowData[0] = cutOffLeadingAt(key);
      }
      if (key == null) {
        return null;
      }
      String val = getValue(path + ".systemVersionString",
          "");
      if (val != null) {
        // Leading zeros are stripped, so "0012" is displayed as "12". compareVersionStrings strips
        // the expected version the same way, so the two values stay comparable.
        while (val.startsWith("0")) {
          val = val.substring(1);
        }
        rowData[1] = val;
        // systemVersionKey holds the path of another catalog string, and that string is the
        // expected version.
        val = getValue(path + ".systemVersionKey", null);
        if (val != null) {
          rowData[2] = compareVersionStrings(getValue(val, null), (String) rowData[1]);
        } else {
          rowData[2] = "";
          // Without a version key, a label or name starting with "@" names a built-in source for
          // getVersionInfoFor, for example "@Java".
          if (key != null && key.startsWith("@")) {
            val = key;
            val = getVersionInfoFor(cutOffLeadingAt(val));
            if (val != null) {
              rowData[2] = compareVersionStrings(val, (String) rowData[1]);
            }
          }
        }
      }
      return rowData;
    } catch (Exception e) {
      return null;
    }
  }

  private String cutOffLeadingAt(String text) {
    if (text != null && text.startsWith("@")) {
      return text.substring(1);
    }
    return text;
  }

  /**
   * Drops everything up to the first underscore, trims, strips leading zeros and then compares.
   * For example, "V_012" against "12" becomes "12" and returns OK_ICON. A null expected version
   * gives "-".
   */
  private Object compareVersionStrings(String version, String other) {
    if (version != null) {
      int index = version.indexOf('_');
      if (index >= 0) {
        version = version.substring(index + 1).trim();
      }
      while (version.startsWith("0")) {
        version = version.substring(1);
      }
      if (version.equals(other)) {
        return OK_ICON;
      }
      return version;
    }
    return "-";
  }

  /**
   * Any failure, including an item that is not a string object, returns defaultVal.
   */
  private String getValue(String path, String defaultVal) {
    try {
      KCatBaseObj variable = HmiIOService.getService().getIOItem(0,
          path);
      KCatStringObj vStrObj = (KCatStringObj) variable;
      return vStrObj.getValue().trim();
    } catch (Exception e) {
      return defaultVal;
    }
  }

  /**
   * True as soon as either prefix's item has a non-string sub-item. An exception from a missing
   * item only moves on to the next prefix.
   */
  private boolean checkNextLevel() {
    Vector c;
    KCatBaseObj svelem;
    for (int z = 0; z < root.length; z++) {
      try {
        svelem = HmiIOService.getService().getIOItemWithoutRead(
            0, root[z] + (String) getElement());
        c = HmiIOService.getService().getSubItems(svelem);
        for (int i = 0; i < c.size(); i++) {
          KCatBaseObj child = (KCatBaseObj) c.elementAt(i);
          if (!(child instanceof KCatStringObj)) {
            return true;
          }
        }
      } catch (Exception e) {
      }
    }
    return false;
  }

  protected void loadChildren() {
    Vector c;
    KCatBaseObj svelem;
    KCatBaseObj child;
    String path;
    for (int z = 0; z < root.length; z++) {
      try {
        svelem = HmiIOService.getService().getIOItemWithoutRead(
            0, root[z] + (String) getElement());
        if (svelem != null) {
          c = HmiIOService.getService().getSubItems(svelem);
          for (int i = 0; i < c.size(); i++) {
            child = (KCatBaseObj) c.elementAt(i);
            if (!(child instanceof KCatStringObj)) {
              // Removes the prefix, so "System.versions.Foo" becomes "versions.Foo", the same key
              // the constructor stores in pathinfo.
              path = child.getFullPath().substring(root[z].length());
              if (pathinfo.get(path) == null) {
                KvtVersionNode newInfo =
                    new KvtVersionNode(path, pathinfo);
                addChild(newInfo);
              }
            }
          }
        }
      } catch (Exception e) {
      }
    }
  }

  public Object getDataModelAt(int column) {
    return null;
  }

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
   * Names are matched ignoring case. An unknown name returns null, which leaves the comparison
   * column as "".
   */
  private static String getVersionInfoFor(String val) {
    if ("Teachview".equalsIgnoreCase(val)
      || "Kemro.Teachview".equalsIgnoreCase(val)) {
      return KvtSystem.getTeachViewVersion();
    }
    if ("ViewStandard".equalsIgnoreCase(val)
      || "Kemro.ViewStandard".equalsIgnoreCase(val)) {
      return Config.getVersionInfo("kemro.kvs");
    }
    if ("Java".equalsIgnoreCase(val)) {
      // The leading "_" makes compareVersionStrings cut exactly that character, so the property
      // value is compared unchanged.
      return ("_" + System.getProperty("java.version"));
    }
    if ("HostIP".equalsIgnoreCase(val)) {
      return getHostIP();
    }
    if ("DeviceIP".equalsIgnoreCase(val)) {
      return getDeviceIP();
    }
    if ("OperatingSystem".equalsIgnoreCase(val)) {
      return ("_"
        + System.getProperty("os.name") + " ("
        + System.getProperty("os.version") + ")");
    }
    if ("Firmware".equalsIgnoreCase(val)) {
      // On VxWorks the firmware version comes from system properties; elsewhere it comes from the
      // catalog string System.firmwareVersion.
      if (KvToolkit.isVxWorks()) {
        String firmware = System.getProperty("FirmwareVersion");
        if (firmware == null) {
          firmware = System.getProperty("ImageVersion");
        }
        return firmware;
      } else {
        try {
          KCatStringObj obj = (KCatStringObj)HmiIOService.getService().getIOItem(
              0, "System.firmwareVersion");
          return obj.getValue();
        } catch (Exception e) {
          return null;
        }
      }
    }
    return null;
  }

  private static String getHostIP() {
    return ((HmiService)HmiSystemService.getService()).getHostName();
  }

  private static Class nativeNetConfigClass;

  private static String getDeviceIP() {
    if (deviceIP == null) {
      try {
        NativeNetConfig.readConfiguration();
      } catch (IOException e) {
      }
      deviceIP = "0.0.0.0";
      // The class object is looked up once and cached in nativeNetConfigClass.
      if (SystemInfo.nativeNativeMethodsAvailable(nativeNetConfigClass == null
          ? nativeNetConfigClass = classForName(
          "com.garravan.kemro.jni.NativeNetConfig")
          : nativeNetConfigClass)) {
        deviceIP = NativeNetConfig.getIpAddress();
      } else {
        try {
          InetAddress inetAdr = InetAddress.getLocalHost();
          deviceIP = inetAdr.getHostAddress();
        } catch (UnknownHostException e) {
        }
      }
    }
    return deviceIP;
  }

  public boolean isVisible() {
    return true;
  }

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException notFound) {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }
}
