/*
 * Round-trips XDR values through RPCOutputStream and RPCInputStream: scalars, strings and opaque
 * data in one buffer, generated array types in another, and a truncated opaque field that must
 * fail. The expected byte counts and slices check the big-endian encoding and the padding of each
 * item to a multiple of four.
 */
package com.garravan.jrpc.rpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garravan.kemro.plc.network.rpc.RPCCatIoPbDpDataExt_1;
import com.garravan.kemro.plc.network.rpc.RPCCatRawValueRet_1;
import com.garravan.kemro.plc.network.rpc.RPCCatRawValueRets_1;
import com.garravan.kemro.plc.network.rpc.RPCCatResult;

import org.junit.Test;

/**
 * Every XDR type written through RPCOutputStream and read back through RPCInputStream.
 */
public class XDRStreamTest {

    @Test
    public void writesAndReadsBackEveryType() throws Exception {
        RPCOutputStream out = new RPCOutputStream();
        out.writeInt(-2);
        out.writeHyper(0x0123456789abcdefL);
        out.writeFloat(1.5f);
        out.writeDouble(-2.25);
        out.writeBool(true);
        out.writeBool(false);
        out.writeString("ab\u00e4");
        out.writeBytes(new byte[] { 1, 2, 3, 4, 5 });
        out.writeBytes(new byte[] { 9, 8 }, 6);
        out.writeInt(7);

        // The string starts at byte 32, after the scalars; the variable opaque takes a 4-byte
        // length plus 5 bytes padded to 8, so the fixed opaque starts at 32 + 8 + 12 = 52.
        byte[] data = out.toByteArray();
        // 4 + 8 + 4 + 8 + 4 + 4 + (4 + 4) + (4 + 8) + 8 + 4
        assertEquals(64, data.length);
        // -2 is written as the big-endian word FF FF FF FE, and the hyper starts with its high
        // four bytes 01 23 45 67.
        assertArrayEquals(new byte[] { -1, -1, -1, -2, 1, 0x23, 0x45, 0x67 }, slice(data, 0, 8));
        // the string: length 3, one byte per character, one byte of padding
        assertArrayEquals(new byte[] { 0, 0, 0, 3, 'a', 'b', (byte) 0xe4, 0 }, slice(data, 32, 8));
        // the fixed opaque: two bytes given, filled up to six, padded to eight
        assertArrayEquals(new byte[] { 9, 8, 0, 0, 0, 0, 0, 0 }, slice(data, 52, 8));

        RPCInputStream in = new RPCInputStream(data);
        assertEquals(-2, in.readInt());
        assertEquals(0x0123456789abcdefL, in.readHyper());
        assertEquals(1.5f, in.readFloat(), 0f);
        assertEquals(-2.25, in.readDouble(), 0.0);
        assertTrue(in.readBool());
        assertFalse(in.readBool());
        assertEquals("ab\u00e4", in.readString());
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, in.readBytes());
        // readBytes(6) reads no length word and returns all six bytes, zero fill included; since 7
        // is read next, the two pad bytes are skipped as well.
        assertArrayEquals(new byte[] { 9, 8, 0, 0, 0, 0 }, in.readBytes(6));
        assertEquals(7, in.readInt());
    }

    @Test
    public void writesAndReadsBackArrays() throws Exception {
        RPCCatRawValueRets_1 rets = new RPCCatRawValueRets_1();
        rets.values = new RPCCatRawValueRet_1[2];
        for (int i = 0; i < 2; i++) {
            rets.values[i] = new RPCCatRawValueRet_1();
            rets.values[i].result = new RPCCatResult();
            // Element i gets result i - 1 and an opaque of i + 1 bytes whose last byte is 10 + i,
            // giving { 10 } and { 0, 11 }.
            rets.values[i].result.value = i - 1;
            rets.values[i].value = new byte[i + 1];
            rets.values[i].value[i] = (byte) (10 + i);
        }
        RPCCatIoPbDpDataExt_1 flags = new RPCCatIoPbDpDataExt_1();
        flags.stationDiagReported = new boolean[128];
        flags.stationDataTransfer = new boolean[128];
        // Single flags at indexes 5 and 127 give the read-back a pattern to compare against.
        flags.stationDiagReported[5] = true;
        flags.stationDataTransfer[127] = true;

        RPCOutputStream out = new RPCOutputStream();
        rets.write(out);
        // The expected size gives rets 4 + 2 * 12 = 28 bytes, each opaque of one or two bytes
        // padded to four, and gives flags 12 + 256 * 4 bytes, with the 256 booleans taking four
        // bytes each.
        flags.write(out);
        // variable array: count, then per element the result and the opaque padded to four
        assertEquals(4 + 2 * (4 + 4 + 4) + 12 + 256 * 4, out.size());

        RPCInputStream in = new RPCInputStream(out.toByteArray());
        RPCCatRawValueRets_1 rets2 = new RPCCatRawValueRets_1();
        // read fills a new object, so the checks below see only what was decoded.
        rets2.read(in);
        RPCCatIoPbDpDataExt_1 flags2 = new RPCCatIoPbDpDataExt_1();
        flags2.read(in);
        assertEquals(2, rets2.values.length);
        assertEquals(-1, rets2.values[0].result.value);
        assertArrayEquals(new byte[] { 10 }, rets2.values[0].value);
        assertEquals(0, rets2.values[1].result.value);
        assertArrayEquals(new byte[] { 0, 11 }, rets2.values[1].value);
        assertArrayEquals(flags.stationDiagReported, flags2.stationDiagReported);
        assertArrayEquals(flags.stationDataTransfer, flags2.stationDataTransfer);
    }

    @Test
    public void dataEndingEarlyIsABadReply() throws Exception {
        RPCOutputStream out = new RPCOutputStream();
        out.writeInt(8); // announces eight bytes of opaque data, but only four follow
        out.writeInt(1);
        try {
            new RPCInputStream(out.toByteArray()).readBytes();
            fail("opaque data longer than the record was read");
        }
        catch (RPCException e) {
            // A record that ends inside the announced data is reported as kind BAD_REPLY.
            assertEquals(RPCException.BAD_REPLY, e.getKind());
        }
    }

    private static byte[] slice(byte[] data, int offset, int length) {
        // Copies the range so that assertArrayEquals compares only those bytes.
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        return part;
    }
}
