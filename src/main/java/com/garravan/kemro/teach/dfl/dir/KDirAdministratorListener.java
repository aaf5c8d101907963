package com.garravan.kemro.teach.dfl.dir;

/**
 * Told by KDirAdministrator each time it has read the list of projects again
 * (KDirAdministrator.refreshProjects), e.g. after a project or program was created or deleted.
 */
public interface KDirAdministratorListener
{
  void projectsRefreshed();
}
