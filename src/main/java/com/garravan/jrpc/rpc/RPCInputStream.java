package com.garravan.jrpc.rpc;

import java.nio.charset.Charset;

/**
 * Decodes XDR (RFC 4506) values from one received record, in the order they were written. Data
 * that ends before a value is complete fails with RPCException.BAD_REPLY.
 */
public class RPCInputStream {

    /**
     * XDR strings carry one byte per character.
     */
    static final Charset CHARSET = Charset.forName("ISO-8859-1");

    private byte[] m_buf;
    private int m_pos;
    private int m_end;

    public RPCInputStream(byte[] data) {
        this(data, 0, data.length);
    }

    public RPCInputStream(byte[] data, int offset, int length) {
        m_buf = data;
        m_pos = offset;
        m_end = offset + length;
    }

    public int readInt() throws RPCException {
        need(4);
        int value = ((m_buf[m_pos] & 0xff) << 24) | ((m_buf[m_pos + 1] & 0xff) << 16)
            | ((m_buf[m_pos + 2] & 0xff) << 8) | (m_buf[m_pos + 3] & 0xff);
        m_pos += 4;
        return value;
    }

    public long readHyper() throws RPCException {
        long high = readInt();
        return (high << 32) | (readInt() & 0xffffffffL);
    }

    public float readFloat() throws RPCException {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() throws RPCException {
        return Double.longBitsToDouble(readHyper());
    }

    /**
     * Any value but 0 is true.
     */
    public boolean readBool() throws RPCException {
        return readInt() != 0;
    }

    public String readString() throws RPCException {
        return new String(readBytes(), CHARSET);
    }

    /**
     * Variable-length opaque data; the padding after it is skipped.
     */
    public byte[] readBytes() throws RPCException {
        int length = readInt();
        if (length < 0 || length > m_end - m_pos) {
            throw new RPCException(RPCException.BAD_REPLY, "invalid opaque length: " + length);
        }
        return readBytes(length);
    }

    /**
     * Fixed-length opaque data of length bytes; the padding after it is skipped.
     */
    public byte[] readBytes(int length) throws RPCException {
        int padded = (length + 3) & ~3;
        need(padded);
        byte[] value = new byte[length];
        System.arraycopy(m_buf, m_pos, value, 0, length);
        m_pos += padded;
        return value;
    }

    private void need(int count) throws RPCException {
        if (m_end - m_pos < count) {
            throw new RPCException(RPCException.BAD_REPLY,
                "data ends " + (m_end - m_pos) + " bytes before the next " + count);
        }
    }
}
