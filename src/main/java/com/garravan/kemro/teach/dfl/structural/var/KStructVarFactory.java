/*
 * Chooses the KStructVar subclass for a new variable node from its resolved type. It tests array,
 * structure, unit, routine, ANY and BOOL in turn and falls back to plain KStructVar. Every branch
 * passes the same arguments on unchanged, including the declared type before resolution.
 */
package com.garravan.kemro.teach.dfl.structural.var;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.KStructNode;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeAny;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeArray;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeBool;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeRoutine;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeStruct;
import com.garravan.kemro.teach.dfl.structural.type.KStructTypeUnit;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * Makes the variable node that fits the type: an array, structure, unit, routine, ANY or BOOL
 * variable, else a plain one. An alias type counts as the type it stands for.
 */
public class KStructVarFactory
{
  public KStructNode createNode(String key, int visibility, int kind, boolean isMapTo, boolean isComponent, KStructType type, TcStructuralNode tcNode, KTcDfl dfl)
  {
    // A MAPTO variable is never sorted by its type: t stays null and it becomes a plain
    // KStructVar. Otherwise getKStructType resolves an alias, so an alias of an array type yields
    // KStructVarArray that still stores the alias.
    KStructType t = (type != null && !isMapTo) ? type.getKStructType() : null;
    if (t instanceof KStructTypeArray)
      return new KStructVarArray(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    if (t instanceof KStructTypeStruct)
      return new KStructVarStruct(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    if (t instanceof KStructTypeUnit)
      return new KStructVarUnit(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    if (t instanceof KStructTypeRoutine)
      return new KStructVarRoutine(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    if (t instanceof KStructTypeAny)
      return new KStructVarAny(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    if (t instanceof KStructTypeBool)
      return new KStructVarBool(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
    // Reached for a null type, for a MAPTO variable, and for any other resolved type, such as an
    // integer or STRING.
    return new KStructVar(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
  }
}
