package com.garravan.kemro.kv.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.jni.NativeFileUtils;
import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class KvFileUtils {

  protected final static Category CAT = Category.getInstance(
          KvFileUtils.class.getName());


  /**
   * maximum length of files from the GUI
   */
  private static final int MAX_LENGTH_FILENAME = 40;

  public long getFreeSpace(File f) throws IOException {
    return NativeFileUtils.getFreeSpace(f);
  }

  public long getFreeSpace(String f) throws IOException {
    return NativeFileUtils.getFreeSpace(f);
  }
            
  /**
   * Creates a new directory in the file system (the parent directory must exist).
   *
   * @param dir represents the path in order to create it.
   * @return the newly created File otherwise If the directory could not be created (<CODE>null</CODE>)
   *
   */
  public File newDirectory(String dir) {
    // mkdir creates only the last path level. It returns false if the parent is missing or the
    // directory already exists, and the caller then gets null.
    File f = new File(dir);
    if (f.mkdir()) {
      return f;
    } else {
      return null;
    }
  }

  /**
   * renames a file (with absolute paths)
   * (from) represents the old filename (to) the new name
   *
   * @return the renamed file, null if the target exists or renaming fails
   */
  public File renameFile(File from, String to) {
    // An existing target is never overwritten. The caller gets null both for an existing target
    // and for a failed rename.
    File f = new File(to);
    if (!f.exists()) {
      if (from.renameTo(f)) {
        return f;
      }
    }
    return null;
  }

  /**
   * delete a file (absolute paths)
   */
  public void removeFile(File f) {
    // Directories are deleted with their contents. Results of delete are ignored, so a failed
    // removal goes unreported.
    if (f.isDirectory()) {
      delDir(f);
    } else {
      f.delete();
    }
  }


  /**
   * copys a set of Files to a directory
   * (the filelist must be absolute paths)
   *
   * @param filelist filelist
   * @param dest     dest
   * @return Array of files, null if error
   */
  public File[] copyFile(Object[] filelist, String dest) {
    // dest is joined to each name without a separator, so it must end with one ("/a/" + "x.txt"
    // gives "/a/x.txt", "/a" gives "/ax.txt"). Elements must be Files. A non-File or an
    // IOException makes the whole call return null, and files copied before that stay on disk.
    File[] retFiles = new File[filelist.length];
    byte readBuffer[] = new byte[32768];
    int bytes;
    int i;

    try {
      for (i = 0; i < filelist.length; i++) {
        retFiles[i] = new File(dest + ((File) filelist[i]).getName());
        // A file whose target is itself is not copied but is still listed in the result.
        if (!retFiles[i].equals(filelist[i])) {
          FileInputStream readfile = new FileInputStream(((
              File) filelist[i]));
          FileOutputStream writefile;
          try {
            writefile = new FileOutputStream(retFiles[i]);
          } catch (IOException oe) {
            readfile.close();
            throw oe;
          }
          try {
            bytes = readfile.read(readBuffer);
            while (bytes != -1) {
              writefile.write(readBuffer, 0, bytes);
              bytes = readfile.read(readBuffer);
            }

          } catch (FileNotFoundException fe) {
            CAT.debug(null, fe);
          } catch (SecurityException se) {
            CAT.debug(null, se);
          } finally {
            readfile.close();
            writefile.close();
          }
        }
      }
    } catch (Exception e) {
      CAT.debug(null, e);
      return null;
    }
    return retFiles;
  }

  /**
   * @param sourcedir
   * @param destfile
   * @throws IOException
   */
  public static void copyFile(File sourcedir, File destfile) throws IOException {
    copyFile(sourcedir, destfile, null);
  }

  /** copyFile
  *   @param sourcedir  the file to copy
  *   @param destfile   the new file to create
  *   @throws  IOException  thrown, if creation of the file fails
  */

  public static void copyFile(File sourcedir, File destfile,
                              KvProgressMonitor pmi) throws IOException {
    int cbytes;
    // File.equals compares abstract paths, so only an identical path is rejected here.
    if (sourcedir.equals(destfile)) {
      throw new IOException("Cannot copy file with itself");
    }
    FileInputStream in = null;
    FileOutputStream out = null;
    byte readBuffer[] = new byte[32768];
    IOException exFile = null;

    try {
      in = new FileInputStream(sourcedir);
      out = new FileOutputStream(destfile);

      cbytes = in.read(readBuffer);
      while (cbytes != -1) {
        out.write(readBuffer, 0, cbytes);
        if (pmi != null) {
          pmi.advance(cbytes);
        }
        cbytes = in.read(readBuffer);
      }
    } catch (IOException e) {
      // The first I/O error is kept, the partial target is removed, and the error is rethrown only
      // after both streams have been closed.
      exFile = e;
      if (destfile.exists()) {
        destfile.delete();
      }
    } finally {
      try {
        if (in != null) {
          in.close();
        }
      } catch (Exception e) {
        CAT.debug(null, e);
      }
      try {
        if (out != null) {
          out.close();
        }

      } catch (Exception e) {
        CAT.debug(null, e);
      }
      // This runs in finally, even after a failure. The int cast stores whole seconds: 1234567 ms
      // becomes 1234. A failure here is only logged.
      if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
        try {
          NativeFileUtils.setLastModified(destfile.getAbsolutePath(),
                  (int) (sourcedir.lastModified() / 1000));
        } catch (Throwable t) {
          Category.getInstance(KvFileUtils.class.getName())
                  .debug("error of nativecall setLastModified", t);
        }
      }
    }
    if (exFile != null) {
      throw exFile;
    }
  }

  /**
   * delete a directory
   */

  private void delDir(File df) {
    // Contents are removed depth-first before the directory itself, because File.delete does not
    // remove a non-empty directory.
    File[] delfiles = KvFileSystemView.getChildrenFiles(df, null);
    for (int i = 0; i < delfiles.length; i++) {
      if (delfiles[i].isDirectory()) {
        delDir(delfiles[i]);
      } else {
        delfiles[i].delete();
      }
    }
    df.delete();
  }

  /**
   * Valid names are 1 to 40 characters of ASCII letters, digits, '.', '+', '-', '_' and space, and
   * must not start or end with '.'. "a.b" passes, ".cfg" fails.
   */
  public static boolean checkFilename(String filename) {
    char c;

    if (filename.length() > MAX_LENGTH_FILENAME) {
      return false;
    }
    if (filename.length() <= 0) {
      return false;
    }

    if ((filename.charAt(0) == '.') ||
            (filename.charAt(filename.length() - 1) == '.')) {
      return false;
    }
    for (int i = 0; i < filename.length(); i++) {
      c = filename.charAt(i);
      if ((c < '0' || c > '9') &&
              (c < 'a' || c > 'z') &&
              (c < 'A' || c > 'Z') &&
              (c != '.') && (c != '+') && (c != '-') && (c != '_') &&
              (c != '.') && (c != ' ')) {
        return false;
      }
    }
    return true;
  }


  /**
   * copy a directory with all contents
   *
   * @param src  Source-Directory, must exists
   * @param dest Destination, will be created, must not exists
   */
  public static int copyDir(File src, File dest, KvProgressMonitor pmi) throws IOException {
    int filesize = 0;

    File[] files = null;
    // dest must not exist yet. src must be a directory that can be listed.
    if (!dest.mkdir()) {
      dest.delete();
      throw new IOException("could not create directory: " +
              dest.getAbsolutePath());
    }
    if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
      try {
        NativeFileUtils.setLastModified(dest.getAbsolutePath(),
                (int) (src.lastModified() / 1000));
      } catch (Exception e) {
        Category.getInstance(KvFileUtils.class.getName())
                .debug("error of nativecall setLastModified", e);
      }
    }
    files = listFiles(src);
    if (files == null) throw new IOException("Cannot list directory " + src);
    for (int i = 0; i < files.length; i++) {
      File d = new File(dest, files[i].getName());
      if (files[i].isDirectory()) {
        // Returns the summed byte length of all copied files, e.g. files of 100 and 50 bytes plus
        // a subdirectory holding 30 bytes give 180.
        filesize += copyDir(files[i], d, pmi);
      } else {
        // pmi is used here without a null check, so it must be non-null whenever the tree contains
        // a file.
        pmi.setNote(files[i].getName());
        filesize += files[i].length();
        copyFile(files[i], d, pmi);
      }
    }
    return filesize;
  }

  protected static File[] listFiles(File dir) {
    String[] files;
    File[] f;

    // Returns null for a non-directory or when the listing fails.
    if (!dir.isDirectory()) {
      return null;
    }
    files = dir.list();
    if (files == null) {
      return null;
    }
    f = new File[files.length];
    for (int i = 0; i < files.length; i++) {
      f[i] = new File(dir, files[i]);
    }
    return f;
  }

}
