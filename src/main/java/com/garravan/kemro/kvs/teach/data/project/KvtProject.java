package com.garravan.kemro.kvs.teach.data.project;

import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitScope;
import com.garravan.kemro.teach.dfl.structural.KStructProject;

import java.util.Vector;

/**
 * A project of the teach control as the teach view lists it: its directory entry, its programs
 * and its state. The state is worked out from the structure tree and the execution side of the
 * teach control, by KvtProjectAdministrator on each change of either:
 * 0 not built (or unknown to the teach control), 1 built with errors, 2 built, 4 loaded for
 * execution.
 */
public class KvtProject
{
  static final int STATE_NONE    = 0;
  static final int STATE_STORED  = 1;
  static final int STATE_ERRORS  = 1;
  static final int STATE_BUILT   = 2;
  static final int STATE_LOADED  = 4;

  /** Execution state of a running unit (KExecUnitNode.STATE_RUNNING). */
  static final int EXEC_RUNNING = 1;

  private final String m_name;
  private KDirEntry    m_dirEntry;
  private final Vector m_programs = new Vector();

  KvtProject(String name, KDirEntry dirEntry)
  {
    m_name = name;
    m_dirEntry = dirEntry;
  }

  public String getName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_name;
  }

  /** The directory entry of the project; null for the system and the global project. */
  public KDirEntry getDirEntry()
  {
    return m_dirEntry;
  }

  void setDirEntry(KDirEntry dirEntry)
  {
    m_dirEntry = dirEntry;
  }

  public boolean isSystemProject()
  {
    return KvtProjectAdministrator.SYSTEM_PROJECT.equalsIgnoreCase(m_name);
  }

  public boolean isGlobalProject()
  {
    return KvtSystemCommunicator.getGlobalProjectName().equalsIgnoreCase(m_name);
  }

  public int getProgramCount()
  {
    return m_programs.size();
  }

  public KvtProgram getProgram(int index)
  {
    return (KvtProgram) m_programs.elementAt(index);
  }

  /** The program of the given name (ignoring case); null when there is none. */
  public KvtProgram getProgram(String name)
  {
    for (int i = 0; name != null && i < m_programs.size(); i++) {
      KvtProgram p = (KvtProgram) m_programs.elementAt(i);
      if (name.equalsIgnoreCase(p.getName()))
        return p;
    }
    return null;
  }

  /** Takes the given programs (KvtProgram), keeping the objects of the programs it has already. */
  void setPrograms(Vector programs)
  {
    Vector v = new Vector();
    for (int i = 0; i < programs.size(); i++) {
      KvtProgram p = (KvtProgram) programs.elementAt(i);
      KvtProgram old = getProgram(p.getName());
      if (old != null) {
        old.setDirEntry(p.getDirEntry());
        p = old;
      }
      v.addElement(p);
    }
    m_programs.removeAllElements();
    for (int i = 0; i < v.size(); i++)
      m_programs.addElement(v.elementAt(i));
  }

  void addProgram(KvtProgram program)
  {
    if (getProgram(program.getName()) == null)
      m_programs.addElement(program);
  }

  /** The built project in the structure tree; null while it is not built or not connected. */
  public KStructProject getStructProject()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    return dfl != null ? dfl.structure.getKStructProject(m_name) : null;
  }

  /** The loaded project on the execution side; null while it is not loaded. */
  KExecUnitProject getExecUnitProject()
  {
    KStructProject sp = getStructProject();
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (sp == null || dfl == null)
      return null;
    synchronized (dfl.getLockObject()) {
      Object root = dfl.execution.getRoot();
      return root instanceof KExecUnitScope ? findExecUnit((KExecUnitScope) root, sp) : null;
    }
  }

  private static KExecUnitProject findExecUnit(KExecUnitScope scope, KStructProject sp)
  {
    for (int i = 0; i < scope.getExecUnitProjectCount(); i++) {
      KExecUnitProject p = scope.getExecUnitProject(i);
      if (p.getKStructNode() == sp)
        return p;
      if (p instanceof KExecUnitScope) {
        p = findExecUnit((KExecUnitScope) p, sp);
        if (p != null)
          return p;
      }
    }
    return null;
  }

  /**
   * 0 not built (or unknown to the teach control), 1 built with errors (the teach view opens the
   * text editor for it), 2 built, 4 loaded for execution: the state last worked out, read without
   * waiting for the teach control's lock (its holder may wait for a list the caller is writing).
   */
  public int getProjectState()
  {
    Integer state = KvtProjectAdministrator.getState(this);
    return state != null ? state.intValue() : readProjectState();
  }

  /** Works the state out, under the teach control's lock. */
  int readProjectState()
  {
    if (!KvtSystemCommunicator.isConnected())
      return STATE_NONE;
    KStructProject sp = getStructProject();
    if (sp == null)
      return STATE_NONE;
    if (getExecUnitProject() != null)
      return STATE_LOADED;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    return dfl != null && dfl.error.checkCompilerError(sp) ? STATE_ERRORS : STATE_BUILT;
  }
}
