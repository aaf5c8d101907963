/*
 * Copies teach projects, single programs and status-report folders between the controller's local
 * teach storage and a configured transfer drive, in both directions, through one shared instance.
 * Each public entry point records the direction and the calling controller, then on a new thread
 * runs an init step that resolves readingPath and writingPath, possibly after a blocking
 * drive-choice dialog. It then builds a pre-order sourceList of CopyElements and, when the
 * destination already holds data, a destList and an overwrite prompt. The copy runs on its own
 * worker thread and walks sourceList. On a failure it stops with currentSourceName set, so the
 * error dialog's OK, SKIP or CANCEL answer can resume, skip or reset. After a full pass,
 * destination entries that were not overwritten are deleted (except for single programs), dialogs
 * are closed and cleanup resets the shared fields.
 */
package com.garravan.kemro.kvs.teach.controller.assistant;

import com.garravan.kemro.kvs.teach.controller.KvtProjectTreeTableNode;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtCopyWaitDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtExportDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtFileCopyErrorDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.controller.dialog.KvtSelectDialogController;
import com.garravan.kemro.kvs.teach.data.project.KvtProgram;
import com.garravan.kemro.kvs.teach.data.project.KvtProject;
import com.garravan.kemro.kvs.teach.data.project.KvtProjectAdministrator;
import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractController;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtDirInfo;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileHandle;
import com.garravan.kemro.kvs.teach.framework.util.KvtFileAccessFactory.KvtFileInfo;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.kvs.teach.util.KvtSystemCommunicator;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.teach.dfl.KTcDfl;
import com.garravan.kemro.teach.dfl.dir.KDirEntry;
import com.garravan.util.Config;
import com.garravan.util.Utilities;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class administrates the transfer of projects and programs from or to external devices.
 *
 */
public class KvtTransferAssistant implements KvtControllerResponseListener
{
  /**
   * Config property keys read by the init methods. TRANSFER_PATH is normalised as a non-local path
   * and DEVICE_TRANSFER_PATH as a local one. Either may be absent, because the init methods
   * swallow MissingResourceException.
   */
  private static final String TRANSFER_PATH =                     "TransferPath";
  private static final String DEVICE_TRANSFER_PATH =              "DeviceTransferPath";

  /**
   * Chunk size for doFileCopy: 127*128 = 16256 bytes per read; a read returning fewer bytes than
   * this ends the copy.
   */
  private static final int COPY_BUFFER_SIZE = 127*128;
  
  /**
   * Project folders on both sides are named <project>.TT. generateProjectPath appends this
   * extension, and copyFilesOfSourceList strips it plus one separator when it rebuilds destination
   * paths.
   */
  public static final String PROJECT_EXTENSION =                  ".TT";
  public static final String PROGRAM_EXTENSION =                  ".TTP";
  public static final String ENDUSER_PROGRAM_EXTENSION =          ".TIP";
  /**
   * A program is the set of files named <program> plus any of these four extensions, compared
   * case-insensitively by isFileNameEqualProgramName.
   */
  public static final String[] PROGRAMFILES_ENTENSIONS =          new String[]{PROGRAM_EXTENSION,".TTD",ENDUSER_PROGRAM_EXTENSION,".TID"};
  public static final String PROPERTIES_EXTENSION =               ".properties";
  public static final String ATTRIBUTES_EXTENSION =               ".attributes";
  
  public static final String REPORT_DIRECTORY           = "statusreport";
  
  public static final String REPORTNAME_PREFIX          = "STAREP_";
  public static final String REPORTNAME_EXTENSION       = ".tgz";

  
  /**
   * Lazily created single instance returned by getInstance; every transfer shares its fields, so
   * only one transfer's state can be held at a time.
   */
  private static KvtTransferAssistant transferAdministrator = null;
  
  /**
   * Destination side: writingPath is the target root and writingLocal its local flag for every
   * file-access call on it. Both are set by the init methods, and exportReportInit finally points
   * writingPath at the report subfolder.
   */
  private boolean writingLocal = false;
  private String writingPath;
  
  /**
   * Tree node picked by the caller. exportData takes the project or program from it, and
   * elementSelectedForImport uses it to find the destination project of an imported program.
   */
  KvtProjectTreeTableNode selectedNode;
  
  /**
   * Source side and transfer names. srcProject, srcProgram and destProject are stored so
   * continueTransfer can restart the copy with the same arguments after a dialog answer.
   */
  boolean readingLocal = false;
  String readingPath;
  String srcProject;
  String srcProgram;
  String destProject;
  
  /**
   * Values of transferType. TYPE_PROGRAM disables the deletion of leftover destination entries,
   * and TYPE_REPORT switches the destination path rule in copyFilesOfSourceList.
   */
  private static final int TYPE_PROJECT = 1;
  private static final int TYPE_PROGRAM = 2;
  private static final int TYPE_REPORT  = 3;

  /**
   * Values of transferDirection; only DIRECTION_IMPORT triggers a project directory refresh when a
   * copy completes.
   */
  private static final int DIRECTION_EXPORT = 1;
  private static final int DIRECTION_IMPORT = 3;

  /**
   * Controller used to open and close every dialog. It is set by importData, exportData and
   * exportReports and is never reset by cleanup.
   */
  KvtAbstractController m_controller;

  private static final boolean enableFileFunctionTests = false;

  int transferType;

  private int transferDirection;

  /**
   * sourceList holds CopyElements in pre-order, a folder before its contents. destList holds
   * existing destination entries, each removed as the copy overwrites it, so only stale entries
   * remain for deletion. currentSourceName is the source path where the last copy stopped.
   */
  private Vector sourceList;
  private Vector destList;
  private String currentSourceName;

  /**
   * A non-null copyThr makes startCopyThread ignore further starts. Every early exit of the copy
   * clears both references so that a retry or skip can start a new worker.
   */
  private Thread copyThr;
  private copyThreadClass copyThread;

  /**
   * One path to copy or delete, with whether it is a folder and which file-access side (local
   * flag) it belongs to.
   */
  private class CopyElement
  {
    String path;
    boolean isDirectory;
    boolean local;
    protected CopyElement( String path, boolean isDirectory, boolean local )
    {
      this.path        = path;
      this.isDirectory = isDirectory;
      this.local       = local;
    }
  }

  /**
   * Copy progress dialog. Whichever step first needs it opens it lazily, and cleanup or the end of
   * a copy closes it.
   */
  KvtCopyWaitDialogController m_dialogController;
  /**
   * Result slot written by the chooseDrive dialog listener: 0 no choice, 1 device drive, 2 host.
   */
  private int useDeviceDrive;

  /**
   * Creates the shared instance on the first call; later calls return it unchanged.
   */
  public static KvtTransferAssistant getInstance()
  {
    if (transferAdministrator == null)
    {
      transferAdministrator = new KvtTransferAssistant();
    }
    return transferAdministrator;
  }

  protected KvtTransferAssistant()
  {
    cleanup();
  }

  /**
   * Ends a transfer: closes the wait dialog through m_controller if one is open, then clears the
   * paths, node, names, both lists and the thread references. The local flags, transferType,
   * transferDirection, m_controller and currentSourceName keep their values. The constructor
   * relies on m_dialogController being null, so m_controller is not touched before it is set.
   */
  void cleanup()
  {
    if (m_dialogController != null)
      m_controller.fireCloseController(m_dialogController);
    m_dialogController = null;
    writingPath        = null;
    readingPath        = null;
    selectedNode       = null;
    srcProject         = null;
    srcProgram         = null;
    destProject        = null;
    sourceList         = null;
    destList           = null;
    copyThread         = null;
    copyThr            = null;
  }

  /**
   * Reads a string process variable named hwPath + "." + key, for example System.rootPath, through
   * HmiIOService. Returns null when the item is not a string object or the lookup throws.
   */
  private static String readControlPath( String hwPath, String key )
  {
    try
    {
      KCatBaseObj variable = HmiIOService.getService().getIOItem(0,hwPath + "." + key);
      if(variable instanceof KCatStringObj)
        return ((KCatStringObj)variable).getValue();
    }
    catch(Exception ex){ex.printStackTrace();}
    return null;
  }

  
  /**
   * Folder holding status reports on the non-local side. With rootPath "/data" and "/" as
   * separator this gives "/data/protocol/statusreport"; with no or blank rootPath it falls back to
   * "/statusreport".
   */
  public static String getReportBasePath()
  {
    String directory = KvtFileAccessFactory.getImplementation().correctPath(readControlPath("System","rootPath"),false);
    if ( directory == null || directory.trim().equals(""))
    {
      return KvtFileAccessFactory.getImplementation().correctPath(File.separator + REPORT_DIRECTORY,false);
    } 
    else
    {
      return KvtFileAccessFactory.getImplementation().correctPath(directory + File.separator + "protocol" + File.separator + REPORT_DIRECTORY,false);
    } 
  }

  /**
   * Prepares an export: chooses the destination drive and sets writingPath and readingPath.
   * Returns false after showing an error (which also runs cleanup) or when the drive choice is
   * cancelled. Without the teach DFL it returns false with no message.
   */
  final boolean exportInit()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null)
    {
      String remote = null;
      String device = null;
      try
      {
        // The remote path is normalised as non-local and the device path as local, matching the
        // flag each gets when chosen below.
        remote = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(TRANSFER_PATH),false);
      }
      catch (java.util.MissingResourceException ex)
      {
      }

      try
      {
        device = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(DEVICE_TRANSFER_PATH),true);
      }
      catch (java.util.MissingResourceException ex)
      {
      }

      // With only one path configured, that one is used without asking; with none, writingPath
      // stays null and the mount check below reports it. With both, the user picks: 0 cancels, 1
      // selects the device path (local), 2 the remote path.
      if (remote == null || device == null)
      {
        if (device != null)
        {
          writingLocal = true;
          writingPath  = device;
        }
        else
        {
          writingLocal = false;
          writingPath  = remote;
        }
      }
      else
      {
        int res = chooseDrive();
        if (res == 0) return false;
        writingLocal = (res == 1) ? true : false;
        writingPath  = (writingLocal) ? device :  remote;
      }
      if (writingPath == null || !isDirectory(writingPath,writingLocal))
      {
        showExportDriveNotMountedError();
        return false;
      }
      writingPath = KvtFileAccessFactory.getImplementation().correctPath(writingPath,writingLocal);

      // A global filter other than "_global" selects a kinematic. The destination then gets a
      // subfolder named after the robot, while the local source gets a subfolder named after the
      // filter itself.
      String kinematic = dfl.getGlobalFilter();
      if (kinematic != null && !kinematic.equals("_global") && KvtSystem.getRobotName() != null)
        writingPath = writingPath + KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + KvtSystem.getRobotName();

      // A bare drive such as "C:" gets a trailing separator so it names the drive root and the
      // separator test below passes.
      if (writingPath.endsWith(":"))
        writingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal);

      // A destination path without any separator is rejected as a configuration error.
      if (writingPath.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal)) != -1)
      {
        // path seems to be OK
        readingPath = KvtFileAccessFactory.getImplementation().correctPath(KvtSystem.getTeachTalkLocalPath(),readingLocal);
        if (kinematic != null && !kinematic.equals("_global"))
          readingPath = readingPath + "/" + kinematic;

        // checkExportDestIOState returns true, so success here depends on the local teach folder
        // existing.
        if(!exists(readingPath, readingLocal))
        {
          showNoDataError();
          return false;
        }
        else if(!checkExportDestIOState())
        {
          return false;
        }
        else
        {
          return true;
        }
      }
      else
      {
        // path is invalid
        showIOExportPathError();
      }
    }
    return false;
  }


  /**
   * Returns the size from the parent folder's listing, matching the name case-insensitively.
   * Example: "/usb/a/b.TTP" lists "/usb/a" and looks for "b.TTP"; a name with no separator is
   * looked up in "./" and "/x" in the root. Gives -1 when the folder cannot be listed, the name is
   * absent or an exception occurs.
   */
  private long getFileSize(String filename, boolean local)
  {
    try
    {
      // correct path/fileName
      filename = KvtFileAccessFactory.getImplementation().correctPath(filename,local);
      String basename = filename;
      String dirname  = "."+KvtFileAccessFactory.getImplementation().getFileSeparator(local);
      int pathIdx = filename.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(local));

      if (pathIdx > 0)
      {
        dirname  = filename.substring(0, pathIdx);
        basename = filename.substring(pathIdx + 1);
      }
      else if(pathIdx == 0)
      {
        dirname  = KvtFileAccessFactory.getImplementation().getFileSeparator(local);
        basename = filename.substring(1);
      }

      KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(dirname, local);
      if ( di == null )
        return -1;

      if (di.isValid())
      {
        for (int i=0; i<di.getFileInfoCount();i++)
        {
          KvtFileInfo elem = di.getFileInfoAt(i);
          if (elem.getName().equalsIgnoreCase(basename))
            return elem.getSize();
        }
      }
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return -1;
  }
  
  /**
   * Tells whether a file can be read. It must open, and a non-empty one must yield one byte; a
   * size of 0 counts as readable, -1 (not listed) as not. The handle is closed on every path after
   * a successful open.
   */
  private boolean checkReadFile(String filename, boolean local)
  {
    try
    {
      KvtFileHandle f = KvtFileAccessFactory.getImplementation().fileOpen(filename,1,local);
      if (f == null)
        return false;
  
      long fileSize = getFileSize(filename, local);
      if(fileSize > 0)
      {
        byte[] b = null;
        try
        {
          b = f.read(1);
        }
        catch (Exception ex)
        {
          KvtLogger.debug(this, ex);
        }
        if (b == null || b.length != 1)
        {
          KvtFileAccessFactory.getImplementation().fileClose(f);
          return false;
        }
        KvtFileAccessFactory.getImplementation().fileClose(f);
        return true;
      }
      if(fileSize == 0)
      {
        KvtFileAccessFactory.getImplementation().fileClose(f);
        return true;
      }
      KvtFileAccessFactory.getImplementation().fileClose(f);
      return false;
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  private boolean checkReadDir(String filename, boolean local)
  {
    try
    {
      KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(filename, local);
      if (di == null)
        return false;
      if (!di.isValid())
        return false;
      return true;
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  private boolean checkWriteDir(String filename, boolean local)
  {
    try
    {
      String testfilename = filename + File.separator + "checkwrite.txt";

      if (exists(testfilename,local))
      {
        KvtLogger.info(this,"  WARNING... testfile already exists in " + filename);
      }
      KvtFileHandle fh = KvtFileAccessFactory.getImplementation().fileOpen(testfilename,2,local);
      if (fh == null)
        return false;
      KvtFileAccessFactory.getImplementation().fileClose(fh);
      if (!exists(testfilename,local))
        return false;
      KvtFileAccessFactory.getImplementation().deleteFile(testfilename,local);
      if (exists(testfilename,local))
      {
        KvtLogger.info(this,"  WARNING... testfile still exists - delete failed in " + filename);
      }
      return true;
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  private boolean checkWriteFile(String filename, boolean local)
  {
    try
    {
      boolean existed = exists(filename,local);
      KvtFileHandle fh = KvtFileAccessFactory.getImplementation().fileOpen(filename,3,local);
      if (fh == null)
        return false;
      KvtFileAccessFactory.getImplementation().fileClose(fh);
      if (!existed)
      {
        // check if file exists now...
        if (exists(filename,local))
          KvtFileAccessFactory.getImplementation().deleteFile(filename,local);
      }
      return true;
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  /**
   * Checks existence by listing the parent folder and matching the base name case-insensitively,
   * as getFileSize does, so folders and files are found the same way. Any exception gives false.
   */
  private boolean exists(String filename, boolean local)
  {
    try
    {
      // correct path/fileName
      filename = KvtFileAccessFactory.getImplementation().correctPath(filename,local);
      String basename = filename;
      String dirname  = "."+KvtFileAccessFactory.getImplementation().getFileSeparator(local);
      int pathIdx = filename.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(local));

      if (pathIdx > 0)
      {
        dirname  = filename.substring(0, pathIdx);
        basename = filename.substring(pathIdx + 1);
      }
      else if(pathIdx == 0)
      {
        dirname  = KvtFileAccessFactory.getImplementation().getFileSeparator(local) + "."+KvtFileAccessFactory.getImplementation().getFileSeparator(local);
        basename = filename.substring(1);
        return true;
      }

      // A parent such as "C:" becomes "C:\" so the listing targets the drive root.
      if (dirname.endsWith(":"))
        dirname += "\\";

      KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(dirname, local);
      if ( di == null )
        return false;

      if (di.isValid())
      {
        for (int i=0; i<di.getFileInfoCount();i++)
        {
          KvtFileInfo elem = di.getFileInfoAt(i);
          if (elem.getName().equalsIgnoreCase(basename))
            return true;
        }
      }
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  /**
   * Treats a path as a folder when it lists validly and has entries. An empty but valid listing
   * counts as a folder only if the path cannot be read as a file; an unlistable path or an
   * exception gives false.
   */
  private boolean isDirectory(String filename, boolean local)
  {
    try
    {
      KvtDirInfo di = KvtFileAccessFactory.getImplementation().getDirInfo(filename, local);

      if (di == null )
        return false;

      if (!di.isValid())
        return false;

      if ( di.getFileInfoCount() != 0 )
        return true;

      if (!checkReadFile(filename,local))
        return true;
    }
    catch (Exception ex)
    {
      KvtLogger.debug(this, ex);
    }
    return false;
  }


  private void checkFileFunctions(boolean local)
  {
    KvtLogger.error(this,"FILE CHECKS STARTING:");

    KvtLogger.error(this,"exists(/notexist.txt)");
    if (exists("/notexist.txt",local)) KvtLogger.error(this,"FAILED");
    else                    KvtLogger.error(this,"ok");
    
    KvtLogger.error(this,"exists(/usbbulk0/read.txt)");
    if (exists("/usbbulk0/read.txt",local)) KvtLogger.error(this,"ok");
    else                        KvtLogger.error(this,"FAILED");
    
    KvtLogger.error(this,"exists(/usbbulk0/dirread)");
    if (exists("/usbbulk0/dirread",local)) KvtLogger.error(this,"ok");
    else                       KvtLogger.error(this,"FAILED");

 
    KvtLogger.error(this,"isDirectory(/notexist.txt)");
    if (isDirectory("/notexist.txt",local)) KvtLogger.error(this,"FAILED");
    else                        KvtLogger.error(this,"ok");

    
    KvtLogger.error(this,"isDirectory(/usbbulk0/read.txt)");
    if (!isDirectory("/usbbulk0/read.txt",local)) KvtLogger.error(this,"ok");
    else                            KvtLogger.error(this,"FAILED");

    
    KvtLogger.error(this,"isDirectory(/usbbulk0/dirread)");
    if (isDirectory("/usbbulk0/dirread",local)) KvtLogger.error(this,"ok");
    else                           KvtLogger.error(this,"FAILED");


    KvtLogger.error(this,"file.readable(/notexist.txt)");
    if (checkReadFile("/notexist.txt",local)) KvtLogger.error(this,"FAILED");
    else                          KvtLogger.error(this,"ok");

    
    KvtLogger.error(this,"file.readable(/usbbulk0/read.txt)");
    if (checkReadFile("/usbbulk0/read.txt",local)) KvtLogger.error(this,"ok");
    else                             KvtLogger.error(this,"FAILED");

    
    KvtLogger.error(this,"dir.readable(/usbbulk0/dirread)");
    if (checkReadDir("/usbbulk0/dirread",local)) KvtLogger.error(this,"ok");
    else                            KvtLogger.error(this,"FAILED");

    
    KvtLogger.error(this,"file.writeable(/usbbulk0/read.txt)");
    if (checkWriteFile("/usbbulk0/read.txt",local)) KvtLogger.error(this,"ok");
    else                              KvtLogger.error(this,"FAILED");

    
    KvtLogger.error(this,"file.writeable(/usbbulk0/noread.txt)");
    if (checkWriteFile("/usbbulk0/noread.txt",local)) KvtLogger.error(this,"FAILED");
    else                                KvtLogger.error(this,"ok");

    
    KvtLogger.error(this,"dir.writeable(/usbbulk0/dirread)");
    if (checkWriteDir("/usbbulk0/dirread",local)) KvtLogger.error(this,"ok");
    else                             KvtLogger.error(this,"FAILED");

    KvtLogger.error(this,"FILE CHECKS DONE.......................");
  }


  /**
   * Prepares a report export: picks the drive as exportInit does and builds the destination
   * <drive>[/<robot>]/statusreport. It sets the report base folder as the non-local source and
   * makes sure the destination folder exists. On success writingPath points at that folder, so
   * report paths are joined directly under it.
   */
  final boolean exportReportInit()
  {
    String remote = null;
    String device = null;
    try
    {
      remote = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(TRANSFER_PATH),false);
    } 
    catch(java.util.MissingResourceException ex) {}

    try
    {
      device = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(DEVICE_TRANSFER_PATH),true);
    }
    catch(java.util.MissingResourceException ex){}

    if(remote == null || device == null)
    {
      if(device != null)
      {
        writingLocal = true;
        writingPath  = device;
      }
      else
      {
        writingLocal = false;
        writingPath  = remote;
      }
    }
    else
    {
      int res = chooseDrive();
      if (res == 0)
        return false;
      writingLocal = (res == 1) ? true : false;
      writingPath = (writingLocal) ? device :  remote;
    }

    writingPath = KvtFileAccessFactory.getImplementation().correctPath(writingPath,writingLocal);

    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl == null)
    {
      showSystemError();
      return false;
    }
   
    String kinematic = dfl.getGlobalFilter();

    String reportDestPath = writingPath;

    if(kinematic != null && !kinematic.equals("_global") && KvtSystem.getRobotName() != null)
    {
      reportDestPath = reportDestPath + KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + KvtSystem.getRobotName() + KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + REPORT_DIRECTORY;
    }
    else
    {
      reportDestPath = reportDestPath + KvtFileAccessFactory.getImplementation().getFileSeparator(writingLocal) + REPORT_DIRECTORY;
    }
    
    // The report source is always read with the non-local flag, whatever was chosen for the
    // destination.
    readingPath = getReportBasePath();
    readingLocal = false;
    if(!exists(readingPath, readingLocal))
    {
      // showSelectedNodeError doubles as the message for a missing report source folder.
      showSelectedNodeError();
      return false;
    }
    if(!isDirectory(writingPath, writingLocal))
    {
      showExportDriveNotMountedError();
      return false;
    }
    // A plain file occupying the folder's name is deleted first; if it survives, the
    // write-protection dialog is shown.
    if(exists(reportDestPath, writingLocal) && !isDirectory(reportDestPath, writingLocal))
    {
      try
      {
        KvtFileAccessFactory.getImplementation().deleteFile(reportDestPath, writingLocal);
      } 
      catch(Exception ex)
      {
        KvtLogger.debug(this, ex);
      }

      if(exists(reportDestPath, writingLocal))
      {
        showWriteProtectionError();
        return false;
      }
    }

    // Both createDirectory's result and a fresh existence check must succeed before the folder is
    // accepted.
    if(!exists(reportDestPath, writingLocal))
    {
      if(!KvtFileAccessFactory.getImplementation().createDirectory(reportDestPath, writingLocal))
      {
        showExportDriveOrWritingError();
        return false;
      }
      if(!exists(reportDestPath, writingLocal))
      {
        showExportDriveOrWritingError();
        return false;
      }
    }
    writingPath = reportDestPath;
    return true;
  }
  
  
  /**
   * Mirror of exportInit for imports. The chosen drive, plus a robot subfolder, becomes the source
   * and must be a folder. The local teach folder, plus a kinematic subfolder, becomes the
   * non-local destination and must exist as a folder, otherwise a system error is shown.
   */
  final boolean importInit()
  {
    KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
    if (dfl != null)
    {
      String remote = null;
      String device = null;
      try
      {
        remote = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(TRANSFER_PATH),false);
      }
      catch (java.util.MissingResourceException ex)
      {
      }

      try
      {
        device = KvtFileAccessFactory.getImplementation().correctPath(Config.getStringProperty(DEVICE_TRANSFER_PATH),true);
      }
      catch (java.util.MissingResourceException ex)
      {
      }

      if (remote == null || device == null)
      {
        if (device != null)
        {
          readingLocal = true;
          readingPath  = device;
        }
        else
        {
          readingLocal = false;
          readingPath  = remote;
        }
      }
      else
      {
        int res = chooseDrive();
        if (res == 0) return false;
        readingLocal = (res == 1) ? true : false;
        readingPath  = (readingLocal) ? device :  remote;
      }

      readingPath = KvtFileAccessFactory.getImplementation().correctPath(readingPath,readingLocal);

      String kinematic = dfl.getGlobalFilter();

      if (kinematic != null && !kinematic.equals("_global") && KvtSystem.getRobotName() != null)
        readingPath = readingPath + KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal) + KvtSystem.getRobotName();

      if (!isDirectory(readingPath,readingLocal))
      {
        showIOImportPathError();
        return false;
      }

      if (readingPath.endsWith(":"))
        readingPath += KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal);

      if (readingPath.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(readingLocal)) != -1)
      {
        // path seems to be OK
        writingPath = KvtFileAccessFactory.getImplementation().correctPath(KvtSystem.getTeachTalkLocalPath(),false);
        writingLocal = false;
        if (kinematic != null && !kinematic.equals("_global"))
          writingPath = writingPath + "/" + kinematic;

        if(!isDirectory(writingPath, writingLocal))
        {
          showSystemError();
          return false;
        }
        else if(!checkImportSourceIOState())
        {
          return false;
        }
        else
        {
          return true;
        }
      }
      else
      {
        // path is invalid
        showIOImportPathError();
      }
    }
    return false;
  }


  /**
   * Listener for the overwrite prompts opened with this as listener: "OK" resumes the prepared
   * copy, "CANCEL" ends the transfer, and any other answer is ignored. Always reports the answer
   * as handled.
   */
  public boolean respond(Object chooser, Object selected)
  {
    if ("OK".equals(selected))
      continueTransfer();
    else
      if ("CANCEL".equals(selected))
        cleanup();
    return true;
  }

  public void abortImport()
  {
    cleanup();
  }

  /**
   * Entry point once the user picks an item in the import selection dialog. It opens the wait
   * dialog and refuses to overwrite an active project (state other than 0). It then hands over to
   * transferProject or transferProgram, which may ask before overwriting.
   */
  public void elementSelectedForImport(KvtAbstractController cont, String projName, String progName, boolean isProject)
  {
    //importProject from dialog
    KDirEntry de;

    String destProjectName=null;

    transferDirection = DIRECTION_IMPORT;

    if(m_dialogController == null)
    {
      m_dialogController = new KvtCopyWaitDialogController("");
      cont.fireOpenDialog(m_dialogController);
    }

    String srcProjectPath = projName;

    // For a whole project, any existing project whose folder name matches case-insensitively must
    // be inactive; a new name passes unchecked.
    if(isProject)
    {
      KvtProject[] projects = KvtProjectAdministrator.getAllProjects();
      for(int i=0; i<projects.length; i++)
      {
        de = projects[i].getDirEntry();
        if(de.getName().equalsIgnoreCase(projName))
        {
          if(projects[i].getProjectState() != 0)
          {
            showProjectActiveError();
            return;
          }
        }
      }
    }
    else //isProject == false
    {
      // A program is imported into the project selected in the tree: either the project itself or
      // the parent of a selected program.
      if(selectedNode == null)
      {
        showNoNodeSelectedError();
        return;
      }

      Object selectedType = selectedNode.getElement();

      KvtProject selected;
      if(selectedType instanceof KvtProject)
        selected = (KvtProject) selectedType;
      else
        if(selectedType instanceof KvtProgram)
          selected = ((KvtProgram) selectedType).getParent();
        else
        {
          showSelectedNodeError();
          return;
        }

      if(selected.getProjectState() != 0)
      {
        showProjectActiveError();
        return;
      }
      destProjectName = selected.getDirEntry().getName();
    }

    if(isProject)
      transferType = TYPE_PROJECT;
    else
      transferType = TYPE_PROGRAM;

    if(isProject)
    {
      srcProject  = srcProjectPath;
      destProject = srcProjectPath;
      transferProject(srcProject);
    }
    else
    {
      srcProject  = srcProjectPath;
      srcProgram  = progName;
      destProject = destProjectName;
      transferProgram(srcProject,srcProgram,destProject);
    }

  }

  /**
   * Answer from the copy error dialog after the copy stopped at currentSourceName. "OK" retries by
   * dropping the entries before the failed one, which stays first. "SKIP" also drops the failed
   * one. Example with [a, b, c] failing at b: OK leaves [b, c], SKIP leaves [c]. Returns false
   * when there is no list or the failed path is not in it; "CANCEL" runs cleanup.
   */
  public boolean setFileCopyErrorOption ( String option)
  {
    if(option.equals("OK"))
    {
      if(sourceList == null)
      {
        return false;
      }

      for(int i=0; i<sourceList.size(); i++)
      {
        CopyElement ce = (CopyElement)sourceList.elementAt(i);
        String sourceName = ce.path;
        if(sourceName.equalsIgnoreCase(currentSourceName))
        {
          // Removing the head i times drops exactly the entries that were copied before the failed
          // one.
          for(int j=0; j<i; j++)
          {
            sourceList.removeElementAt(0);
          }

          continueTransfer();
          return true;
        }
      }
      return false;
    }
    else if(option.equals("SKIP"))
    {
      if(sourceList == null)
      {
        return false;
      }

      for(int i=0; i<sourceList.size(); i++)
      {
        CopyElement ce = (CopyElement)sourceList.elementAt(i);
        String sourceName = ce.path;
        if(sourceName.equalsIgnoreCase(currentSourceName))
        {
          for(int j=0; j<=i; j++)
          {
            sourceList.removeElementAt(0);
          }

          continueTransfer();
          return true;
        }
      }
      return false;
    }
    else if(option.equals("CANCEL"))
    {
      cleanup();
    }
    return true;
  }

  /**
   * Starts an import from the tree node. importInit runs on its own thread because chooseDrive
   * blocks until the drive dialog answers. On success the selection dialog opens with this as
   * listener and later calls elementSelectedForImport; on failure the state is reset.
   */
  public void importData(final KvtAbstractController cont, KvtProjectTreeTableNode node)
  {
    transferDirection = DIRECTION_IMPORT;

    selectedNode = node;
    m_controller = cont;

    new Thread("Import Data")
    {
      public void run()
      {
        if (importInit())
        { 
          m_controller.fireOpenDialog(new KvtSelectDialogController(KvtTransferAssistant.this, readingPath,readingLocal));
        }
        else 
        {
          cleanup();
        }
      }
    }.start();
  }


  /**
   * Starts an export of the selected project or program on a new thread. The source is the local
   * teach folder, so readingLocal is forced false before exportInit builds readingPath with it.
   */
  public void exportData(KvtAbstractController cont, KvtProjectTreeTableNode node)
  {
    transferDirection = DIRECTION_EXPORT;

    m_controller = cont;
    selectedNode = node;
    readingLocal = false;
    new Thread("Export Data")
    {
      public void run()
      {
        Object selectedType;
        if (exportInit())
        {
          selectedType = selectedNode.getElement();
          if(selectedType instanceof KvtProject)
          {
            // Active projects (state other than 0) are not exported; showProjectActiveError also
            // runs cleanup.
            if(((KvtProject)selectedType).getProjectState() != 0)
            {
              showProjectActiveError();
              return;
            }
            transferType = TYPE_PROJECT;
            KvtProject project = (KvtProject) selectedType;
            srcProject = project.getName();
            destProject = srcProject;
            transferProject(srcProject);
          }
          else
            if(selectedType instanceof KvtProgram)
            {
              KvtProject p = (((KvtProgram)selectedType).getParent());
              if(p.getProjectState() != 0)
              {
                showProjectActiveError();
                return;
              }
              // A program is exported into a project folder named like its parent project, so
              // source and destination project names are equal.
              transferType = TYPE_PROGRAM;
              KvtProgram program=(KvtProgram) selectedType;
              srcProgram = program.getName();
              destProject = program.getParent().getName();
              srcProject = destProject;
              transferProgram(srcProject,srcProgram,destProject);
            }
            else
            {
              showSelectedNodeError();
            }
        } 
        else 
        {
          cleanup();
        }
      }
    }.start();
  }
  
  /**
   * Starts an export of the listed reports on a new thread. The wait dialog is opened here because
   * transferReports can start copying without any prompt.
   */
  public void exportReports(KvtAbstractController cont, final Vector reportNames)
  {
    transferDirection = DIRECTION_EXPORT;
    transferType = TYPE_REPORT;
    
    m_controller = cont;
    final Vector names = reportNames; 
    new Thread("Import Data")
    {
      public void run()
      {
        if (exportReportInit())
        { 
          if (m_dialogController == null)
          {
            m_dialogController = new KvtCopyWaitDialogController("");
            m_controller.fireOpenDialog(m_dialogController);
          }
          transferReports(names);
        }
        else
        {
          cleanup();
        }
      }
    }.start();
  }

  /**
   * Example: prefix "/usb" and project "Weld" give "/usb/Weld.TT", using the separator reported
   * for that side.
   */
  private String generateProjectPath( String prefix, String project, boolean local )
  {
    prefix = KvtFileAccessFactory.getImplementation().correctPath(prefix,local);
    return prefix + KvtFileAccessFactory.getImplementation().getFileSeparator(local) + project + PROJECT_EXTENSION;
  }

  /**
   * Joins with "/" and leaves separator normalisation to correctPath.
   */
  private String generateReportPath(String prefix, String reportname, boolean local)
  {
    return KvtFileAccessFactory.getImplementation().correctPath(prefix + "/" + reportname,local);
  }

  private boolean isReportArchiveFile(String file)
  {
    return file.toLowerCase().trim().endsWith(REPORTNAME_EXTENSION.toLowerCase());
  }

  /**
   * Builds the copy lists for reports, using only the KvtFileInfo entries of reportNames. Each
   * report path is added, and for folders (names not ending in .tgz) so are their recursive
   * contents. Existing destination counterparts go to destList, so anything not overwritten is
   * deleted afterwards. If nothing overlaps, the copy starts at once; otherwise the user is asked
   * first.
   */
  final void transferReports(final Vector reportNames)
  {
    sourceList = new Vector();
    destList = new Vector();
    
    Enumeration e = reportNames.elements();
    
    while(e.hasMoreElements())
    {
      Object element = e.nextElement();
      if(!(element instanceof KvtFileInfo))
        continue;
      
      String report = ((KvtFileInfo)element).getName();
      String reportPath  = generateReportPath(readingPath, report, readingLocal);
      // The folder flag recorded here later decides whether a folder is created or a file copied.
      sourceList.addElement(new CopyElement(reportPath, isDirectory(reportPath, readingLocal), readingLocal));  
      
      if(!isReportArchiveFile(reportPath))
      {
        // createListOfProjectContents returns null when the folder cannot be listed; the list
        // built so far is kept in that case.
        Vector contents = createListOfProjectContents(generateReportPath(readingPath,report,readingLocal), sourceList,readingLocal);
        if(contents != null)
          sourceList = contents;
      }
      KvtDirInfo info = null;
      // The destination folder must still be listable; the check runs once per report and ends the
      // transfer on failure.
      info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);
      if(info == null)
      {
        showIOPathDirectoryError();
        return;
      }
      
      // An existing destination folder is recorded together with its contents, and an existing
      // file is recorded alone, so the deletion pass covers whatever the copy does not overwrite.
      if(exists(generateReportPath(writingPath,report, writingLocal),writingLocal))
      {
        if(isDirectory(generateReportPath(writingPath,report,writingLocal),writingLocal))
        {
          destList.addElement(new CopyElement( generateReportPath(writingPath,report,writingLocal), true,writingLocal));
          destList = createListOfProjectContents(generateReportPath(writingPath,report,writingLocal),destList,writingLocal);
        }
        else
          destList.addElement(new CopyElement( generateReportPath( writingPath, report , writingLocal), true , writingLocal));
      }
    }
    
    if(sourceList == null || sourceList.isEmpty())
    {
      showNoDataError();
      cleanup();
      return;
    }
    if(destList == null || destList.isEmpty())
    {
      // Null names suffice here because the report path rule does not use the project mapping.
      startCopyThread(null, null, TYPE_REPORT);
      return;
    }
    showOverwriteReport();      
  }
  
  
  /**
   * Builds the copy for a whole project: the project folder followed by its contents in pre-order.
   * If the destination project folder exists and is a folder, its contents are collected so that
   * stale entries can be deleted later, and the user is asked before overwriting. Otherwise the
   * copy starts directly.
   */
  final void transferProject(String project)
  {
    String srcProjectPath = generateProjectPath(readingPath,project,readingLocal);
    sourceList = new Vector();
    sourceList.addElement(new CopyElement(srcProjectPath, isDirectory(srcProjectPath,readingLocal), readingLocal));  
    // If the source project folder cannot be listed, the list becomes null and the no-data message
    // is shown.
    sourceList = createListOfProjectContents(srcProjectPath,sourceList,readingLocal);

    if(sourceList == null || sourceList.isEmpty())
    {
      String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
      String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");

      m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
      cleanup();
      return;
    }

    KvtDirInfo info = null;
    info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);
    if(info == null)
    {
      showIOPathDirectoryError();
      return;
    }

    // The existing destination project is recorded first, then its contents. A non-null list leads
    // to the overwrite prompt, and the copy starts only once the user answers OK.
    if(exists((writingPath+"/"+project+PROJECT_EXTENSION),writingLocal))
    {
      destList = new Vector();
      destList.addElement(new CopyElement(KvtFileAccessFactory.getImplementation().correctPath((writingPath+"/"+project+PROJECT_EXTENSION),writingLocal),false,writingLocal));
      if(isDirectory((writingPath+"/"+project+PROJECT_EXTENSION),writingLocal))
      {
        destList = createListOfProjectContents(generateProjectPath(writingPath,project,writingLocal),destList,writingLocal);
        if(destList != null)
        {
          showOverwriteProject();
          return;
        }
      } 
    }
    startCopyThread(project,project,TYPE_PROJECT);
  }


  /**
   * Builds the copy for one program: the source project folder entry plus the program's files from
   * that folder only. The destination project's contents are listed too, but leftover entries are
   * not deleted for programs.
   */
  final void transferProgram( String srcProj, String srcProg, String destProj)
  {
    String srcProjectPath = generateProjectPath(readingPath,srcProj,readingLocal);
    sourceList = new Vector();
    sourceList.addElement(new CopyElement(srcProjectPath, isDirectory(srcProjectPath,readingLocal), readingLocal));  
    // createListOfProgramContents returns null for an empty or unlistable project folder, which
    // leads to the no-data message.
    sourceList = createListOfProgramContents(srcProjectPath,srcProg,sourceList,readingLocal);

    if(sourceList == null || sourceList.isEmpty())
    {
      String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
      String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");

      m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
      cleanup();
      return;
    }

    KvtDirInfo info = null;
    info = KvtFileAccessFactory.getImplementation().getDirInfo(writingPath, writingLocal);
    if(info == null)
    {
      showIOPathDirectoryError();
      return;
    }

    String destProjectPath = generateProjectPath(writingPath,destProj,writingLocal);
    if(exists(destProjectPath,writingLocal))
    {
      destList = new Vector();
      destList.addElement(new CopyElement(destProjectPath, isDirectory(destProjectPath,writingLocal),writingLocal));
      destList = createListOfProjectContents(destProjectPath,destList,writingLocal);
      // Only .TTP and .TIP names trigger the prompt; the program's other files are replaced
      // without asking.
      if(exists(generateProjectPath(writingPath,destProj,writingLocal)+"/"+srcProg+PROGRAM_EXTENSION,writingLocal) ||
          exists(generateProjectPath(writingPath,destProj,writingLocal)+"/"+srcProg+ENDUSER_PROGRAM_EXTENSION,writingLocal))
      {        
        showOverwriteProgram();
        return;
      }
    } 

    startCopyThread(srcProj, destProj, TYPE_PROGRAM);
  }


  private boolean checkExportDestIOState()
  {
    // Export path is valid
    return true;
  }

  private boolean checkImportSourceIOState()
  {
    // Import path is valid
    return true;
  }


  /**
   * Removes the first entry whose path equals the normalised path, ignoring case, and returns
   * true. A null list counts as success and no match as false.
   */
  private boolean checkAndRemove(String path, Vector list, boolean local)
  {
    if(list == null)
      return true;

    path = KvtFileAccessFactory.getImplementation().correctPath(path,local);

    Enumeration e = list.elements();
    while(e.hasMoreElements())
    {
      CopyElement elem =  (CopyElement)e.nextElement();
      if(elem.path.equalsIgnoreCase(path))
      {
        list.removeElement(elem);
        return true;
      }
    }
    return false;
  }


  /**
   * Example: program "Weld" matches "weld.ttd" or "WELD.TIP", but not "Weld2.TTP".
   */
  private boolean isFileNameEqualProgramName(String programName, String fileName)
  {
    for(int i=0; i<PROGRAMFILES_ENTENSIONS.length; i++)
    {
      if(fileName.equalsIgnoreCase(programName + PROGRAMFILES_ENTENSIONS[i]))
        return true;
    }
    return false;
  }


  /**
   * True when path ends up a folder. An existing folder is accepted and an existing file rejects
   * it; otherwise the folder is created and checked again.
   */
  private boolean createDestinationDir(String path, boolean local)
  {
    if(exists(path,local))
    {
      if(isDirectory(path,local))
        return true;
      else
        return false;
    }
    if(!KvtFileAccessFactory.getImplementation().createDirectory(path,local))
      return false;
    return (exists(path,local) && isDirectory(path,local));
  }


  /**
   * Restarts copying with the names and type stored when the transfer was prepared; the lists
   * carry the position to resume from.
   */
  private void continueTransfer()
  {
    startCopyThread(srcProject,destProject,transferType);
  }


  /**
   * Runnable that carries the copy parameters onto the worker thread started by startCopyThread.
   */
  public class copyThreadClass implements Runnable
  {
    private String srcProj, destProj;
    private int type;
    public copyThreadClass(String srcProj, String destProj, int type)
    {
      this.srcProj  = srcProj;
      this.destProj = destProj;
      this.type     = type;
    }

    public void run()
    {
      copyFilesOfSourceList(srcProj, destProj, type);
    }
  }


  /**
   * Worker body: copies each sourceList entry to its mapped destination, creating folders and
   * replacing files. It then deletes leftover destList entries, closes the dialog and resets. Any
   * failure opens a dialog and returns early with the lists intact and currentSourceName set, so
   * setFileCopyErrorOption can resume from that entry.
   */
  private void copyFilesOfSourceList(String srcProj, String destProj, int type)
  {
    // Leading separators are stripped so the names match the relative paths computed below.
    while(srcProj != null && (srcProj.startsWith("/") || srcProj.startsWith("\\")))
      srcProj = srcProj.substring(1);

    while(destProj != null && (destProj.startsWith("/") || destProj.startsWith("\\")))
      destProj = destProj.substring(1);

    if(m_dialogController == null)
    {
      m_dialogController = new KvtCopyWaitDialogController("");
      m_controller.fireOpenDialog(m_dialogController);
    }

    for(int i = 0; i < sourceList.size(); i++)  
    {
      CopyElement sourceElement = (CopyElement)sourceList.elementAt(i);
      boolean sourceLocal = sourceElement.local;
      String sourceFullName = sourceElement.path; 
      String fileName = "";
      // fileName keeps the last separator of the source's side as its first character.
      int namePos = sourceFullName.lastIndexOf(KvtFileAccessFactory.getImplementation().getFileSeparator(sourceLocal));
      if(namePos != -1)
        fileName=sourceFullName.substring(namePos,sourceFullName.length());

      KvtFileHandle sourceHandle = null;
      KvtFileHandle destHandle = null;
      // Every source path must start with readingPath plus one separator. Example: readingPath
      // "/usb" and source "/usb/Weld.TT/Main.TTP" give "Weld.TT/Main.TTP".
      String relativeSourcePath = sourceFullName.substring(readingPath.length()+1);

      String destFullName = "";
      // Reports keep their relative path under the report folder. For projects and programs, the
      // source project folder is cut off and the destination project folder is put in its place.
      if ( type == TYPE_REPORT )
      {
        destFullName = KvtFileAccessFactory.getImplementation().correctPath(writingPath,writingLocal)+"/"+relativeSourcePath;        
      }
      else
      {
        String relativeSourcePathNoProject = "";
        int idx = relativeSourcePath.toLowerCase().indexOf(srcProj.toLowerCase());
        if ( idx != -1 )
        {
          // Continuing the example with srcProj "Weld": idx 0 and endidx 0+4+3+1 = 8, leaving
          // "Main.TTP", so the target is <writingPath>/<destProj>.TT/Main.TTP. The project folder
          // entry itself, "Weld.TT" of length 7, leaves an empty remainder and maps to the
          // destination project folder.
          int endidx = idx + srcProj.length() + PROJECT_EXTENSION.length() + 1;
          if ( endidx < relativeSourcePath.length() )
          {
            relativeSourcePathNoProject = relativeSourcePath.substring( idx + srcProj.length() + PROJECT_EXTENSION.length() + 1 );
          }
        }
        destFullName =KvtFileAccessFactory.getImplementation().correctPath(writingPath,writingLocal)+"/"+destProj+PROJECT_EXTENSION+"/"+relativeSourcePathNoProject;
      }      

      // The leading separator is dropped for display.
      m_dialogController.setFileName(fileName.substring(1));

      if(sourceElement.isDirectory)
      {
        // A file occupying the folder's destination name is deleted before the folder is created.
        if(exists(destFullName,writingLocal) && !isDirectory(destFullName,writingLocal))
        {
          if(!deleteFile(destFullName,writingLocal))
          {
            showWriteProtectionError();
            currentSourceName = sourceFullName; 
            copyThr = null;
            copyThread = null;
            return;
          }
        }

        if(!exists(destFullName,writingLocal))
        {
          if (!createDestinationDir(destFullName,writingLocal))
          {
            showWriteProtectionError();
            currentSourceName = sourceFullName; 
            copyThr = null;
            copyThread = null;
            return;
          }
        }

        // Entries written by this copy leave destList so they survive the deletion pass.
        checkAndRemove(destFullName,destList,writingLocal);
      }
      else //isDirectory == false
      {
        //delete file in destination
        if(exists(destFullName,writingLocal))
        {
          // An existing destination file is removed first; deleteFile also checks that it is gone.
          if(!deleteFile(destFullName,writingLocal))
          {
            showWriteProtectionError();
            currentSourceName = sourceFullName; 
            copyThr = null;
            copyThread = null;
            return;
          }
        }

        sourceHandle = KvtFileAccessFactory.getImplementation().fileOpen(sourceFullName,1,sourceLocal);
        if(sourceHandle == null)
        {
          String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
          String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentFileOpenError");
          text += "..." + fileName;

          // Failure dialogs here pass this as listener, so their answer reaches
          // setFileCopyErrorOption. The thread references are cleared so a new worker can be
          // started.
          m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
          currentSourceName = sourceFullName;
          copyThr = null;
          copyThread = null;
          return;
        }

        destHandle = KvtFileAccessFactory.getImplementation().fileOpen(destFullName,2,writingLocal);
        if(destHandle == null)
        {
          String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
          String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentDestinationFileOpenError");
          text += "..." + fileName;

          m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
          currentSourceName = sourceFullName;
          if(sourceHandle != null)
          {
            KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
            sourceHandle = null;
          }
          copyThr = null;
          copyThread = null;
          return;
        }

        // Both handles are closed before the error dialog appears, so a retry reopens them.
        if(!doFileCopy(sourceHandle, destHandle))
        {
          KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
          KvtFileAccessFactory.getImplementation().fileClose(destHandle);
          showCopyFileError(fileName);
          currentSourceName = sourceFullName;
          copyThr = null;
          copyThread = null;
          return;
        }
        KvtFileAccessFactory.getImplementation().fileClose(sourceHandle);
        KvtFileAccessFactory.getImplementation().fileClose(destHandle);
        // The copy is verified by comparing both sizes from the folder listings; a mismatch is
        // handled like a copy error.
        if(getFileSize(sourceFullName,sourceLocal) != getFileSize(destFullName,writingLocal))
        {
          showCopyFileError(fileName);
          currentSourceName = sourceFullName;
          copyThr = null;
          copyThread = null;
          return;
        }
        checkAndRemove(destFullName,destList,writingLocal);
      } // end: else //isDirectory == false
    } // end: for(int i=0; i<sourceList.size(); i++) 

    // Leftover destList entries are destination items the source did not contain. They are deleted
    // from the end backwards, so files and subfolders, listed after their folder, go before it.
    // transferType, not the worker's type argument, decides here, and program transfers keep the
    // other files of the destination project.
    if(destList != null)
    {
      if(!(transferType == TYPE_PROGRAM))
      {
        for(int i=destList.size()-1; i>=0; i--) //Delete in reverse order
        {
          CopyElement ce = (CopyElement)destList.elementAt(i);
          String dest = ce.path;
          if(!deleteFile(dest,ce.local))
          {
            showCleanupError(dest);
            currentSourceName = null;
            copyThr = null;
            copyThread = null;
            return;
          }
        }
      }
      destList.removeAllElements();
    }

    if(sourceList != null)
      sourceList.removeAllElements();

    // The dialog is set to finished and stays open for 500 ms before it is closed.
    m_dialogController.finished();

    try
    {
      Thread.sleep(500);
    } 
    catch(InterruptedException ie)
    {}
    
    // After an import the project directory is refreshed via Utilities.invokeLater so the copied
    // data is picked up.
    if ( transferDirection == KvtTransferAssistant.DIRECTION_IMPORT )
    {
      Utilities.invokeLater(new Runnable() 
        {
          public void run()
          {
            KTcDfl dfl = KvtSystemCommunicator.getTcDfl();
            if ( dfl != null ) 
              dfl.directory.refreshProjects();
          }
        });
    }
    
    if(m_dialogController != null)
      m_controller.fireCloseController(m_dialogController);
    m_dialogController = null;

    cleanup();
  }


  private void showCopyFileError(String fileName)
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCopyError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentCopyFileError");
    text += "..." + fileName;

    m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
  }


  /**
   * Synchronized so that two callers cannot both see copyThr as null; while a worker is
   * registered, further calls do nothing.
   */
  private synchronized void startCopyThread(String srcProj, String destProj, int type)
  {
    if(copyThr != null)
      return;

    copyThread = new copyThreadClass(srcProj,destProj,type);
    copyThr = new Thread(copyThread);
    copyThr.start();
  }


  /**
   * Copies in chunks of COPY_BUFFER_SIZE until a read returns a shorter buffer. Example: 40000
   * bytes are read as 16256, 16256 and 7488. A null read or a failed write aborts with false, so
   * the final short read must return a buffer, not null.
   */
  private boolean doFileCopy(KvtFileHandle sourceFile, KvtFileHandle destFile)
  {
    byte[] fileBuffer = null;
    
    do
    {
      fileBuffer = sourceFile.read(COPY_BUFFER_SIZE);
      if (fileBuffer == null)
        return false;
      if (!destFile.write(fileBuffer))
        return false;
    }
    while(fileBuffer.length == COPY_BUFFER_SIZE);
    
    return true;
  }


  /**
   * Succeeds only if the delete reports success and the path no longer shows in its parent's
   * listing.
   */
  private boolean deleteFile(String path, boolean local)
  {
    if (!KvtFileAccessFactory.getImplementation().deleteFile(path,local))
      return false;
    return !exists(path,local);
  }


  /**
   * Appends every entry below path to entries in pre-order, recursing into entries that
   * isDirectory accepts, and returns the same vector. Returns null if path cannot be listed.
   */
  private Vector createListOfProjectContents(String path, Vector entries, boolean local)
  {
    path = KvtFileAccessFactory.getImplementation().correctPath(path,local);
    KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(path, local);
    if(info == null)
    {
      return null;
    }
    if ( info.getFileInfoCount() > 0 )
    {
      KvtFileInfo fileInfo;
      for(int i=0; i<info.getFileInfoCount(); i++)
      {
        fileInfo = info.getFileInfoAt(i);
        String elem = path+KvtFileAccessFactory.getImplementation().getFileSeparator(local)+fileInfo.getName();
        boolean isDir = isDirectory(elem,local);
        entries.addElement(new CopyElement(elem,isDir,local));
        if(isDir)
        {
          entries = createListOfProjectContents(elem,entries,local);
        }
      }
    }
    return entries;
  }


  /**
   * Adds only the top-level files of path that belong to programName, flagged as files. Returns
   * null when the folder cannot be listed or is empty; otherwise it returns entries, even if
   * nothing matched.
   */
  private Vector createListOfProgramContents(String path, String programName, Vector entries, boolean local)
  {
    KvtDirInfo info = KvtFileAccessFactory.getImplementation().getDirInfo(path, local);
    if(info == null || info.getFileInfoCount() <= 0)
    {
      return null;
    }

    KvtFileInfo fileInfo;
    String fileName;
    String fileFullName;
    for(int i=0; i<info.getFileInfoCount(); i++)
    {
      fileInfo = info.getFileInfoAt(i);
      fileName = fileInfo.getName();
      fileFullName = KvtFileAccessFactory.getImplementation().correctPath(path + "/" + fileName, local);

      if(isFileNameEqualProgramName(programName,fileName))
      {
        entries.addElement(new CopyElement(fileFullName, false, local));
      }
    }
    return entries;
  }


  /**
   * Error messages of this kind open an informational dialog without a listener and then run
   * cleanup, ending the transfer.
   */
  private void showSystemError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleSystemError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentSystemError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  /**
   * Unlike the other error messages, this one opens the copy error dialog with this as listener
   * and keeps the state, so the user can retry, skip or cancel.
   */
  private void showWriteProtectionError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleWriteProtection");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentWriteProtection");

    m_controller.fireOpenDialog(new KvtFileCopyErrorDialogController(this, title, text));
  }

  private void showExportDriveNotMountedError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleDestNotMounted");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentDestNotMounted");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }

  private void showExportDriveOrWritingError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleDestNotMountedOrProtected");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentDestNotMountedOrProtected");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }
  final void showSelectedNodeError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoProjProg");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoProjProg");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showIOExportPathError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleConfigFileExportPathError");
    String text  = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentConfigFileExportPathError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showIOImportPathError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleConfigFileImportPathError");
    String text  = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentConfigFileImportPathError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showIOPathDirectoryError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoExportDirectory");
    String text  = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoExportDirectory");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showIOProgramPathError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleProgramExportPathError");
    String text  = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentProgramExportPathError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  /**
   * Overwrite prompts pass this as listener, so the answer arrives in respond.
   */
  private void showOverwriteProject()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteProject");
    String msg = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteProject");

    m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, 1, 2));
  }

  
  private void showOverwriteReport()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteReport");
    String msg   = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteReport");

    m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, 1, 2));
  }

  private void showOverwriteProgram()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleOverwriteProgram");
    String msg = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentOverwriteProgram");

    m_controller.fireOpenDialog(new KvtMessageDialogController(this, title, msg, 1, 2));
  }


  final void showProjectActiveError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleProjectActiveError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentProjectActiveError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showNoNodeSelectedError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoNodeSelectedError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoNodeSelectedError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }


  private void showCleanupError(String fileName)
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleCleanupError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentCleanupError") + fileName;

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }

  private void showNoDataError()
  {
    String title = KvtTranslation.getTranslationText("TransferAdministrator.msg.titleNoDataError");
    String text = KvtTranslation.getTranslationText("TransferAdministrator.msg.contentNoDataError");

    m_controller.fireOpenDialog(new KvtMessageDialogController(null, title, text, 2, 1));
    cleanup();
  }

  /**
   * Asks whether to use the device or host drive and blocks the calling thread until the dialog
   * answers. Returns 0 unless the answer is "OK"; then 2 when export on host was chosen and 1
   * otherwise. The listener writes useDeviceDrive and wakes the waiter under the same lock.
   */
  private int chooseDrive()
  {
    final Object lock = new Object();
    useDeviceDrive = 0;

    final KvtExportDialogController control = new KvtExportDialogController();
    control.setDialogController( new KvtControllerResponseListener()
    {
      public boolean respond(Object chooser, Object selected)
      {
        synchronized(lock)
        {
          if ( selected.equals("OK") )
          {
            if ( control.exportOnHost() )
            {
              useDeviceDrive = 2;
            } 
            else
            {
              useDeviceDrive = 1;
            } 
          }
          lock.notifyAll();
        }
        return true;
      }
    } );
    m_controller.fireOpenDialog( control );
    synchronized(lock)
    {
      try
      {
        lock.wait();
      }
      catch( InterruptedException ie ) { }
    }
    return useDeviceDrive;
  }
}
