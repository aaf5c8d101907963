package com.garravan.kemro.plc.network.opc;

import com.garravan.os.com.EnumString;
import com.garravan.os.com.dtsvc.DTServer;
import com.garravan.os.com.opcda.OpcException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

// ************************************************************************************************
//
// Description:
//   The object DtsBrowser is responsible for creating the symbol tree from
//    the data server interface.
//
// ************************************************************************************************
public class DtsBrowser {
   // **********************************************************************************************
   // Constants
   // **********************************************************************************************
   public final static int  OK               = 0;
   /**
    * Codes for getResult. E_ITEM_NAME comes with the error message in getResultInfo, E_BROWSE_POS
    * with the root position, E_DATA_CHANGED with an empty info.
    */
   public final static int  E_DATA_CHANGED   = 1;
   public final static int  E_ITEM_NAME      = 2;
   public final static int  E_BROWSE_POS     = 3;

   // **********************************************************************************************
   // Constants
   // **********************************************************************************************
   private final static int FILTER_SYSVAR       = 67108864;
   /**
    * Single-bit values passed as the last argument of browseOpcItemIDs: FILTER_SYSVAR is 2^26,
    * FILTER_FU 2^19, FILTER_LIST_GROUP 2^8 and FILTER_VAR_GROUP only the sign bit.
    */
   private final static int FILTER_FU           = 524288;
   private final static int FILTER_VAR_GROUP    = Integer.MIN_VALUE;
   private final static int FILTER_LIST_GROUP   = 256;
   private final static int FILTER_NO           = 0;

   // **********************************************************************************************
   // Class variables
   // **********************************************************************************************
   private DTServer         opcDtServer = null;
   private DTServer         attribDtServer = null;            // For attributes
   /**
    * Remaining depth budget. Each browse step takes one level and never gives it back; a maxLevel
    * of 0 or less yields an empty result.
    */
   private int              levels = 0;                       // Anzahl der Ebenen
   /**
    * Depth of the position being browsed. It selects the browse filter and is passed to the item
    * builder.
    */
   private int              itemDepth = 0;                    // relative Ebenentiefe
   /**
    * Shared scratch list. It holds OpcSvItem objects while browsing and String names in
    * getGroupNames, and each of these empties it before returning. Calls on one instance therefore
    * must not overlap.
    */
   private Vector           itemList = new Vector();          // Ergebnisliste
   private int              result = OK;                      // method-Ergebnis
   private String           resultInfo = "";                  // method-error-info
   /**
    * Set by each public get* method before browsing: the full builder or the overview builder.
    */
   private OpcSvItemBuilder itemBuilder = null;               // relevanter Objectbuilder
   private OpcSvItemOverviewBuilder  overviewItemBuilder = new OpcSvItemOverviewBuilder();
   private OpcSvItemFullBuilder      fullItemBuilder     = new OpcSvItemFullBuilder();
   private DtsUserInfo      userInfo = null;                  // Objekt fuer saemtliche Users-Infos
   private boolean          browseLeafs = false;              // vorhandene Leafs mitliefern
   private boolean          browseBranches = false;           // vorhandene Branches mitliefern

   // **********************************************************************************************
   // Class variables for debugging
   // **********************************************************************************************
   private static boolean   traceApi = false;                 // Debugging api-calls
   private static boolean   traceDataChanged = false;         // Debugging datachanged events
   private static boolean   traceBranches = false;            // Debugging handle branches
   private static boolean   traceLeafs = false;               // Debugging handle leafs
   /**
    * Static: every constructor overwrites it, so all instances log to the file given to the one
    * constructed last.
    */
   private static LogFile   logFile = null;

   //---------------------------------------------------------------------------------------------
   // Constructor: DtsBrowser
   //---------------------------------------------------------------------------------------------
   // Parameters: Server als OPC-DataServer
   //             Server fuer die Attribute
   //             UserInfo-Objekt, das die User-Infos ausgeben kann
   //             LogFile, an den die OPCExceptions gesendet werden sollen.
   //             Wenn null, wird ein Defaultlogfile erstellt.
   //---------------------------------------------------------------------------------------------
   public DtsBrowser(DTServer opcDtServer, DTServer attribDtServer,
                     DtsUserInfo userInfo, LogFile logFile) {
      this.opcDtServer = opcDtServer;
      this.attribDtServer = attribDtServer;
      this.userInfo = userInfo;
      DtsBrowser.logFile = logFile;
      // A null log file is replaced by a default file. Because the field is static, this also
      // redirects the logging of existing instances.
      if (logFile == null)
         DtsBrowser.logFile = new LogFile("c:\\hmidtsbrowser.log");
   }

   //---------------------------------------------------------------------------------------------
   // Method: getTree
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung kompletter Baum.
   //
   // Parameters: Name des Root ("" fuer die Wurzel)
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: Leafs + Branches
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getTree(String root, int maxLevel) {
      // The mode fields are instance state and are overwritten by the next public call. This call
      // collects leaves and branches with the full builder.
      levels = maxLevel;
      browseBranches = true;
      browseLeafs = true;
      itemBuilder = fullItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getBranches
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung pure Branches.
   //
   // Parameters: Name des Root
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: branches
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getBranches(String root, int maxLevel) {
      levels = maxLevel;
      browseBranches = true;
      browseLeafs = false;
      itemBuilder = fullItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getLeafs
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung pure Leafs.
   //
   // Parameters: Name des Root
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: leafs
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getLeafs(String root, int maxLevel) {
      levels = maxLevel;
      browseBranches = false;
      browseLeafs = true;
      itemBuilder = fullItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getTreeOverview
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung kompletter Baum.
   //
   // Parameters: Name des Root ("" fuer die Wurzel)
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: Leafs + Branches
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getTreeOverview(String root, int maxLevel) {
      // Same selection as getTree, but items are built with the overview builder.
      levels = maxLevel;
      browseBranches = true;
      browseLeafs = true;
      itemBuilder = overviewItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getBranchesOverview
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung pure Branches.
   //
   // Parameters: Name des Root
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: Branches
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getBranchesOverview(String root, int maxLevel) {
      levels = maxLevel;
      browseBranches = true;
      browseLeafs = false;
      itemBuilder = overviewItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getLeafsOverview
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellung pure Leafs.
   //
   // Parameters: Name des Root
   //             Anzahl der zu durchsuchenden Ebenen
   //
   // Return values: Leafs
   //---------------------------------------------------------------------------------------------
   public OpcSvItem[] getLeafsOverview(String root, int maxLevel) {
      levels = maxLevel;
      browseBranches = false;
      browseLeafs = true;
      itemBuilder = overviewItemBuilder;
      return browseTree(root);
   }

   //---------------------------------------------------------------------------------------------
   // Method: browseTree (protected)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellt den Symbol-Tree.
   //
   // Parameters: Name des Root ("" fuer die Wurzel)
   //
   // Return values: Array von OpcSvItem (Leafs und/oder Branches), abhaengig von der Flagbelegung
   //           browseBranches und browseLeafs.
   //---------------------------------------------------------------------------------------------
   protected OpcSvItem[] browseTree(String root) {
      boolean done;
      result = OK;
      resultInfo = "";

      do {
         done = true;

         try {
            // Tiefe der Startposition ermitteln
            itemDepth = calcItemDepth(root);

            // Drops items from an aborted pass so that a retry does not return them twice.
            itemList.removeAllElements();

            // The browse calls below pass "" and so list the children of this position. An
            // OpcException here ends the call with E_BROWSE_POS and the root as result info.
            opcDtServer.changeBrowsePosition(3, root);

            // The relative variant hands item names to the builder as the server returns them,
            // without the root prefixed.
            browseTreeRecursivXRel(root);
         } catch (DataChanged exc) {
            if (traceDataChanged)
               userInfo.println("Serverbestand geändert -> Neuer Aufbau");

            // Aenderungszaehler neu initialisieren
            OpcItemProperties.initGlobalChangeCount(opcDtServer);

            // Only a DataChanged repeats the loop. The code stays E_DATA_CHANGED even when the
            // repeated pass succeeds, so getResult reports that a rebuild took place rather than a
            // failure.
            done = false;

            // Setting Error Code in the class
            result = E_DATA_CHANGED;
            resultInfo = "";
         } catch(ItemError err) {
            result = E_ITEM_NAME;
            resultInfo = err.getMessage();
         } catch(OpcException exc) {
            result = E_BROWSE_POS;
            resultInfo = root;
         }
      } while (!done);

      // Temporaere Liste in Array konvertieren:
      OpcSvItem resultArray[] = new OpcSvItem[itemList.size()];
      Enumeration enumeration = itemList.elements(); int x = 0;
      while (enumeration.hasMoreElements()) resultArray[x++] = (OpcSvItem)enumeration.nextElement();

      // delete temporaere Liste:
      itemList.removeAllElements();

      return resultArray;
   }

   //---------------------------------------------------------------------------------------------
   // Method: browseTreeRecursiv (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellt den Symbol-Tree Teil durch Browsen.
   //
   // Parameters: beliebige Position im OPC-BrowseTree.
   //
   // Exceptions: ItemError, DataChanged
   //---------------------------------------------------------------------------------------------
   private void browseTreeRecursiv(String position) throws ItemError, DataChanged {
      EnumString itemEnum;
      String item = "";

      // Abbruchbedingung:
      if (levels <= 0) return;

      // Komponententiefe erhoehen (incl. decrement):
      itemDepth++;
      levels--;

      // Filter je nach Tiefe:
      int filter;
      // Depth counts from the server root, not from the start position. A root of "Fw" is browsed
      // at depth 2 and so uses FILTER_SYSVAR.
      switch (itemDepth) {
         case 1: filter = FILTER_FU; break;
         case 2: filter = FILTER_SYSVAR; break;
         default: filter = FILTER_NO; break;
      }
      // Leaves are browsed and added before branches.
      if (browseLeafs) {
         try {
            // 2 = Leafs
            itemEnum = opcDtServer.browseOpcItemIDs(2, "", 0, filter);

            while (itemEnum.hasMoreElements()) {
               item = (String)itemEnum.nextElement();
               handleLeaf(position, item);
            }

            itemEnum.destroyObject();
         } catch (OpcException exc) {
            // Only logged. The branch pass below still runs and the result code is left unchanged.
            logFile.logException(exc, "create Tree, handle leaf");
         }
      }

      if (browseBranches) {
         try {
            // 1 = Branches
            itemEnum = opcDtServer.browseOpcItemIDs(1, "", 0, filter);

            while (itemEnum.hasMoreElements()) {
               item = (String)itemEnum.nextElement();
               handleBranch(position, item);
            }

            itemEnum.destroyObject();
         } catch(OpcException exc) {
            logFile.logException(exc, "create Tree, handle branch");
         }
      }

      // Reached only if neither ItemError nor DataChanged was thrown above.
      itemDepth--;
   }


   //---------------------------------------------------------------------------------------------
   // Method: browseTreeRecursivX (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellt den Symbol-Tree Teil durch Browsen. Anwendung der X-Methoden.
   //
   // Parameters: beliebige Position im OPC-BrowseTree.
   //
   // Exceptions: ItemError, DataChanged
   //---------------------------------------------------------------------------------------------
   private void browseTreeRecursivX(String position) throws ItemError, DataChanged{
      EnumString itemEnum;

      // Abbruchbedingung:
      if (levels <= 0) return;

      // Komponententiefe erhoehen (incl. decrement):
      itemDepth++;
      levels--;

      // Filter je nach Tiefe:
      int filter;
      switch (itemDepth) {
         case 1: filter = FILTER_FU; break;
         case 2: filter = FILTER_SYSVAR; break;
         default: filter = FILTER_NO; break;
      }
      if (browseLeafs) {     // Leafs suchen, wenn gewuenscht
         try {
            itemEnum = opcDtServer.browseOpcItemIDs(2, "", 0, filter);

            // The whole enumeration is handed over so that properties are fetched as one batch for
            // all leaves.
            handleLeafX(position, itemEnum);

            itemEnum.destroyObject();
         } catch (OpcException exc) {
            logFile.logException(exc, "create Tree, handle leaf");
         }
      }

      if (browseBranches) {
         try {
            itemEnum = opcDtServer.browseOpcItemIDs(1, "", 0, filter);

            handleBranchX(position, itemEnum);

            itemEnum.destroyObject();
         } catch (OpcException exc) {
            logFile.logException(exc, "create Tree, handle branch");
         }
      }

      itemDepth--;
   }

   //---------------------------------------------------------------------------------------------
   // Method: browseTreeRecursivXRel (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Erstellt den Symbol-Tree Teil durch Browsen. Anwendung der X-Methoden
   //   mit relativen Pfadnamen.
   //
   // Parameters: beliebige Position im OPC-BrowseTree.
   //
   // Exceptions: ItemError, DataChanged
   //---------------------------------------------------------------------------------------------
   private void browseTreeRecursivXRel(String position) throws ItemError, DataChanged {
      EnumString itemEnum;

      // Abbruchbedingung:
      if (levels <= 0) return;

      // Komponententiefe erhoehen (incl. decrement):
      itemDepth++;
      levels--;

      // Filter je nach Tiefe:
      int filter;
      switch (itemDepth) {
         case 1: filter = FILTER_FU; break;
         case 2: filter = FILTER_SYSVAR; break;
         default: filter = FILTER_NO; break;
      }
      if (browseLeafs) {     // Leafs suchen, wenn gewuenscht
         try {
            itemEnum = opcDtServer.browseOpcItemIDs(2, "", 0, filter);
            // Names stay relative to the browse position set by the caller.
            try {
               handleLeafXRel(position, itemEnum);
            } finally {
               itemEnum.destroyObject();
            }

         } catch (OpcException exc) {
            // Logged only. Branches are still browsed.
            logFile.logException(exc, "create Tree, handle leaf");
         }
      }

      if (browseBranches) {
         try {
            itemEnum = opcDtServer.browseOpcItemIDs(1, "", 0, filter);
            try {
               handleBranchXRel(position, itemEnum);
            } finally {
               itemEnum.destroyObject();
            }
         } catch (OpcException exc) {
            logFile.logException(exc, "create Tree, handle branch");
         }
      }

      itemDepth--;
   }


   //---------------------------------------------------------------------------------------------
   // Method: handleBranch (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Behandelt die gefundenen Baeste (bzw. Gruppen).
   //
   // Parameters: bestimmte Position im OPC-BrowseTree.
   //
   // Exceptions: ItemError, DataChanged
   //---------------------------------------------------------------------------------------------
   private void handleBranch(String position, String item) throws ItemError, DataChanged {
      // The property lookup needs the full dotted name, while the builder gets the short item
      // name.
      String itemName = getItemName(position, item);
      if (traceBranches) userInfo.print("         Handle Branch: "+itemName);
      OpcItemPropertiesS props = new OpcItemPropertiesS(opcDtServer, itemName, logFile);
      OpcSvItem svItem = itemBuilder.create(item, itemDepth, props);
      if (svItem != null) itemList.addElement(svItem);
   }

   //---------------------------------------------------------------------------------------------
   // Method: handleLeaf (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Behandelt die gefundenen Blaetter (Systemvariablen).
   //
   // Parameters: bestimmte position im OPC-BrowseTree
   //
   // Exceptions: ItemError, DataChanged
   //---------------------------------------------------------------------------------------------
   private void handleLeaf(String position, String item) throws ItemError, DataChanged {
      String itemName = getItemName(position, item);
      if (traceLeafs) userInfo.print("         Handle Leaf:   "+itemName);
      OpcItemPropertiesS props = new OpcItemPropertiesS(opcDtServer, itemName, logFile);
      OpcSvItem svItem = itemBuilder.create(item, itemDepth, props);
      if (svItem != null) itemList.addElement(svItem);
   }


   //---------------------------------------------------------------------------------------------
   // Method: handleBranchX
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Behandelt die gefundenen Baeste (bzw. Gruppen). Anwendung der X-Methoden.
   //
   // Parameters: bestimmte Position im OPC-BrowseTree.
   //---------------------------------------------------------------------------------------------
   private void handleBranchX(String position, EnumString itemEnum) throws ItemError, DataChanged {
         Vector nameList = new Vector(); String[] names = null;
         Vector itemIDList = new Vector(); String[] itemIDs = null;

         String item = "";

         while(itemEnum.hasMoreElements()) {
            item = (String)itemEnum.nextElement();
            // Both lists are filled together, so index i refers to the same item in names and
            // itemIDs.
            nameList.addElement(getItemName(position, item));

            itemIDList.addElement(item);
         }
         // An empty enumeration creates no properties object and adds nothing.
         if (nameList.size() == 0) return;

         // collected Branches into Array convert:
         names = new String[nameList.size()];
         nameList.copyInto(names);
         nameList.removeAllElements(); nameList = null; itemEnum = null; // free some mem

         itemIDs = new String[itemIDList.size()];
         itemIDList.copyInto(itemIDs);
         itemIDList.removeAllElements(); itemIDList = null; itemEnum = null; // free some mem

         // convert into OPCItemS and add to the items:
         OpcItemPropertiesX props = new OpcItemPropertiesX(opcDtServer, names, logFile);

         OpcSvItem svItem = null;

         for (int i = 0; i < names.length; i++) {
            // Selects the batch entry that the builder reads next, so it must come before create.
            props.setCurItemId(i);
            svItem = itemBuilder.create(itemIDs[i], itemDepth, props);
            if (svItem != null) itemList.addElement(svItem);
         }

      }

   //---------------------------------------------------------------------------------------------
   // Method: handleLeafX (private)
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Behandelt die gefundenen Blaetter (Systemvariablen). Anwendung auf X-Methoden
   //
   // Parameters: bestimmte position im OPC-BrowseTree
   //---------------------------------------------------------------------------------------------
   private void handleLeafX(String position, EnumString itemEnum) throws ItemError, DataChanged{
      Vector nameList = new Vector(); String[] names = null;
      Vector itemIDList = new Vector(); String[] itemIDs = null;
      String item = "";

      while(itemEnum.hasMoreElements()) {
         item = (String)itemEnum.nextElement();
         nameList.addElement(getItemName(position, item));

         itemIDList.addElement(item);
      }
      if (nameList.size() == 0) return;

      // collected Leafs into Array convert:
      names = new String[nameList.size()];
      nameList.copyInto(names);
      nameList.removeAllElements(); nameList = null; itemEnum = null; // free some mem

      itemIDs = new String[itemIDList.size()];
      itemIDList.copyInto(itemIDs);
      itemIDList.removeAllElements(); itemIDList = null; itemEnum = null; // free some mem

      // convert into OPCItemS and add to the items:
      OpcItemPropertiesX props = new OpcItemPropertiesX(opcDtServer, names, logFile);

      OpcSvItem svItem = null;

      for (int i = 0; i < names.length; i++) {
         if (traceLeafs) userInfo.print("         Handle Leaf:   "+names[i]);
         // Same index alignment as in handleBranchX: the entry must be selected before create.
         props.setCurItemId(i);
         svItem = itemBuilder.create(itemIDs[i], itemDepth, props);
         if (svItem != null) itemList.addElement(svItem);
      }
   }


   private void handleBranchXRel(String position, EnumString itemEnum) throws ItemError, DataChanged{
      Vector nameList = new Vector(); String[] names = null;
      String item = "";

      while(itemEnum.hasMoreElements()) {
         item = (String)itemEnum.nextElement();
         nameList.addElement(item);
      }
      // Nothing found: no properties object is created.
      if (nameList.size() == 0) return;

      // collected Branches into Array convert:
      names = new String[nameList.size()];
      nameList.copyInto(names);
      nameList.removeAllElements(); nameList = null; // free some mem

      // convert into OPCItemS and add to the items:
      OpcItemPropertiesXRel props = new OpcItemPropertiesXRel(opcDtServer, names, logFile);

      OpcSvItem svItem = null;

      for (int i = 0; i < names.length; i++) {
         // Selects entry i of the batch before the builder reads it.
         props.setCurItemId(i);
         svItem = itemBuilder.create(names[i], itemDepth, props);
         if (svItem != null) itemList.addElement(svItem);
      }
   }

   private void handleLeafXRel(String position, EnumString itemEnum) throws ItemError, DataChanged{
      Vector nameList = new Vector(); String[] names = null;
      String item = "";

      while(itemEnum.hasMoreElements()) {
         item = (String)itemEnum.nextElement();

         nameList.addElement(item);
      }
      if (nameList.size() == 0) return;

      // collected Leafs into Array convert:
      names = new String[nameList.size()];
      nameList.copyInto(names);
      nameList.removeAllElements(); nameList = null; // free some mem

      // convert into OPCItemS and add to the items:
      OpcItemPropertiesXRel props = new OpcItemPropertiesXRel(opcDtServer, names, logFile);

      OpcSvItem svItem = null;

      for (int i = 0; i < names.length; i++) {
         if (traceLeafs)  userInfo.print("         Handle Leaf:   "+names[i]);
         // Selects entry i of the batch before the builder reads it.
         props.setCurItemId(i);
         svItem = itemBuilder.create(names[i], itemDepth, props);
         if (svItem != null) itemList.addElement(svItem);
      }
   }


   //---------------------------------------------------------------------------------------------
   // Method: getItem
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Baut die einzelne Komponentenbeschreibung auf.
   //
   // Parameters: Name des Systemvariablen-Items
   //
   // Return values: SymbolInfo mit leeren Childs
   //---------------------------------------------------------------------------------------------
   public OpcSvItem getItem(String itemName) {
      OpcSvItem item = null;
      result = OK;
      resultInfo = "";

      boolean done;
      do {
         done = true;

         try {
            // Tiefe des Items ermitteln
            itemDepth = calcItemDepth(itemName);
            OpcItemPropertiesS props = new OpcItemPropertiesS(opcDtServer, itemName, logFile);
            // Always uses the full builder, whatever mode the last browse used. itemList is not
            // touched.
            item = fullItemBuilder.create(itemName, itemDepth, props);
         } catch (DataChanged exc) {
            if (traceDataChanged)
               userInfo.println("Serverbestand geändert -> Neuer Aufbau");

            // Aenderungszaehler neu initialisieren
            OpcItemProperties.initGlobalChangeCount(opcDtServer);

            done = false;

            // Setting Error Code in the class
            result = E_DATA_CHANGED;
            resultInfo = "";
         } catch(ItemError err) {
            result = E_ITEM_NAME;
            resultInfo = err.getMessage();
         }
      } while (!done);

      // Null when an ItemError ended the loop or the builder returned no item.
      return item;
   }

   protected String[] getVarGroupNames() {
      if (traceApi)
         userInfo.println(DateFormat.getTimeInstance().format(new Date())
                          +" GetListGroupNames ... ");
      return getGroupNames(FILTER_VAR_GROUP);
   }

   //---------------------------------------------------------------------------------------------
   // Method: getListGroupNames
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Ermittelt die Namen der Listengruppen.
   //
   // Return values: Namen der Listengruppen
   //---------------------------------------------------------------------------------------------
   public String[] getListGroupNames() {
      if (traceApi)
         userInfo.println(DateFormat.getTimeInstance().format(new Date())
                          +" GetListGroupNames ... ");
      return getGroupNames(FILTER_LIST_GROUP);
   }

   private String[] getGroupNames(int groupFilter) {
      boolean done;

      result = OK;
      resultInfo = "";

      do {
         done = true;
         browseGroupNames(groupFilter);
         // The change count is checked after browsing. If it moved, the count is reset and the
         // browse repeated, and the code stays E_DATA_CHANGED.
         if (!AttribItemProperties.changeCountValid(attribDtServer)) {
            AttribItemProperties.initGlobalChangeCount(attribDtServer);
            itemList.removeAllElements();
            done = false;
            result = E_DATA_CHANGED;
            resultInfo = "";
         }
      } while (!done);

      // Temporaere Liste in String-Array konvertieren:
      String resultArray[] = new String[itemList.size()];
      Enumeration enumeration = itemList.elements(); int x = 0;
      while (enumeration.hasMoreElements()) {
         resultArray[x++] = (String)enumeration.nextElement();
      }

      // delete temporaere Liste:
      itemList.removeAllElements();

      return resultArray;
   }

   private void browseGroupNames(int groupFilter) {
      EnumString fuEnum, groupEnum; String fuName, listGroupName;
      try {
         // Group browsing always starts at the server root.
         attribDtServer.changeBrowsePosition(3, "");
         // An der Root nur nach FUs (Frameworks) browsen
         fuEnum = attribDtServer.browseOpcItemIDs(1, "", 0, FILTER_FU);
         while (fuEnum.hasMoreElements()) {
            fuName = (String)fuEnum.nextElement();
            try {
               // Moves to each FU in turn so that the leaf browse lists that FU's groups.
               attribDtServer.changeBrowsePosition(3, fuName);
               groupEnum = attribDtServer.browseOpcItemIDs(2, "", 0, groupFilter);
               while (groupEnum.hasMoreElements()) {
                  listGroupName = (String)groupEnum.nextElement();
                  // A group name found under several FUs is returned once.
                  if (!itemList.contains(listGroupName)) itemList.addElement(listGroupName);
               }
               groupEnum.destroyObject();
            } catch (OpcException exc) {
               // A failing FU is logged and the remaining ones are still browsed; no error code is
               // set.
               logFile.logException(exc, "browseGroupNames");
            }
         }
         fuEnum.destroyObject();
      } catch(OpcException exc) {
         // A failure at the root yields an empty array with result OK.
         logFile.logException(exc, "browseGroupNames, getFu");
      }
   }

   //---------------------------------------------------------------------------------------------
   // Method: getFormat
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Format eines items und spezifizierten Namens ermitteln. Wird keines gefunden, so wird
   //   null geliefert.
   //
   // Parameters: Item Name
   //             Format Name
   //---------------------------------------------------------------------------------------------
   public OpcSvFormat getFormat(String item, String formatName) {
      if (traceApi)
         userInfo.println(DateFormat.getTimeInstance().format(new Date())
                          +" GetFormat ... "+item+"."+formatName);
      boolean done;
      OpcSvFormat svFormat = null;

      result = OK;
      resultInfo = "";

      do {
         done = true;

         try {
            // Looks up "item.formatName": "Fw.var" with "F1" gives "Fw.var.F1".
            AttribItemProperties props =
                  new AttribItemProperties(attribDtServer, item+"."+formatName, logFile);
            // If the entry is not a format, null is returned with result OK.
            if (props.isFormat()) {
               svFormat = new OpcSvFormat();

               svFormat.setFormatName(formatName);
               svFormat.setFormatType(
                     convertFormatType(props.getFormatType(-1)));

               switch (svFormat.getFormatType()) {
                  case 2:    // Zahl
                     svFormat.setPreComma(props.getPreComma(-1));
                     svFormat.setPostComma(props.getPostComma(-1));
                     break;
                  case 4:    // String
                     svFormat.setStringLength(props.getStringLen(-1));
                     break;
               }

               // FileName setzen:
               svFormat.setFileName(convertToPropFileName(props.getFileName(null)));
            }
         } catch (DataChanged ex) {
            if (traceDataChanged)
               userInfo.println("Serverbestand geändert -> Neuer Aufbau");
            // Aenderungszaehler neu initialisieren
            AttribItemProperties.initGlobalChangeCount(attribDtServer);

            done = false;
            // Setting Error Code in the class
            result = E_DATA_CHANGED;
            resultInfo = "";
         } catch (ItemError ex) {
            result = E_ITEM_NAME;
            resultInfo = ex.getMessage();
         }
      } while (!done);

      return svFormat;
   }

   //---------------------------------------------------------------------------------------------
   // Method: getUnit
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Unit eines items und spezifizierten Namens ermitteln. Wird keine gefunden, so wird
   //   null geliefert.
   //
   // Parameters: Item Name
   //             Unit Name
   //---------------------------------------------------------------------------------------------
   public OpcSvUnit getUnit(String item, String unitName) {
      if (traceApi)
         userInfo.println(DateFormat.getTimeInstance().format(new Date())
                          +" GetUnit "+item+"."+unitName+" ... ");
      boolean done;
      OpcSvUnit svUnit = null;

      result = OK;
      resultInfo = "";

      do {
         done = true;

         try {
            AttribItemProperties props =
                  new AttribItemProperties(attribDtServer, item+"."+unitName, logFile);
            // If the entry is not a unit, null is returned with result OK.
            if (props.isUnit()) {
               svUnit = new OpcSvUnit();
               svUnit.setUnitName(unitName);

               // FileName setzen:
               svUnit.setFileName(convertToPropFileName(props.getFileName(null)));

               // TransFuncName setzen:
               svUnit.setTransFuncName(props.getTransFuncName(null));
            }
         } catch (DataChanged ex) {
            if (traceDataChanged)
               userInfo.println("Serverbestand geändert -> Neuer Aufbau");
            // Aenderungszaehler neu initialisieren
            AttribItemProperties.initGlobalChangeCount(attribDtServer);

            done = false;
            // Setting Error Code in the class
            result = E_DATA_CHANGED;
            resultInfo = "";
         } catch (ItemError ex) {
            result = E_ITEM_NAME;
            resultInfo = ex.getMessage();
         }
      } while (!done);

      return svUnit;
   }

   //---------------------------------------------------------------------------------------------
   // Method: getPropFile
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Propertiefile eines abgekuerzten Items ermitteln.
   //
   // Parameters: abgekuerzter Itemname (Framework.Itemname)
   //
   // Return values: Propertiefile-Name, oder null bei weniger als zwei Namensteilen
   //----------------------------------------------------------------------------------------------
   public String[] getPropFile(String itemName) {
      boolean done;
      // This local shadows the field; the status goes to this.result.
      String[] result = null;

      this.result = OK;
      resultInfo = "";

      do {
         done = true;

         try {
            if (traceLeafs) userInfo.print("         Properties Files:   "+itemName);
            // Fewer than two name parts give null, which is returned with result OK.
            String svName = getSvName(itemName);
            if(svName != null) {
               OpcItemPropertiesS props = new OpcItemPropertiesS(opcDtServer, svName, logFile);
               // Always a single-element array when a name was found.
               result = new String[1];
               result[0] = convertToPropFileName(props.getFileName(null));
            }
         } catch (DataChanged ex) {
            if (traceDataChanged)
               userInfo.println("Serverbestand geändert -> Neuer Aufbau");
            // Aenderungszaehler neu initialisieren
            OpcItemProperties.initGlobalChangeCount(opcDtServer);

            done = false;
            // Setting Error Code in the class
            this.result = E_DATA_CHANGED;
            resultInfo = "";
         } catch (ItemError ex) {
            this.result = E_ITEM_NAME;
            resultInfo = ex.getMessage();
         }
      } while (!done);

      return result;
   }


   //---------------------------------------------------------------------------------------------
   // Method: getResult
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Liefert auf Methodenaufrufe das Ergebnis. Erst nach einem Aufruf ist dieses
   //  Ergebnis definiert.
   //
   // Return values: Ergebnis des letzten Aufrufs.
   //---------------------------------------------------------------------------------------------
   public int getResult() { return result; }

   //---------------------------------------------------------------------------------------------
   // Method: getResultInfo
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Liefert auf Methodenaufrufe die Ergebnisinfo. Erst nach einen Aufruf ist dieses
   //   Ergebnis definiert. Bei E_ITEM_NAME enthaelt sie die Fehlermeldung, bei
   //   E_BROWSE_POS die Root-Position.
   //
   // Return values: Ergebnisinfo des letzten Aufrufs.
   //---------------------------------------------------------------------------------------------
   public String getResultInfo() {
      return resultInfo;
   }

   //**Private Methods**************************************************************************
   // Private Hilfsmethoden für die getXXX-Methoden ...
   //*********************************************************************************************
   private String getItemName(String position, String itemName) {
      // Top-level items use the bare name. Otherwise index parts starting with '[' are appended
      // directly: "Fw.arr"+"[3]" gives "Fw.arr[3]", while "Fw"+"var" gives "Fw.var". A non-empty
      // position requires a non-empty item name, since charAt(0) is read.
      if (position.equals("")) return itemName;
      // Mit Offset bearbeiten
      if (itemName.charAt(0) == '[')
         return position+itemName;
      else return position+"."+itemName;
   }

   private String getSvName (String itemName) {
      // StringTokenizer skips empty parts, so "Fw..var" counts as two parts.
      StringTokenizer st = new StringTokenizer(itemName, ".");

      if ( st.countTokens() < 2) return null;
      // "Fw.var.x" gives "Fw.var".
      return st.nextToken()+"."+st.nextToken();

   }

   //---------------------------------------------------------------------------------------------
   // Method: calcItemDepth
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Rechnet die relative Tiefe einer position aus. Diese Tiefe ist die Anzahl der
   //   Punkte des Positionsnamens plus 1; ein leerer Name hat die Tiefe 0.
   //
   // Parameters: Itemname
   //
   // Return values: Relative Tiefe
   //---------------------------------------------------------------------------------------------
   private int calcItemDepth(String itemName) {
      int count = 0;

      // "A.B[1].C" gives 3. Dots inside brackets are counted too.
      if (itemName.length() > 0) count = 1;

      for (int x = 0; x < itemName.length(); x++) {
         if (itemName.charAt(x) == '.') count++;
      }
      return count;
   }

   //---------------------------------------------------------------------------------------------
   // Method: convertToPropFileName
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Wandelt den Filename des Formats in den vollen Propertyfilenamen.
   //   Ist der File-Name null, so wird null geliefert, hat er keinen Pfad, so wird "" geliefert.
   //
   // Parameters: Formatfilename
   //
   // Return values: Propfilename
   //---------------------------------------------------------------------------------------------
   private String convertToPropFileName(String formatFileName) {
      String propFileName = "";
      String prg = "", rsc = "", framework = "", ext = "";

      if (formatFileName == null) return null;

      StringTokenizer st = new StringTokenizer(formatFileName, "\\");

      int max = st.countTokens();

      // A name without a backslash gives "".
      if (max > 1) {
         // Skips to the last two path parts.
         for (int x = 0; x < max - 2; x++) { st.nextToken(); }

         // "C:\Prg\Fw.sv" splits into C:, Prg and Fw.sv, so prg is "Prg" and rsc is "Fw.sv".
         prg = st.nextToken();
         rsc = st.nextToken();

         // The last part must contain a dot with at least two characters after it; otherwise
         // nextToken or substring throws.
         StringTokenizer fwst = new StringTokenizer(rsc, ".");

         framework = fwst.nextToken();
         // Lower-cased so that "SV" and "AT" also match.
         ext = fwst.nextToken().substring(0,2).toLowerCase();

         // "Prg" with "Fw.sv" gives "Prg.hmi.text.FwSv". Extensions other than sv and at get no
         // suffix.
         propFileName = prg+".hmi.text."+framework;

         if (ext.equals("sv")) propFileName += "Sv";
         else
            if (ext.equals("at")) propFileName += "At";
      }
      return propFileName;
   }

   //---------------------------------------------------------------------------------------------
   // Method: convertFormatType
   //---------------------------------------------------------------------------------------------
   // Method Description:
   //   Konvertiert den Formattype der Dts-Schicht auf den eigenen.
   //
   // Parameters: Formattype der Dts-Schicht
   //
   // Return values: Formattype des Formatobjects, -1 wenn unbekannt.
   //---------------------------------------------------------------------------------------------
   private int convertFormatType(int ft) {
      // Types 1 to 4 are passed through unchanged; anything else becomes -1.
      switch (ft) {
         case 1:      return 1;
         case 2:      return 2;
         case 3:      return 3;
         case 4:      return 4;
      }
      return -1;
   }
}
