/*
 * Marks a variable node whose type resolves to a routine, so callers can tell it apart by class;
 * it adds no state or behaviour.
 */
package com.garravan.kemro.teach.dfl.structural.var;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.structural.type.KStructType;
import com.garravan.kemro.teach.network.TcStructuralNode;

/**
 * A variable of a routine type.
 */
public class KStructVarRoutine extends KStructVar
{
  public KStructVarRoutine(String key, int visibility, int kind, boolean isMapTo, boolean isComponent, KStructType type, TcStructuralNode tcNode, KTcDfl dfl)
  {
    // Everything is stored by KStructVar; a routine type is not array, structure or unit, so
    // getAllowsChildren answers false.
    super(key, visibility, kind, isMapTo, isComponent, type, tcNode, dfl);
  }
}
