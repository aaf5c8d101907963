/*
 * Encodes a limits int followed by four length-prefixed arrays: lower and upper double limits,
 * then lower and upper long limits sent as XDR hypers. read decodes the same sequence into fresh
 * arrays through helpers that share one negative-length check and grow their buffer in steps, so
 * the field order in write and read must stay matched.
 */
package com.garravan.kemro.plc.network.rpc;

import com.garravan.jrpc.rpc.RPCException;
import com.garravan.jrpc.rpc.RPCInputStream;
import com.garravan.jrpc.rpc.RPCOutputStream;
import com.garravan.jrpc.rpc.XDR;

import java.io.IOException;
import java.util.Arrays;

public class RPCSvPlausValue_1 implements XDR
{
    public int limits;
    public double[] lowerLimitDouble;
    public double[] upperLimitDouble;
    public long[] lowerLimitLong;
    public long[] upperLimitLong;
    
    @Override
    public void write(final RPCOutputStream outstream) throws RPCException, IOException {
        outstream.writeInt(this.limits);
        // Each array is written as its int length and then its elements; all four arrays must be
        // non-null, and an empty one costs only the zero length.
        outstream.writeInt(this.lowerLimitDouble.length);
        for (int i = 0; i < this.lowerLimitDouble.length; ++i) {
            outstream.writeDouble(this.lowerLimitDouble[i]);
        }
        outstream.writeInt(this.upperLimitDouble.length);
        for (int i = 0; i < this.upperLimitDouble.length; ++i) {
            outstream.writeDouble(this.upperLimitDouble[i]);
        }
        outstream.writeInt(this.lowerLimitLong.length);
        for (int i = 0; i < this.lowerLimitLong.length; ++i) {
            outstream.writeHyper(this.lowerLimitLong[i]);
        }
        outstream.writeInt(this.upperLimitLong.length);
        for (int i = 0; i < this.upperLimitLong.length; ++i) {
            outstream.writeHyper(this.upperLimitLong[i]);
        }
    }
    
    @Override
    public void read(final RPCInputStream instream) throws RPCException, IOException {
        this.limits = instream.readInt();
        this.lowerLimitDouble = readDoubles(instream);
        this.upperLimitDouble = readDoubles(instream);
        this.lowerLimitLong = readHypers(instream);
        this.upperLimitLong = readHypers(instream);
    }

    private static int readLength(final RPCInputStream instream) throws RPCException, IOException {
        final int count = instream.readInt();
        if (count < 0) {
            throw new IOException("Invalid array length: " + count);
        }
        return count;
    }

    private static double[] readDoubles(final RPCInputStream instream) throws RPCException, IOException {
        final int count = readLength(instream);
        // Allocation starts at min(count, 1024) and doubles only as values are read, computed in
        // long so 2 * length cannot overflow int; for count 2500 it goes 1024, 2048, then 2500,
        // ending exactly at count.
        double[] values = new double[Math.min(count, 1024)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = instream.readDouble();
        }
        return values;
    }

    private static long[] readHypers(final RPCInputStream instream) throws RPCException, IOException {
        final int count = readLength(instream);
        // Same growth scheme as readDoubles, but each element is an XDR hyper read into a long.
        long[] values = new long[Math.min(count, 1024)];
        for (int i = 0; i < count; ++i) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = instream.readHyper();
        }
        return values;
    }
}
