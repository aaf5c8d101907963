package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import static org.junit.Assert.assertEquals;

import com.garravan.kemro.kv.input.KvKeyInputValidatorInterface;
import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;

import java.util.Arrays;

import org.junit.Test;

/**
 * A number field of the basic teach view, typed into (it has no keypad): a value outside the range
 * set on it is refused, as the teach view's keypad refuses it, e.g. a robot program's question with
 * the limits 1..10 (issue 61).
 */
public class KvtbNumFieldTest {

    @Test
    public void typedValueOutsideTheRangeIsRefused() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbNumField field = new KvtbNumField();
        field.setValue(new Integer(5));
        field.setMinValue(new Integer(1));
        field.setMaxValue(new Integer(10));
        KvKeyInputValidatorInterface typed = field.createKeyInputValidator();
        assertEquals(Arrays.asList(new Boolean[] { Boolean.TRUE, Boolean.FALSE, Boolean.FALSE }),
            Arrays.asList(new Boolean[] { Boolean.valueOf(typed.validateValue("7")), Boolean.valueOf(typed.validateValue("20")),
                Boolean.valueOf(typed.validateValue("0")) }));
    }
}
