package com.garravan.kemro.teach.dfl.executor;

import com.garravan.kemro.teach.network.TcDirectoryModel;
import com.garravan.kemro.teach.network.TcExecutionModel;
import com.garravan.kemro.teach.network.TcStructuralModel;

/**
 * The connection to the teach control as the data flow layer (KTcDfl) sees it: the structure
 * tree, the project directory and the execution side, plus the session: write access, the
 * version of the teach control and the local path of its files.
 * TcConnectionManager opens one over the network.
 */
public abstract class KEDFLClient
{
  public final TcStructuralModel structure;
  public final TcDirectoryModel  directory;
  public final TcExecutionModel  execution;

  protected KEDFLClient(TcStructuralModel structure, TcDirectoryModel directory, TcExecutionModel execution)
  {
    this.structure = structure;
    this.directory = directory;
    this.execution = execution;
  }

  /**
   * Asks for (true) or gives back (false) write access to the teach control; answers whether this
   * client holds write access afterwards.
   */
  public abstract boolean setWriteAccess(boolean access);

  public abstract int getMajorVersion();

  public abstract int getMinorVersion();

  /** The version of the teach control as text. */
  public abstract String getVersion();

  /** The path of the teach control's files as this host reaches them. */
  public abstract String getLocalPath();

  /** Closes the connection. */
  public abstract void close();
}
