package com.garravan.kemro.kvs.recorder.combinedrecorder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Passes reads through to the wrapped stream. close() does nothing, and only closeMain closes the
 * wrapped stream. Reads into arrays go byte by byte through read().
 */
public class CombinedInuptStream extends InputStream {

    private InputStream m_mainStream;


    public CombinedInuptStream(final InputStream mainStream) {
        m_mainStream = mainStream;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int read() throws IOException {
        return m_mainStream.read();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int available() throws IOException {
        return m_mainStream.available();
    }
    
    /**
     *  Method to over write close in the stream.
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException {
    }
    
    /**
     * Close method which closes the underlying stream
     * @throws IOException 
     */
    public void closeMain() throws IOException {
        m_mainStream.close();
    }
}
