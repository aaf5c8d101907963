package com.garravan.kemro.plc.network;

/**
 * What a system backup is to do: the directory to write to and whether that medium is formatted
 * first.
 */
public class BackupData {

    private String m_destination;
    private boolean m_formatDestination;

    public String getDestination() { return m_destination; }
    public boolean isFormatDestination() { return m_formatDestination; }

    public void setDestination(String destination) { m_destination = destination; }
    public void setFormatDestination(boolean formatDestination) { m_formatDestination = formatDestination; }
}
