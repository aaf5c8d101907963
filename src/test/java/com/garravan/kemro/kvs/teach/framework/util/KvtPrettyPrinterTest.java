package com.garravan.kemro.kvs.teach.framework.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The program screen's Format (KvtProgramController.execFormat) lays the selected lines out by the
 * keywords of the shipped bundle cfg/KvtPrettyPrinter.
 */
public class KvtPrettyPrinterTest {

    /**
     * The sample program's statements without their indents: LOOP and IF bodies indented, END_LOOP,
     * ELSE and END_IF back at their opening's depth, WAIT with its condition on one line (the
     * bundle's indents-before 1 indented END_IF, indents-after 0 left the bodies flat, WAIT's
     * forced new line split it).
     */
    @Test
    public void formatIndentsTheBlocksOfTheSampleProgram() {
        String[] lines = { "counter := 0;", "LOOP 3 DO", "counter := counter + 1;", "position := position + speed / 10;",
            "END_LOOP;", "IF counter >= 3 THEN", "text := 'done';", "ELSE", "text := 'short';", "END_IF;", "WAIT enabled;" };
        KvtPrettyPrinter.setTab("   ");
        assertEquals(Arrays.asList(new String[] { "counter := 0;", "LOOP 3 DO", "   counter := counter + 1;",
            "   position := position + speed / 10;", "END_LOOP;", "IF counter >= 3 THEN", "   text := 'done';", "ELSE",
            "   text := 'short';", "END_IF;", "WAIT enabled;" }),
            KvtPrettyPrinter.prettyPrint(new Vector(Arrays.asList(lines)).elements()));
    }

    /**
     * Format keeps the blank before a word that a parenthesis closes ("(ready AND b)" became
     * "(ready ANDb)") and drops the one before the closing ';'.
     */
    @Test
    public void formatKeepsTheBlankBeforeTheLastWordOfParentheses() {
        KvtPrettyPrinter.setTab("   ");
        assertEquals(Arrays.asList(new String[] { "ok := (ready AND b) OR c;", "WAIT enabled;" }),
            KvtPrettyPrinter.prettyPrint(new Vector(Arrays.asList(new String[] { "ok := (ready AND b) OR c;", "WAIT enabled ;" })).elements()));
    }
}
