package com.garravan.kemro.kvs.teach.basic.framework.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garravan.espresso.awt.item.KvItemInterface;
import com.garravan.espresso.awt.item.KvItemListener;
import com.garravan.kemro.kvs.teach.basic.control.KvtbApplication;
import com.garravan.kemro.kvs.teach.basic.framework.widgets.item.KvtbNumFieldItem;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * A number field of the basic teach view's tables (the Variables page's values, the IO monitor detail
 * page's forced values), edited by keys as the page hands them on.
 */
public class KvtbNumFieldTest {

    /**
     * 40000 typed into the field of a Short (an INT variable) reaches the table as typed, so the write
     * refuses it (narrowed to the field's type it came as -25536, and was written).
     */
    @Test
    public void typedValueReachesTheTableAsTyped() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbNumFieldItem item = (KvtbNumFieldItem) KvtbObjectItemConverter.getItemForTvb(new Short((short) 250), true, null, false);
        final Object[] told = new Object[1];
        item.addKvItemListener(new KvItemListener() {
            public void valueChanged(KvItemInterface i, Object value, int row, int col) {
                told[0] = value;
            }
        });
        item.assignFocus();
        Canvas source = new Canvas();
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 1, 0, 0);
        String text = "40000";
        for (int i = 0; i < text.length(); i++)
            item.sendEvent(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(i)), 0, 1, 0, 0);
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 1, 0, 0);
        assertEquals(40000, ((Number) told[0]).intValue());
    }

    /**
     * -12.5 in a field of three integer digits takes a third digit before the separator: the minus
     * is no digit (typed 3 was refused, the value stayed -12.5).
     */
    @Test
    public void negativeNumberTakesItsLastIntegerDigit() throws Exception {
        Class.forName(KvtbApplication.class.getName());
        KvtbNumFieldItem item = (KvtbNumFieldItem) KvtbObjectItemConverter.getItemForTvb(new Double(-12.5), true, null, false);
        item.setFormat(3, 1);
        final Object[] told = new Object[1];
        item.addKvItemListener(new KvItemListener() {
            public void valueChanged(KvItemInterface i, Object value, int row, int col) {
                told[0] = value;
            }
        });
        item.assignFocus();
        Canvas source = new Canvas();
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 1, 0, 0);
        for (int i = 0; i < 2; i++)
            item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED), 0, 1, 0, 0);
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '3'), 0, 1, 0, 0);
        item.sendEvent(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'), 0, 1, 0, 0);
        assertEquals(-123.5, ((Number) told[0]).doubleValue(), 0.001);
    }

    /**
     * A whole number passes the field's validator when its integer digits are not limited (a
     * negative limit), as its keys do (any whole number was refused).
     */
    @Test
    public void unlimitedIntegerDigitsTakeAWholeNumber() {
        assertTrue(new KvtbNumKeyInputValidator(-1, 2, null).validateValue("12345"));
    }
}
