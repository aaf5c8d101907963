package com.garravan.kemro.teach.network;

/**
 * Execution side of the teach control connection: the memory and the values of variables, the
 * execution units with their commands, the program editors, the compiler errors and the code
 * points (breakpoints). Variables are named by the text of their component path
 * ("_system.prj1.prog.var.pos[2].x"), values are given as text (see KStructVarWrapper). A request
 * the teach control refuses gives false, null or an empty result.
 */
public abstract class TcExecutionModel
{
  // flags of a variable
  public static final int VAR_READONLY = 0x01;
  public static final int VAR_CONSTANT = 0x02;
  public static final int VAR_EXPORT   = 0x04;
  /** a position that can be taught */
  public static final int VAR_TEACH    = 0x08;
  /** its type has an assign routine */
  public static final int VAR_ASSIGN   = 0x10;

  /**
   * Reads size bytes of the memory behind the access handle from offset on, one int per byte;
   * null when the teach control refuses.
   */
  public abstract int[] getTcMemdump(int offset, int size, TcAccessHandle handle);

  /**
   * Reads the memory of one value of the given type behind the access handle, at the memory
   * offset of the component variable node (from the start when component is null). The result
   * goes into buffer when that is large enough, else into a new array.
   */
  public abstract int[] getTcMemdump(TcStructuralNode type, TcStructuralNode component, TcAccessHandle handle, int[] buffer);

  // ---- values ----

  /** Reads the values of the variables, as text; an entry is null where a value can't be read. */
  public abstract String[] readValues(String[] paths);

  /** Writes a value, given as text. */
  public abstract boolean writeValue(String path, String value);

  /** Copies the whole value of the variable src into dest (assign: through the type's assign routine). */
  public abstract boolean copyValue(String dest, String src, boolean assign);

  /** The flags of the variable (VAR_ below); -1 when there is no such variable. */
  public abstract int getVarFlags(String path);

  /** The target of a MAPTO variable: {"I", full path} inside the tree, {"E", name} outside it; null for none. */
  public abstract String[] getMapTarget(String path);

  /** Points a MAPTO variable at a target ("I" or "E" as getMapTarget gives it; an empty target clears it). */
  public abstract boolean setMapTarget(String path, String kind, String target);

  /** The names of the move macros of a position variable; null when it has none. */
  public abstract String[] getMoveMacros(String path);

  public abstract boolean executeMoveMacro(String path, String macro);

  /** Takes the current position into a position variable. */
  public abstract boolean teachVariable(String path);

  // ---- execution ----

  /** All execution units, each after its parent; never null. */
  public abstract TcExecUnit[] getExecUnits();

  /** Sends a command (TcExecUnit.CMD_...) to a unit, or to a structure node for the load and execute commands. */
  public abstract boolean execCommand(int command, int id, int arg, String key, String[] params);

  // ---- editors ----

  /** Opens an editor on the program text of a program node; answers its id, 0 when refused. */
  public abstract int openEditor(TcStructuralNode program);

  public abstract boolean closeEditor(int editor);

  /** The lines the editor holds; null when it holds none. */
  public abstract TcEditorTextRange getEditorTextRange(int editor);

  public abstract String getEditorLine(int editor, int line);

  /** Inserts text (lines ending in a newline) before the line. */
  public abstract boolean insertEditorText(int editor, int line, String text);

  public abstract boolean removeEditorText(int editor, int line, int count);

  // ---- compiler errors ----

  /** Checks a project (null: everything changed since the last check) for compiler errors; true when there are some. */
  public abstract boolean checkCompilerErrors(TcStructuralNode project);

  /**
   * The compiler errors of a project (null: of all projects), six entries for each: Integer nr,
   * Integer kind, Integer row, Integer column, String dirEntryPath, String message.
   */
  public abstract Object[] getCompilerErrors(TcStructuralNode project);

  // ---- code points ----

  public abstract boolean isCodePointActivated();

  public abstract boolean setCodePointActivated(boolean activated);

  /** The code points of a routine, two ints for each: the line and the flags (1 enabled, 2 valid). */
  public abstract int[] getCodePoints(TcStructuralNode routine);

  /** Sets or changes a code point; answers whether the teach control takes the line (valid). */
  public abstract boolean setCodePoint(TcStructuralNode routine, int line, boolean enabled);

  public abstract boolean removeCodePoint(TcStructuralNode routine, int line);
}
