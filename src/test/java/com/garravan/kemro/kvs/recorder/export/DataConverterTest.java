package com.garravan.kemro.kvs.recorder.export;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The data converter as started: writes -35.7 as hex digits, reads a double from stdin.
 */
public class DataConverterTest {

    /**
     * What main prints when stdin holds the text.
     */
    private static String run(String in) {
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(in.getBytes()));
        System.setOut(new PrintStream(out, true));
        try {
            DataConverter.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return out.toString();
    }

    @Test
    public void writesAndReadsHexDigits() {
        assertEquals("c041d9999999999a12.5\n", run("4029000000000000"));
        // the sign bit set: parsed without it, then set again
        assertEquals("c041d9999999999a-35.7\n", run("c041d9999999999a"));
    }

    @Test(expected = NumberFormatException.class)
    public void badDigitIsRefused() {
        run("40290000000x0000");
    }
}
