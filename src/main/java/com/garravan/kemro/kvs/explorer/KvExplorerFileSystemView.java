package com.garravan.kemro.kvs.explorer;

import com.garravan.kemro.jni.SystemInfo;
import com.garravan.kemro.kv.control.KvFileSystemView;
import com.garravan.kemro.kv.util.KvUtilities;

import java.io.File;
import java.lang.reflect.Method;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* A <code>KvFileSystemView</code> implementation for HMI-System explorer to
* simulate other roots than the normal roots.
*
*/
public class KvExplorerFileSystemView extends KvFileSystemView
{
  
  /**
   * Shared empty argument arrays for reflective calls, so no call has to allocate its own.
   */
  private static final Class[] noArgTypes = new Class[0];
  private static final Object[] noArgs = new Object[0];
  
  /** the list of roots */  
  protected File[] roots = null;
  
  private static boolean listRootsMethodChecked = false;
  private static Method listRootsMethod = null;
  

  /**
  * construct a KvFileSystemView with the given root.
  *
  *@param pRoots the roots
  */
  public KvExplorerFileSystemView(String pRoots) {
    // Without a bundle, names after "|" are used as descriptions exactly as written.
    this(pRoots, null);
  }
  
  /**
  * construct a KvFileSystemView with the given roots.
  *
  *@param pRoots the roots
  */
  public KvExplorerFileSystemView(File[] pRoots) {
    roots = pRoots;
  }
  
  /**
  * construct a KvFileSystemView with the given root, opt. with translated names
  *
  *@param pRoots where files with path-prefix &quot;pRoot&quot; are returned
  *@param pBundleName name of ResourceBundle with translated names
  */
  public KvExplorerFileSystemView(String pRoots, String pBundleName) {
    Vector xVector = new Vector();
    ResourceBundle xBundle = null;
    
    // A null pRoots leaves roots null, and both lookups below then fall back to
    // KvUtilities.getRoots().
    if (pRoots != null) {
      if (pBundleName != null) {
        try {
          xBundle = ResourceBundle.getBundle(pBundleName);
        } catch (MissingResourceException e) {
          CAT.debug(null, e);
        }
      }
      // Entries are separated by ";" and each is "path" or "path|name". For example,
      // "/data|Data;/usb" gives two roots, and only the first has a description. Empty entries are
      // skipped by the tokenizer.
      StringTokenizer st = new StringTokenizer(pRoots, ";");
      while (st.hasMoreElements()) {
        StringTokenizer st2 = new StringTokenizer(st.nextToken(), "|");
        File file = new File(st2.nextToken().trim());
        // The stored path is absolute, so isValidFile compares against absolute root paths.
        RootFile rootFile = new RootFile(file.getAbsolutePath());
        xVector.addElement(rootFile);
        if (st2.hasMoreElements()) {
          String name = st2.nextToken().trim();
          if (xBundle != null) {
            try {
              // The name doubles as the bundle key; if the key is missing, the raw name is kept.
              name = xBundle.getString(name);
            } catch (MissingResourceException e) {
              CAT.debug(null, e);
            }
          }
          rootFile.setDescription(name);
        }      
      }
      roots = new File[xVector.size()];
      xVector.copyInto(roots);
    }
  } 
  
  /**
  * returns true, if the file path is a child of one of root paths.
  *
  *@param f the file to query
  */
  public boolean isValidFile(File f) {
    String path = f.getAbsolutePath();
    
    File[] fs = roots;
    
    if (fs == null) {
      // use default KvFileSystemView
      fs = KvUtilities.getRoots();
    }
    
    for (int i = 0; i < fs.length; i++) {
      // Prefix test on absolute paths, ending at a separator so sibling names do not match.
      String rootPath = fs[i].getAbsolutePath();
      if (path.equals(rootPath)
          || path.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator)) {
        return true;
      }
    }    
    return false;
  }
  
  /**
  * return the fictions root paths.
  *
  *@return the root paths
  */
  public File[] getRoots() {
    
    File[] mappedRoots = roots;
    
    if (mappedRoots == null) {
      // With no configured roots, the platform roots are returned unfiltered.
      return KvUtilities.getRoots();
    }
    try {
      File[] filteredRoots;
      int length = mappedRoots.length;
      Vector filteredDrives = new Vector(length);
      File curRoot;
      File fileFromDrive;

      fileFromDrive = null;

      // Only non-null roots that exist at call time are returned, so the result can be shorter
      // than roots, or empty.
      for (int i = 0; i < length; i++) {  
        curRoot = mappedRoots[i];
        if (SystemInfo.getOSType() == SystemInfo.OS_VX_WORKS) {
          if (curRoot != null && curRoot.exists()) {
            filteredDrives.addElement(curRoot);
          }
        }
        else {
          if (curRoot != null && curRoot.exists()) {
            filteredDrives.addElement(curRoot);
          }
        }
      }

      filteredRoots = new File[filteredDrives.size()];
      filteredDrives.copyInto(filteredRoots);
      return filteredRoots;
    
    }
    catch (Throwable e) {
      // Any failure while filtering yields null, not an empty array.
      return null;
    }
  }

}
