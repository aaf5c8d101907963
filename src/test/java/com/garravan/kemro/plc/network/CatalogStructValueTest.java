/*
 * Sends catalog struct node values through the RPC and SDR encodings and back. Each value is
 * converted to the wire type, written to bytes, read into a fresh object, converted back and
 * compared with equals to the value sent. values() builds four struct kinds whose fields are set
 * away from their defaults. A converter or stream that drops or swaps a field therefore gives an
 * unequal result. The last test checks that equals notices a change in a single array element,
 * which the round trips depend on. One SDR test also reads each body split into two parts at every
 * possible point.
 */
package com.garravan.kemro.plc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jsdr.sdr.SDR;
import com.garravan.jsdr.sdr.SDRContext;
import com.garravan.jsdr.sdr.SDRInputStream;
import com.garravan.jsdr.sdr.SDROutputStream;
import com.garravan.jsdr.sdr.SDRStreamTest;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.network.rpc.CatalogToRpcConverter;
import com.garravan.kemro.plc.network.rpc.RPCCatStructValue_1;
import com.garravan.kemro.plc.network.rpc.RpcToCatalogConverter;
import com.garravan.kemro.plc.network.sdr.CatalogToSdrConverter;
import com.garravan.kemro.plc.network.sdr.SdrToCatalogConverter;
import com.garravan.kemro.plc.network.sdr.UosSdrCatalog.SDRCatNodeValue_1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Struct node values as the catalog clients send and receive them: converted to the RPC or SDR
 * node value, written, read back and converted again.
 */
public class CatalogStructValueTest {

    /**
     * Makes new objects on each call, so a test can change one set, as the last test does, without
     * touching another.
     */
    private static CatalogBaseObj[] values() {
        // The constructor argument takes part in equals: the same type built with 67 is unequal to
        // this one.
        CatalogIoInt32Data int32 = new CatalogIoInt32Data(82);
        int32.setValue(-5);
        int32.setForceValue(7);
        int32.setForceAction(2);
        int32.setErrorState(1);
        int32.setUnit(3);
        int32.setScale(-3);

        CatalogTraceData trace = new CatalogTraceData();
        trace.setTraceClass(2);
        trace.setEventMask(0x30);
        trace.setClockRate(1000);
        // Each element gets values from its index, so element 1 has event 11, cnt 1, hdl 0x101,
        // param1 -1, param2 3 and time 123456789013. That time is larger than 2^32, so an encoding
        // that cut it to 32 bits would fail the compare.
        CatalogUOSTraceElement[] elem = new CatalogUOSTraceElement[2];
        for (int i = 0; i < elem.length; i++) {
            elem[i] = new CatalogUOSTraceElement();
            elem[i].setEvent(10 + i);
            elem[i].setCnt(i);
            elem[i].setHdl(0x100 + i);
            elem[i].setParam1(-i);
            elem[i].setParam2(i * 3);
            elem[i].setTime(123456789012L + i);
        }
        trace.setElem(elem);

        CatalogDevErrorBufferData errors = new CatalogDevErrorBufferData();
        // The two entries share comp 7 but differ in event (1, 2), time (5000, 5001) and error
        // (300, 301), so an order swap shows up.
        CatalogDevErrorBuffer[] buffer = new CatalogDevErrorBuffer[2];
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = new CatalogDevErrorBuffer();
            buffer[i].setEvent(i + 1);
            buffer[i].setTime(5000 + i);
            buffer[i].setComp(7);
            buffer[i].setError(300 + i);
        }
        errors.setBuffer(buffer);

        CatalogIoStateData state = new CatalogIoStateData();
        state.setStateBit(5);
        state.setNodeTyp(402);
        state.setNodeKey("IO.DI1");
        state.setConfigName("config");

        return new CatalogBaseObj[] {int32, trace, errors, state};
    }

    @Test
    public void valuesComeBackOverRpc() throws Exception {
        CatalogBaseObj[] sent = values();
        for (int i = 0; i < sent.length; i++) {
            RPCCatStructValue_1 request = new RPCCatStructValue_1();
            // These are header fields of the request. Only pos is checked after the read.
            request.cpu = 1;
            request.pos = 42;
            // The test converts to the RPC value here and back at the compare, so the pair of
            // converters is tested along with the stream.
            request.value = CatalogToRpcConverter.createRpcCatalogObj(sent[i]);
            RPCOutputStream out = new RPCOutputStream();
            request.write(out);

            RPCCatStructValue_1 received = new RPCCatStructValue_1();
            received.read(new RPCInputStream(out.toByteArray()));
            assertEquals(42, received.pos);
            assertEquals(sent[i], RpcToCatalogConverter.createCatalogObj(received.value));
        }
    }

    @Test
    public void valuesComeBackOverSdr() throws Exception {
        CatalogBaseObj[] sent = values();
        for (int i = 0; i < sent.length; i++) {
            SDRCatNodeValue_1 value = CatalogToSdrConverter.createRpcCatalogObj(sent[i]);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            SDROutputStream out = new SDROutputStream(bytes);
            SDRContext ctx = new SDRContext();
            // The context holds the byte count the write may use. done being true afterwards shows
            // the whole value was written in this one call.
            ctx.remainingStreamBytes = value.size();
            value.write(out, ctx);
            assertTrue(ctx.done);
            // The flush is needed before toByteArray so that no bytes are left in the SDR stream's
            // buffer.
            out.flush();
            byte[] body = bytes.toByteArray();

            SDRInputStream in = new SDRInputStream(new ByteArrayInputStream(body));
            // The whole body is made available before the read, and a fresh context gets its full
            // length, so this read is never cut.
            in.ensureAvailableBytes(body.length);
            ctx = new SDRContext();
            ctx.remainingStreamBytes = body.length;
            SDRCatNodeValue_1 received = new SDRCatNodeValue_1();
            received.read(in, ctx);
            assertTrue(ctx.done);
            assertEquals(sent[i], SdrToCatalogConverter.createCatalogObj(received));
        }
    }

    /**
     * A handheld terminal and a Profibus value whose body comes in two parts, cut at every point,
     * read as a whole: the read goes on at the array element where it stopped.
     */
    @Test
    public void arrayValuesResumeWhereTheBodyWasCut() throws Exception {
        CatalogHTData ht = new CatalogHTData();
        // The keys run from 1 to 64 and the leds from 100 to 163. Every element is distinct, so a
        // shifted or swapped array does not compare equal.
        int[] keys = new int[64];
        int[] leds = new int[64];
        for (int i = 0; i < 64; i++) {
            keys[i] = i + 1;
            leds[i] = 100 + i;
        }
        ht.setKeys(keys);
        ht.setLeds(leds);
        ht.setNrKeys(64);
        ht.setNrLeds(64);
        ht.setOverride(0.75f);
        ht.setHandwheel(12);
        ht.setSpaceCoordX(1f);
        ht.setSpaceCoordC(-6f);

        CatalogPbPdDataExt pbdp = new CatalogPbPdDataExt();
        // The two arrays use different patterns (diag true at 0, 3, 6…; transfer at 1, 6, 11…), so
        // mixing them up is detected.
        boolean[] diag = new boolean[128];
        boolean[] transfer = new boolean[128];
        for (int i = 0; i < 128; i++) {
            diag[i] = i % 3 == 0;
            transfer[i] = i % 5 == 1;
        }
        pbdp.setBaudrate(1.5f);
        pbdp.setBusState(2);
        pbdp.setSentFrameErrCnt(9);
        pbdp.setStationDiagReported(diag);
        pbdp.setStationDataTransfer(transfer);

        CatalogBaseObj[] sent = {ht, pbdp};
        for (int k = 0; k < sent.length; k++) {
            byte[] body = SDRStreamTest.write(new SDR[] {CatalogToSdrConverter.createRpcCatalogObj(sent[k])});
            // Cuts run from 1 to body.length - 1, so each split leaves bytes on both sides.
            for (int cut = 1; cut < body.length; cut++) {
                SDRCatNodeValue_1 received = new SDRCatNodeValue_1();
                SDRStreamTest.readCutAt(body, cut, received);
                // The message names the cut, so a failure shows which split point broke the read.
                assertEquals("cut at " + cut, sent[k], SdrToCatalogConverter.createCatalogObj(received));
            }
        }
    }

    /**
     * A 32 bit channel not read yet is written with the code of its width, sign and direction:
     * UINT32 input 71, UINT32 output 86 (the factory's types 36 and 44).
     */
    @Test
    public void unreadUnsignedIntChannelIsWrittenWithItsCode() {
        assertEquals(71, new KCatIntDataObj(36).getCatalogData().getType());
        assertEquals(86, new KCatIntDataObj(44).getCatalogData().getType());
    }

    /**
     * The IO service tells a refreshed node from an unchanged one by this.
     */
    @Test
    public void oneChangedArrayElementMakesAnotherValue() {
        CatalogBaseObj[] a = values();
        CatalogBaseObj[] b = values();
        // The two trace objects come from separate values() calls, so this assert shows that
        // equality goes by content, not identity.
        assertEquals(a[1], b[1]);
        ((CatalogTraceData) b[1]).getElem()[1].setParam2(99);
        // Changing param2 of only the second trace element is enough to make the values unequal.
        assertFalse(a[1].equals(b[1]));
        assertFalse(new CatalogIoInt32Data(82).equals(new CatalogIoInt32Data(67)));
    }
}
