package com.garravan.jrpc.rpc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes values in XDR (RFC 4506) into a growing buffer: every item takes a multiple of four
 * bytes, big-endian. RPCClient sends the buffer as one record.
 */
public class RPCOutputStream {

    private byte[] m_buf;
    private int m_count;

    public RPCOutputStream() {
        m_buf = new byte[256];
    }

    public void writeInt(int value) {
        ensure(4);
        m_buf[m_count++] = (byte) (value >>> 24);
        m_buf[m_count++] = (byte) (value >>> 16);
        m_buf[m_count++] = (byte) (value >>> 8);
        m_buf[m_count++] = (byte) value;
    }

    /**
     * A 64-bit integer, high word first.
     */
    public void writeHyper(long value) {
        writeInt((int) (value >>> 32));
        writeInt((int) value);
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeDouble(double value) {
        writeHyper(Double.doubleToLongBits(value));
    }

    /**
     * An enum int: 1 for true, 0 for false.
     */
    public void writeBool(boolean value) {
        writeInt(value ? 1 : 0);
    }

    /**
     * Length, the characters one byte each (ISO-8859-1), then zero bytes up to a multiple of four;
     * null as the empty string.
     */
    public void writeString(String value) {
        writeBytes((value == null ? "" : value).getBytes(RPCInputStream.CHARSET));
    }

    /**
     * Variable-length opaque data: length, the bytes, then zero bytes up to a multiple of four.
     */
    public void writeBytes(byte[] value) {
        writeInt(value.length);
        writeBytes(value, value.length);
    }

    /**
     * Fixed-length opaque data of length bytes, then zero bytes up to a multiple of four. A
     * shorter value is filled up with zero bytes.
     */
    public void writeBytes(byte[] value, int length) {
        int padded = (length + 3) & ~3;
        ensure(padded);
        int copied = Math.min(value.length, length);
        System.arraycopy(value, 0, m_buf, m_count, copied);
        for (int i = copied; i < padded; i++) {
            m_buf[m_count + i] = 0;
        }
        m_count += padded;
    }

    /**
     * The number of bytes written since the last reset.
     */
    public int size() {
        return m_count;
    }

    public byte[] toByteArray() {
        byte[] data = new byte[m_count];
        System.arraycopy(m_buf, 0, data, 0, m_count);
        return data;
    }

    public void reset() {
        m_count = 0;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(m_buf, 0, m_count);
    }

    private void ensure(int more) {
        if (m_count + more > m_buf.length) {
            byte[] buf = new byte[Math.max(m_buf.length * 2, m_count + more)];
            System.arraycopy(m_buf, 0, buf, 0, m_count);
            m_buf = buf;
        }
    }
}
