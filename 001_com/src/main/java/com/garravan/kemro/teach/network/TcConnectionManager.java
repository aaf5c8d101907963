package com.garravan.kemro.teach.network;

import com.garravan.kemro.teach.dfl.executor.KEDFLClient;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcClient;
import com.garravan.kemro.teach.network.sysrpc.TcSysRpcConnection;
import com.garravan.util.Config;
import com.ibm.log4j.Category;

/**
 * Opens the connection to the teach control. The host is the "hostname" setting, as for the
 * other services of the controller (localhost when unset). The applications put the configured
 * connection type under CONNECTION_TYPE_PROP into the system properties; every type is served by
 * the one RPC program below.
 * <p>
 * <b>The teach control RPC program</b> (ONC RPC over the project's RPC layer): program
 * TC_PROG = 7000, version 1. Arguments and results are XDR: int and bool as usual, string as
 * XDR string; an "optional string" is a bool (present) followed, when true, by the string.
 * Arguments are written in the order given. Lists are an int count followed by the items.
 * <pre>
 *  1 GET_VERSION            ()                                   -> int major, int minor, string version
 *  2 SET_WRITE_ACCESS       (bool access)                        -> bool holdsWriteAccess
 *  3 GET_LOCAL_PATH         ()                                   -> opt string path
 *  4 GET_LIB_PATH           ()                                   -> opt string path
 * 10 GET_ROOT               ()                                   -> bool ok, node (when ok)
 * 11 GET_CHILDREN           (int id)                             -> node list
 * 12 GET_ATTRIBUTES         (int id)                             -> list of {string name, string value}
 * 13 SET_ATTRIBUTE          (int id, opt string name, opt string value, bool remove) -> bool ok
 * 14 SAVE_ATTRIBUTES        (int id)                             -> bool ok
 * 15 GET_VAR_ACCESS_HANDLE  (opt string fullPath)                -> int handle (0: no such variable)
 * 20 ADD_PROGRAM            (int projectId, opt string name)     -> bool ok, node
 * 21 ADD_ROUTINE            (int programId, opt string name, int returnTypeId (0: none), int flags, int visibility) -> bool ok, node
 * 22 RENAME_VARIABLE        (int id, opt string newName)         -> bool ok, node (the renamed variable)
 * 23 MOVE_VARIABLE          (int id, int scopeId)                -> bool ok, node (the moved variable)
 * 24 BUILD_PROJECT          (opt string dirEntryPath, bool build) -> bool ok  (build false: destroy)
 * 25 WRITE_BACK_SAVE_VALUES (int id)                             -> bool ok
 * 30 MEMDUMP                (int handle, int offset, int size)   -> bool ok, int list (one int per byte)
 * 40 DIR_GET_PROJECTS       ()                                   -> entry list
 * 41 DIR_GET_ENTRIES        (opt string projectPath)             -> entry list
 * 42 DIR_CREATE_PROJECT     (opt string name)                    -> bool ok, entry
 * 43 DIR_CREATE_PROGRAM     (opt string projectPath, opt string name) -> bool ok, entry
 * 44 DIR_COPY_PROJECT       (opt string path, opt string newName) -> bool ok, entry
 * 45 DIR_COPY_PROGRAM       (opt string path, opt string projectPath, opt string newName) -> bool ok, entry
 * 46 DIR_RENAME             (opt string path, opt string newName) -> bool ok, entry
 * 47 DIR_DELETE             (opt string path)                    -> bool ok
 * 48 DIR_EXTRACT_ARCHIVE    (opt string archivePath, opt string destPath) -> int files (-1: failed)
 *
 * node  = int id, int parentId, int kind, string name, int visibility, int flags, int varKind,
 *         int refId, int declId, int lower, int upper, int memOffset, int memSize, opt string value,
 *         opt string dirEntryPath
 * entry = string name, string path, int kind (1 project, 2 program, 3 other file)
 * </pre>
 * Node ids are the teach control's own, never 0 (0 stands for "none"); GET_CHILDREN of the root
 * gives the top nodes. The kinds, flags and visibilities are the constants of TcStructuralNode.
 * refId is the type of a variable or constant, the element type of an array, the base type of an
 * alias or subrange, the base unit of a unit, the return type of a routine or routine type, the
 * target type of a MAPTO type (0: none). declId is the program a variable is declared in (0: the
 * scope it belongs to). lower/upper are the bounds of an array or subrange.
 * value is the value of a constant as text (the number of an enumeration constant). memOffset is
 * the offset of a variable in its owner's memory, memSize the size of a variable or of one value
 * of a type in bytes. dirEntryPath is the file of a project, program or unit.
 * <p>
 * The tree: the root holds the elementary types and routines and the system project _system;
 * _system holds the global project _global and the user projects; a project holds programs and
 * units; a routine's parameters are variables with the parameter flag.
 */
public class TcConnectionManager
{
  protected static final Category CAT = Category.getInstance(TcConnectionManager.class.getName());

  /** Key of the system property with the connection type to the teach control. */
  public static final String CONNECTION_TYPE_PROP = "TcConnectionType";

  /** Opens a connection to the teach control on the configured host; null when it can't be had. */
  public static KEDFLClient openClient()
  {
    String host = Config.getStringProperty("hostname", "localhost").trim();
    try {
      return new TcSysRpcClient(new TcSysRpcConnection(host));
    } catch (Exception e) {
      CAT.error("no connection to the teach control on " + host, e);
      return null;
    }
  }
}
