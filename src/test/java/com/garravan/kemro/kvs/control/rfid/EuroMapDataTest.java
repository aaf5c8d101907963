package com.garravan.kemro.kvs.control.rfid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The user data of an RFID card in the EuroMap layout, as DataUnit stores and loads them.
 */
public class EuroMapDataTest
{
    private static final long UID = 0x0102030405060708L;
    private static final int KEY = 0x0401;

    /** a user as DataUnit.store puts it into a EuroMapData */
    private static EuroMapData user()
    {
        EuroMapData data = new EuroMapData();
        data.setAccessRight(2);
        data.setTextualUserID("M\u00fcller");
        data.setLocale(new Locale("de", "AT"));
        data.setParameter(new Integer(35), new byte[]{1});
        data.setParameter(new Integer(31), "IMP".getBytes());
        data.setParameter(new Integer(32), new byte[]{7, 0, -1});
        return data;
    }

    /** the image as the card holds it: padded with 0xFF (as DataUnit writes) up to the card size */
    private static byte[] card(byte[] image)
    {
        byte[] card = new byte[64];
        Arrays.fill(card, (byte) 0xFF);
        System.arraycopy(image, 0, card, 0, image.length);
        return card;
    }

    @Test
    public void userWrittenToCardIsReadBack() throws Exception
    {
        byte[] card = card(EuroMapGen.genData(user(), UID, KEY));

        // what DataUnit.isValid checks before loading
        assertEquals("E65", new String(card, 4, 3, "US-ASCII"));

        EuroMapData read = EuroMapGen.extractData(card, UID, KEY);
        assertTrue(read.isDataAvailable(EuroMapData.TXT_UID_MASK | EuroMapData.ACCESS_RIGHTS_MASK
                | EuroMapData.LOCALE_MASK));
        assertFalse(read.isDataAvailable(EuroMapData.EXPIRE_DATE_MASK));
        assertEquals("M\u00fcller", read.getTextualUserID());
        assertEquals(2, read.getAccessRight());
        assertEquals(new Locale("de", "AT"), read.getLocale());
        assertArrayEquals(new byte[]{1}, read.getParameter(new Integer(35)));
        assertArrayEquals("IMP".getBytes(), read.getParameter(new Integer(31)));
        assertArrayEquals(new byte[]{7, 0, -1}, read.getParameter(new Integer(32)));
    }

    @Test
    public void dataOfAnotherCardAreRefused() throws Exception
    {
        byte[] card = card(EuroMapGen.genData(user(), UID, KEY));
        // DataUnit.load reads a card with the reversed UID of the old cards first
        try {
            EuroMapGen.extractData_OLD(card, Long.reverseBytes(UID), KEY);
            fail("data of another UID accepted");
        }
        catch (InvalidEurmapData e) {
        }
    }

    @Test
    public void rawFormatIsNoEuroMap() throws Exception
    {
        // the raw format starts with its marker (DataUnit.store)
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(raw);
        out.writeInt(15052002);
        out.writeUTF("op");
        byte[] card = card(raw.toByteArray());
        try {
            EuroMapGen.extractData(card, UID, KEY);
            fail("raw format read as EuroMap");
        }
        catch (InvalidEurmapData e) {
        }
    }

    @Test
    public void recordRunningPastTheDataIsRefused() throws Exception
    {
        EuroMapData broken = new EuroMapData() {
            public byte[] genUserData()
            {
                // a textual user id of 10 bytes with only 1 byte present
                return new byte[]{2, 10, 'a'};
            }
        };
        byte[] card = card(EuroMapGen.genData(broken, UID, KEY));
        try {
            EuroMapGen.extractData(card, UID, KEY);
            fail("broken record accepted");
        }
        catch (InvalidDataException e) {
        }
    }
}
