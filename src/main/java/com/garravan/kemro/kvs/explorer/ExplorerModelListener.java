/*
 * Callbacks through which the explorer tree model reports path, drive, drive-list, copy-buffer and
 * new-directory changes.
 */
package com.garravan.kemro.kvs.explorer;

import java.io.File;

public interface ExplorerModelListener {
    public void selectedPathChanged(File selPath);

    public void selectedDriveChanged(File drive, boolean changeable);

    public void driveListChanged(File[] driveList);

    public void bufferChanged(File[] fileList);

    public void newDirectoryAdded(File f);
}
