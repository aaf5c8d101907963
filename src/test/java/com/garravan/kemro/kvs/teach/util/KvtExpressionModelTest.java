package com.garravan.kemro.kvs.teach.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ResourceBundle;

import org.junit.Test;

/**
 * The program screen's statement editor (KvtProgramController's m_exprModel) on a call of a routine.
 */
public class KvtExpressionModelTest {

    /**
     * New, "Routines of the program", Positions: the editor holds "Positions()" by the routine's edit
     * pattern; Toggle call puts CALL before it and the key refresh's look for a next element ends
     * (the CALL keyword had no parent, so the look wrapped to it for ever: StackOverflowError);
     * Toggle call again takes CALL away.
     */
    @Test
    public void toggleCallOnARoutineCall() {
        KvtExpressionModel model = new KvtExpressionModel("Positions()",
            ResourceBundle.getBundle("com.garravan.kemro.kvs.teach.cfg.KvtProgramEditPattern").getString("30"), null);
        model.toggleCall();
        assertFalse(model.hasNextSelection());
        assertEquals("CALL Positions()", model.getTextForEditor());
        model.toggleCall();
        assertEquals("Positions()", model.getTextForEditor());
    }
}
