// Stand-in for com.garravan.os.com.dtsvc.DTServer of the Windows COM/OPC-DA bridge, a host that
// can't run here: the design-time OPC server of a project, standing here as a server that holds no
// items. Browsing finds nothing below the root, and every item ID is unknown, so the
// DesignTimeServer answers its clients with empty trees.
package com.garravan.os.com.dtsvc;

import com.garravan.os.com.EnumString;
import com.garravan.os.com.Variant;
import com.garravan.os.com.opcda.OpcException;
import com.garravan.os.com.opcda.OpcServerStatus;

public class DTServer {
  /** changeBrowsePosition directions of OPC DA (OPCBROWSEDIRECTION). */
  public final static int OPC_BROWSE_UP = 1;
  public final static int OPC_BROWSE_DOWN = 2;
  public final static int OPC_BROWSE_TO = 3;

  private final String m_progId;
  private String m_project;
  private boolean m_waitOnBusy;

  private DTServer(String progId) {
    m_progId = progId;
  }

  /** The server registered under the COM ProgID progId. */
  public static DTServer createDTServer(String progId) {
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

  /** Moves the browse position; only the root (OPC_BROWSE_TO "") exists. */
  public void changeBrowsePosition(int direction, String position) throws OpcException {
    if (direction != OPC_BROWSE_TO || position.length() > 0)
      throw new OpcException("no branch \"" + position + "\" in project " + m_project);
  }

  /** The IDs of the branches (type 1) or leaves (type 2) at the browse position: none. */
  public EnumString browseOpcItemIDs(int browseType, String filterCriteria, int dataTypeFilter, int accessRightsFilter)
      throws OpcException {
    return new EnumString(new String [0]);
  }

  public Variant [] getItemProperties(String itemID, int count, int [] propertyIDs, int [] errors) throws OpcException {
    throw new OpcException("unknown item ID " + itemID);
  }

  public Variant [][] getItemPropertiesX(int itemCount, String [] itemIDs, int count, int [] propertyIDs, int [][] errors)
      throws OpcException {
    throw new OpcException("unknown item ID " + (itemCount > 0 ? itemIDs[0] : ""));
  }

  /** Releases the server. */
  public void destroyObject() {
    m_project = null;
  }
}
