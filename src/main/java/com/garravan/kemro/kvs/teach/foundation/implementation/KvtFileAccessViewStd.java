/*
 * Gives file access either to the local disk through java.io or to a remote controller through
 * HmiSystemService, chosen on each call by the local flag. Paths pass through correctPath before
 * use, and the remote separator is worked out once from the TeachTalk local path. Listings, file
 * details and open files are wrapped in small adapter classes, and each handle's read() joins
 * fixed-size chunks into one array. Open failures are warned about once per path, tracked in a
 * static table that reset clears.
 */
package com.garravan.kemro.kvs.teach.foundation.implementation;

import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;

public class KvtFileAccessViewStd implements KvtFileAccessFactory.KvtFileAccess {

  /**
   * Remote path separator, worked out on first use by getFileSeparator and kept for the life of
   * the class; reset does not clear it.
   */
  private static String m_fileseparator = null;

//set filter names for limiting log messages in fileopen
  private static Hashtable traceFilterNames =
      null;

  /**
   * Forgets which paths have already had an open failure logged, so the next failure on each is
   * warned about again; does nothing until the first failure has created the table.
   */
  public static void reset() {
    if (traceFilterNames != null)
      traceFilterNames.clear();
  }


//*******************************************************************************
//*******************************************************************************
//DirInfo

  public static class KvtDirInfoViewStd
      implements
      KvtFileAccessFactory.KvtDirInfo {
    /**
     * Remote listing as returned by the service; it may be null or carry a null file list, which
     * isValid reports.
     */
    private DirInfo m_dir;

    /**
     * There is no validity check here: pos must lie in 0 to getFileInfoCount() - 1 of a valid
     * listing, or the Vector lookup throws.
     */
    public KvtFileAccessFactory.KvtFileInfo getFileInfoAt(int pos) {
      return new KvtFileInfoViewStd( (FileInfo) m_dir.getFileInfo().elementAt(
          pos));
    }

    public int getFileInfoCount() {
      return isValid() ? m_dir.getFileInfo().size() : 0;
    }

    public KvtDirInfoViewStd(DirInfo d) {
      m_dir = d;
    }

    public boolean isValid() {
      return m_dir != null && m_dir.getFileInfo() != null;
    }
  }


  /**
   * Local listing that takes the names of the directory's entries once, at construction, so later
   * changes on disk are not seen.
   */
  public static class KvtDirInfoLocal
      implements KvtFileAccessFactory.KvtDirInfo {
    private File dir;
    private String[] list;

    public int getFileInfoCount() {
    	 return list != null ? list.length : 0;
    }

    private KvtDirInfoLocal(File dir) {
      this.dir = dir;
      if (isValid())
        list = dir.list();
    }

    /**
     * For a null directory a placeholder with null name and date and size 0 is returned; otherwise
     * the entry's full path is the directory's absolute path, then the platform separator, then
     * the listed name.
     */
    public KvtFileAccessFactory.KvtFileInfo getFileInfoAt(int pos) {
      if(dir != null){
      return new KvtFileInfoLocal(new File(new StringBuffer().append(""+dir.getAbsolutePath()).append(File.separator).append(list[pos]).toString()));
      }
      else{
       return new KvtFileAccessFactory.KvtFileInfo() {
		public String getName() {
			return null;
		}
		public int getSize() {
			return 0;
		}
		public Date getDate() {
			return null;
		}
		  };
      }
    }

    public boolean isValid() {
      return dir != null && dir.isDirectory() && dir.exists();
    }
  }

//*******************************************************************************
//*******************************************************************************
//FileInfo


  public static class KvtFileInfoViewStd
      implements KvtFileAccessFactory.KvtFileInfo {
    FileInfo m_file;

    public KvtFileInfoViewStd(FileInfo f) {
      m_file = f;
    }

    public Date getDate() {
      return m_file.getDate();
    }

    public String getName() {
      return m_file.getName();
    }

    public int getSize() {
      return m_file.getSize();
    }
  }


  public static class KvtFileInfoLocal
      implements KvtFileAccessFactory.KvtFileInfo {
    File m_file;

    public KvtFileInfoLocal(File f) {
      m_file = f;
    }

    public Date getDate() {
      return new Date(m_file.lastModified());
    }

    public String getName() {
      return m_file.getName();
    }

    public int getSize() {
      return (int) m_file.length();
    }
  }


//*******************************************************************************
//*******************************************************************************
//FileHandle


  public static class KvtFileHandleViewStd
      implements KvtFileAccessFactory.KvtFileHandle {

    private FileHandle m_fileHandle;
    private HmiSystemService m_hmiservice;

    protected FileHandle getHandle() {
      return m_fileHandle;
    }

    public KvtFileHandleViewStd(HmiSystemService serv, FileHandle f) {
      m_fileHandle = f;
      m_hmiservice = serv;
    }

    /**
     * True only when a service is present and the close call succeeded; failures are logged and
     * give false.
     */
    public boolean close() {
      HmiSystemService service = HmiSystemService.getService();
      if (service != null) {
        try {
          service.fileClose(m_fileHandle);
          return true;
        }
        catch (NetworkException e) {
          KvtLogger.warn(this, "fileClose", e);
        }
        catch (IOException e) {
          KvtLogger.warn(this, "fileClose", e);
        }
      }
      return false;
    }

    /**
     * Reads the whole file as chunks of READ_WRITE_BUFFER_SIZE bytes, at most 256 of them, then
     * joins them into one array. A short chunk, an EOFException or a NetworkException with reason
     * 1 ends the loop; any other NetworkException or IO failure gives null.
     */
    public byte[] read() {
      try {
        byte[][] data = new byte[256][];
        int i = -1;
        int c = 0;
        do {
          i++;
          try {
            data[i] = m_hmiservice.fileRead(m_fileHandle, READ_WRITE_BUFFER_SIZE);
            c = data[i].length;
          }
          catch (EOFException eof) {
            data[i] = new byte[0];
            c = 0;
          }
          catch (NetworkException e) {
            // reason 1 signals end of file
            if (e.getReason() == 1) {
              data[i] = new byte[0];
              c = 0;
            }
            else {
              KvtLogger.warn(this, "read", e);
              return null;
            }
          }
        }
        while (c == READ_WRITE_BUFFER_SIZE && (i + 1) < 256);

        if (c == -1) {
          c = 0;
        }
        // With N as the buffer size, chunks of N, N and 10 bytes leave i = 2 and c = 10, giving 2N
        // + 10 bytes. After 256 full chunks the loop stops, so anything beyond 256N bytes stays
        // unread.
        byte[] b = new byte[i * READ_WRITE_BUFFER_SIZE + c];
        for (int i2 = 0; i2 < i; i2++) {
          System.arraycopy(data[i2], 0, b, i2 * READ_WRITE_BUFFER_SIZE, READ_WRITE_BUFFER_SIZE);
        }
        System.arraycopy(data[i], 0, b, i * READ_WRITE_BUFFER_SIZE, c);

        return b;
      }
      catch (IOException e) {
        KvtLogger.warn(this, "read", e);
      }

      return null;
    }

    /**
     * Makes one request for count bytes: end of file gives an empty array and other failures give
     * null, so callers can tell the two apart.
     */
    public byte[] read(int count) {
      try {
        return m_hmiservice.fileRead(m_fileHandle, count);
      }
      catch (EOFException eof) {
        return new byte[0];
      }
      catch (NetworkException e) {
        if (e.getReason() == 1) {
          return new byte[0];
        }
        KvtLogger.warn(this, "read", e);
      }
      catch (IOException e) {
        KvtLogger.warn(this, "read", e);
      }
      return null;
    }

    /**
     * An empty array sends nothing and still returns true; network and IO failures print a stack
     * trace and return false.
     */
    public boolean write(byte[] data) {
      try {
        if (data.length > 0) {
          m_hmiservice.fileWrite(m_fileHandle, data);
        }
        return true;
      }
      catch (NetworkException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      return false;
    }
  }

  public static class KvtFileHandleLocal
      implements KvtFileAccessFactory.KvtFileHandle {

    private FileInputStream in;
    private FileOutputStream out;

    public KvtFileHandleLocal(File file, int mode)
        throws FileNotFoundException {
      // 1 = read, 2 = write, 3 = append
      if (mode == 1) {
        in = new FileInputStream(file);
      }
      else {
        // Any mode other than 1, 2 or 3 opens no stream, so later reads or writes fail with a
        // NullPointerException rather than an IOException.
        if (mode == 2) {
          out = new FileOutputStream(file.getAbsolutePath(),
                                     false);
        }
        else {
          if (mode == 3) {
            out = new FileOutputStream(file.getAbsolutePath(),
                                       true);
          }
        }
      }
    }

    public boolean close() {
      try {
        if (in != null) {
          in.close();
          in = null;
        }
        if (out != null) {
          out.close();
          out = null;
        }
        return true;
      }
      catch (IOException e) {
        KvtLogger.warn(this, "close", e);
      }
      return false;
    }

    /**
     * Uses the same chunked gathering as the remote handle, with FileInputStream.read; a read that
     * returns fewer than READ_WRITE_BUFFER_SIZE bytes ends the loop.
     */
    public byte[] read() {
      try {
        byte[][] data = new byte[256][];
        int i = -1;
        int c = 0;
        do {
          i++;
          data[i] = new byte[READ_WRITE_BUFFER_SIZE];
          c = in.read(data[i]);
        }
        while (c == READ_WRITE_BUFFER_SIZE && (i + 1) < 256);
        // read returns -1 at end of stream, which is mapped to 0 so the last chunk adds nothing.
        // For a file of exactly N bytes, i = 1 and c = 0, giving N bytes.
        if (c == -1) {
          c = 0;
        }
        byte[] b = new byte[i * READ_WRITE_BUFFER_SIZE + c];
        for (int i2 = 0; i2 < i; i2++) {
          System.arraycopy(data[i2], 0, b, i2 * READ_WRITE_BUFFER_SIZE, READ_WRITE_BUFFER_SIZE);
        }
        System.arraycopy(data[i], 0, b, i * READ_WRITE_BUFFER_SIZE, c);

        return b;
      }
      catch (IOException e) {
        KvtLogger.warn(this, "read", e);
      }

      return null;
    }

    /**
     * Does a single read into a count-byte buffer; a shorter result is copied into an array
     * holding exactly the bytes read, and end of stream gives an empty array.
     */
    public byte[] read(int count) {
      try {
        byte[] b = new byte[count];
        int c = in.read(b);
        if (count == c) {
          return b;
        }
        else {
          if (c == -1) {
            c = 0;
          }
          byte[] b1 = new byte[c];
          System.arraycopy(b, 0, b1, 0, c);
          return b1;
        }
      }
      catch (IOException e) {
        KvtLogger.warn(this, "read", e);
      }

      return null;
    }

    public boolean write(byte[] data) {
      try {
        out.write(data);
        return true;
      }
      catch (IOException e) {
        KvtLogger.warn(this, "write", e);
      }
      return false;
    }
  }


  /**
   * Resolves against the TeachTalk local path. Each leading separator+".." of relativePath removes
   * one trailing root segment, and only the text after them is kept. Without leading "..",
   * relativePath is appended as is, so it should start with a separator. Example: root "C:\a\b\c"
   * and "\..\..\x" give "C:\a\x".
   */
  public String getAbsolutePath(String relativePath) {

    // Both inputs go through correctPath with the remote separator, so their slashes match and
    // neither ends with a separator.
    relativePath = correctPath(relativePath, false);
    String root = correctPath(KvtSystem.getTeachTalkLocalPath(), false);
    String separator = getFileSeparator(false);
    String back = new StringBuffer().append("" + separator).append("..").
        toString();

    int count = 0;
    int beg = 0;
    int index = relativePath.indexOf(back, beg);
    // Counts only runs of separator+".." that start at the very beginning and follow each other
    // directly; a ".." later in the path is left alone.
    while (index == beg && beg < relativePath.length()) {
      count++;
      beg = index + 3;
      index = relativePath.indexOf(back, beg);
    }
    if (0 < count) {
      relativePath = relativePath.substring(beg);
      int end = root.length();
      while (0 < count && 0 < end) {
        count--;
        end = root.lastIndexOf(separator, end - 1);
      }
      if (0 <= end) {
        root = root.substring(0, end);
      }
      else {
        // When the ".." steps climb above the root, a remainder holding a colon is taken as
        // already absolute: root "C:\a" with "\..\..\..\D:\y" gives "D:\y" once the leading
        // separators are stripped.
        if (relativePath.indexOf(":") > 0) { //relativer Pfad ist schon absolut
          while (relativePath.startsWith(separator)) {
            relativePath = relativePath.substring(separator.length());
          }
          return relativePath;
        }
        else
        if (count == 0 && end == -1)
          return relativePath;
      }
    }

    // This line is also reached when the climb ran past the root and the remainder has no colon;
    // root is then kept whole, so "\..\..\..\x" under "C:\a" gives "C:\a\x".
    return new StringBuffer().append("" + root).append(relativePath).toString();
  }

  /**
   * A true local flag selects the platform separator. Otherwise a TeachTalk local path whose
   * second character is a colon, such as "D:\teach", selects a backslash; any other path, or none,
   * selects "/".
   */
  public String getFileSeparator(boolean local) {
    if (local) {
      return File.separator;
    }
    else {
      if(m_fileseparator == null) {
        String fileseparator = KvtSystem.getTeachTalkLocalPath();
        m_fileseparator = (fileseparator != null && fileseparator.length() > 1 &&
                          fileseparator.toLowerCase().charAt(1) == ':') ?
            "\\" : "/";
      }
      return m_fileseparator;
    }
  }

  /**
   * Null and empty paths come back unchanged. Otherwise slashes become the chosen separator and
   * one trailing separator is dropped. Doubled separators are collapsed only from index 2 on, so a
   * pair starting at index 0 or 1 is kept.
   */
  public String correctPath(String path, boolean local) {

    if (path == null || path.length() == 0) {
      return path;
    }
    String sep = getFileSeparator(local);
    if (sep.equals("\\")) {
      path = path.replace('/', '\\');
    }
    else if (sep.equals("/")) {
      path = path.replace('\\', '/');
    }
    if (path.endsWith(sep)) {
      path = path.substring(0, path.length() - 1);
    }
    String doubleSep = new StringBuffer().append("" + sep).append(sep).toString();
    // With "/" as separator, "/a//b/" first loses its trailing slash, then the pair at index 2 is
    // cut to one, giving "/a/b".
    int index = path.indexOf(doubleSep, 2);
    while (0 <= index) {
      path = new StringBuffer().append(path.substring(0, index)).append(path.substring(index + 1, path.length())).toString();
      index = path.indexOf(doubleSep, 2);
    }
    return path;
  }

  /**
   * Local paths give a snapshot listing and remote paths the service's listing; the result is null
   * when no remote service is available.
   */
  public KvtFileAccessFactory.KvtDirInfo getDirInfo(String path, boolean local) {

    path = correctPath(path, local);
    if (local) {
      if (path.endsWith(":")) { //Pfad muss auf einen bestehenden Ordner verweisen
        // A bare drive such as "C:" gets the platform separator added, so the listing is of the
        // drive root.
        path = new StringBuffer().append(""+path).append(File.separator).toString();
      }
      return new KvtDirInfoLocal(new File(path));
    }
    else {
      HmiSystemService service = HmiSystemService.getService();
      if (service != null) {
        DirInfo d = service.getAbsDirInfo(path);
        return new KvtDirInfoViewStd(d);
      }
    }
    return null;
  }

  /**
   * For remote paths the result is false when the directory could not be created.
   */
  public boolean createDirectory(String path, boolean local) {
    // Locally, mkdirs also creates missing parents and returns false when the directory already
    // exists.
    path = correctPath(path, local);
    if (local) {

      File dir = new File(path);
      try{
        return dir.mkdirs();
      } catch (Exception e) {
         KvtLogger.warn(this,"Exception in createDirectory "+path, e);
         return false;
       }
    }
    else {
      HmiSystemService service = HmiSystemService.getService();
      if (service != null) {
          // on failure retry with a leading "/"
          try{
             service.createDir(path);
          } catch (Exception e) {
               try {
                 // A path that already starts with "/" is not retried and gives false without a
                 // log entry.
                 if (!path.startsWith("/") )
                   service.createDir ("/" + path) ;
                 else
                   return false;
               } catch (Exception e2) {
                   KvtLogger.warn(this,"Exception in createDirectory "+path, e2);
                   return false;
               }
          }
          return true;
      }
    }
    return false;
  }

  public boolean deleteFile(String path, boolean local) {

    path = correctPath(path, local);
    if (local) {
      File f = new File(path);
      try {
        return f.delete();
      }
      catch (Exception e) {
        KvtLogger.warn(this,"Exception in deleteFile "+path, e);
        return false;
      }
    }
    else {
      HmiSystemService service = HmiSystemService.getService();
      if (service != null) {
        try {
          return service.deleteFile(path);
        }
        catch (NetworkException e) {
          KvtLogger.warn(this,"Exception in deleteFile "+path,e);
        }
        catch (IOException e) {
          KvtLogger.warn(this,"Exception in deleteFile "+path,e);
        }
      }
    }
    return false;
  }

  public boolean fileClose(KvtFileAccessFactory.KvtFileHandle file) {
    return file.close();
  }

  /**
   * Returns a handle, or null when the open fails or no remote service is available. A failed open
   * is warned about at most once per normalised path until reset clears the table.
   */
  public KvtFileAccessFactory.KvtFileHandle fileOpen(String path, int mode,
      boolean local) {

    path = correctPath(path, local);
    if (local) {
      try {
        return new KvtFileAccessViewStd.KvtFileHandleLocal(new File(path), mode);
      }
      catch (Exception e) {
      if (traceFilterNames == null) {
        traceFilterNames = new Hashtable();
        return null;
      }

      if (!traceFilterNames.containsKey(path)) { //if this is the first occurence of exception for this "path-filename"
        traceFilterNames.put(path,Boolean.TRUE);
        KvtLogger.warn(this,new StringBuffer().append("can't open file ").append(path).toString());
      }
      }
    }
    else {
        HmiSystemService service = HmiSystemService.getService();
      if (service != null) {
	  // Modes 1, 2 and 3 are passed on unchanged; any other mode becomes -1.
	  int vmode = -1;
	  if (mode == 1) {
		vmode = 1;
	  } else if (mode == 2) {
		vmode = 2;
	  } else if (mode == 3)	{
		vmode = 3;
	  }
          try {
        return new KvtFileHandleViewStd(service, service.fileOpen(path, vmode));
          }
          catch (Exception e) {
        if (traceFilterNames == null) {
          traceFilterNames = new Hashtable();
          return null;
        }

             if (!traceFilterNames.containsKey(path))  {//if this is the first occurence of exception for this "path-filename"
                traceFilterNames.put(path,Boolean.TRUE);
               KvtLogger.warn(this,new StringBuffer().append("can't open file ").append(path).append(" ").append(e.toString()).toString());
             }
          }
      }
    }
    return null;
  }


} //KvtFileAccessViewStd
