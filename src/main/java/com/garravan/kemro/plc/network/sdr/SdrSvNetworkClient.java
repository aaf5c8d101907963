package com.garravan.kemro.plc.network.sdr;

import com.garravan.jsdr.sdr.SDRException;
import com.garravan.jsdr.sdr.SdrConnection;
import com.garravan.kemro.plc.IecType;
import com.garravan.kemro.plc.network.EventState;
import com.garravan.kemro.plc.network.NetworkException;
import com.garravan.kemro.plc.network.SvBasic;
import com.garravan.kemro.plc.network.SvFormat;
import com.garravan.kemro.plc.network.SvGroupID;
import com.garravan.kemro.plc.network.SvId;
import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.network.SvListGroupItem;
import com.garravan.kemro.plc.network.SvNetworkClient;
import com.garravan.kemro.plc.network.SvOverviewItem;
import com.garravan.kemro.plc.network.SvPlaus;
import com.garravan.kemro.plc.network.SvPlausCheckResult;
import com.garravan.kemro.plc.network.SvPlausCorrResult;
import com.garravan.kemro.plc.network.SvUnit;
import com.garravan.kemro.plc.network.SvWriteable;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BPs2NIds_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BPs2NIds_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNext_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_BrowseNode;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Browse_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_Browse_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_DataValue;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NIds2BPs_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NIds2BPs_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_NodeId;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ReadVals_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ReadVals_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_RelBrowsePath;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ValueId;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_ValueRet;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpChg_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpChg_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpCre_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpCre_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpDel_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpDel_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpRd_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpRd_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_VarGrpValRet;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_WriteVals_Param;
import com.garravan.kemro.plc.network.sdr.VarSvr.SDRVarSvr_WriteVals_Ret;
import com.garravan.kemro.plc.network.sdr.VarSvr.VarSvr;
import com.garravan.kemro.plc.network.sdr.var.PropertyParser;
import com.garravan.kemro.plc.network.sdr.var.SdrId;
import com.garravan.kemro.plc.network.sdr.var.SdrIecConvertion;
import com.garravan.kemro.plc.network.sdr.var.SdrSvConvertion;
import com.garravan.kemro.plc.network.sdr.var.SvcInputStream;
import com.garravan.util.Config;

import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Networkclient fuer Systemvariablen ueber den SDR-Variablenserver.
 */
public class SdrSvNetworkClient extends SvNetworkClient {

  // Konstanten fuer Plausibiltaetstabelle
  private static final String SYSVAR_TX = "IEC.sysvarTx";
  /**
   * These are key names in the plausibility table. Their values are ';'-separated lists.
   */
  private static final String PLAUS_UPPER = "upper";
  private static final String PLAUS_LOWER = "lower";

  // Konstanten fuer Formate
  private static final String STR_LENGTH = "StrLength";
  private static final String PRE_COMMA = "PreComma";
  private static final String POST_COMMA= "PostComma";
  private static final String STRING = "string";
  private static final String TEXT = "text";
  private static final String NUMBER = "number";
  private static final String SYMBOL = "symbol";
  private static final String FORMAT_TYPE = "FormatType";
  
  /**
   * These paths are opened through the system client, so they are read from the controller, not
   * locally.
   */
  private static final String  SYS_VAR_FORMAT_PROPERTIES = 
  		"/system/view/config/sysVarFormat.properties";
  private static final String  SYS_VAR_UNIT_PROPERTIES = 
  			"/system/view/config/sysVarUnit.properties";
  private static final String  SYS_VAR_RELUNIT_PROPERTIES = 
  			"/system/view/config/sysVarRelUnit.properties";

  // Konstanten fuer Umrechnung
  private static final String TRANSFORM_CLASS = "TransformClass";
  private static final String MULTIPLIER = "Multiplier";
  private static final String DIVISOR = "Divisor";
  private static final String FILE_NAME = "FileName";

  /**
   * These are shared status objects for read results: 0 means the value was read with result 0,
   * and 1 means any other result.
   */
  private static final Integer STATUS0 = new Integer(0);  
  private static final Integer STATUS1 = new Integer(1);

  private static final String EMPTY_STR = "";
  /**
   * This is read once at class load from the Config key VarFilterOption, with "" as the default.
   * The same buffer is passed as browse options by every instance.
   */
  private static final StringBuffer OPTION_STRING = 
      new StringBuffer(Config.getStringProperty("VarFilterOption", EMPTY_STR));

  private static final String  SYS_VAR_PLAUS_PROPERTIES =
      "/system/view/config/sysVarPlaus.properties";
  
  /*****************************************************************************
   * Attribute
   ****************************************************************************/
  protected VarSvr svClient;
  private int m_groupId = 0;

  /**
   * This is sent in most requests and is 0 until setSessionId is called.
   */
  private int              m_sessionId;
  /**
   * The property parsers are loaded on first use. A load that fails leaves the field null, so the
   * next call tries again.
   */
  private PropertyParser   m_unitProps;
  private PropertyParser   m_formatProps;
  private SdrSystemNetworkClient sysClient;
  private PropertyParser m_plausProps;

  public void setSessionId(int sID) {
    m_sessionId = sID;
  }

  /****************************************************************************
   * Public Methoden (SvNetworkClient)
   ***************************************************************************/

  /**
   * addGroup
   *
   * @param name String
   * @param ids SvId[]
   * @param option int
   * @return SvGroupID
   * @throws NetworkException
   * @throws IOException
   */
  public SvGroupID addGroup(String name, SvId[] ids, int option)
      throws NetworkException, IOException
  {
    try {
      SDRVarSvr_VarGrpCre_Param param = new SDRVarSvr_VarGrpCre_Param();
      SDRVarSvr_VarGrpCre_Ret ret = new SDRVarSvr_VarGrpCre_Ret();

      param.sessionId = m_sessionId;
      svClient.varSvr_VarGroupCreate(param, ret);
      checkResult(ret.result);

      // The group exists on the server from here on, even if adding the variables below throws.
      SvGroupID id = SdrSvConvertion.createSvGroupID(ret.groupId);

      addVarsToGroup(id, ids);

      return id;
    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * addVarsToGroup
   *
   * @param id SvGroupID
   * @param ids SvId[]
   * @throws NetworkException
   * @throws IOException
   */
  public void addVarsToGroup(SvGroupID id, SvId[] ids)
    throws NetworkException, IOException
  {
    try {
      SDRVarSvr_VarGrpChg_Param param = new SDRVarSvr_VarGrpChg_Param();
      SDRVarSvr_VarGrpChg_Ret ret = new SDRVarSvr_VarGrpChg_Ret();

      param.groupId = SdrSvConvertion.createSdrNodeId(id);
      // ids must not be null, and every element must be an SdrId or the cast throws
      // ClassCastException. An empty array sends an empty change.
      int size = ids.length;
      param.nodeIds = new SDRVarSvr_NodeId[size];
      for (int i = 0; i < size; i++) {
        param.nodeIds[i] = SdrSvConvertion.createSdrNodeId((SdrId)ids[i]);;
      }

      // hinzufuegen
      param.options = 1;
      // Only masterResult is checked below, so failures for single nodes are not reported
      // separately.
      param.nodeIds_count = ids.length;
      param.sessionId = m_sessionId;

      svClient.varSvr_VarGroupChange(param, ret);
      checkResult(ret.masterResult);

    } catch (SDRException sE) {
      throw convertToNetworkException(sE);
    }
  }

  /**
   * connectEvToVg
   *
   * @param id SvId
   * @param counter int
   * @throws NetworkException
   * @throws IOException
   */
  public void connectEvToVg(SvId id, int counter)
      throws NetworkException, IOException
  {
    // The event functions all throw the same code that checkResult uses for result -99.
    throw new NetworkException(5);
  }

  /**
   * dataChanged
   *
   * @return boolean
   * @throws NetworkException
   * @throws IOException
   */
  public boolean dataChanged() throws NetworkException, IOException {
    // This always reports no change.
    return false;
  }

  /**
   * disableEvent
   *
   * @param id SvId
   * @throws NetworkException
   * @throws IOException
   */
  public void disableEvent(SvId id) throws NetworkException, IOException {
    throw new NetworkException(5);
  }

  /**
   * disconnectEvFromVg
   *
   * @param id SvId
   * @param counter int
   * @throws NetworkException
   * @throws IOException
   */
  public void disconnectEvFromVg(SvId id, int counter)
      throws NetworkException, IOException
  {
    throw new NetworkException(5);
  }

  /**
   * enableEvent
   *
   * @param id SvId
   * @throws NetworkException
   * @throws IOException
   */
  public void enableEvent(SvId id) throws NetworkException, IOException {
    throw new NetworkException(5);
  }

  /**
   * getAbsItem
   *
   * @param name String
   * @return SvItem
   * @throws NetworkException
   * @throws IOException
   */
  public SvItem getAbsItem(String name) throws NetworkException, IOException {
    return getItem(name);
  }

  /**
   * getAbsItemId
   *
   * @param name String
   * @return SvId
   * @throws NetworkException
   * @throws IOException
   */
  public SvId getAbsItemId(String name) throws NetworkException, IOException {
    return getItemId(name);
  }

  /**
   * getBranches: entspricht browse()
   *
   * @param name String
   * @param form int
   * @return SvItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvItem[] getBranches(String name, int form)
      throws NetworkException, IOException
  {
    // form is not used. Option 2 keeps only branch nodes.
    return browse(name, 2);
  }

  /**
   * browse
   */
  public SvItem[] browse(String name, int option)
    throws NetworkException, IOException
  {

    SDRVarSvr_Browse_Param param = null;
    SDRVarSvr_Browse_Ret   ret   = null;
    Vector items = null;

    try {

      // The path is normalised before the TT and CAT check, so "IEC.TT" is not filtered here.
      String path = correctPath(name);

      // TT und CAT ignorieren
      if (!path.equals("TT") && !path.equals("CAT")) {

        param = new SDRVarSvr_Browse_Param();
        ret   = new SDRVarSvr_Browse_Ret();

        param.browseSelection     = 3;
        param.filterNodeType      = 0;
        param.options             = OPTION_STRING;
        param.maxNrOfNodesToReturn= 0; // alle
        param.sessionId           = m_sessionId;

        // Any failure to resolve the start node, including an unknown path, gives an empty array
        // instead of an exception.
        try {
          param.nodeId = SdrSvConvertion.createSdrNodeId((SdrId)getItemId(path));
        } catch (Exception e) {
          return new SvItem[0];
        }

        //try /catch fuer NOT_FOUND fehlt!!!
        svClient.varSvr_Browse(param, ret);
        checkResult(ret.result);

        // The capacity comes from the first batch only. The Vector grows for the BrowseNext
        // batches.
        items = new Vector(ret.nodes_count);
        SvItem[] itemsBrowse = null;

        // Antworten eintragen
        createItems(path, ret, items, option);

        // Bei mehrfach-Variable, wird NextBrowse solange aufgerufen, bis keine
        // Werte mehr zur Verfuegung stehen.
        SDRVarSvr_BrowseNext_Param paramNext = new SDRVarSvr_BrowseNext_Param();
        paramNext.sessionId = m_sessionId;

        // Each BrowseNext call overwrites ret, so createItems must take the current batch before
        // the next call. The loop ends only when the server reports no more children.
        while (ret.moreChildrenAvail) {
          paramNext.continuationPoint     = ret.continuationPoint;
          paramNext.continuationPoint_count= ret.continuationPoint_count;
          paramNext.maxNrOfNodesToReturn  = 0; //alle

          svClient.varSvr_BrowseNext(paramNext, ret);
          checkResult(ret.result);
          // Antworten eintragen
          createItems(path, ret, items, option);
        }

        itemsBrowse = new SvItem[items.size()];
        items.copyInto(itemsBrowse);

        return itemsBrowse;
      }

      return new SvItem[0];

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * type 1 keeps only leaves, 2 only branches, 3 all. Any other value keeps nothing, so browse
   * returns an empty array.
   */
  private void createItems(String path, SDRVarSvr_Browse_Ret ret, Vector items, int type)
    throws NetworkException, IOException
  {

    SvItem si = null;

    for (int i=0; i < ret.nodes_count; i++) {
      SDRVarSvr_BrowseNode node = ret.nodes[i];

      // Jetzt wird anhand des Types entschieden, ob Objekt in items gehoert:
      // 1 = nur Blaetter, 2 = nur Zweige, 3 = alle.
      switch (type) {
      case 1:
        if (node.isLeaf) si = createItem(path, node);
        break;

      case 2:
        if (!node.isLeaf) si = createItem(path, node);
        break;

      case 3:
        si = createItem(path, node);
        break;
      }

      if (si != null) {
        items.addElement(si);
      }
      // Clearing si is required: without it an item built for an earlier node would be added again
      // for every later node that the type filter rejects.
      si = null;
    }
  }

  private SvItem createItem(String path, SDRVarSvr_BrowseNode node)
    throws NetworkException
  {

      // 'IEC:' vor relativem Pfad entfernen
      int pos = path.indexOf("IEC:");
      // The node name is trimmed by the length of the browsed path without its 'IEC:' prefix.
      // Example: path "IEC:Axis" and node "Axis.pos" give "pos". For the root path "IEC:" the
      // filter is empty and the name stays whole.
      String filterPath = path;
      if (pos == 0) {
        filterPath = path.substring("IEC:".length());
      }

      String name = node.name.toString();
      // Name rausfiltern
      if (filterPath.length()>0) {
        // This assumes each node name starts with filterPath. A name shorter than filterPath makes
        // substring throw StringIndexOutOfBoundsException.
        name = name.substring(filterPath.length());
        // Punkt loeschen, wenn vorhanden
        if (name.startsWith(".")) {
          name = name.substring(1);
        }
      }

      return SdrSvConvertion.createIECSvItem(name, node, this, sysClient);
  }

  /**
   * getBranchesOverview
   *
   * @param name String
   * @param format int
   * @return SvOverviewItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvOverviewItem[] getBranchesOverview(String name, int format)
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "getBranchesOverview()");
  }

  /**
   * getEventState
   *
   * @param id SvId
   * @return int
   * @throws NetworkException
   * @throws IOException
   */
  public int getEventState(SvId id) throws NetworkException, IOException {
    throw new NetworkException(5,
                                "getEventState()");
  }

  /**
   * getFormat: ermittelt Format aus einer Hashtabelle mit den Informationen, die aus
   * der /system/view/config/sysVarFormat.properties-Datei gelesen wurden.
   *
   * @param path String
   * @param formatTag String
   * @return SvFormat
   * @throws NetworkException
   * @throws IOException
   */
  public SvFormat getFormat(String path, String formatTag)
      throws NetworkException, IOException
  {
    SvFormat svFormat = null;

    // This loads lazily, and a failed load is retried next call. An unknown tag returns null.
    if (m_formatProps == null) {
			try {
        SvcInputStream formatStream = new SvcInputStream(sysClient, SYS_VAR_FORMAT_PROPERTIES);
        m_formatProps = new PropertyParser(formatStream, true);
			}
			catch(Exception e) {
				// ignore, dann halt nicht vorhanden
			}
    }

    PropertyParser.PropertyTable formatTable = null;
    if (m_formatProps != null) {
      formatTable = m_formatProps.parse(formatTag);
    }

    if (formatTable != null) {
      // beschreibe Format
      svFormat = new SvFormat();
      svFormat.setFormatName(formatTag);
      svFormat.setFileName(formatTable.getStringProperty(FILE_NAME, null));

      // The format type is the position in this list plus 1: symbol 1, number 2, text 3, string 4.
      // A missing FormatType uses default index 0 and so gives 1.
      String[] formatTypes = {SYMBOL, NUMBER, TEXT, STRING};
      svFormat.setFormatType(formatTable.getEnumValueProperty(FORMAT_TYPE,
                   formatTypes, 0) + 1);

      // -1 is the value when PostComma or PreComma is missing. A missing StrLength gives 20.
      svFormat.setPostComma(formatTable.getIntProperty(POST_COMMA, -1));
      svFormat.setPreComma(formatTable.getIntProperty(PRE_COMMA, -1));
      svFormat.setStringLength(formatTable.getIntProperty(STR_LENGTH, 20));
    }
    return svFormat;
  }

  /**
   * getHWPath
   *
   * @param path String
   * @return String
   * @throws NetworkException
   * @throws IOException
   */
  public String getHWPath(String path) throws NetworkException, IOException {
    return null;
  }

  /**
   * getItem
   *
   * @param path String
   * @return SvItem
   * @throws NetworkException
   * @throws IOException
   */
  public SvItem getItem(String path) throws NetworkException, IOException {

    try {

      SDRVarSvr_BPs2NIds_Param param = new SDRVarSvr_BPs2NIds_Param();
      SDRVarSvr_BPs2NIds_Ret ret = new SDRVarSvr_BPs2NIds_Ret();

      param.sessionId = m_sessionId;
      param.browsePaths_count = 1;
      param.browsePaths = new SDRVarSvr_RelBrowsePath[1];
      param.browsePaths[0] = new SDRVarSvr_RelBrowsePath();

      String adjustPath = correctPath(path);
      param.browsePaths[0].relativePath = new StringBuffer(adjustPath);

      // The starting node has no handle data; the whole path is given in relativePath.
      param.browsePaths[0].startingNode = new SDRVarSvr_NodeId();
      param.browsePaths[0].startingNode.handleData_count = 0;
      param.browsePaths[0].startingNode.handleData       = new byte[0];

      svClient.varSvr_BrowsePaths2NodeIds(param, ret);

      // Only one path is sent, so index 0 is the only result to check.
      if (ret.masterResult != 0) {
        // nur das erste Ergebnis pruefen
        checkResult(ret.results[0].result);
      }

      return SdrSvConvertion.createIECSvItem(adjustPath, ret.results[0].node, this, sysClient);

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * correctPath: Wenn der Variablenname vom Variablentabellen-Namen abweicht,
   * wird er hier korrigiert.
   * @param oldPath String
   * @return String
   */
  private String correctPath(String oldPath) {
    // Examples: "IEC.Axis" and "IEC:Axis" both become "IEC:Axis", "IEC" becomes "IEC:", and "" or
    // "Foo" stay unchanged. A null path throws NullPointerException.
    String newPath = oldPath;

    // Root-Element
    if (oldPath.length() != 0) {
      // "IEC:" und "IEC."
      newPath =
          (oldPath.startsWith("IEC:") ||
          oldPath.startsWith("IEC.")) ?
          ("IEC:" + oldPath.substring(4)) :
          (oldPath.equals("IEC")) ? "IEC:" : oldPath;
    }

    return newPath;
  }

  /**
   * getItemId
   *
   * @param name String
   * @return SvId
   * @throws NetworkException
   * @throws IOException
   */
  public SvId getItemId(String name) throws NetworkException, IOException {

    SDRVarSvr_BPs2NIds_Param param = null;
    SDRVarSvr_BPs2NIds_Ret ret = null;

    try {
      param = new SDRVarSvr_BPs2NIds_Param();
      ret = new SDRVarSvr_BPs2NIds_Ret();

      param.sessionId = m_sessionId;
      param.browsePaths_count = 1;
      param.browsePaths = new SDRVarSvr_RelBrowsePath[1];
      param.browsePaths[0] = new SDRVarSvr_RelBrowsePath();
      // The name is sent as given, without correctPath. Callers that pass "IEC." forms must
      // correct the path first.
      param.browsePaths[0].relativePath = new StringBuffer(name);

      param.browsePaths[0].startingNode = new SDRVarSvr_NodeId();
      param.browsePaths[0].startingNode.handleData_count = 0;
      param.browsePaths[0].startingNode.handleData       = new byte[0];

      svClient.varSvr_BrowsePaths2NodeIds(param, ret);

      if (ret.masterResult != 0) {
        // nur das erste Ergebnis pruefen
        checkResult(ret.results[0].result);
      }

      // nur unter index 0 abgespeichert
      return SdrSvConvertion.createSvId(ret.results[0].node.id);
    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * getItemName
   *
   * @param id SvId
   * @return String
   * @throws NetworkException
   * @throws IOException
   */
  public String getItemName(SvId id) throws NetworkException, IOException {
    try {

      SDRVarSvr_NIds2BPs_Ret ret =
          new SDRVarSvr_NIds2BPs_Ret();

      SDRVarSvr_NIds2BPs_Param param =
          new SDRVarSvr_NIds2BPs_Param();

      param.nodeIds = new SDRVarSvr_NodeId[1];
      param.nodeIds_count= 1;
      param.sessionId = m_sessionId;

      param.nodeIds[0] =
          SdrSvConvertion.createSdrNodeId((SdrId)id);

      svClient.varSvr_NodeIds2BrowsePaths(param, ret);

      if (ret.masterResult != 0) {
        // nur das erste Ergebnis pruefen
        checkResult(ret.results[0].result);
      }

      StringBuffer sb = new StringBuffer();
      // With a single id this is one path. The loop joins all returned paths without a separator.
      for (int i=0; i < ret.results_count; i++) {
        sb.append(ret.results[i].absolutePath.toString());
      }

      return sb.toString();

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * getLeafs: entspricht browse()
   *
   * @param name String
   * @param form int
   * @return SvItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvItem[] getLeafs(String name, int form)
      throws NetworkException, IOException
  {
    // form is not used. Option 1 keeps only leaf nodes.
    return browse(name, 1);
  }

  /**
   * getLeafsOverview
   *
   * @param name String
   * @param format int
   * @return SvOverviewItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvOverviewItem[] getLeafsOverview(String name, int format)
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "getLeafsOverview()");
  }

  /**
   * getListGroupNames
   *
   * @return String[]
   * @throws NetworkException
   * @throws IOException
   */
  public String[] getListGroupNames() throws NetworkException, IOException {
    return null;
  }

  /**
   * getListGroupVarNames
   *
   * @param name String
   * @return String[]
   * @throws NetworkException
   * @throws IOException
   */
  public String[] getListGroupVarNames(String name)
      throws NetworkException, IOException
  {
    return null;
  }

  /**
   * getListGroupVars
   *
   * @param name String
   * @return SvListGroupItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvListGroupItem[] getListGroupVars(String name)
      throws NetworkException, IOException
  {
    return null;
  }

  /**
   * getPlaus: ermittelt die Plausibilitaet aus einer Hashtabelle mit den Informationen, die aus
   * der /system/view/config/sysVarPlaus.properties-Datei gelesen wurden.
   *
   * @param id SvId
   * @return SvPlaus
   * @throws NetworkException
   * @throws IOException
   */
  public SvPlaus getPlaus(SvId id) throws NetworkException, IOException {

    // ermittle aktuellen Namen des Items
    String name = getItemName(id);

    // ermittle Plausstring
    SvPlaus plaus = null;

    // Loaded lazily. A failed load is retried on the next call.
    if (m_plausProps == null) {
			try {
        SvcInputStream plausStream = new SvcInputStream(sysClient, SYS_VAR_PLAUS_PROPERTIES);
        m_plausProps = new PropertyParser(plausStream, true);
			}
			catch(Exception e) {
				// ignore, dann halt nicht vorhanden
			}
    }

    PropertyParser.PropertyTable plausTable = null;
    if (m_plausProps != null) {
      plausTable = m_plausProps.parse(name);
    }

    if (plausTable != null) {
      // schreibe Plausibilitaeten
      String lowerStr = plausTable.getStringProperty(PLAUS_LOWER, null);
      String upperStr = plausTable.getStringProperty(PLAUS_UPPER, null);

      // Both lower and upper must be present. Otherwise there are no limits, which means the value
      // is accepted.
      if ((lowerStr == null) || (upperStr == null)) {
        return null;
      }

      // Each limit is a ';'-separated list, and the two lists pair by position. Example: lower
      // "0;100" and upper "10;200" give the ranges 0..10 and 100..200.
      StringTokenizer lowerTok = new StringTokenizer(lowerStr, ";");
      StringTokenizer upperTok = new StringTokenizer(upperStr, ";");

      // Lists of different length give no plausibility at all, so plausValue then accepts every
      // value.
      if (lowerTok.countTokens() != upperTok.countTokens()) {
        return null;
      }

      int count = lowerTok.countTokens();
      Number[] lowers = new Number[count];
      Number[] uppers = new Number[count];

      // schreibe als Number in Array; kein Zahlwert -> Wert der Variable lesen
      int index = 0;
      while (lowerTok.hasMoreElements()) {
        String lowerStrI = lowerTok.nextToken();
        String upperStrI = upperTok.nextToken();

        try {
          // A token that is not a number is taken as a variable path. The variable's current value
          // (slot 3 of readValue) becomes the limit, and it is read again on every call.
          lowers[index] = Double.valueOf(lowerStrI);
        } catch (NumberFormatException e) {
          try {
            // Any failure to resolve or read the variable, or a value that is not a Number, makes
            // the whole plausibility null.
            lowers[index] =
                (Number)((readValue(getItemId(lowerStrI)))[3]);
          } catch (Exception e2) {
            return null;
   			  }
        }

        try {
          uppers[index] = Double.valueOf(upperStrI);
        } catch (NumberFormatException e) {
          try {
            uppers[index] =
                (Number)((readValue(getItemId(upperStrI)))[3]);
          } catch (Exception e2) {
            return null;
   			  }
        }

        index++;
      }
      plaus = new SvPlaus(lowers, uppers);
    }
    return plaus;
  }

  /**
   * getPlausCheckResult
   *
   * @return SvPlausCheckResult
   * @throws NetworkException
   * @throws IOException
   */
  public SvPlausCheckResult getPlausCheckResult()
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "getPlausCheckResult()");
  }

  /**
   * getPlausCorrResult
   *
   * @return SvPlausCorrResult
   * @throws NetworkException
   * @throws IOException
   */
  public SvPlausCorrResult getPlausCorrResult()
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "getPlausCorrResult()");
  }

  /**
   * getPropertiesFiles
   *
   * @param name String
   * @return String
   * @throws NetworkException
   * @throws IOException
   */
  public String getPropertiesFiles(String name)
      throws NetworkException, IOException
  {
    // immer SYSVAR_TX, unabhaengig vom Namen
    return SYSVAR_TX;
  }

  /**
   * getRetainChangeCount
   *
   * @return String
   * @throws NetworkException
   * @throws IOException
   */
  public String getRetainChangeCount()
      throws NetworkException, IOException
  {
    return null;
  }

  /**
   * getTree
   *
   * @param path String
   * @param depth int
   * @return SvItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvItem[] getTree(String path, int depth)
      throws NetworkException, IOException
  {
    throw new NetworkException(5, "getTree()");
  }

  /**
   * getTreeOverview
   *
   * @param path String
   * @param depth int
   * @return SvOverviewItem[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvOverviewItem[] getTreeOverview(String path, int depth)
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "getTreeOverview()");
  }

  /**
   * getUnit: ermittelt Einheiten aus einer Hashtabelle mit den Informationen, die aus
   * der /system/view/config/sysVarUnit.properties-Datei gelesen wurden.
   *
   * @param path String
   * @param unitName String
   * @return SvUnit
   * @throws NetworkException
   * @throws IOException
   */
  public SvUnit getUnit(String path, String unitName)
      throws NetworkException, IOException
  {
    SvUnit svUnit = null;

    if (m_unitProps == null) {
			try {
        SvcInputStream unitStream = new SvcInputStream(sysClient, SYS_VAR_UNIT_PROPERTIES);
        m_unitProps = new PropertyParser(unitStream, true);
			}
			catch(Exception e) {
				// ignore, dann halt nicht vorhanden
			}
			// The relative-unit file is attempted even when the unit file failed. Both files go
			// into one parser, so a tag in either is found.
			try {
        SvcInputStream unitStream = new SvcInputStream(sysClient, SYS_VAR_RELUNIT_PROPERTIES);
        // If the unit file was missing, the relative-unit file alone becomes the parser.
        if (m_unitProps == null) {
          m_unitProps = new PropertyParser(unitStream, true);
        }
        else {
          // If the unit file loaded but this one fails, m_unitProps is already non-null, so this
          // file is never tried again.
          m_unitProps.append(unitStream);
        }
			}
			catch(Exception e) {
				// ignore, dann halt nicht vorhanden
			}
    }

    PropertyParser.PropertyTable unitTable = null;
    if (m_unitProps != null) {
      unitTable = m_unitProps.parse(unitName);
    }

    if (unitTable != null) {
      // schreibe Einheit
      svUnit = new SvUnit();

      svUnit.setFileName(unitTable.getStringProperty(FILE_NAME, null));
      // The defaults of 1 leave a value unscaled when Divisor or Multiplier is missing.
      svUnit.setDivisor(unitTable.getIntProperty(DIVISOR, 1));
      svUnit.setMultiplier(unitTable.getIntProperty(MULTIPLIER, 1));
      svUnit.setTransformClass(unitTable.getStringProperty(TRANSFORM_CLASS, null));
      svUnit.setUnitName(unitName);
    }
    return svUnit;
  }

  /**
   * getVarGroupNames
   *
   * @return String[]
   * @throws NetworkException
   * @throws IOException
   */
  public String[] getVarGroupNames() throws NetworkException, IOException {
    return null;
  }

  /**
   * getVarGroupVarNames
   *
   * @param name String
   * @return String[]
   * @throws NetworkException
   * @throws IOException
   */
  public String[] getVarGroupVarNames(String name)
      throws NetworkException, IOException
  {
    return null;
  }

  /**
   * getVarGroupVars
   *
   * @param name String
   * @return SvBasic[]
   * @throws NetworkException
   * @throws IOException
   */
  public SvBasic[] getVarGroupVars(String name)
      throws NetworkException, IOException
  {
    return null;
  }

  /**
   * plausValue: Prueft erlaubte Wertebereiche
   *
   * @param id SvId
   * @param type int
   * @param value Object
   * @throws NetworkException
   * @throws IOException
   */
  public boolean plausValue(SvId id, int type, Object value)
      throws NetworkException, IOException
  {
    // Plausibilitaet ermitteln
    SvPlaus plaus =
        getPlaus(id);

    // Without plausibility data every value counts as valid.
    if (plaus == null) {
      return true;
    }
    // The limits come from the ranges built in getPlaus.
    Number[][] limits = plaus.getLimit();
    boolean isPlaus = false;

    // ermittle Parameter
    for (int i=0; i < limits.length; i++) {
      // The value passes if any one range contains it. Slot 0 of a limit is taken as lower and
      // slot 1 as upper.
      if (isInRange(limits[i][0], limits[i][1], value, type)) {
        isPlaus = true;
        break;
      }
    }

    return isPlaus;
  }

  private boolean isInRange(Number lower, Number upper, Object value, int iecType) {
    boolean isIn = false;

    // Both bounds are inclusive. Limits are converted to the compared width: in the int and long
    // branches a lower limit of 1.5 becomes 1, so the value 1 passes. A type not listed here is
    // always out of range.
    switch (iecType) {
    case IecType.IECSINT :
    case IecType.IECINT :
    case IecType.IECDINT :
    case IecType.IECUSINT :
    case IecType.IECUINT :
    case IecType.IECBYTE :
    case IecType.IECWORD :
    case IecType.IECDWORD :
      // The value must be a Number for these types, or a ClassCastException is thrown. For types
      // 11 to 13 it must be a Date.
      int intVal = ((Number)value).intValue();
      isIn = ((lower.intValue() <= intVal) &&
          (upper.intValue() >= intVal));

      break;
    case IecType.IECLINT :
    case IecType.IECUDINT :
    case IecType.IECULINT :
    case IecType.IECLWORD :
    case IecType.IECTIME :
    case IecType.IECREFERENCE :
      long longVal = ((Number)value).longValue();
      isIn = ((lower.longValue() <= longVal) &&
          (upper.longValue() >= longVal));
      break;
    case IecType.IECREAL :
      float floatVal = ((Number)value).floatValue();
      isIn = ((lower.floatValue() <= floatVal) &&
          (upper.floatValue() >= floatVal));
      break;
    case IecType.IECLREAL :
      double doubleVal = ((Number)value).doubleValue();
      isIn = ((lower.doubleValue() <= doubleVal) &&
          (upper.doubleValue() >= doubleVal));
      break;
    case IecType.IECDATE :
    case IecType.IECTIMEOFDAY :
    case IecType.IECDATEANDTIME :
      // Datumswerte: Millisekunden * 1000
      long timeVal = ((Date)value).getTime()*1000L;
      isIn = ((lower.longValue() <= timeVal) &&
          (upper.longValue() >= timeVal));
      break;
    default :
      isIn = false;
      break;
    }

    return isIn;
  }

  /**
   * plausValue: Prueft erlaubte Wertebereiche
   *
   * @param writeable SvWriteable
   * @throws NetworkException
   * @throws IOException
   */
  public boolean plausValue(SvWriteable writeable)
      throws NetworkException, IOException
  {
    return plausValue(writeable.getId(), writeable.getIecType(), writeable.getValue());
  }

  /**
   * plausValues: Prueft erlaubte Wertebereiche
   *
   * @param ids SvId[]
   * @param types int[]
   * @param values Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] plausValues(SvId[] ids, int[] types, Object[] values)
      throws NetworkException, IOException
  {
    // ermittle Parameter
    boolean[] isPlaus = new boolean[ids.length];
    // types and values must be at least as long as ids.
    for (int i=0; i < isPlaus.length; i++) {
      isPlaus[i] = plausValue(ids[i], types[i], values[i]);
    }
    return isPlaus;
  }

  /**
   * plausValues: Prueft erlaubte Wertebereiche
   *
   * @param writeables SvWriteable[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] plausValues(SvWriteable[] writeables)
      throws NetworkException, IOException
  {
    // ermittle Parameter
    boolean[] isPlaus = new boolean[writeables.length];
    for (int i=0; i < isPlaus.length; i++) {
      isPlaus[i] = plausValue(writeables[i].getId(),
                              writeables[i].getIecType(),
                              writeables[i].getValue());
    }
    return isPlaus;
  }

  /**
   * readChangedEventGroup
   *
   * @param group int
   * @return EventState[]
   * @throws NetworkException
   * @throws IOException
   */
  public EventState[] readChangedEventGroup(int group)
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "readChangedEventGroup()");
  }

  /**
   * readChangedGroupValues
   *
   * @param groupId SvGroupID
   * @param maxAgeOfValue int
   * @return Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public Object[] readChangedGroupValues(SvGroupID groupId,
      int maxAgeOfValue) throws NetworkException, IOException
  {
    // This delegates with no changed-id list.
    return readChangedGroupValues(groupId, null, maxAgeOfValue);
  }

  /**
   * readValues interne Funktion
   */
  private Object[] readValues(SvId[] ids, int count, int maxAgeOfValue)
    throws NetworkException, IOException
  {
    SDRVarSvr_ReadVals_Ret ret = null;

    boolean bMulti = false;

    try {
      // Read-Funktion
      ret = new SDRVarSvr_ReadVals_Ret();

      SDRVarSvr_ReadVals_Param param = new SDRVarSvr_ReadVals_Param();
      param.sessionId = m_sessionId;
      // Only the first count ids are sent.
      param.ids = new SDRVarSvr_ValueId[count];
      param.ids_count = ids.length;
      param.maxAgeOfValue = maxAgeOfValue;

      for (int i = 0; i < count; i++) {
        SDRVarSvr_ValueId valId = new SDRVarSvr_ValueId();
        // The same attribute id is used for writing in writeValues.
        valId.attrId = 11;
        valId.nodeId = SdrSvConvertion.createSdrNodeId((SdrId)ids[i]);
        param.ids[i] = valId;
      }

      svClient.varSvr_ReadValues(param, ret);

      // in case of error, check each result
      if (ret.masterResult != 0) {
        bMulti = true;
      }

      // Four slots per value (id, status, type, value). Example: two ids give 8 entries, and the
      // second value is at index 7.
      Object[] objs = new Object[ret.values_count*4];

      // je Wert: id, status, typ, wert
      int v = 0;
      SDRVarSvr_ValueRet ret2 = null;

      for (int i=0; i < ret.values_count; i++) {
        ret2 = ret.values[i];

        v = i*4;

        // The caller's id is paired with the returned value by position, so entry i belongs to
        // ids[i].
        objs[v]   = ids[i];

        // Only after a non-zero masterResult is each result checked. The first result with a
        // listed code throws and the values already collected are lost. A result with an unlisted
        // code passes and is marked status 1.
        if (bMulti) {
          checkResult(ret2.result);
        }

        // Only result 0 gives status 0. Any other result, including unknown codes that checkResult
        // lets pass, gives status 1.
        objs[v+1] = (ret2.result == 0) ?
                     STATUS0:STATUS1;

        objs[v+2] = SdrIecConvertion.toLocal(ret2.value.getUnionKind());
        objs[v+3] = SdrIecConvertion.toLocalValue(ret2.value);
      }

      return objs;

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * readChangedGroupValue interne Funktion
   */
  public Object[] readChangedGroupValues(SvGroupID groupId,
     Vector changedIds, int maxAgeOfValue)
     throws NetworkException, IOException
  {
    SDRVarSvr_VarGrpRd_Param param = null;
    SDRVarSvr_VarGrpRd_Ret   ret   = null;

    try {
      param = new SDRVarSvr_VarGrpRd_Param();
      ret   = new SDRVarSvr_VarGrpRd_Ret();

      param.groupId       = SdrSvConvertion.createSdrNodeId(groupId);
      param.maxAgeOfValue = maxAgeOfValue;
      param.options       = 1;
      param.sessionId = m_sessionId;

      svClient.varSvr_VarGroupVarsRead(param, ret);

      checkResult(ret.masterResult);

      // je Wert: id, status, typ, wert
      SDRVarSvr_VarGrpValRet ret2 = null;
      int v = 0;

      // This has the same four-slot layout as readValues, but the id is built from the node id the
      // server returns.
      Object[] objs = new Object[ret.values_count*4];

      for (int i=0; i < ret.values_count; i++) {
        ret2 = ret.values[i];
        v = i*4;

        // ids
        objs[v]   = SdrSvConvertion.createSvId(ret2.nodeId);

        objs[v+1] = (ret2.nodeValue.result == 0) ?
            STATUS0:STATUS1;

        objs[v+2] = SdrIecConvertion.toLocal(ret2.nodeValue.value.getUnionKind());
        objs[v+3] = SdrIecConvertion.toLocalValue(ret2.nodeValue.value);
      }

      return objs;

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * readGroupValues
   *
   * @param groupId SvGroupID
   * @return Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public Object[] readGroupValues(SvGroupID groupId)
     throws NetworkException, IOException
  {
    SDRVarSvr_VarGrpRd_Param param = null;
    SDRVarSvr_VarGrpRd_Ret   ret   = null;

    try {
      param = new SDRVarSvr_VarGrpRd_Param();
      ret   = new SDRVarSvr_VarGrpRd_Ret();

      param.groupId       = SdrSvConvertion.createSdrNodeId(groupId);
      // This uses a fixed maximum value age of 100 and options 0, unlike readChangedGroupValues,
      // which uses options 1.
      param.maxAgeOfValue = 100;
      param.options       = 0;
      param.sessionId = 0;

      svClient.varSvr_VarGroupVarsRead(param, ret);

      checkResult(ret.masterResult);

      // je Wert: id, status, typ, wert
      SDRVarSvr_VarGrpValRet ret2 = null;
      int v = 0;

      Object[] objs = new Object[ret.values_count*4];

      for (int i=0; i < ret.values_count; i++) {
        ret2 = ret.values[i];
        v = i*4;

        // ids
        objs[v]   = SdrSvConvertion.createSvId(ret2.nodeId);

        objs[v+1] = (ret2.nodeValue.result == 0) ?
            STATUS0:STATUS1;

        objs[v+2] = SdrIecConvertion.toLocal(ret2.nodeValue.value.getUnionKind());
        objs[v+3] = SdrIecConvertion.toLocalValue(ret2.nodeValue.value);
      }

      return objs;

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * readValue
   *
   * @param id SvId
   * @return Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public Object[] readValue(SvId id) throws NetworkException, IOException {
    // Maximum age 0. This returns four entries: id, status, type, value.
    return readValues(new SvId[] {id}, 1, 0);
  }

  /**
   * readValues
   *
   * @param ids SvId[]
   * @return Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public Object[] readValues(SvId[] ids)
      throws NetworkException, IOException
  {
    return readValues(ids, ids.length, 0);
  }

  /**
   * removeGroup
   *
   * @param svGroupId SvGroupID
   * @throws NetworkException
   * @throws IOException
   */
  public void removeGroup(SvGroupID svGroupId)
      throws NetworkException, IOException
  {

    SDRVarSvr_VarGrpDel_Param param;
    SDRVarSvr_VarGrpDel_Ret     ret;

    try {

      param = new SDRVarSvr_VarGrpDel_Param();
      ret   = new SDRVarSvr_VarGrpDel_Ret();

      param.groupId = SdrSvConvertion.createSdrNodeId(svGroupId);
      param.sessionId = 0;

      svClient.varSvr_VarGroupDelete(param, ret);

      checkResult(ret.result);

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * removeVarsFromGroup
   *
   * @param groupId SvGroupID
   * @param ids SvId[]
   * @throws NetworkException
   * @throws IOException
   */
  public void removeVarsFromGroup(SvGroupID groupId, SvId[] ids)
      throws NetworkException, IOException
  {
    SDRVarSvr_VarGrpChg_Param param;
    SDRVarSvr_VarGrpChg_Ret     ret;

    try {

      param = new SDRVarSvr_VarGrpChg_Param();
      ret   = new SDRVarSvr_VarGrpChg_Ret();

      param.groupId = SdrSvConvertion.createSdrNodeId(groupId);
      int size = ids.length;
      param.nodeIds = new SDRVarSvr_NodeId[size];
      for (int i = 0; i < size; i++) {
        param.nodeIds[i] = SdrSvConvertion.createSdrNodeId((SdrId)ids[i]);
      }

      // entfernen
      param.options =
          2;

      // This removes the nodes; the same call with option 1 in addVarsToGroup adds them.
      param.nodeIds_count = ids.length;
      param.sessionId = 0;

      svClient.varSvr_VarGroupChange(param, ret);

      checkResult(ret.masterResult);

    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * setEvent
   *
   * @param eventId SvId
   * @param writeables SvWriteable[]
   * @return boolean[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] setEvent(SvId eventId, SvWriteable[] writeables)
      throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "setEvent()");
  }

  /**
   * setEvent
   *
   * @param eventId SvId
   * @param ids SvId[]
   * @param types int[]
   * @param values Object[]
   * @return boolean[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] setEvent(SvId eventId, SvId[] ids, int[] types,
    Object[] values) throws NetworkException, IOException
  {
    throw new NetworkException(5,
                                "setEvent()");
  }

  /**
   * startPlausCheck
   *
   * @throws NetworkException
   * @throws IOException
   */
  public void startPlausCheck() throws NetworkException, IOException {
    throw new NetworkException(5,
                                "startPlausCheck()");
  }

  /**
   * startPlausCorr
   *
   * @param timeOut int
   * @throws NetworkException
   * @throws IOException
   */
  public void startPlausCorr(int timeOut) throws NetworkException, IOException {
    throw new NetworkException(5,
                                "startPlausCorr()");
  }

  /**
   * writeValidValue
   *
   * @param id SvId
   * @param type int
   * @param object Object
   * @return boolean
   * @throws NetworkException
   * @throws IOException
   */
  public boolean writeValidValue(SvId id, int type, Object object)
      throws NetworkException, IOException
  {
    // Plausibilisieren
    if (!plausValue(id, type, object)) {
      return false;
    }

    // Schreiben der Daten
    writeValue(id, type, object);
    // After a passing check this returns true whenever writeValue returns. Failures arrive as
    // exceptions.
    return true;
  }

  /**
   * writeValidValue
   *
   * @param writeable SvWriteable
   * @return boolean
   * @throws NetworkException
   * @throws IOException
   */
  public boolean writeValidValue(SvWriteable writeable)
      throws NetworkException, IOException
  {
    return writeValidValue(writeable.getId(),
                           writeable.getIecType(),
                           writeable.getValue());
  }

  /**
   * writeValidValue
   *
   * @param timeOut int
   * @param id SvId
   * @param type int
   * @param object Object
   * @return boolean
   * @throws NetworkException
   * @throws IOException
   */
  public boolean writeValidValue(int timeOut, SvId id, int type, Object object)
      throws NetworkException, IOException
  {
    // Plausibilisieren
    if (!plausValue(id, type, object)) {
      return false;
    }

    // Schreiben der Daten
    writeValue(timeOut, id, type, object);

    return true;
  }

  /**
   * writeValidValue
   *
   * @param timeOut int
   * @param writeable SvWriteable
   * @return boolean
   * @throws NetworkException
   * @throws IOException
   */
  public boolean writeValidValue(int timeOut, SvWriteable writeable)
      throws NetworkException, IOException
  {
    return writeValidValue(timeOut,
                           writeable.getId(),
                           writeable.getIecType(),
                           writeable.getValue());
  }

  /**
   * writeValidValues
   *
   * @param ids SvId[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] writeValidValues(SvId[] ids, int[] types, Object[] objs)
    throws NetworkException, IOException
  {
    return writeValidValues(0, ids, types, objs);
  }

  /**
   * writeValidValues
   *
   * @param writeable SvWriteable[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] writeValidValues(SvWriteable[] writeable)
      throws NetworkException, IOException
  {
    SvId[] ids = new SvId[writeable.length];
    int[] types = new int[writeable.length];
    Object[] objs = new Object[writeable.length];

    for (int i=0; i < writeable.length; i++) {
      ids[i] = writeable[i].getId();
      types[i] = writeable[i].getIecType();
      objs[i] = writeable[i].getValue();
    }
    return writeValidValues(ids, types, objs);
  }

  /**
   * writeValidValues
   *
   * @param timeOut int
   * @param ids SvId[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] writeValidValues(int timeOut, SvId[] ids, int[] types, Object[] objs)
      throws NetworkException, IOException
  {
    // Plausibilisieren
    boolean[] isPlaus = plausValues(ids, types, objs);
    int count = 0;
    for (int i=0; i < isPlaus.length; i++) {
      if (isPlaus[i]) {
        count++;
      }
    }
    SvId[] validIds = new SvId[count];
    int[] validTypes = new int[count];
    Object[] validObjs = new Object[count];
    for (int i=0, j=0; i < isPlaus.length; i++) {
      if (isPlaus[i]) {
        validIds[j] = ids[i];
        validTypes[j] = types[i];
        validObjs[j] = objs[i];
        j++;
      }
    }

    // Schreiben der Daten
    if (count > 0) {
      writeValues(timeOut, validIds, validTypes, validObjs);
    }
    // Every entry that passed the check is true once writeValues has returned.
    boolean[] writeable = new boolean[ids.length];
    for (int i=0; i < writeable.length; i++) {
      writeable[i] = isPlaus[i];
    }

    return writeable;
  }

  /**
   * writeValidValues
   *
   * @param timeOut int
   * @param writeable SvWriteable[]
   * @throws NetworkException
   * @throws IOException
   */
  public boolean[] writeValidValues(int timeOut, SvWriteable[] writeable)
      throws NetworkException, IOException
  {
    SvId[] ids = new SvId[writeable.length];
    int[] types = new int[writeable.length];
    Object[] objs = new Object[writeable.length];

    for (int i=0; i < writeable.length; i++) {
      ids[i] = writeable[i].getId();
      types[i] = writeable[i].getIecType();
      objs[i] = writeable[i].getValue();
    }
    return writeValidValues(timeOut, ids, types, objs);
  }

  /**
   * writeValue
   *
   * @param id SvId
   * @param type int
   * @param object Object
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValue(SvId id, int type, Object object)
    throws NetworkException, IOException
  {
    // This writes as a one-element batch with timeout 0.
    writeValues(0, new SvId[] {id},
                new int[] {type},
                new Object[] {object});
  }

  /**
   * writeValue
   *
   * @param writeable SvWriteable
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValue(SvWriteable writeable)
    throws NetworkException, IOException
  {
    writeValues(new SvWriteable[] {writeable});
  }

  /**
   * writeValue
   *
   * @param timeOut int
   * @param id SvId
   * @param type int
   * @param object Object
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValue(int timeOut, SvId id, int type, Object object)
      throws NetworkException, IOException
  {
    writeValues(timeOut, new SvId[] {id},
                new int[] {type},
                new Object[] {object});
  }

  /**
   * writeValue
   *
   * @param timeOut int
   * @param writeable SvWriteable
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValue(int timeOut, SvWriteable writeable)
      throws NetworkException, IOException
  {
    writeValues(timeOut, new SvWriteable[] {writeable});
  }

  /**
   * writeValues
   *
   * @param ids SvId[]
   * @param types int[]
   * @param values Object[]
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValues(SvId[] ids, int[] types, Object[] values)
      throws NetworkException, IOException
  {
    writeValues(0, ids, types, values);
  }

  /**
   * writeValues
   *
   * @param writeables SvWriteable[]
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValues(SvWriteable[] writeables)
      throws NetworkException, IOException
  {
    writeValues(0, writeables);
  }

  /**
   * writeValues
   *
   * {@inheritDoc}
   */
  public void writeValues(int timeOut, SvId[] ids, int[] types, Object[] values)
      throws NetworkException, IOException
  {
    SDRVarSvr_WriteVals_Ret   ret   = null;
    SDRVarSvr_WriteVals_Param param = null;

    try {
      ret = new SDRVarSvr_WriteVals_Ret();
      param = new SDRVarSvr_WriteVals_Param();

      int size = ids.length;
      // types and values must be at least ids.length long, and each id must be an SdrId.
      param.ids = new SDRVarSvr_ValueId[size];
      param.ids_count = size;
      param.sessionId = m_sessionId;

      param.values = new SDRVarSvr_DataValue[size];

      for (int i = 0; i < size; i++) {
        param.ids[i] = new SDRVarSvr_ValueId();
        param.ids[i].attrId = 11;
        param.ids[i].nodeId = SdrSvConvertion.createSdrNodeId((SdrId)ids[i]);
        // value
        param.values[i] = SdrIecConvertion.toRemoteValue(values[i], types[i]);
      }
      param.values_count = size;

      svClient.varSvr_WriteValues(param, ret);

      // Per-id results are only checked when masterResult is non-zero. The first result with a
      // listed code throws.
      if (ret.masterResult != 0) {
        for (int i = 0; i < ret.results_count; i++) {
          checkResult(ret.results[i].result);
        }
      }
    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * writeValues
   *
   * @param timeOut int
   * @param writeables SvWriteable[]
   * @throws NetworkException
   * @throws IOException
   */
  public void writeValues(int timeOut, SvWriteable[] writeables)
      throws NetworkException, IOException
  {
    SvId[]    ids     = new SvId[writeables.length];
    int[]    types    = new int[writeables.length];
    Object[] values   = new Object[writeables.length];

    for (int i=0; i < writeables.length; i++) {
      ids[i] = writeables[i].getId();
      types[i] = writeables[i].getIecType();
      values[i] = writeables[i].getValue();
    }

    writeValues(timeOut, ids, types, values);
  }

  /*****************************************************************************
   * Verbindung
   ***************************************************************************/

  /**
   * verbinde einen Clienten
   *
   * @param ipAddr String
   * @param path String
   * @throws Throwable
   */
  public void connect(String ipAddr, String path)
      throws Throwable
  {
    try {
      SdrConnection varConn = new SdrConnection();
      varConn.ip = ipAddr;
      // This is the fixed connect timeout. setSoTimeout can change it afterwards.
      varConn.timeOut = 10000;

      svClient = new VarSvr(varConn);
      svClient.connect();

      // The second connection serves property files and item creation. Until connect succeeds,
      // sysClient is null.
      sysClient = new SdrSystemNetworkClient();
      sysClient.connect(ipAddr, path);
    } catch (SDRException ex) {
      throw convertToNetworkException(ex);
    }
  }

  /**
   * trennt den Clienten von SPS
   *
   * @throws Throwable
   */
  public void disconnect() throws Throwable {
    // connect must have run first, or svClient is null.
    svClient.close();
    sysClient.disconnect();
  }

  /**
   * Setzt fuer operationen mit der Socketverbindung einen Timeout
   * @param timeOut int
   * @throws IOException
   */
  public void setSoTimeout(int timeOut)
    throws IOException
  {
    // Before connect this does nothing. Only the variable-server connection gets the new timeout.
    if (svClient != null) {
      svClient.setTimeout(timeOut);
    }
  }

  /**
   * Konvertiert SDR-Exceptions nach NetworkExceptions.
   * @param ex SDRException
   * @return NetworkException
   */
  NetworkException convertToNetworkException(SDRException ex) {
    // Every SDR failure maps to code 1 and keeps the original exception as the cause.
    return new NetworkException(1, ex.getMessage(), ex);
  }

  /**
   * Konvertiert Fehlercodes nach NetworkExceptions.
   * @param result int
   * @throws NetworkException
   */
  private void checkResult(int result)
    throws NetworkException
  {

    NetworkException ex = null;

    // Only the codes listed below throw. 0 and every unlisted code return silently.
    switch (result) {
      case -99:
         ex = new NetworkException(5);
         break;

      case -2:
         ex = new NetworkException(10);
         break;

      case -1:
         ex = new NetworkException(6);
         break;

      case 1:
         ex = new NetworkException(1, "failed");
         break;

      case 2:
         ex = new NetworkException(1, " parts failed");
         break;

      case 4:
         ex = new NetworkException(1, "invalid cont pnt");
         break;

      case 5:
        ex = new NetworkException(4, "invalid path");
        break;

      case 6:
        ex = new NetworkException(3, "damaged node id");
        break;

      case 20:
        ex = new NetworkException(1, "element already exists");
        break;

      case 21:
        ex = new NetworkException(1, "element doesn't exists");
        break;

      case 50:
        ex = new NetworkException(1, "no read right");
        break;

      case 51:
        ex = new NetworkException(1, "no write right");
        break;

      case 52:
        ex = new NetworkException(1, "out of range");
        break;

      // Unknown codes are treated as success.
      default:
        break;
    }

    if (ex != null) {
      throw ex;
    }
  }
}
