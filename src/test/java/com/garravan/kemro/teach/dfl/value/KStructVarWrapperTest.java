/*
 * Checks written and read values through KStructVarWrapper on a program with three variables.
 * speeds is an array of a DINT subrange, step is SINT and factor is REAL. A value outside its
 * type's range, a fraction for an integer type, or text that is no number is refused before
 * anything is sent. tc.writes records each write sent as "path=value", and tc.values holds the
 * text a group refresh reads. A KVariableGroup tells a changed value once and tells every refresh
 * as "all".
 */
package com.garravan.kemro.teach.dfl.value;

import static org.junit.Assert.*;

import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.TeachControlAnswers;
import com.garravan.kemro.teach.network.TcStructuralNode;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * Values written to the teach control and read back: the range check of the type and the
 * notifications of a group.
 */
public class KStructVarWrapperTest
{
  private TeachControlAnswers tc;
  private KTcDfl dfl;

  @Before
  public void setUp()
  {
    tc = new TeachControlAnswers();
    tc.add(1, 0, TcStructuralNode.KIND_ROOT, null, 0);
    tc.add(2, 1, TcStructuralNode.KIND_TYPE_DINT, "DINT", 0);
    tc.add(3, 1, TcStructuralNode.KIND_TYPE_SINT, "SINT", 0);
    tc.add(4, 1, TcStructuralNode.KIND_TYPE_REAL, "REAL", 0);
    tc.add(10, 1, TcStructuralNode.KIND_SYSTEM, "_system", 0);
    tc.add(20, 10, TcStructuralNode.KIND_PROJECT, "prj1", 0);
    // Subrange of DINT (refId 2) with bounds 1 and 100, both inclusive: 100 is accepted, 0 and 101
    // refused.
    TcStructuralNode range = tc.add(21, 20, TcStructuralNode.KIND_TYPE_SUBRANGE, "TSpeed", 2);
    range.lower = 1;
    range.upper = 100;
    // Array of TSpeed with indices 0..2: three children, and index 3 names no variable.
    TcStructuralNode arr = tc.add(22, 20, TcStructuralNode.KIND_TYPE_ARRAY, "TSpeeds", 21);
    arr.lower = 0;
    arr.upper = 2;
    tc.add(30, 20, TcStructuralNode.KIND_PROGRAM, "prog", 0);
    tc.add(31, 30, TcStructuralNode.KIND_VARIABLE, "speeds", 22);
    tc.add(32, 30, TcStructuralNode.KIND_VARIABLE, "step", 3);
    tc.add(33, 30, TcStructuralNode.KIND_VARIABLE, "factor", 4);
    dfl = tc.connect();
  }

  @Test
  public void valueWrittenAndReadBackWithinTheRangeOfItsType()
  {
    KStructVarWrapper w = dfl.variable.createKStructVarWrapper("_system.prj1.prog.speeds[1]");
    assertNotNull(w);
    assertEquals(KStructVarWrapper.TYPE_SUBRANGE, w.getTypeKind());

    assertTrue(w.setActualValue(Integer.valueOf(42)));
    // The write goes out under the full path with the value as text.
    assertEquals("_system.prj1.prog.speeds[1]=42", tc.writes.lastElement());
    assertEquals(Integer.valueOf(42), w.readActualValue(null));
    // Text is parsed to the number; 100 is the inclusive upper bound.
    assertTrue(w.setActualValue("100"));
    assertEquals(Integer.valueOf(100), w.readActualValue(null));

    // outside the subrange, a fraction, a text that is no number: refused, nothing sent
    assertFalse(w.setActualValue(Integer.valueOf(101)));
    assertFalse(w.setActualValue(Integer.valueOf(0)));
    assertFalse(w.setActualValue(Double.valueOf(2.5)));
    assertFalse(w.setActualValue("fast"));
    // Only the two accepted writes, 42 and 100, were sent; the read value stays at 100.
    assertEquals(2, tc.writes.size());
    assertEquals(Integer.valueOf(100), w.readActualValue(null));

    KStructVarWrapper s = dfl.variable.createKStructVarWrapper("_system.prj1.prog.step");
    // SINT holds -128..127: 128 is refused, -128 is read back as a Byte.
    assertFalse(s.setActualValue(Integer.valueOf(128)));
    assertTrue(s.setActualValue(Integer.valueOf(-128)));
    assertEquals(Byte.valueOf((byte) -128), s.readActualValue(null));

    KStructVarWrapper f = dfl.variable.createKStructVarWrapper("_system.prj1.prog.factor");
    assertTrue(f.setActualValue(Integer.valueOf(3)));
    // An integer written to a REAL variable is read back as a Float.
    assertEquals(Float.valueOf(3f), f.readActualValue(null));

    // an index outside the array names no variable
    assertNull(dfl.variable.createKStructVarWrapper("_system.prj1.prog.speeds[3]"));
    assertEquals(3, dfl.variable.createKStructVarWrapper("_system.prj1.prog.speeds").getChildCount());
  }

  @Test
  public void groupTellsOfChangedValuesOnly()
  {
    final Vector calls = new Vector();
    KVariableGroup g = dfl.variable.createVariableGroup("test");
    g.addListener(new KVariableGroupListener() {
      public void changed(KStructVarWrapper variable) { calls.addElement("changed " + variable.getKey() + " " + variable.getActualValue()); }
      public void allActualValuesUpdated() { calls.addElement("all"); }
    });
    KStructVarWrapper w = dfl.variable.createKStructVarWrapper("_system.prj1.prog.speeds[0]");
    g.add(w);
    // The same element under a differently cased path counts as already in the group, so it keeps
    // one variable.
    g.add(dfl.variable.createKStructVarWrapper("_system.prj1.prog.SPEEDS[0]"));
    assertEquals(1, g.getVariables().size());

    tc.values.put("_system.prj1.prog.speeds[0]", "5");
    // Value 5 is new, so this refresh gives "changed [0] 5" then "all". The second refresh finds
    // it unchanged and gives only "all", and 6 gives a change again. "[0]" is the element's key.
    g.refresh();
    g.refresh();
    tc.values.put("_system.prj1.prog.speeds[0]", "6");
    g.refresh();
    assertEquals("[changed [0] 5, all, all, changed [0] 6, all]", calls.toString());
  }
}
