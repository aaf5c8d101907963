package com.garravan.kemro.kvs.control;

import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.Config;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * File view over the server's directory tree, built from HmiSystemService directory info and
 * '/'-separated absolute paths instead of the local disk.
 */
public class KServerFileSystemView extends KvFileSystemView{

  /** Returns a server file object constructed from given <code>path</code> string.
   * The path is used as name as well.
   */
  public File createFileObject(String path){
    return new KServerFile(path, path, null);
  }

  /** Returns the parent directory of <code>dir</code>.
   */
  public File getParentDirectory(File dir){
    String absPath = dir.getAbsolutePath();
    // Example: "/harddisk0/a/b" gives path "/harddisk0/a". A root such as "/harddisk0" or a path
    // without '/' has no parent and gives null.
    if (absPath.lastIndexOf('/') <= 0) {
      return null;
    }
    String path = absPath.substring(0, absPath.lastIndexOf('/')); // remove last '/'
    String name = path.substring(path.lastIndexOf('/'));
    return new KServerFile(path, name, null);
  }

  /** Returns all roots on this system. The roots are the configured SharedDriveNames
   * which exist on the server.
   */
  public File[] getRoots(){
    HmiSystemService hmiService = HmiSystemService.getService();
    // Defaults to "/harddisk0" when the property is absent. Entries are separated by '|', so
    // "/harddisk0|/usb0" gives two candidates. Only entries for which the server returns directory
    // info become roots.
    String driveNames = Config.getStringProperty("SharedDriveNames", "/harddisk0");
    StringTokenizer st = new StringTokenizer(driveNames, "|");
    Vector dirList = new Vector();
    while(st.hasMoreElements()) {
      String name = st.nextToken();
      if (hmiService.getAbsDirInfo(name) != null) {
        dirList.addElement(
          new KServerFile( 
            name,
            name.substring(1), // cut '/'
            null)
        );
      }
    }
    // If no configured drive exists on the server, the result is an empty array, not null.
    File[] files = new File[dirList.size()];
    dirList.copyInto(files);
    return files;
    
  }

  public File createFileObject(File dir, String filename) {
    // A file created here gets a FileInfo with the current date and length 0, so it is handled as
    // a plain file, not a directory.
    return new KServerFile(
      dir.getAbsolutePath()+'/'+filename, 
      filename, 
      new FileInfo(filename, new Date(), 0)
      );
  }

  /** Gets the list of files of <code>dir</code> from the server.
   * Directories get no file info.
   */
  public File[] getFiles(File dir, boolean useFileHiding){
      HmiSystemService hmiService = HmiSystemService.getService();
      String absPath = dir.getAbsolutePath();
      // If dir does not exist on the server, the result is an empty array.
      DirInfo dirInfo = hmiService.getAbsDirInfo(absPath);
      if (dirInfo == null) {
        return new File[0];
      }
      Vector fileInfo = dirInfo.getFileInfo();
      int size = fileInfo.size();
      File[] files = new File[size];
      for(int i = 0; i < size; i++){
          FileInfo fileI = (FileInfo)fileInfo.elementAt(i);
          boolean isDir = true;
          try{
            // An entry counts as a directory only if the server also returns directory info for
            // its full path. This costs one extra server query per entry, and any exception counts
            // as a plain file.
            isDir = hmiService.getAbsDirInfo(absPath+'/'+fileI.getName()) != null;
          }
          catch(Exception ex){
            isDir = false;
          }
          // Directories carry null file info and files keep the server's FileInfo; KServerFile
          // relies on this difference.
          if(isDir){
            files[i] = new KServerFile(
                absPath+'/'+fileI.getName(),
                fileI.getName(), 
                null);
          } else{
            files[i] = new KServerFile(
                absPath+'/'+fileI.getName(),
                fileI.getName(), 
                fileI);
          }
      }
      return files;
  }
  
  /** Always returns <code>true</code>.
   */
  public boolean isParent(File parent, File f) {
    return true;
  }

  public boolean isRoot(File f) {
    // "/harddisk0" and the entries of SharedDriveNames count as roots.
    if (f.getAbsolutePath().equals("/harddisk0")) {
      return true;
    }
    StringTokenizer st = new StringTokenizer(Config.getStringProperty("SharedDriveNames", "/harddisk0"), "|");
    while(st.hasMoreElements()) {
      if (f.getAbsolutePath().equals(st.nextToken())) {
        return true;
      }
    }
    return false;
  }

  /** Returns the default directory <code>/harddisk0</code>.
   */
  public File getDefaultDirectory() {
    return new KServerFile("/harddisk0", "harddisk0", null);
  }

  public File[] getChildFiles(File dir, FilenameFilter filter){
      HmiSystemService hmiService = HmiSystemService.getService();
      String absPath = dir.getAbsolutePath();
      // Builds the same listing as getFiles, with the same directory test per entry.
      DirInfo dirInfo = hmiService.getAbsDirInfo(absPath);
      if (dirInfo == null) {
        return new File[0];
      }
      Vector fileInfo = dirInfo.getFileInfo();
      int size = fileInfo.size();
      // Only the entries the filter accepts are looked up and listed.
      Vector accepted = new Vector();
      for(int i = 0; i < size; i++){
          FileInfo fileI = (FileInfo)fileInfo.elementAt(i);
          if(filter != null && !filter.accept(dir, fileI.getName())){
            continue;
          }
          boolean isDir = true;
          try{
            isDir = hmiService.getAbsDirInfo(absPath+'/'+fileI.getName()) != null;
          }
          catch(Exception ex){
            isDir = false;
          }
          if(isDir){
            accepted.addElement(new KServerFile(
                absPath+'/'+fileI.getName(),
                fileI.getName(), 
                null));
          } else{
            accepted.addElement(new KServerFile(
                absPath+'/'+fileI.getName(),
                fileI.getName(), 
                fileI));
          }
      }
      File[] result = new File[accepted.size()];
      accepted.copyInto(result);
      return result;
  }

  public File[] getRestrictedRootDirs(String user, String userLevel) {
    return super.getRestrictedRootDirs(user, userLevel);
  }

}
