package com.garravan.kemro.teach.dfl.execution;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;
import com.garravan.kemro.teach.network.TcExecUnit;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.ibm.log4j.Category;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The execution units of the teach control (KTcDfl.execution): the loaded projects and their
 * running routines, and the commands on them. The units are read from the teach control on first
 * use, after each command and, while listeners are registered, every POLL_INTERVAL ms; after each
 * reading the listeners hear of units that went or came and then that states may have changed.
 * The unit tree is changed holding KTcDfl.getLockObject(); listeners are called without it.
 */
public class KExecAdministrator implements Runnable
{
  protected static final Category CAT = Category.getInstance(KExecAdministrator.class.getName());

  public static final int POLL_INTERVAL = 200;

  /** Kind of step (step): run to the next breakpoint. */
  public static final int STEP_TO_BREAKPOINT = 6;

  private final KTcDfl    m_dfl;
  private KExecUnitScope  m_root;
  private final Hashtable m_units = new Hashtable();
  private final Vector    m_listeners = new Vector();
  private Thread          m_thread;
  int                     m_pollInterval = POLL_INTERVAL;

  public KExecAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  private TcExecutionModel model()
  {
    return m_dfl.client.execution;
  }

  /** The root scope of the units; read from the teach control on first use. */
  public KExecUnitScope getRoot()
  {
    synchronized (m_dfl.getLockObject()) {
      if (m_root != null)
        return m_root;
    }
    update();
    synchronized (m_dfl.getLockObject()) {
      return m_root;
    }
  }

  /** The first unit that executes the given structure node (project or routine); null when none does. */
  public KExecUnitNode getExecUnitNode(KStructNode node)
  {
    getRoot();
    synchronized (m_dfl.getLockObject()) {
      for (java.util.Enumeration e = m_units.elements(); node != null && e.hasMoreElements();) {
        KExecUnitNode n = (KExecUnitNode) e.nextElement();
        if (n.getKStructNode() == node)
          return n;
      }
      return null;
    }
  }

  // ---- reading ----

  /** Reads the units and their states from the teach control and tells the listeners. */
  public void update()
  {
    Vector removed = new Vector();
    Vector inserted = new Vector();
    synchronized (m_dfl.getLockObject()) {
      TcExecUnit[] units = model().getExecUnits();
      Hashtable seen = new Hashtable();
      for (int i = 0; units != null && i < units.length; i++) {
        TcExecUnit u = units[i];
        Integer id = Integer.valueOf(u.id);
        KExecUnitNode n = (KExecUnitNode) m_units.get(id);
        if (n != null && kindOf(n) == u.kind) {
          n.take(u);
        } else {
          if (n != null)
            removed.addElement(n);
          n = create(u);
          if (u.kind != TcExecUnit.KIND_ROOT)
            inserted.addElement(n);
        }
        seen.put(id, n);
      }
      // units gone: those not read again, and those replaced
      for (java.util.Enumeration e = m_units.elements(); e.hasMoreElements();) {
        KExecUnitNode n = (KExecUnitNode) e.nextElement();
        if (seen.get(Integer.valueOf(n.getId())) != n && !removed.contains(n))
          removed.addElement(n);
      }
      m_units.clear();
      m_units.putAll(seen);
      // the tree, in the teach control's order
      KExecUnitScope root = null;
      for (java.util.Enumeration e = m_units.elements(); e.hasMoreElements();)
        ((KExecUnitNode) e.nextElement()).m_children.removeAllElements();
      for (int i = 0; units != null && i < units.length; i++) {
        KExecUnitNode n = (KExecUnitNode) m_units.get(Integer.valueOf(units[i].id));
        KExecUnitNode p = (KExecUnitNode) m_units.get(Integer.valueOf(units[i].parentId));
        n.m_parent = (p != n) ? p : null;
        if (n.m_parent != null)
          n.m_parent.m_children.addElement(n);
        else if (root == null && n instanceof KExecUnitScope)
          root = (KExecUnitScope) n;
      }
      m_root = (root != null) ? root : new KExecUnitScope(new TcExecUnit(0, 0, TcExecUnit.KIND_ROOT, null, 0), m_dfl);
    }
    KExecAdministratorListener[] l = listeners();
    if (!removed.isEmpty() || !inserted.isEmpty()) {
      for (int i = 0; i < l.length; i++)
        l[i].execUnitsRemovedAdded(removed, inserted);
    }
    for (int i = 0; i < l.length; i++)
      l[i].updateState();
  }

  private static int kindOf(KExecUnitNode n)
  {
    return n.m_unit.kind;
  }

  private KExecUnitNode create(TcExecUnit u)
  {
    switch (u.kind) {
      case TcExecUnit.KIND_ROOT:
      case TcExecUnit.KIND_SCOPE:   return new KExecUnitScope(u, m_dfl);
      case TcExecUnit.KIND_GLOBAL:  return new KExecUnitGlobal(u, m_dfl);
      case TcExecUnit.KIND_PROJECT: return new KExecUnitProject(u, m_dfl);
      default:                      return new KExecUnitRoutine(u, m_dfl);
    }
  }

  /** Reads the units every POLL_INTERVAL ms while listeners are registered. */
  public void run()
  {
    Thread me = Thread.currentThread();
    while (true) {
      try {
        Thread.sleep(m_pollInterval);
      } catch (InterruptedException e) {
        return;
      }
      synchronized (m_listeners) {
        if (m_thread != me)
          return;
      }
      try {
        update();
      } catch (RuntimeException e) {
        CAT.error("reading the execution units failed", e);
      }
    }
  }

  // ---- listeners ----

  public void addListener(KExecAdministratorListener l)
  {
    synchronized (m_listeners) {
      if (!m_listeners.contains(l))
        m_listeners.addElement(l);
      if (m_thread == null) {
        m_thread = new Thread(this, "KExecAdministrator");
        m_thread.setDaemon(true);
        m_thread.start();
      }
    }
  }

  public void removeListener(KExecAdministratorListener l)
  {
    synchronized (m_listeners) {
      m_listeners.removeElement(l);
      if (m_listeners.isEmpty() && m_thread != null) {
        m_thread.interrupt();
        m_thread = null;
      }
    }
  }

  /** Lets go of all listeners, which ends the reading (the connection closes). */
  public void removeAllListeners()
  {
    KExecAdministratorListener[] l = listeners();
    for (int i = 0; i < l.length; i++)
      removeListener(l[i]);
  }

  private KExecAdministratorListener[] listeners()
  {
    synchronized (m_listeners) {
      KExecAdministratorListener[] l = new KExecAdministratorListener[m_listeners.size()];
      m_listeners.copyInto(l);
      return l;
    }
  }

  // ---- commands; each one taken is followed by a reading ----

  private boolean command(int command, int id, int arg, String key, String[] params)
  {
    if (!model().execCommand(command, id, arg, key, params))
      return false;
    update();
    return true;
  }

  private static int id(KExecUnitNode n)
  {
    return (n != null) ? n.getId() : 0;
  }

  private static int id(KStructNode n)
  {
    return (n != null) ? n.getTcStructuralNode().id : 0;
  }

  /** Moves the main flow of the routine to the line. */
  public boolean setInstructionPointer(KExecUnitRoutine routine, int line)
  {
    return routine != null && command(TcExecUnit.CMD_SET_INSTRUCTION_POINTER, id(routine), line, null, null);
  }

  /** Lets the routine run one step of the given kind (STEP_TO_BREAKPOINT: on to the next breakpoint). */
  public boolean step(KExecUnitRoutine routine, int kind)
  {
    return routine != null && command(TcExecUnit.CMD_STEP, id(routine), kind, null, null);
  }

  /** Runs the main flow of the routine statement by statement (true) or on (false). */
  public boolean setMainFlowStepping(KExecUnitRoutine routine, boolean stepping)
  {
    return routine != null && command(TcExecUnit.CMD_SET_STEPPING, id(routine), stepping ? 1 : 0, null, null);
  }

  /** Starts the routine, or lets an interrupted one run on. */
  public boolean start(KExecUnitRoutine routine)
  {
    return routine != null && command(TcExecUnit.CMD_START, id(routine), 0, null, null);
  }

  /** Holds the routine where it stands. */
  public boolean interrupt(KExecUnitRoutine routine)
  {
    return routine != null && command(TcExecUnit.CMD_INTERRUPT, id(routine), 0, null, null);
  }

  /** Ends the unit. */
  public boolean stopExecutionUnit(KExecUnitNode unit)
  {
    return unit != null && command(TcExecUnit.CMD_STOP, id(unit), 0, null, null);
  }

  /** Loads a built project. */
  public boolean loadProject(KStructProject project)
  {
    return project != null && command(TcExecUnit.CMD_LOAD_PROJECT, id(project), 0, null, null);
  }

  /** Loads a program (with its project) so that its main routine waits to be started. */
  public boolean loadProgram(KStructProgram program)
  {
    return program != null && command(TcExecUnit.CMD_LOAD_PROGRAM, id(program), 0, null, null);
  }

  public boolean unloadProject(KExecUnitProject project)
  {
    return project != null && command(TcExecUnit.CMD_UNLOAD_PROJECT, id(project), 0, null, null);
  }

  /** Runs a routine (a macro) with the parameters, given as values or as texts, under the key. */
  public boolean executeRoutine(KStructRoutine routine, String key, Object[] parameters)
  {
    if (routine == null)
      return false;
    String[] p = new String[parameters != null ? parameters.length : 0];
    for (int i = 0; i < p.length; i++)
      p[i] = (parameters[i] != null) ? parameters[i].toString() : null;
    return command(TcExecUnit.CMD_EXECUTE_ROUTINE, id(routine), 0, key, p);
  }
}
