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
 * 26 ADD_VARIABLE           (int scopeId, opt string name, int typeId, bool global) -> bool ok, node
 * 27 REMOVE_VARIABLE        (int id)                             -> bool ok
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
 * 49 DIR_CREATE_TRANSFER    (int type, opt string name, bool overwrite, bool keepSources, int version, int options,
 *                            int srcFS, int destFS)          -> opt string path of the transfer file (absent: refused)
 * 50 VAR_READ               (opt string list paths)              -> opt string list values (count -1: refused)
 * 51 VAR_WRITE              (opt string path, opt string value)  -> bool ok
 * 52 VAR_COPY               (opt string dest, opt string src, bool assign) -> bool ok
 * 53 VAR_GET_FLAGS          (opt string path)                    -> int flags (-1: no such variable)
 * 54 VAR_GET_MAPTO          (opt string path)                    -> opt string list {kind, target} (empty: none)
 * 55 VAR_SET_MAPTO          (opt string path, opt string kind, opt string target) -> bool ok
 * 56 VAR_GET_MOVE_MACROS    (opt string path)                    -> opt string list names (count -1: none)
 * 57 VAR_EXECUTE_MOVE_MACRO (opt string path, opt string macro)  -> bool ok
 * 58 VAR_TEACH              (opt string path)                    -> bool ok
 * 60 EXEC_GET_UNITS         ()                                   -> unit list
 * 61 EXEC_COMMAND           (int command, int id, int arg, opt string key, opt string list params) -> bool ok
 * 70 EDIT_OPEN              (int programId)                      -> int editor (0: refused)
 * 71 EDIT_CLOSE             (int editor)                         -> bool ok
 * 72 EDIT_GET_RANGE         (int editor)                         -> bool ok, int firstLine, int lastLine (when ok)
 * 73 EDIT_GET_LINE          (int editor, int line)               -> opt string text
 * 74 EDIT_INSERT            (int editor, int line, opt string text) -> bool ok
 * 75 EDIT_REMOVE            (int editor, int line, int count)    -> bool ok
 * 80 ERR_CHECK              (int projectId (0: what changed since the last check)) -> bool hasErrors
 * 81 ERR_GET_LIST           (int projectId (0: all projects))    -> error list
 * 90 CP_IS_ACTIVATED        ()                                   -> bool activated
 * 91 CP_SET_ACTIVATED       (bool activated)                     -> bool ok
 * 92 CP_GET                 (int routineId)                      -> int list {line, flags (1 enabled, 2 valid)} per code point
 * 93 CP_SET                 (int routineId, int line, bool enabled) -> bool valid
 * 94 CP_REMOVE              (int routineId, int line)            -> bool ok
 *
 * node  = int id, int parentId, int kind, string name, int visibility, int flags, int varKind,
 *         int refId, int declId, int lower, int upper, int memOffset, int memSize, opt string value,
 *         opt string dirEntryPath
 *         (varKind of a parameter: 1 passed by value, else by reference)
 * entry = string name, string path, int kind (1 project, 2 program, 3 other file)
 * unit  = int id, int parentId, int kind, string name, int structId, int state, int startFlag,
 *         bool mainFlowStepping, int line, int mainFlowLine
 * error = int nr, int kind, int row, int column, opt string dirEntryPath, opt string message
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
 * Variables (50-58) are named by the text of their component path ("_system.prj1.prog.var.pos[2].x");
 * values go as text: TRUE/FALSE, integers (DWORD too) in decimal, reals as Java writes them,
 * strings as they are. The flags are TcExecutionModel.VAR_...; a MAPTO target kind is "I" (a path
 * in the tree) or "E" (a name outside it), an empty target clears the reference.
 * Execution units (60) come each after its parent (the root with parentId 0 first); kind, state
 * and commands are the constants of TcExecUnit and KExecUnitNode; line and mainFlowLine are -1 for
 * none. DIR_CREATE_TRANSFER packs the HMI log and the screenshots of the teach view into a
 * transfer file of the given type (KDirEntry.MP_TYPE_...) and name, from and to the file systems
 * given (KDirEntry.MP_FS_...); keepSources false removes the packed files, version and options
 * are those of the transfer format. EXEC_COMMAND gives the id of a unit, for the load and execute commands of a structure
 * node; step kind 6 runs on to the next breakpoint. Editor lines are numbered from 0; inserted text
 * is whole lines, each ending in a newline.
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
