package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KMultikinematicListener;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;

/**
 * The kinematics of the robot control and the one the teach view works with. The robot control
 * names its kinematics in _system.gRcData.robotName[] and holds the selected one in
 * _system.gRcData.selectedRobot. The kinematic filter is the name of the selected kinematic of a
 * robot control of several kinematics, else the global project's name (a control of one
 * kinematic keeps its projects in the teach control's folder, not in a folder of the kinematic,
 * and the transfer reads and writes them there); the teach view lists the robot data of the
 * filter. The values are read again on each connect, whenever the structure tells of changed
 * kinematics and when the index is asked for.
 */
public class KvtMultiKinematikAdministrator
{
  private static final String SELECTED_ROBOT = "_system.gRcData.selectedRobot";
  private static final String ROBOT_NAME     = "_system.gRcData.robotName";
  /** The robot control holds at most this many kinematics. */
  private static final int    MAX_ROBOTS     = 256;

  private static String   m_filter     = null;
  private static int      m_index      = -1;
  private static int      m_robotCount = 0;
  private static boolean  m_init       = false;
  private static final Listener m_listener = new Listener();

  private KvtMultiKinematikAdministrator()
  {
  }

  /**
   * Follows the connection to the teach control and reads the kinematics.
   */
  public static void init()
  {
    if (m_init)
      return;
    m_init = true;
    KvtSystemCommunicator.addConnectionListener(m_listener);
    if (KvtSystemCommunicator.isConnected())
      m_listener.teachviewConnected();
  }

  /**
   * The kinematic filter as last read; the global project's name while none was read.
   */
  public static synchronized String getKinematicFilter()
  {
    return m_filter != null ? m_filter : KvtSystemCommunicator.getGlobalProjectName();
  }

  /**
   * Reads the selected kinematic from the robot control and answers the kinematic filter.
   */
  public static String readKinematicFilter()
  {
    update();
    return getKinematicFilter();
  }

  /**
   * Reads the selected kinematic from the robot control and answers its index; -1 while none is
   * selected (a switch to a kinematic of the same controller gives no notice to read it on).
   */
  public static int getKinematicIndex()
  {
    update();
    synchronized (KvtMultiKinematikAdministrator.class) {
      return m_index;
    }
  }

  /**
   * True when the robot control has more than one kinematic.
   */
  public static synchronized boolean isMultiKinematik()
  {
    return m_robotCount > 1;
  }

  /**
   * Reads the number of kinematics, the selected one and its name.
   */
  static void update()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    int count = 0;
    int index = -1;
    String filter = null;
    if (dfl != null) {
      try {
        // the names stand without gaps from index 0
        while (count < MAX_ROBOTS && dfl.variable.createKStructVarWrapper(ROBOT_NAME + "[" + count + "]") != null)
          count++;
        KStructVarWrapper sel = dfl.variable.createKStructVarWrapper(SELECTED_ROBOT);
        Object v = (sel != null) ? sel.readActualValue(null) : null;
        if (v instanceof Number)
          index = ((Number) v).intValue();
        if (index >= 0 && index < count) {
          KStructVarWrapper name = dfl.variable.createKStructVarWrapper(ROBOT_NAME + "[" + index + "]");
          Object n = (name != null) ? name.readActualValue(null) : null;
          if (count > 1 && n != null && n.toString().trim().length() > 0)
            filter = n.toString().trim();
        }
        else {
          index = -1;
        }
      }
      catch (Exception e) {
        KvtLogger.error(KvtMultiKinematikAdministrator.class, "update: ", e);
      }
    }
    synchronized (KvtMultiKinematikAdministrator.class) {
      m_robotCount = count;
      m_index = index;
      m_filter = filter;
    }
  }

  /**
   * Follows the connection and the kinematics the structure tells of.
   */
  private static class Listener implements KvtTeachviewConnectionListener, KMultikinematicListener
  {
    public void teachviewConnected()
    {
      KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
      if (dfl != null)
        dfl.structure.addMultikinematikListener(this);
      update();
    }

    public void teachviewDisconnected()
    {
      update();
    }

    public void kinematikChanged()
    {
      update();
    }
  }
}
