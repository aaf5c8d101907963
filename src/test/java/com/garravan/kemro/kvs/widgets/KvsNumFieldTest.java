package com.garravan.kemro.kvs.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kv.input.KvNumKeyInputValidator;
import com.garravan.kemro.kv.widgets.std.InputValidationHook;
import com.garravan.kemro.kv.widgets.std.KvNumFieldStd;
import com.garravan.kemro.kvs.KvsRuntime;
import com.garravan.kemro.plc.network.SvPlaus;

import org.junit.Test;

/**
 * The number field bound to a variable of the stand-in.
 */
public class KvsNumFieldTest extends KvsRuntime {

    /**
     * The key input (UserInputMode=1) refuses a typed value outside the plausibility ranges set
     * on the field (its range was built without them until the keypad had opened once, and 600
     * was written).
     */
    @Test
    public void keyInputTakesThePlausibilityRanges() {
        KvsNumField field = new KvsNumField();
        field.setVariable("APPL.Main.speed");
        field.setPlausibilityRanges(new SvPlaus(new long[] { 0 }, new long[] { 500 }));
        KvKeyInputValidatorInterface range = field.createKeyInputValidator();
        assertFalse(range.validateValue(new Double(600)));
        assertTrue(range.validateValue(new Double(450)));
    }

    /**
     * A whole number passes the number validator whose integer digits are not limited (a negative
     * limit), as its keys do (any whole number was refused, its length over the negative limit).
     */
    @Test
    public void unlimitedIntegerDigitsTakeAWholeNumber() {
        assertTrue(new KvNumKeyInputValidator(-1, 2).validateValue("12345"));
    }

    /**
     * A field whose single range is taken away takes the variable's own limits again: 600 is
     * accepted (the range 0..500 set before stayed in force and refused it).
     */
    @Test
    public void rangeTakenAwayNoLongerLimits() {
        KvsNumField field = new KvsNumField();
        field.setVariable("APPL.Main.speed");
        field.setPlausibilityRanges(new SvPlaus(new long[] { 0 }, new long[] { 500 }));
        field.createKeyInputValidator();
        field.setPlausibilityRanges(null);
        assertTrue(field.createKeyInputValidator().validateValue(new Double(600)));
    }

    /**
     * A value that the field's validator refuses is not written to the variable (it was written
     * all the same, after the refusal).
     */
    @Test
    public void refusedValueIsNotWritten() throws Exception {
        KvsNumField field = new KvsNumField();
        field.setVariable("APPL.Main.speed");
        double before = field.getKVariable().getDoubleValue();
        field.setValidator(new InputValidationHook() {
            public boolean isValueWritten(Object value) throws Exception {
                throw new Exception("refused");
            }
            public boolean isShowKeyboard() {
                return false;
            }
        });
        field.setValue(String.valueOf(before + 7));
        assertEquals(before, field.getKVariable().getDoubleValue(), 0);
    }

    /**
     * A number field without plausibility ranges (the default) gives them as an empty string (a
     * NullPointerException was thrown).
     */
    @Test
    public void noRangesGiveAnEmptyString() {
        assertEquals("", new KvNumFieldStd().getPlausibilityRangesString());
    }
}
