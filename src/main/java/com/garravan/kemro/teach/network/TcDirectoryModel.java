package com.garravan.kemro.teach.network;

/**
 * The project directory of the teach control: projects and their program files. An entry is given
 * as a TcDirEntry; a request the teach control refuses gives null or false.
 */
public abstract class TcDirectoryModel
{
  /** The projects, then, for each, nothing more: the programs are asked for by getEntries. */
  public abstract TcDirEntry[] getProjects();

  /** The entries (program files) of a project directory. */
  public abstract TcDirEntry[] getEntries(String projectPath);

  public abstract TcDirEntry createProject(String name);

  public abstract TcDirEntry createProgram(String projectPath, String name);

  public abstract TcDirEntry copyProject(String path, String newName);

  public abstract TcDirEntry copyProgram(String path, String projectPath, String newName);

  public abstract TcDirEntry rename(String path, String newName);

  public abstract boolean delete(String path);

  /** Unpacks an archive file into the project directory; answers the number of files extracted, or -1. */
  public abstract int extractArchive(String archivePath, String destPath);

  /**
   * Packs the HMI log and the screenshots into a transfer file of the type and name; answers its
   * path, or null when refused.
   */
  public abstract String createTransfer(int type, String name, boolean overwrite, boolean keepSources, int version,
                                        int options, int srcFS, int destFS);

  /** Path of the library directory of the teach control. */
  public abstract String getLibPath();
}
