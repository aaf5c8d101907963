package com.garravan.kemro.teach.dfl.dir;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.network.TcDirEntry;
import com.garravan.kemro.teach.network.TcDirectoryModel;

import java.util.Vector;

/**
 * The project directory of the teach control (KTcDfl.directory): its projects and their program
 * files. The list of projects is read on first use and again by refreshProjects, which tells the
 * listeners; a request the teach control refuses gives null or false.
 */
public class KDirAdministrator
{
  private final KTcDfl m_dfl;
  private Vector       m_projects;
  private final Vector m_listeners = new Vector();

  public KDirAdministrator(KTcDfl dfl)
  {
    m_dfl = dfl;
  }

  private TcDirectoryModel model()
  {
    return m_dfl.client.directory;
  }

  private static KDirEntry entry(TcDirEntry e)
  {
    return (e != null) ? new KDirEntry(e.name, e.path, e.kind) : null;
  }

  private static Vector entries(TcDirEntry[] e)
  {
    Vector v = new Vector();
    for (int i = 0; e != null && i < e.length; i++)
      v.addElement(entry(e[i]));
    return v;
  }

  /** Reads the list of projects from the teach control again. */
  public void refreshProjects()
  {
    Vector v = entries(model().getProjects());
    synchronized (this) {
      m_projects = v;
    }
    Vector l = (Vector) m_listeners.clone();
    for (int i = 0; i < l.size(); i++)
      ((KDirAdministratorListener) l.elementAt(i)).projectsRefreshed();
  }

  public void addListener(KDirAdministratorListener l)
  {
    if (!m_listeners.contains(l))
      m_listeners.addElement(l);
  }

  /** The projects (KDirEntry), as last read. */
  public synchronized Vector getAllProjects()
  {
    if (m_projects == null)
      refreshProjects();
    return (Vector) m_projects.clone();
  }

  /** The project of the given name (ignoring case); null when there is none. */
  public KDirEntry getProject(String name)
  {
    Vector v = getAllProjects();
    for (int i = 0; i < v.size(); i++) {
      KDirEntry e = (KDirEntry) v.elementAt(i);
      if (e.getName() != null && e.getName().equalsIgnoreCase(name))
        return e;
    }
    return null;
  }

  /** The files (KDirEntry) of a project. */
  public Vector getEntries(KDirEntry project)
  {
    return entries(model().getEntries(project.getDirEntryPath()));
  }

  public KDirEntry createProject(String name)
  {
    return entry(model().createProject(name));
  }

  public KDirEntry createProgram(KDirEntry project, String name)
  {
    return entry(model().createProgram(project.getDirEntryPath(), name));
  }

  public KDirEntry copyProject(KDirEntry project, String newName)
  {
    return entry(model().copyProject(project.getDirEntryPath(), newName));
  }

  public KDirEntry copyProgram(KDirEntry program, KDirEntry project, String newName)
  {
    return entry(model().copyProgram(program.getDirEntryPath(), project.getDirEntryPath(), newName));
  }

  public KDirEntry renameProject(KDirEntry project, String newName)
  {
    return entry(model().rename(project.getDirEntryPath(), newName));
  }

  public KDirEntry renameProgram(KDirEntry program, String newName)
  {
    return entry(model().rename(program.getDirEntryPath(), newName));
  }

  public boolean deleteProject(KDirEntry project)
  {
    return model().delete(project.getDirEntryPath());
  }

  public boolean deleteProgram(KDirEntry program)
  {
    return model().delete(program.getDirEntryPath());
  }

  /** Unpacks an archive into the given directory; answers the number of files, -1 on failure. */
  public int extractArchive(String archivePath, String destPath)
  {
    return model().extractArchive(archivePath, destPath);
  }

  /**
   * Has the teach control pack the HMI log and the screenshots into the transfer the entry
   * describes (its type and value name), from the file system srcFS to destFS; keepSources false
   * removes the packed files. Answers the path of the transfer file, null when refused.
   */
  public String createCompleteTransferFromHMILogAndScreenshots(KDirEntry transfer, boolean overwrite,
      boolean keepSources, int version, int options, int srcFS, int destFS)
  {
    return model().createTransfer(transfer.getType(), transfer.getValName(), overwrite, keepSources, version,
        options, srcFS, destFS);
  }

  /** The library directory of the teach control. */
  public String getLibPath()
  {
    return model().getLibPath();
  }
}
