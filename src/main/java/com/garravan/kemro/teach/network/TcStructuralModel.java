package com.garravan.kemro.teach.network;

import java.util.Hashtable;

/**
 * The structure tree of the teach control as the connection serves it: nodes are asked for by id,
 * changes are sent as requests and answered with the changed node. A node the teach control does
 * not know, or a request it refuses, gives null.
 */
public abstract class TcStructuralModel
{
  /** The root node of the tree. */
  public abstract TcStructuralNode getRoot();

  /** The children of a node, in the teach control's order; never null. */
  public abstract TcStructuralNode[] getChildren(TcStructuralNode node);

  /**
   * The attributes of a node, name to value. An attribute without value maps to the empty
   * string.
   */
  public abstract Hashtable getAttributes(TcStructuralNode node);

  /** Sets (value null: without value) or, with remove, removes an attribute in the teach control. */
  public abstract boolean setAttribute(TcStructuralNode node, String name, String value, boolean remove);

  /** Writes the attributes of the node back to its program file. */
  public abstract boolean saveAttributes(TcStructuralNode node);

  /** The access handle of the variable at the given full path, null if there is none. */
  public abstract TcAccessHandle getVarAccessHandle(String path);

  /** Adds a program to a built project; answers the new program node. */
  public abstract TcStructuralNode addProgram(TcStructuralNode project, String name);

  /** Adds a routine to a program; answers the new routine node. */
  public abstract TcStructuralNode addRoutine(TcStructuralNode program, String name, TcStructuralNode returnType, int flags, int visibility);

  /** Renames a variable; answers the renamed variable node. */
  public abstract TcStructuralNode renameVariable(TcStructuralNode variable, String newName);

  /** Moves a variable into another scope; answers the moved variable node. */
  public abstract TcStructuralNode moveVariable(TcStructuralNode variable, TcStructuralNode scope);

  /**
   * Declares a variable of the type in the scope (a program, project or the global scope), global
   * or local to it; answers the new variable node.
   */
  public abstract TcStructuralNode addVariable(TcStructuralNode scope, String name, TcStructuralNode type, boolean global);

  /** Removes the declaration of a variable. */
  public abstract boolean removeVariable(TcStructuralNode variable);

  /** Builds (build true) or destroys the project stored at the given directory path. */
  public abstract boolean buildProject(String dirEntryPath, boolean build);

  /** Writes the current values of the saved variables of a project or program to its files. */
  public abstract boolean writeBackSaveValues(TcStructuralNode node);
}
