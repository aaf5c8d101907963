package com.garravan.kemro.kvs.teach.data.project;

/**
 * Told by KvtProjectAdministrator when the list of projects or the state of a project or
 * program changes.
 */
public interface KvtProjectAdministratorListener
{
  public void projectListChanged();

  public void projectStateChanged(KvtProject prj);

  public void programStateChanged(KvtProgram prg);
}
