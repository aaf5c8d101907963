/*
 * Backs a file explorer with two views: a lazily loaded directory tree rooted at the selected
 * drive, and a table of the plain files in the selected directory, which feeds ExplorerTableModel.
 * Navigation runs through setPath, then setDrive or setPath_impl, then updateModel and
 * retrieveFileList, and every listener registered through addModelListener is told of each change.
 * When a path or drive disappears, checkPath falls back to the current drive, then the configured
 * default drive, then a localized pseudo-drive held in dummyFile. Copy, paste, delete, create and
 * rename ask the user through dialogs whose callbacks store the pressed option in result fields,
 * which are read once the show call returns. A one-directory cache of sorted subdirectory listings
 * serves tree building and is cleared whenever directories change.
 */
package com.garravan.kemro.kvs.explorer;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.item.KvTextItem;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.control.KvFrame;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.util.KvFileUtils;
import com.garravan.kemro.kv.widgets.tree.KvAbstractTreeDataModel;
import com.garravan.kemro.kv.widgets.tree.KvDefaultTreeNode;
import com.garravan.kemro.kv.widgets.tree.KvTreeNodeInterface;
import com.garravan.kemro.kvs.widgets.KvsLabel;
import com.garravan.util.AbstractTreeSort;
import com.garravan.util.Config;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;
import com.garravan.util.Utilities;

import rentaria.datasource.tree.MutableTreeNode;
import rentaria.datasource.tree.TreeNode;
import rentaria.datasource.tree.TreeNodeUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;
import rentaria.datasource.DataSourceListener;

/**
 * The tree side extends KvAbstractTreeDataModel, and the node add and remove callbacks near the
 * end keep m_nodeCount in step with the tree.
 */
class ExplorerTreeModel extends KvAbstractTreeDataModel {
    private static final Category CAT =
        Category.getInstance(ExplorerTreeModel.class.getName());

    /**
     * Inserted around a counter by findNextFreeName when pasting into the source's own directory,
     * as in report_COPY(0).txt.
     */
    protected static final String DUP_FILE_NAME_PRE = "_COPY(";
    protected static final String DUP_FILE_NAME_POST = ")";
    /**
     * Config key read once in the constructor; its value names the fallback drive that checkPath
     * uses.
     */
    protected static final String DEF_DRIVE_KEY = "ExplorerDefaultDrive";

    /** Number of columns */
    protected static final int COLUMN_COUNT = 3;

    /** Column index for name column */
    public static final int NAME_COL = 0;

    /** Column index for size column */
    public static final int SIZE_COL = 1;

    /** Column index for date column */
    public static final int DATE_COL = 2;

    /**
     * Pseudo-drive shown when no real drive is usable. It is compared by identity (==) throughout,
     * recreated with a localized name by changeLocale, and shared by all instances because it is
     * static.
     */
    public static File dummyFile;

    /**
     * Localized headers for NAME_COL, SIZE_COL and DATE_COL, which changeLocale pushes to the
     * table model.
     */
    protected String[] colNames;

    protected KvFileSystemView fsView;
    /**
     * Used only to ask for free space after a failed paste or mkdir, which decides between the
     * disk-full message and the generic error.
     */
    protected KvFileUtils m_fileUtils = new KvFileUtils();
    /**
     * Directory whose plain files fill the table; it is null while the pseudo-drive is selected.
     */
    protected File selectedPath;
    /**
     * Set only in setDrive; getParentFile returns null at it, so it bounds the upward walks in
     * sameDrive and pasteFiles.
     */
    protected File drive; // selected drive root.
    /**
     * Entries offered in the drive list; addDummyToRoots and changeLocale may place dummyFile at
     * index 0.
     */
    protected File[] roots;

    /**
     * Sorted plain files of selectedPath as last shown in the table; the indices passed to
     * copyFiles, deleteFiles and rename(int) refer to this array, so it must match what the user
     * sees.
     */
    protected File[] fileListing;
    /**
     * Files marked by copyFiles or copyDir for pasteFiles; null until the first copy, and a
     * zero-length array after checkFileBuffer finds a stale entry.
     */
    protected File[] filesInBuffer;

    protected AbstractTreeSort fileSort = new FileSort();

    /**
     * Holds ExplorerModelListener instances; each fire method copies it into an array before
     * notifying.
     */
    protected Vector modelListenerList;

    /**
     * One-entry cache: cachedDirList holds the sorted subdirectories of cachedDir, and setting
     * cachedDir to null is enough to stop it being returned.
     */
    protected File[] cachedDirList;
    protected File cachedDir;
    /**
     * Taken from the ExplorerDefaultDrive property; null when the property is missing.
     */
    protected File defaultDrive;

    /**
     * Label of the empty placeholder root installed by resetRoot.
     */
    protected static final String rootStr = "EXPLORER-ROOT";

    protected static Image cfolder_img =
        ImageLoader.loadStdIcon("closedfolder24.gif");
    protected static Image ofolder_img =
        ImageLoader.loadStdIcon("openfolder24.gif");
    /**
     * Decorates the paste progress monitor; forward_img marks the don't-overwrite button.
     */
    protected static Image copy_img = ImageLoader.loadStdIcon("copy24.gif");
    protected static Image forward_img = ImageLoader.loadStdIcon("forward24.gif");

    // Path in the tree node model (treeSel)
    protected DirTreeNode selectedPathNode = null;

    /**
     * Orders files by name, ignoring case; names that are equal apart from case fall back to a
     * case-sensitive compare, so their order is stable. Example: README and Readme are compared as
     * they are, and 'E' (69) is below 'e' (101), so README comes first.
     */
    private class FileSort extends AbstractTreeSort {
        /**
         * Returns whether arg1's name sorts strictly before arg2's.
         */
        protected boolean compare(Object arg1, Object arg2) {
            File file = (File) arg1;
            File file2 = (File) arg2;
            String fileString = file.getName();
            String fileString2 = file2.getName();

            if (!fileString.equalsIgnoreCase(fileString2)) { // names differ beyond case: compare case-insensitively
                fileString = fileString.toLowerCase();
                fileString2 = fileString2.toLowerCase();
            }
            return fileString.compareTo(fileString2) < 0;
        }
    }

    /**
     * Current tree root; resetRoot and getRoot(File) replace it, so a drive change swaps in a
     * whole new root node.
     */
    private TreeNode m_root;

    /**
     * Running count of tree nodes, adjusted by the size of each subtree that is added or removed.
     */
    private int m_nodeCount = 0;

    private ExplorerTableModel tableModel;

    /**
     * Order matters here: changeLocale must run before checkPath so that dummyFile exists.
     * checkPath(null, false) then picks the first drive, because a null path always counts as
     * unavailable and takes the fallback chain of default drive, then pseudo-drive.
     */
    protected ExplorerTreeModel(KvFileSystemView fsView) {
        ExplorerTreeModel.this.resetRoot(new KvDefaultTreeNode());

        String strDefaultDrive = null;

        this.fsView = fsView;
        // Snapshot of the drive roots; refreshDriveList and checkPath refresh it.
        roots = this.fsView.getRoots();

        modelListenerList = new Vector();

        // A missing property is only logged, and the explorer then has no default drive.
        try {
            strDefaultDrive = Config.getStringProperty(DEF_DRIVE_KEY);
        } catch (MissingResourceException e) {
            CAT.error("Property " + DEF_DRIVE_KEY +
                " not set -> Explorer has no default drive!", e);
        }

        // Set default Drive
        if (strDefaultDrive == null) {
            defaultDrive = null;
        } else {
            defaultDrive = new File(strDefaultDrive);
        }

        // Placeholder headers, replaced by localized text when changeLocale runs just below.
        colNames = new String[COLUMN_COUNT];
        colNames[0] = new String("Name_");
        colNames[1] = new String("Size_");
        colNames[2] = new String("Date_");

        // fileListing is still null at this point; the table is filled once checkPath selects a
        // path.
        tableModel = new ExplorerTableModel(colNames, fileListing);
        changeLocale(null);
        checkPath(null, false);
    }

    /**
     * Installs an empty root labeled rootStr and recounts nodes from it, so m_nodeCount restarts
     * at the size of the new root.
     */
    private void resetRoot(KvDefaultTreeNode newRoot) {
        newRoot.setData(new KvTextItem(rootStr), this);
        m_root = newRoot;

        m_nodeCount = TreeNodeUtils.getNodeCount(m_root);
    }

    /**
     * Returns the tableModel used to poulate the table within the
     * ExplorerTree
     */
    public ExplorerTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Buffers the listed files between the given indices
     * for a later paste operation
     * @param startIndex first file index for buffer
     * @param endIndex last file index for buffer
     */

    public void copyFiles(int startIndex, int endIndex) {
        // The range is inclusive and must lie within the current listing. Example: 2..4 buffers
        // three files, fileListing[2] to fileListing[4], and replaces any earlier buffer; an
        // invalid range leaves the buffer unchanged.
        if ((startIndex <= endIndex) && (startIndex >= 0) &&
                (endIndex < fileListing.length)) {
            filesInBuffer = new File[endIndex - startIndex + 1];

            for (int i = startIndex, pos = 0; i <= endIndex; i++, pos++) {
                filesInBuffer[pos] = fileListing[i];
            }

            // Listeners receive a copy of the new buffer.
            fireBufferChanged();
        } else {
            CAT.error("Invalid deletion interval: [" + startIndex + ";" +
                endIndex + "]");
        }
    }

    /**
     * Each field receives the pressed option from a dialog callback and is reset to -1 before its
     * dialog is shown, so -1 after return means no option was reported; 0 is taken as
     * confirmation.
     */
    private int deleteFilesResult = -1;
    private int deleteDirResult = -1;
    private int unusedResult = -1;
    private int overwriteResult = -1;
    private int newFolderResult = -1;
    private int renameResult = -1;

    /**
     * Deletes the listed files between the selected
     * indizes
     * @param startIndex first file index for deletion
     * @param endIndex last file index for deletion
     */
    public boolean deleteFiles(int startIndex, int endIndex) {
        // Get confimation by user to delete files.
        if ((startIndex <= endIndex) &&
                (startIndex >= 0) && (endIndex < fileListing.length)) {
            // The question is built from the confirmation text, the number of files and the word
            // for files; indices 3..5, for example, give a count of 3.
            String message =
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "delDiagTxt") + " " +
                (endIndex - startIndex + 1) + " " +
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "fileTxt");

            deleteFilesResult = -1;
            KvMessageDialog.showQuestionMessage(message,
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titelDelete"), true,
                new KvDialogInfoInterface() {
                public boolean getPressedOption(int val) {
                    deleteFilesResult = val;

                    return true;
                }
            });

            // Any option other than 0, including -1 when none came back, cancels with nothing
            // deleted.
            if (deleteFilesResult != 0) {
                return false;
            }

            // OK, delete files.
            for (int i = startIndex; i <= endIndex; i++) {
                // Deletion stops at the first failure; files before it are already gone. The view
                // is then checked through checkPath and reloaded.
                if (!fileListing[i].delete()) {
                    KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                            "msgFileNotDeleted1") + " " +
                        fileListing[i].getName() + " " +
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                            "msgFileNotDeleted2"),
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                            "Text.error"),
                        true, null);
                    checkPath(fileListing[i], true);
                    retrieveFileList();

                    return false;
                }
            }

            // Reloads the table so that the listing and its indices no longer include the deleted
            // files.
            retrieveFileList();
        } else {
            CAT.error("Invalid deletion interval: [" + startIndex + ";" +
                endIndex + "]");
            return false;
        }

        return true;
    }

    /**
     * Deletes the selected directory and all its content
     */
    public void deleteDir() {
        // Works on the current selection; selectedPathNode must be the tree node of selectedPath,
        // because that node is removed from the tree on success.
        deleteDir(selectedPath, selectedPathNode);
    }

    /**
     * Deletes the actual directory and all its content
     */
    public void deleteDir(File selDir, KvDefaultTreeNode selNode) {
        // Any exception, including a failed cast when the parent node is not a DirTreeNode, is
        // logged and reported as a generic delete error.
        try {
            deleteDirResult = -1;
            KvMessageDialog.showQuestionMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "delDiagTxt") + " \"" + selDir.getName() + "\"",
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titelDelete"), true,
                new KvDialogInfoInterface() {
                public boolean getPressedOption(int val) {
                    deleteDirResult = val;

                    return true;
                }
            });

            // Delete dir?
            if (deleteDirResult != 0) {
                return;
            }

            // Check, whether dir to delete has a parent
            File parent = getParentFile(selDir);

            // A directory without a parent, such as the drive itself (getParentFile returns null
            // for it), is never deleted and gets the error message instead; the short-circuit
            // skips delDirRecursive in that case.
            if ((parent != null) && delDirRecursive(selDir)) {
                // dir successfully deleted
                invalidateDirCache();
                // On success the node leaves the tree, its parent becomes the selected node, and
                // the view moves to the parent directory.
                DirTreeNode parentNode = (DirTreeNode) selNode.getParent();

                if (parentNode != null) {
                    selectedPathNode = parentNode;
                    parentNode.remove(selNode, this);
                    fireContentsChanged();
                    setPath(parent, true);
                }
            } else {
                KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "msgDirNotDeleted1") + selDir.getName() +
                    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "msgDirNotDeleted2"),
                    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "Text.error"),
                    true, null);
                // Part of the content may already be gone; checkPath re-validates the path and may
                // fall back to another drive.
                checkPath(selDir, true);
            }
        } catch (Exception e) {
            CAT.debug(null, e);
            showErrorMessage("msgErrorWhileDeleting");
        }
    }

    /**
     * Deletes the actual directory and all its content
     * @return true if success
     */
    protected boolean delDirRecursive(File pathName) {
        // Links are not descended, so only the link entry is removed and its target's content
        // stays. Children are deleted from last to first and the walk stops at the first failure;
        // the final delete of pathName then fails because the directory is not empty, and false
        // propagates up.
        if (pathName.isDirectory() && !isLink(pathName)) {
            File[] pathes = listFiles(pathName);

            for (int i = pathes.length - 1; i >= 0; i--) {
                // cycle recursively through any subfiles

                if (!delDirRecursive(pathes[i])) {
                    break;
                }
            }
        }

        return pathName.delete();
    }

    /**
     * Detects a link by canonicalizing only the parent and then comparing the entry's canonical
     * and absolute paths; a mismatch means the last element resolves elsewhere. Example: /data/cur
     * pointing at /data/v2 gives a canonical /data/v2 against an absolute /data/cur. An
     * IOException is treated as a link, which keeps delDirRecursive from descending.
     */
    private boolean isLink(File file) {
        try {
            String parent = new File(file.getAbsolutePath()).getParent();

            // A path with no parent, which is a root, is never a link.
            if (parent == null) {
                return false;
            }

            File entry = new File(new File(parent).getCanonicalPath(), file.getName());

            return !entry.getCanonicalPath().equals(entry.getAbsolutePath());
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns a size in bytes: a file's length, or the recursive sum over a directory's entries. A
     * directory that cannot be listed throws IOException with its path, which pasteFiles turns
     * into a copy error.
     */
    public long getFileSize(File f) throws IOException {
        if (f.isDirectory()) {
            long nSum = 0;
            String[] files = f.list();

            if (files == null) {
                throw new IOException(f.getPath());
            }

            for (int i = 0; i < files.length; i++) {
                File f2 = new File(f, files[i]);
                nSum += getFileSize(f2);
            }

            return nSum;
        } else {
            return f.length();
        }
    }

    /**
     * Pastes the buffered files to the selected path
     */
    public void pasteFiles() {
        File newFile;
        int nSize = 0;
        int i, choice;
        boolean allFilesNew = true;
        KvProgressMonitor monitor =
            new KvProgressMonitor(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titleCopy"), "", copy_img, 0, filesInBuffer.length);
        
        // The monitor pops up at once and offers no cancel button.
        monitor.hideCancelButton();
        monitor.setMillisToPopup(0);
        monitor.setMillisToDecideToPopup(0);

        try {
            // The first pass sums the sizes of all buffered entries, so the monitor's maximum is
            // in bytes.
            for (i = filesInBuffer.length - 1; i >= 0; i--) {
                nSize += getFileSize(filesInBuffer[i]);
            }

            monitor.setMaximum(nSize);
            monitor.setProgress(0);

            for (i = 0; i < filesInBuffer.length; i++) {
                File bufFile = filesInBuffer[i];

                if (bufFile.isDirectory()) {
                    newFile = new File(selectedPath, bufFile.getName());

                    // Walks up from the target through getParentFile; if any ancestor equals the
                    // source directory, the paste would copy the directory into itself, so it
                    // stops. Example: buffer /a/b and target directory /a/b/c give newFile
                    // /a/b/c/b, then /a/b/c, then /a/b, which matches.
                    for (File dummy = newFile; true; ) {
                        if (dummy.equals(bufFile)) {
                            // copy to on self
                            monitor.close();
                            KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                                    "msgCopySameDir"),
                                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                                    "Text.error"),
                                true, null);

                            return;
                        }

                        // getParentFile returns null at the drive or at a top-level path, which
                        // ends the walk.
                        dummy = getParentFile(dummy);

                        if (dummy == null) {
                            break;
                        }
                    }
                } else {
                    newFile = new File(selectedPath, bufFile.getName());
                }

                // Pasting into the source's own directory never overwrites; findNextFreeName picks
                // a _COPY(n) name instead.
                if (newFile.equals(bufFile)) { // copy to same path

                    newFile = findNextFreeName(newFile);
                } else if (newFile.exists()) { // Overwrite????
                    allFilesNew = false;
                    // The dialog returns 0 for overwrite, 1 for cancel and 2 for skip; -1, when no
                    // option was reported, falls through like overwrite.
                    choice = showFileOverwriteDialog(newFile);

                    if (choice == 2) {
                        // don't overwrite -> but advance progress bar
                        monitor.advance((int) bufFile.length());

                        continue;
                    } else if (choice == 1) { // cancel copy

                        // Cancel closes the monitor and leaves the loop; entries copied before it
                        // remain, and the table is still reloaded below.
                        monitor.close();

                        break;
                    }
                } else {
                    // allFilesNew reflects only the latest entry: it is true when that entry's
                    // target did not exist.
                    allFilesNew = true;
                }

                if (bufFile.isDirectory()) {
                    KvFileUtils.copyDir(bufFile, newFile, monitor);

                    // When the target directory was new, the children of the selected node are
                    // rebuilt so the pasted folder appears; after an overwrite the tree is left as
                    // it is.
                    if (allFilesNew) {
                        invalidateDirCache();
                        selectedPathNode.removeAllChildren(this);
                        updateModel(selectedPathNode);
                    }
                } else {
                    monitor.setNote(bufFile.getName());
                    KvFileUtils.copyFile(bufFile, newFile, monitor);
                }
            }

            // Reloads the table from disk so it shows the pasted files.
            retrieveFileList();
        } catch (IOException ioex) {
            CAT.debug(null, ioex);

            // On failure, free space decides the message: exactly 0 bytes means disk full, and an
            // unknown amount counts as 1 so that the generic message is used.
            long freeSpace = 0;

            try {
                // if the free space cannot be determined -> assume that we have
                // sufficient space
                if (selectedPath == null) {
                    freeSpace = 1; // no target directory -> assume that we have space
                } else {
                    freeSpace = m_fileUtils.getFreeSpace(selectedPath);
                }
            } catch (IOException ignore) {
                freeSpace = 1; // communication-error with target directory -> assume that we have space
            }

            if (freeSpace == 0) {
                KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "msgDiskFull"),
                    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "Text.error"), true,
                    null);
            } else {
                KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "msgCopyFailed"),
                    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "Text.error"), true,
                    null);
                // The buffer is emptied if any source is missing or unreadable, and the target
                // path is re-validated with a message.
                checkFileBuffer();
                checkPath(selectedPath, true);
            }
        }

        // Runs after the loop, after cancel and after the IOException handling; the early return
        // for a self-copy closes the monitor itself.
        monitor.close();
    }

    /**
     * Counts every entry below rootfile recursively, directories included. Example: a folder with
     * two files and one subfolder holding one file gives 4.
     */
    private int getFileCnt(File rootfile) {
        int i = 0;
        File[] files = listFiles(rootfile);

        for (int j = 0; j < files.length; j++) {
            i++;

            if (files[j].isDirectory()) {
                i += getFileCnt(files[j]);
            }
        }

        return i;
    }

    /** Returns a new file with a unique name within the selected directory */
    protected File findNextFreeName(File file) {
        // Splits the name at its last dot and inserts _COPY(n) before the extension, counting n up
        // from 0 until the name is free. Example: report.txt becomes report_COPY(0).txt, or
        // report_COPY(1).txt if that exists; archive.tar.gz becomes archive.tar_COPY(0).gz; a name
        // without a dot only gets the suffix.
        File path = getParentFile(file);
        String pureName = file.getName();
        String extension = "";
        int i = 0;

        if (pureName.lastIndexOf(".") != -1) {
            extension = pureName.substring(pureName.lastIndexOf("."));
            pureName = pureName.substring(0, pureName.lastIndexOf("."));
        }

        while (file.exists()) {
            file = new File(path,
                    pureName + DUP_FILE_NAME_PRE + i++ + DUP_FILE_NAME_POST +
                    extension);
        }

        return file;
    }

    /**
     * Change the actual directory
     * @param newPath path of the Directory
     */
    public void setPath(File newPath, boolean showDialog) {
        //check for dummyFile
        if (newPath == dummyFile) {
            //set drive = dummyFile
            setDrive(dummyFile, showDialog);
        } else {
            // The pseudo-drive is matched by identity before this point. Reselecting the current
            // directory does nothing, so nothing is reloaded or fired.
            if (newPath.equals(selectedPath)) {
                // we don't need to do anything.
                return;
            }

            // A path on another drive becomes the new drive itself through setDrive, because
            // getDrive only makes it absolute, and the tree is re-rooted there.
            if (!sameDrive(newPath)) { // select first the right drive
                setDrive(newPath, showDialog);
            } else {
                setPath_impl(newPath, showDialog);
            }
        }
    }

    /**
     * Lower-level switch that assumes the drive is already right. For a directory the table is
     * reloaded before listeners hear of the new path, so they can read fresh data; a non-directory
     * goes to checkPath, which may pick another drive.
     */
    protected void setPath_impl(File newPath, boolean showDialog) {
        // If newPath == dummyFile, then set to null...
        if (newPath == dummyFile) {
            selectedPath = null;

            fireSelectedPathChanged();
            retrieveFileList();
        } else if (newPath.isDirectory()) {
            selectedPath = newPath;
            retrieveFileList();
            fireSelectedPathChanged();
        } else {
            checkPath(newPath, showDialog);
        }
    }

    public File getDrive() {
        return drive;
    }

    /**
     * Select the drive (path) which is selected
     * @param d drive
     */
    public void setDrive(File d, boolean showDialog) {
        // Shows a wait cursor for the whole switch and resets it at the end.
        KvFrame.getInstance().setCursor(Frame.WAIT_CURSOR);
        CAT.info("setDrive: " + d.getPath());

        //check for dummyFile
        if (d == dummyFile) {
            //set path = dummyFile;
            drive = dummyFile;
            // The pseudo-drive gets an empty tree, since updateModel(null) installs a blank root,
            // and it is reported as unavailable.
            updateModel((File) null);
            fireSelectedDriveChanged(false);
            setPath_impl(dummyFile, showDialog);
        } else {
            //set real drive Dir;
            d = getDrive(d);

            // A drive path that does not exist is not selected; checkPath reports it and falls
            // back.
            if (!d.exists()) {
                checkPath(d, true);
            } else {
                drive = d;
                // The order is: the tree is rebuilt from the drive's subdirectories, listeners
                // learn of the drive, and then the drive itself becomes the selected path and its
                // files fill the table.
                updateModel(d);
                fireSelectedDriveChanged(true);
                setPath_impl(d, showDialog);
            }
        }

        KvFrame.getInstance().setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Refresh the actual directory
     */
    public void refreshDir() {
        // just to be sure we have actual data
        if (selectedPath != null) {
            // Clearing the cache forces the subdirectory listing to be read again; the selected
            // node's children are then dropped and reloaded by updateModel, and the file table is
            // read last.
            invalidateDirCache();
            setPath(selectedPath, true);

            if (selectedPathNode != null) {
                selectedPathNode.removeAllChildren(this);
                updateModel(selectedPathNode);
            } else {
                fireContentsChanged();
            }

            retrieveFileList();
        }
    }

    public File getSelectedPath() {
        return selectedPath;
    }

    public KvDefaultTreeNode getSelectedPathNode() {
        return selectedPathNode;
    }

    public void refreshDriveList() {
        // Reads the roots again from the file system view, which drops any pseudo-drive entry.
        roots = fsView.getRoots();

        fireDrivesListChanged();
    }

    public File[] getDriveList() {
        // Returns a copy, so callers cannot replace entries of roots.
        File[] fileList = new File[roots.length];
        System.arraycopy(roots, 0, fileList, 0, roots.length);

        return fileList;
    }

    /**
     * Returns whether files have been copied to the buffer
     * @return true if the buffer is set
     */
    public boolean pasteEnabled() {
        // This is true even for the zero-length buffer that checkFileBuffer leaves behind.
        return (filesInBuffer != null);
    }

    /**
     * Creates a new directory in the selected path
     */
    public void createDir() {
        // The dialog is prefilled with selectedPath plus the separator, so selectedPath must be
        // set; getDirectoryPath later yields the full new path.
        KvNewFolderDialog newFolder =
            new KvNewFolderDialog(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titelNew"),
                new StringBuffer(selectedPath.toString()).append(KvConstants.FILE_DELIMITER)
                                                         .toString());
        newFolder.setName(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "newFolder"));
        newFolder.startInterrupted(true);

        newFolderResult = -1;
        newFolder.setDialogInfoInterface(new KvDialogInfoInterface() {
                public boolean getPressedOption(int val) {
                    newFolderResult = val;

                    return true;
                }
            });
        newFolder.showDialog();

        // 0 means confirmed, and the name is validated before anything touches the disk.
        if (newFolderResult == 0) {
            String dirName = newFolder.getDirName();

            if (!KvFileUtils.checkFilename(dirName)) {
                showInvalidNameDialog(dirName);

                return;
            }

            File newDir = new File(newFolder.getDirectoryPath());

            // An existing directory or plain file with that name is reported here.
            if (newDir.exists()) {
                showErrorMessage("msgDirAlreadyExists");
            } else if (!newDir.mkdir()) {
                // mkdir failed: the parent's free space decides between disk full (exactly 0) and
                // a generic error; a missing parent or an amount that cannot be read yields the
                // generic message.
                long freeSpace;
                File parentDir = null;
                String parentPath = newDir.getParent();

                if (parentPath != null) {
                    parentDir = new File(parentPath);
                }

                try {
                    freeSpace = this.m_fileUtils.getFreeSpace(parentDir);
                } catch (java.io.IOException ioException) {
                    freeSpace = 1;
                }

                // if we are not able to determine the free space, assume we had enough space
                if (parentDir == null || freeSpace != 0) {
                    showErrorMessage("msgDirNotCreated");
                } else {
                    showErrorMessage("msgDiskFull");
                }

                newDir.delete();
                // Re-validates the selected path and shows a message if it is gone.
                checkPath(selectedPath, true);
            } else {
                // On success the new directory becomes the selected path, and newDirectoryAdded
                // reports it, because it reads selectedPath after setPath changed it.
                invalidateDirCache();
                setPath(newDir, true);
                fireDirectoryChanged();
            }
        }
    }

    /**
     * Renames the directory at selectedPath, so selNode must be its tree node. On success the
     * node's label and File attribute follow the new name, descendants are given new paths, and
     * the new path is selected again to reload the table.
     */
    public void rename(final KvDefaultTreeNode selNode) {
        KvFrame.getInstance().setCursor(Frame.WAIT_CURSOR);

        File newPath = this.rename(selectedPath);

        if (newPath != null) {
            ((KvTextItem)selNode.getData()).setName(newPath.getName());
            // All descendant nodes get new File attributes.
            // Example: renaming /a/old to /a/new turns child /a/old/x into /a/new/x.
            selNode.setAttribute(newPath);
            updateChildPaths(selNode);

            selectedPath = newPath;

            if (selectedPath != null) {
                setPath_impl(selectedPath, true);
            }
        }

        KvFrame.getInstance().setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Rebuilds each descendant's File from its parent's already updated path and its own last name
     * element, depth first.
     */
    private void updateChildPaths(KvDefaultTreeNode node) {
        File path = (File) node.getAttribute();
        int nChildCount = node.getChildCount();

        for (int i = 0; i < nChildCount; i++) {
            KvDefaultTreeNode childNode = (KvDefaultTreeNode) node.getChildAt(i);
            String name = ((File) childNode.getAttribute()).getName();
            childNode.setAttribute(new File(path.getAbsolutePath() +
                    KvConstants.FILE_DELIMITER + name));
            updateChildPaths(childNode);
        }
    }

    /**
     * Renames a plain file from the current table listing, chosen by its index.
     */
    public void rename(int index) {
        rename(fileListing[index]);
    }
    /**
     * Returns the new File, or null when the dialog is not confirmed, the name is invalid, the
     * target already exists or renameTo fails; an existing target is refused, never replaced.
     */
    private File rename(final File file) {
        File newPath = null;
        KvMessageDialog infoDlg = null;

        final boolean isDir = file.isDirectory();

        KvNewFolderDialog newFolder =
            new KvNewFolderDialog(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titelRename"),
                new StringBuffer().append(file.getParent()).append(KvConstants.FILE_DELIMITER)
                                  .toString());
        newFolder.setName(file.getName());
        newFolder.startInterrupted(true);
        newFolder.setDialogInfoInterface(new KvDialogInfoInterface() {
                public boolean getPressedOption(int val) {
                    renameResult = val;

                    return true;
                }
            });
        renameResult = -1;
        newFolder.showDialog();

        if (renameResult == 0) {
            String newName = newFolder.getDirName();

            if (!KvFileUtils.checkFilename(newName)) {
                showInvalidNameDialog(newName);

                return null;
            }

            newPath = new File(newFolder.getDirectoryPath());

            if (newPath.exists() || !file.renameTo(newPath)) {
                KvMessageDialog.showInfoMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "msgErrorRename"),
                    MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "Text.error"),
                    true, null);
                checkPath(file, true);
                newPath = null;
            } else {
                // A renamed directory changes its parent's subdirectory list, so the cache is
                // dropped if it holds that parent; a renamed file matters to the table only when
                // it lives in the selected directory.
                if (isDir) {
                    File parentDir = getParentFile(newPath);

                    if (parentDir.equals(cachedDir)) {
                        invalidateDirCache();
                    }

                    fireContentsChanged();
                } else {
                    File parentDir = getParentFile(newPath);

                    if (parentDir.equals(selectedPath)) {
                        retrieveFileList();
                    }
                }
            }
        }

        return newPath;
    }

    /**
     * Add a listener for the ExplorerModel
     * @param modelListener listener
     */
    public void addModelListener(ExplorerModelListener modelListener) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        modelListenerList.addElement(modelListener);
    }

    /**
     * Remove a listener for the ExplorerModel
     * @param modelListener listener
     */
    public void removeModelListener(ExplorerModelListener modelListener) {
        modelListenerList.removeElement(modelListener);
    }

    /**
     * Walks up to the top-most ancestor that getParentFile reaches, which stops at drive, and
     * compares it with drive. Example: drive /a/b and path /a/b/c/d give /a/b/c, then /a/b, where
     * the walk stops, so the result is true. With no drive selected the result is false.
     */
    protected boolean sameDrive(File path) {
        if (drive == null) {
            return false;
        } else {
            for (File f = getParentFile(path); f != null; f = getParentFile(path)) {
                path = f;
            }

            return path.equals(drive);
        }
    }

    /**
     * Validates a path after something failed. If asked and the path is gone, an error is queued
     * through Utilities.invokeLater; it names the path when its drive is still there and shows a
     * drive-not-ready text otherwise. An unavailable drive starts the fallback chain; otherwise
     * only a contents change is fired.
     */
    protected void checkPath(File d, boolean showMessage) {
        boolean driveIsAvailable;
        File origD = d;
        driveIsAvailable = isDriveAvailable(d);

        if (showMessage && (origD != null) && !origD.exists()) {
            if (driveIsAvailable) {
                Utilities.invokeLater(new ErrorDialogWorker(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                        "Text.error"),
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                            "msgDirNotAvail1") + " \"" +
                        origD.getAbsolutePath() + "\" " +
                        MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                            "msgDirNotAvail2")));
            } else {
                showDriveNotAvailMsg();
            }
        }

        // The fallback order is the current drive, then the configured default drive, then the
        // pseudo-drive added in front of the roots. A null d always ends up here, because
        // isDriveAvailable(null) is false.
        if (!driveIsAvailable) {
            if ((drive != null) && drive.exists()) {
                roots = fsView.getRoots();
                fireDrivesListChanged();
                setPath(drive, showMessage);
            } else if ((defaultDrive != null) && defaultDrive.exists()) {
                roots = fsView.getRoots();
                fireDrivesListChanged();
                setPath(defaultDrive, showMessage);
            } else {
                addDummyToRoots();
                fireDrivesListChanged();
                setDrive(dummyFile, showMessage);
            }
        } else {
            fireContentsChanged();
        }
    }

    /**
     * Rebuilds roots from the file system view, with dummyFile at index 0 and the real roots
     * shifted up by one.
     */
    public void addDummyToRoots() {
        File[] fileArray = fsView.getRoots();
        roots = new File[fileArray.length + 1];
        System.arraycopy(fileArray, 0, roots, 1, fileArray.length);
        roots[0] = dummyFile;
    }

    public void showDriveNotAvailMsg() {
        // Posted to run later like the other error dialog; toString names this method as the
        // origin.
        Utilities.invokeLater(new ErrorDialogWorker(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "Text.error"),
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "msgDriveNotReady")) {
            public String toString() {
                return getClass().getName() + "  invoker: " +
                ExplorerTreeModel.this.getClass().getName() +
                ".showDriveNotAvailMsg(...)  ";
            }
        });
    }

    public File getDefaultDrive() {
        return defaultDrive;
    }


    /*
     * Check if existing Directories are available/writable. Returns whether
     * the drive of the given file is available.
     */
    public boolean isDriveAvailable(File lastError) {
        // A null path is unavailable, and an existing path is available. For a missing path, only
        // its first element (its first two below net on OS_VX_WORKS) has to exist for the result
        // to stay true.
        boolean driveIsAvailable = (lastError != null);

        if ((lastError != null) && !lastError.exists()) { // check if exist

            StringTokenizer driveLetter =
                new StringTokenizer(lastError.getPath(), File.separator);
            // Tokens are split on File.separator, so a leading separator yields no empty token:
            // /a/b gives a and b.
            String firstPart = driveLetter.nextToken();

            /** Check whether this drive is in use...
             * First Element of the tree (depending on Operating system)
             */
            if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
                // construct File with the first pathname...

                lastError = (new File(File.separator + firstPart));

                // a path below "net" also takes its next element
                if (firstPart.equals("net")) {
                    // On OS_VX_WORKS a path below "net" is judged by its first two elements, e.g.
                    // "/net/host" for "/net/host/dir".
                    lastError = new File(lastError, driveLetter.nextToken());
                }
            } else {
                // On other systems the first token is used as it stands.
                lastError = new File(firstPart);
            }

            // When the first element is missing, the drive is unavailable and lastError is
            // cleared, so the writability check below is skipped.
            if (!lastError.exists()) {
                driveIsAvailable = false;
                lastError = null;
            } else {
                // Descends one element at a time while the next element is missing and more tokens
                // remain. Example: for /a/b/c with /a and /a/b present, the loop ends after one
                // step with lastError = /a, because /a/b exists.
                File f = lastError;

                if (driveLetter.hasMoreTokens()) {
                    do {
                        lastError = f;
                        f = new File(lastError, driveLetter.nextToken());
                    } while (!f.exists() && driveLetter.hasMoreTokens());
                }
            }
        }

        // an empty directory is checked for writability
        if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS && lastError != null &&
                lastError.exists()) {
            // On OS_VX_WORKS an empty or unlistable entry is tested by creating and deleting
            // empty.tmp in it, or in its parent if it is a file; any exception marks the drive
            // unavailable. A directory that has entries is not written to.
            try {
                String[] dirList = lastError.list();

                if (dirList == null || dirList.length == 0) {
                    File dir;

                    if (lastError.isDirectory()) {
                        dir = lastError;
                    } else {
                        dir = new File(lastError.getParent());
                    }

                    File tmp = new File(dir, "empty.tmp");
                    FileOutputStream out = new FileOutputStream(tmp);
                    out.close();
                    tmp.delete();
                }
            } catch (Exception e) {
                driveIsAvailable = false;
            }
        }

        return driveIsAvailable;
    }

    /**
     * Only cachedDir is cleared; since no path equals null, listDirectories can no longer return
     * the old list through the cache check.
     */
    protected void invalidateDirCache() {
        cachedDir = null;
    }

    /**
     * Fills the table with the plain files of selectedPath, sorted by FileSort; with no path, or
     * with the pseudo-drive, the table is emptied. A directory that cannot be listed leaves the
     * table as it was and is handed to checkPath.
     */
    protected void retrieveFileList() {
        KvFrame.getInstance().setCursor(Frame.WAIT_CURSOR);

        try {
            if ((selectedPath != null) && (selectedPath != dummyFile)) {
                fileListing = listFiles(selectedPath,
                        new FileFilter() {
                        public boolean accept(File file) {
                            return file.isFile();
                        }
                    });

                if (fileListing == null) {
                    checkPath(selectedPath, false);
                    KvFrame.getInstance().setCursor(Frame.DEFAULT_CURSOR);

                    return;
                }

                new FileSort().sort(fileListing);
                tableModel.updateModel(fileListing);
            } else {
                fileListing = null;
                tableModel.removeAll();
            }

            // Fired in both branches, so the table repaints after being filled or cleared.
            tableModel.fireContentsChanged();
        } catch (Throwable t) {
            // Any Throwable is only logged at debug level, and the cursor is still reset below.
            CAT.debug("retrieveFileList", t);
        }

        KvFrame.getInstance().setCursor(Frame.DEFAULT_CURSOR);
    }

    protected void fireBufferChanged() {
        // Listeners are copied into an array so that one may add or remove listeners while being
        // notified; notification runs from the last added to the first.
        ExplorerModelListener[] modelListeners =
            new ExplorerModelListener[modelListenerList.size()];
        modelListenerList.copyInto(modelListeners);

        // Each listener gets a clone, so replacing entries in that array cannot change
        // filesInBuffer.
        File[] fileBufferCopy = (File[]) filesInBuffer.clone();

        for (int i = modelListeners.length - 1; i >= 0; i--) {
            modelListeners[i].bufferChanged(fileBufferCopy);
        }
    }

    protected void fireDrivesListChanged() {
        ExplorerModelListener[] modelListeners =
            new ExplorerModelListener[modelListenerList.size()];
        modelListenerList.copyInto(modelListeners);

        for (int i = modelListeners.length - 1; i >= 0; i--) {
            modelListeners[i].driveListChanged(roots);
        }
    }

    protected void fireSelectedPathChanged() {
        ExplorerModelListener[] modelListeners =
            new ExplorerModelListener[modelListenerList.size()];
        modelListenerList.copyInto(modelListeners);

        for (int i = modelListeners.length - 1; i >= 0; i--) {
            modelListeners[i].selectedPathChanged(selectedPath);
        }
    }

    protected void fireSelectedDriveChanged(boolean driveAvailable) {
        ExplorerModelListener[] modelListeners =
            new ExplorerModelListener[modelListenerList.size()];
        modelListenerList.copyInto(modelListeners);

        for (int i = modelListeners.length - 1; i >= 0; i--) {
            modelListeners[i].selectedDriveChanged(drive, driveAvailable);
        }
    }

    protected void fireDirectoryChanged() {
        ExplorerModelListener[] modelListeners =
            new ExplorerModelListener[modelListenerList.size()];
        modelListenerList.copyInto(modelListeners);

        for (int i = modelListeners.length - 1; i >= 0; i--) {
            // Reports selectedPath, so it must be called after the new directory has been
            // selected.
            modelListeners[i].newDirectoryAdded(selectedPath);
        }
    }

    /*
     * Lists the sorted subdirectories of the given directory; the listing
     * of the last directory is cached.
     */
    protected File[] listDirectories(File pathName) {
        // A null result means nothing to show: no path, the pseudo-drive, a non-directory (which
        // is also passed to checkPath without a message) or a directory that cannot be listed.
        // Repeated calls for the same directory return the same array until invalidateDirCache
        // runs.
        if ((pathName == null) || (pathName == dummyFile)) {
            return null;
        }

        if (pathName.equals(cachedDir)) {
            return cachedDirList;
        }

        if (!pathName.isDirectory()) {
            checkPath(pathName, false);

            return null;
        }

        cachedDirList = listFiles(pathName,
                new FileFilter() {
                public boolean accept(File file) {
                    return file.isDirectory();
                }
            });

        if (cachedDirList == null) {
            return null;
        }

        (new FileSort()).sort(cachedDirList);
        // cachedDir is set only once the sorted list is ready.
        cachedDir = pathName;

        return cachedDirList;
    }

    /**
     * The Locale argument is not read; the texts come from the resource bundle. Besides the
     * headers, dummyFile is recreated with the localized no-drive text, so a selected pseudo-drive
     * must be swapped for the new object, because identity checks no longer match the old one.
     */
    public void changeLocale(Locale l) {
        colNames[0] = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "tblNameColumn");
        colNames[1] = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "tblSizeColumn");
        colNames[2] = MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "tblDateColumn");
        tableModel.setTableHeader(colNames);

        // switching locale
        File errorFile = dummyFile;
        dummyFile = new File(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "noDriveSelected"));
        CAT.info(dummyFile.getPath());

        // This compares by identity with the previous dummyFile. When no drive is set and
        // dummyFile was still null, as on first construction, null == null also holds and this
        // branch runs.
        if (drive == errorFile) {
            // the old dummy drive is selected: replace it by the new one

            if (roots.length <= 0) {
                // An empty roots array is given one slot so that the pseudo-drive can take index
                // 0.
                roots = new File[1];
            }

            roots[0] = dummyFile;

            fireDrivesListChanged();
            setDrive(dummyFile, false);
        }

        tableModel.fireColumnPropertyChanged();
        tableModel.fireContentsChanged();
    }

    /**
     * Rebuilds the whole tree for a drive: the old children are removed, which updates the node
     * count; getRoot(selpath) installs a fresh root; and one DirTreeNode is added per subdirectory
     * before the root is marked loaded. A null path leaves an empty placeholder root, as for the
     * pseudo-drive.
     */
    private void updateModel(File selpath) {
        KvDefaultTreeNode modelRoot = (KvDefaultTreeNode) getRoot();
        modelRoot.removeAllChildren(this);

        if (selpath != null) {
            DirTreeNode parent = getRoot(selpath);

            File[] files = listDirectories(selpath);

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    KvTextItem node = new KvTextItem(files[i].getName());
                    KvDefaultTreeNode newChild = new DirTreeNode();

                    newChild.setData(node, this);
                    newChild.setAttribute(files[i]);

                    parent.add(newChild, this);
                }
            }

            parent.setLoaded(true);
        } else {
            KvDefaultTreeNode root = null;
            ExplorerTreeModel.this.resetRoot(new KvDefaultTreeNode());
        }

        fireContentsChanged();
    }

    /**
     * Lazy expansion: children are listed only when the node has none yet, so callers that want
     * fresh data remove the children first, as refreshDir does. parent becomes the selected node
     * unless one of its new children matches selectedPath, compared by absolute path ignoring
     * case.
     */
    public void updateModel(DirTreeNode parent) {
        KvFrame.getInstance().setCursor(Frame.WAIT_CURSOR);

        selectedPathNode = parent;

        if (parent.isLeaf()) {
            File[] files = listDirectories((File) parent.getAttribute());

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    KvTextItem node = new KvTextItem(files[i].getName());
                    DirTreeNode newChild = new DirTreeNode();

                    newChild.setData(node, this);
                    newChild.setAttribute(files[i]);

                    parent.add(newChild, this);

                    // set the selectedPathNode
                    if ((selectedPath != null) &&
                            files[i].getAbsolutePath().equalsIgnoreCase(selectedPath.getAbsolutePath())) {
                        selectedPathNode = newChild;
                    }
                }
            }

            parent.setLoaded(true);
        }

        fireContentsChanged();
        KvFrame.getInstance().setCursor(Frame.DEFAULT_CURSOR);
    }

    /**
     * Builds a new root labeled with the parent path of modelPath and carrying modelPath as its
     * attribute, and installs it as m_root as a side effect. Example: /mnt/usb gives the label
     * /mnt.
     */
    public DirTreeNode getRoot(File modelPath) {
        DirTreeNode modelRoot = new DirTreeNode();
        String rootPathName = modelPath.getParent();
        modelRoot.setData(new KvTextItem(rootPathName), this);
        modelRoot.setAttribute(modelPath);
        m_root = modelRoot;

        return modelRoot;
    }

    public void removeAll() {
        // Empties the tree, installs a placeholder root and signals the removal with
        // DATA_REMOVED_FLAG.
        KvDefaultTreeNode currentRoot = (KvDefaultTreeNode) getRoot();
        currentRoot.removeAllChildren(this);
        ExplorerTreeModel.this.resetRoot(new KvDefaultTreeNode());
        fireContentsChangedEvent(DataSourceListener.DATA_REMOVED_FLAG);
    }

    public TreeNode getRoot() {
        // Builds a root for the current drive when none is installed.
        if (m_root == null) {
            getRoot(getDrive());
        }

        return m_root;
    }

    public Object getRootNode() {
        return getRoot();
    }

    public void nodeAdded(MutableTreeNode node, TreeNode newNode) {
        // Counts the whole added subtree, not just one node; 1 is the change code for additions
        // and 2 for removals.
        dataChanged(1);

        m_nodeCount += TreeNodeUtils.getNodeCount(newNode);
    }

    public void nodeAdded(MutableTreeNode node, KvTreeNodeInterface newNode) {
        dataChanged(1);

        m_nodeCount += TreeNodeUtils.getNodeCount(newNode);
    }

    public void nodeRemoved(MutableTreeNode node, TreeNode removedNode) {
        // The count is reduced before listeners learn of the removal.
        m_nodeCount -= TreeNodeUtils.getNodeCount(removedNode);
        dataChanged(2);
        fireDataRemovedEvent(removedNode);
    }

    public void nodeRemoved(MutableTreeNode node, KvTreeNodeInterface removedNode) {
        m_nodeCount -= TreeNodeUtils.getNodeCount(removedNode);
        dataChanged(2);
        fireDataRemovedEvent(removedNode);
    }

    public void nodeModified(TreeNode modNode, int reason) {
        dataChanged(reason);
    }

    public void nodeModified(KvTreeNodeInterface modNode, int reason) {
        dataChanged(reason);
    }

    public int getNodeCount() {
        return m_nodeCount;
    }

    protected void showInvalidNameDialog(String newName) {
        // Appends the rejected name to the localized invalid-name text.
        KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "msgNameInvalid") + " " + newName,
            MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "Text.error"), true,
            null);
    }

    protected void showErrorMessage(String msgID) {
        // Shows the resource text for msgID under the common error title.
        KvMessageDialog.showErrorMessage(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                msgID),
            MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "Text.error"), true,
            null);
    }

    /**
     * Asks whether the given file shall be overwritten
     * @param targetFile file that already exists
     * @return the chosen option: 0 overwrite, 1 cancel, 2 don't overwrite
     */
    protected int showFileOverwriteDialog(File targetFile) {
        // OK is relabeled as overwrite and reports 0, Cancel reports 1, and the help button is
        // reused for don't-overwrite, which reports 2.
        KvsLabel msgLbl =
            new KvsLabel(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "msgOverwriteFile1") + " \"" + targetFile.getName() +
                "\" " +
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "msgOverwriteFile2"));

        overwriteResult = -1;

        final KvDialog dlg =
            new KvDialog(2,
                MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                    "titleCopy"), true);
        dlg.startInterrupted(true);
        dlg.getContent().add(msgLbl, BorderLayout.CENTER);
        dlg.getOkButton()
           .setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "btnOverwrite"));
        dlg.getHelpButton()
           .setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "btnDontOverwrite"));
        dlg.getHelpButton().setIcon(forward_img);
        // The help button's default handler is detached, so the button only records "don't
        // overwrite" (2) and closes; the dialog starts it disabled, as it has no help.
        dlg.getHelpButton().removeActionListener(dlg);
        dlg.getHelpButton().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                overwriteResult = 2;

                dlg.close();
            }
        });
        dlg.getHelpButton().setEnabled(true);
        dlg.getCancelButton()
           .setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kvs.explorer.text.explorerTx",
                "OptionPane.cancelButtonText"));
        dlg.setButtonWidths();
        dlg.pack();
        dlg.setDialogInfoInterface(new KvDialogInfoInterface() {
            public boolean getPressedOption(int val) {
                overwriteResult = val;

                return true;
            }
        });

        // The dialog is centered horizontally on the main frame and placed below center by its own
        // height minus 30 pixels. Example: a frame of 800x600 and a dialog of 300x120 give x = 250
        // and y = 240 + 90 = 330.
        Dimension dim = KvFrame.getInstance().getSize();
        Dimension dlgDim = dlg.getSize();
        dlg.showDialog((dim.width - dlgDim.width) / 2,
            (dim.height - dlgDim.height) / 2 + dlgDim.height - 30);

        // This is -1 if the dialog closed without any option being reported.
        return overwriteResult;
    }

    /**
     * Check the File Buffer, if each file in the filesInBuffer still exists and is
     * readable.
     */
    protected void checkFileBuffer() {
        // One missing or unreadable entry discards the whole buffer and leaves a zero-length
        // array, so pasteEnabled still answers true while nothing is left to paste; listeners are
        // told of the change.
        for (int i = 0; i < filesInBuffer.length; i++) {
            if (!(filesInBuffer[i].exists() && filesInBuffer[i].canRead())) {
                // File not found in file system, buffer is useless now.
                filesInBuffer = new File[0];
                fireBufferChanged();
            }
        }
    }

    protected File getDrive(File p) {
        // Returns the absolute form of p itself, not its file-system root, so the chosen path
        // becomes the drive.
        String pathName = p.getAbsolutePath();
        File drive = new File(pathName);

        return drive;
    }

    protected File getParentFile(File file) {
        // Drops the last character first, so a trailing separator is ignored, then cuts at the
        // last separator. Example: /a/b/c gives /a/b, /a/b/ gives /a, and /a gives null because
        // its separator is at index 0. A result with no separator, such as C: from C:\dir, gets
        // one appended. The selected drive has no parent, and drive must not be null here.
        String pathName = file.getAbsolutePath();
        pathName = pathName.substring(0, pathName.length() - 1);

        if (drive.equals(file)) {
            return null;
        }

        int pos = pathName.lastIndexOf(File.separator);

        if (pos <= 0) {
            return null;
        }

        String newPath = pathName.substring(0, pos);

        if (newPath.indexOf(File.separatorChar) == -1) {
            // top-level path keeps its trailing separator
            return new File(newPath + File.separator);
        }

        return new File(newPath);
    }

    protected File[] listFiles(File file) {
        // Wraps each name from File.list in a File under file; the result is null for a
        // non-directory or a failed listing, and an empty array for an empty directory.
        if (!file.isDirectory()) {
            return null;
        }

        String[] names = file.list();

        if (names == null) {
            return null;
        }

        File[] files = new File[names.length];

        for (int i = 0; i < names.length; i++) {
            files[i] = new File(file, names[i]);
        }

        return files;
    }

    protected File[] listFiles(File file, FileFilter filter) {
        // Works the same way but keeps only the entries that the filter accepts, using the private
        // FileFilter below.
        if (!file.isDirectory()) {
            return null;
        }

        String[] names = file.list();

        if (names == null) {
            return null;
        }

        Vector files = new Vector(names.length);

        for (int i = 0; i < names.length; i++) {
            File temp = new File(file, names[i]);

            if (filter.accept(temp)) {
                files.addElement(temp);
            }
        }

        File[] result = new File[files.size()];
        files.copyInto(result);

        return result;
    }

    public void copyDir(File dir) {
        // Buffers one directory and replaces any earlier buffer; pasteFiles then copies it whole.
        filesInBuffer = new File[1];
        filesInBuffer[0] = dir;
        fireBufferChanged();
    }

    /**
     * Runnable that shows one error dialog when run, so checkPath can queue the dialog through
     * Utilities.invokeLater instead of showing it at once; toString names the origin.
     */
    private class ErrorDialogWorker implements Runnable {
        String title;
        String message;

        private ErrorDialogWorker(String title, String message) {
            this.title = title;
            this.message = message;
        }

        public void run() {
            KvMessageDialog.showErrorMessage(message, title, true, null);
        }

        public String toString() {
            return getClass().getName() + "  invoker: " +
            ExplorerTreeModel.this.getClass().getName() + ".checkPath(...)  ";
        }
    }

    /**
     * Minimal filter used by listFiles, separate from java.io.FileFilter.
     */
    private interface FileFilter {
        boolean accept(File file);
    }
}
