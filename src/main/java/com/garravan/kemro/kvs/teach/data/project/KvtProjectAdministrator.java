package com.garravan.kemro.kvs.teach.data.project;

import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.kvs.teach.util.KvtTeachviewConnectionListener;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirAdministratorListener;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.execution.KExecAdministratorListener;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructAdministratorListener;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The projects of the teach control as the teach view lists them: the projects of the project
 * directory with their programs, plus the system and the global project. The list is read again
 * on connect and on reloadProjectList; the listeners are told when the list changes and when
 * the structure tree or the execution side changes the state of a project or program.
 */
public class KvtProjectAdministrator
{
  /** Name of the system project. */
  static final String SYSTEM_PROJECT = "_system";

  private static final Vector    m_listeners = new Vector();
  private static final Vector    m_projects  = new Vector();
  /** Last known state of each project and program (key: object, value: Integer). */
  private static final Hashtable m_states    = new Hashtable();
  private static boolean         m_init      = false;

  private static final Listener  m_listener  = new Listener();

  private KvtProjectAdministrator()
  {
  }

  /**
   * Follows the connection to the teach control; reads the project list on each connect.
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

  public static void addProjectListener(KvtProjectAdministratorListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  public static void removeProjectListener(KvtProjectAdministratorListener l)
  {
    m_listeners.removeElement(l);
  }

  // ---- the list ----

  /**
   * Reads the project directory again and tells the listeners (through projectsRefreshed, as
   * after every other reading of the directory).
   */
  public static void reloadProjectList()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null) {
      dfl.directory.refreshProjects();
    }
    else
      readProjectList(null);
  }

  /** Takes the projects of the directory as last read and tells the listeners. */
  private static void readProjectList(KTcDfl dfl)
  {
    Vector projects = new Vector();
    if (dfl != null) {
      projects.addElement(takeBuiltProject(dfl, SYSTEM_PROJECT));
      projects.addElement(takeBuiltProject(dfl, KvtSystemCommunicator.getGlobalProjectName()));
      Vector entries = dfl.directory.getAllProjects();
      for (int i = 0; i < entries.size(); i++) {
        KDirEntry e = (KDirEntry) entries.elementAt(i);
        KvtProject p = takeProject(e.getName(), e);
        if (!projects.contains(p)) {
          p.setDirEntry(e);
          projects.addElement(p);
        }
      }
      for (int i = 0; i < projects.size(); i++)
        readPrograms(dfl, (KvtProject) projects.elementAt(i));
    }
    synchronized (m_projects) {
      m_projects.removeAllElements();
      for (int i = 0; i < projects.size(); i++)
        m_projects.addElement(projects.elementAt(i));
    }
    m_states.clear();
    for (int i = 0; i < projects.size(); i++)
      rememberStates((KvtProject) projects.elementAt(i));
    fireProjectListChanged();
  }

  /** The project of the given name from the present list, else a new one. */
  private static KvtProject takeProject(String name, KDirEntry entry)
  {
    KvtProject p = getProject(name);
    return p != null ? p : new KvtProject(name, entry);
  }

  /** The system or the global project, with the directory entry its built project comes from. */
  private static KvtProject takeBuiltProject(KTcDfl dfl, String name)
  {
    KStructProject sp = dfl.structure.getKStructProject(name);
    KvtProject p = takeProject(name, null);
    p.setDirEntry(sp != null ? new KDirEntry(name, sp.getDirEntryPath(), KDirEntry.KIND_PROJECT) : null);
    return p;
  }

  /**
   * The programs of a project: the program files of its directory entry (the global project's
   * too, its folder's), else (system project) the built programs.
   */
  private static void readPrograms(KTcDfl dfl, KvtProject prj)
  {
    Vector programs = new Vector();
    if (!prj.isSystemProject() && prj.getDirEntry() != null) {
      Vector entries = dfl.directory.getEntries(prj.getDirEntry());
      for (int i = 0; i < entries.size(); i++) {
        KDirEntry e = (KDirEntry) entries.elementAt(i);
        if (e.getKind() == KDirEntry.KIND_PROGRAM)
          programs.addElement(new KvtProgram(prj, e.getName(), e));
      }
    }
    else {
      KStructProject sp = prj.getStructProject();
      for (int i = 0; sp != null && i < sp.programs.getChildCount(); i++) {
        KStructNode n = sp.programs.getChild(i);
        programs.addElement(new KvtProgram(prj, n.getKey(), null));
      }
    }
    prj.setPrograms(programs);
  }

  public static KvtProject[] getAllProjects()
  {
    synchronized (m_projects) {
      KvtProject[] a = new KvtProject[m_projects.size()];
      m_projects.copyInto(a);
      return a;
    }
  }

  /** The project of the given name (ignoring case); null when there is none. */
  public static KvtProject getProject(String name)
  {
    synchronized (m_projects) {
      for (int i = 0; name != null && i < m_projects.size(); i++) {
        KvtProject p = (KvtProject) m_projects.elementAt(i);
        if (name.equalsIgnoreCase(p.getName()))
          return p;
      }
    }
    return null;
  }

  public static KvtProject getSystemProject()
  {
    return getProject(SYSTEM_PROJECT);
  }

  public static KvtProject getGlobalProject()
  {
    return getProject(KvtSystemCommunicator.getGlobalProjectName());
  }

  /**
   * The loaded user projects (neither the system nor the global project); null when there is
   * none.
   */
  public static KvtProject[] getCurrentRunningProjects()
  {
    KvtProject[] all = getAllProjects();
    Vector v = new Vector();
    for (int i = 0; i < all.length; i++) {
      if (!all[i].isSystemProject() && !all[i].isGlobalProject()
          && all[i].getProjectState() >= KvtProject.STATE_LOADED)
        v.addElement(all[i]);
    }
    if (v.isEmpty())
      return null;
    KvtProject[] a = new KvtProject[v.size()];
    v.copyInto(a);
    return a;
  }

  // ---- actions ----

  /** Builds the project on the teach control; false when it can't be built. */
  public static boolean build(KvtProject prj)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null || prj.getDirEntry() == null)
      return false;
    boolean ok = dfl.structure.buildProject(prj.getDirEntry().getDirEntryPath());
    if (!ok)
      KvtLogger.warn(KvtProjectAdministrator.class, "build failed: " + prj);
    checkStates();
    return ok;
  }

  /** Destroys the built project on the teach control; false when it can't be destroyed. */
  public static boolean destroy(KvtProject prj)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null || prj.getDirEntry() == null)
      return false;
    boolean ok = dfl.structure.destroyProject(prj.getDirEntry().getDirEntryPath());
    if (!ok)
      KvtLogger.warn(KvtProjectAdministrator.class, "destroy failed: " + prj);
    checkStates();
    return ok;
  }

  /** Loads the built project for execution. */
  public static void loadProject(KvtProject prj)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructProject sp = prj.getStructProject();
    if (dfl != null && sp != null)
      dfl.execution.loadProject(sp);
  }

  /** Unloads the loaded project. */
  public static void unloadProject(KvtProject prj)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KExecUnitProject exec = prj.getExecUnitProject();
    if (dfl != null && exec != null)
      dfl.execution.unloadProject(exec);
  }

  /**
   * Starts the program: its own statements wait on their first one for the start key (or a step
   * to a breakpoint); the teach view then traces them and can set their instruction pointer.
   */
  public static void startProgram(KvtProgram prg)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KStructProgram sp = prg.getStructProgram();
    KStructRoutine r = sp != null ? sp.getUnNamedRoutine() : null;
    if (dfl != null && r != null)
      dfl.execution.loadProgram(sp);
  }

  /** Stops the running program. */
  public static void stopProgram(KvtProgram prg)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KExecUnitRoutine r = prg.getUnnamedExecUnitRoutine();
    if (dfl != null && r != null)
      dfl.execution.stopExecutionUnit((KExecUnitNode) r);
  }

  /** Switches the main flow of the running program to stepping (true) or continuous (false). */
  public static void setMainFlowStepping(KvtProgram prg, boolean stepping)
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    KExecUnitRoutine r = prg.getUnnamedExecUnitRoutine();
    if (dfl != null && r != null)
      dfl.execution.setMainFlowStepping(r, stepping);
  }

  // ---- states and listeners ----

  /** The last known state of the project or program; null when there is none. */
  static Integer getState(Object o)
  {
    return (Integer) m_states.get(o);
  }

  private static void rememberStates(KvtProject prj)
  {
    m_states.put(prj, Integer.valueOf(prj.readProjectState()));
    for (int i = 0; i < prj.getProgramCount(); i++) {
      KvtProgram prg = prj.getProgram(i);
      m_states.put(prg, Integer.valueOf(prg.getProgramState()));
    }
  }

  /** Tells the listeners of each project and program whose state changed since the last look. */
  static void checkStates()
  {
    KvtProject[] all = getAllProjects();
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    for (int i = 0; i < all.length; i++) {
      if (dfl != null && (all[i].isSystemProject() || all[i].isGlobalProject()))
        readPrograms(dfl, all[i]);
      Integer old = (Integer) m_states.get(all[i]);
      int state = all[i].readProjectState();
      m_states.put(all[i], Integer.valueOf(state));
      if (old == null || old.intValue() != state)
        fireProjectStateChanged(all[i]);
      for (int j = 0; j < all[i].getProgramCount(); j++) {
        KvtProgram prg = all[i].getProgram(j);
        old = (Integer) m_states.get(prg);
        state = prg.getProgramState();
        m_states.put(prg, Integer.valueOf(state));
        if (old == null || old.intValue() != state)
          fireProgramStateChanged(prg);
      }
    }
  }

  private static void fireProjectListChanged()
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((KvtProjectAdministratorListener) v.elementAt(i)).projectListChanged();
  }

  private static void fireProjectStateChanged(KvtProject prj)
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((KvtProjectAdministratorListener) v.elementAt(i)).projectStateChanged(prj);
  }

  public static void fireProgramStateChanged(KvtProgram prg)
  {
    Vector v = (Vector) m_listeners.clone();
    for (int i = 0; i < v.size(); i++)
      ((KvtProjectAdministratorListener) v.elementAt(i)).programStateChanged(prg);
  }

  /**
   * Follows the connection, the structure tree and the execution side.
   */
  private static class Listener implements KvtTeachviewConnectionListener,
                                           KStructAdministratorListener,
                                           KExecAdministratorListener,
                                           KDirAdministratorListener
  {
    public void teachviewConnected()
    {
      KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
      if (dfl != null) {
        dfl.directory.addListener(this);
        dfl.structure.addStructAdministratorListener(this);
        synchronized (dfl.getLockObject()) {
          dfl.execution.addListener(this);
        }
      }
      reloadProjectList();
    }

    public void projectsRefreshed()
    {
      readProjectList(KvtSystemCommunicator.getTcDfl());
    }

    public void teachviewDisconnected()
    {
      reloadProjectList();
    }

    public void nodeInserted(KStructNode parent, KStructNode node)
    {
      // a user project's programs are the files of its directory entry: read them again
      if (node instanceof KStructProgram)
        reloadProjectList();
      checkStates();
    }

    public void nodeRemoved(KStructNode parent, KStructNode node)
    {
      checkStates();
    }

    public void treeChanged(KStructNode parent)
    {
      checkStates();
    }

    public void execUnitsRemovedAdded(Vector toRemove, Vector toInsert)
    {
      checkStates();
    }

    public void updateState()
    {
      checkStates();
    }
  }
}
