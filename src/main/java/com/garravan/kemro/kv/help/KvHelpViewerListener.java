package com.garravan.kemro.kv.help;

/**
 * Callbacks from KvHelpViewer; one listener is held at a time.
 */
public interface KvHelpViewerListener
{
    /**
     * If no help for requestedHelp is found, then this method is called.
     */
    void helpNotFound( String requestedHelp );

    /**
     * This method is called if the user closes the Help-Window.
     */
    void helpViewerClosed();
}
