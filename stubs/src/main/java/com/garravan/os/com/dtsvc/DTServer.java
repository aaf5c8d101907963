// Stand-in for com.garravan.os.com.dtsvc.DTServer of the Windows COM/OPC-DA bridge, a host that
// can't run here: the design-time OPC server of a project, standing here as a server that holds the
// items of its data file (items.properties beside this class): each item ID with its access rights
// and the values of its properties; the parts of a dotted ID are its branches. Browsing lists the
// children of the browse position whose access rights hold the bits of the filter, and reading gives
// the properties of an item. The DesignTimeServer opens two of them, the OPC server of the items and
// the attribute server of the formats, units and groups; both hold the whole file.
package com.garravan.os.com.dtsvc;

import com.garravan.os.com.EnumString;
import com.garravan.os.com.Variant;
import com.garravan.os.com.opcda.OpcException;
import com.garravan.os.com.opcda.OpcServerStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class DTServer {
  /** changeBrowsePosition directions of OPC DA (OPCBROWSEDIRECTION). */
  public final static int OPC_BROWSE_UP = 1;
  public final static int OPC_BROWSE_DOWN = 2;
  public final static int OPC_BROWSE_TO = 3;

  /** The browse type of browseOpcItemIDs that lists branches (2 lists leaves). */
  private final static int BRANCHES = 1;
  /** The property telling whether an item is a branch: it has items below it. */
  private final static int BRANCH_PROPERTY = 5001;
  /** The error of a property the item doesn't hold, one that its readers expect. */
  private final static int E_NO_PROPERTY = 0xC004AA21;

  private final String m_progId;
  private String m_project;
  private boolean m_waitOnBusy;
  /** item ID -> its properties (property ID -> value as written in the data file) */
  private Hashtable m_items = new Hashtable();
  /** item ID -> its access rights */
  private Hashtable m_access = new Hashtable();
  private String m_position = "";

  private DTServer(String progId) throws IOException {
    m_progId = progId;
    Properties data = new Properties();
    InputStream in = DTServer.class.getResourceAsStream("items.properties");
    data.load(in);
    in.close();
    for (Enumeration e = data.keys(); e.hasMoreElements();) {
      String id = (String) e.nextElement();
      StringTokenizer st = new StringTokenizer(data.getProperty(id), ";");
      m_access.put(id, Integer.valueOf(st.nextToken().trim()));
      Hashtable properties = new Hashtable();
      while (st.hasMoreTokens()) {
        String property = st.nextToken();
        int eq = property.indexOf('=');
        properties.put(Integer.valueOf(property.substring(0, eq).trim()), property.substring(eq + 1).trim());
      }
      m_items.put(id, properties);
    }
  }

  /** The server registered under the COM ProgID progId. */
  public static DTServer createDTServer(String progId) throws IOException {
    return new DTServer(progId);
  }

  /** Whether calls wait while the server is busy; this server is never busy. */
  public void setWaitOnBusy(boolean waitOnBusy) {
    m_waitOnBusy = waitOnBusy;
  }

  public OpcServerStatus getStatus() {
    return new OpcServerStatus(m_progId, 0, 0, 0);
  }

  /** Selects the project whose items the server serves. */
  public void select(String project) throws OpcException {
    m_project = project;
  }

  /** Moves the browse position to a branch (OPC_BROWSE_TO), "" the root. */
  public void changeBrowsePosition(int direction, String position) throws OpcException {
    if (direction != OPC_BROWSE_TO || (position.length() > 0 && !isBranch(position)))
      throw new OpcException("no branch \"" + position + "\" in project " + m_project);
    m_position = position;
  }

  /**
   * The names (relative to the browse position) of the branches (type 1) or leaves (type 2) at the
   * browse position whose access rights hold the bits of accessRightsFilter.
   */
  public EnumString browseOpcItemIDs(int browseType, String filterCriteria, int dataTypeFilter, int accessRightsFilter)
      throws OpcException {
    String prefix = m_position.length() == 0 ? "" : m_position + ".";
    Vector names = new Vector();
    for (Enumeration e = m_items.keys(); e.hasMoreElements();) {
      String id = (String) e.nextElement();
      if (id.startsWith(prefix) && id.indexOf('.', prefix.length()) < 0 && isBranch(id) == (browseType == BRANCHES)
          && (((Integer) m_access.get(id)).intValue() & accessRightsFilter) == accessRightsFilter)
        names.addElement(id.substring(prefix.length()));
    }
    Collections.sort(names);
    String [] result = new String [names.size()];
    names.copyInto(result);
    return new EnumString(result);
  }

  /** The properties of the item; errors gets E_NO_PROPERTY for those it doesn't hold. */
  public Variant [] getItemProperties(String itemID, int count, int [] propertyIDs, int [] errors) throws OpcException {
    Hashtable properties = (Hashtable) m_items.get(itemID);
    if (properties == null)
      throw new OpcException("unknown item ID " + itemID);
    Variant [] values = new Variant [count];
    for (int i = 0; i < count; i++) {
      String value = (String) properties.get(new Integer(propertyIDs[i]));
      if (propertyIDs[i] == BRANCH_PROPERTY)
        values[i] = new Variant(Boolean.valueOf(isBranch(itemID)));
      else if (value != null)
        values[i] = new Variant(isInt(value) ? (Object) Integer.valueOf(value) : value);
      errors[i] = values[i] == null ? E_NO_PROPERTY : 0;
    }
    return values;
  }

  /** The properties of several items, named relative to the browse position. */
  public Variant [][] getItemPropertiesX(int itemCount, String [] itemIDs, int count, int [] propertyIDs, int [][] errors)
      throws OpcException {
    Variant [][] values = new Variant [itemCount][];
    for (int i = 0; i < itemCount; i++)
      values[i] = getItemProperties(m_position.length() == 0 ? itemIDs[i] : m_position + "." + itemIDs[i], count,
        propertyIDs, errors[i]);
    return values;
  }

  /** Releases the server. */
  public void destroyObject() {
    m_project = null;
  }

  private boolean isBranch(String id) {
    for (Enumeration e = m_items.keys(); e.hasMoreElements();) {
      if (((String) e.nextElement()).startsWith(id + "."))
        return true;
    }
    return false;
  }

  private static boolean isInt(String value) {
    try {
      Integer.parseInt(value);
      return true;
    } catch (NumberFormatException e) {
      return false;
    }
  }
}
