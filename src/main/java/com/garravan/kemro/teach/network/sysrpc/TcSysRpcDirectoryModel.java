/*
 * Maps the project directory operations to TC_PROG procedures on the shared connection, passing
 * paths and names as optional strings. Calls that return entries go through entries or entry,
 * which log any exception and fall back to an empty array or null. delete, extractArchive,
 * createTransfer and getLibPath use their own holders with false, -1 or null as failure values.
 */
package com.garravan.kemro.teach.network.sysrpc;

import com.garravan.kemro.teach.network.TcDirEntry;
import com.garravan.kemro.teach.network.TcDirectoryModel;
import com.ibm.log4j.Category;

/**
 * The project directory over the RPC program TC_PROG (see TcConnectionManager). A failed call is
 * logged and answered like a refusal.
 */
public class TcSysRpcDirectoryModel extends TcDirectoryModel
{
  protected static final Category CAT = Category.getInstance(TcSysRpcDirectoryModel.class.getName());

  private final TcSysRpcConnection m_connection;

  public TcSysRpcDirectoryModel(TcSysRpcConnection connection)
  {
    m_connection = connection;
  }

  /**
   * A failure returns an empty array rather than null, so callers can iterate without a null
   * check; a successful answer with count 0 looks the same.
   */
  private TcDirEntry[] entries(int proc, Object[] args)
  {
    TcSysRpcConnection.EntriesRet ret = new TcSysRpcConnection.EntriesRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.entries;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return new TcDirEntry[0];
    }
  }

  /**
   * Null stands both for a server answer whose ok flag is false and for a failed call.
   */
  private TcDirEntry entry(int proc, Object[] args)
  {
    TcSysRpcConnection.EntryRet ret = new TcSysRpcConnection.EntryRet();
    try {
      m_connection.call(proc, args, ret);
      return ret.entry;
    } catch (Exception e) {
      CAT.error("procedure " + proc + " failed", e);
      return null;
    }
  }

  public TcDirEntry[] getProjects()
  {
    // Null arguments make call send no parameter.
    return entries(TcSysRpcConnection.DIR_GET_PROJECTS, null);
  }

  public TcDirEntry[] getEntries(String projectPath)
  {
    return entries(TcSysRpcConnection.DIR_GET_ENTRIES, new Object[] {projectPath});
  }

  public TcDirEntry createProject(String name)
  {
    return entry(TcSysRpcConnection.DIR_CREATE_PROJECT, new Object[] {name});
  }

  public TcDirEntry createProgram(String projectPath, String name)
  {
    return entry(TcSysRpcConnection.DIR_CREATE_PROGRAM, new Object[] {projectPath, name});
  }

  public TcDirEntry copyProject(String path, String newName)
  {
    return entry(TcSysRpcConnection.DIR_COPY_PROJECT, new Object[] {path, newName});
  }

  public TcDirEntry copyProgram(String path, String projectPath, String newName)
  {
    return entry(TcSysRpcConnection.DIR_COPY_PROGRAM, new Object[] {path, projectPath, newName});
  }

  public TcDirEntry rename(String path, String newName)
  {
    return entry(TcSysRpcConnection.DIR_RENAME, new Object[] {path, newName});
  }

  public boolean delete(String path)
  {
    TcSysRpcConnection.BoolRet ret = new TcSysRpcConnection.BoolRet();
    try {
      m_connection.call(TcSysRpcConnection.DIR_DELETE, new Object[] {path}, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("delete(" + path + ") failed", e);
      return false;
    }
  }

  public int extractArchive(String archivePath, String destPath)
  {
    TcSysRpcConnection.IntRet ret = new TcSysRpcConnection.IntRet();
    try {
      m_connection.call(TcSysRpcConnection.DIR_EXTRACT_ARCHIVE, new Object[] {archivePath, destPath}, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("extractArchive(" + archivePath + ") failed", e);
      // -1 marks a failed call; any value the server returns is passed through unchanged.
      return -1;
    }
  }

  public String createTransfer(int type, String name, boolean overwrite, boolean keepSources, int version,
                               int options, int srcFS, int destFS)
  {
    TcSysRpcConnection.StringRet ret = new TcSysRpcConnection.StringRet();
    try {
      // Eight arguments go out in this order, ints boxed as Integer and flags as Boolean so Args
      // writes them as XDR int and bool, while name is written as an optional string.
      m_connection.call(TcSysRpcConnection.DIR_CREATE_TRANSFER, new Object[] {new Integer(type), name,
          Boolean.valueOf(overwrite), Boolean.valueOf(keepSources), new Integer(version), new Integer(options),
          new Integer(srcFS), new Integer(destFS)}, ret);
      return ret.value;
    } catch (Exception e) {
      CAT.error("createTransfer(" + name + ") failed", e);
      return null;
    }
  }

  public String getLibPath()
  {
    TcSysRpcConnection.StringRet ret = new TcSysRpcConnection.StringRet();
    try {
      // The holder's value is returned even after an exception; it starts null, so a failure
      // yields null.
      m_connection.call(TcSysRpcConnection.GET_LIB_PATH, null, ret);
    } catch (Exception e) {
      CAT.error("getLibPath failed", e);
    }
    return ret.value;
  }
}
