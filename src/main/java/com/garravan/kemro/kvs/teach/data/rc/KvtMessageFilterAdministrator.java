package com.garravan.kemro.kvs.teach.data.rc;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.dfl.value.KVariableGroup;
import com.garravan.kemro.teach.dfl.value.KVariableGroupListener;

import java.util.Vector;

/**
 * The message filter of the robot control: the messages the robot control asks the teach view
 * not to list. Each entry of _system.gRcData.msgFilter[] names a message by class number (1..32,
 * the bit number of the class plus one), component, number and instance; 0 in a field matches
 * every value, an entry of class 0 is unused. The entries are read on connect and followed; the
 * listeners are told when they change.
 */
public class KvtMessageFilterAdministrator
{
  private static final String FILTER    = "_system.gRcData.msgFilter";
  private static final String[] FIELDS  = { "msgClass", "compNr", "msgNr", "instNr" };
  /** The robot control holds at most this many entries. */
  private static final int    MAX_FILTER = 64;

  private static final Vector   m_listeners = new Vector();
  /** The entries as read, each an int[4] of FIELDS. */
  private static int[][]        m_entries   = new int[0][];
  private static KStructVarWrapper[] m_vars = new KStructVarWrapper[0];
  private static KVariableGroup m_group;
  private static boolean        m_init      = false;
  private static final Listener m_listener  = new Listener();

  private KvtMessageFilterAdministrator()
  {
  }

  /**
   * Follows the connection to the teach control.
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

  public static void addCoordinateListener(KvtMessageFilterListener l)
  {
    synchronized (m_listeners) {
      if (!m_listeners.contains(l))
        m_listeners.addElement(l);
    }
  }

  public static void removeCoordinateListener(KvtMessageFilterListener l)
  {
    synchronized (m_listeners) {
      m_listeners.removeElement(l);
    }
  }

  /**
   * True when no entry of the filter matches the message.
   */
  public static synchronized boolean isMessageValid(int msgClass, int compNr, int msgNr, int instNr)
  {
    int[] msg = { msgClass, compNr, msgNr, instNr };
    for (int i = 0; i < m_entries.length; i++) {
      int[] e = m_entries[i];
      if (e[0] == 0)
        continue;
      boolean match = true;
      for (int f = 0; f < e.length && match; f++)
        match = (e[f] == 0 || e[f] == msg[f]);
      if (match)
        return false;
    }
    return true;
  }

  /** Takes the actual values of the entries. */
  static void readEntries()
  {
    int[][] entries;
    synchronized (KvtMessageFilterAdministrator.class) {
      entries = new int[m_vars.length][];
      for (int i = 0; i < m_vars.length; i++) {
        entries[i] = new int[FIELDS.length];
        for (int c = 0; c < m_vars[i].getChildCount(); c++) {
          KStructVarWrapper field = m_vars[i].getChildAt(c);
          for (int f = 0; f < FIELDS.length; f++) {
            Object v = FIELDS[f].equalsIgnoreCase(field.getKey()) ? field.getActualValue() : null;
            if (v instanceof Number)
              entries[i][f] = ((Number) v).intValue();
          }
        }
      }
      m_entries = entries;
    }
    fireMessageFilterChanged();
  }

  private static void fireMessageFilterChanged()
  {
    Vector v;
    synchronized (m_listeners) {
      v = (Vector) m_listeners.clone();
    }
    for (int i = 0; i < v.size(); i++) {
      try {
        ((KvtMessageFilterListener) v.elementAt(i)).messageFilterChanged();
      }
      catch (Exception e) {
        KvtLogger.error(KvtMessageFilterAdministrator.class, "messageFilterChanged: ", e);
      }
    }
  }

  /**
   * Follows the connection and the entries.
   */
  private static class Listener implements KvtTeachviewConnectionListener, KVariableGroupListener
  {
    public void teachviewConnected()
    {
      KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
      Vector vars = new Vector();
      KVariableGroup group = null;
      if (dfl != null) {
        try {
          for (int i = 0; i < MAX_FILTER; i++) {
            KStructVarWrapper w = dfl.variable.createKStructVarWrapper(FILTER + "[" + i + "]");
            if (w == null)
              break;
            vars.addElement(w);
          }
          if (vars.size() > 0) {
            group = dfl.variable.createVariableGroup("KvtMessageFilterAdministrator");
            for (int i = 0; i < vars.size(); i++) {
              KStructVarWrapper w = (KStructVarWrapper) vars.elementAt(i);
              for (int c = 0; c < w.getChildCount(); c++)
                group.add(w.getChildAt(c));
            }
          }
        }
        catch (Exception e) {
          KvtLogger.error(KvtMessageFilterAdministrator.class, "teachviewConnected: ", e);
        }
      }
      synchronized (KvtMessageFilterAdministrator.class) {
        release();
        m_vars = new KStructVarWrapper[vars.size()];
        vars.copyInto(m_vars);
        m_group = group;
      }
      if (group != null) {
        group.addListener(this);
        group.activate();
      }
      readEntries();
    }

    public void teachviewDisconnected()
    {
      synchronized (KvtMessageFilterAdministrator.class) {
        release();
        m_vars = new KStructVarWrapper[0];
      }
      readEntries();
    }

    private void release()
    {
      if (m_group != null) {
        m_group.removeListener(this);
        m_group.release();
        m_group = null;
      }
    }

    /** Set when a value changed since the entries were last taken. */
    private boolean m_changed = false;

    public synchronized void changed(KStructVarWrapper variable)
    {
      m_changed = true;
    }

    public void allActualValuesUpdated()
    {
      synchronized (this) {
        if (!m_changed)
          return;
        m_changed = false;
      }
      readEntries();
    }
  }
}
