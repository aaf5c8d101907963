package com.garravan.kemro.kvs.teach.util;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The motion mode of the running routines: stepping or continuous main flow. It follows the
 * execution side of the teach control and tells its listeners when the mode of a routine has
 * changed or a routine came or went.
 */
public class KvtMotionModeAdministrator
{
  /** Notified when the motion mode of a running routine changes. */
  public interface KvtMotionModeListener
  {
    public void motionModeChanged();
  }

  private static final String MODE_STEP_KEY = "ExecutionMask.label.modeStep";
  private static final String MODE_CONT_KEY = "ExecutionMask.label.modeCont";

  /** The state text of a routine whose main flow steps. */
  public static String STEP_STR = "STEP";
  /** The state text of a routine whose main flow runs continuously. */
  public static String CONT_STR = "CONT";

  private static final Vector    m_listeners = new Vector();
  /** Last seen mode of each routine (key: id as Integer, value: Boolean stepping). */
  private static final Hashtable m_modes     = new Hashtable();
  private static boolean         m_init      = false;
  private static final Listener  m_listener  = new Listener();

  private KvtMotionModeAdministrator()
  {
  }

  /**
   * Reads the state texts and follows the connection to the teach control.
   */
  public static void init()
  {
    if (m_init)
      return;
    m_init = true;
    String s = KvtTranslation.getTranslationText(MODE_STEP_KEY);
    if (s != null)
      STEP_STR = s;
    s = KvtTranslation.getTranslationText(MODE_CONT_KEY);
    if (s != null)
      CONT_STR = s;
    KvtSystemCommunicator.addConnectionListener(m_listener);
    if (KvtSystemCommunicator.isConnected())
      m_listener.teachviewConnected();
  }

  /**
   * The state text of the routine: STEP_STR while its main flow steps, else CONT_STR.
   */
  public static String getMainFlowState(KExecUnitRoutine routine)
  {
    return routine != null && routine.isMainFlowStepping() ? STEP_STR : CONT_STR;
  }

  public static void addListener(KvtMotionModeListener l)
  {
    synchronized (m_listeners) {
      if (!m_listeners.contains(l))
        m_listeners.addElement(l);
    }
  }

  public static void removeListener(KvtMotionModeListener l)
  {
    synchronized (m_listeners) {
      m_listeners.removeElement(l);
    }
  }

  /**
   * Compares the mode of every running routine with the last one seen; tells the listeners once
   * when any differs, or when a routine came or went.
   */
  static void checkModes()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    Hashtable modes = new Hashtable();
    if (dfl != null) {
      synchronized (dfl.getLockObject()) {
        collect(dfl.execution.getRoot(), modes);
      }
    }
    boolean changed;
    synchronized (m_modes) {
      changed = !modes.equals(m_modes);
      if (changed) {
        m_modes.clear();
        m_modes.putAll(modes);
      }
    }
    if (changed)
      fireMotionModeChanged();
  }

  private static void collect(KExecUnitNode node, Hashtable modes)
  {
    if (node == null)
      return;
    if (node instanceof KExecUnitRoutine) {
      KExecUnitRoutine r = (KExecUnitRoutine) node;
      modes.put(Integer.valueOf(r.getId()), Boolean.valueOf(r.isMainFlowStepping()));
      for (int i = 0; i < r.getExecUnitRoutineCount(); i++)
        collect(r.getExecUnitRoutine(i), modes);
      return;
    }
    if (node instanceof KExecUnitScope) {
      KExecUnitScope s = (KExecUnitScope) node;
      for (int i = 0; i < s.getExecUnitProjectCount(); i++)
        collect(s.getExecUnitProject(i), modes);
    }
    if (node instanceof KExecUnitProject) {
      KExecUnitProject p = (KExecUnitProject) node;
      for (int i = 0; i < p.getExecUnitRoutineCount(); i++)
        collect(p.getExecUnitRoutine(i), modes);
    }
  }

  private static void fireMotionModeChanged()
  {
    Vector v;
    synchronized (m_listeners) {
      v = (Vector) m_listeners.clone();
    }
    for (int i = 0; i < v.size(); i++) {
      try {
        ((KvtMotionModeListener) v.elementAt(i)).motionModeChanged();
      }
      catch (Exception e) {
        KvtLogger.error(KvtMotionModeAdministrator.class, "motionModeChanged: ", e);
      }
    }
  }

  /**
   * Follows the connection and the execution side.
   */
  private static class Listener implements KvtTeachviewConnectionListener, KExecAdministratorListener
  {
    public void teachviewConnected()
    {
      KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
      if (dfl != null) {
        synchronized (dfl.getLockObject()) {
          dfl.execution.addListener(this);
        }
      }
      checkModes();
    }

    public void teachviewDisconnected()
    {
      checkModes();
    }

    public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert)
    {
      checkModes();
    }

    public void updateState()
    {
      checkModes();
    }
  }
}
