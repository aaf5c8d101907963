/*
 * Keeps one named list of monitored PLC variables, stores it as an XML file through
 * HmiSystemService and mirrors it as a group on HmiVariableService. Variable names and the
 * resolved KVariable objects are held in two parallel vectors. Names that cannot be resolved on
 * reading stay in the name vector, so writing keeps them in the file. Adding variables drops the
 * service group, and activate() creates it again from the current variables. Error text is
 * collected in one buffer shared by every group.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.ibm.log4j.Category;
import com.garravan.kemro.plc.network.FileHandle;
import com.garravan.kemro.plc.network.FileInfo;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.kemro.plc.service.HmiVariableService;
import com.garravan.kemro.plc.variable.KVariable;
import com.garravan.kemro.plc.variable.VarNotExistException;
import com.garravan.kemro.plc.variable.VartypeException;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VMonGroup extends Vector {


  /**
   * Constructor for VMonGroup.
   */
  public VMonGroup(final String aName) {
    super();

    name = aName;
    // No service group exists yet; activate() creates one on first use.
    groupId = null;
    listData = new Vector();
    allVarNames = new Vector();
    changed = false;
    isNewGroup = false;
  }


  /**
   * Adds the given variables that are not yet part of this group.
   */
  public void addVars(final Vector vNames) {

    if (vNames == null) return;

    boolean vChanges = false;
    KVariable tVar = null;

    for (int i = 0; i < vNames.size(); i++) {
      tVar = ((KVariable) vNames.elementAt(i));
      // Duplicates are detected by name, so adding [A, B] to a group already holding A adds only
      // B.
      if (!allVarNames.contains (tVar.getName() )) {
          allVarNames.addElement(tVar.getName());
          listData.addElement(tVar);
          tVar.addReferenceVars(this);
          vChanges = true;
      } // if

    } // for

    if (vChanges == true) {
      // the group is recreated on the next activation
      deleteGroup();
      changed = true;
    } // if
  } // addVars()

  /**
   * Removes by name and by object; the service group is left as it is and only the changed flag is
   * set.
   */
  void removeVariable(final KVariable iVar) {
    allVarNames.removeElement(iVar.getName());
    listData.removeElement(iVar);
    changed = true;
  }


  void removeAll() {
    allVarNames.removeAllElements();
    listData.removeAllElements();
    changed = true;
  }

  /**
   * Returns the live vector, not a copy, so callers see later additions and removals.
   */
  Vector getAllVars() {
    return listData;
  }


  private void createGroup() {

    try {
      // The service group is named VARMON plus the group name; any failure is logged and leaves
      // groupId null, which activate() treats as no group.
      groupId = HmiVariableService.getService().addGroup("VARMON" + name, listData);

    } catch (Exception e) {
      VMonGroup.CAT.debug(null, e);
      groupId = null;
    }
  } // createGroup()


  void deleteGroup() {

    try {

      if (groupId != null)
        HmiVariableService.getService().removeGroup(groupId);

    } catch (Exception e) {
      VMonGroup.CAT.debug(null, e);
    }
    // Cleared even when removal threw, so the next activation builds a fresh group.
    groupId = null;
  } // deleteGroup()


  /**
   * Read-and-clear: a second call right after a true result returns false until the group changes
   * again.
   */
  boolean hasChanged() {
    final boolean vChanges = changed;
    changed = false;
    return vChanges;
  } // hasChanged()


  void setNewGroup(final boolean isNew) {
    isNewGroup = isNew;
  }

  boolean isNewGroup() {
    return isNewGroup;
  }


  String getName() {
    return name;
  }


   void activate() {


    if (groupId == null) {
      createGroup();
    } // if createGroup

    // Creation failed, so the group stays inactive without raising an error.
    if (groupId == null) {
      return;
    }


    HmiVariableService.getService().activateGroup(groupId);

   }



   void deactivate() {

    if (groupId != null)
      HmiVariableService.getService().deactivateGroup(groupId);

   }




   boolean readGroup(final String aDir) throws Exception{

    HmiSystemService hmi = HmiSystemService.getService();

     boolean isSuccess = true;

     // Takes every VAR element of the group's document, wherever it sits in the tree.
     NodeList tNList = hmi.readData(aDir + "/", getName()).getElementsByTagName("VAR");

     // Replaces both vectors instead of clearing them, so a vector handed out earlier by
     // getAllVars() keeps its old content.
     listData = new Vector(tNList.getLength());
     allVarNames = new Vector(tNList.getLength());

     KVariable iVar = null;
     String vName = null;


     // The buffer is static, so this also drops text appended for other groups.
     clearErrorMessage();

     for (int i = 0; i < tNList.getLength(); i++) {

      vName = tNList.item(i).getFirstChild().getNodeValue();
      allVarNames.addElement( vName);

       // Reset so that a failed lookup cannot add the previous iteration's variable.
       iVar = null;
       try {
           iVar = HmiVariableService.getService().getVariable(vName);
       } catch (VartypeException e0) {
           CAT.debug(null, e0);
       } catch (NetworkException e1) {
           CAT.debug(null, e1);
       } catch (VarNotExistException e2) {
           CAT.debug(null, e2);
       }

       // Only resolved names reach listData; unresolved ones stay in allVarNames and are written
       // back by writeGroup().
       if (iVar != null) {
           listData.addElement(iVar);
           iVar.addReferenceVars(this);
       } // if


     } // for



    return isSuccess;
  } // readGroup()



 protected void appendError(final  String mess) {
    VMonGroup.errorMessage.append( mess + "\n");
  }


    void writeGroup(final String aDir) throws Exception {
    XmlDocument vGroupTop = new XmlDocument();
    HmiSystemService hmi = HmiSystemService.getService();

    //save existing file
    FileHandle readFile = null;
    FileHandle writeFile = null;
    try {
            Vector v = hmi.getDirInfo(aDir).getFileInfo();
            boolean hasFile = false;
            String filName = name + ".xml";
            final int size = v.size();
            for (int i = 0; i < size; i++) {
              // The existing file is found by a case-insensitive match on the group name plus
              // .xml.
              if (((FileInfo)v.elementAt(i)).getName().equalsIgnoreCase(filName)) {
                hasFile = true;
                break;
              }
            }
            if (hasFile) {
                // open file for reading
                readFile = hmi.fileOpen(hmi.getPersitencePath() + aDir + "/" + name + ".xml", 1);
                writeFile = hmi.fileOpen(hmi.getPersitencePath() + aDir  + "/" + name + ".bak", 2);
                byte[] buffer;
                // Copies in chunks of 1000 bytes and stops at the first shorter chunk: a 2500-byte
                // file is copied as 1000, 1000 and 500 bytes, while a 2000-byte file ends with an
                // empty read.
                do {
                  buffer = hmi.fileRead(readFile, 1000);
                  hmi.fileWrite(writeFile, buffer);
                }
                while (buffer.length == 1000);
            }
        } catch (Exception e) {
          // A failed backup is only logged; the new content is written regardless.
          VMonGroup.CAT.debug("error while saving", e);
        } finally {
          // Both handles are closed whichever step failed; closeHandle skips null ones.
          closeHandle(hmi, readFile);
          closeHandle(hmi, writeFile);
        }


    // using super tag 'name'
    ElementNode vTreeNode = (ElementNode) vGroupTop.createElement(getName());
    // The root element is named after the group, with one VAR child per stored name.
    vGroupTop.appendChild(vTreeNode);

    String vName = null;

    // Write Vars
    for (int i = 0; i < allVarNames.size(); i++) {

      vName = (String) allVarNames.elementAt(i);

      Node vVarNode = vGroupTop.createElement("VAR");
      vVarNode.appendChild(vGroupTop.createTextNode(vName));
      vTreeNode.appendChild(vVarNode);

    } // for


    hmi.writeData(aDir + "/", vGroupTop);

    // Reached only after writeData returned, so a failed write leaves the changed flag set.
    this.changed = false;

  } // writeGroup()





  private void closeHandle(final HmiSystemService hmi, final FileHandle handle) {
    if (handle == null) return;
    try {
      hmi.fileClose(handle);
    } catch (Exception e) {
      VMonGroup.CAT.debug(null, e);
    }
  }


  String getErrorMessage() {
    return errorMessage.toString();
  }


  void clearErrorMessage() {
    errorMessage.setLength(0);
  }



    private boolean changed;

   private boolean isNewGroup;

   private static StringBuffer errorMessage = new StringBuffer();

   private String name;
   private Integer groupId;
   private Vector listData;
   /**
    * Every name of the group, including names that did not resolve; used for duplicate checks and
    * for writing.
    */
   private Vector allVarNames;

   protected static final Category CAT;

    static
    {
        CAT = Category.getInstance(VMonGroup.class.getName());
    }
} // VMonGroup
