package com.garravan.kemro.plc.network;

import java.util.Vector;

/**
 * The files of a directory on the controller, as FileInfo objects.
 */
public class DirInfo {
    private Vector m_fileInfo = new Vector();

    public void addFileInfo(FileInfo fileInfo) {
        m_fileInfo.addElement(fileInfo);
    }

    public Vector getFileInfo() {
        return m_fileInfo;
    }
}
