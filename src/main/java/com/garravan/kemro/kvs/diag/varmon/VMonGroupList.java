/*
 * Tracks the variable-monitor groups stored as XML files in the varmon directory of the
 * persistence path. All known group names are kept in a list, while VMonGroup objects are loaded
 * into a cache only when getVarGroup first asks for them. readGroupList() without arguments
 * rebuilds the name list from the directory listing. The overload taking a directory comparison
 * applies only the deleted, modified and new files. Removing a group from memory and deleting its
 * file are separate calls.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.plc.network.DirInfo;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class VMonGroupList {

   /**
    * Cache from group name to loaded group; it holds only groups requested or created so far.
    */
   private Hashtable storedGroups = new Hashtable();

   /**
    * Group names known from the directory or created here; a name can be listed without a cached
    * group.
    */
   private   Vector storedNames   = new Vector();


  private static final String extension = ".XML";

  static final String relPath = "varmon";


  /**
   * Constructor for VMonGroupList
   */
   public VMonGroupList() {
    super();

  }

/* --------------------------------------------------------------------------------------------------------- */

  void readGroupList(final VMonMediator.DirCompResult comp) throws Exception {

    Enumeration e  = comp.getDelFiles().elements();

    FileInfo fInfo = null;
    String fName   = null;
    VMonGroup vGroup = null;


    // Deleted files lose both their name and any cached group, whose service group is removed too.
    while (e.hasMoreElements()) {

      fInfo = (FileInfo) e.nextElement();

      fName = VMonGroupList.createGroupName(fInfo.getName());

      if (fName == null)
        continue;

      storedNames.removeElement(fName);

      vGroup = (VMonGroup) storedGroups.remove(fName);

      // groups are loaded lazily, so there may be none yet
      if (vGroup != null) {
        vGroup.removeAll();
        vGroup.deleteGroup();
      }

    } // while delete
    //--------------------------------------------//

    e = comp.getModifiedFiles().elements();

    while (e.hasMoreElements()) {

      fInfo = (FileInfo) e.nextElement();

      fName = createGroupName(fInfo.getName());

      if (fName == null)
        continue;

      // A modified file keeps its name, but its cached group is dropped so the next getVarGroup()
      // call reads the file anew.
      vGroup = (VMonGroup) storedGroups.remove(fName);

      if (vGroup != null) {
        vGroup.removeAll();
        vGroup.deleteGroup();
      }

    } // while modified


    e = comp.getNewFiles().elements();

    while (e.hasMoreElements()) {

      fInfo = (FileInfo) e.nextElement();

      fName = createGroupName(fInfo.getName());

      // New names are appended without checking whether they are already listed.
      if (fName != null)
        storedNames.addElement(fName);

    } // while


  } // readGroupList()





  public static String createGroupName(final String aFile) {

    String vName = null;

    final int pos = aFile.lastIndexOf(".");

    // Returns the part before the last dot when the extension is XML in any case, else null;
    // Motor.xml gives Motor and notes.txt gives null.
    if (aFile.substring(pos + 1).equalsIgnoreCase("XML")) {
      vName = aFile.substring(0, pos);
    }

    return vName;
  }


  VMonGroup getVarGroup( final String aGroupName)  throws Exception {

    VMonGroup vGroup = null;

    if (aGroupName != null) {
      vGroup = (VMonGroup) storedGroups.get(aGroupName);

      // Not cached yet, so the group is created and filled from its file; a null name returns
      // null.
      if (vGroup == null) {
        vGroup = new VMonGroup(aGroupName);
        storedGroups.put(aGroupName, vGroup);

        readGroup(vGroup);
      }

    } // if

    return vGroup;
  } // getVarGroup()





  /**
   * Adds an empty group to the cache and the name list; no file exists until writeGroup() is
   * called.
   */
  void createGroup( final  String name ) {

    final VMonGroup vNewGroup = new VMonGroup(name);
    storedGroups.put(name, vNewGroup);
    storedNames.addElement(name);

  } // createGroup





  /**
   * Drops the group from memory and from the variable service; its file stays on disk, see
   * deleteGroup().
   */
  void removeGroup( final String aGroup) {

    if (aGroup != null) {
      final VMonGroup vGroup = (VMonGroup) storedGroups.remove(aGroup);

      if (vGroup != null) {
        vGroup.removeAll();

        vGroup.deleteGroup();
      }
      storedNames.removeElement(aGroup);
    }
  } // removeGroup()


  void deleteGroup( final String aGroup) throws com.garravan.kemro.plc.network.NetworkException, java.io.IOException {

    if (aGroup != null) {
      // Deletes only the file; any cached group and its name are left in place.
      HmiSystemService.getService().deleteFile(getPath(aGroup));
    }
  } // deleteGroup()

  void removeAllGroups() {

    final Enumeration gList = storedGroups.elements();

    VMonGroup vGroup = null;

    while (gList.hasMoreElements()) {

      vGroup = (VMonGroup) gList.nextElement();

      if (vGroup != null) {

        vGroup.removeAll();
        vGroup.deleteGroup();
      } // if grpGroup
    } // while

    storedNames.removeAllElements();
    storedGroups.clear();
  }


  /**
   * Returns a copy, so callers can change the result without touching the stored list.
   */
  Vector getGroupNames() {

    final int size = storedNames.size();

    final Vector nListe = new Vector(size);

    for (int i = 0; i < size; i++) {
      nListe.addElement(storedNames.elementAt(i));
    } // for

    return nListe;
  }


  void writeGroup(final VMonGroup group) throws Exception {

    if (group != null)
      group.writeGroup(VMonGroupList.relPath + "/");

  } // saveGroup()


  void readGroup(final VMonGroup group) throws Exception {

    if (group != null) {

        // On a false result the group's collected error text is shown in a dialog titled with the
        // localised header and the group name.
        if  (! group.readGroup(VMonGroupList.relPath)) {

        final String vMess = group.getErrorMessage();

        final String vTitle = VarMon.getString("hdrErrorDialog") + " " + group.getName();

        final KvDialog tDialog = new VMonErrorDialog(vTitle, vMess);
        tDialog.startInterrupted(true);
        tDialog.showDialog();
        } // if
    } // if



  } // readGroup()



  public void readGroupList() {

    final DirInfo varmonInfo = HmiSystemService.getService().getDirInfo(VMonGroupList.relPath);

    // Without a varmon directory the current lists are kept unchanged.
    if (varmonInfo == null) {
        return;
    }

    final Vector v = varmonInfo.getFileInfo();
    if (v != null) {
          // Discards every cached group and its service group before the names are reloaded.
          removeAllGroups();
          // Walks the listing backwards, so names end up in reverse order: a listing of a.xml,
          // b.txt, c.XML yields c, then a.
          for(int i = v.size() - 1; i >= 0; i--) {
              String fn = ((FileInfo)v.elementAt(i)).getName();
              int index = fn.lastIndexOf(".");
              if (fn.substring(index + 1).equalsIgnoreCase("XML"))
                 storedNames.addElement(fn.substring(0, index));
          }
    }
  } // readGroupList()


  public String getPath(final String aName) {
    final HmiSystemService hmi = HmiSystemService.getService();
    // With persistence path P, the group Motor maps to P followed by varmon/Motor.XML.
    return hmi.getPersitencePath() + VMonGroupList.relPath + "/" + aName + VMonGroupList.extension;  //$NON-NLS-1$
  }


  public void createGroupDir() throws Exception
  {
    final HmiSystemService hmi = HmiSystemService.getService();
    hmi.createDir( hmi.getPersitencePath()  + VMonGroupList.relPath );
  }

} // VMonGroupList
