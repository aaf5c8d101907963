package com.garravan.kemro.kvs.teach.data.coordinate;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.constant.KStructConstEnum;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeEnum;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The reference (coordinate) systems of the robot control. Their type is the enumeration the
 * selected reference system of a robot (_system.gRcDataRobot[0].selectedRefSys) is declared of;
 * a system is valid while the robot control names it in _system.gRcData.refSysName[value], and
 * the constant of a negative value stands for "no system". The names are followed while a
 * listener is registered; the listeners are told when the valid systems change.
 */
public class KvtCoordinateAdministrator implements KvtTeachviewConnectionListener, KVariableGroupListener
{
  private static final String SELECTED_REF_SYS = "_system.gRcDataRobot[0].selectedRefSys";
  private static final String REF_SYS_NAME     = "_system.gRcData.refSysName";
  /** The robot control names at most this many reference systems. */
  private static final int    MAX_REF_SYS      = 32;

  private static KvtCoordinateAdministrator m_admin;

  private final Vector     m_listeners = new Vector();
  private KStructTypeEnum  m_type;
  private KStructVarWrapper[] m_names = new KStructVarWrapper[0];
  private KVariableGroup   m_group;

  private KvtCoordinateAdministrator()
  {
  }

  /**
   * Makes the administrator and follows the connection to the teach control.
   */
  public static synchronized void init()
  {
    if (m_admin == null) {
      m_admin = new KvtCoordinateAdministrator();
      KvtSystemCommunicator.addConnectionListener(m_admin);
      if (KvtSystemCommunicator.isConnected())
        m_admin.teachviewConnected();
    }
  }

  public static synchronized KvtCoordinateAdministrator getAdmin()
  {
    if (m_admin == null)
      init();
    return m_admin;
  }

  /**
   * True when type (or the type it stands for) is the reference system enumeration.
   */
  public synchronized boolean isReferenceSystem(KStructType type)
  {
    if (type == null || m_type == null)
      return false;
    return type == m_type || type.getKStructType() == m_type;
  }

  /**
   * The constants of the reference systems the robot control names now.
   */
  public synchronized Enumeration getValidSystems()
  {
    Vector v = new Vector();
    if (m_type != null) {
      for (int i = 0; i < m_type.constants.getChildCount(); i++) {
        KStructConstEnum c = (KStructConstEnum) m_type.constants.getChild(i);
        int value = ((Number) c.getInitValue()).intValue();
        if (value >= 0 && value < m_names.length && m_names[value] != null) {
          Object name = m_names[value].getActualValue();
          if (name != null && name.toString().trim().length() > 0)
            v.addElement(c);
        }
      }
    }
    return v.elements();
  }

  /**
   * The constant that stands for "no reference system" (negative value); null when the type
   * has none.
   */
  public synchronized KStructConstEnum getInvalidSystem()
  {
    if (m_type != null) {
      for (int i = 0; i < m_type.constants.getChildCount(); i++) {
        KStructConstEnum c = (KStructConstEnum) m_type.constants.getChild(i);
        if (((Number) c.getInitValue()).intValue() < 0)
          return c;
      }
    }
    return null;
  }

  public void addCoordinateListener(KvtCoordinateListener l)
  {
    synchronized (m_listeners) {
      if (!m_listeners.contains(l))
        m_listeners.addElement(l);
    }
    follow();
  }

  public void removeCoordinateListener(KvtCoordinateListener l)
  {
    synchronized (m_listeners) {
      m_listeners.removeElement(l);
    }
    follow();
  }

  public void teachviewConnected()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructTypeEnum type = null;
    Vector names = new Vector();
    if (dfl != null) {
      try {
        KStructVarWrapper sel = dfl.variable.createKStructVarWrapper(SELECTED_REF_SYS);
        KStructType t = (sel != null) ? sel.getKStructType() : null;
        if (t != null && t.getKStructType() instanceof KStructTypeEnum)
          type = (KStructTypeEnum) t.getKStructType();
        for (int i = 0; i < MAX_REF_SYS; i++)
          names.addElement(dfl.variable.createKStructVarWrapper(REF_SYS_NAME + "[" + i + "]"));
      }
      catch (Exception e) {
        KvtLogger.error(this, "teachviewConnected: ", e);
      }
    }
    synchronized (this) {
      release();
      m_type = type;
      m_names = new KStructVarWrapper[names.size()];
      names.copyInto(m_names);
    }
    follow();
    fireCoordinateSystemsChanged();
  }

  public void teachviewDisconnected()
  {
    synchronized (this) {
      release();
      m_type = null;
      m_names = new KStructVarWrapper[0];
    }
    fireCoordinateSystemsChanged();
  }

  /** Reads the names while listeners are registered. */
  private synchronized void follow()
  {
    boolean wanted;
    synchronized (m_listeners) {
      wanted = m_listeners.size() > 0;
    }
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (wanted && m_group == null && dfl != null && m_names.length > 0) {
      m_group = dfl.variable.createVariableGroup("KvtCoordinateAdministrator");
      for (int i = 0; i < m_names.length; i++) {
        if (m_names[i] != null)
          m_group.add(m_names[i]);
      }
      m_group.addListener(this);
      m_group.activate();
    }
    else if (!wanted) {
      release();
    }
  }

  private synchronized void release()
  {
    if (m_group != null) {
      m_group.removeListener(this);
      m_group.release();
      m_group = null;
    }
  }

  public void changed(KStructVarWrapper variable)
  {
    fireCoordinateSystemsChanged();
  }

  public void allActualValuesUpdated()
  {
  }

  private void fireCoordinateSystemsChanged()
  {
    Vector v;
    synchronized (m_listeners) {
      v = (Vector) m_listeners.clone();
    }
    for (int i = 0; i < v.size(); i++) {
      try {
        ((KvtCoordinateListener) v.elementAt(i)).coordinateSystemsChanged();
      }
      catch (Exception e) {
        KvtLogger.error(this, "coordinateSystemsChanged: ", e);
      }
    }
  }
}
