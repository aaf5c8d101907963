/*
 * Builds a fake controller tree with TeachControlAnswers, connects to it, and reaches variables by
 * dotted path through KStructVarWrapper. The first test checks which types count as simple, and
 * that each integer type enforces its own range when a value is written. The second checks that a
 * number field takes its minimum and maximum from the type of the value read into it.
 */
package com.garravan.kemro.kvs.teach.model;

import static org.junit.Assert.*;

import com.garravan.kemro.kvs.teach.framework.widgets.std.KvtNumFieldStd;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.TeachControlAnswers;
import com.garravan.kemro.teach.dfl.value.KStructVarWrapper;
import com.garravan.kemro.teach.network.TcStructuralNode;

import org.junit.Test;

/**
 * The variables screen puts the simple variables of an opened node into its value group and
 * shows their values; the integer types are simple, an array is not.
 */
public class SimpleVariableTest
{
  @Test
  public void integerVariablesAreShownWithTheirValue()
  {
    // Each add gives a node id, its parent's id, its kind, its name and the id of its type node.
    // The parent chain 31→30→20→10 is what lets the path _system.prj.prog.counter resolve.
    TeachControlAnswers tc = new TeachControlAnswers();
    tc.add(1, 0, TcStructuralNode.KIND_ROOT, null, 0);
    tc.add(2, 1, TcStructuralNode.KIND_TYPE_DINT, "DINT", 0);
    tc.add(3, 1, TcStructuralNode.KIND_TYPE_INT, "INT", 0);
    tc.add(4, 1, TcStructuralNode.KIND_TYPE_DWORD, "DWORD", 0);
    tc.add(10, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    tc.add(20, 10, TcStructuralNode.KIND_PROJECT, "prj", 0);
    // Array type over element type 2 (DINT) with bounds 0 to 1, so it has two elements. The
    // variable counts uses it and is the only one expected not to be simple.
    TcStructuralNode arr = tc.add(21, 20, TcStructuralNode.KIND_TYPE_ARRAY, "TCounts", 2);
    arr.lower = 0;
    arr.upper = 1;
    tc.add(30, 20, TcStructuralNode.KIND_PROGRAM, "prog", 0);
    tc.add(31, 30, TcStructuralNode.KIND_VARIABLE, "counter", 2);
    tc.add(32, 30, TcStructuralNode.KIND_VARIABLE, "speed", 3);
    tc.add(33, 30, TcStructuralNode.KIND_VARIABLE, "mask", 4);
    tc.add(34, 30, TcStructuralNode.KIND_VARIABLE, "counts", 21);
    KTcDfl dfl = tc.connect();

    KStructVarWrapper counter = dfl.variable.createKStructVarWrapper("_system.prj.prog.counter");
    KStructVarWrapper speed = dfl.variable.createKStructVarWrapper("_system.prj.prog.speed");
    KStructVarWrapper mask = dfl.variable.createKStructVarWrapper("_system.prj.prog.mask");
    assertTrue(KvtVarTreeNode.isSimpleType(counter));
    assertTrue(KvtVarTreeNode.isSimpleType(speed));
    assertTrue(KvtVarTreeNode.isSimpleType(mask));
    assertFalse(KvtVarTreeNode.isSimpleType(dfl.variable.createKStructVarWrapper("_system.prj.prog.counts")));

    // each keeps its own width
    assertEquals(KStructVarWrapper.TYPE_DINT, counter.getTypeKind());
    assertEquals(KStructVarWrapper.TYPE_INT, speed.getTypeKind());
    assertEquals(KStructVarWrapper.TYPE_DWORD, mask.getTypeKind());
    // 40000 is above the INT maximum of 32767, so speed rejects it while the DINT counter accepts
    // it. The width is taken per variable, not shared between them.
    assertFalse(speed.setActualValue(Integer.valueOf(40000)));
    assertTrue(counter.setActualValue(Integer.valueOf(40000)));
  }

  @Test
  public void keypadOfAnIntOrSintValueTakesTheRangeOfItsType()
  {
    TeachControlAnswers tc = new TeachControlAnswers();
    tc.add(1, 0, TcStructuralNode.KIND_ROOT, null, 0);
    tc.add(2, 1, TcStructuralNode.KIND_TYPE_INT, "INT", 0);
    tc.add(3, 1, TcStructuralNode.KIND_TYPE_SINT, "SINT", 0);
    tc.add(10, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    tc.add(20, 10, TcStructuralNode.KIND_PROJECT, "prj", 0);
    tc.add(30, 20, TcStructuralNode.KIND_PROGRAM, "prog", 0);
    tc.add(31, 30, TcStructuralNode.KIND_VARIABLE, "speed", 2);
    tc.add(32, 30, TcStructuralNode.KIND_VARIABLE, "step", 3);
    KTcDfl dfl = tc.connect();
    // Values are given as strings and are read back below through readActualValue, which the test
    // casts to Number.
    tc.values.put("_system.prj.prog.speed", "100");
    tc.values.put("_system.prj.prog.step", "-5");

    // the number field the keypad edits takes its range from the value read
    KvtNumFieldStd field = new KvtNumFieldStd();
    field.setValue((Number) dfl.variable.createKStructVarWrapper("_system.prj.prog.speed").readActualValue(null));
    // INT gives the full 16-bit signed range, -32768 to 32767, even though 100 itself would fit a
    // narrower type.
    assertEquals(-32768, field.getMinValue().intValue());
    assertEquals(32767, field.getMaxValue().intValue());
    // The same field is reused. The SINT value -5 narrows the range to -128 to 127, and the text
    // shows the value as read.
    field.setValue((Number) dfl.variable.createKStructVarWrapper("_system.prj.prog.step").readActualValue(null));
    assertEquals(-128, field.getMinValue().intValue());
    assertEquals(127, field.getMaxValue().intValue());
    assertEquals("-5", field.getText());
  }
}
