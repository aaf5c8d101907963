package com.garravan.kemro.teach.network;

/**
 * One execution unit as the teach control describes it: a loaded project or a routine that runs
 * (or waits) in it, with its state and the lines it stands on.
 */
public class TcExecUnit
{
  // unit kinds, as the teach control sends them
  public static final int KIND_ROOT    = 0;
  public static final int KIND_GLOBAL  = 1;
  public static final int KIND_SCOPE   = 2;
  public static final int KIND_PROJECT = 3;
  public static final int KIND_ROUTINE = 4;

  // commands (TcExecutionModel.execCommand): the id is a unit's, for the load and execute
  // commands the structure node's; arg as given
  public static final int CMD_SET_INSTRUCTION_POINTER = 1;  // routine, arg: line
  public static final int CMD_STEP                    = 2;  // routine, arg: kind of step
  public static final int CMD_SET_STEPPING            = 3;  // routine, arg: 1 stepping, 0 continuous
  public static final int CMD_STOP                    = 4;  // unit: ends it
  public static final int CMD_LOAD_PROJECT            = 5;  // project node
  public static final int CMD_LOAD_PROGRAM            = 6;  // program node
  public static final int CMD_UNLOAD_PROJECT          = 7;  // project unit
  public static final int CMD_START                   = 8;  // routine: runs on
  public static final int CMD_INTERRUPT               = 9;  // routine: holds it where it stands
  public static final int CMD_EXECUTE_ROUTINE         = 10; // routine node, key and params

  public int     id;
  public int     parentId;
  public int     kind;
  public String  name;
  /** id of the structure node (project or routine) the unit executes; 0: none */
  public int     structId;
  public int     state;
  public int     startFlag;
  public boolean mainFlowStepping;
  /** line the routine stands on; -1: none */
  public int     line;
  /** line of the routine's main flow; -1: none */
  public int     mainFlowLine;

  public TcExecUnit()
  {
  }

  public TcExecUnit(int id, int parentId, int kind, String name, int structId)
  {
    this.id = id;
    this.parentId = parentId;
    this.kind = kind;
    this.name = name;
    this.structId = structId;
    this.line = -1;
    this.mainFlowLine = -1;
  }
}
