package com.garravan.kemro.kvs.teach.data.project;

import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.kemro.teach.dfl.execution.KExecUnitNode;
import com.garravan.kemro.teach.dfl.execution.KExecUnitProject;
import com.garravan.kemro.teach.dfl.execution.KExecUnitRoutine;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.KStructProgram;
import com.garravan.kemro.teach.dfl.structural.KStructProject;
import com.garravan.kemro.teach.dfl.structural.routine.KStructRoutine;

import java.util.Date;

/**
 * A program of a KvtProject: its directory entry and its state, worked out on each call like the
 * project's: 0 unknown to the teach control, 1 stored (not built), 2 built, 3 started, 4 running.
 */
public class KvtProgram
{
  private final KvtProject m_parent;
  private final String     m_name;
  private KDirEntry        m_dirEntry;

  KvtProgram(KvtProject parent, String name, KDirEntry dirEntry)
  {
    m_parent = parent;
    m_name = name;
    m_dirEntry = dirEntry;
  }

  public KvtProject getParent()
  {
    return m_parent;
  }

  public String getName()
  {
    return m_name;
  }

  public String toString()
  {
    return m_name;
  }

  public KDirEntry getDirEntry()
  {
    return m_dirEntry;
  }

  void setDirEntry(KDirEntry dirEntry)
  {
    m_dirEntry = dirEntry;
  }

  /** The built program in the structure tree; null while it is not built. */
  public KStructProgram getStructProgram()
  {
    KStructProject prj = m_parent.getStructProject();
    if (prj == null)
      return null;
    KStructNode n = prj.programs.getChild(m_name);
    return n instanceof KStructProgram ? (KStructProgram) n : null;
  }

  /** The running unit of the program's own statements; null while the program is not loaded. */
  public KExecUnitRoutine getUnnamedExecUnitRoutine()
  {
    KStructProgram prg = getStructProgram();
    KStructRoutine r = prg != null ? prg.getUnNamedRoutine() : null;
    KExecUnitProject exec = r != null ? m_parent.getExecUnitProject() : null;
    if (exec == null)
      return null;
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null)
      return null;
    synchronized (dfl.getLockObject()) {
      for (int i = 0; i < exec.getExecUnitRoutineCount(); i++) {
        KExecUnitRoutine er = exec.getExecUnitRoutine(i);
        if (((KExecUnitNode) er).getKStructNode() == r)
          return er;
      }
    }
    return null;
  }

  /**
   * 0 unknown to the teach control, 1 stored (not built), 2 built, 3 stopped (its unit is
   * loaded), 6 running, as the teach view reads them.
   */
  public int getProgramState()
  {
    if (!KvtSystemCommunicator.isConnected())
      return KvtProject.STATE_NONE;
    if (getStructProgram() == null)
      return m_dirEntry != null ? KvtProject.STATE_STORED : KvtProject.STATE_NONE;
    KExecUnitRoutine r = getUnnamedExecUnitRoutine();
    if (r == null)
      return KvtProject.STATE_BUILT;
    return ((KExecUnitNode) r).getExecutionState() == KvtProject.EXEC_RUNNING ? 6 : 3;
  }

  /**
   * The date the program file was created, as far as the controller tells it (its file service
   * lists one date, the last change); null when the file can't be read.
   */
  public Date getProgramCreationDate()
  {
    return getFileDate();
  }

  /** The date the program file was last changed; null when the file can't be read. */
  public Date getProgramModificationDate()
  {
    return getFileDate();
  }

  /**
   * The date of the program file in the listing of its project folder on the controller (below the
   * teach control's local path, through the controller's file service, which tells one date per
   * file); null when it can't be listed.
   */
  private Date getFileDate()
  {
    KvtFileAccessFactory.KvtFileAccess access = KvtFileAccessFactory.getImplementation();
    if (KvtSystemCommunicator.getTcDfl() == null || m_dirEntry == null || access == null)
      return null;
    String path = access.getAbsolutePath(m_dirEntry.getDirEntryPath());
    int sep = path.lastIndexOf(access.getFileSeparator(false));
    KvtFileAccessFactory.KvtDirInfo dir = sep > 0 ? access.getDirInfo(path.substring(0, sep), false) : null;
    for (int i = 0; dir != null && dir.isValid() && i < dir.getFileInfoCount(); i++) {
      KvtFileAccessFactory.KvtFileInfo file = dir.getFileInfoAt(i);
      if (path.substring(sep + 1).equalsIgnoreCase(file.getName()))
        return file.getDate();
    }
    return null;
  }
}
