package com.garravan.kemro.teach.dfl;

import com.garravan.kemro.teach.dfl.dir.KDirAdministrator;
import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.dfl.codepoint.KCodePointAdministrator;
import com.garravan.kemro.teach.dfl.compilerError.KCompilerErrorAdministrator;
import com.garravan.kemro.teach.dfl.edit.KEditAdministrator;
import com.garravan.kemro.teach.dfl.execution.KExecAdministrator;
import com.garravan.kemro.teach.dfl.structural.KStructAdministrator;
import com.garravan.kemro.teach.dfl.value.KVariableAdministrator;

/**
 * The teach control as the teach view works on it: its structure tree (structure), its project
 * directory (directory) and the connection (client). Readers and writers of the structure hold
 * getLockObject() while they work on it.
 * Made over a connection that TcConnectionManager opens: new KTcDfl(TcConnectionManager.openClient()).
 */
public class KTcDfl
{
  public final KEDFLClient          client;
  public final KStructAdministrator structure;
  public final KDirAdministrator    directory;
  public final KVariableAdministrator       variable;
  public final KExecAdministrator           execution;
  public final KEditAdministrator           editor;
  public final KCompilerErrorAdministrator  error;
  public final KCodePointAdministrator      codepoint;

  private final Object m_lock = new Object();

  public KTcDfl(KEDFLClient client)
  {
    this.client = client;
    this.structure = new KStructAdministrator(this);
    this.directory = new KDirAdministrator(this);
    this.variable = new KVariableAdministrator(this);
    this.execution = new KExecAdministrator(this);
    this.editor = new KEditAdministrator(this);
    this.error = new KCompilerErrorAdministrator(this);
    this.codepoint = new KCodePointAdministrator(this);
  }

  public Object getLockObject()
  {
    return m_lock;
  }

  /** The version of the teach control as text. */
  public String getTeachControlVersion()
  {
    return client.getVersion();
  }

  /** Closes the connection to the teach control; its execution units are read no more. */
  public void close()
  {
    execution.removeAllListeners();
    client.close();
  }
}
